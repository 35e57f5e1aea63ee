package com.obbenor.security.kcapi;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Properties;

import com.obbenor.woodstock.util.frame.Manager;

/**
 * The node's certificate stores. Each kind of certificate (trusted, CA, system keys) is kept in a
 * key store file named in the properties set "kcapi": kcapi.&lt;kind&gt;.file, .type (default
 * PKCS12) and .password. The alias of an entry is both its object id and its name.
 */
final class CertificateStore {

	static final String TRUSTED = "trusted";
	static final String CA = "ca";
	static final String SYSTEM = "system";

	private CertificateStore() {
	}

	static KeyStore load(String kind) throws Exception {
		Properties props = Manager.getProperties("kcapi");
		String file = props == null ? null : props.getProperty("kcapi." + kind + ".file");
		if (file == null) {
			throw new IllegalStateException("No " + kind + " certificate store is configured (kcapi." + kind + ".file)");
		}
		KeyStore store = KeyStore.getInstance(props.getProperty("kcapi." + kind + ".type", "PKCS12"));
		InputStream in = new FileInputStream(file);
		try {
			store.load(in, password(kind));
		} finally {
			in.close();
		}
		return store;
	}

	static char[] password(String kind) {
		Properties props = Manager.getProperties("kcapi");
		String password = props == null ? null : props.getProperty("kcapi." + kind + ".password");
		return password == null ? null : password.toCharArray();
	}
}
