/*
 * Stand-in for the data harness that the platform hands the translation engine (a host engine not
 * in this tree): the process, the parties, the envelope and control number the engine may draw
 * from, the delimiters it writes with, and the correlations it records.
 */
package com.obbenor.woodstock.services.translation;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.workflow.WorkFlowContext;

public class ExternalDataImpl {
	private WorkFlowContext wfc;
	private String senderId;
	private String receiverId;
	private String docID;
	private boolean dontPersistCorrelations;
	private SIEnvelope envelope;
	private Object controlNumber;
	private final String[] delimiters = new String[7];
	private NameValuePairs correlations = new NameValuePairs();

	public void setWFC(WorkFlowContext wfc) {
		this.wfc = wfc;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public void setDontPersistCorrelations(boolean dontPersistCorrelations) {
		this.dontPersistCorrelations = dontPersistCorrelations;
	}

	/** The envelope and control number that the engine draws from when a map asks for one. */
	public void setCurrentEnvelopeAndControlNumberInfo(SIEnvelope envelope, String controlNumberID, String controlNumberName,
			String initialValue, String user, long timeout, long duration) {
		this.envelope = envelope;
	}

	/** The control number the engine took and still holds locked; null when it took none. */
	public Object getControlNumber() {
		return controlNumber;
	}

	public boolean isControlNumberLocked() {
		return controlNumber != null;
	}

	/** An update from the syntax state: the values at the indexes (the delimiters 0 to 6). */
	public void onUpdate(int event, Object source, Object target, short[] indexes, String[] values) {
		for (int i = 0; i < indexes.length; i++)
			delimiters[indexes[i]] = values[i];
	}

	/** The correlations that the translation recorded. */
	public NameValuePairs getCorrelationsNameValuePairs() {
		return correlations;
	}

	public void resetCorrelationsNameValuePairs() {
		correlations = new NameValuePairs();
	}
}
