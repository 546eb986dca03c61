/*
 * Fetches a URL with a blocking HTTP GET and returns the body as a string, or a marker string when
 * it gets no body.
 */
package com.velsaria.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * Returns "null" for a null or empty URL and the body for status 200. Any other status gives
	 * an empty string, and a timeout, protocol or I/O failure gives "error". Each call makes a new
	 * client and shuts its connection manager down in finally, so no connection is reused between
	 * calls.
	 */
	public static String getJsonStringForUrl(String urlPath){
		String strResult = "";
		if(urlPath==null||urlPath.equals("")){
			strResult = "null";
		}else{
			HttpGet httpRequest = new HttpGet(urlPath);
	        
	        HttpClient httpClient = new DefaultHttpClient();
	        try {
	        	// Connecting and waiting for response data are each limited to 3000 ms.
	        	HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
	        	HttpConnectionParams.setSoTimeout(httpClient.getParams(), 3000);
	        	HttpResponse httpResponse = httpClient.execute(httpRequest);
		        if(httpResponse.getStatusLine().getStatusCode()==200){
		        	// EntityUtils decodes with the charset the entity declares, or ISO-8859-1 when
		        	// it declares none.
		        	strResult = EntityUtils.toString(httpResponse.getEntity());
		        }
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				strResult = "error";
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
				strResult = "error";
			} catch (IOException ioe) {
				ioe.printStackTrace();
				strResult = "error";
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return strResult;
	}
}
