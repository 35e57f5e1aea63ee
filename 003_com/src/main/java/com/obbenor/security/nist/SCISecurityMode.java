package com.obbenor.security.nist;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

/**
 * The node's NIST SP800-131a mode, from "SecurityMode" in the "security" properties: 1 (or
 * "default"/"off") checks nothing, 2 ("transition") rejects what the transition rules forbid, 3
 * ("strict") allows only strong algorithms and TLS 1.2. Read once, when the class loads.
 */
public class SCISecurityMode {
	public static final int SECURITY_MODE = readMode();

	private static final String NIST_STRICT_HELLO_PROTOCOL = "TLSv1.2";

	private static int readMode() {
		Properties props = Manager.getProperties("security");
		String mode = props == null ? null : props.getProperty("SecurityMode");
		if (mode == null)
			return 1;
		mode = mode.trim();
		if (mode.equals("3") || mode.equalsIgnoreCase("strict"))
			return 3;
		if (mode.equals("2") || mode.equalsIgnoreCase("transition"))
			return 2;
		return 1;
	}

	public static boolean isNistOff() {
		return SECURITY_MODE == 1;
	}

	public static boolean isNistTransition() {
		return SECURITY_MODE == 2;
	}

	public static boolean isNistStrict() {
		return SECURITY_MODE == 3;
	}

	public static String getSSLHelloProtocolForNISTStrict() {
		return NIST_STRICT_HELLO_PROTOCOL;
	}

	/** The TLS hello protocol when no NIST or FIPS rule applies. */
	public static String getSSLHelloProtocol() {
		return "TLS";
	}

	/** NIST transition keeps TLS 1.0 to 1.2. */
	public static String getSSLHelloProtocolForNISTTransition() {
		return "TLSv1.2,TLSv1.1,TLSv1";
	}

	/** FIPS mode speaks TLS only, never SSL. */
	public static String getSSLHelloProtocolForFIPS() {
		return "TLS1-ONLY";
	}

	/** The protocols of a comma-separated list such as "TLSv1.2,TLSv1.1", trimmed. */
	public static String[] mapSSLHelloProtocols(String protocols) {
		if (protocols == null)
			return new String[0];
		String[] list = protocols.split(",");
		for (int i = 0; i < list.length; i++)
			list[i] = list[i].trim();
		return list;
	}
}
