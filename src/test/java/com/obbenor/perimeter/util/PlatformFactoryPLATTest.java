package com.obbenor.perimeter.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obbenor.perimeter.ssl.ISecurityController;
import com.obbenor.woodstock.util.frame.Manager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The platform factory's security controller names a peer's certificate after the CA store entry
 * (kcapi settings) with the same normalized subject, else the one that issued it.
 */
class PlatformFactoryPLATTest {

	@AfterEach
	void clear() {
		System.clearProperty(Manager.PROPERTIES_DIR);
		Manager.getPropertiesFromDisk("kcapi", true);
	}

	private static void keytool(Path dir, String... args) throws Exception {
		String[] command = new String[args.length + 5];
		command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, command, 1, args.length);
		command[args.length + 1] = "-keystore";
		command[args.length + 2] = dir.resolve("gen.p12").toString();
		command[args.length + 3] = "-storepass";
		command[args.length + 4] = "changeit";
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	private static Certificate read(Path file) throws Exception {
		try (InputStream in = new FileInputStream(file.toFile())) {
			return CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	@Test
	void certificateNamesComeFromTheCAStore(@TempDir Path dir) throws Exception {
		keytool(dir, "-genkeypair", "-alias", "ca", "-keyalg", "EC", "-dname", "CN=Test CA,O=Obb's", "-ext", "bc:c");
		keytool(dir, "-genkeypair", "-alias", "leaf", "-keyalg", "EC", "-dname", "CN=partner.example,O=Obb's");
		keytool(dir, "-certreq", "-alias", "leaf", "-file", dir.resolve("leaf.csr").toString());
		keytool(dir, "-gencert", "-alias", "ca", "-infile", dir.resolve("leaf.csr").toString(),
				"-outfile", dir.resolve("leaf.cer").toString());
		keytool(dir, "-exportcert", "-alias", "ca", "-file", dir.resolve("ca.cer").toString());
		keytool(dir, "-genkeypair", "-alias", "other", "-keyalg", "EC", "-dname", "CN=Other");
		keytool(dir, "-exportcert", "-alias", "other", "-file", dir.resolve("other.cer").toString());

		// PKCS12 keeps aliases in lower case.
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setCertificateEntry("partner ca", read(dir.resolve("ca.cer")));
		try (OutputStream out = new FileOutputStream(dir.resolve("ca.p12").toFile())) {
			store.store(out, "secret".toCharArray());
		}
		Files.writeString(dir.resolve("kcapi.properties"), "kcapi.ca.file=" + dir.resolve("ca.p12").toString().replace("\\", "/")
				+ "\nkcapi.ca.password=secret\n");
		System.setProperty(Manager.PROPERTIES_DIR, dir.toString());
		Manager.getPropertiesFromDisk("kcapi", true);

		ISecurityController controller = new PlatformFactoryPLAT().getSecurityController();
		// By subject (a quote in the DN stays inside the condition), then by issuer, else none.
		assertEquals("partner ca", controller.lookupCertificateNameFromStore(read(dir.resolve("ca.cer"))));
		assertEquals("partner ca", controller.lookupCertificateNameFromStore(read(dir.resolve("leaf.cer"))));
		assertNull(controller.lookupCertificateNameFromStore(read(dir.resolve("other.cer"))));
	}
}
