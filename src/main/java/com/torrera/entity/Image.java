package com.torrera.entity;

/** One picture of a post: its address and, when known, its size in pixels (0 when not). */
public class Image {
	private String url;
	private int width;
	private int height;

	public Image(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
