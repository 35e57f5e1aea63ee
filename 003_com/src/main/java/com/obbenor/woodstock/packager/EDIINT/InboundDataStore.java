package com.obbenor.woodstock.packager.EDIINT;

import com.obbenor.woodstock.packager.MIME.MIMEDataSource;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Whether a received message was signed, learned while taking it apart, and the
 * debug copies it leaves: the message, decrypted and decompressed content and the payloads, each
 * written when asked for to the dump directory as &lt;workflow id&gt;-&lt;name&gt;-&lt;time&gt;.dat.
 */
public class InboundDataStore {
	private final String m_ssDumpTo;
	final boolean m_bDumpDecrypted;
	final boolean m_bDumpDecompressed;
	final boolean m_bDumpData;
	private final WorkFlowContext m_wfc;
	private final EDIINTLogger m_Logger;
	private boolean m_bSigned = false;

	public InboundDataStore(String ssDumpTo, boolean bDumpDecrypted, boolean bDumpDecompressed, boolean bDumpData, WorkFlowContext wfc,
			EDIINTLogger aLogger) {
		m_ssDumpTo = ssDumpTo;
		m_bDumpDecrypted = bDumpDecrypted;
		m_bDumpDecompressed = bDumpDecompressed;
		m_bDumpData = bDumpData;
		m_wfc = wfc;
		m_Logger = aLogger;
	}

	public boolean wasSigned() {
		return m_bSigned;
	}

	void setSigned(boolean bSigned) {
		m_bSigned = bSigned;
	}

	public void dumpData(MIMEDataSource source, String name) {
		try (InputStream in = source.getInputStream()) {
			dumpData(in.readAllBytes(), name);
		} catch (Exception e) {
			m_Logger.LogException("Cannot dump " + name, e);
		}
	}

	void dumpData(byte[] data, String name) {
		if (m_ssDumpTo == null)
			return;
		try {
			Files.write(new File(m_ssDumpTo, m_wfc.getWorkFlowId() + "-" + name + "-" + System.currentTimeMillis() + ".dat").toPath(), data);
		} catch (Exception e) {
			m_Logger.LogException("Cannot dump " + name + " to " + m_ssDumpTo, e);
		}
	}
}
