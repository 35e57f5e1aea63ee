package com.obbenor.woodstock.cdinterop.util;

import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.kcapi.PrivateKeyInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedList;

/**
 * Finds the certificates a Secure Plus policy names in the node's certificate stores.
 */
public class DigitalCertificateUtil {

	/** The CA certificate of that name, or null when the store holds none. */
	public static CACertificateInfo lookupCACertificateInfoByName(String name) throws Exception {
		LinkedList list = CACertificateInfo.listWhere("NAME='" + name.replace("'", "''") + "'", null, null);
		return list.isEmpty() ? null : (CACertificateInfo) list.getFirst();
	}

	/**
	 * The system certificate of that name as PEM: its private key (PKCS#8) and certificate chain,
	 * for the local C:D node named; null when the system store holds no such key.
	 */
	public static InputStream getKeyCertificateByName(String name, String localNodeName) throws Exception {
		PrivateKeyInfo key = PrivateKeyInfo.getInstanceByName(null, name);
		if (key == null) {
			return null;
		}
		ByteArrayOutputStream pem = new ByteArrayOutputStream();
		pem(pem, "PRIVATE KEY", key.getPrivateKey().getEncoded());
		for (Certificate c : key.getCertificates()) {
			pem(pem, "CERTIFICATE", c.getEncoded());
		}
		return new ByteArrayInputStream(pem.toByteArray());
	}

	/** The CA certificates of those names as PEM, the names the store does not hold left out. */
	public static ByteArrayInputStream getCACertificates(ArrayList names) throws Exception {
		ByteArrayOutputStream pem = new ByteArrayOutputStream();
		for (Object name : names) {
			CACertificateInfo ca = lookupCACertificateInfoByName((String) name);
			if (ca != null) {
				pem(pem, "CERTIFICATE", ca.getRawCertificate().getEncoded());
			}
		}
		return new ByteArrayInputStream(pem.toByteArray());
	}

	private static void pem(ByteArrayOutputStream out, String type, byte[] der) {
		String text = "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
				+ "\n-----END " + type + "-----\n";
		out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
	}
}
