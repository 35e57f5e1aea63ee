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
