/*
 * Holds a flat set of public static String fields that stay null until something assigns them,
 * plus a static initializer that passes the bundle name and this class object to
 * NLS.initializeMessages. The JVM runs that initializer once, on the first active use of the
 * class, such as the first read of any field from another class. A read like
 * FsmMessages.Timer_Timeout therefore never sees the class before that call has returned or
 * thrown. No methods are declared; other classes reach the strings only by reading the fields
 * directly, so every field is shared, mutable static state within its class loader.
 */
package com.obbenor.woodstock.services.oftp.fsm;

import com.obbenor.woodstock.services.NLS;

/**
 * Subclassing NLS adds no instance state here. The implicit public constructor only chains to the
 * no-argument constructor of NLS, and callers use the static fields without ever creating an
 * instance. The Class object of this type is what the static block hands over. Renaming or moving
 * the class changes that Class argument, but not BUNDLE_NAME, which is a separate literal.
 */
public class FsmMessages extends NLS {

	/**
	 * Being a private static final String set from a literal, this is a compile-time constant, so
	 * it already holds its value when the static block reads it, whatever the declaration order.
	 * It is read only in that one call. Its text names the same package as this class, but nothing
	 * in the code ties the two together, so moving the class leaves this value unchanged.
	 */
	private static final String BUNDLE_NAME = "com.obbenor.woodstock.services.oftp.fsm.FsmResources"; //$NON-NLS-1$

	/**
	 * Each field from here down is public, static and non-final, with no initializer, so it starts
	 * as null and gets a value only through an assignment made outside its declaration. The only
	 * statement this class runs is the initializeMessages call. Keeping the fields non-final
	 * matters: a blank static final field must be definitely assigned in this class's own static
	 * initializer, which the single delegated call does not do, so the class would stop compiling.
	 */
	public static String AbstractAppDriver_AddActivity;

	public static String AbstractAppDriver_ChangeProgress;

	public static String AbstractAppDriver_CloseSendRQ;

	public static String AbstractAppDriver_EncodingFailure;

	public static String AbstractAppDriver_NotCertFound;

	public static String AbstractAppDriver_NotPKeyFound;

	public static String AbstractAppDriver_NotCetrInPKeyFound;

	public static String AbstractAppDriver_DecodingFailure;

	public static String AbstractAppDriver_SigningFailure;

	public static String AbstractAppDriver_SignatureCheckFailure;

	public static String AbstractAppDriver_DecodingSignFailure;

	public static String AbstractAppDriver_EndPoint;

	public static String AbstractAppDriver_SessionFailure;

	public static String AbstractAppDriver_FileSendFailure;

	public static String AbstractAppDriver_ActivateError;

	public static String AbstractAppDriver_EosActivatedBP;

	public static String AbstractAppDriver_EosActivatingBP;

	public static String AbstractAppDriver_EosNoBP;

	public static String AbstractAppDriver_MakeEOS;

	/**
	 * These fields are not constant variables, so the compiler never inlines their values into the
	 * classes that read them. Each read, such as
	 * FsmMessages.AbstractAppDriver_Progress_Connecting, fetches the field's current value at run
	 * time.
	 */
	public static String AbstractAppDriver_Progress_Connecting;

	public static String AbstractAppDriver_Progress_Disconnect;

	public static String AbstractAppDriver_Progress_ReceivingEERP;

	public static String AbstractAppDriver_Progress_SendingEERP;

	public static String AbstractAppDriver_Progress_ReceivingFile;

	public static String AbstractAppDriver_Progress_SendingFile;

	public static String AbstractAppDriver_Progress_ReceivingNERP;

	public static String AbstractAppDriver_Progress_SendingNERP;

	public static String AbstractAppDriver_RActivity;

	public static String AbstractAppDriver_SRActivity;

	public static String AbstractAppDriver_WrongFileDesc;

	public static String AbstractAppDriver_WrongFileDescEX;

	public static String AbstractAppDriver_SSID_Incompatible;

