/*
 * Runs a subclass's run() on a new thread through openConnection and relays its state back through
 * this Handler. The worker sets result or progress, then calls one of the sendMsg methods.
 * handleMessage, on the Handler's thread, passes the stored field to whichever listeners are set.
 * Both listeners may be set at once; each gets LOADED and LOADE_FALSE, while only the file
 * listener gets START_LOADING and LOADING.
 */
package com.velsaria.http;

import android.os.Handler;
import android.os.Message;

/**
 * 异步请求的基类，在线程中执行请求，并通过Handler把加载状态回调给监听
 */
public abstract class HttpAysn extends Handler implements Http, Runnable
{

	private static final int START_LOADING = 0;

	private static final int LOADING = 1;

	private static final int LOADED = 2;

	private static final int LOADE_FALSE = 3;

	/**
	 * The listener reads result when the message is handled, not when it is sent, so a later write
	 * made before handling is what it sees.
	 */
	protected Object result;

	private HttpAysnLodeListen loadeListen;
	private HttpFileAysnLodeListen LoadeFileListen; 
	/**
	 *  下载进度
	 */
	protected int progress;

	/**
	 * @param listen
	 */
	protected void setLoadeListen(HttpAysnLodeListen listen)
	{
		loadeListen = listen;
	}

	protected void setLoadeFileListen(HttpFileAysnLodeListen listen)
	{
		LoadeFileListen = listen;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (loadeListen != null)
		{
			switch (msg.what)
			{
			case LOADED:
				loadeListen.loaded(result);
				break;
			case LOADE_FALSE:
				loadeListen.loadedFalse(result);
				break;
			default:
				break;
			}
		}
		
		if (LoadeFileListen != null)
		{
			switch (msg.what)
			{
			case START_LOADING:
				LoadeFileListen.startLoade();
				break;
			case LOADING:
				// progress is read at handling time, so several queued LOADING messages can all
				// report the same latest value.
				LoadeFileListen.loading(progress);
				break;
			case LOADED:
				LoadeFileListen.loaded(result);
				break;
			case LOADE_FALSE:
				LoadeFileListen.loadedFalse(result);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void openConnection()
	{
		Thread thread = new Thread(this);
		thread.start();

	}

	protected void sendMsgStartLoading()
	{
		Message msg = new Message();
		msg.what = START_LOADING;
		sendMessage(msg);
	}

	protected void sendMsgLoading()
	{
		Message msg = new Message();
		msg.what = LOADING;
		sendMessage(msg);
	}

	protected void sendMsgLoaded()
	{
		Message msg = new Message();
		msg.what = LOADED;
		sendMessage(msg);
	}

	protected void sendMsgLoadeFalse()
	{
		Message msg = new Message();
		msg.what = LOADE_FALSE;
		sendMessage(msg);
	}

	/**
	* 异步加载监听
	 */
	public static interface HttpAysnLodeListen
	{

		public abstract void loaded(Object result);

		public abstract void loadedFalse(Object result);

	}

	public static interface HttpFileAysnLodeListen
	{

		public abstract void loaded(Object result);

		public abstract void loadedFalse(Object result);

		void loading(int progress);

		void startLoade();

	}

}
