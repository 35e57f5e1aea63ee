/*
 * Extends the base keystore entry with a private key held as an EncryptedPasswordType, its
 * algorithm, an optional certificate chain as raw bytes and a list of errors. JAXB fills and
 * writes these fields directly, in the order Key, Algorithm, CertificateChain, CertificateFailure.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.keystore;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes.ErrorBodyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication.EncryptedPasswordType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrivateKeyEntry", propOrder = { "key", "algorithm", "certificateChain", "certificateFailure" })
public class PrivateKeyEntry extends KeyStoreEntry {

	@XmlElement(name = "Key", required = true)
	protected EncryptedPasswordType key;
	@XmlElement(name = "Algorithm", required = true)
	protected PrivateKeyAlgorithm algorithm;
	// Optional, so a null chain is left out of the XML.
	@XmlElement(name = "CertificateChain")
	protected byte[] certificateChain;
	@XmlElement(name = "CertificateFailure")
	protected List<ErrorBodyType> certificateFailure;

	public EncryptedPasswordType getKey() {
		return key;
	}

	public void setKey(EncryptedPasswordType value) {
		this.key = value;
	}

	public PrivateKeyAlgorithm getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(PrivateKeyAlgorithm value) {
		this.algorithm = value;
	}

	public byte[] getCertificateChain() {
		return certificateChain;
	}

	public void setCertificateChain(byte[] value) {
		this.certificateChain = value;
	}

	// Creates the list on the first call and returns the live list. There is no setter, so callers
	// add errors to this list directly, and an empty list writes no elements.
	public List<ErrorBodyType> getCertificateFailure() {
		if (certificateFailure == null) {
			certificateFailure = new ArrayList<ErrorBodyType>();
		}
		return this.certificateFailure;
	}

}