	/**
	 * Names in this block and the ones after it follow a prefix, underscore, key pattern. The
	 * pattern is only a naming convention: nothing in this class parses or checks the part before
	 * the underscore.
	 */
	public static String Action_EndOfNegotiation;

	public static String Action_Error;

	public static String Action_Exception;

	public static String Action_Execute;

	public static String Action_Execute_Ex;

	public static String Action_SCST1_Execute;

	public static String Action_SCST3_CreateEvent;

	public static String Action_SCST3_Execute;

	public static String Action_SCST2_Execute;

	public static String Action_SCST4_Execute;

	public static String Action_SCST5_Execute;

	public static String Action_SCST6_Execute;

	/**
	 * Order inside a prefix group is not strict, as here where an SCST5 name follows SCST6. With
	 * no field initializers, reordering declarations changes nothing at run time, because the
	 * static block runs only after every field already exists with its null default.
	 */
	public static String Action_SCST5_FillRegister;

	public static String Action_UM3_EERP_Released;

	public static String Action_UM3_NERP_Released;

	public static String DocLifeSpan_Reset;

	public static String DocLifeSpan_NotReset;

	public static String DocLifeSpan_Set;

	public static String DriverSiUserMon_NextStart;

	public static String DriverSiUserMon_NextStartNoItemFound;

	public static String DriverSiUserMon_IgnoreNERP;

	public static String DriverSiUserMon_NextStartItemFound;

	public static String DriverSiUserMon_NextStartNoWFID;

	public static String EntityComm_CommTrComm2Entity;

	public static String EntityComm_CommTrComm2Entity_D;

	public static String EntityComm_CommTrEntity2Comm;

	public static String EntityComm_CommTrEntity2Comm_D;

	public static String EntityComm_ConvertComm2Entity1;

	public static String EntityComm_ConvertComm2Entity2;

	public static String EntityComm_EventTypeError;

	public static String EntityComm_EventTypeError1;

	public static String EntityComm_NoDeliverableEvent;

	public static String EntityComm_TransferComm2Entity1;

	public static String EntityComm_TransferComm2Entity2;

	public static String EntityComm_TransferError;

	public static String Event_CloseFilePosResponse;

	public static String EventOFTP_CmdEmptyOrWrongLength;

	public static String EventOFTP_ArraycopyException;

	public static String Event_OpenFileNegativeAnsw;

	public static String Event_CloseFilePositive;

	public static String Event_TransportAborded;

	public static String EventSSID_Dump;

	public static String Event_ContentOutOfRange;

	public static String Event_IOError;

	public static String Event_NotSupportedEvent;

	public static String Event_NotSupportedMethod;

	public static String Event_NumberToLong;

	public static String Event_WrongInputValue;

	public static String Event_WrongInputValueLength;

	public static String Event_WrongNumberFormat;

	public static String ExchangeDataReader_Log_Buffer;

	public static String ExchangeDataWriter_Log_Decoded_Bytes;

	public static String FileDescription_WrongFileType;

	/**
	 * Values stored while the class is being initialized become visible to every thread that uses
	 * FsmMessages afterwards, because the JVM's class initialization locking orders those writes
	 * before any other thread's first use. A later plain assignment to one of these fields has no
	 * such ordering, since none of them is volatile.
	 */
	public static String Fsm_WrongInputEvent;

	public static String Fsm_WrongReqEvent;

	public static String OFTPRegister_WrongMode;

	public static String OftpObject_DocumentAccessFail;

	public static String OftpObject_PPCNotFound;

	public static String OftpObject_LPCNotFound;

	public static String OftpTransferObject_DateTimeFormatError;

	public static String Persistence_DupicateError;

	public static String Predicate_Error;

	public static String Predicate_NoSpecialLogic;

	public static String Predicate_Status;

	public static String ProtocolEngineTaskAbordException;

	public static String ProtocolEngineTransitionException;

	public static String ProtocolEngineTaskResolvedTransitionToDelete;

	public static String ProtocolEngineTaskResolveTransition;

