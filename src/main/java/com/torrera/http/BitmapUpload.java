/*
 * Uploads a bitmap through the Upload base class, turning the bitmap into an input stream and
 * passing each Upload callback straight to an optional FileLoadListen on whatever thread Upload
 * calls it from.
 */
package com.torrera.http;

import android.graphics.Bitmap;

import java.util.Map;

public class BitmapUpload extends Upload {

	private FileLoadListen loadListen;

	public FileLoadListen getLoadListen() {
		return loadListen;
	}

	public void setLoadListen(FileLoadListen loadListen) {
		this.loadListen = loadListen;
	}

	public BitmapUpload(String path, Bitmap bmp, String fileKey,
			Map<String, Object> params) {
		super(path, Util.bitmap2InputStream(bmp), fileKey, params);
	}

	public BitmapUpload(String path, Map<String, Object> params) {
		super(path, params);
	}

	public BitmapUpload(String path) {
		super(path);
	}

	@Override
	public void loading(long progress) {
		if (loadListen != null)
			loadListen.loading(progress);
	}

	@Override
	protected void loaded(String out) {
		if (loadListen != null)
			loadListen.loaded(out);
	}

	@Override
	protected void loadDeafalt(String message) {
		if (loadListen != null)
			loadListen.loadDeafalt(message);
	}

	@Override
	protected void startLoad() {
		if (loadListen != null)
			loadListen.startLoad();
	}

	public void setBmp(Bitmap bmp) {
		setIs(Util.bitmap2InputStream(bmp));
	}

	@Override
	public void request() {
		// A null or empty filename gets a fixed default just before the base request runs; a name
		// already set is kept.
		if (filename == null || "".equals(filename)) {
			filename = "bitmap_http.png";
		}
		super.request();
	}

}
