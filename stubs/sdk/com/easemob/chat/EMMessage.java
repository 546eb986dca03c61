// Stands in for the Easemob chat SDK (com.easemob.*), which is not served: only what the app uses.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * One chat message: its time and its extra string attributes.
 */
public class EMMessage {

	private long msgTime;
	private final Map<String, String> attributes = new HashMap<String, String>();

	/** The time the message was sent, in milliseconds. */
	public long getMsgTime() {
		return msgTime;
	}

	/** The extra attribute name of the message; throws if the message has none of that name. */
	public String getStringAttribute(String name) throws EaseMobException {
		String value = attributes.get(name);
		if (value == null) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return value;
	}
}