	public static String ProtocolEngineTaskResolvedTransitionSuccessfully;

	public static String ProtocolEngineTaskException;

	public static String ProtocolEngine_NoTransitionFor;

	public static String ProtocolEngine_TransitionTrace;

	public static String ProtocolEngine_NoStateFor;

	public static String ProtocolEngine_UpdateStateNoSession;

	public static String ProtocolEngine_UpdateState;

	public static String ProtocolEngine_InitQueue;

	public static String ProtocolEngine_ShutdownQueue;

	/**
	 * Each field is its own static slot, even when two hold equal text. Comparing two of them with
	 * == tests the identity of whatever String objects were assigned, not their wording, so equals
	 * is the comparison that matches on content.
	 */
	public static String SFIDProxy_CheckFail;

	public static String SFIDProxy_CleanupFail;

	public static String SFIDProxy_RollBackFail;

	public static String SFIDProxy_ERPRecFileNorFound;

	public static String SFIDProxy_ERPRecNoUpdateFile;

	public static String SFIDProxy_ERPRecUpdateAlready;

	public static String SFIDProxy_ERPRecUpdateFile;

	public static String SFIDProxy_ExceptionFindSentFile;

	public static String SFIDProxy_ExceptionSetLock;

	public static String SFIDProxy_WrongLockCount;

	public static String SFIDProxy_ExceptionDeleteOldEntries;

	public static String SFIDProxy_ExceptionResetTimeout;

	public static String SFIDProxy_ExceptionStatusUpdateTimeout;

	public static String SFIDProxy_ExceptionSearchOverLPC;

	public static String SFIDProxy_ExceptionSearchOverPPC;

	public static String SFIDProxy_ExceptionNextEntry;

	public static String SFIDProxy_ExceptionNextEntryByDocumentID;

	public static String SFIDProxy_FindSendFile_TooManyHits;

	public static String SFIDProxy_FindSendFile_NoHit;

	public static String SFIDProxy_GetAllEntries;

	public static String SFIDProxy_NoChangeStatusEvent;

	public static String SFIDProxy_GetEventID;

	public static String SFIDProxy_InsertFail_1;

	public static String SFIDProxy_InsertFail_2;

	public static String SFIDProxy_RowNotUniq;

	public static String SFIDProxy_UpdateFail_1;

	public static String SFIDProxy_UpdateFail_2;

	public static String SFIDProxy_LockSettingFail1;

	public static String SFIDProxy_LockSettingFail2;

	public static String SFIDProxy_NoEntries;

	public static String SFIDProxy_SetLockFail;

	public static String SFIDProxy_StartInsert;

	public static String SFIDProxy_StartUpdate;

	public static String SFIDProxy_ToManyEntries;

	public static String SFIDProxy_UnsupportedCheckMode;

	public static String SFIDProxy_ExceptionGetObserveEnties;

	public static String WFCProxy_FindWorkflowID_TooMany;

	public static String WFCProxy_FindWorkflowID_NoHit;

	public static String WFCProxy_ExceptionGetWorkflowID;

	/**
	 * Field names must be unique within the class and are case-sensitive. Adding a key whose exact
	 * name already exists, even under another prefix, fails to compile, while two names that
	 * differ only in case become two separate fields.
	 */
	public static String SiUserMon_CheckInboxCreate;

	public static String SiUserMon_CheckInboxExist;

	public static String SiUserMon_CheckInbox;

	public static String SiUserMon_CheckInboxProblem;

	public static String SiUserMon_CheckOutboxCreate;

	public static String SiUserMon_CheckOutboxExist;

	public static String SiUserMon_CheckOutbox;

	public static String SiUserMon_GetMessageNameProblem;

	public static String SiUserMon_GetMailboxPathProblem;

	public static String SiUserMon_ExtractBeginFail;

	public static String SiUserMon_ExtractBegin;

	public static String SiUserMon_ExtractCommitFail;

	public static String SiUserMon_ExtractAbort;

	public static String SiUserMon_ExtractBCommit;

