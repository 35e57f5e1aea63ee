package com.obbenor.woodstock.cdinterop;

/** No PNode session can be begun: the named limit is reached. */
public class CDInteropPnodeLimitExhaustedException extends CDInteropSessionLimitExceededException {
	public CDInteropPnodeLimitExhaustedException(String limitName, int limitValue, int currentValue) {
		super(limitName, limitValue, currentValue);
	}
}
