/*
 * Holds one server reply: a code string and message plus optional payloads, namely an app list,
 * check-in state, a check-in result, upload info and a data payload. Each is set and read through
 * plain accessors. Nothing here parses or validates; callers fill the fields and read them back.
 */
package com.velsaria.entity;

import com.torrera.entity.Check;
import com.velsaria.downlode.AppBean;

import java.util.List;

public class Base {
    
    public static final String STATUS_OK = "1";

    private String msg;

    /**
     * A list of basic information for the AppInfos.
     */
    private List<AppBean> collectionApp;

    private IData iData;

    private java.lang.String code;
    
    /**
     * Typed as the Check imported from com.torrera.entity, not the Check class declared in this
     * package.
     */
    private Check check;
    private CheckResult ckResult;
    
    private String data;
    
    private UploadImg uploadImg;

    public java.lang.String getMsg() {
        return msg;
    }

    public void setMsg(java.lang.String msg) {
        this.msg = msg;
    }

    public java.lang.String getCode() {
        return code;
    }

    public void setCode(java.lang.String code) {
        this.code = code;
    }

    public IData getData() {
        return iData;
    }

    public void setData(IData iData) {
        this.iData = iData;
    }

    public List<AppBean> getCollectionApp() {
        return collectionApp;
    }

    public void setCollectionApp(List<AppBean> collectionApp) {
        this.collectionApp = collectionApp;
    }
	public Check getCheck() {
		return check;
	}
	public void setCheck(Check check) {
		this.check = check;
	}
	public CheckResult getCkResult() {
		return ckResult;
	}
	public void setCkResult(CheckResult ckResult) {
		this.ckResult = ckResult;
	}
	/**
	 * Overloaded on argument type. A String argument goes to the data field, not to iData, so
	 * getData still returns whatever setData(IData) stored.
	 */
	public void setData(String data) {
		this.data = data;
	}
	public UploadImg getUploadImg() {
		return uploadImg;
	}
	public void setUploadImg(UploadImg uploadImg) {
		this.uploadImg = uploadImg;
	}
	
	
}
