package com.obbenor.woodstock.services.edi.ediencoder;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.translator.util.DataConverter;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives a document the EDI state that enveloping needs: the envelopes it is sent with. The
 * innermost envelope (the message's) is the one of the standard and the parties whose
 * AccepterLookupAlias parameter is the alias; each envelope names the one around it in its
 * NextEnvelope parameter.
 */
public class EDIEncoder {
	private final Map<String, String> envelopes = new HashMap<String, String>();

	public void setEnvelopes(String standard, String senderID, String senderIDQual, String receiverID, String receiverIDQual,
			String accepterLookupAlias, WorkFlowContext wfc) throws EDIException {
		envelopes.clear();
		try {
			Connection conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement("SELECT E.ENVELOPE_ID FROM ENVELOPE E JOIN ENVELOPE_PARMS P ON P.ENVELOPE_ID = E.ENVELOPE_ID"
					+ " WHERE E.STANDARD = ? AND E.SENDER_ID = ? AND E.RECEIVER_ID = ? AND P.PARM_NAME = 'AccepterLookupAlias' AND P.PARM_VALUE = ?");
					PreparedStatement type = conn.prepareStatement("SELECT ENVELOPE_TYPE FROM ENVELOPE WHERE ENVELOPE_ID = ?")) {
				ps.setString(1, standard);
				ps.setString(2, senderID);
				ps.setString(3, receiverID);
				ps.setString(4, accepterLookupAlias);
				String id = null;
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next())
						id = rs.getString(1);
				}
				if (id == null)
					throw new EDIException("No " + standard + " envelope from " + senderID + " to " + receiverID + " for " + accepterLookupAlias,
							"Envelope_Not_Found");
				while (id != null && !envelopes.containsValue(id)) {
					type.setString(1, id);
					try (ResultSet rs = type.executeQuery()) {
						if (!rs.next())
							throw new EDIException("No envelope " + id, "Envelope_Not_Found");
						envelopes.put(rs.getString(1), id);
					}
					SIEnvelope envelope = (SIEnvelope) CacheManager.get("SIEnvelopeCache", id);
					id = envelope == null ? null : envelope.getParm("NextEnvelope");
				}
			} finally {
				JDBCService.freeConnection(conn);
			}
		} catch (SQLException e) {
			throw new EDIException(e);
		}
	}

	/**
	 * Readies the document to be enveloped from the sender to the receiver with the envelopes of
	 * the alias (its EDI state names them) and gives it back.
	 */
	public Document encodeDocument(Document doc, String standard, String senderID, String senderIDQual, String receiverID,
			String receiverIDQual, String accepterLookupAlias, WorkFlowContext wfc, boolean immediateMode) throws EDIException {
		setEnvelopes(standard, senderID, senderIDQual, receiverID, receiverIDQual, accepterLookupAlias, wfc);
		createDocState(immediateMode, doc);
		return doc;
	}

	/** The encoding of the interchange envelope found (its Encoding, else ISO-8859-1). */
	public String getEncoding() {
		return interchangeParm("Encoding", "ISO-8859-1");
	}

	/** In X12 the tag is separated by the element separator. */
	public char getTagSeparator() {
		return getElementSeparator();
	}

	public char getElementSeparator() {
		return DataConverter.getDelimiter(interchangeParm("ElementSeparator", "*"));
	}

	public char getSegmentTerminator() {
		return DataConverter.getDelimiter(interchangeParm("SegmentTerminator", "~"));
	}

	private String interchangeParm(String name, String defaultValue) {
		String id = envelopes.get("ISA IEA");
		SIEnvelope envelope = id == null ? null : (SIEnvelope) CacheManager.get("SIEnvelopeCache", id);
		return envelope == null ? defaultValue : envelope.getParm(name, defaultValue);
	}

	/** The document's EDI state with the envelopes found, kept as its EDI.STATE extension. */
	public EDIState createDocState(boolean immediateMode, Document doc) throws EDIException {
		EDIState state = new EDIState(doc.getDocumentId());
		state.getEnvelopes().putAll(envelopes);
		doc.addExtension("EDI.STATE", state);
		return state;
	}
}
