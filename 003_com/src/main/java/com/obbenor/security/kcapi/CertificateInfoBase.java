package com.obbenor.security.kcapi;

import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiFunction;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * A certificate of the node's certificate stores (see CertificateStore), under its object id,
 * which is also its name. Its status (0 valid, 1 revoked, 2 held) and its verify-on-use checks
 * (e.g. "validity") are kept in the "kcapi" properties set as kcapi.&lt;kind&gt;.&lt;name&gt;.status
 * and .verifyOnUse.
 */
public class CertificateInfoBase {

	private String objectID;
	private Certificate certificate;
	/** The store the certificate is in (CertificateStore.CA or TRUSTED), null for a bare certificate. */
	private final String kind;
	private String verifyOnUse;
	private String userName;

	protected CertificateInfoBase(String objectID, Certificate certificate, String kind) {
		this.objectID = objectID;
		this.certificate = certificate;
		this.kind = kind;
		Properties props = kind == null || objectID == null ? null : Manager.getProperties("kcapi");
		verifyOnUse = props == null ? null : props.getProperty("kcapi." + kind + "." + objectID + ".verifyOnUse");
	}

	public CertificateInfoBase() {
		this(null, null, null);
	}

	public void getCertificateInfoFromRawCert(Certificate certificate) {
		this.certificate = certificate;
	}

