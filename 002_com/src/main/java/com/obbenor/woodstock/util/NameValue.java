package com.obbenor.woodstock.util;

import java.io.Serializable;

/**
 * A name with its value, as listed in selection lists.
 */
public class NameValue implements Serializable {
	public String name;
	public String value;

	public NameValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String toString() {
		return name + "=" + value;
	}
}
