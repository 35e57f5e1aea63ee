/*
 * Root element for the reply to an add certificate request, wrapping one Body of
 * AddCertificateResponseBodyType.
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
@XmlRootElement(name = "AddCertificateResponse")
public class AddCertificateResponse extends XMessage {

	// Not marked required, unlike the request body, so a response may carry no Body and getBody
	// then returns null.
	@XmlElement(name = "Body")
	protected AddCertificateResponseBodyType body;

	public AddCertificateResponseBodyType getBody() {
		return body;
	}

	public void setBody(AddCertificateResponseBodyType value) {
		this.body = value;
	}
}
