package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.workflow.Document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One outbound functional group and its messages, in order.
 */
public class GroupInfo extends InterchangeComponentInfo {
	private final List<TransactionInfo> transactions = new ArrayList<TransactionInfo>();

	public GroupInfo(SIEnvelope envelope, String controlNumberName, String senderID, String receiverID,
			Document parentDocument, int additionalControlNumUsage) {
		super(envelope, controlNumberName, senderID, receiverID, parentDocument, additionalControlNumUsage);
	}

	public void addTransaction(TransactionInfo transaction) {
		transactions.add(transaction);
	}

	public Iterator<TransactionInfo> getTransactionIterator() {
		return transactions.iterator();
	}

	public int getTransactionCount() {
		return transactions.size();
	}

	/** The first message, or null for a group without one. */
	public TransactionInfo getFirstTransaction() {
		return transactions.isEmpty() ? null : transactions.get(0);
	}
}
