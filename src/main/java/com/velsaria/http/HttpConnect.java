package com.velsaria.http;

import com.velsaria.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

	/** 
	 * 远程连接Connect
	 * Http连接 
	 */ 
	public class HttpConnect extends Connect { 
	/** 
	 * 连接控制,Http控制接口，用于回调请求的数据 
	*/
	HttpObserve ho;
			
	/**
	 * 获取HttpObserve ho
	 * @return HttpObserve ho
	*/
	public  HttpObserve getHo() {
		return ho;
	}
	/**
	 * 更新HttpObserve ho
	 * @param HttpObserve ho
	*/
	public void setHo(HttpObserve ho) {
		this.ho = ho;
	}
	
	/**
	 * 构造函数，初始化HttpConnect，和HttpObserve ho,int mCacheFlag 
	 * @param String senddata 发送请求的内容
	 * @param String url，访问的远程地址
	 * @param int requesttype,访问请求方式POST/GET
	 * @param int requestid,当前请求标志
	 * @param HttpObserve ho 控制接口
	 * @param int mCacheFlag,缓存标志
	*/
	public HttpConnect(String senddata, String url, int requesttype,
			int requestid,HttpObserve ho,int mCacheFlag) {
		super(senddata, url, requesttype, requestid);
		this.ho=ho;
		this.mCacheFlag=mCacheFlag;
	}
	
	/**
	 * 构造函数，初始化HttpConnect，和HttpObserve ho
	 * @param String senddata 发送请求的内容
	 * @param String url，访问的远程地址
	 * @param int requesttype,访问请求方式POST/GET
	 * @param int requestid,当前请求标志
	 * @param HttpObserve ho 控制接口，用于回调请求的数据
	*/
	public HttpConnect(String senddata, String url, int requesttype,
			int requestid,HttpObserve ho) {
		super(senddata, url, requesttype, requestid);
		this.ho=ho;
	}
	
	/**
	 * 使用InputStream回调Http控制接口HttpObserve ho
	 * @return boolean 读取成功时为true
	*/
	public boolean clientInputStream(InputStream is, int index,String cType) {
		// 缓存读取每次读取多少
		int bufferSize = 4096;
		// 读取的缓存
		char[] buffer = new char[bufferSize]; 
		// 读取的结果
		StringBuffer out = new StringBuffer();
		// 读取器
		Reader in = null;
		// 本次读取的长度
		int count = 0;
		try {
			//构造Reader
			in = new InputStreamReader(is, "UTF-8");
			// 读取缓存 到数组并且追加到结果
			while ((count = in.read(buffer)) != -1) {
			
				// On the last read, count may be below 4096, so only the first count chars are
				// appended.
				out.append(new String(buffer, 0, count));
			}
			//关闭InputStream
			try {
				is.close();
			} catch (Exception e) {
				
			}
			try {
				//关闭in
				in.close();
			} catch (Exception e) {

			}
			// isCancel is true after a complete read and false after a failure, and it is also the
			// return value.
			isCancel=true;
	
		} catch (Exception e) {
		
			e.printStackTrace();
			//通过HTTP监听返回 错误
			ho.handleEvent(e.getMessage(), 
					1, requestid);
		
			isCancel=false;
			Log.error("HttpConnect", "HTTPCLIENT_ERROR !");
			return isCancel;
		}
		// This runs only after a complete read. A failed read sends event 1 and returns before
		// event 3.
		try {
			//通过HTTP监听返回 数据
			ho.handleEvent(new String(out.toString().getBytes(),
					"utf-8"), 3, requestid);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return isCancel;
	}

	
	/**
	 * 下载链接，读取Http请求的数据，并且分别通过http控制接口HttpObserve ho回调
	*/
	@Override
	protected synchronized void getConn() {
		// 远程连接对象
		HttpURLConnection httpConnGet = null; 
		// 数据流
		InputStream is = null;
		// 是否已打开输入流
		boolean isi = false;
		OutputStream os = null;
		// 是否已打开输出流
		boolean iso = false;
		try {
			StringBuffer sb = new StringBuffer();
			//获取url
			String strUrl = this.url;
			String strHost="";
			String senddata1=senddata;
			 //是否为代理协议
			if (HttpAgreement.proxy)
			{
				//获取‘http://’下标
				int post= strUrl.indexOf("http://");
				//获取正确下标
				if ( post > -1)
				{
				int postl=strUrl.substring(post+7).indexOf("/");
				//获取正确下标
				if (postl>-1)
				{
					//插入宿主
					strHost= strUrl.substring(post+7,post+8+postl-1);
					//目的地址中加入代理
					strUrl="http://10.0.0.172"+ strUrl.substring(post+8+postl-1);	
				}
				else
				{
					//没有路径，整个剩余部分为宿主
					strHost=strUrl.substring(post+7);
					//替换代理地址
					strUrl="http://10.0.0.172";
				}
				}
			}
			//替换strUrl中的特殊符号
		    strUrl = HttpTool.replaceString(strUrl, "&amp;", "&");
			//已取消，退出
		    if (isCancel)
			{
				//移出自身对象
		    	HttpThreadFactory.getInstance().removeHttp(this);
		    	return;
			}
		    //获取目的地址
			URL url = new URL(strUrl);
			//获取时间对象
			Date stime = new Date();
			//打开远程连接
			httpConnGet = (HttpURLConnection) url.openConnection();
	
			//代理，加入宿主头
			if (HttpAgreement.proxy) {
				httpConnGet.setRequestProperty("X-Online-Host", strHost);
			}
			if (isCancel) {
				if (httpConnGet != null) {
					
					httpConnGet.disconnect();
				}
				//移出自身对象
				HttpThreadFactory.getInstance().removeHttp(this);
				return;
			}
			if (httpConnGet == null) {
				//移出自身对象
				HttpThreadFactory.getInstance().removeHttp(this);
				return;
			}
			//使用POST 方式
			if (this.requesttype == 1) {
				// requesttype 1 means POST; any other value sends GET.
				httpConnGet.setRequestMethod("POST");
			} else {
				//使用GET方式
				httpConnGet.setRequestMethod("GET");

			}
			
			httpConnGet
					.setRequestProperty("User-Agent",
							"Mozilla/5.0 (MOT-XT800/TITA_M2_15.13.0;U;Android/2.0.1;480*854;CTC/2.0)"
									+ " AppleWebkit/528.5+(KHTML,like Gecko) Version/3.1.2 Mo");
			//加入请求
			httpConnGet.setRequestProperty("x-method", "POST");			
			//加入请求 超时
			httpConnGet.setConnectTimeout(this.getConnectTimeout() * 1000);
			//加入请求超时
			httpConnGet.setReadTimeout(20000);
			//加入请求
			httpConnGet.setRequestProperty("Accept", "*/*");
			//加入请求
			httpConnGet.setRequestProperty("Accept-Charset", "utf-8");
			//使用post方式
			if (this.requesttype == 1) {
				//使用POST方式
				httpConnGet.setRequestMethod("POST");
				//允许读
				httpConnGet.setDoInput(true);
				//允许写
				httpConnGet.setDoOutput(true);
				//加入编码
				httpConnGet
						.setRequestProperty("Charset", "UTF-8");
				//初始化
				os = httpConnGet.getOutputStream();
				// The body must be written before getResponseCode(). An empty or null senddata
				// still opens, flushes and closes the output stream, so no body is sent.
				iso = true;
				//发参数
				if (senddata1 != null && !senddata1.equals("")) {
					
					os.write(senddata1.getBytes("UTF-8"));
				}
				//缓存清空
				os.flush();
				//关闭输出流
				os.close();
				
				stime = new Date();
		
			}
			//操作取消，退出并关闭流
			if (isCancel) {
				if (httpConnGet != null) {
					httpConnGet.disconnect();
				}
				//移出自身对象
				HttpThreadFactory.getInstance().removeHttp(this);
				return;
			}
		
			//获取返回码结果
			int responseCode = httpConnGet.getResponseCode();
			//返回内容格式
			String contentType = httpConnGet.getHeaderField("Content-Type");
			Log.info("responseCodeqian", responseCode + ""
					+ "this.requestid" + requestid);
			//200为正常
			if (responseCode == 200) {
				//建立InputStream
				is = httpConnGet.getInputStream();
				// Set right after the stream opens so the finally block closes it even if reading
				// fails.
				isi = true;
				//判断是否为WAP
				if (contentType != null
						&& (contentType.indexOf("text/vnd.wap.wml") > -1 || contentType
								.indexOf("application/vnd.wap.wmlc") > -1)) {
					int ch;
					//解析WAP返回数据
					while (true) {
						ch = is.read();
						if (ch == -1) {
							break;
						}
						if (isCancel) {
							is.close();
		
							if (httpConnGet != null) {
								httpConnGet.disconnect();
							}
							//移出自身对象
							HttpThreadFactory.getInstance().removeHttp(this);
							return;
						}
						sb.append((char) ch);
					}
					// Each byte was appended as one char from 0 to 255, so ISO8859_1 recovers the
					// raw bytes before they are decoded as UTF-8.
					String data = new String(sb.toString().getBytes(
							"ISO8859_1"), "UTF-8");
					//获取推送解析
					String surl = HttpTool.checkPushPage(data, this.url);
					//替换特色符号
					surl = HttpTool.replaceString(surl, "&amp;", "&");
					//更新url
					this.url = surl;
					//重新连接
					isRetry = true;
					//开始下载，读取Http请求的数据，并且分别通过http控制接口HttpObserve ho回调
					restartthread();
					return;
				} else {
					
					//使用InputStream回调Http接口HttpObserve ho,
					clientInputStream(is, this.requestid,contentType);
				
				}
			} else if (responseCode == 302) {
				//替换url中的特殊符号
				String surl = httpConnGet.getHeaderField("location");
				surl = HttpTool.replaceString(surl, "&amp;", "&");
				// The Location header value becomes the new url. isRetry then keeps the finally
				// block from removing this object from HttpThreadFactory.
				this.url = surl;
				//重新连接
				isRetry = true;
				//开始下载，读取Http请求的数据，并且分别通过http控制接口HttpObserve ho回调
				restartthread();
				return;
			} else {
				//通过回调，告诉http接口，数据错误
				ho.handleEvent("无法正确获得数据错误码是"+responseCode, 1,
						requestid);
			}
		} catch (Exception ex) {
			//通过回调，告诉http接口，数据错误
			ho.handleEvent( ex.getMessage(),1,
					requestid);
			Log.error("HttpConnect", "getConn(); http timeout");
		} finally {
			// isRun is cleared on every exit path, including the early cancellation returns, since
			// they also leave through this finally.
			this.isRun = false;
			try {
				if (isi) {
					is.close();
				}
				if (iso) {
			
					os.close();
				}
				if (httpConnGet != null) {
					httpConnGet.disconnect();
				}
				System.gc();
			} catch (Exception e) {
				e.getMessage();
			}
			if (!this.isRetry)
				//移出自身对象
				HttpThreadFactory.getInstance().removeHttp(this);
		}
	}
}
