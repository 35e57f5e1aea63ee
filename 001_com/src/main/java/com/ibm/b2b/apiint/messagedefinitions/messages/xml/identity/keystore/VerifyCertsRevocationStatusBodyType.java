/*
 * Carries the body fields of VerifyCertsRevocationStatus: a CRL URL, a list of certificate ids, a
 * fetch flag, an issuer name and a CRL id, written in that order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerifyCertsRevocationStatusBodyType", propOrder = { "crlUrl", "certIds", "fetchUpdateTimeofCrl", "issuerName", "crlId" })
public class VerifyCertsRevocationStatusBodyType {

	// Without a name attribute, each element takes its field name, so this one is written as
	// crlUrl.
	@XmlElement(required = true)
	protected String crlUrl;
	@XmlElement(required = true)
	protected List<String> certIds;
	// A primitive, so it is false unless set and is always written, never left out.
	protected boolean fetchUpdateTimeofCrl;
	@XmlElement(required = true)
	protected String issuerName;
	@XmlElement(required = true)
	protected String crlId;

	public String getCrlUrl() {
		return crlUrl;
	}

	public void setCrlUrl(String value) {
		this.crlUrl = value;
	}

	// Lazily creates and returns the live list. There is no setter, so callers add ids to it
	// directly.
	public List<String> getCertIds() {
		if (certIds == null) {
			certIds = new ArrayList<String>();
		}
		return this.certIds;
	}

	public boolean isFetchUpdateTimeofCrl() {
		return fetchUpdateTimeofCrl;
	}

	public void setFetchUpdateTimeofCrl(boolean value) {
		this.fetchUpdateTimeofCrl = value;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String value) {
		this.issuerName = value;
	}

	public String getCrlId() {
		return crlId;
	}

	public void setCrlId(String value) {
		this.crlId = value;
	}

}
