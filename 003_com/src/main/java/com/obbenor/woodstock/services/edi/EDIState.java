package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The EDI state of a document, kept as its "EDI.STATE" extension: the document's acknowledgement
 * status and the code that came with it. The envelopes sent are indexed in the table
 * EDI_DOCUMENT_STATE of the default pool (schema: sql/edi_document_state.sql), by which an
 * acknowledgement finds the document it answers. A document still to be enveloped names its
 * envelopes by type (e.g. "UNH UNT Syntax 4" to the envelope ID); once enveloped it holds the
 * envelope type, control number and acknowledgement key it was sent with.
 */
public class EDIState implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String documentID;
	private int ackStatus;
	private String ackInfoCode;
	/** Set when more than one document was sent with the envelope details looked up. */
	private transient boolean duplicate;
	private final Map<String, String> envelopes = new HashMap<String, String>();
	private boolean requiresEnvelope = true;
	private String envelopeType;
	private String controlNumber;
	private String ackKey;

	/** The state of a document still to be enveloped. */
	public EDIState(String documentID) {
		this(documentID, 0);
	}

	private EDIState(String documentID, int ackStatus) {
		this.documentID = documentID;
		this.ackStatus = ackStatus;
	}

	/**
	 * The state of the document sent with that envelope (the segment names, e.g. "GS GE"), or null
	 * when none was; when several were, the first, marked as a duplicate.
	 */
	public static EDIState findByEnvelopeDetails(String senderID, String receiverID, String envelopeType, String controlNumber,
			String messageType) throws SQLException {
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement("SELECT DOC_ID, ACK_STATUS FROM EDI_DOCUMENT_STATE WHERE SENDER_ID = ? AND RECEIVER_ID = ?"
				+ " AND ENVELOPE_TYPE = ? AND CONTROL_NUMBER = ? AND MESSAGE_TYPE = ? ORDER BY DOC_ID")) {
			ps.setString(1, senderID);
			ps.setString(2, receiverID);
			ps.setString(3, envelopeType);
			ps.setString(4, controlNumber);
			ps.setString(5, messageType);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next())
					return null;
				EDIState state = new EDIState(rs.getString(1), rs.getInt(2));
				state.duplicate = rs.next();
				return state;
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
	}

	public boolean duplicateExists() {
		return duplicate;
	}

	public String getDocumentID() {
		return documentID;
	}

	public int getAckStatus() {
		return ackStatus;
	}

	public void setAckStatus(int ackStatus) {
		this.ackStatus = ackStatus;
	}

	public void setAckInfoCode(String ackInfoCode) {
		this.ackInfoCode = ackInfoCode;
	}

	/** The envelope IDs by envelope type. */
	public Map<String, String> getEnvelopes() {
		return envelopes;
	}

	public boolean requiresEnvelope() {
		return requiresEnvelope;
	}

	public void setRequiresEnvelope(boolean requiresEnvelope) {
		this.requiresEnvelope = requiresEnvelope;
	}

	public void setEnvelopeType(String envelopeType) {
		this.envelopeType = envelopeType;
	}

	public void setControlNumber(String controlNumber) {
		this.controlNumber = controlNumber;
	}

	public void setAckKey(String ackKey) {
		this.ackKey = ackKey;
	}
}
