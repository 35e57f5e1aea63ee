package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.services.NLS;

/**
 * The message texts of the OFTP partner profiles, filled from the PartnerResources bundle.
 */
public class PartnerMessages extends NLS {

	private static final String BUNDLE_NAME = "com.obbenor.woodstock.services.oftp.partner.PartnerResources"; //$NON-NLS-1$

	public static String FieldValueIsTooLong;

	public static String InvalidFieldValueBecause;

	public static String TokenNotFoundUseDefault;

	public static String WrongFieldValueTakeDef;

	static {
		NLS.initializeMessages(BUNDLE_NAME, PartnerMessages.class);
	}
}
