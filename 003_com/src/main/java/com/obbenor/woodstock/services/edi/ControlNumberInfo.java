package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;

import java.util.Objects;

/**
 * A source of control numbers that the components of one interchange draw from, and how many
 * numbers they take from it. Two infos are equal when they draw from the same source:
 * <ul>
 * <li>0, local: the envelope's own number;</li>
 * <li>1, global: a stored number by its ID;</li>
 * <li>2, generated global: a stored number by name, sender and receiver;</li>
 * <li>3, reset: no stored number, counting from 1 in each interchange.</li>
 * </ul>
 */
public class ControlNumberInfo {
	private final int controlNumberType;
	private final SIEnvelope envelope;
	private final String controlNumberID;
	private final String controlNumberName;
	private final String senderID;
	private final String receiverID;
	/** Set for the first group of an interchange, whose number the sequencing follows. */
	private final boolean sequencingFlag;
	private int usageCount;
	private String currentValue;

	private ControlNumberInfo(int type, SIEnvelope envelope, String id, String name, String senderID, String receiverID,
			boolean sequencingFlag) {
		this.controlNumberType = type;
		this.envelope = envelope;
		this.controlNumberID = id;
		this.controlNumberName = name;
		this.senderID = senderID;
		this.receiverID = receiverID;
		this.sequencingFlag = sequencingFlag;
	}

	public static ControlNumberInfo getLocalInstance(SIEnvelope envelope, boolean sequencingFlag) {
		return new ControlNumberInfo(0, envelope, envelope.getId(), null, null, null, sequencingFlag);
	}

	public static ControlNumberInfo getGlobalInstance(String controlNumberID, boolean sequencingFlag) {
		return new ControlNumberInfo(1, null, controlNumberID, null, null, null, sequencingFlag);
	}

	public static ControlNumberInfo getGeneratedGlobalInstance(String name, String senderID, String receiverID, boolean sequencingFlag) {
		return new ControlNumberInfo(2, null, null, name, senderID, receiverID, sequencingFlag);
	}

	public static ControlNumberInfo getResetInstance(SIEnvelope envelope, boolean sequencingFlag) {
		return new ControlNumberInfo(3, null, envelope.getId(), null, null, null, sequencingFlag);
	}

	public int getControlNumberType() {
		return controlNumberType;
	}

	/** The envelope of a local number; null for the others. */
	public SIEnvelope getEnvelope() {
		return envelope;
	}

	public String getControlNumberID() {
		return controlNumberID;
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

	public boolean getSequencingFlag() {
		return sequencingFlag;
	}

	public int getUsageCount() {
		return usageCount;
	}

	public void incrementUsageCount(int n) {
		usageCount += n;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(String currentValue) {
		this.currentValue = currentValue;
	}

	/** Moves the current value on by one, back to the reset value after the maximum. */
	public void incrementControlNumber(long max, String resetValue) {
		currentValue = SIControlNumber.incrementHelper(currentValue, max, resetValue);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ControlNumberInfo))
			return false;
		ControlNumberInfo other = (ControlNumberInfo) o;
		return controlNumberType == other.controlNumberType && Objects.equals(controlNumberID, other.controlNumberID)
				&& Objects.equals(controlNumberName, other.controlNumberName) && Objects.equals(senderID, other.senderID)
				&& Objects.equals(receiverID, other.receiverID);
	}

	@Override
	public int hashCode() {
		return Objects.hash(controlNumberType, controlNumberID, controlNumberName, senderID, receiverID);
	}
}
