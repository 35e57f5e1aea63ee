package com.obbenor.security.kcapi;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.sql.Connection;

/**
 * A system key: a private key with its certificate chain, read from the node's certificate store
 * (see CertificateStore).
 */
public class PrivateKeyInfo {

	private final PrivateKey privateKey;
	private final Certificate[] certificates;

	private PrivateKeyInfo(PrivateKey privateKey, Certificate[] certificates) {
		this.privateKey = privateKey;
		this.certificates = certificates;
	}

	/** The system key of that name, or null when there is none or the store cannot be read. */
	public static PrivateKeyInfo getInstanceByName(Connection conn, String name) {
		try {
			KeyStore store = CertificateStore.load(CertificateStore.SYSTEM);
			if (name == null || !store.isKeyEntry(name)) {
				return null;
			}
			return new PrivateKeyInfo((PrivateKey) store.getKey(name, CertificateStore.password(CertificateStore.SYSTEM)),
					store.getCertificateChain(name));
		} catch (Exception e) {
			return null;
		}
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public Certificate getCertificate() {
		return certificates == null || certificates.length == 0 ? null : certificates[0];
	}

	public Certificate[] getCertificates() {
		return certificates;
	}
}
