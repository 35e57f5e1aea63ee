package com.obbenor.security.kcapi;

import com.obbenor.woodstock.util.frame.log.Logger;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.sql.Connection;

/**
 * A system key: a private key with its certificate chain, read from the node's certificate store
 * (see CertificateStore).
 */
public class PrivateKeyInfo {

	private final String name;
	private final PrivateKey privateKey;
	private final Certificate[] certificates;

	private PrivateKeyInfo(String name, PrivateKey privateKey, Certificate[] certificates) {
		this.name = name;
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
			return new PrivateKeyInfo(name, (PrivateKey) store.getKey(name, CertificateStore.password(CertificateStore.SYSTEM)),
					store.getCertificateChain(name));
		} catch (Exception e) {
			return null;
		}
	}

	/** The name of the key in the store, which is also its id. */
	public String getName() {
		return name;
	}

	/** Whether the key's certificate meets NIST SP 800-131A (see CertificateInfoBase). */
	public boolean isNISTCompliant() {
		return CertificateInfoBase.isNISTCompliant(getCertificate());
	}

	/** As the node's security mode rules (see CertificateInfoBase). */
	public boolean isNISTCompliant(Logger log) {
		return CertificateInfoBase.isNISTCompliant(getCertificate(), "system key", log);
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
