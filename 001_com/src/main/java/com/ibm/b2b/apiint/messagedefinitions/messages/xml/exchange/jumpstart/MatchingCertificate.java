/*
 * Pairs an alias string with a certificate resource, written to XML as alias and then certificate
 * through the bound fields. Both are marked required, yet the setters accept null and do no
 * checks.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.jumpstart;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchingCertificate", propOrder = { "alias", "certificate" })
public class MatchingCertificate {

	@XmlElement(required = true)
	protected String alias;
	@XmlElement(required = true)
	protected Resource certificate;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public Resource getCertificate() {
		return certificate;
	}

	public void setCertificate(Resource value) {
		this.certificate = value;
	}
}
