package com.obbenor.woodstock.profile;

import java.util.Map;

/**
 * How a profile's documents are secured (table SCI_DOC_EXCHANGE, sql/profile.sql): the signing key
 * (SIGNING_KEYCERT_ID, a system key) and certificate (SIGNING_USERCERT_ID, a trusted certificate),
 * the digest it signs with (SIGNING_ALG: md5, sha1, sha256, sha384, sha512; none when empty), the
 * cipher it encrypts with (ENCRYPTION_ALG: 3des, rc2; none when empty) and the digest of the signed
 * receipt it asks for (RECEIPT_SIGNING_ALG; an unsigned receipt when empty).
 */
public class DocExchangeProxy {
	private final Map row;

	DocExchangeProxy(Map row) {
		this.row = row;
	}

	public String getSigningKeycertID() {
		return (String) row.get("SIGNING_KEYCERT_ID");
	}

	public String getSigningUsercertID() {
		return (String) row.get("SIGNING_USERCERT_ID");
	}

	public String getSigningAlg() {
		return (String) row.get("SIGNING_ALG");
	}

	public String getEncryptionAlg() {
		return (String) row.get("ENCRYPTION_ALG");
	}

	public String getReceiptSigningAlg() {
		return (String) row.get("RECEIPT_SIGNING_ALG");
	}
}
