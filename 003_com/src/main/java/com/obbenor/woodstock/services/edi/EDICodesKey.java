package com.obbenor.woodstock.services.edi;

/** The code lists of one segment of one version of an EDI standard (agency, e.g. "X" for X12). */
public class EDICodesKey {
	private final String agency;
	private final String version;
	private final String segment;

	public EDICodesKey(String agency, String version, String segment) {
		this.agency = agency;
		this.version = version;
		this.segment = segment;
	}

	String getAgency() {
		return agency;
	}

	String getVersion() {
		return version;
	}

	String getSegment() {
		return segment;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EDICodesKey && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return agency + "." + version + "." + segment;
	}
}