	public static String SiUserMon_ExtractCommit;

	public static String SiUserMon_ExtractRollbackFail;

	public static String SiUserMon_ExtractRollback;

	public static String SiUserMon_ErredWfIDError;

	public static String SiUserMon_CloseStore;

	public static String SiUserMon_CloseStoreError;

	public static String SiUserMon_CreateBP;

	public static String SiUserMon_CreateEERP;

	public static String SiUserMon_CreateNERP;

	public static String SiUserMon_DataStoreError;

	public static String SiUserMon_DataStoreNoLPC;

	public static String SiUserMon_EosSetEERPConfirmation;

	public static String SiUserMon_EosSetNERPConfirmation;

	public static String SiUserMon_MPEnterMethod;

	public static String SiUserMon_OfflineEERPCreation;

	public static String SiUserMon_SearchFile;

	public static String SiUserMon_UpdateStatus;

	public static String SiUserMon_SQLError;

	public static String SiUserMon_EndOfSession;

	public static String SiUserMon_EnterCreateFileStore;

	public static String SiUserMon_EnterFinishFileStore;

	public static String SiUserMon_PersistDocFailed;

	public static String SiUserMon_FinishFileStoreError;

	public static String SiUserMon_FinishForwarding;

	public static String SiUserMon_EnterBeginStore;

	public static String SiUserMon_EERPSignNotNecessary;

	public static String SiUserMon_NERPSignNotNecessary;

	public static String SiUserMon_EERPHashNotNecessary;

	public static String SiUserMon_NERPHashNotNecessary;

	public static String SiUserMon_EosErrDisc;

	public static String SiUserMon_EosMaxRetryoObtain;

	public static String SiUserMon_EosNoRetry;

	public static String SiUserMon_EosPartnerNoRetry;

	public static String SiUserMon_EosChangeNumberAfterTimeout;

	public static String SiUserMon_EosRetryError;

	public static String SiUserMon_EosRetryNewAddr;

	public static String SiUserMon_EosRetryNewAddrNow;

	public static String SiUserMon_EosRetryNoAddr;

	public static String SiUserMon_EosRetryOldAddr;

	public static String SiUserMon_EosSetFileConfirmation;

	public static String SiUserMon_EosSleepAbort;

	public static String SiUserMon_MailboxUserFound;

	public static String SiUserMon_MailboxVirtualRootNotFound;

	public static String SiUserMon_MailboxFlushProblem;

	public static String SiUserMon_MailboxPersistProblem;

	public static String SiUserMon_MailboxVirtualRootNull;

	public static String SiUserMon_MailboxPathFound;

	public static String SiUserMon_MailboxMessageAdded;

	public static String SiUserMon_MailboxSFIDInsertProblem;

	public static String SiUserMon_MailboxUnknownExtractablePolicy;

	public static String SiUserMon_NoContract;

	public static String SiUserMon_NoPartner;

	public static String SiUserMon_PutTask;

	public static String SiUserMon_SaveEERP;

	public static String SiUserMon_SaveNERP;

	public static String SiUserMon_SetConfirmation;

	public static String SiUserMon_SetEndState;

	public static String SiUserMon_StartBP;

	public static String SiUserMon_StartingSession;

	public static String SiUserMon_StoreXERPEntry;

	public static String SiUserMon_StoreXERPPHPError1;

	public static String SiUserMon_StoreXERPPHPError2;

	public static String SiUserMon_PersistXERPFailed;

	public static String SiUserMon_AssociateXERPNotPossible;
	
	public static String SiUserMon_Track_File;

	public static String SiUserMon_UserID;

	public static String SiUserMon_Vis_AppSessionID;

	public static String SiUserMon_Vis_AppSessionIDErr;

	public static String SiUserMon_Vis_Authentication;

	public static String SiUserMon_Vis_AuthenticationError;

	public static String SiUserMon_Vis_Authorization;

	public static String SiUserMon_Vis_BeginSessionError;

