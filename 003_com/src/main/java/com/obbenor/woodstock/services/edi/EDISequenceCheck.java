package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * An interchange waiting for the check of its control number against those received before with
 * its envelope (sequence and duplicates), kept in the table EDI_SEQUENCE_CHECK (schema:
 * sql/edi_sequence_check.sql) until the post processor takes it.
 */
public class EDISequenceCheck {
	private String envelopeID;
	private String interchangeDocID;
	private String controlNum;

	public void setEnvelopeID(String envelopeID) {
		this.envelopeID = envelopeID;
	}

	public void setInterchangeDocID(String interchangeDocID) {
		this.interchangeDocID = interchangeDocID;
	}

	public void setControlNum(String controlNum) {
		this.controlNum = controlNum;
	}

	public void save() throws EDIException {
		try {
			Connection conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn
					.prepareStatement("INSERT INTO EDI_SEQUENCE_CHECK (ENVELOPE_ID, INTERCHANGE_DOC_ID, CONTROL_NUMBER, QUEUED) VALUES (?, ?, ?, ?)")) {
				ps.setString(1, envelopeID);
				ps.setString(2, interchangeDocID);
				ps.setString(3, controlNum);
				ps.setTimestamp(4, new java.sql.Timestamp(System.currentTimeMillis()));
				ps.executeUpdate();
				if (!conn.getAutoCommit())
					conn.commit();
			} finally {
				JDBCService.freeConnection(conn);
			}
		} catch (SQLException e) {
			throw new EDIException(e);
		}
	}
}
