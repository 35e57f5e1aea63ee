package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.workflow.Document;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One thing that taking a message apart gave: m_ssObjectType "Data" for a payload, "Inbound MDN"
 * for a receipt that came in, "Outbound MDN" for the receipt built to send back, or "Outbound MDN
 * Data" for what a later step needs to build it (when the step builds none). Holds the bytes (or a
 * document), their MIME type, subtype, charset, Content-ID and Content-Disposition parameters, and
 * for a receipt the original and MDN message IDs, the disposition, the transaction status and the
 * received content MIC.
 */
public class OutputInfo {
	public String m_ssObjectType = null;
	public byte[] m_bData = null;
	public boolean bHasDocument = false;
	public Document m_Document = null;
	public String m_ssType = null;
	public String m_ssSubtype = null;
	public String m_ssCharset = null;
	public String m_ssContentID = null;
	public Map m_DispositionParams = new LinkedHashMap();
	public String m_ssOriginalMessageID = null;
	public String m_ssMDNMessageID = null;
	public String m_ssMDNDisposition = null;
	public String m_ssMDNDispositionModifier = null;
	public String m_ssTransactionStatus = null;
	public String m_ssReceivedContentMIC = null;
	public String m_ssMICAlg = null;
	public String m_ssProtocol = null;

	/** A Content-Disposition parameter (its name in any case), or null. */
	public String findDispositionParam(String name) {
		for (Object key : m_DispositionParams.keySet())
			if (((String) key).equalsIgnoreCase(name))
				return (String) m_DispositionParams.get(key);
		return null;
	}

	public String toString() {
		return m_ssObjectType + " " + m_ssType + "/" + m_ssSubtype + " " + (m_bData == null ? 0 : m_bData.length) + " bytes"
				+ (m_ssOriginalMessageID == null ? "" : " for " + m_ssOriginalMessageID);
	}
}
