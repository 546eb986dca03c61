/*
 * Keeps one shared registry of running connections. doPostHttpWeb registers a new POST connection
 * and then starts it, and each finished connection removes itself through one of the remove
 * methods. All access to the list is synchronized on the list itself.
 */
package com.velsaria.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理正在进行的Http连接：发起请求，连接结束后由连接自己移出
 */
public class HttpThreadFactory {

	/**
	 * Created lazily by the synchronized getInstance, so at most one exists even when several
	 * threads ask at once.
	 */
	private static HttpThreadFactory instance;

	/**
	 * 正在进行的连接
	 */
	private final List<Connect> connects = new ArrayList<Connect>();

	private HttpThreadFactory() {
	}

	/**
	 * 获取唯一的HttpThreadFactory
	 * @return HttpThreadFactory
	 */
	public static synchronized HttpThreadFactory getInstance() {
		if (instance == null) {
			instance = new HttpThreadFactory();
		}
		return instance;
	}

	/**
	 * 以POST方式请求url，结果通过ho.handleEvent回调(事件1错误，3数据)
	 * @param context 保留参数
	 * @param url 访问的远程地址
	 * @param senddata 发送的内容
	 * @param ho 回调接口
	 * @param requestid 请求标志，回调时原样返回
	 */
	public void doPostHttpWeb(Context context, String url, String senddata,
			HttpObserve ho, int requestid) {
		// The unexplained 1 is passed through to HttpConnect unchanged.
		HttpConnect connect = new HttpConnect(senddata, url, 1, requestid, ho);
		// Added before the thread starts, so a connection that finishes very fast finds itself in
		// the list when it removes itself.
		synchronized (connects) {
			connects.add(connect);
		}
		connect.startthread();
	}

	/**
	 * 移出已结束的Http请求
	 */
	public void removeHttp(HttpConnect connect) {
		remove(connect);
	}

	/**
	 * 移出已结束的图片下载
	 */
	public void removeDrawable(DownloadImageConnect connect) {
		remove(connect);
	}

	/**
	 * 移出已结束的文件下载
	 */
	public void removeDownload(DownloadConnect connect) {
		remove(connect);
	}

	/**
	 * Each of the three typed remove methods funnels here; removing an object that is not in the
	 * list does nothing.
	 */
	private void remove(Connect connect) {
		synchronized (connects) {
			connects.remove(connect);
		}
	}
}
