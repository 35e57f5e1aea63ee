package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.workflow.Document;

/**
 * One outbound message (transaction set): its translated body, its segment count with the
 * header and trailer, and its number within the input document.
 */
public class TransactionInfo extends InterchangeComponentInfo {
	private final Document transactionDocument;
	private final long segmentCount;
	private final int documentIndex;

	public TransactionInfo(SIEnvelope envelope, String controlNumberName, String senderID, String receiverID,
			Document transactionDocument, long segmentCount, Document parentDocument, int additionalControlNumUsage,
			int documentIndex) {
		super(envelope, controlNumberName, senderID, receiverID, parentDocument, additionalControlNumUsage);
		this.transactionDocument = transactionDocument;
		this.segmentCount = segmentCount;
		this.documentIndex = documentIndex;
	}

	public Document getTransactionDocument() {
		return transactionDocument;
	}

	public long getSegmentCount() {
		return segmentCount;
	}

	@Override
	public int getDocumentIndex() {
		return documentIndex;
	}
}
