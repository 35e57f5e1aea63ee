package com.obbenor.woodstock.services.archive.purge.hpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starting and stopping the external purge on Unix: start runs the install's ExternalPurgeConsole.sh
 * and waits for its pid file; stop runs StopExternalPurge.sh, and fails when no pid file shows a
 * running purge.
 */
class ControlHPPurgeTest {
	@TempDir
	Path dir;

	private void script(Path bin, String name, String body) throws Exception {
		Path file = bin.resolve(name);
		Files.write(file, ("#!/bin/sh\n" + body + "\nexit 0\n").getBytes());
		file.toFile().setExecutable(true);
	}

	@Test
	void startsTheExternalPurgeAndStopsIt() throws Exception {
		Path bin = Files.createDirectories(dir.resolve("install/bin"));
		Files.createDirectories(dir.resolve("logs"));
		Path pid = dir.resolve("install/extpurge.pid");
		script(bin, "ExternalPurgeConsole.sh", "echo $$ > '" + pid + "'");
		script(bin, "StopExternalPurge.sh", "rm '" + pid + "'");
		Properties props = new Properties();
		props.setProperty("EXT_PURGE", "true");
		props.setProperty("INSTALL_DIR", dir.resolve("install").toString());
		props.setProperty("LOG_DIR", dir.resolve("logs").toString());
		new ControlHPPurge(props);

		assertEquals(0, ControlHPPurge.startHPPurge(false));
		assertTrue(Files.exists(pid));
		assertEquals(0, ControlHPPurge.stopHPPurge());
		assertFalse(Files.exists(pid));
		assertEquals(1, ControlHPPurge.stopHPPurge());
	}
}
