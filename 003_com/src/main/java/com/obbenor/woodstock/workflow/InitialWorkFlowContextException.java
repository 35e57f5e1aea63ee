package com.obbenor.woodstock.workflow;

/**
 * A business process cannot be started or resumed.
 */
public class InitialWorkFlowContextException extends Exception {
	public InitialWorkFlowContextException(String message) {
		super(message);
	}

	public InitialWorkFlowContextException(String message, Throwable cause) {
		super(message, cause);
	}
}
