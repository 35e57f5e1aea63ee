/*
 * Stand-in for the SOAP-DSIG signer of outbound messages (a SOAP-SEC:Signature header over the
 * body and attachments); no served library makes that header. It refuses to sign; messages are
 * signed in a WS-Security header instead (INSERT_SECURITY_HEADER, see WSSProcessor).
 */
package com.obbenor.woodstock.services.soa.common;

import java.util.HashMap;

import org.w3c.dom.Document;

public class DigitalSignatureHandler {
	private DigitalSignatureHandler() {
	}

	public static void signSOAPMessagePackage(Document dom, String encoding, String privateKeyName, HashMap attachments) throws SOAPException {
		throw new SOAPException("Cannot sign with " + privateKeyName + ": SOAP-DSIG signing is not available, insert a security header to sign", "Server");
	}
}
