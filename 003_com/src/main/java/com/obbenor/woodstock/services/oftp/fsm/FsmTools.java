package com.obbenor.woodstock.services.oftp.fsm;

/** Helpers of the OFTP state machine. */
public class FsmTools {
	private static final String[] VERSIONS = {"1.2", "1.3", "1.4", "2.0"};

	/** The OFTP version of a revision index (0: 1.2, 1: 1.3, 2: 1.4, 3: 2.0); "unknown" for others. */
	public static String oftpRev2Version(int revision) {
		return revision >= 0 && revision < VERSIONS.length ? VERSIONS[revision] : "unknown (" + revision + ")";
	}

	/** The byte as two hexadecimal digits. */
	public static String byteToHexString(byte b) {
		return String.format("%02X", b & 0xFF);
	}
}
