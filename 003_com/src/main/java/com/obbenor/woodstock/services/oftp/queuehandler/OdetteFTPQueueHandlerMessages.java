/*
 * Holds the text of the OdetteFTP queue handler's log and error messages as public static String
 * fields, one field per message. A static initializer passes the bundle name and this class to
 * NLS.initializeMessages the first time the class is initialised. The fields are given no value
 * here, so the text they carry depends entirely on that call. Other code reads the fields directly
 * by name.
 */
package com.obbenor.woodstock.services.oftp.queuehandler;

import com.obbenor.woodstock.services.NLS;

/**
 * Global messages for OdetteFTP Queue Handler
 */
public class OdetteFTPQueueHandlerMessages	extends NLS {
	/**
	 * Fully qualified base name of the resource bundle that supplies the message text. Together
	 * with the class object, it is all the static initializer hands to NLS, so moving or renaming
	 * the bundle means changing this string.
	 */
	private static final String BUNDLE_NAME = "com.obbenor.woodstock.services.oftp.queuehandler.OdetteFTPQueueHandlerResources"; //$NON-NLS-1$

	// Queue handler messages
	public static String OdetteDRPQueueHandler_WrongMode;
	/**
	 * Every field below is declared without a value and is not final, so whatever text it holds
	 * comes from the NLS call in the static initializer. Any code can also reassign it later.
	 */
	public static String OdetteFTPQueueHandlerImpl_AdapterParameter;
	public static String OdetteFTPQueueHandlerImpl_DataItemBuilder_SearchDataItems;
	public static String OdetteFTPQueueHandlerImpl_DataItemBuilder_GetDocument;
	public static String OdetteFTPQueueHandlerImpl_DataItemBuilder_GetDataItem;
	/**
	 * The DataItem_ fields cover field-level checks on a data item, as their names state: lengths,
	 * date and time formats, mandatory and exclusive fields, and time stamps.
	 */
	public static String OdetteFTPQueueHandlerImpl_DataItem_DateTooLong;
	public static String OdetteFTPQueueHandlerImpl_DataItem_ExclusiveFields;
	public static String OdetteFTPQueueHandlerImpl_DataItem_IllegalFieldLength;
	public static String OdetteFTPQueueHandlerImpl_DataItem_IncompatiblePDTimeStamp1;
	public static String OdetteFTPQueueHandlerImpl_DataItem_IncompatiblePDTimeStamp2;
	public static String OdetteFTPQueueHandlerImpl_DataItem_IncompatibleTime;
	public static String OdetteFTPQueueHandlerImpl_DataItem_InvalidDateTimeLength;
	public static String OdetteFTPQueueHandlerImpl_DataItem_MissingMandatoryField;
	public static String OdetteFTPQueueHandlerImpl_DataItem_TimeTooLong;
	public static String OdetteFTPQueueHandlerImpl_DataItem_UnknownMessageType;
	public static String OdetteFTPQueueHandlerImpl_DataItem_WrongTimeFormat;
	public static String OdetteFTPQueueHandlerImpl_FrameworkError;
	public static String OdetteFTPQueueHandlerImpl_GotDataItem;
	public static String OdetteFTPQueueHandlerImpl_InitFramework;
	public static String OdetteFTPQueueHandlerImpl_InitFrameworkError;
	public static String OdetteFTPQueueHandlerImpl_ErrorInPartnerProfile;
	public static String OdetteFTPQueueHandlerImpl_InternalError;
	public static String OdetteFTPQueueHandlerImpl_CloseLogGroupError;
	public static String OdetteFTPQueueHandlerImpl_QueueError;
	public static String OdetteFTPQueueHandlerImpl_ReadDataItem;
	public static String OdetteFTPQueueHandlerImpl_UseDefaultProfile;
	public static String OdetteFTPQueueHandlerImpl_PartnerParamLoaded;
	/**
	 * Fields with different prefixes are interleaved here. This has no effect on lookup, because
	 * each field is read by its own name rather than by position.
	 */
	public static String OdetteFTPQueueHandler_Global_GenCaughtException;
	public static String OdetteFTPQueueHandlerImpl_DataItem_WrongDateFormat;
	public static String OdetteFTPQueueHandlerImpl_DataItem_DateTooShort;
	public static String OdetteFTPQueueHandlerImpl_DataItem_DateTimeNotFilled;
	public static String OdetteFTPQueueHandlerImpl_DataItemError;
	public static String OdetteFTPQueueHandler_NoContractForID;
	public static String OdetteFTPQueueHandler_NoMessageForID;
	public static String OdetteFTPQueueHandler_NoMessageCreated;
	public static String OdetteFTPQueueHandler_NoOutContract;
	public static String OdetteFTPQueueHandler_OutContractHasOldApiVersion;
	public static String OdetteFTPQueueHandler_UnlockAllLockedObjects;
	/**
	 * The WorkflowStatus_ fields use their own prefix rather than a class-name prefix, unlike the
	 * fields around them.
	 */
	public static String WorkflowStatus_DataItemInvalid;
	public static String WorkflowStatus_DataItemQueueError;
	public static String WorkflowStatus_InitError;
	public static String WorkflowStatus_ProcessError;
	public static String WorkflowStatus_UnknownError;
	public static String WorkflowStatus_WaitingOnEos;

