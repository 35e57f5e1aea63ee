package com.obbenor.woodstock.util;

/**
 * A new unique id; its text form is the id.
 */
public class UIDWrapper {
	private final String id = Util.createGUID();

	public String toString() {
		return id;
	}
}
