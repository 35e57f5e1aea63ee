package com.obbenor.woodstock.services.soa.soaoutbound;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.engine.ServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.BodyPart;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The outbound SOAP step of the reliable-messaging services: a ready SOAP message (or the
 * payload in a new envelope) packed as one MIME part, or multipart/related with the attachments
 * that the process data refers to by document id.
 */
class SOAOutboundMsgProcessingServiceTest {
	@TempDir
	Path dir;

	@Test
	void readyMessageAndNewEnvelopeThroughTheRunner() throws Exception {
		String soap = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><ping xmlns='urn:t'/></soap:Body></soap:Envelope>";
		String[] run = run(soap, "SOAP_ACTION=urn:ping");
		assertTrue(run[0].contains("Basic status: 0"), run[0]);
		MimeMessage part = SOAOutboundServiceImplTest.parse(run[1].getBytes(StandardCharsets.UTF_8));
		assertEquals("text/xml; charset=UTF-8", part.getContentType());
		assertEquals("urn:ping", part.getHeader("SOAPAction", null));
		assertTrue(new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<soap:Body><ping xmlns=\"urn:t\"/></soap:Body>"));

		run = run("<ping xmlns='urn:t'/>", "ADD_SOAP_ENVELOPING=true");
		assertTrue(run[0].contains("Basic status: 0"), run[0]);
		assertTrue(run[1].contains("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><ping xmlns=\"urn:t\"/></SOAP-ENV:Body>"), run[1]);

		run = run("<ping xmlns='urn:t'/>");
		assertTrue(run[0].contains("Service failed") && run[0].contains("Basic status: 1"), run[0]);
	}

	private String[] run(String body, String... parms) throws Exception {
		Path in = dir.resolve("message.xml");
		Path out = dir.resolve("package.mime");
		Files.deleteIfExists(out);
		Files.write(in, body.getBytes(StandardCharsets.UTF_8));
		String[] args = new String[parms.length + 3];
		args[0] = SOAOutboundMsgProcessingService.class.getName();
		System.arraycopy(parms, 0, args, 1, parms.length);
		args[parms.length + 1] = in.toString();
		args[parms.length + 2] = out.toString();
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		ServiceRunner.run(args, new PrintStream(report, true, "UTF-8"));
		return new String[] { report.toString("UTF-8"), Files.exists(out) ? new String(Files.readAllBytes(out), StandardCharsets.UTF_8) : "" };
	}

	@Test
	void attachmentsByDocumentId() throws Exception {
		WorkFlowContext wfc = new WorkFlowContext();
		Document primary = wfc.newDocument();
		primary.setBody("<ping xmlns='urn:t'/>".getBytes(StandardCharsets.UTF_8));
		wfc.putPrimaryDocument(primary);
		wfc.setWFContent("ADD_SOAP_ENVELOPING", "true");
		byte[] data = "%PDF-1.4 ...".getBytes(StandardCharsets.US_ASCII);
		Document attachment = wfc.newDocument();
		attachment.setBody(data);
		wfc.setWFContent("SOAPOutboundAttachments/SOAPAttachment/@Content-ID", "cid:doc1", true);
		wfc.setWFContent("SOAPOutboundAttachments/SOAPAttachment/@SCIObjectID", attachment.getDocumentId(), true);
		wfc.setWFContent("SOAPOutboundAttachments/SOAPAttachment/@ContentType", "application", true);
		wfc.setWFContent("SOAPOutboundAttachments/SOAPAttachment/@ContentSubType", "pdf", true);
		wfc.putDocument("attachment", attachment);
		Document note = wfc.newDocument();
		note.setBody("note".getBytes(StandardCharsets.US_ASCII));
		wfc.putDocument("note", note);
		wfc.setWFContent("SOAPOutboundAttachments/SOAPAttachment2/@Content-ID", "doc2", true);
		wfc.setWFContent("SOAPOutboundAttachments/SOAPAttachment2/@SCIObjectID", note.getDocumentId(), true);
		wfc.setWFContent("AttachmentContentType", "text");
		wfc.setWFContent("AttachmentContentSubType", "plain");

		new SOAOutboundMsgProcessingService().processData(wfc);
		assertEquals(0, wfc.getBasicStatus());
		MimeMessage message = SOAOutboundServiceImplTest.parse(wfc.getPrimaryDocument().getBody());
		ContentType type = new ContentType(message.getContentType());
		assertEquals("multipart/related", type.getBaseType());
		assertEquals(primary.getDocumentId(), type.getParameter("start"));
		MimeMultipart parts = new MimeMultipart(message.getDataHandler().getDataSource());
		assertEquals(3, parts.getCount());
		assertTrue(new String(parts.getBodyPart(0).getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<ping xmlns=\"urn:t\"/>"));
		for (int i = 1; i < 3; i++) {
			BodyPart part = parts.getBodyPart(i);
			if (part.getHeader("content-id")[0].equals("doc1")) {
				assertEquals("application/pdf", part.getContentType());
				assertArrayEquals(data, part.getInputStream().readAllBytes());
			} else {
				// the attachment without types takes the service's attachment types, not the first one's
				assertEquals("doc2", part.getHeader("content-id")[0]);
				assertEquals("text/plain; charset=UTF-8", part.getContentType());
			}
		}

		WorkFlowContext noId = new WorkFlowContext();
		noId.putPrimaryDocument(primary);
		noId.setWFContent("ADD_SOAP_ENVELOPING", "true");
		noId.setWFContent("SOAPOutboundAttachments/SOAPAttachment/@Content-ID", "doc1", true);
		noId.setWFContent("SOAPOutboundAttachments/SOAPAttachment/@SCIObjectID", attachment.getDocumentId(), true);
		noId.setWFContent("SOAPOutboundAttachments/SOAPAttachment2/@SCIObjectID", note.getDocumentId(), true);
		WorkFlowException e = assertThrows(WorkFlowException.class, () -> new SOAOutboundMsgProcessingService().processData(noId));
		assertTrue(e.getMessage().contains("The Content-Id attribute is missing"), e.getMessage());
		assertEquals(1, noId.getBasicStatus());
	}
}
