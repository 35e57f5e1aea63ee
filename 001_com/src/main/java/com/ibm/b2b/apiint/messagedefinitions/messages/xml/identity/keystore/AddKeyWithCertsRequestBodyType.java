/*
 * Request body that names an alias and supplies the key material through two optional elements,
 * PKCS12 and KeyAndCertificateChain.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddKeyWithCertsRequestBodyType", propOrder = { "alias", "pkcs12", "keyAndCertificateChain" })
public class AddKeyWithCertsRequestBodyType {

	@XmlElement(name = "Alias", required = true)
	protected String alias;
	// Both this element and KeyAndCertificateChain are optional, and nothing in this class checks
	// that either one is set.
	@XmlElement(name = "PKCS12")
	protected PKCS12Type pkcs12;
	@XmlElement(name = "KeyAndCertificateChain")
	protected KeyAndCertificateChainType keyAndCertificateChain;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	// The accessors use upper-case PKCS12 while the field is pkcs12. With field access, the
	// element name comes from the annotation, not from these methods.
	public PKCS12Type getPKCS12() {
		return pkcs12;
	}

	public void setPKCS12(PKCS12Type value) {
		this.pkcs12 = value;
	}

	public KeyAndCertificateChainType getKeyAndCertificateChain() {
		return keyAndCertificateChain;
	}

	public void setKeyAndCertificateChain(KeyAndCertificateChainType value) {
		this.keyAndCertificateChain = value;
	}
}
