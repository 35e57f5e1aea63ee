package com.obbenor.woodstock.services.oftp.fsm;

import com.obbenor.woodstock.services.NLS;

/**
 * The reason texts that OFTP 2.0 commands carry (ESID, EFNA) as public static String fields, filled
 * from the bundle OFTPReasonResources. FsmTools reads the texts of the reason codes from the same
 * bundle by code.
 */
public class OFTPReasonMessages extends NLS {

	static final String BUNDLE_NAME = "com.obbenor.woodstock.services.oftp.fsm.OFTPReasonResources"; //$NON-NLS-1$

	public static String ESID_REASON_05;

	public static String EFNA_CLOSE_FAILED;

	public static String EFNA_INV_BYTE_COUNT;

	public static String EFNA_INV_REC_COUNT;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, OFTPReasonMessages.class);
	}
}
