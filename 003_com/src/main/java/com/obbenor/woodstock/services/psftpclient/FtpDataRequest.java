package com.obbenor.woodstock.services.psftpclient;

import com.obbenor.woodstock.workflow.WorkFlowContext;

/** A request that moves data: its representation type (parameter "Type": binary, ascii, ebcdic or local; ascii by default). */
public class FtpDataRequest extends FtpRequest {
	public FtpDataRequest(WorkFlowContext wfc) {
		super(wfc);
	}

	private boolean isType(String type) {
		String value = getParm("Type");
		return type.equalsIgnoreCase(value == null ? "ascii" : value);
	}

	public boolean isBinary() {
		return isType("binary");
	}

	public boolean isAscii() {
		return isType("ascii");
	}

	public boolean isEbcdic() {
		return isType("ebcdic");
	}

	public boolean isLocal() {
		return isType("local");
	}
}
