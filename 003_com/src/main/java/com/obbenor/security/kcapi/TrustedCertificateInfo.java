package com.obbenor.security.kcapi;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.LinkedList;

/**
 * A certificate the node trusts, read from the node's certificate store (see CertificateStore).
 */
public class TrustedCertificateInfo extends CertificateInfoBase {

	/** Loads the certificate stored under the object id. */
	public TrustedCertificateInfo(String objectID) throws Exception {
		this(objectID, CertificateStore.load(CertificateStore.TRUSTED).getCertificate(objectID));
		if (getRawCertificate() == null) {
			throw new IllegalArgumentException("No certificate " + objectID);
		}
	}

	private TrustedCertificateInfo(String objectID, Certificate certificate) {
		super(objectID, certificate);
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
}
