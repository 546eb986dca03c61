package com.torrera.http;

import java.util.Map;

/** Base of an http request: address, parameters, settings; request() opens the connection on a new thread. */
public abstract class Http {

	/** 请求地址 */
	protected String path;
	/** 请求参数, may be null */
	protected Map<String, Object> params;
	/** 参数和返回内容的编码 */
	protected String charset = "UTF-8";
	/** 连接超时 (ms) */
	protected int connectTimeout = 10000;
	/** 读取超时 (ms) */
	protected int readTimeout = 10000;

	public Http(String path, Map<String, Object> params) {
		this.path = path;
		this.params = params;
	}

	public Http(String path) {
		this(path, null);
	}

	/**
	 * startLoad runs on the caller's thread; the connection is made on a new thread.
	 */
	public void request() {
		startLoad();
		new Thread(new Runnable() {
			@Override
			public void run() {
				openConnection();
			}
		}).start();
	}

	/** 开始请求 */
	protected abstract void startLoad();

	/** 打开连接, 发送请求并读取返回 (runs on the request thread) */
	protected abstract void openConnection();

	/**
	 * 请求成功. Does nothing here: a request that reports its result overrides it.
	 */
	protected void loaded(String out) {
	}

	/**
	 * 请求失败. Does nothing here: a request that reports its failure overrides it.
	 */
	protected void loadDeafalt(String message) {
	}
}
