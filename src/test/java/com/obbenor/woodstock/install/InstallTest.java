package com.obbenor.woodstock.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.perimeter.external.server.ServerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

	@Test
	void dmzPsInstallSilentWritesSettingsAndScripts() throws Exception {
		File installer = dir.resolve("ps_install.jar").toFile();
		try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(installer))) {
			for (String c : new String[] { "DMZPSInstall.class", "DMZPSInstall$ExitException.class" }) {
				jar.putNextEntry(new ZipEntry("com/obbenor/woodstock/install/" + c));
				jar.write(Files.readAllBytes(new File(DMZPSInstall.class.getResource(c).toURI()).toPath()));
			}
			jar.putNextEntry(new ZipEntry("lib/perimeter.jar"));
			jar.write("perimeter".getBytes());
		}
		Path ps = dir.resolve("ps");
		Files.write(dir.resolve("silent.txt"), ("INSTALL_DIR=" + ps + "\nREVERSE_CONNECT=true\nPS_PORT=0\nPS_SECURE_IF=127.0.0.1\n"
				+ "PS_EXTERNAL_IF=*\nMAX_JVM_HEAP=384\nREMOTE_PORT=47130\nREMOTE_ADDR=127.0.0.1\n").getBytes());

		run(installer.getPath(), "com.obbenor.woodstock.install.DMZPSInstall", "-f", "silent.txt");
		assertTrue(out.contains("Installation of the Perimeter Server is finished."), out);
		assertEquals("perimeter", new String(Files.readAllBytes(ps.resolve("lib/perimeter.jar"))));

		ServerSettings settings = new ServerSettings();
		settings.load(ps.resolve("remote_perimeter.properties").toFile());
		assertTrue(settings.isReverseConnect());
		assertEquals(47130, settings.getRemotePort());
		assertEquals("127.0.0.1", settings.getSecureIF());
		String startup = new String(Files.readAllBytes(ps.resolve("startupPs.sh")));
		assertTrue(startup.contains("cd " + ps + "\n"), startup);
		assertTrue(startup.contains("-Xmx384m"), startup);
		assertTrue(startup.contains("-classpath " + ps + "/lib/concurrent.jar:" + ps + "/lib/perimeter.jar:" + ps + "/lib/log4j.jar com.obbenor.perimeter.external.server.Shell"), startup);
		assertTrue(ps.resolve("stopPs.sh").toFile().canExecute());
		assertTrue(new String(Files.readAllBytes(ps.resolve("restricted.policy"))).contains("\"127.0.0.1:47130\", \"connect\""));
	}
}
