package com.obbenor.woodstock.packager.dataflow.dt;

/** A message header line "name: value", written as given. */
public class RFC822Header {
	private final String name;
	private final String value;

	public RFC822Header(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	public String toString() {
		return name + ": " + value;
	}
}
