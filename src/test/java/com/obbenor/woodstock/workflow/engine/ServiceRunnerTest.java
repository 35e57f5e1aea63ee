package com.obbenor.woodstock.workflow.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.services.msgfabric.MEGMessagingConfigAdapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runner's failure path through a first-commit service: a service step that throws
 * WorkFlowException ends with its status, the runner says so, still reports and writes the
 * primary document, and exits non-zero.
 */
class ServiceRunnerTest {
	@TempDir
	Path dir;

	@Test
	void failingStepIsReportedWithItsStatus() throws Exception {
		Path in = Files.write(dir.resolve("in.txt"), "config".getBytes());
		Path out = dir.resolve("out.txt");
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		int exit = ServiceRunner.run(new String[] { MEGMessagingConfigAdapter.class.getName(), "Action=none", in.toString(), out.toString() },
				new PrintStream(report, true, "UTF-8"));
		String text = report.toString("UTF-8");

		assertEquals(1, exit, text);
		assertTrue(text.contains("Service failed: com.obbenor.woodstock.workflow.WorkFlowException: MEGMessagingConfigAdapter cannot be called from Business Process"), text);
		assertTrue(text.contains("Basic status: 1"), text);
		assertTrue(text.contains("Advanced status: MEGMessagingConfigAdapter cannot be called from Business Process"), text);
		assertTrue(text.contains("<PrimaryDocument SCIObjectID="), text);
		assertArrayEquals("config".getBytes(), Files.readAllBytes(out));
	}
}
