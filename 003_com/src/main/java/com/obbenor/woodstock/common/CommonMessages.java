package com.obbenor.woodstock.common;

import com.obbenor.woodstock.services.NLS;

/**
 * Messages shared by the services.
 */
public class CommonMessages extends NLS {

	private static final String BUNDLE_NAME = "com.obbenor.woodstock.common.CommonResources"; //$NON-NLS-1$

	public static String Common_Logging_ExceptionMsg;

	static {
		NLS.initializeMessages(BUNDLE_NAME, CommonMessages.class);
	}
}
