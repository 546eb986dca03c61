/*
 * Carries one page of list data: three AppBean lists for the adv, app and server groups, plus the
 * page number. There is no logic; each setter stores the given list reference and each getter
 * returns it as stored.
 */
package com.velsaria.entity;

import com.velsaria.downlode.AppBean;

import java.util.List;

public class ListDataBean {
	private List<AppBean> advData;
	private List<AppBean> appData;
	private int pageNo;
	private List<AppBean> serverData;
	public List<AppBean> getAdvData() {
		return advData;
	}
	public void setAdvData(List<AppBean> advData) {
		this.advData = advData;
	}
	public List<AppBean> getAppData() {
		return appData;
	}
	public void setAppData(List<AppBean> appData) {
		this.appData = appData;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public List<AppBean> getServerData() {
		return serverData;
	}
	public void setServerData(List<AppBean> serverData) {
		this.serverData = serverData;
	}
	
	
	
}
