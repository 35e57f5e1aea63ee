// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

/** The answer an SNode gives to a submit: message, return code, process number, business process. */
public class SubmitStatus {
	private String message;
	private int rc = -1;
	private String processNumber;
	private String bpName;

	public void setResults(String message, int rc, String processNumber, String bpName) {
		this.message = message;
		this.rc = rc;
		this.processNumber = processNumber;
		this.bpName = bpName;
	}

	public String getMessage() {
		return message;
	}

	/** -1 while no result is set. */
	public int getRc() {
		return rc;
	}

	public String getProcessNumber() {
		return processNumber;
	}
}
