package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.workflow.Document;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Where the packager leaves one outbound message: the document it is written to, its main MIME
 * type, subject and Message-ID, and its record in EDIINT_MDN_CORREL (sent, waiting for its
 * receipt, with the MIC the receipt must return) with the documents it carries. With dumping on,
 * a copy of the message goes to the dump directory.
 */
public class OutboundMessageStore2 {
	private final String m_ssDumpTo;
	private final boolean m_bDumpMessages;
	private final EDIINTLogger m_Logger;
	private final LinkedList m_DocIDs;
	private final String m_ssProfileID;
	private final String m_ssContractID;
	private final String m_ssType;
	private final String m_ssDocumentID;
	/** Seconds the receipt may take. */
	public final int m_iMDNTimeoutInterval;
	private final long m_lWorkFlowID;
	private final Document m_Document;
	public String m_ssMainType = null;
	public String m_ssMainSubtype = null;
	public String m_ssSubject = null;
	public String m_ssMessageID = null;

	public OutboundMessageStore2(String ssDumpTo, boolean bDumpMessages, boolean bDumpDecrypted, boolean bDumpDecompressed, boolean bDumpData,
			EDIINTLogger aLogger, LinkedList docIDs, String ssProfileID, String ssContractID, String ssType, String ssDocumentID,
			int iMDNTimeoutInterval, long lWorkFlowID, Document outDoc) {
		m_ssDumpTo = ssDumpTo;
		m_bDumpMessages = bDumpMessages;
		m_Logger = aLogger;
		m_DocIDs = docIDs;
		m_ssProfileID = ssProfileID;
		m_ssContractID = ssContractID;
		m_ssType = ssType;
		m_ssDocumentID = ssDocumentID;
		m_iMDNTimeoutInterval = iMDNTimeoutInterval;
		m_lWorkFlowID = lWorkFlowID;
		m_Document = outDoc;
	}

	/** Writes the message to the document and records it with the MIC under its digest. */
	Document store(byte[] message, String micAlg, byte[] mic) throws Exception {
		m_Document.setBody(message);
		if (m_bDumpMessages && m_ssDumpTo != null)
			Files.write(new File(m_ssDumpTo, m_lWorkFlowID + "-Outbound-" + System.currentTimeMillis() + ".dat").toPath(), message);
		MessageMDNCorrelationTable record = new MessageMDNCorrelationTable(null);
		record.m_MESSAGE_ID = m_ssMessageID;
		record.m_DIRECTION = 1;
		record.m_TYPE = m_ssType;
		record.m_RECEIVING_PROF_ID = m_ssProfileID;
		record.m_CONTRACT_ID = m_ssContractID;
		record.m_WFC_INFO = m_ssDocumentID;
		record.m_TRANSACTION_STATUS = "pending";
		String digest = EDIINTSecurity.digestName(micAlg);
		if (digest.equals("MD5"))
			record.m_MD5_MIC = mic;
		else if (digest.equals("SHA-1"))
			record.m_SHA1_MIC = mic;
		else if (digest.equals("SHA-256"))
			record.m_SHA256_MIC = mic;
		else if (digest.equals("SHA-384"))
			record.m_SHA384_MIC = mic;
		else
			record.m_SHA512_MIC = mic;
		String recordID = record.add(m_lWorkFlowID);
		for (Iterator it = m_DocIDs.iterator(); it.hasNext();)
			new MessageMDNDocTable(null, m_ssMessageID, (String) it.next(), recordID, m_lWorkFlowID).add(m_lWorkFlowID);
		m_Logger.LogInfo("Message " + m_ssMessageID + " recorded, " + micAlg + " MIC " + TableBase.encodeToString(mic));
		return m_Document;
	}
}
