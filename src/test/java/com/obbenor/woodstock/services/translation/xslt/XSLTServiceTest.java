package com.obbenor.woodstock.services.translation.xslt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The XSLT service run as the engine runs a step: the primary document through a stylesheet from the classpath. */
class XSLTServiceTest {
	private static final String XSL = "/com/obbenor/woodstock/services/translation/xslt/order-to-csv.xsl";

	@TempDir
	Path dir;

	private String run(int expectedExit, String... parms) throws Exception {
		Path in = dir.resolve("order.xml");
		Files.write(in, "<order><line sku='A1' qty='2'/><line sku='B7' qty='5'/></order>".getBytes(StandardCharsets.UTF_8));
		String[] args = new String[parms.length + 3];
		args[0] = XSLTService.class.getName();
		System.arraycopy(parms, 0, args, 1, parms.length);
		args[parms.length + 1] = in.toString();
		args[parms.length + 2] = dir.resolve("out.txt").toString();
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		assertEquals(expectedExit, ServiceRunner.run(args, new PrintStream(report, true, "UTF-8")));
		return report.toString("UTF-8");
	}

	@Test
	void transformsThePrimaryDocumentWithAStylesheetFromTheClasspath() throws Exception {
		String report = run(0, "xslt_name=" + XSL, "load_from_classpath=true", "additional_xslt_params=sep=;");
		assertTrue(report.contains("Basic status: 0"), report);
		assertEquals("A1;2\nB7;5\n", new String(Files.readAllBytes(dir.resolve("out.txt")), StandardCharsets.UTF_8));
	}

	@Test
	void failsWithoutTemplateOrWhenTheStylesheetIsMissing() throws Exception {
		String noName = run(1, "load_from_classpath=true");
		assertTrue(noName.contains("xslt_name"), noName);
		String missing = run(1, "xslt_name=/no/such.xsl", "load_from_classpath=true");
		assertTrue(missing.contains("Basic status: 1"), missing);
	}

	@Test
	void aStoredDocumentValidatedAgainstItsDtdIsTransformed() throws Exception {
		WorkFlowContext wfc = new WorkFlowContext();
		Document order = wfc.newDocument();
		order.setBody(("<!DOCTYPE order [<!ELEMENT order (line*)><!ELEMENT line EMPTY><!ATTLIST line sku CDATA #REQUIRED qty CDATA #REQUIRED>]>"
				+ "<order><line sku='A1' qty='2'/><line sku='B7' qty='5'/></order>").getBytes(StandardCharsets.UTF_8));
		order.storeInFS();
		wfc.putPrimaryDocument(order);
		wfc.setWFContent("xslt_name", XSL);
		wfc.setWFContent("load_from_classpath", "true");
		wfc.setWFContent("xml_input_validation", "dtd");
		new XSLTService().processData(wfc);
		assertEquals(0, wfc.getBasicStatus(), wfc.getAdvancedStatus());
		assertEquals("A1,2\nB7,5\n", new String(wfc.getPrimaryDocument().getBody(), StandardCharsets.UTF_8));
	}
}
