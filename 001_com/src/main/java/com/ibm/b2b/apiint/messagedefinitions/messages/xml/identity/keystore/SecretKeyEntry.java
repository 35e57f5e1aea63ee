/*
 * Extends the base keystore entry with a secret key held as an EncryptedPasswordType, its
 * SecretKeyAlgorithm and a string Id. Each is a required element, written in the order Key,
 * Algorithm, Id.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication.EncryptedPasswordType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecretKeyEntry", propOrder = { "key", "algorithm", "id" })
public class SecretKeyEntry extends KeyStoreEntry {

	@XmlElement(name = "Key", required = true)
	protected EncryptedPasswordType key;
	@XmlElement(name = "Algorithm", required = true)
	protected SecretKeyAlgorithm algorithm;
	@XmlElement(name = "Id", required = true)
	protected String id;

	public EncryptedPasswordType getKey() {
		return key;
	}

	public void setKey(EncryptedPasswordType value) {
		this.key = value;
	}

	public SecretKeyAlgorithm getAlgorithm() {
		return algorithm;
	}

	// The XML text comes from the enum's value, so DE_SEDE is written as DESede and AES as AES.
	public void setAlgorithm(SecretKeyAlgorithm value) {
		this.algorithm = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

}
