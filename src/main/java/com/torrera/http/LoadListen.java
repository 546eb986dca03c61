package com.torrera.http;

/** Listener of an http request: startLoad, then loaded with the body or loadDeafalt with why it failed. */
public interface LoadListen {
	/**
	 * The request is starting.
	 */
	public void startLoad();

	/**
	 * The server answered 200.
	 * 
	 * @param string
	 *            the answer's body
	 */
	public void loaded(String string);

	/**
	 * The request failed: another answer code, or no connection.
	 * 
	 * @param string
	 *            the error body or message
	 */
	public void loadDeafalt(String string);
}
