package com.obbenor.woodstock.cdinterop.server;

/** A run task or run job a business process asks of a PNode session. */
public class CDServerRunRequest {
	private final CDSessionToken sessionToken;
	private final String program;
	private final String sysOpts;
	private final byte[][] byteParms;

	public CDServerRunRequest(CDSessionToken sessionToken, String program, String sysOpts, byte[][] byteParms) {
		this.sessionToken = sessionToken;
		this.program = program;
		this.sysOpts = sysOpts;
		this.byteParms = byteParms;
	}

	public CDSessionToken getSessionToken() { return sessionToken; }
	public String getProgram() { return program; }
	public String getSysOpts() { return sysOpts; }
	public byte[][] getByteParms() { return byteParms; }
}
