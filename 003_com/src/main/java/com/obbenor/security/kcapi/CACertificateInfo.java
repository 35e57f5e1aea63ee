package com.obbenor.security.kcapi;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A certificate authority's certificate, read from the node's certificate store (see CertificateStore).
 */
public class CACertificateInfo extends CertificateInfoBase {

	/** Loads the certificate stored under the object id. */
	public CACertificateInfo(String objectID) throws Exception {
		this(objectID, CertificateStore.load(CertificateStore.CA).getCertificate(objectID));
		if (getRawCertificate() == null) {
			throw new IllegalArgumentException("No certificate " + objectID);
		}
	}

	/** The certificate stored under the object id. */
	public static CACertificateInfo getInstance(String objectID) throws Exception {
		return new CACertificateInfo(objectID);
	}

	private CACertificateInfo(String objectID, Certificate certificate) {
		super(objectID, certificate, CertificateStore.CA);
	}

	/** The object id and name of every certificate in the store; the certificates themselves are loaded by id. */
	public static LinkedList listIdAndName() throws Exception {
		LinkedList list = new LinkedList();
		KeyStore store = CertificateStore.load(CertificateStore.CA);
		for (String alias : Collections.list(store.aliases())) {
			if (store.isCertificateEntry(alias)) {
				list.add(new CACertificateInfo(alias, null));
			}
		}
		return list;
	}

	/** A condition of listWhere: COLUMN = 'value', quotes in the value doubled. */
	private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*=\\s*'((?:[^']|'')*)'\\s*");

	/**
	 * The certificates of the store that meet the condition (all of them when it is null), ordered
	 * by name when orderBy names NAME. A condition compares one column, NAME, NORM_SUBJ_RDN or
	 * NORM_ISSUER_RDN, with a quoted value. No caller passes the second argument; it is ignored.
	 */
	public static LinkedList listWhere(String where, String unused, String orderBy) throws Exception {
		String column = null;
		String value = null;
		if (where != null) {
			Matcher m = CONDITION.matcher(where);
			if (!m.matches()) {
				throw new IllegalArgumentException("Unsupported condition: " + where);
			}
			column = m.group(1).toUpperCase();
			value = m.group(2).replace("''", "'");
		}
		LinkedList list = new LinkedList();
		KeyStore store = CertificateStore.load(CertificateStore.CA);
		for (String alias : Collections.list(store.aliases())) {
			Certificate cert = store.getCertificate(alias);
			if (store.isCertificateEntry(alias) && (column == null || value.equals(column(column, alias, cert)))) {
				list.add(new CACertificateInfo(alias, cert));
			}
		}
		if (orderBy != null && orderBy.trim().toUpperCase().startsWith("NAME")) {
			Comparator<CACertificateInfo> byName = Comparator.comparing(CACertificateInfo::getName);
			list.sort(orderBy.trim().toUpperCase().endsWith("DESC") ? byName.reversed() : byName);
		}
		return list;
	}

	private static String column(String column, String alias, Certificate cert) {
		if (column.equals("NAME")) {
			return alias;
		}
		if (!(cert instanceof X509Certificate)) {
			return null;
		}
		if (column.equals("NORM_SUBJ_RDN")) {
			return normalize(((X509Certificate) cert).getSubjectX500Principal());
		}
		if (column.equals("NORM_ISSUER_RDN")) {
			return normalize(((X509Certificate) cert).getIssuerX500Principal());
		}
		throw new IllegalArgumentException("Unknown column " + column);
	}

	/**
	 * The certificates of the store with that normalized issuer and subject and, when serials are
	 * given, one of those serials.
	 */
	public static LinkedList getCertificateInfos(String issuerRDN, String subjectRDN, BigInteger[] serials) throws Exception {
		return infos(CertificateStore.CA, issuerRDN, subjectRDN, serials, CACertificateInfo::new);
	}

	/** The certificates of a DER or PEM blob, each named by its subject until it is given a name. */
	public static LinkedList parseCertificateBlob(byte[] blob) throws Exception {
		return infos(blob, CACertificateInfo::new);
	}
}
