// Stands in for the Easemob chat SDK (com.easemob.*), which is not served: only what the app uses.
package com.easemob.exceptions;

/**
 * Thrown by the chat SDK when a call fails, e.g. a message attribute that is not there.
 */
public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