	public static String SiUserMon_Vis_BeginTransferError;

	public static String SiUserMon_Vis_BeginERPTransferError;

	public static String SiUserMon_Vis_EndSession;

	public static String SiUserMon_Vis_BeginSession;

	public static String SiUserMon_Vis_BeginTransfer;

	public static String SiUserMon_Vis_BeginERPTransfer;

	public static String SiUserMon_Vis_EndSessionError;

	public static String SiUserMon_Vis_EndTransfer;

	public static String SiUserMon_Vis_EndTransferError;

	public static String SiUserMon_Vis_EndERPTransfer;

	public static String SiUserMon_Vis_EndERPTransferError;

	public static String SiUserMon_Vis_UpdateSession;

	public static String SiUserMon_Vis_UpdateSessionError;

	public static String SiUserMon_Vis_UpdateTransfer;

	public static String SiUserMon_Vis_UpdateTransferError;

	public static String SiUserMon_Vis_UnknownHost;

	public static String SiUserMon_WaitOfEOSError;

	public static String SiUserMon_WrongInStatus;

	public static String SiUserMon_XERPSignEpty;

	public static String SiUserMon_XERPFileHashEpty;

	public static String SiUserMon_XERPFileHashDifferent;

	public static String SiUserMon_XERPWrongSignature;

	public static String SiUserMon_XERPSignatureIsOk;

	public static String SiUserMon_XERPWrongSigningCont;

	public static String SiUserMon_XERPSigningVerified;

	public static String SiUserMon_XERPFileHashCheckComplete;

	public static String SiUserMon_XERPSignatureError;

	public static String SiUserMon_XERPDescription;

	/**
	 * A field that no assignment ever reaches keeps its null default. String concatenation with
	 * such a field yields the four characters null rather than throwing, so a missing value can
	 * surface as that word inside a larger string.
	 */
	public static String Timer_ShutdownTimer;

	public static String Timer_StartTimer;

	public static String Timer_StartTimerOverwrite;

	public static String Timer_StopTimer;

	public static String Timer_StopTimerTaskFound;

	public static String Timer_StopTimerTaskNotFound;

	public static String Timer_Timeout;

	public static String Tools_DelimiterFormatError;

	public static String Tools_DelimiterToBig;

	public static String Tools_GetDocFailed;

	public static String Tools_GetStreamFailed;

	public static String TransitionUM_CloseFileError;

	public static String TransitionUM_NoLPC;

	public static String TransitionUM_FoundLPC;

	public static String TransitionUM_FoundLPCs;

	public static String TransitionUM_StartSession;

	public static String TransitionUM_TimeCountUnconsidered;

	public static String TransitionUM_WrongPDU;

	public static String TransitionUM_WrongUnitCount;

	public static String TransitionUM_WrongRecordCount;

	public static String Transition_CD;

	public static String Transition_CloseFileNegResponse;

	public static String Transition_CloseFileNegative;

	public static String Transition_CloseFilePositive;

	public static String Transition_CloseFilePosResponse;

	public static String Transition_Error;

	public static String Transition_InternalError;

	public static String Transition_NoSupportedCase;

	public static String Transition_OpenFileNegResponse;

	public static String Transition_OpenFileNegativeAnsw;

	public static String Transition_SCST5_InvalidPassword;

	public static String Transition_SCST5_ProfileFound;

	public static String Transition_SCST5_ContractNotFound;

	public static String Transition_SCST5_ProfileNotFound;

	public static String Transition_SCST5_CheckRemoteUser;

	public static String Transition_SFIDNotValid;

	public static String Transition_SFIDDSNNotMatched;

	public static String Transition_SFIDDSNTooManyMatched;

	public static String Transition_SFIDDSNNotMatchError;

	public static String Transition_SFIDDSNMatched;

	public static String Transition_EFNAWithoutReason;

	public static String Transition_SendEERP;

	public static String Transition_SendFile;

	public static String Transition_SendNERP;

	public static String Transition_WrongEvent;

	public static String Transition_impossible;

