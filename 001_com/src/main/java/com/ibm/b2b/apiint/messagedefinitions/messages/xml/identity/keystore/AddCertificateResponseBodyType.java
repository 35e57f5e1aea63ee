/*
 * Response body for an added certificate, giving its alias, an optional id and an optional
 * validity failure as an ErrorBodyType.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddCertificateResponseBodyType", propOrder = { "id", "alias", "validityFailure" })
public class AddCertificateResponseBodyType {

	// Id and ValidityFailure are optional and may be null; only Alias is marked required.
	@XmlElement(name = "Id")
	protected String id;
	@XmlElement(name = "Alias", required = true)
	protected String alias;
	// Carries the failure as an ErrorBodyType inside this body, next to the alias.
	@XmlElement(name = "ValidityFailure")
	protected ErrorBodyType validityFailure;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public ErrorBodyType getValidityFailure() {
		return validityFailure;
	}

	public void setValidityFailure(ErrorBodyType value) {
		this.validityFailure = value;
	}
}
