package com.ibm.b2b.identity.info;

/**
 * A privilege: an action of a functional domain on a data domain.
 */
public class PrivilegeInfo {

	private final String functionalDomain;
	private final String functionalAction;
	private final String dataDomain;

	public PrivilegeInfo(String functionalDomain, String functionalAction, String dataDomain) {
		this.functionalDomain = functionalDomain;
		this.functionalAction = functionalAction;
		this.dataDomain = dataDomain;
	}

	public String getFunctionalDomain() {
		return functionalDomain;
	}

	public String getFunctionalAction() {
		return functionalAction;
	}

	public String getDataDomain() {
		return dataDomain;
	}
}
