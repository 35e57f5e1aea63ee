package com.obbenor.security.nist;

import com.obbenor.security.kcapi.CertificateInfoBase;

import java.security.cert.Certificate;

/** The node's checks of certificates against its NIST SP800-131a mode (SCISecurityMode). */
public class SCICrypto {

	/** Refuses a certificate whose key or signature the mode forbids; with NIST off, none. */
	public static void AlgorithmRestrictionCheck(Certificate cert) throws InvalidAlgorithmException {
		CertificateInfoBase info = new CertificateInfoBase();
		info.getCertificateInfoFromRawCert(cert);
		if (!info.isNISTCompliant(null))
			throw new InvalidAlgorithmException("The key or signature algorithm of the certificate is not allowed");
	}
}
