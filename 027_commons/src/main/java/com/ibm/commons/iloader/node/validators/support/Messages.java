package com.ibm.commons.iloader.node.validators.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages that validators add while checking a value.
 */
public class Messages {

	private final List<String> messages = new ArrayList<String>();

	public void add(String message) {
		messages.add(message);
	}

	public String[] getMessages() {
		return messages.toArray(new String[messages.size()]);
	}
}
