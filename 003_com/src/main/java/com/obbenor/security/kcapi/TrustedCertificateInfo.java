package com.obbenor.security.kcapi;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.LinkedList;

/**
 * A certificate the node trusts, read from the node's certificate store (see CertificateStore).
 */
public class TrustedCertificateInfo {

	private final String objectID;
	private final Certificate certificate;

	/** Loads the certificate stored under the object id. */
	public TrustedCertificateInfo(String objectID) throws Exception {
		this(objectID, CertificateStore.load(CertificateStore.TRUSTED).getCertificate(objectID));
		if (certificate == null) {
			throw new IllegalArgumentException("No certificate " + objectID);
		}
	}

	private TrustedCertificateInfo(String objectID, Certificate certificate) {
		this.objectID = objectID;
		this.certificate = certificate;
	}

	/** The object id and name of every certificate in the store; the certificates themselves are loaded by id. */
	public static LinkedList listIdAndName() throws Exception {
		LinkedList list = new LinkedList();
		KeyStore store = CertificateStore.load(CertificateStore.TRUSTED);
		for (String alias : Collections.list(store.aliases())) {
			if (store.isCertificateEntry(alias)) {
				list.add(new TrustedCertificateInfo(alias, null));
			}
		}
		return list;
	}

	public String getObjectID() {
		return objectID;
	}

	public String getName() {
		return objectID;
	}

	public Certificate getRawCertificate() {
		return certificate;
	}
}
