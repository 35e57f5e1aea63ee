package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.crl.Correlations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * One functional group (GS/GE) being built: its GS envelope, its control number, the document's
 * group-level overrides ("Out_..." correlations; Out_GroupControlNumber replaces the envelope's
 * number) and the message sets of its transactions, with the tracking correlations of the
 * interchange being written.
 */
public class MessageCollection {
	private final SIEnvelope groupEnvelope;
	private final List<MessageSet> sets = new ArrayList<MessageSet>();
	private HashMap<String, String> groupOverrides;
	private String groupControlNumber;
	private boolean multipleTXSetsExist;
	private final List<Correlation> correlationList = new ArrayList<Correlation>();
	private final Correlations correlations = new Correlations(correlationList);

	public MessageCollection(SIEnvelope groupEnvelope) {
		this.groupEnvelope = groupEnvelope;
	}

	public SIEnvelope getGroupEnvelope() {
		return groupEnvelope;
	}

	public void addSet(MessageSet set) {
		sets.add(set);
	}

	public ListIterator<MessageSet> getMessageSetIterator() {
		return sets.listIterator();
	}

	/** The number of transactions in all sets. */
	public int getMsgCount() {
		int count = 0;
		for (MessageSet set : sets)
			count += set.getMsgCount();
		return count;
	}

	public HashMap<String, String> getGroupOverrides() {
		return groupOverrides;
	}

	public void setGroupOverrides(HashMap<String, String> groupOverrides) {
		this.groupOverrides = groupOverrides;
		if (groupOverrides.containsKey("Out_GroupControlNumber"))
			groupControlNumber = groupOverrides.get("Out_GroupControlNumber");
	}

	public boolean IsOverrideGrpCtrlNumber() {
		return groupOverrides != null && groupOverrides.containsKey("Out_GroupControlNumber");
	}

	public String getGroupControlNumber() {
		return groupControlNumber;
	}

	public void setGroupControlNumber(String groupControlNumber) {
		this.groupControlNumber = groupControlNumber;
	}

	/** Whether the group holds transactions of more than one ST envelope. */
	public boolean getMultipleTXSetsExist() {
		return multipleTXSetsExist;
	}

	public void setMultipleTXSetsExist(boolean multipleTXSetsExist) {
		this.multipleTXSetsExist = multipleTXSetsExist;
	}

	public void addCorrelations(Correlations more) {
		if (more != null)
			correlations.addAll(more);
	}

	public Correlations getCorrelations() {
		return correlations;
	}

	public void resetCorrelationsForNextInterchange() {
		correlationList.clear();
	}
}
