package com.obbenor.woodstock.profile;

import java.util.Map;

/**
 * How a profile's messages travel (table SCI_TRANSPORT, sql/profile.sql): the URL (END_POINT) or
 * mail address, the protocols, and the key (KEYCERT_ID, a system key) and certificate (USERCERT_ID,
 * a trusted certificate) that encryption uses.
 */
public class TransportProxy {
	private final Map row;

	TransportProxy(Map row) {
		this.row = row;
	}

	public String getEndPoint() {
		return (String) row.get("END_POINT");
	}

	public String getKeycertID() {
		return (String) row.get("KEYCERT_ID");
	}

	public String getUsercertID() {
		return (String) row.get("USERCERT_ID");
	}

	public String getSendingProtocol() {
		return (String) row.get("SENDING_PROTOCOL");
	}

	public String getReceivingProtocol() {
		return (String) row.get("RECEIVING_PROTOCOL");
	}

	public String getMailBox() {
		return (String) row.get("MAILBOX");
	}

	public String getMailFrom() {
		return (String) row.get("MAIL_FROM");
	}

	public String getMailID() {
		return (String) row.get("MAIL_ID");
	}
}
