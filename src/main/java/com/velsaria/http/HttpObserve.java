package com.velsaria.http;

/**
* http 监听接口
*/
public interface HttpObserve {
	/** 
	* http 监听用于http 回调返回 通知流程
	* @param result 返回区数据 
	* @param event 事件
	* @param requestid 返回Id
	*/ 
	public void handleEvent(String result,int event,int requestid);
}
