package com.obbenor.security.kcapi;

import java.math.BigInteger;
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
		super(objectID, certificate, CertificateStore.TRUSTED);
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

	/**
	 * The certificates of the store with that normalized issuer and subject and, when serials are
	 * given, one of those serials.
	 */
	public static LinkedList getCertificateInfos(String issuerRDN, String subjectRDN, BigInteger[] serials) throws Exception {
		return infos(CertificateStore.TRUSTED, issuerRDN, subjectRDN, serials, TrustedCertificateInfo::new);
	}

	/** The certificates of a DER or PEM blob, each named by its subject until it is given a name. */
	public static LinkedList parseCertificateBlob(byte[] blob) throws Exception {
		return infos(blob, TrustedCertificateInfo::new);
	}
}
