/*
 * Response body that echoes the alias and gives an Id. Both are marked required and are written in
 * that order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddKeyWithCertsResponseBodyType", propOrder = { "alias", "id" })
public class AddKeyWithCertsResponseBodyType {

	@XmlElement(name = "Alias", required = true)
	protected String alias;
	// Required here, unlike the optional Id in the certificate response body.
	@XmlElement(name = "Id", required = true)
	protected String id;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}
}
