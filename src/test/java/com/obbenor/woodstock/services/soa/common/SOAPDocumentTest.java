package com.obbenor.woodstock.services.soa.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.xml.schema.SchemaResolver;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/** Reading a SOAP message: the payload of its Body, and the faults of messages that are not SOAP. */
class SOAPDocumentTest {
	private static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";

	private static SOAPDocument read(String xml, WorkFlowContext wfc) throws SOAPException {
		return new SOAPDocument(new InputSource(new StringReader(xml)), new SchemaResolver(), wfc);
	}

	@Test
	void readsThePayloadOfTheBodyAndRecordsTheEnvelopeNamespace() throws Exception {
		WorkFlowContext wfc = new WorkFlowContext();
		SOAPDocument soap = read("<s:Envelope xmlns:s='" + ENV11 + "'><s:Header/><s:Body><order id='7'>x</order></s:Body></s:Envelope>", wfc);

		String payload = new String(soap.getPayloadNoXMLDeclaration(), StandardCharsets.UTF_8);
		assertTrue(payload.contains("<order id=\"7\">x</order>"), payload);
		assertEquals(ENV11, wfc.getWFContent("SOAPEnvNSURI"));
		assertEquals("s", wfc.getWFContent("SOAPEnvNSPrefix"));
	}

	@Test
	void rejectsAMessageWithoutBodyOrInAnotherNamespace() {
		SOAPException noBody = assertThrows(SOAPException.class,
				() -> read("<s:Envelope xmlns:s='" + ENV11 + "'><s:Header/></s:Envelope>", null));
		assertTrue(noBody.getMessage().contains("Body element is missing"), noBody.getMessage());

		SOAPException otherNs = assertThrows(SOAPException.class,
				() -> read("<s:Envelope xmlns:s='urn:other'><s:Body/></s:Envelope>", null));
		assertTrue(otherNs.getMessage().contains("VersionMismatch"), otherNs.getMessage());
	}
}
