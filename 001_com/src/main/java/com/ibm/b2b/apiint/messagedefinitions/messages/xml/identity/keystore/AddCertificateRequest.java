/*
 * Root element for a request to add a certificate, wrapping one required Body of
 * AddCertificateRequestBodyType on top of the XMessage content.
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
@XmlRootElement(name = "AddCertificateRequest")
public class AddCertificateRequest extends XMessage {

	// Marked required in the schema, but the field is null until setBody is called.
	@XmlElement(name = "Body", required = true)
	protected AddCertificateRequestBodyType body;

	public AddCertificateRequestBodyType getBody() {
		return body;
	}

	public void setBody(AddCertificateRequestBodyType value) {
		this.body = value;
	}
}
