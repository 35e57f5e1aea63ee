package com.obbenor.woodstock.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.external.server.ServerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 030's install mains, each in its own JVM as its README line starts it. */
class InstallTest {
	@TempDir
	Path dir;

	String out;

	/** Runs the main with classPathFirst ahead of the test's class path, in dir; returns its exit code and keeps what it printed in out. */
	int run(String classPathFirst, String mainClass, String... args) throws Exception {
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				classPathFirst == null ? cp : classPathFirst + File.pathSeparator + cp, mainClass));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return p.waitFor();
	}

	@Test
	void jdkValidatorChecksThisJdkAgainstTheMatrix() throws Exception {
		String runtime = System.getProperty("java.runtime.version");
		String thisJdk = runtime.split("[-+]")[0] + "-" + System.getProperty("java.specification.version");
		Files.write(dir.resolve("ok.properties"), ("minJDKVersionCheck=IBM-1.8-SR5," + thisJdk + "-SR0\n").getBytes());
		Files.write(dir.resolve("sr.properties"), ("minJDKVersionCheck=" + thisJdk + "-SR1\n").getBytes());
		String validator = "com.obbenor.woodstock.install.antinstaller.validate.JDKValidator";

		assertEquals(0, run(null, validator, "ok.properties"), out);
		assertTrue(out.contains("JDK Vendor doesn't match IBM-1.8-SR5. Going for next supported combination."), out);
		assertTrue(out.contains("Your Current JVM is supported."), out);
		assertEquals(1, run(null, validator, "sr.properties"), out);
		assertTrue(out.contains("JDK minor version is not supported."), out);
		assertEquals(1, run(null, validator, "none.properties"), out);
		assertTrue(out.contains("InstallException: [JDKValidator] Unable to retreive matrix.properties from: none.properties"), out);
	}

	/** Where the build put the install jars: beside the test classes. */
	static Path built(String name) throws Exception {
		return Path.of(InstallTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling(name);
	}

	@Test
	void dmzPsInstallSilentWritesSettingsAndScriptsAndTheServerStarts() throws Exception {
		Path ps = dir.resolve("ps");
		try (ServerSocket central = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Files.write(dir.resolve("silent.txt"), ("INSTALL_DIR=" + ps + "\nREVERSE_CONNECT=true\nPS_PORT=0\nPS_SECURE_IF=127.0.0.1\n"
					+ "PS_EXTERNAL_IF=*\nMAX_JVM_HEAP=384\nREMOTE_PORT=" + central.getLocalPort() + "\nREMOTE_ADDR=127.0.0.1\n").getBytes());

			run(built("ps_install.jar").toString(), "com.obbenor.woodstock.install.DMZPSInstall", "-f", "silent.txt");
			assertTrue(out.contains("Installation of the Perimeter Server is finished."), out);
			ServerSettings settings = new ServerSettings();
			settings.load(ps.resolve("remote_perimeter.properties").toFile());
			assertTrue(settings.isReverseConnect());
			assertEquals(central.getLocalPort(), settings.getRemotePort());
			assertEquals("127.0.0.1", settings.getSecureIF());
			String startup = new String(Files.readAllBytes(ps.resolve("startupPs.sh")));
			assertTrue(startup.contains("cd " + ps + "\n"), startup);
			assertTrue(startup.contains("-Xmx384m"), startup);
			assertTrue(startup.contains("-classpath " + ps + "/lib/concurrent.jar:" + ps + "/lib/perimeter.jar:" + ps + "/lib/log4j.jar com.obbenor.perimeter.external.server.Shell"), startup);
			assertTrue(ps.resolve("stopPs.sh").toFile().canExecute());
			assertTrue(new String(Files.readAllBytes(ps.resolve("restricted.policy"))).contains("\"127.0.0.1:" + central.getLocalPort() + "\", \"connect\""));

			// The installed server runs from the installed jars alone and connects out to the central server.
			assertEquals(0, new ProcessBuilder(ps.resolve("startupPs.sh").toString()).start().waitFor());
			try {
				central.setSoTimeout(30000);
				central.accept().close();
			} finally {
				assertEquals(0, new ProcessBuilder(ps.resolve("stopPs.sh").toString()).start().waitFor());
			}
			assertTrue(new String(Files.readAllBytes(ps.resolve("StartupPS.log"))).contains("External Server started properly"));
		}
	}

	/** Writes a service package of entries given as name, text pairs. */
	Path servicePackage(String name, String... entries) throws Exception {
		Path file = dir.resolve(name);
		try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(file.toFile()))) {
			for (int i = 0; i < entries.length; i += 2) {
				jar.putNextEntry(new ZipEntry(entries[i]));
				jar.write(entries[i + 1].getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return file;
	}

	Path sandboxCfg(Path si) throws Exception {
		Files.createDirectories(si.resolve("properties"));
		Files.createDirectories(si.resolve("jar"));
		Path cfg = si.resolve("properties/sandbox.cfg");
		Files.write(cfg, ("INSTALL_DIR=" + si + "\nPROP_DIR=" + si.resolve("properties") + "\nJAR_DIR=" + si.resolve("jar") + "\n").getBytes());
		return cfg;
	}

	@Test
	void servicePreInstallOfAnInterimFix() throws Exception {
		Path si = dir.resolve("si");
		Path cfg = sandboxCfg(si);
		Files.write(si.resolve("jar/old_hotfix.jar"), new byte[0]);
		Files.write(si.resolve("properties/hotfix.properties"), new byte[0]);
		Path pkg = servicePackage("Mailer_ifix2.jar", "newEntriesToSandbox.properties", "MAILER_PORT=2525\n",
				"Mailer/preinstallfiles/bin/mailer.sh", "echo mailer\n", "Mailer/preinstallfiles/properties/mailer.properties.in", "host=&HOST;\n");

		assertEquals(2, run(null, "com.obbenor.woodstock.install.module_loader.ServicePreInstall", "-f", pkg.toString(), "-c", cfg.toString()), out);
		Properties merged = new Properties();
		merged.load(Files.newInputStream(cfg));
		assertEquals("2525", merged.getProperty("MAILER_PORT"));
		assertEquals(si.toString(), merged.getProperty("INSTALL_DIR"));
		assertTrue(Files.exists(si.resolve("installed_data/Mailer_ifix2/Mailer/preinstallfiles/bin/mailer.sh")));
		assertEquals("echo mailer\n", new String(Files.readAllBytes(si.resolve("bin/mailer.sh"))));
		assertTrue(Files.exists(si.resolve("properties/mailer.properties.in")));
		assertTrue(!Files.exists(si.resolve("jar/old_hotfix.jar")) && !Files.exists(si.resolve("properties/hotfix.properties")), out);
	}

	@Test
	void servicePreInstallOfPatchesKeepsTheirOrder() throws Exception {
		Path si = dir.resolve("si");
		Path cfg = sandboxCfg(si);
		Files.write(si.resolve("jar/mailer.jar"), "old".getBytes());
		Path newer = servicePackage("Mailer.jar", "patch.properties", "PATCH_VERSION=1.10\n",
				"preinstallfiles/jar/mailer.jar", "new", "preinstallfiles/jar/mailer-extra.jar", "extra");

		assertEquals(2, run(null, "com.obbenor.woodstock.install.module_loader.ServicePreInstall", "-f", newer.toString(), "-c", cfg.toString()), out);
		assertEquals("new", new String(Files.readAllBytes(si.resolve("jar/mailer.jar"))));
		assertEquals("old", new String(Files.readAllBytes(si.resolve("patches/Mailer/1.10/jar/mailer.jar"))));
		String extra = si.resolve("jar/mailer-extra.jar").toString();
		assertEquals(Arrays.asList(extra), Files.readAllLines(si.resolve("patches/Mailer/1.10/added.list")));
		assertEquals(Arrays.asList("VENDOR_JAR=" + extra), Files.readAllLines(si.resolve("properties/dynamicclasspath.cfg.in")));

		Path older = servicePackage("Mailer.jar", "patch.properties", "PATCH_VERSION=1.2\n", "preinstallfiles/jar/mailer.jar", "older");
		assertEquals(1, run(null, "com.obbenor.woodstock.install.module_loader.ServicePreInstall", "-f", older.toString(), "-c", cfg.toString()), out);
		assertEquals("new", new String(Files.readAllBytes(si.resolve("jar/mailer.jar"))));
	}

	@Test
	void unpackInstallStartsTheInstallerOfTheUnpackedImage() throws Exception {
		Path si = dir.resolve("si");
		Files.write(dir.resolve("silent.txt"), ("INSTALL_DIR=" + si + "\n").getBytes());

		List<String> cmd = Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", built("launcher.jar").toString(),
				"com.obbenor.woodstock.install.UnpackInstall", "-f", "silent.txt", "-verbose");
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		assertTrue(java.util.regex.Pattern.compile("codeSource=" + java.util.regex.Pattern.quote(dir.toFile().getCanonicalPath()) + "/tmp[^/ ]+/platform_core\\.jar installDir=" + java.util.regex.Pattern.quote(si.toString()) + " tempDir=" + java.util.regex.Pattern.quote(si.resolve("tmp").toString()) + " ").matcher(out).find(), out);
		assertTrue(Files.isDirectory(si.resolve("tmp")) && Files.isDirectory(si.resolve("properties")), out);
	}

	@Test
	void unpackInstallOfTheUpdateJarInAFolderWithASpaceUpdatesTheMediaJarBesideIt() throws Exception {
		Path media = Files.createDirectories(dir.resolve("install media"));
		Files.copy(built("launcher.jar"), media.resolve("SI_Install_Update_1.jar"));
		String cfg = new String(Files.readAllBytes(servicePackage("InstallWoodstock.jar", "properties/dynamicclasspath.cfg.in", "VENDOR_JAR=a\n")), StandardCharsets.ISO_8859_1);
		String core = new String(Files.readAllBytes(servicePackage("platform_core_1.jar", "InstallWoodstock.jar", cfg)), StandardCharsets.ISO_8859_1);
		servicePackage("install media/SI_5020_1.jar", "platform_core_1.jar", core);
		Files.write(media.resolve("silent.txt"), ("INSTALL_DIR=" + dir.resolve("si") + "\n").getBytes());

		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "SI_Install_Update_1.jar",
				"com.obbenor.woodstock.install.UnpackInstall", "-f", "silent.txt").directory(media.toFile()).redirectErrorStream(true).start();
		out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		assertTrue(out.contains("Updated " + media.resolve("SI_5020_1.jar")), out);
	}
}
