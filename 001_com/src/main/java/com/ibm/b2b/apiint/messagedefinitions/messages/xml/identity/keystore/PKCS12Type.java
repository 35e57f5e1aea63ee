/*
 * Binds a complex XML type to plain fields that JAXB reads and writes directly. It has three
 * required elements, Password, KeyPassword and PKCS12Data, and writes them in that order.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PKCS12Type", propOrder = { "password", "keyPassword", "pkcs12Data" })
public class PKCS12Type {

	@XmlElement(name = "Password", required = true)
	protected String password;
	@XmlElement(name = "KeyPassword", required = true)
	protected String keyPassword;
	@XmlElement(name = "PKCS12Data", required = true)
	protected byte[] pkcs12Data;

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String value) {
		this.keyPassword = value;
	}

	// Returns the stored array itself, so changes to it alter this object. JAXB writes the bytes
	// as base64 text.
	public byte[] getPKCS12Data() {
		return pkcs12Data;
	}

	public void setPKCS12Data(byte[] value) {
		this.pkcs12Data = value;
	}

}
