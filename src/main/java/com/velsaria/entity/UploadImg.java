package com.velsaria.entity;

/** Address the server gives back for an uploaded image. */
public class UploadImg {

	private String url;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
