/*
 * Maps each AppBean state to a button label and a click action, and runs the queue of Download
 * tasks held in the shared QiPaApplication.downloadGlobal. A click starts, pauses or resumes a
 * task, and tasks are found by app name. queue either starts a task, when fewer unfinished tasks
 * than getDownNum are running, or parks it in the wait list. pause and openNextThread then start
 * waiting tasks in list order as slots free up. Every path here that changes the lists runs under
 * the class lock.
 */
package com.velsaria.downlode;

import android.content.Context;
import android.content.Intent;

import com.torrera.downlode.DownloadGlobal;
import com.velsaria.access.QiPaApplication;

/**
 * 游戏按钮的文字与点击：按 AppBean 的状态下载、暂停、继续、安装或运行，并管理下载队列
 * <p>
 * 状态：0 未下载，1 下载中，2 已暂停，3 等待下载；4 安装包可安装，5 安装包比线上版本旧，
 * 51/52/53 为重新下载它的等待/下载中/已暂停；6 已安装，7 可升级，8/9/10 为升级的等待/下载中/已暂停。
 */
public class ButtonManage {

	/**
	 * 按钮上的文字
	 */
	public static String ButtonWordSet(AppBean app) {
		// The running, paused and waiting states of all three flows (first download, re-download,
		// upgrade) each share one label. State 0 and any unknown value get the default label.
		switch (app.getState()) {
		case 1:
		case 9:
		case 52:
			return "暂停";
		case 2:
		case 10:
		case 53:
			return "继续";
		case 3:
		case 8:
		case 51:
			return "等待";
		case 4:
			return "安装";
		case 5:
			return "更新";
		case 6:
			return "运行";
		case 7:
			return "升级";
		default:
			return "下载";
		}
	}

	/**
	 * 点击按钮：按状态下载、暂停、继续、安装或运行
	 */
	public static void ButtonDown(AppBean app, Context context) {
		if (app == null) {
			return;
		}
		DownloadGlobal global = QiPaApplication.downloadGlobal;
		// Only states 0, 5 and 7 create a task, each with its own running state, so its later wait
		// and pause states stay in the same flow. For example, 7 starts as 9, waits as 8 and
		// pauses as 10. Waiting states are paused as well, which takes them off the wait list.
		switch (app.getState()) {
		case 0:
			download(app, 1);
			break;
		case 5:
			download(app, 52);
			break;
		case 7:
			download(app, 9);
			break;
		case 1:
		case 3:
		case 8:
		case 9:
		case 51:
		case 52:
			pause(app);
			break;
		case 2:
		case 10:
		case 53:
			resume(app);
			break;
		case 4:
			global.instal(app, new Intent(), context);
			break;
		case 6:
			DownloadGlobal.run(app, context);
			break;
		default:
			break;
		}
	}

	/**
	 * 下载进度的百分比
	 */
	public static String progress(AppBean app) {
		if (app.getSize() <= 0) {
			return "0%";
		}
		// The float cast avoids integer division: progress 500 of size 2000 gives 0.25 * 100 = 25,
		// where int division would give 0%.
		int percentage = (int) ((float) app.getProgress() / app.getSize() * 100);
		return percentage + "%";
	}

	/**
	 * 暂停下载中或等待中的下载；任务留在已暂停的下载里，可继续
	 */
	public static synchronized void pause(AppBean app) {
		DownloadGlobal global = QiPaApplication.downloadGlobal;
		String name = app.getName();
		// The name list and the task list must stay index-aligned. The running list is searched
		// first, then the wait list.
		int index = global.getDownsName().indexOf(name);
		Download down = null;
		if (index != -1) {
			down = global.getDowns().get(index);
			// stop only raises a flag; the segment threads end after their current read.
			down.stop();
			global.removeDown(down);
		} else {
			index = global.getDownloadWaitName().indexOf(name);
			if (index != -1) {
				down = global.getDownloadWait().get(index);
				global.removeDownloadWait(down);
			}
		}
		// A task that is neither running nor waiting, for example one already paused, is left
		// unchanged and frees no slot.
		if (down == null) {
			return;
		}
		// The state is copied to the caller's AppBean too, since the two may be separate objects
		// matched only by name; for example, 51 or 52 becomes 53.
		int state = pausedState(down.getApp().getState());
		down.getApp().setState(state);
		app.setState(state);
		openNextThread();
	}

	/**
	 * 下载中的数量少于 DownloadGlobal 允许的数量时，开始等待中的下载
	 */
	public static synchronized void openNextThread() {
		DownloadGlobal global = QiPaApplication.downloadGlobal;
		// Finished tasks can still sit in getDowns, so the count of unfinished tasks is taken
		// again on each round.
		while (running(global) < global.getDownNum()
				&& !global.getDownloadWait().isEmpty()) {
			Download down = global.getDownloadWait().get(0);
			global.removeDownloadWait(down);
			down.getApp().setState(runningState(down.getApp().getState()));
			global.addDown(down);
			down.start();
		}
	}

	/**
	 * 新建下载，满了就排队等待
	 */
	private static synchronized void download(AppBean app, int downState) {
		DownloadGlobal global = QiPaApplication.downloadGlobal;
		String name = app.getName();
		// A name that is already running or waiting is not added again, so a double click starts
		// only one task.
		if (global.getDownsName().indexOf(name) != -1
				|| global.getDownloadWaitName().indexOf(name) != -1) {
			return;
		}
		Download down = new Download(app);
		global.addOdleDown(down);
		queue(global, down, downState);
	}

	/**
	 * 继续已暂停的下载
	 */
	private static synchronized void resume(AppBean app) {
		DownloadGlobal global = QiPaApplication.downloadGlobal;
		int index = global.getDownOldsName().indexOf(app.getName());
		if (index == -1) {
			return;
		}
		Download down = global.getDownOlds().get(index);
		// A resume goes through the same limit check as a new task. For example, 10 becomes 9, or
		// becomes 8 if no slot is free.
		queue(global, down, runningState(down.getApp().getState()));
		app.setState(down.getApp().getState());
	}

	/**
	 * Both callers hold the class lock.
	 */
	private static void queue(DownloadGlobal global, Download down, int downState) {
		AppBean app = down.getApp();
		if (running(global) < global.getDownNum()) {
			app.setState(downState);
			global.addDown(down);
			down.start();
		} else {
			app.setState(waitState(downState));
			global.addDownloadWait(down);
		}
	}

	/**
	 * 还没下载完的下载数（下完的由 DownloadGlobal 移出）
	 */
	private static int running(DownloadGlobal global) {
		int n = 0;
		for (Download down : global.getDowns()) {
			if (!down.isFinished()) {
				n++;
			}
		}
		return n;
	}

	private static int runningState(int state) {
		switch (state) {
		case 2:
		case 3:
			return 1;
		case 8:
		case 10:
			return 9;
		case 51:
		case 53:
			return 52;
		default:
			return state;
		}
	}

	/**
	 * Any state other than 9 and 52 waits as 3, the state of the first-download flow.
	 */
	private static int waitState(int downState) {
		switch (downState) {
		case 9:
			return 8;
		case 52:
			return 51;
		default:
			return 3;
		}
	}

	/**
	 * Running and waiting states map to the same paused state, so pause works from either list.
	 */
	private static int pausedState(int state) {
		switch (state) {
		case 1:
		case 3:
			return 2;
		case 8:
		case 9:
			return 10;
		case 51:
		case 52:
			return 53;
		default:
			return state;
		}
	}
}
