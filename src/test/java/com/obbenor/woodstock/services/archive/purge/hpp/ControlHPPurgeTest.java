package com.obbenor.woodstock.services.archive.purge.hpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.testsupport.PgDatabase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starting and stopping the external purge on Unix as the README runs it, with the shipped scripts in the install's
 * bin: start runs ExternalPurgeConsole.sh, which starts the purge (it purges a due process on PostgreSQL) and writes
 * its pid file; stop runs StopExternalPurge.sh, which ends that process; a second stop finds no pid file.
 */
class ControlHPPurgeTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/archive.sql", "/sql/document.sql", "/sql/correlation_set.sql");

	@TempDir
	Path dir;

	private String control(String command, Path cfg) throws Exception {
		return control(0, command, cfg.toString());
	}

	private String control(int exit, String... args) throws Exception {
		String command = args[0];
		ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), ControlHPPurge.class.getName());
		builder.command().addAll(java.util.Arrays.asList(args));
		builder.environment().put("PURGE_CLASSPATH", System.getProperty("java.class.path"));
		Process process = builder.redirectErrorStream(true).redirectOutput(dir.resolve(command + ".out").toFile()).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		String out = Files.readString(dir.resolve(command + ".out"));
		assertEquals(exit, process.exitValue(), out);
		return out;
	}

	@Test
	void aMissingConfigPathShowsTheUsage() throws Exception {
		assertEquals("java " + ControlHPPurge.class.getName() + " start|stop <cfg>\n", control(1, "start"));
	}

	private static int due(Connection c) throws Exception {
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM ARCHIVE_INFO WHERE WF_ID = 7")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void startsTheExternalPurgeAndStopsIt() throws Exception {
		Path install = dir.resolve("install"), properties = Files.createDirectories(install.resolve("properties"));
		Files.createDirectories(install.resolve("bin"));
		for (String script : new String[] { "ExternalPurgeConsole.sh", "StopExternalPurge.sh" })
			Files.copy(Paths.get("003_com/src/main/bin", script), install.resolve("bin").resolve(script), StandardCopyOption.COPY_ATTRIBUTES);
		Files.write(properties.resolve("jdbcService.properties"), ("defaultPool=purge\n" + db.pool("purge") + "document_dir=" + dir + "\n").getBytes());
		Files.write(properties.resolve("woodstock.properties"), "dbPool=purge\ndbNoTransPool=purge\n".getBytes());
		Files.write(properties.resolve("si_config.properties"), ("PROP_DIR=" + properties + "\n").getBytes());
		Files.write(properties.resolve("archivethread.properties"), "purge_dbPool=purge\npurge_maxPoolSize=2\npurge_scavengerSleepTime=3600000\n".getBytes());
		Path cfg = Files.write(dir.resolve("purge.cfg"), ("EXT_PURGE=true\nINSTALL_DIR=" + install + "\nLOG_DIR=" + Files.createDirectories(dir.resolve("logs"))
				+ "\n").getBytes());
		Path pid = install.resolve("extpurge.pid");
		try (Connection c = db.connect(); Statement st = c.createStatement()) {
			st.execute("INSERT INTO ARCHIVE_INFO VALUES (7, 1, TIMESTAMP '2020-01-01 00:00:00')");
			st.execute("INSERT INTO WORKFLOW_DATA VALUES (7, 0, 'Start')");

			assertTrue(control("start", cfg).contains("Successfully started"));
			long purge = Long.parseLong(Files.readString(pid).trim());
			try {
				long end = System.currentTimeMillis() + 30000;
				while (due(c) > 0 && System.currentTimeMillis() < end)
					Thread.sleep(200);
				assertEquals(0, due(c), Files.readString(install.resolve("logs/extpurge.log")));

				assertTrue(control("stop", cfg).contains("The purge (pid " + purge + ") stopped"));
				assertFalse(Files.exists(pid));
				assertFalse(ProcessHandle.of(purge).map(ProcessHandle::isAlive).orElse(false));
				assertTrue(control("stop", cfg).contains("unable to locate pid file"));
			} finally {
				ProcessHandle.of(purge).ifPresent(ProcessHandle::destroyForcibly);
			}
		}
	}
}
