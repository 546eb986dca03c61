/*
 * Fetches an image with an HTTP GET and hands the decoded Drawable, or null when the request
 * fails, to an ImageCallback together with the url field. getConn runs under the object's lock and
 * rewrites the url when HttpAgreement.proxy is set. It checks the inherited isCancel flag between
 * stages and, on a 200 reply, passes the stream to clientInputStream for decoding. A WAP page or a
 * 302 reply replaces url with the new target, sets isRetry and calls restartthread. That flag
 * keeps the finally block from calling removeDrawable, which every other exit reaches.
 */
package com.velsaria.http;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.velsaria.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * 远程连接Connect
 * 下载图片Connect 
 */ 
public class DownloadImageConnect extends Connect { 
	/**
	 * 连接控制，图片的回调
	 * */
	ImageCallback ic;
	
	//用于加载的网址
	String url;
	
	//参数Activity context：保留参数
	//参数String url：下载的图片的地址
	//参数ImageCallback ic:图片的回调
	public DownloadImageConnect(Activity context,
			String url,ImageCallback ic) {
		//调用超类构造函数
		super(null,url, 0,0);
		//回调
		this.ic = ic;
		//赋值url
		this.url = url;
	}
	

	/**
	 * @return 返回url
	 */
	public String getUrl() {
		return url;
	}


	/**
	 * @param url 更新url
	 */
	public void setUrl(String url) {
		// The callback receives this field as it is at callback time, and a WAP or 302 reply
		// overwrites it with the new target.
		this.url = url;
	}


	/**
	 * 使用InputStream下载，并且回调ic.imageLoaded(d,url);
	 * @return boolean 返回是否已取消
	*/
	public boolean clientInputStream(InputStream is, int index) {
		// d stays null if createFromStream throws, so the callback gets null; if only close
		// throws, the decoded image is still delivered.
		Drawable d = null;
		try {
			// 加载图片
			d = Drawable.createFromStream(is, "src");
			// 关闭InputStream
			is.close();
		} catch (Exception e) {}
		//回调
		ic.imageLoaded(d,url);
		//返回是否已取消
		return isCancel;
	} 
	
