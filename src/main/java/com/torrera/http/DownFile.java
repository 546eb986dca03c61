/*
 * Downloads one URL into a save path by splitting it into downThread byte ranges, each handed to a
 * Down object, and reports through an optional FileLoadListen. down() notifies startLoad, then
 * starts a worker thread that checks the inputs, asks the server for the content length and starts
 * one range per index in order. The shared sizes list keeps each range's last progress value, and
 * every progress callback sums it into an overall percentage.
 */
package com.torrera.http;

import android.annotation.SuppressLint;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownFile {

	private int downThread;// 下载线程数
	private String path;// 下载路径
	private String savePath;
	private String file_name;

	private FileLoadListen loadListen;

	public DownFile(String path, String savePath, int downThread,
			String file_name) {
		this.path = path;
		this.savePath = savePath;
		this.file_name = file_name;
		this.downThread = downThread;
	}

	private static final String TAG = "com.xiao.hei.http.DownFile";

	public void down() {
		if (loadListen != null)
			loadListen.startLoad();
		new Thread(new Download()).start();
	}

	private List<Long> sizes;

	@SuppressLint("NewApi")
	private class Download implements Runnable {
		@Override
		public void run() {
			try {
				// Inputs are checked in the order path, downThread, savePath; the first failure is
				// reported once and nothing is downloaded.
				if (path == null) {
					if (loadListen != null)
						loadListen.loadDeafalt("path is null");
				} else {
					if (path.isEmpty()) {
						if (loadListen != null)
							loadListen.loadDeafalt("path is empty");
					} else {
						if (downThread <= 0) {
							if (loadListen != null)
								loadListen.loadDeafalt("downThread<=0");
						} else {
							if (savePath == null) {
								if (loadListen != null)
									loadListen.loadDeafalt("savePath is null");
							} else {
								if (savePath.isEmpty()) {
									if (loadListen != null) {
										loadListen
												.loadDeafalt("savePath is empty");
									}
								} else {
									URL url = new URL(path);
									// This connection is opened only to read the length and is
									// closed before any range starts.
									HttpURLConnection conn = (HttpURLConnection) url
											.openConnection();
									long length = conn.getContentLength();// 通过http协议获取资源数据大小
									conn.disconnect();
									Log.e("openDownload", "path=" + path
											+ " conn.getContentLength()="
											+ length);
									// an unknown length stops the download
									if (length <= 0) {
										if (loadListen != null)
											loadListen.loadDeafalt("length<=0");
									} else {
										// Integer division leaves the remainder to the last range:
										// length 10 with 3 threads gives 0-3, 3-6 and 6-10.
										long size = length / downThread;
										sizes = new ArrayList<Long>();
										for (int i = 0; i < downThread; i++) {
											sizes.add((long) 0);
										}
										for (int i = 0; i < downThread; i++) {
											long startIndex = i * size;
											long endIndex = size * (i + 1);
											if (i == downThread - 1) {
												endIndex = length;
											}
											download(i, startIndex, endIndex,
													length);
										}
									}
								}

							}
						}
					}
				}

			} catch (Exception e) {
				if (loadListen != null)
					loadListen.loadDeafalt(e.getMessage());
			}
		}

	}

	private void download(final int i, long startIndex, long endIndex,
			final long length) {
		Down down = new Down(path, startIndex, endIndex, savePath, file_name) {
			@Override
			protected void startLoad() {
				if (loadListen != null) {
					loadListen.startLoad();
				}
			}

			@Override
			public void loading(long progress) {
				// sizes starts with one zero per range, so slot i exists; the guard only skips the
				// store otherwise.
				if (sizes.size() > i) {
					sizes.set(i, progress);
				}

				long pro = 0;
				for (int j = 0; j < sizes.size(); j++) {
					pro += sizes.get(j);
				}
				Log.i(TAG, sizes.size() + "");
				if (loadListen != null) {
					// The sum of all ranges' latest values is scaled to a percentage of length;
					// with length 1000 and ranges at 200 and 300 the listener gets 50.
					loadListen.loading(100 * pro / length);
				}
			}

			@Override
			protected void loaded(String out) {
				if (loadListen != null) {
					// Each range reports completion on its own, with two spaces and its index
					// appended, so a listener can tell which range finished.
					loadListen.loaded(out + "  " + i);
				}
			}

			@Override
			protected void loadDeafalt(String message) {
				if (loadListen != null) {
					loadListen.loadDeafalt(message + "   " + i);
				}
			}
		};
		down.request();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public int getDownThread() {
		return downThread;
	}

	public void setDownThread(int downThread) {
		this.downThread = downThread;
	}

	public FileLoadListen getLoadListen() {
		return loadListen;
	}

	public void setLoadListen(FileLoadListen loadListen) {
		this.loadListen = loadListen;
	}
}
