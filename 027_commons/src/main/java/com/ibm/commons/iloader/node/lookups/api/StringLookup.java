package com.ibm.commons.iloader.node.lookups.api;

/**
 * A fixed lookup over arrays of codes and labels. Without labels, the codes are shown.
 */
public class StringLookup implements ILookup {

	private final String[] codes;
	private final String[] labels;

	public StringLookup(String[] codes) {
		this(codes, null);
	}

	public StringLookup(String[] codes, String[] labels) {
		this.codes = codes;
		this.labels = labels != null ? labels : codes;
	}

	public int size() {
		return codes.length;
	}

	public String getCode(int index) {
		return codes[index];
	}

	public String getLabel(int index) {
		return labels[index];
	}
}
