/*
 * Downloads one URL into a file on a worker thread and reports the result to an HttpObserve.
 * Failure sends event code 1 with a message, and success sends code 3 with the saved path. getConn
 * sends a GET, which is rerouted through a gateway when HttpAgreement.proxy is set. A 302 or a WAP
 * page makes getConn replace url and restart. Otherwise it resolves the folder, extension and
 * name, checks that the path stays inside the folder, and lets clientInputStream write a temp file
 * and rename it.
 */
package com.velsaria.http;

import com.velsaria.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadConnect extends Connect 
{
	/**
	 * Called without a null check on every outcome path, so it must be set before getConn runs.
	 */
	HttpObserve ho;
	
	//保存路径
	String savefolder;
	//文件名,不含扩展名
	String savename;
	//文件扩展名
	String filetype;
	
	public HttpObserve getHo() {
		return ho;
	}

	public void setHo(HttpObserve ho) {
		this.ho = ho;
	}

	/**
	* send request to download
	*
	* @param savefolder String 文件存放文件夹
	* @param savename String 文件名，不含扩展名
	* @param filetype String 文件扩展名
	* @param url String url
	* @param requesttype int request type
	* @param requestid int request id
	* @param ho HttpObserve observer of the download events
	*/
	public DownloadConnect(String savefolder,String savename,String filetype,String url,int requesttype,int requestid,HttpObserve ho) 
	{
		super(null, url,requesttype,requestid);
		this.ho=ho;
		this.savefolder=savefolder;
		this.savename=savename;
		this.filetype=filetype;
	}
	
	/**
	 * Replaces everything from the last dot with ".tmp", so "dl/game.apk" becomes "dl/game.tmp".
	 * With no dot, lastIndexOf gives -1, substring throws, and the path itself comes back
	 * unchanged.
	 */
	private String getTemp(String savepath) 
	{
		String s = savepath;
		try{
			int i = savepath.lastIndexOf(".");
			s = savepath.substring(0, i) + ".tmp";
		}
		catch (Exception e) {
			s = savepath;
		}
		return s;
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. The appended
	 * separator keeps a folder "dl" from matching a sibling "dl2/x". An IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(String folder, String path)
	{
		try{
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	* connect inputstream
	*/
	public boolean clientInputStream(InputStream is, String savefolder, String savepath, int index, String cType) 
	{
		// Returns true after writing the temp file, renaming it and reporting code 3. Any
		// exception reports code 1 and returns false. Success also leaves isCancel true, so a
		// later getConn on this object stops at its first cancel check.
		try{
			//creat parent dir
			File Folder = new File(savefolder);
			if (!Folder.exists() || !Folder.isDirectory()) {
				Folder.mkdirs();
			}
			//save to temp
			String temppath = getTemp(savepath);
			File file = new File(temppath);
			// A stale temp file is removed so that no old bytes remain past the end of the new
			// data.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			// In "rwd" mode each write of file content reaches the storage device before write
			// returns.
			RandomAccessFile rfile = new RandomAccessFile(file, "rwd");
			try{
			// write
			byte[] buffer = new byte[1024];
			int offset = 0;
			while((offset = is.read(buffer, 0, 1024)) != -1)
				rfile.write(buffer,0,offset);
			}
			finally {
				rfile.close();
			}
			is.close();
			//rename
			boolean renamed = true;
			try{
				// These are equal only when getTemp found no dot, and then the data is already at
				// its final path.
				if (!temppath.equals(savepath)) {
					File file1 = new File(savepath);
					if (file1.exists()) {
						// The existing file is removed first because File.renameTo onto an
						// existing file behaves differently by platform and may fail.
						file1.delete();
					}
					renamed = file.renameTo(file1);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				renamed = false;
			}
			if (!renamed) throw new IOException("rename failed: " + savepath);
			isCancel=true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ho.handleEvent(e.getMessage(), 1, requestid);
			isCancel=false;
			Log.error("e", e.getMessage());
			return isCancel;
		}
		ho.handleEvent(savepath, 3, this.requestid);
		return isCancel;
	}

	/**
	* get connetion
	*/
	protected  synchronized void getConn()
	{
		HttpURLConnection httpConnGet = null;
		InputStream is = null;
		OutputStream os = null;
		boolean closeOutputFlag = false;
		int responseCode;
		
		try{			
			StringBuffer sb = new StringBuffer();
			//是否需要走代理
			String strUrl = this.url;
			String strHost = "";
			if(HttpAgreement.proxy)
			{
				int post = strUrl.indexOf("http://");
				if(post>-1)
				{
					int postl = strUrl.substring(post+7).indexOf("/");
					if(postl>-1)
					{
						strHost = strUrl.substring(post+7,post+8+postl-1);
						strUrl = "http://10.0.0.172" + strUrl.substring(post+8+postl-1);
					}
					else
					{
						strHost = strUrl.substring(post+7);
						strUrl = "http://10.0.0.172";
					}
				}
			}
			// Decodes "&amp;" copied from page markup before the URL is opened.
			strUrl=HttpTool.replaceString(strUrl, "&amp;", "&");
			// Cancel is checked before the connection is opened, after it is opened and after
			// connect. Each return still runs the finally block.
			if(isCancel)
			{
				HttpThreadFactory.getInstance().removeDownload(this);
				return ;
			}
			httpConnGet = (HttpURLConnection) new URL(strUrl)
					.openConnection();
			if(HttpAgreement.proxy)
			{
				httpConnGet.setRequestProperty("X-Online-Host", strHost);
			}
			if(isCancel){
				if(httpConnGet!=null)
					httpConnGet.disconnect();
				HttpThreadFactory.getInstance().removeDownload(this);
				return ;
			}
			if(httpConnGet == null){
				HttpThreadFactory.getInstance().removeDownload(this);
				return ;
			}
			httpConnGet.setConnectTimeout(5000);
			httpConnGet.setRequestMethod("GET");
		
			httpConnGet.setRequestProperty( "Accept","image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*" );
			httpConnGet.setRequestProperty( "Accept-Language","zh-CN" );  
			httpConnGet.setRequestProperty( "Referer", strUrl);  
			httpConnGet.setRequestProperty("Charset", "UTF-8");  
			httpConnGet.setRequestProperty( "User-Agent","Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)" );  
			httpConnGet.setRequestProperty( "Connection", "Keep-Alive" ); 
			httpConnGet.connect();
			if(isCancel)
			{
				if(httpConnGet!=null)
					httpConnGet.disconnect();
				HttpThreadFactory.getInstance().removeDownload(this);
				return ;
			}
			responseCode = httpConnGet.getResponseCode();
			String contentType = httpConnGet.getHeaderField( "Content-Type" );
			Log.info("responseCodeqian",responseCode+"this.requestid"+requestid);
			
			switch(responseCode)
			{
			case HttpURLConnection.HTTP_OK:
			{
				is = httpConnGet.getInputStream ();
		     		if (contentType!=null&&(contentType.indexOf("text/vnd.wap.wml") > -1 || contentType.indexOf("application/vnd.wap.wmlc") > -1))
		 			{
		 				//WAP页面：读出内容，取出真实地址后重新请求
		 				int ch;
		 				while ((ch = is.read()) != -1)
		 				{
		 					if (isCancel)
		 					{
		 						is.close();
		 						if(httpConnGet!=null)
									httpConnGet.disconnect();
		 						HttpThreadFactory.getInstance().removeDownload(this);
		 						return ;
		 					}
		 					sb.append((char)ch);
		 					
		 				}
		 				// Each byte was appended as one char, so encoding with ISO8859_1 restores
		 				// the raw bytes, which are then decoded as UTF-8. A two-byte character
		 				// read as two chars comes back as one.
		 				String data = new String(sb.toString().getBytes("ISO8859_1"),"UTF-8");
		 				String surl=HttpTool.checkPushPage(data, this.url);
		 				surl = HttpTool.replaceString(surl, "&amp;", "&");
		 				this.url = surl;
		 				// isRetry stops the finally block from removing this download.
		 				// restartthread waits for finally to clear isRun, then runs getConn on the
		 				// new url.
		 				isRetry=true;
		 				restartthread();
		 				return;
		 			}
			     	if (savefolder == null || savefolder.equals("")) 
					{
						savefolder = HttpAgreement.getDefaultSavePath();
					}
					if (filetype == null || filetype.equals("")) 
					{
						filetype = HttpTool.getFileType(contentType);
					}
					// 试着取文件名称
					if (savename == null || savename.equals("")) 
					{
						// When a name is given it gets the extension appended, so "game" with
						// filetype "apk" becomes "game.apk".
						savename = HttpTool.getFileName(httpConnGet, filetype);
					}
					else
					{
						//给文件名加上扩展名
						savename = savename + "." + filetype;
					} 
					
					String savepath = savefolder + "/" + savename;
					// A name such as "../x.apk" resolves outside savefolder, so code 1 is reported
					// and nothing is written. The temp path is checked because it is the file
					// created first.
					if (!isInsideFolder(savefolder, savepath) || !isInsideFolder(savefolder, getTemp(savepath)))
					{
						ho.handleEvent("无效的文件名:" + savename, 1, this.requestid);
						break;
					}
					clientInputStream(is, savefolder, savepath, this.requestid, contentType);	
			     	break;
			}
			// Only a 302 is followed, through its location header, using the same retry path as a
			// WAP page. A 301 goes to default.
			case HttpURLConnection.HTTP_MOVED_TEMP:
			    //临时重定向，按location重新请求
				String surl = httpConnGet.getHeaderField( "location" );
				surl = HttpTool.replaceString(surl, "&amp;", "&");
				this.url = surl;
				isRetry=true;
				restartthread();
			    break;
			default:
				ho.handleEvent("无法正确获得数据错误码是"+responseCode, 1, this.requestid);
				
			}	
		}
		catch (Exception e)
		{
			ho.handleEvent(e.getMessage(), 1, this.requestid);
			e.printStackTrace();
		}
		finally
		{
			// Clearing isRun here is what lets a pending restartthread start the next run.
			isRun = false;
			try{
				if(is!=null)
					is.close();
				if(closeOutputFlag)
					os.close();
				if(httpConnGet!=null)
					httpConnGet.disconnect();
				System.gc();
			}
			catch(Exception e){
				e.getMessage();
			}
			if (!isRetry) HttpThreadFactory.getInstance().removeDownload(this);
			isRetry = false;
		}
	}
}
