package com.obbenor.woodstock.services.oftp.security;

import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.kcapi.CertificateInfoBase;
import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.kcapi.TrustedCertificateInfo;

import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * A certificate that an OFTP profile names: a private key, a trusted or a CA certificate of the
 * node's certificate stores, with the subject, issuer and serial it is looked up by. A certificate
 * that is no longer in the stores stands as a placeholder of its type, subject, issuer and serial.
 * Whether it is valid now, and whether the stores hold it more than once with other validity
 * dates, is set by the lookup.
 */
public class GenericCertificate {

	private final OftpCertificateType certificateType;
	private final String subject;
	private final String issuer;
	private final BigInteger serial;
	private final CertificateInfoBase certificateInfo;
	private final PrivateKeyInfo privateKeyInfo;
	private boolean currentlyValid;
	private boolean certOtherDates;
	private boolean pKeyOtherDates;

	private GenericCertificate(OftpCertificateType type, String subject, String issuer, BigInteger serial,
			CertificateInfoBase certificateInfo, PrivateKeyInfo privateKeyInfo) {
		this.certificateType = type;
		this.certificateInfo = certificateInfo;
		this.privateKeyInfo = privateKeyInfo;
		Certificate raw = certificateInfo != null ? certificateInfo.getRawCertificate()
				: privateKeyInfo != null ? certificateOf(privateKeyInfo) : null;
		if (subject == null && raw instanceof X509Certificate) {
			X509Certificate x509 = (X509Certificate) raw;
			subject = x509.getSubjectX500Principal().getName();
			issuer = x509.getIssuerX500Principal().getName();
			serial = x509.getSerialNumber();
		}
		this.subject = subject;
		this.issuer = issuer;
		this.serial = serial;
	}

	/** The certificate of a key as stored, unchecked (PrivateKeyInfo.getCertificate checks it for use). */
	private static Certificate certificateOf(PrivateKeyInfo key) {
		Certificate[] chain = key.getCertificates();
		return chain == null || chain.length == 0 ? null : chain[0];
	}

	private static OftpCertificateType typeOf(CertificateInfoBase info) {
		return info instanceof CACertificateInfo ? OftpCertificateType.CA : OftpCertificateType.TRUSTED;
	}

	/** A system key, by the subject, issuer and serial of its certificate. */
	public GenericCertificate(PrivateKeyInfo privateKeyInfo) {
		this(OftpCertificateType.PRIVATE, null, null, null, null, privateKeyInfo);
	}

	/** A CA or trusted certificate, by its own subject, issuer and serial. */
	public GenericCertificate(CertificateInfoBase certificateInfo) {
		this(typeOf(certificateInfo), null, null, null, certificateInfo, null);
	}

	public GenericCertificate(String subject, String issuer, BigInteger serial, CertificateInfoBase certificateInfo) {
		this(typeOf(certificateInfo), subject, issuer, serial, certificateInfo, null);
	}

	public GenericCertificate(String subject, String issuer, BigInteger serial, CertificateInfoBase certificateInfo,
			boolean certOtherDates) {
		this(subject, issuer, serial, certificateInfo);
		this.certOtherDates = certOtherDates;
	}

	public GenericCertificate(String subject, String issuer, BigInteger serial, PrivateKeyInfo privateKeyInfo) {
		this(OftpCertificateType.PRIVATE, subject, issuer, serial, null, privateKeyInfo);
	}

	public GenericCertificate(String subject, String issuer, BigInteger serial, PrivateKeyInfo privateKeyInfo,
			boolean pKeyOtherDates) {
		this(subject, issuer, serial, privateKeyInfo);
		this.pKeyOtherDates = pKeyOtherDates;
	}

	/** The placeholder of a certificate that is no longer in the stores. */
	public GenericCertificate(OftpCertificateType type, String subject, String issuer, BigInteger serial) {
		this(type, subject, issuer, serial, null, null);
	}

	public OftpCertificateType getCertificateType() {
		return certificateType;
	}

	public boolean isCACertificate() {
		return certificateType == OftpCertificateType.CA;
	}

	public boolean isCertificateIsDeleted() {
		return certificateInfo == null && privateKeyInfo == null;
	}

	/** The name of the certificate or key in its store; null for a deleted one. */
	public String getCertificateName() {
		return certificateInfo != null ? certificateInfo.getName() : privateKeyInfo != null ? privateKeyInfo.getName() : null;
	}

	/** The id of the certificate or key in its store; null for a deleted one. */
	public String getUniqueID() {
		return certificateInfo != null ? certificateInfo.getObjectID() : privateKeyInfo != null ? privateKeyInfo.getName() : null;
	}

	public String getSubject() {
		return subject;
	}

	public String getIssuer() {
		return issuer;
	}

	public BigInteger getSerial() {
		return serial;
	}

	public Certificate getRawCertificate() {
		return certificateInfo != null ? certificateInfo.getRawCertificate() : privateKeyInfo != null ? certificateOf(privateKeyInfo) : null;
	}

	public PrivateKeyInfo getPrivateKeyInfo() {
		return privateKeyInfo;
	}

	public CACertificateInfo getCACertificate() {
		return certificateInfo instanceof CACertificateInfo ? (CACertificateInfo) certificateInfo : null;
	}

	public TrustedCertificateInfo getTrustedCertificate() {
		return certificateInfo instanceof TrustedCertificateInfo ? (TrustedCertificateInfo) certificateInfo : null;
	}

	public boolean isNISTCompliant() {
		return certificateInfo != null ? certificateInfo.isNISTCompliant() : privateKeyInfo != null && privateKeyInfo.isNISTCompliant();
	}

	public boolean isCurrentlyValid() {
		return currentlyValid;
	}

	public void setCurrentlyValid(boolean currentlyValid) {
		this.currentlyValid = currentlyValid;
	}

	public boolean hasCertOtherDates() {
		return certOtherDates;
	}

	public void setCertOtherDates(boolean certOtherDates) {
		this.certOtherDates = certOtherDates;
	}

	public boolean hasPKeyOtherDates() {
		return pKeyOtherDates;
	}

	public void setPKeyOtherDates(boolean pKeyOtherDates) {
		this.pKeyOtherDates = pKeyOtherDates;
	}

	/** The same certificate: of the same type and store id, or, for deleted ones, subject, issuer and serial. */
	public boolean equals(Object other) {
		if (!(other instanceof GenericCertificate)) {
			return false;
		}
		GenericCertificate cert = (GenericCertificate) other;
		return certificateType == cert.certificateType && (getUniqueID() != null ? getUniqueID().equals(cert.getUniqueID())
				: cert.getUniqueID() == null && String.valueOf(subject).equals(String.valueOf(cert.subject))
						&& String.valueOf(issuer).equals(String.valueOf(cert.issuer)) && String.valueOf(serial).equals(String.valueOf(cert.serial)));
	}

	public int hashCode() {
		return getUniqueID() != null ? getUniqueID().hashCode() : String.valueOf(subject).hashCode();
	}
}
