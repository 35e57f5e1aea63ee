package com.obbenor.woodstock.packager.EDIINT;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;

/**
 * A document that a received EDIINT message gave (table EDIINT_MDN_DOC), under the message record
 * (or its kept duplicate) that PRNT_OBJECT_ID names.
 */
public class MessageMDNDocTable extends TableBase {
	static final String[] COLUMNS = { "OBJECT_ID", "MESSAGE_ID", "DOC_ID", "PRNT_OBJECT_ID", "WF_ID" };

	public String m_OBJECT_ID;
	public String m_MESSAGE_ID;
	public String m_DOC_ID;
	public String m_PRNT_OBJECT_ID;
	public long m_WF_ID;

	public MessageMDNDocTable(Connection conn) {
		super(conn);
	}

	public MessageMDNDocTable(String objectID, String messageID, String docID, String parentObjectID, long wfID) {
		super(null);
		m_OBJECT_ID = objectID;
		m_MESSAGE_ID = messageID;
		m_DOC_ID = docID;
		m_PRNT_OBJECT_ID = parentObjectID;
		m_WF_ID = wfID;
	}

	protected String table() {
		return "EDIINT_MDN_DOC";
	}

	protected String[] columns() {
		return COLUMNS;
	}

	public String add(long wfID) throws SQLException {
		m_WF_ID = wfID;
		return insert();
	}

	public boolean updateByOID(String objectID) throws SQLException {
		return update("OBJECT_ID = ?", objectID);
	}

	/** The documents under that record; a workflow ID other than -1 keeps those of that workflow. */
	public static LinkedList getAllByParentID(String parentObjectID, long wfID) throws SQLException {
		return getAllByParentID(null, parentObjectID, wfID);
	}

	public static LinkedList getAllByParentID(Connection conn, String parentObjectID, long wfID) throws SQLException {
		if (wfID == -1)
			return selectAll(MessageMDNDocTable.class, conn, "PRNT_OBJECT_ID = ?", parentObjectID);
		return selectAll(MessageMDNDocTable.class, conn, "PRNT_OBJECT_ID = ? AND WF_ID = ?", parentObjectID, wfID);
	}
}
