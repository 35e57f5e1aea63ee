package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.workflow.Document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One outbound interchange: its groups, in order, and the document it is written to.
 */
public class InterchangeInfo extends InterchangeComponentInfo {
	private final List<GroupInfo> groups = new ArrayList<GroupInfo>();
	private final Document outputDocument;

	public InterchangeInfo(SIEnvelope envelope, String controlNumberName, String senderID, String receiverID,
			Document parentDocument, int additionalControlNumUsage, Document outputDocument) {
		super(envelope, controlNumberName, senderID, receiverID, parentDocument, additionalControlNumUsage);
		this.outputDocument = outputDocument;
	}

	public void addGroup(GroupInfo group) {
		groups.add(group);
	}

	public Iterator<GroupInfo> getGroupIterator() {
		return groups.iterator();
	}

	public int getGroupCount() {
		return groups.size();
	}

	/** The messages of all groups. */
	public int getTransactionCount() {
		int count = 0;
		for (GroupInfo group : groups)
			count += group.getTransactionCount();
		return count;
	}

	public Document getOutputDocument() {
		return outputDocument;
	}
}
