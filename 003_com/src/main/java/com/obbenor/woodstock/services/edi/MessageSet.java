package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.workflow.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * The transactions that one document gave for one ST envelope (transaction set ID), in order, each
 * with its body, its segment count and its control number; and the document's transaction-level
 * overrides ("Out_..." correlations). A control number that the overrides give
 * (Out_TransactionControlNumber_n for the n-th transaction, else Out_TransactionControlNumber)
 * replaces the envelope's.
 */
public class MessageSet {
	/** One transaction: its body without ST and SE, its segment count with them, and its control number. */
	public static class Message {
		private final Document document;
		private final String segmentCount;
		private String controlNumber;

		Message(Document document, String segmentCount, String controlNumber) {
			this.document = document;
			this.segmentCount = segmentCount;
			this.controlNumber = controlNumber;
		}

		public Document getDocument() {
			return document;
		}

		public String getSegmentCount() {
			return segmentCount;
		}

		public String getControlNumber() {
			return controlNumber;
		}

		public void setControlNumber(String controlNumber) {
			this.controlNumber = controlNumber;
		}
	}

	private final SIEnvelope envelope;
	private final String transactionSetIDCode;
	private final List<Message> messages = new ArrayList<Message>();
	private HashMap<String, String> msgOverrides;
	private Document originalEncodedDocument;
	private int added;

	public MessageSet(SIEnvelope envelope, String transactionSetIDCode) {
		this.envelope = envelope;
		this.transactionSetIDCode = transactionSetIDCode;
	}

	public SIEnvelope getEnvelope() {
		return envelope;
	}

	public void addMsg(Document document, String segmentCount) {
		added++;
		String controlNumber = null;
		if (msgOverrides != null) {
			controlNumber = msgOverrides.get("Out_TransactionControlNumber_" + added);
			if (controlNumber == null)
				controlNumber = msgOverrides.get("Out_TransactionControlNumber");
		}
		messages.add(new Message(document, segmentCount, controlNumber));
	}

	/** The transactions not yet written; removing one through the iterator marks it written. */
	public ListIterator<Message> getMessageIterator() {
		return messages.listIterator();
	}

	public int getMsgCount() {
		return messages.size();
	}

	public HashMap<String, String> getMsgOverrides() {
		return msgOverrides;
	}

	public void setMsgOverrides(HashMap<String, String> msgOverrides) {
		this.msgOverrides = msgOverrides;
	}

	/** Whether the overrides give the transactions their control numbers. */
	public boolean IsOverrideMsgCtrlNumber() {
		return msgOverrides != null
				&& (msgOverrides.containsKey("Out_TransactionControlNumber") || msgOverrides.containsKey("Out_TransactionControlNumber_1"));
	}

	public Document getOriginalEncodedDocument() {
		return originalEncodedDocument;
	}

	public void setOriginalEncodedDocument(Document originalEncodedDocument) {
		this.originalEncodedDocument = originalEncodedDocument;
	}
}
