package com.obbenor.woodstock.install.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** At install time the JDK's java.security gets the product's provider list; the original is kept aside. */
class UpdateJavaSecurityTest {
	@TempDir
	Path dir;

	@Test
	void replacesTheProviderListAndKeepsTheRestOfJavaSecurity() throws Exception {
		Path install = Files.createDirectories(dir.resolve("install/properties"));
		Files.write(dir.resolve("matrix.properties"), "os.Linux=supported\n".getBytes());
		Files.write(install.resolve("sandbox.cfg"), ("MATRIX_FILE=" + dir.resolve("matrix.properties") + "\n").getBytes());
		Path security = Files.createDirectories(dir.resolve("jdk/lib/security"));
		Files.write(security.resolve("java.security"),
				"# providers\nsecurity.provider.1=SUN\nsecurity.provider.2=SunRsaSign\nsecurerandom.source=file:/dev/random\n".getBytes());

		boolean done = new UpdateJavaSecurity().updateJavaSecurity(dir.resolve("install").toString(), dir.resolve("jdk").toString());

		assertTrue(done);
		List<String> lines = Files.readAllLines(security.resolve("java.security"));
		assertEquals("# providers", lines.get(0));
		assertEquals("security.provider.1=sun.security.provider.Sun", lines.get(1));
		assertEquals("security.provider.11=com.certicom.jsse.provider.CerticomJSSE", lines.get(11));
		assertEquals("securerandom.source=file:/dev/random", lines.get(12));
		assertEquals(13, lines.size());
		assertTrue(Files.readAllLines(security.resolve("java.security.orig")).contains("security.provider.1=SUN"));
	}
}
