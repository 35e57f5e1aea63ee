/*
 * Root element for the reply to an add secret key request, wrapping one Body of
 * AddSecretKeyResponseBodyType.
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
@XmlRootElement(name = "AddSecretKeyResponse")
public class AddSecretKeyResponse extends XMessage {

	// Not marked required, so a response may lack a Body and getBody then returns null.
	@XmlElement(name = "Body")
	protected AddSecretKeyResponseBodyType body;

	public AddSecretKeyResponseBodyType getBody() {
		return body;
	}

	public void setBody(AddSecretKeyResponseBodyType value) {
		this.body = value;
	}
}
