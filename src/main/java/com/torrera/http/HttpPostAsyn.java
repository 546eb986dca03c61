package com.torrera.http;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/** POST request (urlencoded form) made on its own thread, calling its LoadListen back on the creating thread while StarLoadDirlog shows. */
public class HttpPostAsyn extends HttpGetAsyn {

	private static final String TAG = "com.torrera.http.HttpPostAsyn";

	public HttpPostAsyn(String path, Map<String, Object> params) {
		super(path, params);
	}

	public HttpPostAsyn(String path) {
		super(path);
	}

	/**
	 * The parameters go in the body as an urlencoded form, values encoded in charset: a=1&b=x. The
	 * answer is handed on as a GET's is.
	 */
	@Override
	protected void openConnection() {
		try {
			String form = form();
			XHLog.e(TAG, path + " " + form);
			byte[] body = form.getBytes(charset);
			HttpURLConnection conn = connect(path, "POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			conn.setRequestProperty("Content-Length", String.valueOf(body.length));
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			os.close();
			answer(conn);
		} catch (Exception e) {
			failed(e);
		}
	}
}
