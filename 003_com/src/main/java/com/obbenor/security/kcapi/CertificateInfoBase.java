package com.obbenor.security.kcapi;

import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;

import javax.security.auth.x500.X500Principal;

/**
 * A certificate of the node's certificate stores (see CertificateStore), under its object id,
 * which is also its name.
 */
public abstract class CertificateInfoBase {

	private final String objectID;
	private final Certificate certificate;

	protected CertificateInfoBase(String objectID, Certificate certificate) {
		this.objectID = objectID;
		this.certificate = certificate;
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

	public boolean isNISTCompliant() {
		return isNISTCompliant(certificate);
	}

	/** As the node's security mode rules: with NIST off nothing is checked; a failed check is logged. */
	public boolean isNISTCompliant(Logger log) {
		return isNISTCompliant(certificate, getName(), log);
	}

	static boolean isNISTCompliant(Certificate certificate, String name, Logger log) {
		if (SCISecurityMode.isNistOff()) {
			return true;
		}
		boolean compliant = isNISTCompliant(certificate);
		if (!compliant && log != null) {
			log.logError("Certificate [" + name + "] is not NIST SP800-131a compliant");
		}
		return compliant;
	}

	/**
	 * Whether the certificate meets NIST SP 800-131A: an RSA or DSA key of at least 2048 bits or an
	 * EC key of at least 224 bits, signed with neither MD2, MD5 nor SHA-1.
	 */
	static boolean isNISTCompliant(Certificate certificate) {
		if (!(certificate instanceof X509Certificate)) {
			return false;
		}
		X509Certificate x509 = (X509Certificate) certificate;
		String signature = x509.getSigAlgName().toUpperCase();
		if (signature.startsWith("MD") || signature.startsWith("SHA1")) {
			return false;
		}
		Object key = x509.getPublicKey();
		if (key instanceof RSAKey) {
			return ((RSAKey) key).getModulus().bitLength() >= 2048;
		}
		if (key instanceof DSAKey) {
			return ((DSAKey) key).getParams().getP().bitLength() >= 2048;
		}
		return key instanceof ECKey && ((ECKey) key).getParams().getOrder().bitLength() >= 224;
	}

	/**
	 * The normalized (RFC 2253 canonical) distinguished name of a DER encoded X.509 certificate:
	 * its subject when subject is 1, else its issuer. This is the form the NORM_SUBJ_RDN and
	 * NORM_ISSUER_RDN columns hold.
	 */
	public static String getNormalizedDNInfo(byte[] encoded, int subject) throws Exception {
		X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(encoded));
		return normalize(subject == 1 ? x509.getSubjectX500Principal() : x509.getIssuerX500Principal());
	}

	static String normalize(X500Principal name) {
		return name.getName(X500Principal.CANONICAL);
	}
}
