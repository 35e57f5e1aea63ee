package com.obbenor.woodstock.services.oftp;

import com.obbenor.woodstock.services.NLS;

/**
 * Holds the message texts of the OFTP service's certificate handling; each public static String
 * field is filled from the resource bundle when the class loads, so field names match the keys.
 */
public class OftpMessages extends NLS {

	private static final String BUNDLE_NAME = "com.obbenor.woodstock.services.oftp.OftpResources";

	public static String OftpSecurity_PrivateKeyNotFound;

	public static String OftpSecurity_ErrorGettingPrivateKey;

	public static String OftpSecurity_CACertError;

	public static String OftpSecurity_CertNameNotFound;

	public static String OftpSecurity_CertificateInvalid;

	public static String OftpSecurity_InvalidPeriodOrStatus;

	public static String OftpSecurity_ItemHasOtherDates;

	public static String OftpSecurity_ErrorWithIndex;

	public static String OftpSecurity_ConversionFailure;

	static {
		NLS.initializeMessages(BUNDLE_NAME, OftpMessages.class);
	}
}
