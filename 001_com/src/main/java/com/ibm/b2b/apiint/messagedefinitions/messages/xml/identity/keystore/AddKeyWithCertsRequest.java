/*
 * Root element for a request to add a key with its certificates, wrapping one required Body of
 * AddKeyWithCertsRequestBodyType.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "AddKeyWithCertsRequest")
public class AddKeyWithCertsRequest extends XMessage {

	// Marked required in the schema, but the field is null until setBody is called.
	@XmlElement(name = "Body", required = true)
	protected AddKeyWithCertsRequestBodyType body;

	public AddKeyWithCertsRequestBodyType getBody() {
		return body;
	}

	public void setBody(AddKeyWithCertsRequestBodyType value) {
		this.body = value;
	}
}
