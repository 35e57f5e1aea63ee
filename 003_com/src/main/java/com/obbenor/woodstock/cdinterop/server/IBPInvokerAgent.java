package com.obbenor.woodstock.cdinterop.server;

/** Waits, for an SNode session, on the business process it started; notified with the process data. */
public interface IBPInvokerAgent {
	void notifyWaiter(Object result);
}
