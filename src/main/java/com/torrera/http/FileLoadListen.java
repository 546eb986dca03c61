package com.torrera.http;

/**
 * Adds a progress callback. DownFile sends a percentage; uploads pass on Upload's own value.
 */
public interface FileLoadListen extends LoadListen {
	/**
	 * loading
	 * 
	 * @param progress
	 */
	public void loading(long progress);
}
