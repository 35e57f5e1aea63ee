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

	public static String PPActualParameters;

	public static String PPConnectionFailure;

	public static String PPDataAccessException;

	public static String PPDeleteObjectCount;

	public static String PPFoundObjectCount;

	public static String PPInsertedObjectCount;

	public static String PPInsertionFailed;

	public static String PPInsertionFailedCount;

	public static String PP_TooManyPrivateKeys;

	public static String CertIncompleteMissingField;

	public static String InhomogenousCertRepitition;

	public static String SummaryCertsFound;

	public static String CannotCreateContractReason2;

	public static String PPDeleteFailed;

	public static String PPMoreThanOneObjectFound;

	public static String PPNoObjectFound;

	public static String PPParameterInvalid;

	public static String PPRefObjectNotFound;

	public static String PPUpdateFailed;

	public static String PPUpdateFailedCount;

	public static String PPUpdateObjectCount;

	public static String ClidExportWithIncorrectStatus;

	public static String JDOMError;

	public static String OFTPPasswordEncr_DOMError;

	public static String PMS_ItemsPerformed;

	public static String PMS_PerformError;

	public static String PMS_UnknownItemType;

	public static String PPExportIncompleteStructure;

	public static String ProfileExportObject;

	public static String ProfileExportSuccess;

	static {
		NLS.initializeMessages(BUNDLE_NAME, PartnerMessages.class);
	}
}
