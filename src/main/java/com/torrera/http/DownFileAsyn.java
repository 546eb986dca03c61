/*
 * Runs the same ranged download as DownFile, but every callback from the worker thread or a range
 * is posted to a Handler, so the listener runs on the thread that built the object. down() still
 * calls startLoad directly on the caller's thread before the worker starts. Failures go through
 * the private loadDeafalt helper, which carries the text in the message; a range's completion text
 * rides in its LOADED message, while progress is kept in a field.
 */
package com.torrera.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownFileAsyn {
	
	private int downThread;// 下载线程数
	private String path;// 下载路径
	private String savePath;
	private String file_name;
	private static final int START_LOAD = 0;
	private static final int LOADING = 1;
	private static final int LOADED = 2;
	private static final int LOAD_DEAFALT = 3;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_LOAD:
				if (loadListen != null)
					loadListen.startLoad();
				break;
			case LOADING:
				if (loadListen != null)
					loadListen.loading(progress);
				break;
			case LOADED:
				if (loadListen != null) {
					loadListen.loaded((String) msg.obj);
				}
				break;
			case LOAD_DEAFALT:
				if (loadListen != null) {
					loadListen.loadDeafalt((String) msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};
	private FileLoadListen loadListen;
	/**
	 * progress is written from the range callbacks and read only when the message is handled, so
	 * the listener sees whatever was written last; a range's text travels in its message.
	 */
	private long progress;

	public DownFileAsyn(String path, String savePath, int downThread,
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
			// Validation order matches DownFile: path, downThread, savePath. Each failure is posted
			// through the Handler, as the ranges post theirs.
			try {
				if (path == null) {
					// The listener is checked here and again when the message is handled, so a
					// listener removed in between receives nothing.
					if (loadListen != null)
						loadDeafalt("path is null");
				} else {
					if (path.isEmpty()) {
						if (loadListen != null)
							loadDeafalt("path is empty");
					} else {
						if (downThread <= 0) {
							if (loadListen != null)
								loadDeafalt("downThread<=0");
						} else {
							if (savePath == null) {
								if (loadListen != null)
									loadDeafalt("savePath is null");
							} else {
								if (savePath.isEmpty()) {
									if (loadListen != null) {
										loadDeafalt("savePath is empty");
									}
								} else {
									URL url = new URL(path);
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
											loadDeafalt("length<=0");
									} else {
										// The remainder of length / downThread goes to the last
										// range: length 7 with 2 threads gives 0-3 and 3-7.
										long size = length / downThread;
										// sizes is replaced on each run and filled with one zero
										// per range before any range is started, so each slot
										// exists before its callbacks begin.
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
					loadDeafalt(e.getMessage());
			}
		}

	}

	/**
	 * Posts a failure to the listener on the thread that created this object, for the download
	 * and for each range.
	 */
	private void loadDeafalt(String message) {
		// obtainMessage puts the text in msg.obj, which handleMessage casts back to String.
		handler.obtainMessage(LOAD_DEAFALT, message).sendToTarget();
	}

	private void download(final int i, long startIndex, long endIndex,
			final long length) {
		Down down = new Down(path, startIndex, endIndex, savePath, file_name) {
			@Override
			protected void startLoad() {
				// A range's start is posted as START_LOAD, so the listener's startLoad can fire
				// again for each range after the direct call in down().
				Message msg = new Message();
				msg.what = START_LOAD;
				handler.sendMessage(msg);
			}

			@Override
			public void loading(long progress) {
				if (sizes.size() > i) {
					sizes.set(i, progress);
				}

				long pro = 0;
				for (int j = 0; j < sizes.size(); j++) {
					pro += sizes.get(j);
				}
				// Same percentage as DownFile: with length 1000 and ranges at 200 and 300 the
				// field becomes 50 before the message is posted.
				DownFileAsyn.this.progress = 100 * pro / length;
				Message msg = new Message();
				msg.what = LOADING;
				handler.sendMessage(msg);
			}

			@Override
			protected void loaded(String out) {
				Message msg = new Message();
				msg.what = LOADED;
				// The range index is appended after three spaces, so the listener can tell ranges
				// apart.
				msg.obj = out + "   " + i;
				handler.sendMessage(msg);
			}

			@Override
			protected void loadDeafalt(String message) {
				// Range failures go through the outer helper with the index appended, so they
				// arrive on the Handler thread like every other failure.
				DownFileAsyn.this.loadDeafalt(message + "   " + i);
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