	/** The certificates of a DER or PEM blob, in their order. */
	public static LinkedList parseCertificateBlob(byte[] blob) throws Exception {
		return new LinkedList(CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(blob)));
	}

	public void setName(String name) {
		objectID = name;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVerifyOnUse() {
		return verifyOnUse;
	}

	public void setVerifyOnUse(String verifyOnUse) {
		this.verifyOnUse = verifyOnUse;
	}

	/** 0 valid, 1 revoked, 2 held, as the store's properties give it (0 when none is given). */
	public int getStatus() {
		return status(kind, objectID);
	}

	static int status(String kind, String name) {
		Properties props = kind == null || name == null ? null : Manager.getProperties("kcapi");
		String status = props == null ? null : props.getProperty("kcapi." + kind + "." + name + ".status");
		return status == null ? 0 : Integer.parseInt(status.trim());
	}

	public Date getNotAfter() {
		return ((X509Certificate) certificate).getNotAfter();
	}

	/** Whether today lies between the certificate's notBefore and notAfter. */
	public boolean isDateValid() {
		Date now = new Date();
		X509Certificate x509 = (X509Certificate) certificate;
		return !now.before(x509.getNotBefore()) && !now.after(x509.getNotAfter());
	}

	public BigInteger getIssuerSerial() {
		return ((X509Certificate) certificate).getSerialNumber();
	}

	public String getIssuerRDN() {
		return ((X509Certificate) certificate).getIssuerX500Principal().getName();
	}

	public String getNormalizedIssuerRDN() {
		return normalize(((X509Certificate) certificate).getIssuerX500Principal());
	}

	/** The subject's attributes by their long names (Organization, CommonName, ...). */
	public ParsedDN getParsedSubjectData() throws Exception {
		return new ParsedDN(((X509Certificate) certificate).getSubjectX500Principal().getName());
	}

	/** Adds the certificate under its name to the store that the table names (TRUSTED_CERT_INFO or CA_CERT_INFO). */
	public void addToLocalUserDBTable(String table, String column, Connection conn) throws Exception {
		String kind = kindOfTable(table);
		KeyStore store = CertificateStore.load(kind);
		store.setCertificateEntry(objectID, certificate);
		save(kind, store);
	}

	/** Removes the certificate of that id from the store that the table names. */
	public static void deleteFromLocalDB(String objectID, Connection conn, Object a, Object b, Object c, Object d, String table,
			String column) throws SQLException {
		String kind = kindOfTable(table);
		try {
			KeyStore store = CertificateStore.load(kind);
			store.deleteEntry(objectID);
			save(kind, store);
		} catch (Exception e) {
			throw new SQLException("Cannot delete " + objectID + " from the " + kind + " certificate store", e);
		}
	}

	/** The stores are files, not tables: there is no transaction connection to give. */
	public static Connection getDBTransConnection() throws SQLException {
		return null;
	}

	public static void freeDBTransConnection(Connection conn) {
	}

	private static String kindOfTable(String table) {
		return table.toUpperCase().startsWith("CA") ? CertificateStore.CA : CertificateStore.TRUSTED;
	}

	private static void save(String kind, KeyStore store) throws Exception {
		OutputStream out = new FileOutputStream(Manager.getProperties("kcapi").getProperty("kcapi." + kind + ".file"));
		try {
			store.store(out, CertificateStore.password(kind));
		} finally {
			out.close();
		}
	}

	/** The attributes of a distinguished name by their long names. */
	public static class ParsedDN {
		private static final String[][] NAMES = { { "CN", "CommonName" }, { "O", "Organization" }, { "OU", "OrganizationalUnit" },
				{ "C", "Country" }, { "L", "Locality" }, { "ST", "State" } };
		private final Map<String, Object> values = new HashMap<String, Object>();

		ParsedDN(String dn) throws Exception {
			for (Rdn rdn : new LdapName(dn).getRdns()) {
				for (String[] name : NAMES) {
					if (name[0].equalsIgnoreCase(rdn.getType())) {
						values.put(name[1], rdn.getValue().toString());
					}
				}
			}
		}

		public Object getValue(String name) {
			return values.get(name);
		}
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
	public static String getNormalizedDNInfo(byte[] encoded, int subject) throws CertificateParsingException {
		X509Certificate x509;
		try {
			x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
		} catch (CertificateException e) {
			throw new CertificateParsingException(e);
		}
		return normalize(subject == 1 ? x509.getSubjectX500Principal() : x509.getIssuerX500Principal());
	}

	/** The normalized form of a distinguished name given as text, null when it is no name. */
	public static String getNormalizedDNInfo(String dn) {
		try {
			return dn == null ? null : normalize(new X500Principal(dn));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The certificates of the store of that kind that match (see matches), made into infos. */
	static LinkedList infos(String kind, String issuerRDN, String subjectRDN, BigInteger[] serials,
			BiFunction<String, Certificate, CertificateInfoBase> make) throws Exception {
		LinkedList list = new LinkedList();
		KeyStore store = CertificateStore.load(kind);
		for (String alias : Collections.list(store.aliases())) {
			if (matches(store.getCertificate(alias), issuerRDN, subjectRDN, serials)) {
				list.add(make.apply(alias, store.getCertificate(alias)));
			}
		}
		return list;
	}

	/** The certificates of a blob made into infos, each named by its subject. */
	static LinkedList infos(byte[] blob, BiFunction<String, Certificate, CertificateInfoBase> make) throws Exception {
		LinkedList list = new LinkedList();
		for (Object cert : parseCertificateBlob(blob)) {
			list.add(make.apply(((X509Certificate) cert).getSubjectX500Principal().getName(), (Certificate) cert));
		}
		return list;
	}

	/** Whether a certificate has that normalized issuer and subject and, when serials are given, one of them. */
	static boolean matches(Certificate cert, String issuerRDN, String subjectRDN, BigInteger[] serials) {
		if (!(cert instanceof X509Certificate)) {
			return false;
		}
		X509Certificate x509 = (X509Certificate) cert;
		if (!normalize(x509.getIssuerX500Principal()).equals(issuerRDN) || !normalize(x509.getSubjectX500Principal()).equals(subjectRDN)) {
			return false;
		}
		if (serials == null) {
			return true;
		}
		for (BigInteger serial : serials) {
			if (x509.getSerialNumber().equals(serial)) {
				return true;
			}
		}
		return false;
	}

	static String normalize(X500Principal name) {
		return name.getName(X500Principal.CANONICAL);
	}
}
