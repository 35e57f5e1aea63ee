package com.obbenor.woodstock.services.cdinterop;

/**
 * The names of the C:D server adapter's Secure Plus parameters, and of the same settings in a
 * netmap entry (where a node's parameter is CD|node|name). Cipher suites are stored one a
 * parameter, CipherSuites.0 ... CipherSuites.(n-1), with their count in CipherSuites.length.
 */
public enum CDInteropParameter {
	CDSERVER_SECURE_PLUS_OPTION("SecurePlusOption"),
	CDSERVER_NODE_OVERRIDE("NodeOverride"),
	CDSERVER_CA_KEYCERT("CACerts"),
	CDSERVER_KEYCERT("SystemCert"),
	CDSERVER_SSLTLS_OPTION("SSLTLS"),
	CDSERVER_CLIENT_AUTH_OPTION("ClientAuth"),
	CDSERVER_CERT_COMMON_NAME_OPTION("CertCommonName"),
	CDSERVER_CIPHERS_LENGTH("CipherSuites.length"),
	CDSERVER_CIPHERS("CipherSuites"),
	NETMAP_SUFFIX_SECUREPLUS_ENABLE_DISABLE("SecurePlus"),
	NETMAP_SUFFIX_CA_CERTS("CACerts"),
	NETMAP_SUFFIX_SYSTEM_CERT("SystemCert"),
	NETMAP_SUFFIX_SSL_TLS("SSLTLS"),
	NETMAP_SUFFIX_CLIENT_AUTH("ClientAuth"),
	NETMAP_SUFFIX_COMMON_NAME("CertCommonName"),
	NETMAP_SUFFIX_CIPHERS_LENGTH("CipherSuites.length"),
	NETMAP_SUFFIX_CIPHERS("CipherSuites"),
	/** Start choices of the adapter: keep (warm) or drop (cold) the restart checkpoints. */
	WARM_START("WARM"),
	COLD_START("COLD");

	private final String value;

	CDInteropParameter(String value) {
		this.value = value;
	}

	/** The parameter's name in the properties. */
	public String getValue() {
		return value;
	}
}
