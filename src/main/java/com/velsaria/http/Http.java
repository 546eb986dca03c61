package com.velsaria.http;

/**
 * http 主要是客户端用来 管理处理请求
 */
public interface Http {

	/**
	 * 打开连接,用于发起请求
	 */
	public abstract void openConnection();

	/**
	 * 异步加载监听 请求加载中 读取进度
	 */
	public static interface LoadListen {

		/**
		 * 加载请求成功 把结果数据 通过监听 回调
		 * 
		 * @param result 回调结果数据
		 */
		public abstract void loaded(String result);

		/**
		 * 监听 返回 加载进度
		 * 
		 * @param progress
		 */
		public abstract void loading(int progress);

		/**
		 * 默认处理返回
		 * 
		 * @param dafault
		 *            dafault返回参数
		 */
		public abstract void loadDeafalt(String dafault);
	}

}
