package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.workflow.Document;

/**
 * One part of an outbound interchange (the interchange, a group or a message): its envelope, the
 * control number it draws from (by name, sender and receiver for generated numbers), the document
 * it came from, and the control number value it was given.
 */
public abstract class InterchangeComponentInfo {
	private final SIEnvelope envelope;
	private final String controlNumberName;
	private final String senderID;
	private final String receiverID;
	private final Document parentDocument;
	/** Control numbers used beyond the component's own one. */
	private final int additionalControlNumUsage;
	private String controlNumberValue;

	protected InterchangeComponentInfo(SIEnvelope envelope, String controlNumberName, String senderID, String receiverID,
			Document parentDocument, int additionalControlNumUsage) {
		this.envelope = envelope;
		this.controlNumberName = controlNumberName;
		this.senderID = senderID;
		this.receiverID = receiverID;
		this.parentDocument = parentDocument;
		this.additionalControlNumUsage = additionalControlNumUsage;
	}

	public SIEnvelope getEnvelope() {
		return envelope;
	}

	public String getControlNumberName() {
		return controlNumberName;
	}

	public String getSenderID() {
		return senderID;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public Document getParentDocument() {
		return parentDocument;
	}

	public int getAdditionalControlNumUsage() {
		return additionalControlNumUsage;
	}

	public String getControlNumberValue() {
		return controlNumberValue;
	}

	public void setControlNumberValue(String controlNumberValue) {
		this.controlNumberValue = controlNumberValue;
	}

	/** The 1-based index of the component within the document it came from. */
	public int getDocumentIndex() {
		return 1;
	}
}
