/*
 * Runs a request on its own thread: startthread starts a Thread on this object, and its run calls
 * getConn, which is empty here and is overridden by subclasses. isRun marks a running request and
 * isCancel asks the worker to stop. stopthread only sets these two flags and interrupts nothing.
 */
package com.velsaria.http;

public class Connect implements Runnable {
	protected static final int DEF_HTTP_CONNECT_TIMEOUT = 20;
	protected volatile boolean            isRun                 = false;
	/**
	 * Volatile because stopthread sets it from another thread while the worker reads it between
	 * steps.
	 */
	protected volatile boolean            isCancel              = false;  
	protected boolean 					  isRetry				= false;			
	protected String                      url;
	protected int                          connectTimeout       = DEF_HTTP_CONNECT_TIMEOUT;
	private    Thread                     thread;  
	protected int mCacheFlag = 0;
	protected String senddata;
	protected int requesttype;
	protected int requestid;
	public int getRequestid() {
		return requestid;
	}

	
	public Connect(String senddata, String url,int requesttype,int requestid) {
		super();
		this.requestid = requestid;
		this.url=url;
		this.senddata=senddata;
		this.requesttype=requesttype;
	}
	
	protected void getConn(){
	}
	
	public int getConnectTimeout(){
		return connectTimeout;
	}
	
	public void setConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	// 强行结束线程
	public void stopthread() {
		isCancel=true;
		isRun=false;
	}
	
	//重新启动线程
	public void restartthread(){
		new Thread(){
			public void run(){
				// Polls every 100 ms until the current run clears isRun, so the new run does not
				// start while the old one is still marked running.
				while(isRun){
					try {
						Thread.sleep(100);
					} catch(Exception e){
					}
				}
				if(!isRun){
					startthread();
				}
			}
		}.start();
	}

	// 开始执行请求程序
	public void startthread() {
		// A call made while isRun is already true is ignored.
		if (!isRun) {
			isRun = true;
			if (thread != null) {
				thread = null;
			}
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		getConn();
	}
	
}
