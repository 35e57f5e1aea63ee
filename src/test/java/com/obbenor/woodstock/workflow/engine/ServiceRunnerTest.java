package com.obbenor.woodstock.workflow.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.services.msgfabric.MEGMessagingConfigAdapter;
import com.obbenor.woodstock.services.edi.deenvelopex12.DeenvelopeX12ServiceImpl;
import com.obbenor.woodstock.testsupport.PgDatabase;
import com.obbenor.woodstock.util.frame.Manager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runner's failure path through first-commit services: a service step that throws
 * WorkFlowException ends with the status it left, else the exception's; the runner says so, still
 * reports and writes the primary document, and exits non-zero.
 */
class ServiceRunnerTest {
	@RegisterExtension
	static final PgDatabase db = new PgDatabase("/sql/envelope.sql");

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

	/** As the README runs it: the de-enveloper leaves 1 on an envelope lookup failure and throws status 6. */
	@Test
	void statusTheStepLeftIsReported() throws Exception {
		Files.write(dir.resolve("jdbcService.properties"), ("defaultPool=x12\n" + db.pool("x12")).getBytes());
		Files.write(dir.resolve("woodstock.properties"), ("dbPool=x12\nlocal_dbPool=x12\ndocument_dir=" + dir.resolve("docs") + "\n").getBytes());
		Path in = Files.write(dir.resolve("in.x12"), ("ISA*00*          *00*          *ZZ*ACME           *ZZ*GLOBEX         *261212*1200*U*00401*000000001*0*T*>~"
				+ "GS*PO*ACME*GLOBEX*20261212*1200*1*X*004010~ST*850*0001~BEG*00*SA*PO1**20261212~SE*3*0001~GE*1*1~IEA*1*000000001~").getBytes());
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-D" + Manager.PROPERTIES_DIR + "=" + dir, "-cp", System.getProperty("java.class.path"), ServiceRunner.class.getName(),
				DeenvelopeX12ServiceImpl.class.getName(), "PerformComplianceCheck=NO", in.toString())
				.redirectErrorStream(true).redirectOutput(dir.resolve("report.txt").toFile()).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		String text = Files.readString(dir.resolve("report.txt"));
		assertEquals(1, process.exitValue(), text);
		assertTrue(text.contains("No matching ISA envelope was found"), text);
		assertTrue(text.contains("Basic status: 1\n"), text);
		assertTrue(text.contains("Advanced status: ISA Envelope Lookup Failed"), text);
	}
}
