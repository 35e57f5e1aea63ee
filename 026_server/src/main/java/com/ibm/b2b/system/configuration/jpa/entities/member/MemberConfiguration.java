package com.ibm.b2b.system.configuration.jpa.entities.member;

/**
 * One member of the system: its id and its name.
 */
public class MemberConfiguration {

	private String memberId;
	private String memberName;

	public MemberConfiguration(String memberId, String memberName) {
		this.memberId = memberId;
		this.memberName = memberName;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMemberName() {
		return memberName;
	}
}
