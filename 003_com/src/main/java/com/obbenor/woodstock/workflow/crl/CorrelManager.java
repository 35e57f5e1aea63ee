package com.obbenor.woodstock.workflow.crl;

import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;

import java.sql.SQLException;

/**
 * Tracks what happens to a document as correlations of it ("Tracking" facts: state, action,
 * tracking type, direction); ADAPTER tracks the facts of the transport that carried it.
 */
public class CorrelManager {
	public static final String TRACKING = "Tracking";
	public static final AdapterTracker ADAPTER = new AdapterTracker();
	public static final EDIINTTracker EDIINT = new EDIINTTracker();

	public static void trackState(Document doc, String state) throws SQLException, CorrelationException {
		doc.track("State", state, TRACKING);
	}

	public static void trackAction(Document doc, String action) throws SQLException, CorrelationException {
		doc.track("Action", action, TRACKING);
	}

	public static void trackTrackingType(Document doc, String type) throws SQLException, CorrelationException {
		doc.track("TrackingType", type, TRACKING);
	}

	public static void trackInboundDirection(Document doc) throws SQLException, CorrelationException {
		doc.track("Direction", "inbound", TRACKING);
	}

	public static void trackOutboundDirection(Document doc) throws SQLException, CorrelationException {
		doc.track("Direction", "outbound", TRACKING);
	}

	public static void trackMessageID(Document doc, String messageId) throws SQLException, CorrelationException {
		doc.track("MessageID", messageId, TRACKING);
	}

	public static void trackContractId(Document doc, String contractId) throws SQLException, CorrelationException {
		doc.track("ContractID", contractId, TRACKING);
	}

	public static void trackProfileId(Document doc, String profileId) throws SQLException, CorrelationException {
		doc.track("ProfileID", profileId, TRACKING);
	}

	/** The EDIINT facts of a document (message, MDN, input, output), as "EDIINT" correlations. */
	public static class EDIINTTracker {
		public static final String EDIINT_TYPE = "EDIINT";

		public void trackType(Document doc, String type) throws SQLException, CorrelationException {
			doc.track("Type", type, EDIINT_TYPE);
		}
	}

	/** The transport facts of a document, as "Adapter" correlations. */
	public static class AdapterTracker {
		public static final String ADAPTER_TYPE = "Adapter";

		public void trackProtocol(Document doc, String protocol) throws SQLException, CorrelationException {
			doc.track("Protocol", protocol, ADAPTER_TYPE);
		}

		public void trackURL(Document doc, String url) throws SQLException, CorrelationException {
			doc.track("URL", url, ADAPTER_TYPE);
		}

		public void trackSender(Document doc, String sender) throws SQLException, CorrelationException {
			doc.track("Sender", sender, ADAPTER_TYPE);
		}

		public void trackReceiver(Document doc, String receiver) throws SQLException, CorrelationException {
			doc.track("Receiver", receiver, ADAPTER_TYPE);
		}
	}
}