	// Queue handler messages for ENVELOPEs
	public static String AbstractQueueHandler_StartCMSEnveloping;
	public static String AbstractQueueHandler_SecurityLevel;
	public static String AbstractQueueHandler_FileCompression;
	public static String AbstractQueueHandler_CipherSuite;
	public static String AbstractQueueHandler_StartProcessingDocument;
	public static String AbstractQueueHandler_SigningCertEmpty;
	public static String AbstractQueueHandler_SigningPrivateKeyEmpty;
	public static String AbstractQueueHandler_EncodedSigningCertificateEmpty;
	public static String AbstractQueueHandler_EncryptionCertificateNotFound;
	public static String AbstractQueueHandler_EncodedEncryptionCertificateEmpty;
	public static String AbstractQueueHandler_CreatedDestinationDocument;
	public static String AbstractQueueHandler_ExceptionWhileEnveloping;
	/**
	 * Compression and security each have a separate message for the case where V2 is not in use,
	 * so callers can report which of the two was requested.
	 */
	public static String AbstractQueueHandler_CompressionNotSupportedWithoutV2;
	public static String AbstractQueueHandler_SecurityNotSupportedWithoutV2;

	// Queue handler messages for DEcrypting
	public static String OdetteFTPQueueHandlerImpl_DecipherMode;
	public static String OdetteFTPQueueHandlerImpl_StartDeciphering;
	public static String OdetteFTPQueueHandlerImpl_FinishedDeciphering;
	public static String OdetteFTPQueueHandlerImpl_FoundMailboxID;
	public static String OdetteFTPQueueHandlerImpl_FoundPrimaryDocument;
	public static String OdetteFTPQueueHandlerImpl_NoPdOrMailboxIdFound;
	public static String OdetteFTPQueueHandlerImpl_NoOftpObjectFound;
	public static String OdetteFTPQueueHandlerImpl_NoOftpV2ObjectFound;
	public static String OdetteFTPQueueHandlerImpl_OftpObjectNotEnveloped;
	public static String OdetteFTPQueueHandlerImpl_InitInboundProcessor;
	public static String OdetteFTPQueueHandlerImpl_InboundIsSigned;
	public static String OdetteFTPQueueHandlerImpl_InboundIsCompressed;
	public static String OdetteFTPQueueHandlerImpl_InboundIsEncrypted;

	// common messages for enveloping
	public static String AbstractQueueHandler_FileSigningCertEmpty;
	/**
	 * These entries sit apart from the enveloping group above even though they share the
	 * AbstractQueueHandler_ prefix; callers reach them by name, so the grouping carries no meaning
	 * at runtime.
	 */
	public static String AbstractQueueHandler_FileSigningPrivateKeyEmpty;
	public static String AbstractQueueHandler_EncryptionCertEmpty;
	public static String AbstractQueueHandler_EncryptionPrivateKeyEmpty;
	public static String AbstractQueueHandler_FileSigningCertificateNotFound;

	// messages for decryption
	public static String CMSDeenvelopeExceptionFailure;
	public static String CMSSignatureVerificationFailure;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, OdetteFTPQueueHandlerMessages.class);
	}

}
