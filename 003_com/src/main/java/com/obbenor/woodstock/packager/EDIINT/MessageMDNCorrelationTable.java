package com.obbenor.woodstock.packager.EDIINT;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * One EDIINT message and its receipt (table EDIINT_MDN_CORREL): the Message-ID, direction (0
 * received, 1 sent), type (AS1/AS2), contract and profile, the document of the message and of its
 * MDN, the disposition, the transaction status and the MIC of the content under each digest.
 */
public class MessageMDNCorrelationTable extends TableBase {
	static final String[] COLUMNS = { "OBJECT_ID", "MESSAGE_ID", "DIRECTION", "TYPE", "RECEIVING_PROF_ID", "CONTRACT_ID", "WFC_INFO",
			"MDN_WFC_INFO", "MDN_MESSAGE_ID", "ACKNOWLEDGED", "ACKNOWLEDGE_DATE", "DISPOSITION", "DISPOSITION_MOD",
			"TRANSACTION_STATUS", "ADDITIONAL_INFO", "MD5_MIC", "SHA1_MIC", "SHA256_MIC", "SHA384_MIC", "SHA512_MIC", "WF_ID" };

	public String m_OBJECT_ID;
	public String m_MESSAGE_ID;
	public int m_DIRECTION;
	public String m_TYPE;
	public String m_RECEIVING_PROF_ID;
	public String m_CONTRACT_ID;
	public String m_WFC_INFO;
	public String m_MDN_WFC_INFO;
	public String m_MDN_MESSAGE_ID;
	public int m_ACKNOWLEDGED;
	public Timestamp m_ACKNOWLEDGE_DATE;
	public String m_DISPOSITION;
	public String m_DISPOSITION_MOD;
	public String m_TRANSACTION_STATUS;
	public String m_ADDITIONAL_INFO;
	public byte[] m_MD5_MIC;
	public byte[] m_SHA1_MIC;
	public byte[] m_SHA256_MIC;
	public byte[] m_SHA384_MIC;
	public byte[] m_SHA512_MIC;
	public long m_WF_ID;

	public MessageMDNCorrelationTable(Connection conn) {
		super(conn);
	}

	protected String table() {
		return "EDIINT_MDN_CORREL";
	}

	protected String[] columns() {
		return COLUMNS;
	}

	/** Reads the record of that Message-ID; false when there is none. */
	public boolean getByMessageID(String messageID) throws SQLException {
		return select("MESSAGE_ID = ?", messageID);
	}

	/** Stores the fields as a new record of that workflow; its OBJECT_ID. */
	public String add(long wfID) throws SQLException {
		m_WF_ID = wfID;
		return insert();
	}

	/** Writes the fields to the record; a workflow ID of -1 keeps the one it has. */
	public boolean updateByOID(String objectID, long wfID) throws SQLException {
		if (wfID != -1)
			m_WF_ID = wfID;
		return update("OBJECT_ID = ?", objectID);
	}

	public boolean updatebyMessageID(String messageID, long wfID) throws SQLException {
		if (wfID != -1)
			m_WF_ID = wfID;
		return update("MESSAGE_ID = ?", messageID);
	}
}
