/*
 * Sends one blocking HTTP GET or POST with Apache HttpClient and keeps the body of a 200 reply for
 * getResponse. Callers set the path, method, timeout, optional coordinate source and parallel key
 * and value lists, then call openConnection. Every request carries token, platformId and clnt
 * before the extra pairs. Call setNeedLogin before setContext, because setContext only loads the
 * token when needLogin is already true.
 */
package com.velsaria.http;

import android.content.Context;
import android.util.Log;

import com.velsaria.Api.Current;
import com.velsaria.util.DESUtils;
import com.velsaria.util.GameBoxUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 简单的http请求
 */
public class QPHttp1 {
	private static final String COORDINATE_Y = "y";
	private static final String COORDINATE_X = "x";
	private static final String CLNT = "clnt";
	private static final String PLAT_FORM_ID = "platformId";
	private static final String TAG="com.velsaria.http.QPHttp";
	/**
	 * openConnection sends only for GET and POST; any other mode sends nothing.
	 */
	private QPHttp.Mode requestMethod=QPHttp.Mode.GET;
	/**
	 * Milliseconds, used as both the connect timeout and the socket read timeout.
	 */
	private int connectTimeout=5000;
	private String path;
	private Context context;
	private LodeListen loginListen;
	private GetXY gxy;
	/**
	 * Paired with values by index; entries past the shorter list's length are ignored.
	 */
	private List<String> keys;
	private List<Object> values;
	/**
	 * Null after a failed or non-200 request; unchanged when openConnection skips a null path.
	 */
	private String response;
	private boolean needLogin=false;
	/**
	 * Empty by default, yet still sent, so the server always gets these three fields.
	 */
	private String token="";
	private String platformId="";
	private String curstomId="";
	private static String imei="";
	private static String cachedText;
	/**
	 * The login callback runs only when login is needed, no token is held and a listener is set;
	 * the request then goes on with whatever the token field holds.
	 */
	public void openConnection(){
		if(needLogin && token.isEmpty() && loginListen!=null)
			loginListen.login();
		if(path!=null)
		switch (requestMethod) {
		case GET:
			get();
			break;
		case POST:
			post();
			break;
		default:
			break;
		}
		
	}
	
	private void post(){
		response=null;
		HttpPost httpRequest=new HttpPost(path);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair(PLAT_FORM_ID, platformId));
		params.add(new BasicNameValuePair(CLNT, curstomId));
		Log.e("post", "post");
		if(gxy!=null){
			params.add(new BasicNameValuePair(COORDINATE_X,gxy.getX()+""));
			params.add(new BasicNameValuePair(COORDINATE_Y,gxy.getY()+""));
		}
		if(keys!=null && values!=null)
			for(int i=0;i<keys.size() && i<values.size();i++)
				params.add(new BasicNameValuePair(keys.get(i), values.get(i)+""));
		HttpClient client=new DefaultHttpClient();
		try {
			// the token (first parameter) is kept out of the log
			Log.e(TAG, params.subList(1, params.size()).toString()+" path="+path);
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			// With the default 5000, the request allows up to 5 s to connect and up to 5 s without
			// data while reading.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
			HttpConnectionParams.setSoTimeout(client.getParams(), connectTimeout);
			HttpResponse httpResponse=client.execute(httpRequest);
			// response is cleared before the request and set only on status 200; on other codes or
			// an exception it stays null.
			if(httpResponse.getStatusLine().getStatusCode()==200){
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"utf8");
				response=strResult;
					Log.e(TAG, response);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each request builds its own client, so its connections are shut down here.
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Null values become the text "null"; if UTF-8 is unsupported, the raw text is returned.
	 */
	private static String encode(Object value){
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	private void get(){
		response=null;
		// For example, path "/a" with token "t" and empty ids gives
		// "/a?token=t&platformId=&clnt=".
		StringBuffer sb=new StringBuffer(path+"?token="+encode(token)+"&platformId="+encode(platformId)+"&clnt="+encode(curstomId));
		if(gxy!=null){
			// Coordinates are appended as plain float text without encoding, such as 1.5f giving
			// "1.5".
			sb.append("&"+COORDINATE_X+"="+gxy.getX());
			sb.append("&"+COORDINATE_Y+"="+gxy.getY());
		}		
		if(keys!=null && values!=null)
			for(int i=0;i<keys.size() && i<values.size();i++)
				sb.append("&"+encode(keys.get(i))+"="+ encode(values.get(i)));
		
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// From here on, getPath returns the full URL with its query.
			path=sb.toString();
			HttpGet httpRequest=new HttpGet(path);
		    HttpConnectionParams.setConnectionTimeout(
		      httpClient.getParams(), connectTimeout); 
		    HttpConnectionParams.setSoTimeout(httpClient.getParams(), connectTimeout);
			// only the part before the query (which carries the token) is logged
			Log.e(TAG, path.substring(0, path.indexOf('?')));
			HttpResponse httpResponse=httpClient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==200){
				response=EntityUtils.toString(httpResponse.getEntity(),"utf8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	
	public String getResponse() {
		return response;
	}

	public QPHttp.Mode getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(QPHttp.Mode requestMethod) {
		this.requestMethod = requestMethod;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Context getContext() {
		return context;
	}

	
	public LodeListen getLoginListen() {
		return loginListen;
	}

	public void setLoginListen(LodeListen listen) {
		this.loginListen = listen;
	}
	
	public GetXY getGxy() {
		return gxy;
	}

	public void setGxy(GetXY gxy) {
		this.gxy = gxy;
	}

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	public List<Object> getValues() {
		return values;
	}

	public void setValues(List<Object> values) {
		this.values = values;
	}

	/**
	 * The token is read only when needLogin is already true. When checkGameBox passes, platformId
	 * and curstomId are overwritten, so setters called earlier are replaced and setters called
	 * later take effect.
	 */
	public void setContext(Context context) {
		this.context = context;
		if(needLogin)
			this.token= DESUtils.reencrypt(Current.getToken(context));
		if(GameBoxUtil.checkGameBox(context)){
			platformId=String.valueOf(GameBoxUtil.platformId);
			curstomId=GameBoxUtil.curstomId;
		}
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	/**设置本次请求是否需要登录**/
	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}
	
	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platFormId) {
		this.platformId = platFormId;
	}

	public String getCurstomId() {
		return curstomId;
	}

	public void setCurstomId(String curstomId) {
		this.curstomId = curstomId;
	}

	/**
	 * Of these callbacks, only login() is invoked here.
	 */
	public static interface LodeListen{
		public void successful(String res);
		public void error();
		public void login();
	}
	
	/**
	 * Read each time a request is built, so the current coordinates are sent.
	 */
	public static interface GetXY{
		public float getX();
		public float getY();
	}
	
}
