/*
 * Uploads a file through the Upload base class, opening a FileInputStream for it and using the
 * file's name as the upload filename; each Upload callback is passed straight to an optional
 * FileLoadListen.
 */
package com.torrera.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

public class FileUpload extends Upload {

	private File file;
	private FileLoadListen loadListen;

	public FileUpload(String path, File file, String fileKey,
			Map<String, Object> params) throws FileNotFoundException {
		// The stream is opened while the superclass arguments are evaluated, so a missing file
		// throws FileNotFoundException out of the constructor.
		super(path, new FileInputStream(file), fileKey, params);
		this.file = file;
		filename = file.getName();
	}

	public FileUpload(String path, Map<String, Object> params) {
		super(path, params);
	}

	public FileUpload(String path) {
		super(path);
	}

	@Override
	public void loading(long progress) {
		if (loadListen != null)
			loadListen.loading(progress);
	}

	@Override
	protected void loaded(String out) {
		if (loadListen != null) {
			loadListen.loaded(out);
		}
	}

	@Override
	protected void loadDeafalt(String message) {
		if (loadListen != null) {
			loadListen.loadDeafalt(message);
		}
	}

	@Override
	protected void startLoad() {
		if (loadListen != null)
			loadListen.startLoad();
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		// Failures are reported: file, stream and filename keep their previous
		// values if opening fails.
		try {
			setIs(new FileInputStream(file));
			filename = file.getName();
			this.file = file;
		} catch (Exception e) {
			// Any exception from opening, including the NullPointerException for a null file, is
			// rethrown as an unchecked IllegalArgumentException wrapping the cause.
			throw new IllegalArgumentException(e);
		}
	}

	public FileLoadListen getLoadListen() {
		return loadListen;
	}

	public void setLoadListen(FileLoadListen loadListen) {
		this.loadListen = loadListen;
	}

}
