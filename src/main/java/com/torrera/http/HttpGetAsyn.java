package com.torrera.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.torrera.QPPApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/** GET request made on its own thread, calling its LoadListen back on the creating thread while StarLoadDirlog shows. */
public class HttpGetAsyn extends Http {

	private static final String TAG = "com.torrera.http.HttpGetAsyn";
	private static final int START_LOAD = 0;
	private static final int LOADED = 2;
	private static final int LOAD_DEAFALT = 3;
	/**
	 * The listener is read when a message is handled, so one set right after request() still gets
	 * every callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_LOAD:
				// The loading dialog shows first, so a listener with a spinner of its own can
				// dismiss it in startLoad.
				StarLoadDirlog.init(QPPApplication.application).show();
				if (loadListen != null)
					loadListen.startLoad();
				break;
			case LOADED:
				if (StarLoadDirlog.dialog != null)
					StarLoadDirlog.dialog.dismiss();
				if (loadListen != null)
					loadListen.loaded((String) msg.obj);
				break;
			case LOAD_DEAFALT:
				if (StarLoadDirlog.dialog != null)
					StarLoadDirlog.dialog.dismiss();
				if (loadListen != null)
					loadListen.loadDeafalt((String) msg.obj);
				break;

			default:
				break;
			}
		}
	};
	private LoadListen loadListen;

	public HttpGetAsyn(String path, Map<String, Object> params) {
		super(path, params);
	}

	public HttpGetAsyn(String path) {
		super(path);
	}

	public void setLoadListen(LoadListen loadListen) {
		this.loadListen = loadListen;
	}

	@Override
	protected void startLoad() {
		Message msg = new Message();
		msg.what = START_LOAD;
		handler.sendMessage(msg);
	}

	@Override
	protected void loaded(String out) {
		Message msg = new Message();
		msg.what = LOADED;
		msg.obj = out;
		handler.sendMessage(msg);
	}

	@Override
	protected void loadDeafalt(String message) {
		Message msg = new Message();
		msg.what = LOAD_DEAFALT;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * The parameters go in the query string, values URL-encoded in charset: path?a=1&b=x. A 200
	 * answer's body goes to loaded; another code's error body (or the code) and any exception's
	 * message go to loadDeafalt.
	 */
	@Override
	protected void openConnection() {
		try {
			String form = form();
			String address = form.length() > 0 ? path + "?" + form : path;
			XHLog.e(TAG, address);
			HttpURLConnection conn = connect(address, "GET");
			conn.connect();
			answer(conn);
		} catch (Exception e) {
			failed(e);
		}
	}

	/** The parameters as a form, values URL-encoded in charset: a=1&b=x; "" without any. */
	protected String form() throws IOException {
		StringBuffer sb = new StringBuffer();
		if (params != null) {
			Iterator<String> i = params.keySet().iterator();
			while (i.hasNext()) {
				String key = i.next();
				sb.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), charset));
				if (i.hasNext())
					sb.append("&");
			}
		}
		return sb.toString();
	}

	/** A connection to the address with this request's method, timeouts and charset. */
	protected HttpURLConnection connect(String address, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setRequestMethod(method);
		conn.setReadTimeout(readTimeout);
		conn.setConnectTimeout(connectTimeout);
		conn.setRequestProperty("Charset", charset);
		conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		conn.setUseCaches(false);
		conn.setDoInput(true);
		return conn;
	}

	/** Hands the answer on: a 200 body to loaded, another code's error body (or the code) to loadDeafalt. */
	protected void answer(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code == 200) {
			loaded(Util.inputStream2String(conn.getInputStream()));
		} else {
			InputStream is = conn.getErrorStream();
			if (is != null)
				loadDeafalt(Util.inputStream2String(is));
			else
				loadDeafalt("返回码不是200，而是" + code);
		}
		conn.disconnect();
	}

	/** A request that could not be made: its message goes to loadDeafalt. */
	protected void failed(Exception e) {
		e.printStackTrace();
		XHLog.e(TAG, "加载失败，失败信息是" + e.getMessage());
		loadDeafalt(e.getMessage());
	}

}
