/*
 * Request body for adding a secret key under an alias. It carries the key as an
 * EncryptedPasswordType, an optional key password and a KeyAlgorithm.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication.EncryptedPasswordType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddSecretKeyRequestBodyType", propOrder = { "alias", "key", "keyPassword", "algorithm" })
public class AddSecretKeyRequestBodyType {

	@XmlElement(name = "Alias", required = true)
	protected String alias;
	// The key is carried as an EncryptedPasswordType from the authentication package, not as raw
	// bytes.
	@XmlElement(name = "Key", required = true)
	protected EncryptedPasswordType key;
	// Optional and a plain String, so it may be null; only Alias, Key and Algorithm are marked
	// required.
	@XmlElement(name = "KeyPassword")
	protected String keyPassword;
	@XmlElement(name = "Algorithm", required = true)
	protected KeyAlgorithm algorithm;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String value) {
		this.alias = value;
	}

	public EncryptedPasswordType getKey() {
		return key;
	}

	public void setKey(EncryptedPasswordType value) {
		this.key = value;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String value) {
		this.keyPassword = value;
	}

	public KeyAlgorithm getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(KeyAlgorithm value) {
		this.algorithm = value;
	}
}
