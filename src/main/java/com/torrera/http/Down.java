package com.torrera.http;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/** Download of one byte range [startIndex, endIndex) of path into the file savePath/file_name, at the same place in that file. */
public abstract class Down extends Http {

	private static final String TAG = "com.torrera.http.Down";
	private long startIndex;
	private long endIndex;
	private String savePath;
	private String file_name;

	public Down(String path, long startIndex, long endIndex, String savePath,
			String file_name) {
		super(path);
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.savePath = savePath;
		this.file_name = file_name;
	}

	/**
	 * 下载进度, called on the request thread after each block is written.
	 * 
	 * @param progress
	 *            bytes of this range written so far
	 */
	public abstract void loading(long progress);

	/**
	 * Asks for the range with a Range header and writes it at startIndex of the file (savePath is
	 * made if missing). A 206 answer, or a 200 for a range starting at 0 (the server sent the
	 * whole file: only the range's length is kept), is written and loaded gets the file's path;
	 * any other code or exception goes to loadDeafalt.
	 */
	@Override
	protected void openConnection() {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + (endIndex - 1));
			int code = conn.getResponseCode();
			if (code == 206 || (code == 200 && startIndex == 0)) {
				File dir = new File(savePath);
				if (!dir.exists())
					dir.mkdirs();
				File file = new File(dir, file_name);
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				InputStream is = null;
				long length = endIndex - startIndex;
				long progress = 0;
				try {
					raf.seek(startIndex);
					is = conn.getInputStream();
					byte[] buffer = new byte[4096];
					int len;
					while (progress < length && (len = is.read(buffer, 0, (int) Math.min(buffer.length, length - progress))) != -1) {
						raf.write(buffer, 0, len);
						progress += len;
						loading(progress);
					}
				} finally {
					try {
						if (is != null)
							is.close();
					} finally {
						raf.close();
						conn.disconnect();
					}
				}
				if (progress < length)
					loadDeafalt("下载不完整，只收到" + progress + "/" + length);
				else
					loaded(file.getAbsolutePath());
			} else {
				loadDeafalt("返回码不是206，而是" + code);
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			XHLog.e(TAG, "下载失败，失败信息是" + e.getMessage());
			loadDeafalt(e.getMessage());
		}
	}
}
