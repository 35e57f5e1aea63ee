package com.obbenor.woodstock.cdinterop;

import com.obbenor.security.nist.SCISecurityMode;

/**
 * A cipher suite that Secure Plus may use, under the name the JSSE library gives it. The default
 * list holds every suite a policy may name, its index being the suite's id; the last two, 36 and
 * 37, need TLS 1.2, and 5 and 6 are the same suites with an SHA-1 MAC for older protocols.
 */
public class CipherSuite {

	private static final CipherSuite[] DEFAULT_LIST = list(
			"SSL_RSA_WITH_NULL_MD5", "SSL_RSA_WITH_NULL_SHA", "SSL_RSA_WITH_RC4_128_MD5", "SSL_RSA_WITH_RC4_128_SHA",
			"SSL_RSA_WITH_3DES_EDE_CBC_SHA", "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA",
			"SSL_RSA_WITH_DES_CBC_SHA", "SSL_RSA_EXPORT_WITH_RC4_40_MD5", "SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5",
			"SSL_RSA_EXPORT_WITH_DES40_CBC_SHA", "SSL_DHE_RSA_WITH_DES_CBC_SHA", "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA",
			"SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA", "TLS_DHE_RSA_WITH_AES_128_CBC_SHA", "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
			"SSL_DHE_DSS_WITH_DES_CBC_SHA", "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA", "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA",
			"TLS_DHE_DSS_WITH_AES_128_CBC_SHA", "TLS_DHE_DSS_WITH_AES_256_CBC_SHA", "TLS_ECDHE_RSA_WITH_NULL_SHA",
			"TLS_ECDHE_RSA_WITH_RC4_128_SHA", "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
			"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_NULL_SHA", "TLS_ECDHE_ECDSA_WITH_RC4_128_SHA",
			"TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
			"TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA", "SSL_DH_anon_WITH_RC4_128_MD5", "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA",
			"TLS_DH_anon_WITH_AES_128_CBC_SHA", "TLS_DH_anon_WITH_AES_256_CBC_SHA", "SSL_DH_anon_WITH_DES_CBC_SHA",
			"TLS_RSA_WITH_AES_128_CBC_SHA256", "TLS_RSA_WITH_AES_256_CBC_SHA256");

	private final String libraryName;

	private CipherSuite(String libraryName) {
		this.libraryName = libraryName;
	}

	private static CipherSuite[] list(String... names) {
		CipherSuite[] suites = new CipherSuite[names.length];
		for (int i = 0; i < names.length; i++)
			suites[i] = new CipherSuite(names[i]);
		return suites;
	}

	/** The suite's name in the JSSE library, e.g. TLS_RSA_WITH_AES_128_CBC_SHA. */
	public String getLibraryName() {
		return libraryName;
	}

	/** The id of the suite of that name, with either prefix (TLS_ or SSL_); -1 for an unknown name. */
	public static int getCipherSuiteIdFromDefaultList(String name) {
		return name != null && (name.startsWith("TLS_") || name.startsWith("SSL_")) ? find(name.substring(4)) : -1;
	}

	public static CipherSuite getCipherSuiteFromDefaultList(int id) {
		return DEFAULT_LIST[id];
	}

	/**
	 * The id of the suite of that name without its TLS_/SSL_ prefix among the suites the node's
	 * NIST mode allows; -1 when there is none. With NIST on, suites without encryption or
	 * authentication, export, RC4, single DES and MD5 suites are out.
	 */
	public static int getCipherSuiteId(String name) {
		int id = find(name);
		return id < 0 || SCISecurityMode.isNistOff() || !name.matches(".*(NULL|anon|EXPORT|RC4|WITH_DES_|MD5).*") ? id : -1;
	}

	private static int find(String body) {
		for (int i = 0; i < DEFAULT_LIST.length; i++)
			if (DEFAULT_LIST[i].libraryName.substring(4).equals(body))
				return i;
		return -1;
	}
}
