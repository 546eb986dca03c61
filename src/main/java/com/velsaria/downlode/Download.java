/*
 * Downloads one AppBean's package into a preallocated file with three range requests in parallel.
 * Each segment's byte count is kept in map, so a later start resumes where the last one stopped.
 * start runs prepare once on a background thread, then replaces every segment thread with a fresh
 * one. The stop flag and each thread's cancel flag end the read loops. An IOException from prepare
 * or from a segment goes to fail, which pauses the task through ButtonManage.
 */
package com.velsaria.downlode;

import android.os.Environment;

import com.torrera.downlode.DownloadGlobal;
import com.velsaria.access.QiPaApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个游戏的下载任务：把安装包分成几段，每段一个线程下载，可暂停、可继续
 */
public class Download {

	/**
	 * 安装包保存的目录（DownloadGlobal 也在这里查找本地安装包）
	 */
	public static final String SAVE_DIR = "/velsaRia";

	private static final int THREAD_NUM = 3;// 每个下载的线程数

	private AppBean app;

	private List<DownThread> downs = new ArrayList<DownThread>();// 下载线程

	/**
	 * 每段已下载的字节数，键为段号
	 */
	private Map<Integer, Integer> map = new ConcurrentHashMap<Integer, Integer>();

	/**
	 * This is volatile because one thread sets it while the segment threads read it in their
	 * loops.
	 */
	private volatile boolean stop = false;

	public Download(AppBean app) {
		this.app = app;
	}

	public AppBean getApp() {
		return app;
	}

	public List<DownThread> getDowns() {
		return downs;
	}

	public Map<Integer, Integer> getMap() {
		return map;
	}

	/**
	 * 各段都已下载完
	 */
	public boolean isFinished() {
		// Before prepare there are no segments, so a task that has not been sized yet is never
		// finished.
		if (downs.isEmpty()) {
			return false;
		}
		int load = 0;
		for (int i = 0; i < downs.size(); i++) {
			if (map.get(i) != null) {
				load += map.get(i);
			}
		}
		// For example, segments holding 3, 3 and 4 bytes of a 10-byte file give true.
		return load >= app.getSize();
	}

	/**
	 * 开始或继续下载：第一次先取得文件大小并分段，以后每段从已下载处接着下
	 */
	public void start() {
		stop = false;
		new Thread() {
			@Override
			public void run() {
				try {
					// Only the first start sizes the file and splits it; later starts reuse the
					// segments and their counts.
					if (downs.isEmpty()) {
						prepare();
					}
					List<DownThread> parts = new ArrayList<DownThread>();
					for (DownThread part : downs) {
						// A Java thread can start only once, so each segment gets a new thread
						// with the same range. The old thread is cancelled and joined first, so
						// two threads never write one segment. Joining a thread that never started
						// returns at once.
						part.cancel = true;
						DownThread next = new DownThread(part.index, part.start, part.end);
						parts.add(next);
					}
					for (DownThread part : downs) {
						part.join();
					}
					downs.clear();
					downs.addAll(parts);
					for (DownThread part : parts) {
						part.start();
					}
				} catch (IOException e) {
					e.printStackTrace();
					fail();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}.start();
	}

	/**
	 * 暂停：各线程在读完当前一块后停下
	 */
	public void stop() {
		stop = true;
	}

	/**
	 * 取得文件大小，建好保存的文件，并按线程数分段
	 */
	private void prepare() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(app.getDownUrl())
				.openConnection();
		conn.setConnectTimeout(10000);
		int length = conn.getContentLength();
		conn.disconnect();
		// If there is no Content-Length, the size already in the AppBean is used. If that is
		// missing too, the exception reaches start's catch, which fails the task.
		if (length <= 0) {
			length = app.getSize();
		}
		if (length <= 0) {
			throw new IOException("unknown size: " + app.getDownUrl());
		}
		app.setSize(length);

		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + SAVE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, app.getPage() + ".apk");
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			// The full length is set up front so each segment can seek to its own offset.
			raf.setLength(length);
		} finally {
			raf.close();
		}
		app.setSavePath(file.getAbsolutePath());

		// The last segment takes the remainder: length 10 gives blocks of 3, as [0,2], [3,5] and
		// [6,9].
		int block = length / THREAD_NUM;
		for (int i = 0; i < THREAD_NUM; i++) {
			int start = i * block;
			int end = (i == THREAD_NUM - 1) ? length - 1 : start + block - 1;
			map.put(i, 0);
			downs.add(new DownThread(i, start, end));
		}
	}

	/**
	 * 下载出错：停下所有线程，转入暂停的下载，让等待的下载开始
	 */
	private synchronized void fail() {
		// Only a task still listed in getDowns is paused; if it is not listed, the call does
		// nothing.
		if (!QiPaApplication.downloadGlobal.getDowns().contains(this)) {
			return;
		}
		stop = true;
		ButtonManage.pause(app);
	}

	/**
	 * 下载一段 [start, end] 的线程
	 */
	public class DownThread extends Thread {

		private int index;

		private int start;

		private int end;

		private volatile boolean cancel = false;

		DownThread(int index, int start, int end) {
			this.index = index;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			// The thread resumes from the bytes already stored for its segment. Once the segment
			// is full, from passes end and nothing is fetched.
			int done = map.get(index) == null ? 0 : map.get(index);
			int from = start + done;
			if (from > end) {
				return;
			}
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			try {
				conn = (HttpURLConnection) new URL(app.getDownUrl())
						.openConnection();
				conn.setConnectTimeout(10000);
				conn.setRequestProperty("Range", "bytes=" + from + "-" + end);
				InputStream in = conn.getInputStream();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 服务器不支持分段时返回整个文件，跳过本段之前的部分
					long skip = from;
					while (skip > 0) {
						long n = in.skip(skip);
						if (n <= 0) {
							throw new IOException("cannot skip to " + from);
						}
						skip -= n;
					}
				}
				raf = new RandomAccessFile(app.getSavePath(), "rw");
				raf.seek(from);
				byte[] buffer = new byte[8192];
				int len;
				// done is checked before read, so no extra read happens once the segment is full.
				while (!stop && !cancel && done < end - start + 1
						&& (len = in.read(buffer)) != -1) {
					// This clamps the read to what the segment still needs: with 3 bytes left and
					// 8192 read, only 3 are written.
					len = Math.min(len, end - start + 1 - done);
					raf.write(buffer, 0, len);
					done += len;
					// The count is stored after each write, so a pause or isFinished sees it
					// exactly.
					map.put(index, done);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				fail();
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
