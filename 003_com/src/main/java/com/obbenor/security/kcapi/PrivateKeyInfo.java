package com.obbenor.security.kcapi;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Properties;

/**
 * A system key: a private key with its certificate chain, read from the node's certificate store
 * (see CertificateStore), with its status and verify-on-use checks as for certificates (see
 * CertificateInfoBase).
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

	/** Every system key of the store. */
	public static LinkedList getInstances(Connection conn) throws SQLException {
		return getInstances(null, null, null);
	}

	/**
	 * The system keys whose certificate has that normalized issuer and subject (any when both are
	 * null) and, when serials are given, one of those serials.
	 */
	public static LinkedList getInstances(String issuerRDN, String subjectRDN, BigInteger[] serials) throws SQLException {
		LinkedList list = new LinkedList();
		try {
			KeyStore store = CertificateStore.load(CertificateStore.SYSTEM);
			for (String alias : Collections.list(store.aliases())) {
				if (store.isKeyEntry(alias) && (issuerRDN == null && subjectRDN == null
						|| CertificateInfoBase.matches(store.getCertificate(alias), issuerRDN, subjectRDN, serials))) {
					list.add(new PrivateKeyInfo(alias, (PrivateKey) store.getKey(alias, CertificateStore.password(CertificateStore.SYSTEM)),
							store.getCertificateChain(alias)));
				}
			}
		} catch (Exception e) {
			throw new SQLException("The system key store cannot be read", e);
		}
		return list;
	}

	private X509Certificate x509() {
		return certificates == null || certificates.length == 0 ? null : (X509Certificate) certificates[0];
	}

	public Date getKeyNotBefore() {
		return x509().getNotBefore();
	}

	public Date getNotAfter() {
		return x509().getNotAfter();
	}

	/** 0 valid, 1 revoked, 2 held (see CertificateInfoBase). */
	public int getStatus() {
		return CertificateInfoBase.status(CertificateStore.SYSTEM, name);
	}

	public String getVerifyOnUse() {
		Properties props = Manager.getProperties("kcapi");
		return props == null ? null : props.getProperty("kcapi." + CertificateStore.SYSTEM + "." + name + ".verifyOnUse");
	}

	public BigInteger getCertIssuerSerial() {
		return x509().getSerialNumber();
	}

	public boolean[] getKeyUsageBits() {
		return x509().getKeyUsage();
	}

	public String getNormalizedIssuerRDN() {
		return CertificateInfoBase.normalize(x509().getIssuerX500Principal());
	}

	public String getNormalizedSubjectRDN() {
		return CertificateInfoBase.normalize(x509().getSubjectX500Principal());
	}

	/** The name of the key in the store, which is also its id. */
	public String getName() {
		return name;
	}

	public String getObjectID() {
		return name;
	}

	/** The system key of that id, or null when there is none or the store cannot be read. */
	public static PrivateKeyInfo getInstance(String objectID) {
		return getInstanceByName(null, objectID);
	}

	/** Whether the key's certificate meets NIST SP 800-131A (see CertificateInfoBase). */
	public boolean isNISTCompliant() {
		return CertificateInfoBase.isNISTCompliant(x509());
	}

	/** As the node's security mode rules (see CertificateInfoBase). */
	public boolean isNISTCompliant(Logger log) {
		return CertificateInfoBase.isNISTCompliant(x509(), "system key", log);
	}

	/** The key, refused as its certificate is (see getCertificate). */
	public PrivateKey getPrivateKey() throws CertificateException, CertificateHeldException, CertificateRevokedException,
			IssuerNotFoundException {
		getCertificate();
		return privateKey;
	}

	/**
	 * The key's certificate, refused when it is revoked or held and, as its verify-on-use says,
	 * when it is out of its validity dates ("validity") or its issuer is not in the CA store
	 * ("authchain").
	 */
	public Certificate getCertificate() throws CertificateException, CertificateHeldException, CertificateRevokedException,
			IssuerNotFoundException {
		X509Certificate cert = x509();
		if (getStatus() == 1) {
			throw new CertificateRevokedException("The certificate of key " + name + " is revoked");
		}
		if (getStatus() == 2) {
			throw new CertificateHeldException("The certificate of key " + name + " is on hold");
		}
		String verify = getVerifyOnUse();
		if (verify != null && verify.indexOf("validity") >= 0) {
			cert.checkValidity();
		}
		try {
			if (verify != null && verify.indexOf("authchain") >= 0 && CACertificateInfo
					.listWhere("NORM_SUBJ_RDN='" + getNormalizedIssuerRDN().replace("'", "''") + "'", null, null).isEmpty()) {
				throw new IssuerNotFoundException("The issuer of key " + name + " is not in the CA store");
			}
		} catch (IssuerNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new CertificateException(e);
		}
		return cert;
	}

	public Certificate[] getCertificates() {
		return certificates;
	}
}
