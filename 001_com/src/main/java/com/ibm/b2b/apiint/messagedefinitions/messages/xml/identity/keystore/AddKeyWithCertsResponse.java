/*
 * Root element for the reply to an add key with certificates request, wrapping one Body of
 * AddKeyWithCertsResponseBodyType.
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
@XmlRootElement(name = "AddKeyWithCertsResponse")
public class AddKeyWithCertsResponse extends XMessage {

	// Not marked required, so a response may have no Body and getBody then returns null.
	@XmlElement(name = "Body")
	protected AddKeyWithCertsResponseBodyType body;

	public AddKeyWithCertsResponseBodyType getBody() {
		return body;
	}

	public void setBody(AddKeyWithCertsResponseBodyType value) {
		this.body = value;
	}
}
