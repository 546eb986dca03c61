package com.torrera.http;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/** Upload of a stream as a multipart/form-data POST: the parameters as form fields, the stream as the file field fileKey named filename. */
public abstract class Upload extends Http {

	private static final String TAG = "com.torrera.http.Upload";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/** 要上传的内容 */
	private InputStream is;
	/** 文件在表单里的字段名 */
	protected String fileKey;
	/** 上传时的文件名 */
	protected String filename;

	public Upload(String path, InputStream is, String fileKey,
			Map<String, Object> params) {
		super(path, params);
		this.is = is;
		this.fileKey = fileKey;
	}

	public Upload(String path, Map<String, Object> params) {
		super(path, params);
	}

	public Upload(String path) {
		super(path);
	}

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	/**
	 * 上传进度, called on the request thread after each block is sent.
	 * 
	 * @param progress
	 *            bytes of the stream sent so far
	 */
	public abstract void loading(long progress);

	/**
	 * The body is sent in chunks as it is written, so loading follows what has gone out. A 200
	 * answer's body goes to loaded; another code's error body (or the code) and any exception's
	 * message go to loadDeafalt. The stream is closed at the end.
	 */
	@Override
	protected void openConnection() {
		String boundary = UUID.randomUUID().toString();
		DataOutputStream dos = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			conn.setChunkedStreamingMode(4096);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Charset", charset);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			dos = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=").append(charset).append(LINE_END);
					sb.append(LINE_END);
					sb.append(String.valueOf(entry.getValue())).append(LINE_END);
					dos.write(sb.toString().getBytes(charset));
				}
			}
			if (is != null) {
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"").append(filename).append("\"").append(LINE_END);
				sb.append("Content-Type: application/octet-stream").append(LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes(charset));
				byte[] buffer = new byte[4096];
				long progress = 0;
				int len;
				while ((len = is.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
					progress += len;
					loading(progress);
				}
				is.close();
				dos.write(LINE_END.getBytes(charset));
			}
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(charset));
			dos.flush();
			dos.close();
			int code = conn.getResponseCode();
			if (code == 200) {
				loaded(Util.inputStream2String(conn.getInputStream()));
			} else {
				InputStream es = conn.getErrorStream();
				if (es != null)
					loadDeafalt(Util.inputStream2String(es));
				else
					loadDeafalt("返回码不是200，而是" + code);
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			XHLog.e(TAG, "上传失败，失败信息是" + e.getMessage());
			loadDeafalt(e.getMessage());
		} finally {
			if (is != null)
				try { is.close(); } catch (Exception ignored) {}
			if (dos != null)
				try { dos.close(); } catch (Exception ignored) {}
		}
	}
}
