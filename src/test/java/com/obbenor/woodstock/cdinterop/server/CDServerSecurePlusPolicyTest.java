package com.obbenor.woodstock.cdinterop.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.cdinterop.InvalidParameterException;
import com.obbenor.woodstock.cdinterop.MissingParameterException;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The C:D server's Secure Plus policy as the adapter builds it from its parameters
 * (parseSecurityPolicy) and the server reads it: the adapter's own policy, the netmap entries' from
 * the adapter properties or from the asset tables (sql/cd_netmap.sql on PostgreSQL), the parameter errors,
 * and NIST compliance against the node's certificate stores.
 */
class CDServerSecurePlusPolicyTest {
	private static final String ADAPTER = "CDServerAdapter";

	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/cd_netmap.sql");

	@TempDir
	Path dir;

	@AfterEach
	void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
	}

	private static Properties props(String text) throws Exception {
		Properties p = new Properties();
		p.load(new StringReader(text.replace(';', '\n')));
		return p;
	}

	private static final String SECURE = "SecurePlusOption=SECURE_PLUS_ENABLED;NodeOverride=Y;CACerts=ca1,,ca2;SystemCert=sys;SSLTLS=TLS;"
			+ "ClientAuth=N;CertCommonName=cn;CipherSuites.length=2;CipherSuites.0=TLS_RSA_WITH_AES_256_CBC_SHA256;"
			+ "CipherSuites.1=TLS_RSA_WITH_3DES_EDE_CBC_SHA;";

	@Test
	void adapterAndNetmapEntriesGiveEachNodeItsPolicy() throws Exception {
		CDServerSecurePlusPolicy policy = CDServerSecurePlusPolicy.parseSecurityPolicy(ADAPTER, props(SECURE
				+ "CD|nodeA|SecurePlus=enabled;CD|nodeA|CACerts=caA;CD|nodeA|SystemCert=sysA;CD|nodeA|SSLTLS=TLSv1_2;"
				+ "CD|nodeA|ClientAuth=Yes;CD|nodeA|CipherSuites.length=1;CD|nodeA|CipherSuites.0=TLS_RSA_WITH_AES_128_CBC_SHA256;"
				+ "CD|nodeB|SecurePlus=disabled"));
		assertTrue(policy.isSecurePlusEnabled());
		// below TLS 1.2 the SHA-256 suite gives way to its SHA-1 form; the JSSE name of 3DES starts with SSL_
		assertEquals(List.of("TLS_RSA_WITH_AES_256_CBC_SHA", "SSL_RSA_WITH_3DES_EDE_CBC_SHA"), Arrays.asList(policy.getCipherSuites()));
		assertEquals(List.of("ca1", "ca2"), policy.getCaCertificates());
		assertFalse(policy.isClientAuthRequired());
		assertEquals(List.of("TLS_RSA_WITH_AES_128_CBC_SHA256"), Arrays.asList(policy.getCipherSuites("nodea")));
		assertEquals("TLSv1_2", policy.getSecurityProtocol("NODEA"));
		assertEquals("sysA", policy.getKeyCertificate("nodeA"));
		assertTrue(policy.isClientAuthRequired("nodeA"));
		assertFalse(policy.isSecurePlusEnabled("nodeB"));
		assertEquals("sys", policy.getKeyCertificate("nodeC"));
	}

	@Test
	void missingAndBadParametersAreRefused() throws Exception {
		assertThrows(MissingParameterException.class, () -> CDServerSecurePlusPolicy.parseSecurityPolicy(ADAPTER, props("NodeOverride=N")));
		assertThrows(MissingParameterException.class,
				() -> CDServerSecurePlusPolicy.parseSecurityPolicy(ADAPTER, props(SECURE.replace("CACerts=ca1,,ca2", "CACerts= "))));
		assertThrows(MissingParameterException.class, () -> CDServerSecurePlusPolicy.parseSecurityPolicy(ADAPTER,
				props(SECURE + "CD|nodeA|SecurePlus=enabled;CD|nodeA|CACerts=caA")));
		assertThrows(InvalidParameterException.class,
				() -> CDServerSecurePlusPolicy.parseSecurityPolicy(ADAPTER, props(SECURE.replace("ClientAuth=N", "ClientAuth=maybe"))));
		assertThrows(InvalidParameterException.class,
				() -> CDServerSecurePlusPolicy.parseSecurityPolicy(ADAPTER, props(SECURE.replace("CipherSuites.length=2", "CipherSuites.length=two"))));
		assertThrows(InvalidParameterException.class,
				() -> CDServerSecurePlusPolicy.parseSecurityPolicy(ADAPTER, props(SECURE.replace("3DES_EDE", "IDEA"))));
	}

	@Test
	void netmapFromTheAssetTables() throws Exception {
		Files.writeString(dir.resolve("jdbcService.properties"), "defaultPool=cd\n" + db.pool("cd"));
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk(JDBCService.PROPERTIES, true);
		Connection c = JDBCService.getConnection();
		try (Statement st = c.createStatement()) {
			st.execute("INSERT INTO CD_NETMAP VALUES ('nm1')");
			st.execute("INSERT INTO CD_NETMAP_NODE_XREF VALUES ('nm1', 'n1'), ('nm1', 'n2')");
			st.execute("INSERT INTO CD_NODE VALUES ('n1', 'nodeA', 'enabled', '2'), ('n2', 'nodeB', 'enabled', '1')");
			st.execute("INSERT INTO CD_NODE_SECURE_PARMS VALUES ('n1', '2', 'CACerts.length', '2'), ('n1', '2', 'CACerts.0', 'ca1'), "
					+ "('n1', '2', 'CACerts.1', 'ca2'), ('n1', '2', 'CipherSuites.length', '2'), "
					+ "('n1', '2', 'CipherSuites.0', 'TLS_RSA_WITH_AES_128_CBC_SHA256'), ('n1', '2', 'CipherSuites.1', 'TLS_RSA_WITH_AES_256_CBC_SHA'), "
					+ "('n1', '2', 'SSLTLS', 'TLS'), ('n1', '2', 'ClientAuth', ''), ('n1', '2', 'SystemCert', 'sys'), ('n1', '1', 'SystemCert', 'old'), "
					+ "('n2', '1', 'CipherSuites.length', '2'), ('n2', '1', 'CipherSuites.0', 'TLS_RSA_WITH_AES_128_CBC_SHA'), "
					+ "('n2', '1', 'CipherSuites.1', 'TLS_RSA_WITH_IDEA_CBC_SHA')");
		} finally {
			JDBCService.freeConnection(c);
		}
		CDServerSecurePlusPolicy policy = CDServerSecurePlusPolicy.parseSecurityPolicy(ADAPTER,
				props("SecurePlusOption=OFF;NodeOverride=Y;CDNetmap=nm1"));
		assertFalse(policy.isSecurePlusEnabled());
		assertTrue(policy.isSecurePlusEnabled("nodeA"));
		assertEquals(List.of("TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA"), Arrays.asList(policy.getCipherSuites("nodeA")));
		assertEquals(List.of("ca1", "ca2"), policy.getCaCertificates("nodeA"));
		assertEquals("sys", policy.getKeyCertificate("nodeA"));
		assertTrue(policy.isClientAuthRequired("nodeA"));
		// an unknown suite leaves the node without suites rather than with a part of them
		assertEquals(0, policy.getCipherSuites("nodeB").length);
	}

	private void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
	}

	/** The security mode is read once per class loader, so strict mode gets a loader of its own. */
	@Test
	void nistStrictModeChecksProtocolSuitesAndCertificates() throws Exception {
		keytool("-genkeypair", "-alias", "sys", "-keyalg", "EC", "-dname", "CN=node", "-keystore", "sys.p12", "-storetype", "PKCS12", "-storepass", "secret");
		keytool("-exportcert", "-alias", "sys", "-file", "sys.cer", "-keystore", "sys.p12", "-storepass", "secret");
		keytool("-importcert", "-noprompt", "-alias", "ca1", "-file", "sys.cer", "-keystore", "ca.p12", "-storetype", "PKCS12", "-storepass", "secret");
		Files.writeString(dir.resolve("kcapi.properties"), "kcapi.system.file=" + dir.resolve("sys.p12").toString().replace("\\", "/")
				+ "\nkcapi.system.password=secret\nkcapi.ca.file=" + dir.resolve("ca.p12").toString().replace("\\", "/") + "\nkcapi.ca.password=secret\n");
		Files.writeString(dir.resolve("security.properties"), "SecurityMode=strict\n");
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		URL classes = CDServerSecurePlusPolicy.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader strict = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader())) {
			Class<?> c = strict.loadClass(CDServerSecurePlusPolicy.class.getName());
			String good = "SecurePlusOption=SECURE_PLUS_ENABLED;NodeOverride=N;CACerts=ca1;SystemCert=sys;SSLTLS=TLSv1_2;"
					+ "CipherSuites.length=1;CipherSuites.0=TLS_RSA_WITH_AES_128_CBC_SHA256";
			String[][] cases = { { good, "true" }, { good.replace("TLSv1_2", "TLS"), "false" },
					{ good.replace("AES_128_CBC_SHA256", "RC4_128_SHA"), "false" }, { good.replace("ca1", "ca9"), "false" },
					{ good.replace("sys;", "sys9;"), "false" } };
			for (String[] k : cases) {
				Object policy = c.getMethod("parseSecurityPolicy", String.class, Properties.class).invoke(null, ADAPTER, props(k[0]));
				assertEquals(Boolean.valueOf(k[1]), c.getMethod("isNISTCompliant").invoke(policy), k[0]);
			}
		}
	}
}
