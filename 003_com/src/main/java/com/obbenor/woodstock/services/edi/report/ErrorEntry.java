package com.obbenor.woodstock.services.edi.report;

/** One compliance error: its code and what it says. */
public class ErrorEntry {
	private final String code;
	private final String description;

	public ErrorEntry(String code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString() {
		return code + ": " + description;
	}
}
