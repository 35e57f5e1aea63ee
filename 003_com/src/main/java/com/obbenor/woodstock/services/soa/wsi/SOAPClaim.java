package com.obbenor.woodstock.services.soa.wsi;

import com.obbenor.woodstock.services.soa.SOAProps;
import com.obbenor.woodstock.services.soa.common.SOAPDocument;
import com.obbenor.woodstock.services.soa.common.SOAPException;
import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * The WS-I conformance claim of outbound messages: when the "soa" properties name a profile
 * ("wsi.conformsTo"), each message gets a wsi:Claim header block claiming it.
 */
public class SOAPClaim {
	public static final String WSI_CLAIM_NS_URI = "http://ws-i.org/schemas/conformanceClaim/";

	private SOAPClaim() {
	}

	public static SOAPDocument attachClaim(SOAPDocument doc) throws SOAPException {
		Properties props = Manager.getProperties(SOAProps.PROPERTIES);
		String profile = props == null ? null : props.getProperty("wsi.conformsTo");
		if (profile != null && profile.length() > 0) {
			Element claim = doc.getDOM().createElementNS(WSI_CLAIM_NS_URI, "wsi:Claim");
			claim.setAttribute("xmlns:wsi", WSI_CLAIM_NS_URI);
			claim.setAttribute("conformsTo", profile);
			doc.addHeaderBlock(claim);
		}
		return doc;
	}
}
