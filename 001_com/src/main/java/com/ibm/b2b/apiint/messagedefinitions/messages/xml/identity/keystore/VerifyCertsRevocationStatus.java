/*
 * Wraps a VerifyCertsRevocationStatusBodyType in a root XML element named
 * VerifyCertsRevocationStatus, adding one required Body element to what XMessage provides.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes the type anonymous, so it is declared inline under the root element
 * rather than as a named schema type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "VerifyCertsRevocationStatus")
public class VerifyCertsRevocationStatus extends XMessage {

	@XmlElement(name = "Body", required = true)
	protected VerifyCertsRevocationStatusBodyType body;

	public VerifyCertsRevocationStatusBodyType getBody() {
		return body;
	}

	public void setBody(VerifyCertsRevocationStatusBodyType value) {
		this.body = value;
	}

}