	/**
	 * 获取服务器图片并且回调ic.imageLoaded(d,url),失败或异常回调null
	 * 允许重连接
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
		boolean iso = false;
		// 本次连接开始，清除上次的重连接标记
		this.isRetry = false;
		
		try {
			StringBuffer sb = new StringBuffer();
			//获取url
			String strUrl = url;
			String strHost = "";
			// 是否为代理协议
			if (HttpAgreement.proxy) {
				//获取‘http://’下标
				int post = strUrl.indexOf("http://");
				//获取正确下标
				if (post > -1) {
					int postl = strUrl.substring(post + 7).indexOf("/");
					//获取正确下标
					if (postl > -1) {
						//插入宿主
						strHost = strUrl.substring(post + 7, post + 8 + postl
								- 1); 
						//目的地址中加入代理
						strUrl = "http://10.0.0.172"
								+ strUrl.substring(post + 8 + postl - 1);
					} else {
						//没有路径，整个剩余部分为宿主
						strHost = strUrl.substring(post + 7);
						//替换代理地址
						strUrl = "http://10.0.0.172";
					}
				}
			}
			//替换strUrl中的特殊符号
			strUrl = HttpTool.replaceString(strUrl, "&amp;", "&");
			//已取消，退出
			if (isCancel)
			{
				//移出自身对象
				HttpThreadFactory.getInstance().removeDrawable(this);
				return;
			}
			//获取目的地址
			URL myurl = new URL(strUrl);
			//打开远程连接
			httpConnGet = (HttpURLConnection) myurl.openConnection();
			//代理，加入宿主头
			if (HttpAgreement.proxy) {
				httpConnGet.setRequestProperty("X-Online-Host", strHost);
			}
			// Cancellation is checked after each stage, so a cancel set while the connection was
			// being opened stops before the request goes out.
			if (isCancel) {
				if (httpConnGet != null) {
					httpConnGet.disconnect();
				}
				//移出自身对象
				HttpThreadFactory.getInstance().removeDrawable(this);
				return;
			}
			if (httpConnGet == null) {
				//移出自身对象
				HttpThreadFactory.getInstance().removeDrawable(this);
				return;
			}
			//超时
			httpConnGet.setConnectTimeout(5000);
			//使用get方式
			httpConnGet.setRequestMethod("GET");
			//加入请求
			httpConnGet
					.setRequestProperty(
							"Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, "
									+ "application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, "
									+ "application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint,"
									+ " application/msword, */*");
			//加入请求
			httpConnGet.setRequestProperty("Accept-Language", "zh-CN");
			//加入请求
			httpConnGet.setRequestProperty("Referer", strUrl);
			//加入请求
			httpConnGet.setRequestProperty("Charset", "UTF-8");
			//加入请求
			httpConnGet
					.setRequestProperty(
							"User-Agent",
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; "
									+ ".NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			//加入请求
			httpConnGet.setRequestProperty("Connection", "Keep-Alive");
			//允许缓存
			httpConnGet.setUseCaches(true);
			//允许缓存
			httpConnGet.setUseCaches(true);
			
			if (isCancel) {
				if (httpConnGet != null) {
					httpConnGet.disconnect();
				}
				//移出自身对象
				HttpThreadFactory.getInstance().removeDrawable(this);
				return;
			}

			//获取返回号码
			int responseCode = httpConnGet.getResponseCode();
			//获取返回内容类型
			String contentType = httpConnGet.getHeaderField("Content-Type");
			//写入log
			Log.info("responseCodeqian", responseCode + ""
					+ "this.requestid" + requestid);
			//200为正常
			if (responseCode == 200) {
				//获取InputStream
				is = httpConnGet.getInputStream();
				isi = true;
				// A WAP content type means the body is a page, not an image, so it is read byte by
				// byte, with isCancel checked after each byte.
				if (contentType != null
						&& (contentType.indexOf("text/vnd.wap.wml") > -1 || contentType
								.indexOf("application/vnd.wap.wmlc") > -1)) {
					int ch;
					while (true) {
						//读取缓存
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
							HttpThreadFactory.getInstance().removeDrawable(
									this);
							return;
						}
						sb.append((char) ch);
					}
					// Each byte was appended as one char, so encoding with ISO8859_1 rebuilds the
					// raw bytes, which are then decoded as UTF-8.
					String data = new String(sb.toString().getBytes(
							"ISO8859_1"), "UTF-8");
					//替换特殊符号
					String surl = HttpTool.replaceString(HttpTool.checkPushPage(data, this.url), "&amp;", "&");
					this.url = surl;
					//重连接
					this.isRetry = true;
					//重连接
					restartthread();
					// Returning with isRetry true still runs the finally block, which closes the
					// stream and connection but leaves this object registered for the restarted
					// run.
					return;
				}
				// clientInputStream calls the callback itself; its cancel result is not used here.
				clientInputStream(is, this.requestid);
			} else if (responseCode == 302) {
				//获取跳转地址
				String surl = httpConnGet.getHeaderField("location");
				//替换特殊符号
				surl = HttpTool.replaceString(surl, "&amp;", "&");
				// Only 302 is followed; any other non-200 code goes to the else branch and reports
				// null.
				this.url = surl;
				//重连接
				this.isRetry = true;
				restartthread();
				return;
			} else {
				ic.imageLoaded(null,url);
			}
		} catch (Exception ex) {
			//图片回调null
			ic.imageLoaded(null,url);
			ex.printStackTrace();
		} finally
		{
			//设置isRun状态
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
				HttpThreadFactory.getInstance().removeDrawable(this);
		}
	}


	/**
	 * 返回ImageCallback
	 * @return ImageCallback ic 
	 */
	public ImageCallback getIc() {
		return ic;
	}


	/**
	 * @param ic 更新ImageCallback
	 */
	public void setIc(ImageCallback ic) {
		this.ic = ic;
	}

}