	public static String Transition_impossible_for;

	public static String Transition_started;

	public static String Transition_DeliverEventUp;

	public static String Transition_DeliverEventDown;

	public static String Transition_DeliverEventSelf;

	public static String TransitionUM_NoLogin;

	public static String TransitionUM_ToMuchSession;

	public static String Transition_GenericAbortDesc;

	public static String OFTPProxy_MethodParameters;

	/**
	 * This field and the OFTPProxy fields around it are separate declarations even without a blank
	 * line between them. Spacing and position carry no meaning for how any of them is set or read.
	 */
	public static String WorkflowHelper_MethodParameters;
	public static String OFTPProxy_CallSQLStatement;

	public static String OFTPProxy_MethodResult;

	public static String OFTPProxy_UnknownObject;

	/**
	 * Reading any single field, even one from this last stretch, initializes the whole class
	 * first. The cost and any failure of the static block therefore land on whichever field is
	 * read first, not on a particular field.
	 */
	public static String Security_NoDestLpInCmsSign;

	public static String Security_DestLpHasNoPrivateKeyInCmsSign;

	public static String Security_DestLpHasNoCertInCmsSign;

	public static String Security_LocalPPHasNoCertInCmsSign;

	public static String Security_NoLocalPPInCmsSign;

	public static String Security_NoRemotePPInCmsSign;

	public static String Security_LocalPPHasNoPrivateKeyInCmsSign;

	public static String Security_EncodeCMSEnvelopedDataCert;

	public static String Security_EncodeCMSEnvelopedDataAlgo;

	public static String Security_DecodeCMSEnvelopedDataCert;

	public static String Transition_WrongSSIDDescription;

	public static String Security_DestLpHasNoPrivateKeyForXERPSign;

	public static String Security_DestLpHasNoCertForXERPSign;

	public static String Security_DestLpHasNoPrivateKeyForXERPSignVerification;
	
	public static String XERPCertificateConfigured_notmatched;

	public static String UpdateFileHash_Fail;
	
	public static String UpdateFileHash_Fail_2;

	public static String Nerp_Received;

	public static String Nerp_Sent;

	public static String Nerp_Received_Details;

	public static String Nerp_Sent_Details;

	/**
	 * Some names here, such as this one, PPC, incomingSSIDCODE or ProblemGenerateNERP, have no
	 * underscore-separated prefix. They are declared exactly like the others and sit under the
	 * same static initializer, so their name shape changes nothing in how they are set or read.
	 */
	public static String TOTAL_COUNT;

	public static String RemotePPOFTPUserID;

	public static String incomingSSIDCODE;

	public static String Transition_SCST4_ProfileNotFound;

	public static String Transition_SCST4_PasswordInvalid;

	public static String Transition_SCST4_InvalidPassword;

	public static String PPC;

	public static String ESIDReasonCode_Received;
	
	public static String ProblemGenerateNERP;

	public static String MailProcessor_MethodParameters;

	public static String MailProcessor_MethodResult;

	public static String SiUserMon_DataStoreError_Resume;

	public static String Calculate_Hash_Resume;

	public static String SiUserMon_MessageNotExtractable;

	public static String Invalid_Eerp_Recieved;

	public static String Invalid_Eerp_Received_Details;

	public static String ErrorDeleting_EsidInfo;
	
	public static String ErrorPersisting_EsidInfo;
	
	public static String ErrorCheckPPCexists_EsidInfoTable;

	public static String ErrorFetchingESIDReasonCode;

	public static String PPCInbound_notFound;

	/**
	 * The static block after this last field runs once every field exists with its null default.
	 * If the initializeMessages call throws an unchecked exception, the first use of the class
	 * fails with ExceptionInInitializerError, and every later use in that class loader fails with
	 * NoClassDefFoundError. A new key goes in as another field of the same public static String
	 * form, and it holds null until assigned, wherever it sits in the list.
	 */
	public static String OFTPdowngradeLevelRejection;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, FsmMessages.class);
	}

}
