package com.obbenor.woodstock.workflow;

/**
 * A business process definition is missing or cannot be used.
 */
public class InvalidWorkFlowDefException extends Exception {
	public InvalidWorkFlowDefException(String message) {
		super(message);
	}
}
