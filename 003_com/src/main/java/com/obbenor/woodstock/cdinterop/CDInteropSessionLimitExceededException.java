package com.obbenor.woodstock.cdinterop;

/** A session limit of the adapter or of a netmap node is reached: which limit, its value, the current count. */
public class CDInteropSessionLimitExceededException extends CDInteropException {
	private final String limitName;
	private final int limitValue;
	private final int currentValue;

	public CDInteropSessionLimitExceededException(String limitName, int limitValue, int currentValue) {
		super(limitName + " limit of " + limitValue + " reached (" + currentValue + " sessions)");
		this.limitName = limitName;
		this.limitValue = limitValue;
		this.currentValue = currentValue;
	}

	public String getLimitName() {
		return limitName;
	}

	public int getLimitValue() {
		return limitValue;
	}

	public int getCurrentValue() {
		return currentValue;
	}
}
