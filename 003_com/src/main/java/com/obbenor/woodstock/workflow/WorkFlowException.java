package com.obbenor.woodstock.workflow;

/**
 * A service step failed. The status, when given, is the basic status the step ends with.
 */
public class WorkFlowException extends Exception {
	private int status = 1;

	public WorkFlowException(String message) {
		super(message);
	}

	public WorkFlowException(String message, int status) {
		super(message);
		this.status = status;
	}

	public WorkFlowException(int status) {
		super("Service step failed with status " + status);
		this.status = status;
	}

	public WorkFlowException(Throwable cause) {
		super(cause);
	}

	public int getStatus() {
		return status;
	}
}
