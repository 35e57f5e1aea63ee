/*
 * Builds outbound EDIINT (AS1 or AS2) messages and parses inbound ones as a workflow step, with
 * the Action parameter choosing the direction. processData resets the per-call fields with
 * initVars, reads settings with getParmsN, then runs buildMessage or parseMessage. Parsing goes
 * through UnpackageMessageFromWFC, which locks the Message-ID, resolves the trading contract,
 * checks for duplicates and passes the unpacked parts to processOutputList. That method writes MDN
 * correlation rows, starts child workflows for receipts and data, and fires visibility events
 * under the shared sessionId. The wfc, sessionId, contract and HTTP reply fields are read and
 * written across these calls, so each call relies on processData having set them first.
 */
package com.obbenor.woodstock.services.EDIINT.EDIINTPipelineService;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedLong;
import com.obbenor.security.nist.InvalidAlgorithmException;
import com.obbenor.security.nist.SCICrypto;
import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.packager.EDIINT.AttachmentEntityInfo;
import com.obbenor.woodstock.packager.EDIINT.EDIINTErrorInfo;
import com.obbenor.woodstock.packager.EDIINT.EDIINTLogger;
import com.obbenor.woodstock.packager.EDIINT.EDIINTPackager2;
import com.obbenor.woodstock.packager.EDIINT.EDIINTUnpackager2;
import com.obbenor.woodstock.packager.EDIINT.IdentityInfo;
import com.obbenor.woodstock.packager.EDIINT.InboundDataStore;
import com.obbenor.woodstock.packager.EDIINT.MDN;
import com.obbenor.woodstock.packager.EDIINT.MIMEMessageProcessor;
import com.obbenor.woodstock.packager.EDIINT.MessageAttachmentInfo;
import com.obbenor.woodstock.packager.EDIINT.MessageInfo;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNCorrelationTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDocTable;
import com.obbenor.woodstock.packager.EDIINT.MessageMDNDupTable;
import com.obbenor.woodstock.packager.EDIINT.OutboundMessageStore2;
import com.obbenor.woodstock.packager.EDIINT.OutputInfo;
import com.obbenor.woodstock.packager.EDIINT.TableBase;
import com.obbenor.woodstock.packager.EDIINT.TradingPartnerInfo;
import com.obbenor.woodstock.packager.EDIINT.UnpackageInfo;
import com.obbenor.woodstock.packager.MIME.DocumentDataSource;
import com.obbenor.woodstock.packager.MIME.EncoderDecoder;
import com.obbenor.woodstock.packager.MIME.MIMEDataSource;
import com.obbenor.woodstock.packager.MIME.MIMEMessage;
import com.obbenor.woodstock.packager.MIME.MIMEParser;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.DocExchangeProxy;
import com.obbenor.woodstock.profile.PackagingProxy;
import com.obbenor.woodstock.profile.ProfileException;
import com.obbenor.woodstock.profile.ProfileProxy;
import com.obbenor.woodstock.profile.TransportProxy;
import com.obbenor.woodstock.security.Permission;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.as2.AS2DBProxy;
import com.obbenor.woodstock.services.as2.AS2ProfileProxy;
import com.obbenor.woodstock.services.controller.ActivityData;
import com.obbenor.woodstock.services.controller.ServicesControllerImpl;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.Conn;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.lock.LockManager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.crl.CorrelManager;
import com.obbenor.woodstock.workflow.track.Tracking;
import com.obbenor.woodstock.workflow.track.TrackingRecord;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.security.cert.Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Workflow service that dispatches on m_ssAction to buildMessage or parseMessage; any other action
 * fires visibility events and fails the step.
 * <p>
 * Service implementation used in a transport adapter workflow, such as the
 * AS2 adapters, to build EDIINT messages ahead of the transport.
 * <p>
 * Handles MDN tracking for a received message: finds or creates the MDN correlation row keyed by
 * original message ID, keeps any earlier MDN as a duplicate, and records MIC and disposition data.
 * <p>
 * Resolves the AS2/AS1 contract for an inbound EDIINT message and records the contract, profile
 * and entity names in public fields that later steps read, such as getVerifiedUser. Instances hold
 * per-message state, so one instance should serve one message at a time.
 */
public class EDIINTPipelineServiceImpl implements IService  {

	
	/*
	 * Service parameters
	 * 
	 * 1) parameters that are specified in the XML 
	 * 2) parameters that are set during processing
	 * 
	 */
	
	public static final String SMTP_MDN_WORKFLOW_PARM = "SMTPMDNWorkflow";
	/**
	 * Names the workflows that send a synchronous MDN on the HTTP reply and an asynchronous HTTP
	 * MDN. The synchronous one also carries the simple 200 or 500 replies that PostSimpleResponse
	 * starts.
	 */
	public static final String HTTP_SYNC_MDN_WORKFLOW_PARM = "HTTPSYNCMDNWorkflow";
	public static final String HTTP_ASYNC_MDN_WORKFLOW_PARM = "HTTPASYNCMDNWorkflow";
	/**
	 * Only the literal "false", in any case, turns the requirement off. When it is off,
	 * UnpackageMessageFromWFC goes on without a contract and may fall back to DefaultDataWorkflow
	 * for the child workflow.
	 */
	public static final String REQUIRE_ADDRESSES_PARM = "RequireAddresses"; 		// boolean, default true
	/**
	 * Used as the child workflow only when addresses are not required and no contract was found
	 * for the message; otherwise the contract's initial workflow is used.
	 */
	public static final String DEFAULT_DATA_WORKFLOW_PARM = "DefaultDataWorkflow";
	/**
	 * processData accepts "build" or "parse", ignoring case. Any other value, or none at all,
	 * fails the step after a visibility session is opened and closed to report it.
	 */
	public static final String ACTION_PARM = "Action"; 								// string, optional 
		      			
	/**
	 * Read into m_ssContractID. It is required by buildMessage and by the UseSuppliedContract path
	 * of parsing, and it is also handed on to child workflows under the same key.
	 */
	public static final String CONTRACT_ID_PARM = "b2b-contract-id";
	/**
	 * Any value other than "http", ignoring case, makes parsing treat the message as AS1, which
	 * changes MIME parsing, the contract lookup and the MDN routing.
	 */
	public static final String INBOUND_PROTOCOL_PARM = "b2b-protocol";				// optional, specifies the inbound protocol (e.g. http)
			
	public static final String USE_DOC_CHARSETS_PARM = "UseDocumentCharset";		// optional, default is false
	public static final String USE_PROFILES_PARM = "UseProfiles";					// default is true
	public static final String SHOW_TRANSCRIPTS_PARM = "ShowTranscripts";			// optional, default is false
	/**
	 * Governs ProcessReceivedMDN when no correlation row exists for the MDN's original Message-ID.
	 * When true, the step still reports success; otherwise it fails and names the missing
	 * Message-ID in the advanced status.
	 */
	public static final String DONT_FAIL_UNKNOWN_MDNS_PARM = "DontFailUnknownMDNs";// optional, default is false
	/**
	 * When true, unpacked data documents stay in the current workflow context instead of each
	 * starting a new child workflow.
	 */
	public static final String PUT_DOCS_IN_WFC_PARM = "PutDocsInWFC";				// optional, default is false
	public static final String PUT_MDNS_IN_WFC_PARM = "PutMDNsInWFC";				// optional, default is false
	/**
	 * When true, profiles are loaded from the b2b-contract-id parameter rather than from the
	 * message's To and From addresses. A child workflow with the same definition as the parent is
	 * then refused to stop a loop.
	 */
	public static final String USE_SUPPLIED_CONTRACT_PARM = "UseSuppliedContract";	// optional, default is false
	/**
	 * Can also be turned on through the ediint properties. When on, a repeated Message-ID is
	 * unpacked and processed like a new one instead of having its stored MDN sent again.
	 */
	public static final String PROCESS_DUPLICATES_PARM = "ProcessDuplicateMessages";// optional, default is false
	/**
	 * When on, a received MDN overwrites the row's transaction status even if it is "expired".
	 * When off, an expired row keeps that status and the MDN result goes into the additional info
	 * column.
	 */
	public static final String UPDATE_EXPIRED_PARM = "UpdateExpiredTransactions";	// optional, default is false
	
	/**
	 * Parsed as whole seconds. A non-numeric value is logged and leaves the default; a negative
	 * value is raised to 0. The result goes to both the packager and the unpackager.
	 */
	public static final String PIPELINE_TIMEOUT_PARM = "PipelineTimeoutInSecs";		// optional, default is 1800 seconds (30 minutes).	
	public static final int DEFAULT_PIPELINE_TIMEOUT_IN_SECS = 1800;
	
	/*
	 * EDIINT message and transaction keys
	 */
	public static final String EDIINT_MESSAGE_RECIPIENT = "EDIINT-Message-Recipient";
	public static final String EDIINT_MESSAGE_SENDER = "EDIINT-Message-Sender";
	/**
	 * ProcessReceivedMDN, processOutputList and the duplicate handlers put the MDN's transaction
	 * status under this key. The disposition modifier goes under the error key only when the
	 * status is "processedwitherrors".
	 */
	public static final String EDIINT_TRANSACTION_STATUS = "EDIINT-Transaction-Status";
	public static final String EDIINT_TRANSACTION_ERROR = "EDIINT-Transaction-Error";
	/**
	 * Set in the context for each outbound MDN item that carries its own Message-ID.
	 */
	public static final String EDIINT_MDNMESSAGEID = "EDIINT-MDN-Message-ID";
	public static final String EDIINT_ORIGINALMESSAGEID = "EDIINT-Original-Message-ID";
		
	/**
	 * When this parameter is "true", the primary document's body name becomes the attachment file
	 * name on build, and on parse it is copied to the body name of each unpacked document.
	 */
	public static final String EDIINT_INCLUDE_FILENAME="EDIINTIncludeFileName";
	public static final String EDIINT_EXPORT_FILENAME="EDIINTExportFileName";
	/**
	 * Names under which an unpacked part's file name, MIME type, subtype and Content-ID are handed
	 * to the child data workflow.
	 */
	public static final String EDIINT_EXPORTED_FILENAME = "Content-Disposition-Filename";
	public static final String EDIINT_EXPORTED_CONTENT_TYPE = "MIME-Content-Type";
	public static final String EDIINT_EXPORTED_CONTENT_SUBTYPE = "MIME-Content-Subtype";
	public static final String EDIINT_EXPORTED_CONTENT_ID = "MIME-Content-ID";

	/**
	 * Set to "true" in the context when the Message-ID already has an inbound correlation row,
	 * whether or not duplicates are processed afterwards.
	 */
	public static final String EDIINT_DUPLICATE_MESSAGE = "DuplicateMessage";
	/**
	 * Set to "true" only after a received MDN has matched a correlation row and the row update has
	 * run.
	 */
	public static final String EDIINT_IS_MDN = "EDIINTIsMDN";
	
	
	/*
	 * following configuration parameters are used for debugging, etc.
	 */
	public static final String DUMP_INBOUND_MESSAGES_TO="Dump-Inbound-Messages-To";
	/**
	 * The dump settings are read from the ediint properties on disk, and only while debug logging
	 * is on. Any non-empty value switches the matching flag on.
	 */
	public static final String DUMP_OUTBOUND_MESSAGES_TO="Dump-Outbound-Messages-To";
	public static final String DUMP_MESSAGES="Dump-Messages";
	public static final String DUMP_DATA="Dump-Data";
	public static final String DUMP_DECOMPRESSED="Dump-Decompressed";
	public static final String DUMP_DECRYPTED="Dump-Decrypted";
	/**
	 * Subject for built messages. Without it, buildMessage uses its own fixed default subject.
	 */
	public static final String MESSAGE_SUBJECT = "Message-Subject";
	/**
	 * When "true", the InMemoryThreshold parameter is also read. That threshold, -1 by default, is
	 * passed to the unpackager.
	 */
	public static final String USE_STORES="UseStores";
	public static final String IN_MEMORY_THRESHOLD="InMemoryThreshold";	
	
	/**
	 * Lock time in milliseconds for the Message-ID lock taken while parsing. A non-numeric value
	 * is logged and falls back to one hour.
	 */
	public static final String LOCK_DURATION="LockDuration";

	/*
	 * Parameters for controlling the building and routing of MDNs.
	 */
	public final String DONT_BUILD_MDN = "DontBuildMDN";
	/**
	 * Set on child data workflows when DontBuildMDN is on. It is "true" if an MDN sender is in the
	 * context and "false" otherwise.
	 */
	public final String EDIINT_MDN_REQUIRED = "EDIINT-MDN-Required";
	/**
	 * Names a MIC algorithm to compute even when the sender asked for none. Only md5, sha1,
	 * sha256, sha384 and sha512 are accepted.
	 */
	public final String ALWAYS_COMPUTE_MIC = "AlwaysComputeMIC";
	
	/**
	 * The flag is passed to the unpackager. When it is set, processOutputList copies the receipt
	 * delivery and MDN values from the context into each child data workflow and marks the child
	 * with DontBuildMDN "true".
	 */
	private boolean m_bDontBuildMDN = false; // skip building the MDN
	/**
	 * Applied by UnpackageMessageFromWFC only when the message names no MIC algorithm. In that
	 * case the MDN protocol is set as well.
	 */
	private String m_ssAlwaysComputeMIC = null; // MIC algorithm to use when the partner requested none
		 
	//following are values from the active MDN Receipt Delivery profile
	public static final String EDIINT_RECEIPT_DELIVERY_PROTOCOL = "EDIINT-Receipt-Delivery-Protocol";
	/**
	 * Receipt delivery keys written into the context by HandleOutboundReceiptData and
	 * processOutputList, then copied to child workflows when DontBuildMDN is on. The mode holds
	 * one of async-smtp, sync-http, async-http or async-https.
	 */
	public static final String EDIINT_RECEIPT_DELIVERY_HOST = "EDIINT-Receipt-Delivery-Host";
	public static final String EDIINT_RECEIPT_DELIVERY_PORT = "EDIINT-Receipt-Delivery-Port";
	public static final String EDIINT_RECEIPT_DELIVERY_PATH = "EDIINT-Receipt-Delivery-Path";
	public static final String EDIINT_RECEIPT_DELIVERY_MODE = "EDIINT-Receipt-Delivery-Mode";
	public static final String EDIINT_RECEIPT_DELIVERY_BP = "EDIINT-Receipt-Delivery-Process";
	
	/**
	 * The MIC algorithm comes from the unpacked MDN item, and the MIC text is kept as received.
	 * The correlation row keeps the decoded bytes instead.
	 */
	public static final String EDIINT_MDN_MIC_ALG = "EDIINT-MIC-Alg";
	public static final String EDIINT_MDN_MIC = "EDIINT-Received-Content-MIC";
	public static final String EDIINT_MDN_SENDER = "EDIINT-MDN-Sender";
	public static final String EDIINT_MDN_RECIPIENT = "EDIINT-MDN-Recipient";
	/**
	 * Production or delivery profile ID found for routing the MDN. It is written beside
	 * b2b-profile-id with the same value.
	 */
	public static final String EDIINT_MDN_B2BPROFILE = "EDIINT-MDN-B2B-Profile";
	public static final String EDIINT_MDN_DISPOSITION = "EDIINT-MDN-Disposition";
	public static final String EDIINT_MDN_DISPOSITION_MODIFIER = "EDIINT-MDN-Disposition-Modifier";
	public static final String EDIINT_MDN_PROTOCOL = "EDIINT-MDN-Protocol";
	public static final String EDIINT_MDN_ORIGINAL_MESSAGE_DOCUMENT_ID = "EDIINT-MDN-Original-Message-Document-ID";
	public static final String EDIINT_MDN_TRANSACTION_TYPE = "EDIINT-MDN-Transaction-Type";	
	
	/*
	 * SUPPORT PROPERTIES
	 */
	public final String INPUT_MESAGE_ID = "InputMessageID";
	/**
	 * Read from the InputMessageID parameter and passed to PackageData. It stays null when the
	 * parameter is absent.
	 */
	private String m_ssInputMessageID = null;
	
	/*
	 * OPTIONAL PARMS PROTOCOL PROPERTIES
	 */
	public static final String m_ssPropKey = "security";

	/*
	 * Provisioned Parms (Internal)
	 */
	public boolean m_bIncludeFilename = false;
	/**
	 * Default true; only the literal "false" disables it. When on, a file name taken from the
	 * unpacked part's disposition is passed to the child workflow under
	 * Content-Disposition-Filename.
	 */
	public boolean m_bExportFilename = true;
	/**
	 * Cleared and re-read by getParmsN. A missing value reaches compareToIgnoreCase as null, which
	 * throws and sends processData to its failure path.
	 */
	public String m_ssAction = null;			//Action to perform - either build or parse
	/**
	 * When parsing resolves a contract from the message addresses, lookupPartnerAndIdentity
	 * replaces this value with the found contract's object ID. Later rows, tracking and child
	 * workflows then use that value.
	 */
	public String m_ssContractID = null; // used together with m_bUseSuppliedContract
	/**
	 * Set only by lookupPartnerAndIdentity. It is sent as the contract name in the HTTP
	 * authorization event at the end of processOutputList.
	 */
	public String m_ssContractName = null;
	/**
	 * Profile object ID recorded in new correlation rows. It comes from the consumption profile
	 * when loading by contract ID, or from the identity's object ID when loading from a contract
	 * proxy.
	 */
	public String m_ssB2BProfileID = null;
	/**
	 * Name of the local identity taken from the contract found for an inbound message.
	 */
	public String m_ssB2BProfileEntityName = null;
	/**
	 * getParmsN replaces this only when a protocol parm is supplied.
	 */
	// AS1 or AS2 transport
	// default is HTTP
	public String m_ssProtocol = "http"; //default value
	/**
	 * Copied from the partner by lookupPartnerAndIdentityByContractID. It is passed to the
	 * outbound message store and written as ACSTimeout after a successful build.
	 */
	public int m_iMDNTimeoutInterval = 0;
	/**
	 * The partner's entity name from the contract found for an inbound message. getVerifiedUser
	 * derives the child workflow's user from it and returns no user when it is null.
	 */
	public String m_ssTradingPartnerProfileEntityName = null;
	
	/*
	 * Dynamic Settings 
	 */
    // Set when an HTTP transport session is present and a response is owed.
	public boolean m_bNeedsHTTPResponse = false; // used in parseMessage method
	/**
	 * Set true by PostSimpleResponse when its workflow starts, by HandleOutboundReceipt2 and
	 * SendDuplicateReciept2 after starting an MDN workflow, and by the synchronous HTTP branches
	 * that leave the reply to the MDN step. Once true, no further simple reply is posted.
	 */
	public boolean m_bHTTPResponseSent = false; // used in parseMessage method
	public int m_bHTTPRC = 200;
	
	/*
	 * BP Parm list values
	 */
	// workflow service names for the different MDN types
	String m_ssSMTPMDNWorkflow = null;
	/**
	 * Workflow that sends MDNs over SMTP. It is used for AS1 messages and for mailto receipt
	 * requests.
	 */
	String m_ssHTTPSYNCMDNWorkflow = null;
	String m_ssHTTPASYNCMDNWorkflow = null;
	String m_ssDefaultDataWorkflow = null; // workflow used when no profile supplies one
	public boolean m_bRequireAddresses = true; // when false, profile information is not required
	/**
	 * When true, the collected log text is written to the workflow's status report after the step,
	 * on success and on failure.
	 */
	public boolean m_bShowTranscripts = false;
	public boolean m_bDontFailUnknownMDNs = false;
	
	public boolean m_bUseProfiles = true;
	/**
	 * When set, the first unpacked document becomes the primary document and later ones are stored
	 * under generated names. Otherwise each document starts its own child workflow.
	 */
	public boolean m_bPutDocsInWFC = false;
	/**
	 * When true, MDN documents built or resent by this step stay in the current context, the first
	 * one as the primary document if none is set yet, instead of being sent through an MDN
	 * workflow.
	 */
	public boolean m_bPutMDNsInWFC = false;
	/**
	 * When true, a text part's charset is kept on unpacked documents. On build, the primary
	 * document's char encoding is passed into the attachment.
	 */
	public boolean m_bUseCharset = false;
	public boolean m_bUseSuppliedContract = false; // with m_ssContractID, load the profile by contract
	public boolean m_bProcessDuplicates = false; // defaults to off
	public boolean m_bUpdateExpiredTransactions = false;
	
	/**
	 * Passed to the packager as its timeout in seconds. The default of 1800 seconds is 30 minutes.
	 */
    // Seconds to wait for the pipeline to complete.  Default is 30 minutes.
	public int m_iPipelineTimeoutInSecs = DEFAULT_PIPELINE_TIMEOUT_IN_SECS;
	
	/*
	 * debug dump settings
	 */
	public String m_ssDumpInboundMessagesTo = null; // location for dumped copies of inbound data
	/**
	 * Target for dumped copies of outbound data. It is set only from the on-disk properties while
	 * debugging.
	 */
	public String m_ssDumpOutboundMessagesTo = null;
	public boolean m_bDumpMessages = false; // dump a copy of each raw message
	public boolean m_bDumpData = false; // dump the data
	public boolean m_bDumpDecompressed = false; // dump decompressed data
	public boolean m_bDumpDecrypted = false; // dump decrypted data

	/**
	 * Set when UseStores is "true". It gates whether the InMemoryThreshold parameter is read.
	 */
	public boolean m_bUseStores = false;
	/**
	 * Stays -1 unless UseStores is on and InMemoryThreshold parses. A bad number resets it to -1.
	 */
	public int m_iMaxInMemoryThreshold = -1; // this is the max in memory byte size
	
	/**
	 * Subject passed to PackageData. When null, buildMessage uses its own fixed subject.
	 */
	public String m_ssMessageSubject = null;
	
	public String m_ssErrorBP = null;
	
	/**
	 * processOutputList replaces this with the context returned when a child workflow starts.
	 * Later events and the finally block of processData then act on that context.
	 */
	private WorkFlowContext wfc = null; // Save workflow context for later use.
	/** debug flag */
	private boolean debug = EDIINTLogger.LogOn(LogService.LOG_DEBUG);

	private static final String CLASS_NAME = "EDIINTPipelineServiceImpl";

	/**
	 * Shared by all instances in the JVM. Each session ID takes the next counter value, so two
	 * sessions created in the same millisecond still differ.
	 */
	private static SynchronizedLong lastIssuedId = new SynchronizedLong(0L);
	/**
	 * Service name of the running step, used as the session ID prefix.
	 */
	private String serviceName = null; // the name of this service
	/**
	 * Visibility session for the current message. It is created by the first event that needs one,
	 * reused as the parent of later events, and cleared only on the invalid-action path.
	 */
	private String sessionId = null;
	/**
	 * Counter appended to sessionId by getNextTransferId. It only grows for the life of the
	 * instance.
	 */
	private int transferNum = 0;

	
	/**
	 * Captured once at construction from the observation policy.
	 */
	// Check if the policy is defined to track EDIINT COMM.
	private final boolean isCommBaseEnabled = DmiVisEventFactory.OBSERVATION_POLICY.isCommBaseEnabled();
	
	/**
	 * The LockDuration parameter overrides this value. The same value is given as both duration
	 * arguments of the lock call.
	 */
	private int m_iLockDuration = 3600000; // == 1 hour in msec
	/**
	 * Fetched in processData. When it is present and duplicates are not processed, it records a
	 * waiting activity while the message lock is taken.
	 */
	private ServicesControllerImpl m_ServicesControllerImpl = null;

	private String m_ssOrgProfileEntityName;
    /**
     * Set by getPartnerAndIdentityFromContractProxy when the contract's consumption profile is the
     * default organisation profile. It selects the "_B2B" or "_nB2B" user suffix in
     * getVerifiedUser.
     */
    private boolean isDefaultOrg;    
    private final static int MAX_USER_ID_LENGTH = 8;

    /*
     * Gets data from either a parm or content area.
     * If it is XML, the formatted XML string will be returned.
     */
	private static final String getParm( String parmName, WorkFlowContext wfc) throws IOException {
		Object parm = null;
		String value = null;;
		value = wfc.getParm( parmName );
		// parm is still null here, so the content area is consulted on every call, not only when
		// the parameter was missing.
		if ( parm == null ) {
			parm = wfc.getWFContent(parmName);
			if (parm instanceof String) {
				value = (String)parm;
			}
			else if ( parm instanceof Element) { // Optional, try getting as domElement type
				StringWriter buf = new StringWriter();
				OutputFormat fmt = new OutputFormat();
				fmt.setOmitXMLDeclaration( true );
				fmt.setIndenting( true );
				fmt.setIndent( 4 );
				XMLSerializer serializer = new XMLSerializer( buf, fmt );
				Element element = (Element)parm;
				Node child = element.getFirstChild();
				if ( child instanceof Element) {
					serializer.serialize( (Element)child );
				}
				// An empty result still counts as a value. Callers that compare with "true" or
				// "false" treat it as neither and keep their defaults.
				value = buf.toString();
			}
		}
		return value;
	}

	/*
	 * Gets the service parameters from the ediint properties and the workflow
	 */
	private void getParmsN() throws Exception {
		// Settings come from two places: the ediint properties (ProcessDuplicateMessages, plus the
		// dump flags when debugging) and the workflow's parameters and content through getParm.
		// Boolean flags are only switched away from the defaults that initVars set, so this must
		// run after initVars.
		Properties props1 = Manager.getProperties("ediint");
		EDIINTLogger aLogger = new EDIINTLogger();
		if(props1 != null)
		{
			// The properties file can only turn duplicate processing on. The workflow parameter
			// read later can also turn it on, but neither source turns it off.
			String ssTemp1 = props1.getProperty(EDIINTPipelineServiceImpl.PROCESS_DUPLICATES_PARM);
			if(ssTemp1!= null && ssTemp1.length()> 0)
			{
				if(ssTemp1.compareToIgnoreCase("true") == 0)
					m_bProcessDuplicates = true;
			}
		}
		
		// Dump settings are read from disk and only while debug logging is active. Any non-empty
		// value, including "false", turns a dump flag on.
		if (debug) //NOTE: the dump settings below are used for debugging messages
		{
			Properties props = Manager.getPropertiesFromDisk("ediint"); //get properties from disk
			if(props != null)
			{
				String ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_INBOUND_MESSAGES_TO);
				if(ssTemp!= null && ssTemp.length()> 0)
				{
					m_ssDumpInboundMessagesTo = ssTemp;
				}
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_OUTBOUND_MESSAGES_TO);
				if(ssTemp!= null && ssTemp.length()> 0)
				{
					m_ssDumpOutboundMessagesTo = ssTemp;
				}
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_MESSAGES);
				if(ssTemp!= null && ssTemp.length() > 0)
				{
					m_bDumpMessages = true;
				}	
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_DATA);
				if(ssTemp!= null && ssTemp.length() > 0)
				{
					m_bDumpData = true;
				}						
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_DECOMPRESSED);
				if(ssTemp!= null && ssTemp.length() > 0)
				{
					m_bDumpDecompressed = true;
				}	
				ssTemp = props.getProperty(EDIINTPipelineServiceImpl.DUMP_DECRYPTED);
				if(ssTemp!= null && ssTemp.length() > 0)
				{
					m_bDumpDecrypted = true;
				}	
			}
		}
		
		// Only "true", ignoring case, turns file name inclusion on. Null, empty or other text
		// leaves the current value.
		String ssIncludeFileName = getParm( EDIINTPipelineServiceImpl.EDIINT_INCLUDE_FILENAME, wfc );
		if(ssIncludeFileName != null)
		{
			if(ssIncludeFileName.compareToIgnoreCase("true") == 0)
				m_bIncludeFilename = true;
		}
		
		// Export works the other way round: it starts true and only "false", ignoring case,
		// switches it off.
		String ssExportFileName = getParm( EDIINTPipelineServiceImpl.EDIINT_EXPORT_FILENAME, wfc );
		if(ssExportFileName != null)
		{
			if(ssExportFileName.compareToIgnoreCase("false") == 0)
				m_bExportFilename = false;
		}
		
		// Cleared before reading, so a missing parameter leaves them null rather than holding a
		// value from an earlier call.
		m_ssAction = null;
		m_ssContractID = null;
		
		// Workflow names are taken as given and may be null. A null name reaches
		// InitialWorkFlowContext.setWorkFlowName when the matching MDN route or simple reply is
		// used.
		m_ssSMTPMDNWorkflow = getParm( EDIINTPipelineServiceImpl.SMTP_MDN_WORKFLOW_PARM, wfc );
		m_ssHTTPSYNCMDNWorkflow = getParm( EDIINTPipelineServiceImpl.HTTP_SYNC_MDN_WORKFLOW_PARM, wfc );
		m_ssHTTPASYNCMDNWorkflow = getParm( EDIINTPipelineServiceImpl.HTTP_ASYNC_MDN_WORKFLOW_PARM, wfc );
		m_ssDefaultDataWorkflow = getParm( EDIINTPipelineServiceImpl.DEFAULT_DATA_WORKFLOW_PARM, wfc );
		m_ssMessageSubject = getParm( EDIINTPipelineServiceImpl.MESSAGE_SUBJECT, wfc );
		
		String ssRequireAddresses = getParm( EDIINTPipelineServiceImpl.REQUIRE_ADDRESSES_PARM, wfc );
		if(ssRequireAddresses != null)
		{
			if(ssRequireAddresses.compareToIgnoreCase("false") == 0)
				m_bRequireAddresses = false;
		}
		
		m_ssAction = getParm( EDIINTPipelineServiceImpl.ACTION_PARM, wfc );
		
		m_ssContractID = getParm( EDIINTPipelineServiceImpl.CONTRACT_ID_PARM, wfc );
		
		// The protocol keeps its "http" default unless a value is supplied. Any supplied text,
		// even empty, replaces it, and everything other than "http" is later treated as AS1.
		String ssProtocol = getParm( EDIINTPipelineServiceImpl.INBOUND_PROTOCOL_PARM, wfc );
		if (ssProtocol != null) {
			m_ssProtocol = ssProtocol;
		}
		// UseDocumentCharset and the flags below follow the same rule: only "true", ignoring case,
		// turns them on, and any other value keeps the default from initVars.
		String ssUseCharset= getParm( EDIINTPipelineServiceImpl.USE_DOC_CHARSETS_PARM, wfc );
		if(ssUseCharset != null)
		{
			if(ssUseCharset.compareToIgnoreCase("true") == 0)
				m_bUseCharset = true;
		}
		
		String ssTranscripts = getParm( EDIINTPipelineServiceImpl.SHOW_TRANSCRIPTS_PARM, wfc );
		if(ssTranscripts != null)
		{
			if(ssTranscripts.compareToIgnoreCase("true") == 0)
				m_bShowTranscripts = true;
		}
				
		String ssDontFailUnknownMDNs = getParm( EDIINTPipelineServiceImpl.DONT_FAIL_UNKNOWN_MDNS_PARM, wfc );
		if(ssDontFailUnknownMDNs != null)
		{
			if(ssDontFailUnknownMDNs.compareToIgnoreCase("true") == 0)
				m_bDontFailUnknownMDNs = true;
		}

		String ssPutDocsInWFC = getParm( EDIINTPipelineServiceImpl.PUT_DOCS_IN_WFC_PARM, wfc );
		if(ssPutDocsInWFC != null)
		{
			if(ssPutDocsInWFC.compareToIgnoreCase("true") == 0)
				m_bPutDocsInWFC = true;
		}
								
		String ssPutMDNsInWFC = getParm( EDIINTPipelineServiceImpl.PUT_MDNS_IN_WFC_PARM, wfc );
		if(ssPutMDNsInWFC != null)
		{
			if(ssPutMDNsInWFC.compareToIgnoreCase("true") == 0)
				m_bPutMDNsInWFC = true;
		}				
		
		String ssUseSuppliedContract = getParm( EDIINTPipelineServiceImpl.USE_SUPPLIED_CONTRACT_PARM, wfc );
		if(ssUseSuppliedContract != null)
		{
			if(ssUseSuppliedContract.compareToIgnoreCase("true") == 0)
				m_bUseSuppliedContract= true;
		}	
		
		// Duplicate processing turned on by the ediint properties stays on even if this parameter
		// says "false".
		String ssProcessDuplicates = getParm( EDIINTPipelineServiceImpl.PROCESS_DUPLICATES_PARM, wfc );
		if(ssProcessDuplicates != null)
		{
			if(ssProcessDuplicates.compareToIgnoreCase("true") == 0)
				m_bProcessDuplicates= true;
		}	
		
		String ssUpdateExpired = getParm( EDIINTPipelineServiceImpl.UPDATE_EXPIRED_PARM, wfc );
		if(ssUpdateExpired != null)
		{
			if(ssUpdateExpired.compareToIgnoreCase("true") == 0)
				m_bUpdateExpiredTransactions= true;
		}					
		
		// DontBuildMDN follows the same rule: only "true" switches it on.
		String ssDontBuildMDN = getParm( DONT_BUILD_MDN, wfc);
		if (ssDontBuildMDN != null) 
		{
			if(ssDontBuildMDN.compareToIgnoreCase("true") == 0)
				m_bDontBuildMDN= true;
		}
		
		String ssAlwaysComputeMIC = getParm( ALWAYS_COMPUTE_MIC, wfc);
		if (ssAlwaysComputeMIC != null) 
		{
			// Matching ignores case, but the value is stored as written, for example "SHA256".
			// Unlisted names such as "sha224" are ignored and leave the field null.
			if( (ssAlwaysComputeMIC.compareToIgnoreCase("md5") == 0) ||
				(ssAlwaysComputeMIC.compareToIgnoreCase("sha1") == 0) ||
				(ssAlwaysComputeMIC.compareToIgnoreCase("sha256") == 0) ||
				(ssAlwaysComputeMIC.compareToIgnoreCase("sha384") == 0) ||
				(ssAlwaysComputeMIC.compareToIgnoreCase("sha512") == 0))
				
				m_ssAlwaysComputeMIC = ssAlwaysComputeMIC; //only md5, sha1, sha256, sha384 or sha512 are accepted
		}						
		
		
		// The timeout is parsed as whole seconds: "600" gives 600, "abc" is logged and keeps 1800
		// from initVars, and "-5" is raised to 0 by the check below.
		String ssPipelineTimeoutInSecs = getParm( EDIINTPipelineServiceImpl.PIPELINE_TIMEOUT_PARM, wfc );
		if (ssPipelineTimeoutInSecs != null) 
		{
			try
			{
				m_iPipelineTimeoutInSecs=Integer.parseInt(ssPipelineTimeoutInSecs);
			}
			catch(NumberFormatException n)
			{
				String errMsg = "NumberFormatException: ";
				aLogger.LogException(errMsg, n);
			}
		}
		if(m_iPipelineTimeoutInSecs < 0)
			m_iPipelineTimeoutInSecs = 0;
		
		// A null parameter leaves m_ssInputMessageID as initVars cleared it.
		String ssInputMessageID = getParm( INPUT_MESAGE_ID, wfc);
		if (ssInputMessageID != null)		
			m_ssInputMessageID = ssInputMessageID;
		
		// LockDuration is in milliseconds: "120000" gives two minutes, and a non-numeric value is
		// logged and reset to 3600000.
		String ssLockDuration = getParm( EDIINTPipelineServiceImpl.LOCK_DURATION, wfc );
		if(ssLockDuration != null)
		{
			try
			{
				m_iLockDuration = Integer.parseInt(ssLockDuration);									
			}
			catch(NumberFormatException ex)
			{
				String errMsg = "NumberFormatException: ";
				aLogger.LogException(errMsg, ex);
				m_iLockDuration = 3600000;
			}
			
		}
		
		// The threshold is read only when UseStores is "true". With UseStores off, the
		// InMemoryThreshold parameter is not consulted.
		String ssUseStores = getParm( EDIINTPipelineServiceImpl.USE_STORES, wfc );
		if(ssUseStores != null)
		{
			if(ssUseStores.compareToIgnoreCase("true")==0)
			{
				m_bUseStores = true;
				ssUseStores = getParm( EDIINTPipelineServiceImpl.IN_MEMORY_THRESHOLD, wfc );
				if(ssUseStores != null)
				{
					try
					{
						m_iMaxInMemoryThreshold = Integer.parseInt(ssUseStores);
					}
					catch(NumberFormatException n)
					{
						String errMsg = "NumberFormatException: ";
						aLogger.LogException(errMsg, n);
						m_iMaxInMemoryThreshold = -1;
					}
				}
			}
		}
		
	}


	/*
	 * debug support
	 */
	
	
	private String dumpParms()
	{
		// Renders the parsed settings one per line for the debug log. The dump and store settings
		// are not included.
		StringBuffer ssOutput = new StringBuffer();
		ssOutput.append("Service Parameters");
		
		ssOutput.append("\n  SMTPMDNWorkflow: ");
		ssOutput.append(m_ssSMTPMDNWorkflow);
		ssOutput.append("\n  HTTPSYNCMDNWorkflow: ");
		ssOutput.append(m_ssHTTPSYNCMDNWorkflow);
		ssOutput.append("\n  HTTPASYNCMDNWorkflow: ");
		ssOutput.append(m_ssHTTPASYNCMDNWorkflow);

		ssOutput.append("\n  DefaultDataWorkflow: ");
		ssOutput.append(m_ssDefaultDataWorkflow);

		ssOutput.append("\n  RequireAddresses: ");
		ssOutput.append(m_bRequireAddresses);

		ssOutput.append("\n  Action: ");
		ssOutput.append(m_ssAction);
		
		ssOutput.append("\n  ContractID: ");
		ssOutput.append(m_ssContractID);
		
		ssOutput.append("\n  Protocol: ");
		ssOutput.append(m_ssProtocol);
		
		ssOutput.append("\n  PutDocsInWFC: ");
		ssOutput.append(m_bPutDocsInWFC);
		
		ssOutput.append("\n  PutMDNsInWFC: ");
		ssOutput.append(m_bPutMDNsInWFC);
		
		ssOutput.append("\n  UseCharset: ");
		ssOutput.append(m_bUseCharset);
		
		ssOutput.append("\n  UseSuppliedContract: ");
		ssOutput.append(m_bUseSuppliedContract);
		
		ssOutput.append("\n  ProcessDuplicates: ");
		ssOutput.append(m_bProcessDuplicates);
		
		ssOutput.append("\n  UpdateExpiredTransactions: ");
		ssOutput.append(m_bUpdateExpiredTransactions);
		
		ssOutput.append("\n  PipelineTimeoutInSecs: ");
		ssOutput.append(m_iPipelineTimeoutInSecs);
		
		ssOutput.append("\n  LockDuration: ");
		ssOutput.append(m_iLockDuration);
		
		ssOutput.append("\n  DontBuildMDN: ");
		ssOutput.append(m_bDontBuildMDN);
		
		ssOutput.append("\n  AlwaysComputeMIC: ");
		ssOutput.append(m_ssAlwaysComputeMIC);
		
		ssOutput.append("\n InputMessageID");
		ssOutput.append(m_ssInputMessageID);
		
				
		return ssOutput.toString();
		
	}
	
	/**
	 * Restores the per-message fields to their declared defaults before getParmsN runs, so an
	 * instance reused for another message starts from the same flags. getParmsN only changes a
	 * flag when a parameter asks for it.
	 */
	private void initVars()
	{
		m_ssAction = null;
		m_ssContractID = null;
		m_ssB2BProfileID = null;
		m_ssProtocol = "http"; //default value
		m_iMDNTimeoutInterval = 0;
		m_bNeedsHTTPResponse = false;
		m_bHTTPResponseSent = false;
		m_bHTTPRC = 200;
		m_ssSMTPMDNWorkflow = null;
		m_ssHTTPSYNCMDNWorkflow = null;
		m_ssHTTPASYNCMDNWorkflow = null;
		m_ssDefaultDataWorkflow = null;
		m_bRequireAddresses = true;
		m_bShowTranscripts = false;
		m_bDontFailUnknownMDNs = false;
		m_bUseProfiles = true;
		m_bPutDocsInWFC = false;
		m_bPutMDNsInWFC = false;
		m_bUseCharset = false;
		m_bUseSuppliedContract = false;
		m_bProcessDuplicates = false;
		m_bUpdateExpiredTransactions = false;
		m_iPipelineTimeoutInSecs = DEFAULT_PIPELINE_TIMEOUT_IN_SECS;
		m_ssDumpInboundMessagesTo = null;
		m_ssDumpOutboundMessagesTo = null;
		m_bDumpMessages = false;
		m_bDumpData = false;
		m_bDumpDecompressed = false;
		m_bDumpDecrypted = false;
		m_iLockDuration = 3600000;
		m_bDontBuildMDN = false;
		m_ssAlwaysComputeMIC = null;
		m_ssInputMessageID = null;
		isDefaultOrg = false;
	}

    /**
      * EDIINT Pipeline service, used to create a signed or encrypted message, or to parse
      * a signed or encrypted message
      *
      * @param incoming_wfc the workflow context of the running step
      * @return WorkFlowContext
      * @exception WorkFlowException
      */
     public WorkFlowContext processData(WorkFlowContext incoming_wfc) throws WorkFlowException {

         // A fresh logger per call. Its collected text is what ShowTranscripts copies into the
         // status report.
         EDIINTLogger aLogger = new EDIINTLogger();
         String METHOD_NAME = ".processData";

         boolean bReturn = false;
         wfc = incoming_wfc;
         wfc.setCommitAndBootstrapDespiteError(true);

 		 // Re-read on every call so that a change in the log level takes effect without a new
 		 // instance.
 		 debug = EDIINTLogger.LogOn( LogService.LOG_DEBUG );

 		 if (debug) {
 			aLogger.LogTrace("EDIINTPipelineService.processData():  Starting ......");
 		 }

         // Captured before the try so that the failure paths can build session IDs from it.
         serviceName = wfc.getServiceName();

         try {
        	// Registered here and released by unregisterThread in the finally block on every path.
        	wfc.harnessRegister();
            m_ServicesControllerImpl = ServicesControllerImpl.getInstance();

	 		// initVars must come first because getParmsN only changes flags away from their
	 		// defaults.
	 		initVars();

			// Get parameters from Service configuration
			getParmsN();

			if (debug) {
				aLogger.LogInfo(dumpParms());
				aLogger.LogTrace("EDIINTPipelineService: Action= " + m_ssAction );
			}

			// Dispatch ignores case, so "Build" or "PARSE" also work. A null Action throws here
			// and is handled by the catch below.
			if (m_ssAction.compareToIgnoreCase("build") == 0) {

				if (debug) {
					aLogger.LogInfo("EDIINTPipelineService:  Calling buildMessage ......");
				}

				bReturn = buildMessage(aLogger);

			} else if (m_ssAction.compareToIgnoreCase("parse") == 0) {

				if (debug) {
					aLogger.LogInfo("EDIINTPipelineService:  Calling parseMessage ......");
				}

				bReturn = parseMessage(aLogger);

			} else {

				// Getting here is an error - we got an unknown action parameter.

				if (sessionId == null) {
                    // A session is opened only to report the bad action. For service "Pipe", time
                    // 1000 ms and counter value 7, the ID starts as "Pipe_10007" before
                    // appendSessionId adjusts it.
                    long startTime = System.currentTimeMillis();
                    sessionId = serviceName + "_" + getNextUniqueSessionID();
                    sessionId = DmiVisEventFactory.appendSessionId(sessionId);

                    // create AS2 communications events
                    // insert the CommConnect for the attempt to run EP service on an invalid action parameter.
                    try {
                        // The connect event is marked abnormal and carries the invalid action text
                        // as its reason.
                        DmiVisEventFactory.fireCommConnectEvent(8, ExceptionLevel.ABNORMAL,
                                sessionId, wfc.getWorkFlowId(), wfc.getStepId(),
                                    startTime, System.currentTimeMillis(), "System", -1, "System", -1, false,
                                    "Invalid action parameter " + m_ssAction, "EDIINTPipelineService", serviceName, null,
                                    "AS2", "System", false, null, null, null, null);
                    } catch (InvalidEventException iee) {
                        String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
                    }

                }

                // Just Close the communications session for an invalid action parameter.
                try {
                    long startTime = System.currentTimeMillis();
                    // The session is closed immediately, because the invalid action ends the step
                    // here.
                    DmiVisEventFactory.fireCommDisconnectEvent(8, ExceptionLevel.NORMAL,
                            sessionId, wfc.getWorkFlowId(), wfc.getStepId(),
                                startTime, System.currentTimeMillis(), true, "Invalid action parameter " + m_ssAction);
                } catch (InvalidEventException iee) {
                    String errMsg = " encountered InvalidEventException while trying to fire CommDisconnect event:";
                    aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
                }
                // Clearing sessionId stops the finally block from firing a second disconnect for
                // this session.
                sessionId = null;


				// This exception is caught by the handler below, so processData still returns the
				// context with basic status 1 instead of throwing.
				throw new WorkFlowException( "Invalid action parameter " + m_ssAction );

   			}

			if ( debug ) {
				aLogger.LogInfo("EDIINTPipelineService.processData():  Completed ......");
			}

	        // The transcript is copied on success here, and again in the catch below on failure.
	        if ( m_bShowTranscripts ) {

	        	String log = aLogger.getLog().toString();

	        	if ( log != null && log.length() > 0 ) {

	        		wfc.setWFStatusRpt( "Status_Report", log );

	        	}

	        }

	        return wfc;

         }

         catch (Exception te)
         {
	         // Every failure ends here, including the WorkFlowException from buildMessage or
	         // parseMessage. The step gets status 1 and, as advanced status, the message, or the
	         // exception text when the message is null.
	         aLogger.LogException("EDIINTPipelineService: Caught exception " + te.getMessage(), te );
        	 wfc.setBasicStatus(1);
	         //NullPointerException has null message so we must always check
	         if(te.getMessage() != null)
	        	 wfc.setAdvancedStatus(te.getMessage());
	         else
	        	 wfc.setAdvancedStatus(te.toString());
	         //If we have something to say let them know about it
	         if ( m_bShowTranscripts ) {
	        	 String log = aLogger.getLog().toString();
	        	 if ( log != null && log.length() > 0 )
	        		 wfc.setWFStatusRpt( "Status_Report", log );
	         }
         } finally {
        	// If building or parsing opened a visibility session, it is closed here. The reason
        	// text depends on whether the context, which processOutputList may have replaced,
        	// still has a primary document.
        	wfc.unregisterThread();
        	if (sessionId != null) {
        	    // Close the communications session.
        	    if (wfc.getPrimaryDocument() != null) {
        	        // Assume normal disposition.
                    try {
                        long startTime = System.currentTimeMillis();
                        DmiVisEventFactory.fireCommDisconnectEvent(8, ExceptionLevel.NORMAL,
                                sessionId, wfc.getWorkFlowId(), wfc.getStepId(),
                                    startTime, System.currentTimeMillis(), true, null);
                    } catch (InvalidEventException iee) {
                        String errMsg = " encountered InvalidEventException while trying to fire CommDisconnect event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
                    }
        	    } else {
        	        // No primary document
                    try {
                        long startTime = System.currentTimeMillis();
                        DmiVisEventFactory.fireCommDisconnectEvent(8, ExceptionLevel.NORMAL,
                                sessionId, wfc.getWorkFlowId(), wfc.getStepId(),
                                    startTime, System.currentTimeMillis(), true, "Message build failure: Primary document is empty");
                    } catch (InvalidEventException iee) {
                        String errMsg = " encountered InvalidEventException while trying to fire CommDisconnect event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
                    }
        	    }
        	    wfc.unregisterThread();
        	}
         }
         // Reached only after the catch, since the try block returns on success.
         return wfc;
     }

	/**
	 * Builds an outbound message. The parts come either from a MultipartInfo description or from
	 * the primary document alone, and the partner and identity come from the contract ID.
	 * Transport keys are written to the context before EDIINTPackager2 packages the parts into a
	 * new document, which becomes the primary document. On success it fires AS2 visibility events
	 * and tracking; on any failure it fires failure events, sets status 1 and throws
	 * WorkFlowException.
	 */
	private boolean buildMessage(EDIINTLogger aLogger) throws WorkFlowException {
		boolean bReturn = false;
		String ssFileName = null;
		boolean bIsHTTP = false;
		String METHOD_NAME = ".buildMessage";
		String transferId = null;
		Document doc = null;
		Document outDoc = null;
		StringBuffer ssMultipartTranscript = null;
		String ssMultipartInfo = null;
		AttachmentEntityInfo aei = null;
		LinkedList indocs = null;
		boolean bBuildMultiple = false;

		if (debug)
			aLogger.LogInfo("EDIINTPipelineService.buildMessage():  Starting...");

		try { // catch all exception

			// check for multipart info
			ssMultipartInfo = getParm("MultipartInfo", wfc);
			// A MultipartInfo value means several parts. The primary document is then not read,
			// doc stays null, and the later uses of doc guard against that.
			if (ssMultipartInfo != null) {
				bBuildMultiple = true;
			} else {
				// check primary has data
				doc = wfc.getPrimaryDocument();
				// In single-part mode, a missing primary document ends the build before any
				// profile lookup.
				if (doc == null) {
					wfc.setBasicStatus(1);
					throw new Exception("Primary document is empty");
				}
				if (m_bIncludeFilename) {
					ssFileName = doc.getBodyName();
				} else
					ssFileName = null;

			}
			byte[] bOutput = null;

			IdentityInfo anIdentity = new IdentityInfo(aLogger);
			TradingPartnerInfo aPartner = new TradingPartnerInfo(aLogger);

			// Building always needs a contract; unlike parsing, there is no lookup by message
			// addresses.
			if (m_ssContractID == null) {
				aLogger
						.LogError("EDIINTPipelineService: Required parameter ContractID missing");
				wfc.setBasicStatus(1);
				throw new Exception("Required parameter ContractID missing");
			}

			// load partner info by passing in contract ID
			if (!lookupPartnerAndIdentityByContractID(m_ssContractID, anIdentity,
					aPartner, aLogger)) {
				// The lookup returns false for an inactive contract or a partner that cannot be
				// loaded. It also sets m_ssB2BProfileID and m_iMDNTimeoutInterval, which are used
				// below.
				aLogger
						.LogError("EDIINTPipelineService: Unable to load profile information for contract ID "
								+ m_ssContractID);
				wfc.setBasicStatus(1);
				throw new Exception("Certificate Information not valid");
			}
			
			// Now check to see if this combination will allow NIST compliant encryption ON/OFF
			nistComplianceVerification(anIdentity, aPartner);

			// set http or smtp based on what we have
			String ssType = "AS1";
			// Transport method 1 is treated as HTTP (AS2). Any other value sends over SMTP (AS1)
			// using the email addresses of both sides.
			if (aPartner.m_iTransportMethod == 1) {
				bIsHTTP = true;
				wfc.setWFContent("TransportProtocol", "http");
				// use url instead of mta
				if (aPartner.m_ssPostProgramOrURL != null) {
					wfc.setWFContent("URL", aPartner.m_ssPostProgramOrURL);
				}
				// The two response flags are written only when the partner's receipt delivery mode
				// is 0.
				if (aPartner.m_iReceiptDeliveryMode == 0) {
					wfc.setWFContent("b2b-want-response", "true");
					wfc.setWFContent("b2b-raw-response", "true");
				}
				ssType = "AS2";

			} else {
				wfc.setWFContent("TransportProtocol", "smtp");
				wfc.setWFContent("Sender", anIdentity.m_ssEmailAddress);
				wfc.setWFContent("Recipient", aPartner.m_ssEmailAddress);
			}

			// These keys configure the transport step that follows: server, send mode, contract
			// and profile IDs, raw message mode and port.
			wfc.setWFContent("MTA", aPartner.m_ssMTAOrWebServer);
			// mode as SEND
			wfc.setWFContent("b2b-message-mode", "send");
			// set contract and profile ID
			wfc.setWFContent("b2b-contract-id", m_ssContractID);
			wfc.setWFContent("b2b-profile-id", m_ssB2BProfileID);
			// set raw message and transport b2b mode on
			wfc.setWFContent("b2b-raw-message", "true");
			wfc.setWFContent("xport-b2b-mode", "on");
			Integer iPort = new Integer(aPartner.m_iPort);
			wfc.setWFContent("Port", iPort.toString());

			// check for multipart info
			if (ssMultipartInfo != null) {
				// set up transcript if need by
				if (debug && m_bShowTranscripts)
					ssMultipartTranscript = new StringBuffer();
				// The MultipartInfo text is parsed into the attachment structure. A transcript
				// buffer exists only when both debug and ShowTranscripts are on; otherwise null is
				// passed.
				if (debug)
					aLogger.Log("VNGI: MultipartInfo found " + ssMultipartInfo);

				// build top of mime doc from multipart info
				// This parses the multipart info post'd form
				// and builds up knowledge of attachments
				aei = new AttachmentEntityInfo(ssMultipartInfo.getBytes(),
						anIdentity.m_ssIdentifier, wfc, aLogger, debug,
						ssMultipartTranscript);
				if (debug && m_bShowTranscripts) {
					aLogger.Log("VNGI: MultipartInfo Transcript "
							+ ssMultipartTranscript.toString());
					aLogger.LogInfo("EDIINTPipelineService.buildMessage(): MultipartInfo Transcript "
									+ ssMultipartTranscript.toString());
					aLogger.LogInfo("EDIINTPipelineService.buildMessage(): AttachmentEntityInfos "
									+ aei.toString());
				}
			}
			// The storage type comes from the workflow definition. Outside a workflow the lookup
			// throws, the exception is logged, and the default storage type stays.
			int st = Document.getDefaultDocumentStorageType();
			try {
				// This should be called from a workflow
				st = wfc.getWorkFlowDefinition().getStorageType();
			} catch (Exception e) {
				// Not called from a workflow; keep the default storage type
				String errMsg = "EDIINTPipelineService.buildMessage():";
				aLogger.LogException(errMsg, e);
			}
			// The empty output document is created first because its document ID is given to the
			// message store before packaging.
			outDoc = new Document(st);
			EDIINTPackager2 aPackager = new EDIINTPackager2();

			String ssSubject = "Integrator Message";
			if (m_ssMessageSubject != null)
				ssSubject = m_ssMessageSubject;

			// Filled by the packager. Its error text is appended to the failure message.
			EDIINTErrorInfo errorInfo = new EDIINTErrorInfo();

			new LinkedList();

			String ssCharset = null;
			String ssMIMEType = null;
			String ssMIMESubtype = null;

			if (m_bUseCharset) {
				// Get char encoding after conversion
				ssCharset = wfc.getPrimaryDocument().getCharEncoding();
			}
			// if we are just a single file...
			if (!bBuildMultiple) {
				// call common method with minimal info
				MessageAttachmentInfo m = determineContentType(aPartner,
						aLogger, doc, ssCharset, ssMIMEType, ssMIMESubtype,
						ssFileName);

				// if not multiple, build it first
				aei = new AttachmentEntityInfo(m, anIdentity.m_ssIdentifier,
						wfc, aLogger, debug, ssMultipartTranscript);
				// When there is a file name, the single part gets an attachment disposition
				// carrying it, for example filename=order.edi.
				if (ssFileName != null) {
					aei.setDisposition("attachment");
					aei.addDispParameter("filename", ssFileName);
				}
			}

			// Message store used by the Packager to store the headers
			// and MIME structure for the call
			OutboundMessageStore2 messageStore = new OutboundMessageStore2(
					m_ssDumpOutboundMessagesTo, m_bDumpMessages,
					m_bDumpDecrypted, m_bDumpDecompressed, m_bDumpData, aLogger,
					aei.getAllDocIDs(), m_ssB2BProfileID, m_ssContractID,
					ssType, outDoc.getDocumentId(), m_iMDNTimeoutInterval,
					wfc.getWorkFlowId(), outDoc);

			// create the message
			Document retOutDoc = aPackager.PackageData(anIdentity, aPartner,
					messageStore, aLogger, ssSubject, m_ssInputMessageID,
					errorInfo, aei, m_iPipelineTimeoutInSecs);

			// A null document from PackageData signals failure. The input is marked as a tracked
			// error, and the message reads "Failure creating document" followed by the packager's
			// error text when there is any.
			if (retOutDoc == null) {
				if (debug)
					aLogger
							.LogInfo("EDIINTPipelineService:  message creation failed...");

				wfc.setBasicStatus(1);
				if (doc != null)
					doc.trackStatusError();
				String ssError = "Failure creating document";
				if (errorInfo != null && errorInfo.m_ssErrorText != null)
					ssError += " " + errorInfo.m_ssErrorText;
				throw new Exception(ssError);
			} else {
				// success
				if (debug)
					aLogger
							.LogInfo("EDIINTPipelineService:  message creation succeeded...");
				// On success the returned document takes the main MIME type, subtype and subject
				// that the message store chose.
				wfc.setBasicStatus(0);

				// set fields for return
				retOutDoc.setContentType(messageStore.m_ssMainType);
				retOutDoc.setContentSubType(messageStore.m_ssMainSubtype);
				retOutDoc.setSubject(messageStore.m_ssSubject);
				retOutDoc.setDocumentName("Outbound HTTP Request");

				// mdn correlation
				wfc.setWFContent("ACSMessageID", messageStore.m_ssMessageID);
				// ACSMessageID and ACSTimeout let a later step match the returned MDN with this
				// message. The timeout is m_iMDNTimeoutInterval written as text.
				wfc.setWFContent("ACSTimeout", Integer
						.toString(m_iMDNTimeoutInterval));

				// put returned document in workflow as primary doc
				wfc.putPrimaryDocument(retOutDoc);
				
				outDoc.setTrackingID(null);
				bReturn = true;
				
				// fire comm connect event if AS2
				if (bIsHTTP) {
					// For AS2 a session is opened on success so that the non-transfer events below
					// have a parent. It stays open until the finally block of processData closes
					// it.
					long startTime = System.currentTimeMillis();
					sessionId = serviceName + "_" + getNextUniqueSessionID();
					sessionId = DmiVisEventFactory.appendSessionId(sessionId);
					transferId = getNextTransferId();
					
					try {
						// Sender and receiver are the identity and partner identifiers, and the
						// security label is fixed to signing.
						DmiVisEventFactory.fireCommConnectEvent(
								8, ExceptionLevel.NORMAL, sessionId, 
								wfc.getWorkFlowId(),
								wfc.getStepId(), startTime,
								System.currentTimeMillis(),
								anIdentity.m_ssIdentifier, -1,
								aPartner.m_ssIdentifier, -1, true, null,
								"EDIINTPipelineService", serviceName, null, "AS2",
								"AS2 SIGNING", true, null, "Message built", null, null);
					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
						aLogger.LogException("EDIINTPipelineServiceImpl"
								+ METHOD_NAME + errMsg, iee);
					}
				}
				
				// COMMBASE TRACKING
				if (isCommBaseEnabled) {
				if (debug)
					aLogger
							.LogInfo("EDIINTPipelineService.buildMessage():  Tracking ......");
				try {
					// associate inputs, root, and return doc
					indocs = aei.getAllDocReferences();
					// Each input document gets tracking if it has none. The output borrows the
					// tracking ID of the first input it meets while it has none, and then
					// initialises its own tracking.
					if ( indocs != null ) {
					Iterator itin = indocs.iterator();
					Document tempDoc = null;
					while(itin.hasNext()) {
						tempDoc = (Document) itin.next();
						if ( tempDoc.getTrackingID() == null ) {
							tempDoc.initTracking(wfc);
						}						
						if ( retOutDoc.getTrackingID() == null ) {
							retOutDoc.setTrackingID(tempDoc.getTrackingID());
							retOutDoc.initTracking(wfc);
						}
						// Inputs are tagged as input of a BUILD action.
						CorrelManager.EDIINT.trackType(tempDoc, "Input");		
						CorrelManager.trackTrackingType(tempDoc,
								"EDIINT Input");
						CorrelManager.trackAction(tempDoc, "BUILD");
						}						
					}				
					// Message ID, action and EDIINT type are tracked on outDoc, while protocol,
					// sender, receiver, URL, contract and profile are tracked on the returned
					// document.
					CorrelManager.trackTrackingType(retOutDoc,
							"EDIINT message");
					CorrelManager.trackMessageID(outDoc, messageStore.m_ssMessageID);
					CorrelManager.trackOutboundDirection(retOutDoc);
					CorrelManager.trackAction(outDoc, "CREATE");
					CorrelManager.EDIINT.trackType(outDoc, "message");

					// For HTTP the identifiers are tracked; for SMTP the email addresses are
					// tracked.
					if (aPartner.m_iTransportMethod == 1) {
						// HTTP case
						CorrelManager.ADAPTER.trackProtocol(retOutDoc,
								"AS2");
						CorrelManager.ADAPTER.trackSender(retOutDoc,
								anIdentity.m_ssIdentifier);
						CorrelManager.ADAPTER.trackReceiver(retOutDoc,
								aPartner.m_ssIdentifier);

						if (aPartner.m_ssPostProgramOrURL != null) {
							CorrelManager.ADAPTER.trackURL(retOutDoc,
									aPartner.m_ssPostProgramOrURL);
						}
					} else {
						// SMTP case
						CorrelManager.ADAPTER.trackProtocol(retOutDoc,
								"AS1");
						CorrelManager.ADAPTER.trackSender(retOutDoc,
								anIdentity.m_ssEmailAddress);
						CorrelManager.ADAPTER.trackReceiver(retOutDoc,
								aPartner.m_ssEmailAddress);
					}		
					CorrelManager.trackContractId(retOutDoc,
							m_ssContractID);
					CorrelManager.trackProfileId(retOutDoc,
							m_ssB2BProfileID);
					// associate output with input
					retOutDoc.associate(doc);

					// associate with all input documents
					if ( indocs != null ) {
					// The output is associated with every input part.
					Iterator itin = indocs.iterator();
					Document tempDoc = null;
					while(itin.hasNext()) {
						tempDoc = (Document) itin.next();
						// associate output with input
						retOutDoc.associate(tempDoc);
					}
					}

				} catch (CorrelationException ex) {
					// A tracking failure is logged but does not fail the build.
					Tracking.getLogger().logException(
							"[" + wfc.getServiceName()
									+ "] Failed to track document '"
									+ outDoc.getDocumentId()
									+ "'; parent document '"
									+ (doc != null ? doc.getDocumentId() : null) + "'.", ex);
					if (debug) {
						aLogger.LogInfo("EDIINTPipelineService.buildMessage():  Tracking failed ......");
					}
				}
				} // no comm base
				
				// fire comm nontransfer events if HTTP
				if (bIsHTTP) {
					// Non-transfer events use suffix "-n0" for the built message and "-n1" for
					// each input part that has a document ID.
					long startTime = System.currentTimeMillis();
					try {
						DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, 
								ExceptionLevel.NORMAL, 
								sessionId + "-n0", sessionId,
								"processFile", retOutDoc.getDocumentId(), true, null,
								startTime, System.currentTimeMillis(), wfc.getWorkFlowId(),
								wfc.getStepId());
					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
						aLogger.LogException("EDIINTPipelineServiceImpl"
								+ METHOD_NAME + errMsg, iee);
					}

					if ( indocs != null ) {
					Iterator itin = indocs.iterator();
					Document tempDoc = null;
					while(itin.hasNext()) {
						tempDoc = (Document) itin.next();
						if ( tempDoc.getDocumentId() != null ) {
							startTime = System.currentTimeMillis();
							try {
								DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, 
										ExceptionLevel.NORMAL, 
										sessionId + "-n1", sessionId,
										"processFile", tempDoc.getDocumentId(), true, null,
										startTime, System.currentTimeMillis(), wfc.getWorkFlowId(),
										wfc.getStepId());
							} catch (InvalidEventException iee) {
								String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
								aLogger.LogException("EDIINTPipelineServiceImpl"
										+ METHOD_NAME + errMsg, iee);
							}
						}
					}
					}
				} // bIsHTTP
				
				// all done
				if (debug)
					aLogger
							.LogInfo("EDIINTPipelineService.buildMessage():  Completed ......");

				return bReturn;
			}

		} catch (Exception te) {
			// On failure a session is opened if none exists, so that the failure events below have
			// a parent.
			aLogger.LogException(
					"EDIINTPipelineService.buildMessage(): Caught exception: "
							+ te.getMessage(), te);
            
			if ( sessionId == null ) {
				long startTime = System.currentTimeMillis();
				sessionId = serviceName + "_" + getNextUniqueSessionID();
				sessionId = DmiVisEventFactory.appendSessionId(sessionId);
				
				try {
					DmiVisEventFactory.fireCommConnectEvent(8,
							ExceptionLevel.NORMAL,
							sessionId,
							wfc.getWorkFlowId(),
							wfc.getStepId(), startTime,
							System.currentTimeMillis(),
							"System", -1,
							"System", -1, true,
							"Message build failure: " + te.getMessage(),
							"EDIINTPipelineService", serviceName, null,
							"AS2", "System", true, null,
							"Message build failure: " + te.getMessage(), null, null);
				} catch (InvalidEventException iee) {
					String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
					aLogger.LogException("EDIINTPipelineServiceImpl"
							+ METHOD_NAME + errMsg, iee);
				}
			}
			
			// The built document, if it got an ID, is reported as an abnormal failed transfer.
			// Each input part is reported with success false and the same reason.
			if ( outDoc != null && outDoc.getDocumentId() != null ) {
				long startTime = System.currentTimeMillis();
				try {
					DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, 
							ExceptionLevel.ABNORMAL, 
							sessionId + "-n0", sessionId,
							"processFile", outDoc.getDocumentId(), false, "Message build failure: " + te.getMessage(),
							startTime, System.currentTimeMillis(), wfc.getWorkFlowId(),
							wfc.getStepId());
				} catch (InvalidEventException iee) {
					String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
					aLogger.LogException("EDIINTPipelineServiceImpl"
							+ METHOD_NAME + errMsg, iee);
				}
			}
				

			if (indocs != null) {
				Iterator itin = indocs.iterator();
				Document tempDoc = null;
				while (itin.hasNext()) {
					tempDoc = (Document) itin.next();
					if (tempDoc != null && tempDoc.getDocumentId() != null) {
						long startTime = System.currentTimeMillis();
						try {
							DmiVisEventFactory.fireCommNonTransferEvent(wfc,
									8,
									ExceptionLevel.NORMAL, sessionId + "-n1",
									sessionId, "processFile",
									tempDoc.getDocumentId(),
									false, "Message build failure: " + te.getMessage(),
									startTime, System.currentTimeMillis(),
									wfc.getWorkFlowId(), wfc.getStepId());
						} catch (InvalidEventException iee) {
							String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
							aLogger.LogException("EDIINTPipelineServiceImpl"
									+ METHOD_NAME + errMsg, iee);
						}
					}
				}
			}
			
			
			// Status 1 is set again before wrapping, and the WorkFlowException goes back to
			// processData.
			wfc.setBasicStatus(1);
			throw new WorkFlowException(te);
		}
	}

	/**
	 * Builds the attachment info for a single document: its file name, MIME
	 * type and subtype (falling back to the partner's defaults) and charset.
	 * Unsupported MIME types are replaced by application/octet-stream.
	 * 
	 * @param aPartner
	 *            trading partner supplying the default MIME type and subtype
	 * @param aLogger
	 *            reference to external logger instance
	 * @param inDocument
	 *            the document to attach
	 * @param ssCharset
	 *            charset to use for text subtypes, or null
	 * @param ssMIMEType
	 *            requested MIME type, or null for the partner default
	 * @param ssMIMESubtype
	 *            requested MIME subtype, or null for the partner default
	 * @param ssFileName
	 *            file name of the attachment, or null
	 * @return MessageAttachmentInfo describing the attachment
	 */
	private MessageAttachmentInfo determineContentType(
			TradingPartnerInfo aPartner, EDIINTLogger aLogger,
			Document inDocument, String ssCharset, String ssMIMEType,
			String ssMIMESubtype, String ssFileName) {

		MessageAttachmentInfo attachmentInfo = new MessageAttachmentInfo();

		// set document incase it is needed
		attachmentInfo.m_bDocument = inDocument;

		if (ssFileName != null)
			attachmentInfo.m_ssFilePath = ssFileName;
		else
			attachmentInfo.m_ssFilePath = null;

		// Null type or subtype arguments fall back to the partner defaults. buildMessage always
		// passes nulls, so the defaults are what it uses.
		if (ssMIMEType != null)
			attachmentInfo.m_ssMIMEType = ssMIMEType;
		else
			attachmentInfo.m_ssMIMEType = aPartner.m_ssDefaultMIMEType;
		if (ssMIMESubtype != null)
			attachmentInfo.m_ssMIMESubtype = ssMIMESubtype;
		else
			attachmentInfo.m_ssMIMESubtype = aPartner.m_ssDefaultMIMESubType;

		if (ssCharset != null) {
			// The charset is attached only when the type equals "text" ignoring case. A charset
			// given for any other type is dropped.
			if (attachmentInfo.m_ssMIMEType.compareToIgnoreCase("text") == 0) {
				attachmentInfo.m_ssCharset = ssCharset;
			}
		}

		// Allowed top-level types, compared ignoring case, are Application, text, Image, Audio,
		// video and message, plus any type starting with x or X. Anything else is replaced by
		// Application/octet-stream: "model" becomes Application/octet-stream, while "x-custom" is
		// kept.
		if (attachmentInfo.m_ssMIMEType.compareToIgnoreCase("Application") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("text") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("Image") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("Audio") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("video") != 0
				&& attachmentInfo.m_ssMIMEType.compareToIgnoreCase("message") != 0
				&& attachmentInfo.m_ssMIMEType.charAt(0) != 'x'
				&& attachmentInfo.m_ssMIMEType.charAt(0) != 'X') {
			if (debug) {
				aLogger.LogTrace("EDIINT: Unsupported MIME type "
						+ attachmentInfo.m_ssMIMEType
						+ " requested. Setting to application/octet-stream");

			}
			attachmentInfo.m_ssMIMEType = "Application";
			attachmentInfo.m_ssMIMESubtype = "octet-stream";
		}
		return attachmentInfo;
	}

    /**
     * Parses the primary document as an inbound message. It decides whether an HTTP reply is owed,
     * unpacks through UnpackageMessageFromWFC, and if no reply was posted during unpacking, posts
     * 200 on success or 500 on failure. On an exception it posts a 500 if one is still owed, fires
     * failure events for HTTP, sets status 1 and rethrows as WorkFlowException.
     */
    private boolean parseMessage(EDIINTLogger aLogger) throws WorkFlowException {
        boolean bReturn = true;
        String METHOD_NAME = ".parseMessage";
        Document doc = null;

        if (debug) aLogger.LogInfo("EDIINTPipelineService.parseMessage():  Starting...");
        try {
            // Update the workflow state
            wfc.setBasicStatus(0);
            // Status was set to 0 first, so only the failure paths below turn it to 1.
            doc = wfc.getPrimaryDocument();

            if (doc == null) {
                wfc.setBasicStatus(1);

                throw (new Exception("Primary document is empty"));
            }

            // A null protocol is handled as HTTP here, and only then can m_bNeedsHTTPResponse
            // become true. For AS1 it stays false from initVars.
            if (m_ssProtocol == null || m_ssProtocol.compareToIgnoreCase("http") == 0) {
                // If we're not configured for another protocol, then it's HTTP
                String ssSessionID = (String) wfc.getWFContent("transport-session-id");
                if (debug) aLogger.LogInfo("EDIINTPipelineService transport-session-id " + ssSessionID);

                // We'll assume that we need a response if we were not told
                // about any other protocol and we are getting a session ID.
                if (ssSessionID != null) {
                    m_bNeedsHTTPResponse = true;
                }

                // The sent flag is reset for HTTP so that the checks below start from a clean
                // state.
                m_bHTTPResponseSent = false;
            }

            // Create a DocumentDataSource to the primary document
            DocumentDataSource docSource = new DocumentDataSource
                    (doc);

            if (debug) aLogger.LogInfo("EDIINTPipelineService: unpackaging primary document...");

            // Returns false when processing finishes without success, and throws on hard failures,
            // which the catch handles.
            bReturn = UnpackageMessageFromWFC(doc, doc.getDocumentId(), docSource, aLogger);

            if (!bReturn) {
                wfc.setBasicStatus(1);
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService: finished unpackaging primary document with RC "+bReturn);

            if (debug) aLogger.LogInfo("EDIINTPipelineService: needsHTTPResponse = " + m_bNeedsHTTPResponse + " HTTPResponseSent " + m_bHTTPResponseSent);
            // A reply is posted here only if one is owed and nothing has been sent yet, such as an
            // MDN workflow or an earlier 200.
            if (m_bNeedsHTTPResponse) {
                if (!m_bHTTPResponseSent) {
                    if (debug) aLogger.LogInfo("EDIINTPipelineService: Posting simple response");

                    if (bReturn) {
                        PostSimpleResponse(200,"Got your data",aLogger);
                        m_bHTTPResponseSent = true;
                    } else {
                        // Return a 500 to the sender and mark the workflow in error,
                        // leaving the data in the workflow as the primary document.
                        PostSimpleResponse(500,"System error",aLogger);
                        // After a 500 the data stays in this workflow as the primary document and
                        // the step is marked failed.
                        m_bHTTPResponseSent = true;
                        wfc.setBasicStatus(1);
                    }
                }
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService.parseMessage():  Completed...");

            return bReturn;
        }
        catch (Exception te) {
            // The 500 reply is posted before any events are fired, so the sender is answered even
            // if event handling fails.
            aLogger.LogException("EDIINTPipelineService.parseMessage(): Caught exception " + te.getMessage(), te);
            if (debug) aLogger.LogInfo("EDIINTPipelineService: needsHTTPResponse = " + m_bNeedsHTTPResponse + " HTTPResponseSent " + m_bHTTPResponseSent);
            if (m_bNeedsHTTPResponse) {
                if (!m_bHTTPResponseSent) {
                    if (debug) aLogger.LogInfo("EDIINTPipelineService: Posting simple response");
                    PostSimpleResponse(500,"System error",aLogger);
                    m_bHTTPResponseSent = true;
                }
            }
            // fire a CommConnect/CommNonTransfer event for a HTTP connection
            if (m_ssProtocol.compareToIgnoreCase("http") == 0) {
                // A connect event is fired only if no session exists yet, which gives the failure
                // event below a parent.
                if (sessionId == null) {
                    long startTime = System.currentTimeMillis();
                    sessionId = this.serviceName + "_" + getNextUniqueSessionID();
                    sessionId = DmiVisEventFactory.appendSessionId(sessionId);
                    try {
                        DmiVisEventFactory.fireCommConnectEvent(8,
                                ExceptionLevel.NORMAL, sessionId,
                                wfc.getWorkFlowId(), wfc.getStepId(), startTime, System.currentTimeMillis(),
                                "System", -1, "System", -1, true,
                                "Message parse failure: " + te.getMessage(), "EDIINTPipelineService", this.serviceName,
                                null, "AS2", "System", false, null, "Message parse failure: " + te.getMessage(), null, null);
                    } catch (InvalidEventException iee) {
                        String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl.parseMessage" + errMsg, iee);
                    }
                }
                if (doc != null && doc.getDocumentId() != null) {
                    long startTime = System.currentTimeMillis();
                    try {
                        DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
                                ExceptionLevel.ABNORMAL, sessionId + "-n0", sessionId, "processFile",
                                doc.getDocumentId(), false, "Message parse failure: " + te.getMessage(),
                                startTime, System.currentTimeMillis(),wfc.getWorkFlowId(), wfc.getStepId());
                    } catch (InvalidEventException iee) {
                        String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
                        aLogger.LogException("EDIINTPipelineServiceImpl.parseMessage" + errMsg, iee);
                    }
                }
            }
            wfc.setBasicStatus(1);
            throw (new WorkFlowException(te));
        }
    }

    // Unpackages an incoming message, posts responses where needed and
    // hands the results to processOutputList.
    private boolean UnpackageMessageFromWFC(Document documentRef,
                                            String ssDocumentID,
                                            MIMEDataSource docSource,
                                            EDIINTLogger aLogger)
            throws WorkFlowException
    {
        // Runs the inbound path: parse the raw MIME data, preprocess the headers, lock the
        // Message-ID, load profiles by supplied contract or by message addresses, check NIST
        // rules, detect duplicates, unpack, then pass the parts to processOutputList with the
        // chosen child workflow. The stream, activity record and lock are released in the finally
        // block whether or not this succeeds.
        String METHOD_NAME = ".UnpackageMessageFromWFC";
        boolean bReturn = true;
        boolean bIsHTTP = true; // assume http unless configured otherwise
        boolean bIsDuplicate = false;
        String ssType = "AS2";
        InputStream iStream = null;
        InboundDataStore securityMetaData = null;
        String ssLockID = null;
        boolean bLocked = false;
        ActivityData actData = null;

        try {
            if (debug) aLogger.LogInfo("EDIINTPipelineService: Unpackaging message...");

            // Any protocol other than "http" switches the parser and the contract lookup to AS1
            // handling.
            if (m_ssProtocol != null) {
                if (m_ssProtocol.compareToIgnoreCase("http") != 0) {
                    bIsHTTP = false;
                    ssType = "AS1";
                }
            }

            // Information about the partners
            IdentityInfo anIdentity = new IdentityInfo(aLogger);
            TradingPartnerInfo aPartner = new TradingPartnerInfo(aLogger);

            // General result information
            EDIINTErrorInfo anErrorInfo =
                    new EDIINTErrorInfo();

            MIMEMessageProcessor aProcessor = new MIMEMessageProcessor();

            // Initialize the processor with its defaults
            aProcessor.Init(null, null, null);

            MIMEMessage aMessage = new MIMEMessage();
            MIMEParser aParser = new MIMEParser();
            // Collects security details while unpacking, such as whether the message was signed.
            // The connect event and the user token use it later.
            securityMetaData = new InboundDataStore(m_ssDumpInboundMessagesTo, m_bDumpDecrypted, m_bDumpDecompressed, m_bDumpData, wfc, aLogger);

            // The raw message is dumped before parsing, so even unparseable input is kept when
            // dumping is on.
            if (m_bDumpMessages) securityMetaData.dumpData(docSource, "DMessage");

            // Timing values are computed only when debug logging is on.
            long lStartTime = 0;

            // Convert the raw data of the message to an MIME message
            if (debug) aLogger.LogInfo("EDIINTPipelineService: Loading message");
            if (debug) {
                lStartTime = System.currentTimeMillis();
                aLogger.LogInfo("Message load starts at " + lStartTime);
            }

            iStream = docSource.getInputStream();

            // A negative result means the data could not be parsed as MIME. The exception skips
            // all later steps, and the finally block still closes the stream.
            if (aParser.LoadFromStream(aMessage, iStream, false ,bIsHTTP) < 0) {
                aLogger.LogError("EDIINTPipelineService: Error: Message is unparseable");
                bReturn = false;
                throw new Exception("Parsing failure on message");
            }

            long lEndTime = 0;
            long lElapsedTime = 0;

            if (debug) {
                lEndTime = System.currentTimeMillis();
                aLogger.LogInfo("Message load ends at " + lEndTime);
                lElapsedTime = lEndTime - lStartTime;
                aLogger.LogInfo("Message load took " + lElapsedTime);
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Message loaded");

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Preprocessing message...");

            // Preprocess to get the information needed to load the remote
            // partner and our own identity.
            MessageInfo messageInfo =
                    new MessageInfo();
            // Preprocessing fills messageInfo with the sender, recipient, Message-ID and receipt
            // request. Its result is logged, and processing goes on to the checks below whatever
            // it returns.
            bReturn =
                    aProcessor.PreProcessMessage(aMessage,
                            messageInfo,
                            anErrorInfo, aLogger, bIsHTTP, debug);

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Preprocessmessage completed with RC = "+bReturn);

            // No lock is taken when there is no Message-ID, so such messages are processed without
            // one.
            if (messageInfo.m_ssMessageID != null) {
                // Lock message ID
                ssLockID = messageInfo.m_ssMessageID;
                bLocked = false;

                // The waiting activity is registered only when duplicates are not processed, and
                // it is unregistered in the finally block.
                if (m_ServicesControllerImpl != null && !m_bProcessDuplicates) {
                    actData
                            = m_ServicesControllerImpl.registerActivity
                            (wfc.getServiceName(),
                                    "Waiting on lock for message " + ssLockID,
                                    (String) null, (String) null,
                                    Long.toString(wfc.getWorkFlowId()));
                }

                synchronized (messageInfo) {
                    long lLockStart = System.currentTimeMillis();

                    if (debug) aLogger.LogInfo("EDIINTMessageService: Waiting for lock for " + ssLockID);
                    // A clustered setup uses the EDI-specific lock call. Both forms take the
                    // Message-ID as key and m_iLockDuration for both durations. A failure to lock
                    // throws, and the finally block releases only a lock that was taken.
                    if (com.obbenor.woodstock.util.frame.lock.LockManager.cluster) {
                        bLocked =
                                com.obbenor.woodstock.util.frame.lock.LockManager.lockEDISpecial(ssLockID,
                                        "EDIINTMessageService",
                                        m_iLockDuration,
                                        m_iLockDuration, true);
                    } else {
                        bLocked =
                                com.obbenor.woodstock.util.frame.lock.LockManager.lock(ssLockID,
                                        "EDIINTMessageService",
                                        m_iLockDuration,
                                        m_iLockDuration, true);
                    }
                    if (!bLocked) {
                        throw(new Exception("Unable to acquire lock for message ID " + messageInfo.m_ssMessageID));
                    }
                    long lLockEnd = System.currentTimeMillis();
                    long lLockElapsed = lLockEnd - lLockStart;
                    if (debug) aLogger.LogInfo("EDIINTMessageService: Got lock in " + lLockElapsed + " for " + ssLockID);
                }

                // added for duplicate message detection
                wfc.addWFContent("EDIINT-Original-Message-ID", messageInfo.m_ssMessageID);

            }

            // added for duplicate message detection, recipient and sender
            // note that these are the MAIL ADDRESSES and not the qualified addresses.
            if (messageInfo.m_ssTo != null) {
                wfc.addWFContent("EDIINT-Message-Recipient", messageInfo.m_ssTo);
            }
            if (messageInfo.m_ssFrom != null) {
                wfc.addWFContent("EDIINT-Message-Sender", messageInfo.m_ssFrom);
            }

            //add multiplemdn intentions
            if (messageInfo.m_ssMDNProtocol != null) {
                wfc.addWFContent("EDIINT-MDN-Protocol", messageInfo.m_ssMDNProtocol);
            }

            // fire a CommConnect event for an incoming HTTP message
            if (bIsHTTP) {
                long startTime = System.currentTimeMillis();
                // The session ID is replaced here unconditionally, so events for this message use
                // a new session even if an earlier one was set.
                this.sessionId = this.serviceName + "_" + getNextUniqueSessionID();
                this.sessionId = DmiVisEventFactory.appendSessionId(sessionId);
                // The security label in the connect event depends on whether the message turned
                // out to be signed.
                try {
                    // message has been parsed
                    DmiVisEventFactory.fireCommConnectEvent(8,
                            ExceptionLevel.NORMAL, sessionId,
                            wfc.getWorkFlowId(), wfc.getStepId(), startTime, System.currentTimeMillis(),
                            messageInfo.m_ssFrom != null ? messageInfo.m_ssFrom : "System", -1,
                            messageInfo.m_ssTo != null ? messageInfo.m_ssTo : "System", -1, true,
                            null, "EDIINTPipelineService", this.serviceName, null, "AS2",
                            (securityMetaData.wasSigned() ? "AS2 SIGNING" : "none"),
                            false, null, "Message parsed", null, null);
                } catch (InvalidEventException iee) {
                    String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
                    aLogger.LogException("EDIINTPipelineServiceImpl.UnpackageMessageFromWFC" + errMsg, iee);
                }
            }
            // end of CommConnect event

            if (debug) aLogger.LogInfo("EDIINTPipelineService: MessageInfo: " + messageInfo.toString());

            // If there is a receipt delivery option, this message asks for an
            // MDN.  Respond with a simple message regardless of whether we
            // actually have a profile.
            if (messageInfo.m_ssReceiptDeliveryOption != null) {
                // PostSimpleResponse needs transport-session-id and transport-instance-id in the
                // context. Without them it logs the error, sets basic status 1 and returns false,
                // which is not checked here.
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Posting simple 200 response");
                PostSimpleResponse(200, "Got your data", aLogger);
            }

            if (debug) aLogger.Log("EDIINTPipelineService: Loading profile information");

            // bAddressesLoaded decides whether unpacking may start. bAddressesFoundAnyway records
            // whether a contract was really found, which later chooses between the contract
            // workflow and DefaultDataWorkflow.
            boolean bAddressesFoundAnyway = false;
            boolean bAddressesLoaded = false;

            // With m_bUseSuppliedContract, the profile information is loaded from
            //  the contract given by m_ssContractID instead of from the message
            //  addresses.

            if (m_bUseSuppliedContract) {
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Using supplied contract for profile information");

                // Without a contract ID the supplied-contract mode cannot work, and the message
                // fails.
                if (m_ssContractID == null) {
                    aLogger.LogError("EDIINTPipelineService: Required parameter ContractID missing");
                    throw (new Exception("Required parameter ContractID missing"));
                }

                if (!lookupPartnerAndIdentityByContractID(m_ssContractID,
                        anIdentity, aPartner, aLogger)) {
                    aLogger.LogError("EDIINTPipelineService: Unable to load profile information for contract ID " + m_ssContractID);
                    throw (new Exception("Unable to load profile information for contract ID " + m_ssContractID));
                }
                bAddressesFoundAnyway = true;
                bAddressesLoaded = true;
            } else {
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Attempting to retrieve for profile information using message address information");

                // Looks up the contract from the message addresses. On success this also sets
                // m_ssContractID, m_ssContractName and the entity names.
                bAddressesLoaded = lookupPartnerAndIdentity(messageInfo,
                        anIdentity,
                        aPartner, bIsHTTP, aLogger);

                // Provisionally we've done this already -- if it's all we need don't report errors
                if (bAddressesLoaded) bAddressesFoundAnyway = true;
            }
            // Do any NIST compliance verification here, for the loaded
            //  identity and partner:
            nistComplianceVerification(anIdentity, aPartner);

            // Support the inbound-only operation of the pipeline service:
            boolean bNeedsNoAddresses = false;

            // With RequireAddresses off, the message always proceeds, but bAddressesFoundAnyway
            // still records whether a contract was actually found.
            if (!m_bRequireAddresses) {
                // Simply do not require that any addresses were loaded for this to
                //  continue.
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Profile information not required");
                bAddressesLoaded = true;
                bNeedsNoAddresses = true;
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Checking for duplicate Message-ID " + messageInfo.m_ssMessageID);

            // A database error here propagates and fails the message.
            bIsDuplicate = IsDuplicateMessage(messageInfo.m_ssMessageID, aLogger);

            // added for duplicate message detection
            if (bIsDuplicate) {
                wfc.addWFContent("DuplicateMessage", "true");
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Found duplicate Message-ID " + messageInfo.m_ssMessageID);
            }

            boolean bDuplicateSent = false;

            // For a duplicate when duplicates are not processed, the stored MDN is resent and the
            // message is not unpacked. A failed resend is only logged.
            if (!m_bProcessDuplicates) {
                if (debug) aLogger.LogInfo("EDIINTPipelineService: Duplicate processing is off");

                // If we have a duplicate, and are supposed to not process duplicates,
                // resend the last MDN and don't process the message at all

                if (bIsDuplicate) {
                    if (debug) aLogger.LogInfo("EDIINTPipelineService: Sending existing response for duplicate Message-ID");

                    bReturn = SendDuplicateReciept2(messageInfo.m_ssMessageID, messageInfo, aLogger);

                    if (!bReturn) {
                        if (debug) aLogger.LogInfo("EDIINTPipelineService: Unable to send existing response for duplicate Message-ID:" + messageInfo.m_ssMessageID);
                    }

                    bDuplicateSent = true;
                }
            } else {
                // Ensure that bIsDuplicate is off if it was turned on but we
                // aren't really excluding duplicates
                bIsDuplicate = false;
            } // if (!m_bProcessDuplicates)

            // Unpacking runs unless a duplicate's MDN was just handled.
            if (!bDuplicateSent) {
                // If we don't have valid addresses, don't even try to unpackage
                if (!bAddressesLoaded) {
                    // For From a and To b, the text reads "Failure loading profile information for
                    // message From a To b"; a missing side is left out.
                    StringBuffer ssTemp = new StringBuffer();

                    ssTemp.append("Failure loading profile information for message ");
                    if (messageInfo.m_ssFrom != null) {
                        ssTemp.append("From ");
                        ssTemp.append(messageInfo.m_ssFrom);
                    }
                    if (messageInfo.m_ssTo != null) {
                        ssTemp.append(" To ");
                        ssTemp.append(messageInfo.m_ssTo);
                    }

                    aLogger.LogError("EDIINTPipelineService: " + ssTemp.toString());
                    throw (new Exception(ssTemp.toString()));
                }

                // Unpackaging object
                EDIINTUnpackager2 anUnpackager =
                        new EDIINTUnpackager2();
                // Return object
                UnpackageInfo anUnpackageInfo = null;

                if (debug) aLogger.LogInfo("EDIINTPipelineService: Unwrapping message...");

                if (debug) {
                    lStartTime = System.currentTimeMillis();
                    aLogger.LogInfo("Unpackaging starts at " + lStartTime);
                }

                // When configured, always compute the MIC, unless the partner
                //  already requested a MIC algorithm of its own.
                if (m_ssAlwaysComputeMIC != null) {
                    // The configured algorithm is used only when the sender requested none.
                    if (messageInfo.m_ssMDNMICAlg == null) {
                        messageInfo.m_ssMDNMICAlg = m_ssAlwaysComputeMIC;
                        messageInfo.m_ssMDNProtocol = "pkcs7-signature";//This is implied since we're computing the MIC
                    }
                }
                // Do the unpackaging
                anUnpackageInfo = anUnpackager.UnpackageMessage(wfc, aMessage, docSource, m_iMaxInMemoryThreshold,
                        anIdentity,
                        aPartner,
                        messageInfo,
                        anErrorInfo,
                        aLogger,
                        bIsHTTP,
                        m_bDontBuildMDN,
                        securityMetaData,
                        m_iPipelineTimeoutInSecs);

                if (debug) {
                    lEndTime = System.currentTimeMillis();
                    aLogger.LogInfo("Unpackaging ends at " + lEndTime);
                    lElapsedTime = lEndTime - lStartTime;
                    aLogger.LogInfo("Unpackaging  took " + lElapsedTime);
                    aLogger.LogInfo("EDIINTPipelineService.UnpackageMessageFromWFC(): " + "Unpackaging completed with RC = " + anUnpackageInfo.iStatus);
                }

                // A status of 0 means failure. The formatted error details go into the exception
                // text.
                if (anUnpackageInfo.iStatus == 0) {
                    aLogger.LogError("EDIINTPipelineService: Error unpackaging message: " + anErrorInfo.GetFormattedData());

                    throw(new Exception("Failure unpackaging message " + anErrorInfo.GetFormattedData()));
                }

                // Now, go through all of the output information. Multiple
                // attachments may have been received and multiple responses
                // posted.

                if (anUnpackageInfo.attachmentList == null) {

                    // No attachments or responses would usually be a serious error of
                    // some kind
                    aLogger.LogError("EDIINTPipelineService: no attachments or responses returned");

                } else {
                    if (debug) aLogger.LogInfo("EDIINTPipelineService: processing attachment and response list");

                    String ssWorkflowDef = null;

                    // Workflow choice: with addresses required, the contract's initial workflow is
                    // used. With addresses optional, DefaultDataWorkflow is used when no contract
                    // was found, and the contract workflow when one was.
                    if (!bNeedsNoAddresses) {
                        // if we needed contracts, use the matching contract's workflow:
                        ssWorkflowDef = anIdentity.m_ssInitialWorkflowDef;
                    } else {
                        // if we didn't need addresses, and did not find them, use the default
                        //  workflow specified on this step:
                        if (!bAddressesFoundAnyway) ssWorkflowDef = m_ssDefaultDataWorkflow;
                        // if addresses were found anyway, use the contract workflow:
                        else if (bAddressesFoundAnyway) ssWorkflowDef = anIdentity.m_ssInitialWorkflowDef;

                    }
                    // hand the output to processOutputList, whose result is returned
                    bReturn = processOutputList(documentRef,
                            ssDocumentID,
                            ssType,
                            bIsDuplicate,
                            messageInfo,
                            anUnpackageInfo,
                            bIsHTTP,
                            ssWorkflowDef,
                            aLogger,
                            securityMetaData,
                             anIdentity,
                              aPartner);
                }
            }

        // Capture all exception types
        } catch(Exception e) {
            // Every failure, including the ones thrown above, is wrapped here. parseMessage's
            // catch then answers the sender.
            aLogger.LogException("Exception " + e.getMessage(), e);
            bReturn = false;
            throw(new WorkFlowException(e));
        } finally {
            // Each release step has its own try, so a failure while closing the stream cannot
            // leave the activity registered or the lock held.
            try {
                if (iStream != null) iStream.close();
            }
            // Capture all exception types
            catch(Exception e) {
                aLogger.LogError("EDIINTPipelineService: Nonfatal exception closing stream " + e.toString());
            }

            try {
                if (actData != null) {
                    if (m_ServicesControllerImpl != null) {
                        m_ServicesControllerImpl.unregisterActivity(actData);
                    }
                }
            }
            // Capture all exception types
            catch(Exception e) {
                aLogger.LogError("EDIINTMessageService: Nonfatal exception unregistering activity " + e.toString());
            }

            try {
                if (bLocked) {
                    if (com.obbenor.woodstock.util.frame.lock.LockManager.cluster) {
                        com.obbenor.woodstock.util.frame.lock.LockManager.unlockEDISpecial(ssLockID);
                    } else {
                        com.obbenor.woodstock.util.frame.lock.LockManager.unlock(ssLockID);
                    }
                }
            }
            // Capture all exception types
            catch(Exception e) {
                aLogger.LogError("EDIINTMessageService: Nonfatal exception releasing lock " + e.toString());
            }

            if (debug) aLogger.LogInfo("EDIINTPipelineService: Unpackaging finished with RC " + bReturn);
        }
        return bReturn;
    }

  /**
   * Walks the unpacked items twice. The first pass handles only outbound MDN items, so the
   * correlation row ID they produce is known before the second pass links data documents to it.
   * The second pass handles received MDNs and data parts. It returns false when an item handler
   * fails, and throws WorkFlowException on exceptions after firing failure events. For HTTP, the
   * non-throwing path ends with authentication, authorization and non-transfer events.
   */
  private boolean processOutputList(Document documentRef, String ssDocumentID, String ssType, boolean bIsDuplicateMessage, MessageInfo aMessageInfo, UnpackageInfo anUnpackageInfo, boolean bIsHTTP, String ssInitialWorkflowID, EDIINTLogger aLogger, InboundDataStore securityMetaData, IdentityInfo anIdentity, TradingPartnerInfo aPartner)
    throws WorkFlowException
  {
    String METHOD_NAME = ".processOutputList";
    boolean bReturn = true;
    // One-element arrays act as output parameters. The MDN handler stores the correlation row ID
    // here, and the second pass writes it into each document row.
    String[] ssMDNRecordID = new String[1];
    boolean[] bFoundRecord = new boolean[1];
    bFoundRecord[0] = false;

    String transferId = null;

    // Document ID of the last data part handed on, reported with the "-n1" events.
    String PDDocId = null;
    try
    {
      if (this.debug) {
        aLogger.LogInfo("EDIINTPipelineService: processing attachment and response list");
      }

      // Makes sure the first pass posts at most one simple HTTP reply.
      boolean bNeedsSimpleResponse = false;

      LinkedList aList = anUnpackageInfo.attachmentList;

      // Status 0 is set before handling, so only a failure later marks the step.
      this.wfc.setBasicStatus(0);

      // Shared by the MDN handler and the data loop, so only the first MDN or document becomes the
      // primary document.
      boolean[] bPrimaryDocumentSet = new boolean[1];
      bPrimaryDocumentSet[0] = false;

      // First pass: outbound receipts only
      Iterator anIterator = aList.iterator();
      // The loop stops at the first handler that returns false.
      while ((anIterator.hasNext()) && (bReturn)) {
        OutputInfo anInfo = (OutputInfo)anIterator.next();

        if (this.debug) {
          aLogger.LogInfo("EDIINTPipelineService: Processing OutputInfo " + anInfo.toString());
        }

        if ((anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN") == 0) || (anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN Data") == 0))
        {
          if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Outbound MDN detected");
          }
          if (anInfo.m_ssTransactionStatus != null) {
            this.wfc.addWFContent("EDIINT-Transaction-Status", anInfo.m_ssTransactionStatus);
            // For "processedwitherrors", the disposition modifier, if present, becomes the
            // transaction error and the advanced status, for example "EDIINT-Transaction-Status:
            // Error: decryption-failed".
            if (anInfo.m_ssTransactionStatus.compareToIgnoreCase("processedwitherrors") == 0)
            {
              if (anInfo.m_ssMDNDispositionModifier != null) {
                this.wfc.addWFContent("EDIINT-Transaction-Error", anInfo.m_ssMDNDispositionModifier);

                this.wfc.setAdvancedStatus("EDIINT-Transaction-Status: " + anInfo.m_ssMDNDispositionModifier);
              }
              else
              {
                this.wfc.setAdvancedStatus("EDIINT-Transaction-Status: processedwitherrors");
              }

            }

          }

          if (anInfo.m_ssMDNMessageID != null) {
            this.wfc.addWFContent("EDIINT-MDN-Message-ID", anInfo.m_ssMDNMessageID);
          }

          // "Outbound MDN" items are built and sent now by HandleOutboundReceipt2. For "Outbound
          // MDN Data" items, HandleOutboundReceiptData only writes the routing into the context,
          // and the sender and recipient values are added here for a later step.
          if (anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN") == 0)
          {
            bReturn = HandleOutboundReceipt2(ssMDNRecordID, bFoundRecord, documentRef, ssDocumentID, ssType, bPrimaryDocumentSet, anInfo, aMessageInfo, aLogger);
          }
          else
          {
            bReturn = HandleOutboundReceiptData(ssMDNRecordID, bFoundRecord, documentRef, ssDocumentID, ssType, bPrimaryDocumentSet, anInfo, aMessageInfo, aLogger);

            boolean bIsMailToMDN = false;

            // The MDN sender defaults to the message's To address, and the recipient to the MDN
            // recipient the message requested.
            String ssMDNSender = aMessageInfo.m_ssTo;
            String ssMDNRecipient = aMessageInfo.m_ssMDNRecipient;
            if (aMessageInfo.m_ssRecieptDeliveryProtocol != null) {
              // For mailto receipts a To address without "@" cannot be a mail sender. The
              // identity's email address is used instead, or its identifier if that contains "@";
              // otherwise the item fails.
              if ((aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0) && (ssMDNSender.indexOf("@") == -1))
              {
                if (anIdentity.m_ssEmailAddress != null) {
                  ssMDNSender = anIdentity.m_ssEmailAddress;
                }
                else {
                  if (anIdentity.m_ssIdentifier.indexOf("@") == -1) {
                    throw new Exception("No email address configured to send mailto MDN from");
                  }
                  ssMDNSender = anIdentity.m_ssIdentifier;
                }
              }

            }
            else if (ssMDNSender == null) {
              // With no receipt protocol and no To address, HTTP uses the identity identifier and
              // SMTP uses the identity email address.
              if (bIsHTTP)
                ssMDNSender = anIdentity.m_ssIdentifier;
              else {
                ssMDNSender = anIdentity.m_ssEmailAddress;
              }
            }

            // For HTTP the MDN recipient is always the partner identifier. For SMTP the requested
            // recipient is kept and may be null.
            if ((ssMDNRecipient == null) || (bIsHTTP)) {
              if ((bIsHTTP) && (!bIsMailToMDN))
                ssMDNRecipient = aPartner.m_ssIdentifier;
            }
            this.wfc.addWFContent("EDIINT-MDN-Recipient", ssMDNRecipient);
            this.wfc.addWFContent("EDIINT-MDN-Sender", ssMDNSender);

            this.wfc.addWFContent("EDIINT-MDN-Disposition", anInfo.m_ssMDNDisposition);
            if (anInfo.m_ssMDNDispositionModifier != null) {
              this.wfc.addWFContent("EDIINT-MDN-Disposition-Modifier", anInfo.m_ssMDNDispositionModifier);
            }
            // The original message document ID ties the MDN back to the raw inbound document.
            this.wfc.addWFContent("EDIINT-MDN-Original-Message-Document-ID", documentRef.getDocumentId());

            this.wfc.addWFContent("EDIINT-MDN-Transaction-Type", ssType);

            this.wfc.addWFContent("EDIINT-Receipt-Delivery-Protocol", aMessageInfo.m_ssRecieptDeliveryProtocol);

            this.wfc.addWFContent("EDIINT-Receipt-Delivery-Host", aMessageInfo.m_ssRecieptDeliveryHost);
            try
            {
              this.wfc.addWFContent("EDIINT-Receipt-Delivery-Port", new Integer(aMessageInfo.m_iRecieptDeliveryPort).toString());
            }
            catch (NumberFormatException e)
            {
              String errMsg = "NumberFormatException: ";
              aLogger.LogException(errMsg, e);
            }
            this.wfc.addWFContent("EDIINT-Receipt-Delivery-Path", aMessageInfo.m_ssRecieptDeliveryAddress);
          }

          // For AS2 messages that asked for an asynchronous MDN, the open connection is answered
          // once: 200 when the handler succeeded, 500 when it did not. Nothing is posted if a
          // reply was already sent.
          if (ssType.compareToIgnoreCase("AS1") != 0)
          {
            if ((aMessageInfo.m_ssReceiptDeliveryOption != null) && (!bNeedsSimpleResponse) && (!this.m_bHTTPResponseSent))
            {
              bNeedsSimpleResponse = true;
              if (bReturn) {
                PostSimpleResponse(200, "Message received", aLogger);
              } else {
                PostSimpleResponse(500, "Internal system error", aLogger);
              }
            }
          }
        }
      }

      // Second pass: inbound MDNs and data attachments
      if (bReturn)
        for (anIterator = aList.iterator(); (anIterator.hasNext()) && (bReturn); )
        {
          OutputInfo anInfo = (OutputInfo)anIterator.next();

          if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Processing OutputInfo " + anInfo.toString());
          }

          // ProcessReceivedMDN updates the correlation row of the outbound message from the MDN
          // bytes. This message's Message-ID is passed as the MDN's own ID.
          if (anInfo.m_ssObjectType.compareToIgnoreCase("Inbound MDN") == 0)
          {
            if (this.debug) {
              aLogger.LogInfo("EDIINTPipelineService: Inbound MDN detected");
            }
            bReturn = ProcessReceivedMDN(documentRef, ssDocumentID, anInfo.m_bData, aMessageInfo.m_ssMessageID, bIsHTTP, aLogger);
          }
          else
          {
            // Outbound items were handled in the first pass and are skipped here.
            if ((anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN") == 0) || (anInfo.m_ssObjectType.compareToIgnoreCase("Outbound MDN Data") == 0))
            {
              continue;
            }
            // Data parts of a duplicate are skipped. When ProcessDuplicateMessages is on,
            // UnpackageMessageFromWFC passes false here, so the parts are processed.
            if (!bIsDuplicateMessage)
            {
              if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: processing data attachment ");
              }
              Document doc = null;
              // The source document needs tracking before documents are derived from it.
              if (documentRef.getTrackingID() == null) {
                documentRef.initTracking(this.wfc);
              }
              // The unpackager may already supply a document. Otherwise a new one is derived from
              // the source, and its body is set from the bytes below.
              if (anInfo.bHasDocument) {
                doc = anInfo.m_Document;
              }
              else {
                doc = this.wfc.newDocument(documentRef, false);
              }
              // A quoted name is unwrapped: the text   "po 1.edi"   is trimmed and then cut
              // between its first and last quote, giving po 1.edi.
              String ssName = anInfo.findDispositionParam("filename");
              if (ssName != null) {
                ssName = ssName.trim();

                int iFirstQuote = ssName.indexOf('"');
                if (iFirstQuote == 0) {
                  int iLastQuote = ssName.lastIndexOf('"');

                  ssName = ssName.substring(iFirstQuote + 1, iLastQuote);
                }

                doc.setDocumentName(ssName);

                if (this.m_bIncludeFilename)
                  doc.setBodyName(ssName);
              }
              else {
                // Without a file name, the document is named after the item type.
                doc.setDocumentName(anInfo.m_ssObjectType);
              }
              // Subject and content type both get the MIME type.
              doc.setSubject(anInfo.m_ssType);
              doc.setContentType(anInfo.m_ssType);
              doc.setContentSubType(anInfo.m_ssSubtype);
              if (!anInfo.bHasDocument) {
                doc.setBody(anInfo.m_bData);
              }

              // The document row links the original Message-ID, the new document ID and the MDN
              // row ID from the first pass. That row ID is null when no outbound MDN was handled.
              MessageMDNDocTable aDocTable = new MessageMDNDocTable(null, aMessageInfo.m_ssMessageID, doc.getDocumentId(), ssMDNRecordID[0], 0);

              aDocTable.add(this.wfc.getWorkFlowId());

              // The charset is kept only when UseDocumentCharset is on, the type is text, and the
              // part has a charset.
              if ((this.m_bUseCharset) && (anInfo.m_ssType.compareToIgnoreCase("text") == 0) && (anInfo.m_ssCharset != null))
              {
                doc.setCharEncoding(anInfo.m_ssCharset);
              }
              if (this.m_bPutDocsInWFC)
              {
                // The first document becomes primary unless an MDN already took that place.
                if (!bPrimaryDocumentSet[0]) {
                  if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: adding attachment to current context as primary document");
                  }
                  this.wfc.putPrimaryDocument(doc);
                  bPrimaryDocumentSet[0] = true;
                }
                else
                {
                  String ssID = Util.createXMLSafeGUID();
                  if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: adding attachment to current context as document " + ssID);
                  }

                  // Other documents get a name such as "Attachment12345", where the number is the
                  // absolute hash code of a new GUID.
                  this.wfc.putDocument("Attachment" + Math.abs(ssID.hashCode()), doc);
                }
              } else {
                if (this.debug) {
                  aLogger.LogInfo("EDIINTPipelineService: Launching Identity workflow");
                }
                // With a supplied contract, starting the same workflow definition as the parent is
                // refused.
                if ((this.m_bUseSuppliedContract) && (this.wfc.getParentWFDId() == WorkFlowDef.getIDForName(ssInitialWorkflowID)))
                {
                  aLogger.LogError("EDIINTPipelineService: Attempt to launch current workflow again. Possible loop...");

                  throw new Exception("Attempt to launch current workflow again. Possible loop...");
                }

                InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
                iwfc.setWorkFlowName(ssInitialWorkflowID);

                // The child gets the parent's ProcessData under parent_ProcessData, with the data
                // document as primary.
                iwfc.addContentElement("parent_ProcessData", this.wfc.getWFContent("/ProcessData"));
                iwfc.putPrimaryDocument(doc);
                if (this.debug) {
                  aLogger.LogInfo("EDIINTPipelineService: about to call InitialWorkFlowContext.start()");
                }

                if ((this.m_bExportFilename) && (ssName != null)) {
                  iwfc.addContentElement("Content-Disposition-Filename", ssName);
                }

                if (aMessageInfo.m_ssTo != null) {
                  iwfc.addContentElement("EDIINT-Message-Recipient", aMessageInfo.m_ssTo);
                }
                if (aMessageInfo.m_ssFrom != null) {
                  iwfc.addContentElement("EDIINT-Message-Sender", aMessageInfo.m_ssFrom);
                }
                if (anInfo.m_ssType != null) {
                  iwfc.addContentElement("MIME-Content-Type", anInfo.m_ssType);
                }
                if (anInfo.m_ssSubtype != null) {
                  iwfc.addContentElement("MIME-Content-Subtype", anInfo.m_ssSubtype);
                }
                if (anInfo.m_ssContentID != null) {
                  iwfc.addContentElement("MIME-Content-ID", anInfo.m_ssContentID);
                }

                if (aMessageInfo.m_ssMessageID != null) {
                  iwfc.addContentElement("EDIINT-Original-Message-ID", aMessageInfo.m_ssMessageID);
                }

                // When this step does not build the MDN, the values needed to build and send it
                // later are copied from the context to the child. The child also gets
                // Use-Contract-In-Reverse and DontBuildMDN set to "true".
                if (this.m_bDontBuildMDN) {
                  String ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Protocol");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Protocol", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Host");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Host", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Port");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Port", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Path");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Path", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Mode");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Mode", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Receipt-Delivery-Process");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Receipt-Delivery-Process", ssTemp);
                  }

                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MIC-Alg");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MIC-Alg", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-Received-Content-MIC");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-Received-Content-MIC", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Sender");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Sender", ssTemp);
                    iwfc.addContentElement("EDIINT-MDN-Required", "true");
                  }
                  else {
                    iwfc.addContentElement("EDIINT-MDN-Required", "false");
                  }ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Recipient");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Recipient", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-B2B-Profile");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-B2B-Profile", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Disposition");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Disposition", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Disposition-Modifier");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Disposition-Modifier", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Protocol");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Protocol", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Original-Message-Document-ID");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Original-Message-Document-ID", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("EDIINT-MDN-Transaction-Type");
                  if (ssTemp != null) {
                    iwfc.addContentElement("EDIINT-MDN-Transaction-Type", ssTemp);
                  }

                  ssTemp = (String)this.wfc.getWFContent("transport-instance-id");
                  if (ssTemp != null) {
                    iwfc.addContentElement("transport-instance-id", ssTemp);
                  }

                  ssTemp = (String)this.wfc.getWFContent("transport-session-id");
                  if (ssTemp != null) {
                    iwfc.addContentElement("transport-session-id", ssTemp);
                  }
                  ssTemp = (String)this.wfc.getWFContent("b2b-contract-id");
                  if (ssTemp != null) {
                    iwfc.addContentElement("b2b-contract-id", ssTemp);
                  }
                  iwfc.addContentElement("Use-Contract-In-Reverse", "true");
                  iwfc.addContentElement("DontBuildMDN", "true");
                }

                // Tracking tags the source as a parsed message and the child document as inbound
                // output, linked by association. The child's tracking ID is passed to the new
                // workflow.
                if (this.isCommBaseEnabled) {
                  if (documentRef.getTrackingID() == null) {
                    documentRef.initTracking(this.wfc);
                  }
                  CorrelManager.trackTrackingType(documentRef, "EDIINT message");
                  CorrelManager.trackAction(documentRef, "PARSE");
                  CorrelManager.EDIINT.trackType(documentRef, "message");

                  CorrelManager.trackInboundDirection(doc);
                  CorrelManager.EDIINT.trackType(doc, "output");
                  CorrelManager.trackTrackingType(doc, "EDIINT output");
                  CorrelManager.trackAction(doc, "CREATE");
                  CorrelManager.trackMessageID(doc, aMessageInfo.m_ssMessageID);
                  CorrelManager.trackContractId(doc, this.m_ssContractID);
                  if (aMessageInfo.m_ssTo != null)
                    CorrelManager.ADAPTER.trackReceiver(doc, aMessageInfo.m_ssTo);
                  if (aMessageInfo.m_ssFrom != null)
                    CorrelManager.ADAPTER.trackSender(doc, aMessageInfo.m_ssFrom);
                  // The tracked protocol is AS2 only for "http", matching the earlier transport
                  // choice.
                  if (!"http".equalsIgnoreCase(this.m_ssProtocol))
                    CorrelManager.ADAPTER.trackProtocol(doc, "AS1");
                  else {
                    CorrelManager.ADAPTER.trackProtocol(doc, "AS2");
                  }
                  doc.associate(documentRef);

                  String ssTrackingID = doc.getTrackingID();
                  if (ssTrackingID != null) {
                    iwfc.addContentElement(TrackingRecord.CORRELATION_TRACKID, ssTrackingID);
                  }
                }

                PDDocId = doc.getDocumentId();

                // A user derived from the partner's entity name is used when it may run the
                // workflow. Otherwise the current workflow's user token is passed on.
                String userToken = getVerifiedUser(securityMetaData, ssInitialWorkflowID, aLogger);

                if (userToken != null) {
                  iwfc.setUserToken(userToken);
                  // For HTTP, the authentication event records the chosen user and whether the
                  // message was signed.
                  if ("http".equalsIgnoreCase(this.m_ssProtocol))
                    try {
                      DmiVisEventFactory.fireCommAuthenticationEvent(8, ExceptionLevel.NORMAL, getNextTransferId(), this.sessionId, this.wfc.getWorkFlowId(), this.wfc.getStepId(), System.currentTimeMillis(), true, userToken, securityMetaData.wasSigned() ? "AS2 SIGNING" : "AS2 UNSIGNED", securityMetaData.wasSigned() ? "SHA1/MD5" : "none", false);
                    }
                    catch (InvalidEventException iee)
                    {
                      String errMsg = " encountered InvalidEventException while trying to fire CommAuthentication event:";

                      aLogger.LogException("EDIINTPipelineServiceImpl.authenticateUser()" + errMsg, iee);
                    }
                }
                else {
                  String tmpToken = this.wfc.getUserToken();
                  if (tmpToken != null) {
                    iwfc.setUserToken(tmpToken);
                  }
                }
                // The context returned by start replaces this.wfc. Later events, and processData's
                // finally block, then use it.
                this.wfc = iwfc.start(this.wfc);
                iwfc.getDeferredWFCCookie(this.wfc);
                if (this.debug) {
                  aLogger.LogInfo("EDIINTPipelineService: Attempt to launch identity workflow finished");
                }
              }
            }
            else {
              if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: skipping data attachment for duplicate message ");
              }
            }
          }
        } }
    catch (Exception e) {
      // Any exception marks the result false, fires failure events under the existing session or a
      // new one, and is rethrown wrapped.
      aLogger.LogException("Caught exception in EDIINTPipelineService.processOutputList() ", e);

      bReturn = false;

      if (this.sessionId == null) {
        long startTime = System.currentTimeMillis();
        this.sessionId = (this.serviceName + "_" + getNextUniqueSessionID());
        this.sessionId = DmiVisEventFactory.appendSessionId(this.sessionId);
        try {
          DmiVisEventFactory.fireCommConnectEvent(8, ExceptionLevel.NORMAL, this.sessionId, this.wfc.getWorkFlowId(), this.wfc.getStepId(), startTime, System.currentTimeMillis(), "System", -1, "System", -1, true, "Message parse failure: " + e.getMessage(), "EDIINTPipelineService", this.serviceName, null, "AS2", "System", false, null, null, null, null);
        }
        catch (InvalidEventException iee) {
          String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";

          aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
        }
      }

      long startTime = System.currentTimeMillis();
      try {
        DmiVisEventFactory.fireCommNonTransferEvent(this.wfc, 8, ExceptionLevel.ABNORMAL, this.sessionId + "-n0", this.sessionId, "processFile", documentRef.getDocumentId(), false, "Message parse failure: " + e.getMessage(), startTime, System.currentTimeMillis(), this.wfc.getWorkFlowId(), this.wfc.getStepId());
      }
      catch (InvalidEventException iee) {
        String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";

        aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
      }

      if (PDDocId != null) {
        startTime = System.currentTimeMillis();
        try {
          // bReturn is false here, so the "-n1" event for the last launched document is always
          // abnormal.
          DmiVisEventFactory.fireCommNonTransferEvent(this.wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, this.sessionId + "-n1", this.sessionId, "processFile", PDDocId, bReturn, null, startTime, System.currentTimeMillis(), this.wfc.getWorkFlowId(), this.wfc.getStepId());
        }
        catch (InvalidEventException iee) {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";

          aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
        }

      }

      throw new WorkFlowException(e);
    }
    // For HTTP, the end of processing is reported as authentication of the sender by contract,
    // authorization against the contract name, and non-transfer events for the source and the last
    // launched document. Each event's level is chosen from bReturn.
    if ("http".equalsIgnoreCase(this.m_ssProtocol)) {
      // Transfer IDs are sessionId plus a counter, for example "S-1" and then "S-2".
      transferId = getNextTransferId();
      try {
        DmiVisEventFactory.fireCommAuthenticationEvent(8, ExceptionLevel.NORMAL, transferId, this.sessionId, this.wfc.getWorkFlowId(), this.wfc.getStepId(), System.currentTimeMillis(), true, aMessageInfo.m_ssFrom, "CONTRACT", "sender", false);
      }
      catch (InvalidEventException iee)
      {
        String errMsg = " encountered InvalidEventException while trying to fire CommAuthentication event:";

        aLogger.LogException("EDIINTPipelineServiceImpl.authenticateUser()" + errMsg, iee);
      }

      try
      {
        DmiVisEventFactory.fireCommAuthorizationEvent(8, ExceptionLevel.NORMAL, transferId, this.sessionId, System.currentTimeMillis(), true, null, aMessageInfo.m_ssFrom, "CONTRACT", this.m_ssContractName, "access");
      }
      catch (InvalidEventException iee)
      {
        String errMsg = " encountered InvalidEventException while trying to fire CommAuthorization event:";

        aLogger.LogException("EDIINTPipelineServiceImpl.handleCWDCommand()" + errMsg, iee);
      }

      if ((documentRef != null) && (documentRef.getDocumentId() != null)) {
        long startTime = System.currentTimeMillis();
        try {
          DmiVisEventFactory.fireCommNonTransferEvent(this.wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, this.sessionId + "-n0", this.sessionId, "processFile", documentRef.getDocumentId(), bReturn, null, startTime, System.currentTimeMillis(), this.wfc.getWorkFlowId(), this.wfc.getStepId());
        }
        catch (InvalidEventException iee)
        {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";

          aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
        }

      }

      if (PDDocId != null) {
        long startTime = System.currentTimeMillis();
        try {
          DmiVisEventFactory.fireCommNonTransferEvent(this.wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, this.sessionId + "-n1", this.sessionId, "processFile", PDDocId, bReturn, null, startTime, System.currentTimeMillis(), this.wfc.getWorkFlowId(), this.wfc.getStepId());
        }
        catch (InvalidEventException iee)
        {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";

          aLogger.LogException("EDIINTPipelineServiceImpl.processOutputList" + errMsg, iee);
        }

      }

    }

    return bReturn;
  }


	/**
	 * A Message-ID is a duplicate only when a correlation row exists for it and the row's
	 * direction is 0; no row, or a row with any other direction, is not. Database errors are
	 * logged and rethrown, and the pooled connection is always returned.
	 */
	private boolean IsDuplicateMessage(String ssMessageID, EDIINTLogger aLogger) throws Exception{
		boolean bReturn = false;
		String ssPool = null;
		Connection dbConnection = null;
		try{
			if(debug){
				aLogger.LogInfo("EDIINTPipelineService.Checking for duplicate message...");
			}		
			Properties p = Manager.getProperties();
			// The pool name comes from the dbPool entry of the system properties.
			ssPool = (String)p.get("dbPool");
			dbConnection = JDBCService.getConnection(ssPool);		
	
			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);		
			bReturn = aTable.getByMessageID(ssMessageID);
	
			//if we find the ID, it's a duplicate only if it's a received message
			if(bReturn){
				if(aTable.m_DIRECTION == 0){
					bReturn = true;   //duplicate only in INBOUND direction
				}else{
					bReturn = false;
				}
			}
		}catch(Exception e){
			aLogger.LogException("Exception in IsDuplicateMessage", e);
			throw e;
		}finally{
			JDBCService.freeConnection(ssPool, dbConnection);
			if(bReturn && debug){
				aLogger.LogInfo("EDIINTM: Duplicate message found");
			}
			if(debug){
				aLogger.LogInfo("EDIINTM: finished checking for duplicate message");
			}
		}

		return bReturn;
	}



	/**
	 * Builds an MDN document for the received message and records it in the correlation row keyed
	 * by the original Message-ID. The row is created if needed, and an earlier MDN is moved to the
	 * duplicate table. The MDN is then put in the context or sent through a child workflow chosen
	 * by transport and receipt request. Failures are logged and return false rather than throwing.
	 */
	private boolean HandleOutboundReceipt2(String[] ssMDNRecordID, boolean[] bFoundRecord, Document documentRef,
			String ssDocumentID, String ssType, boolean[] bPrimaryDocumentSet, OutputInfo anInfo, MessageInfo aMessageInfo, 
			EDIINTLogger aLogger)
					throws WorkFlowException {
		boolean bReturn = true;
		Connection dbConnection = null;
		final String METHOD_NAME = ".HandleOutboundReceipt2";
		try{
			if(debug){
				aLogger.LogInfo("EDIINTPipelineService.HandleOutboundReceipt2()... starting");
			}
			dbConnection = Conn.getConnection();
			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
			MessageMDNDupTable aDupTable = null;
			boolean bGotOldMDN = false;
			boolean bNeedToAdd = false;
			boolean bTemp = false;
			Document MDNDocument = null;

			//check whether we already have a record for the message being disposed;
			//if not, a new record is added for it

			if(debug) {
        aLogger.LogInfo("EDIINTPipelineService Searching for record for message "+anInfo.m_ssOriginalMessageID);
      } 
      
			// When the row is found, its columns are loaded into aTable's fields.
			bTemp = aTable.getByMessageID(anInfo.m_ssOriginalMessageID);
			if(!bTemp){
			    if(debug) {
            aLogger.LogInfo("EDIINTPipelineService No record found for message "+anInfo.m_ssOriginalMessageID);
          } 
          
				// A new row gets the fixed columns: message ID, receiving profile, contract,
				// source document ID, and AS1 or AS2 type.
				bNeedToAdd = true;
				bFoundRecord[0]=false;
				aTable.m_MESSAGE_ID = anInfo.m_ssOriginalMessageID;
				aTable.m_RECEIVING_PROF_ID = m_ssB2BProfileID;
				aTable.m_CONTRACT_ID = m_ssContractID;
				aTable.m_WFC_INFO = ssDocumentID;
				aTable.m_TYPE = ssType;
			}else{
			    if(debug) {
            aLogger.LogInfo("EDIINTPipelineService Record found for message "+anInfo.m_ssOriginalMessageID);
          }
          
				//if we've already got the dup fields filled, we've already got an MDN/message pair
				if(aTable.m_MDN_WFC_INFO != null){
					// The duplicate snapshot is taken from the row's current values before they
					// are overwritten below, so it keeps the earlier MDN.
					aDupTable = new MessageMDNDupTable(aTable, dbConnection);			
				}
			}


			// The MDN document is derived from the source document.
			MDNDocument = wfc.newDocument(documentRef, false);
			if(isCommBaseEnabled) {
				try {
				  if (anInfo.m_ssMDNMessageID != null)
		        CorrelManager.trackMessageID(MDNDocument, anInfo.m_ssMDNMessageID);
		      CorrelManager.trackOutboundDirection(MDNDocument);
		      CorrelManager.EDIINT.trackType(MDNDocument, "MDN");
		      CorrelManager.trackTrackingType(MDNDocument, "EDIINT MDN");
          CorrelManager.trackAction(MDNDocument, "CREATE");
				} catch (CorrelationException ex) {
				 Tracking.getLogger().logException("["+wfc.getServiceName()+"] Failed to track document '"+MDNDocument.getDocumentId()+"'.", ex);
			  }
			}

			MDNDocument.setDocumentName("Sterling Integrator MDN Response");
			MDNDocument.setSubject("MDN for message "+anInfo.m_ssOriginalMessageID);
			MDNDocument.setContentType(anInfo.m_ssType);
			MDNDocument.setContentSubType(anInfo.m_ssSubtype);
			MDNDocument.setBody(anInfo.m_bData);

			aTable.m_ACKNOWLEDGED = 1;//update the correlation record for the response being sent
			aTable.m_DIRECTION = 0;
			aTable.m_DISPOSITION = anInfo.m_ssMDNDisposition;
			aTable.m_DISPOSITION_MOD = anInfo.m_ssMDNDispositionModifier;
			aTable.m_MDN_MESSAGE_ID = anInfo.m_ssMDNMessageID;
			aTable.m_TRANSACTION_STATUS = anInfo.m_ssTransactionStatus;
			byte[] bMIC = null;
			// The received content MIC arrives as base64 text. decodeToBytes returns null on bad
			// input, which leaves the MIC columns untouched.
			if(anInfo.m_ssReceivedContentMIC != null){
				//needs to be decoded
				bMIC = decodeToBytes(anInfo.m_ssReceivedContentMIC, aLogger);
			}

			//		MIC can be MD5, SHA1, SHA256, SHA384 or SHA512
			if(bMIC != null){
				// The decoded length picks the column: 16 bytes MD5, 20 SHA-1, 32 SHA-256, 48
				// SHA-384. Any other length, such as 64, is stored in the SHA-512 column.
				if(bMIC.length == 16){//MD5
					aTable.m_MD5_MIC = bMIC;
				}
				else if(bMIC.length == 20){//SHA1
					aTable.m_SHA1_MIC = bMIC;
				}
				else if(bMIC.length == 32){//SHA256
					aTable.m_SHA256_MIC = bMIC;
				}
				else if(bMIC.length == 48){//SHA384
					aTable.m_SHA384_MIC = bMIC;
				}
				else{//SHA512
					aTable.m_SHA512_MIC = bMIC;
				}
			}

			// SendDuplicateReciept2 later loads the MDN by this document ID to resend it.
			aTable.m_MDN_WFC_INFO = MDNDocument.getDocumentId();
			aTable.m_ACKNOWLEDGE_DATE = new Timestamp(System.currentTimeMillis());

			// With PutMDNsInWFC the MDN stays in this workflow, as primary document if none was
			// set yet.
			if(m_bPutMDNsInWFC){
				//this is where we add the MDN to this WF
				//check the primary doc flag
				if(!bPrimaryDocumentSet[0]){
					if(debug) {
            aLogger.LogInfo("EDIINTPipelineService: adding MDN to current context as PrimaryDocument ");
          }
          
					//add doc as primary
					wfc.putPrimaryDocument(MDNDocument);
					bPrimaryDocumentSet[0] = true;

				} else{
					//add doc as VC Document
					String ssID = Util.createXMLSafeGUID();
					if(debug) {
             aLogger.LogInfo("EDIINTPipelineService: adding MDN to current context as document "+ssID);
           }
           
					wfc.putDocument("MDN"+Math.abs(ssID.hashCode()), MDNDocument);
				}
			}	else{//otherwise start a new workflow to send the MDN


				// Otherwise a child workflow sends the MDN, with the parent's ProcessData and raw
				// transport mode.
				InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
				iwfc.addContentElement("parent_ProcessData", wfc.getWFContent("/ProcessData"));
				iwfc.putPrimaryDocument(MDNDocument);

				if(m_ssContractID != null){
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: setting b2b-contract-id to "+m_ssContractID);
					}
					//pass contract ID along
					iwfc.addContentElement("b2b-contract-id", m_ssContractID);
					iwfc.addContentElement("b2b-contract-id", m_ssContractID);
				}
        
				iwfc.addContentElement("b2b-raw-message", "true");
				iwfc.addContentElement("xport-b2b-mode", "on");

				// Routing: AS1 goes by SMTP with the contract's production profile. No receipt
				// option means a synchronous HTTP reply on the open connection. An http or https
				// option goes asynchronously to the profile matching the URL, and mailto goes by
				// SMTP to the profile matching the address. Anything else fails.
				if(ssType.compareToIgnoreCase("AS1") == 0){//SMTP
					iwfc.addContentElement("b2b-protocol", "smtp");
					iwfc.setWorkFlowName(m_ssSMTPMDNWorkflow);
					// The profile for an AS1 MDN is the production profile of the current
					// contract; without one the item fails.
					String ssProfileID = lookupProfileForResponse(m_ssContractID, aLogger);
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: Sending SMPT MDN");
						aLogger.LogInfo("EDIINTPipelineService: Looking up production profile for response using contract ID "+m_ssContractID);
						aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssSMTPMDNWorkflow);
						aLogger.LogInfo("Response profile ID is "+ssProfileID);
					}		
					if(ssProfileID != null){
						iwfc.addContentElement("b2b-profile-id", ssProfileID);
					}else{
						throw new Exception("Unable to look up profile for MDN");
					}
				}else if(aMessageInfo.m_ssReceiptDeliveryOption == null){//HTTPS(synchronous)
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: Sending synchronous HTTP MDN");
						aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssHTTPSYNCMDNWorkflow);
					}
					iwfc.setWorkFlowName(m_ssHTTPSYNCMDNWorkflow);
					iwfc.addContentElement("b2b-protocol", "http");
					// A synchronous reply needs both transport IDs to reach the waiting
					// connection; a missing one fails the item.
					String ssSessionID = (String)wfc.getWFContent("transport-session-id");
					if(ssSessionID != null){
						iwfc.addContentElement("transport-session-id", ssSessionID);
					}else{
						throw new Exception("Required parameter transport-session-id not found");
					}
					String ssInstanceID = (String)wfc.getWFContent("transport-instance-id");
					if(ssInstanceID != null){
						iwfc.addContentElement("transport-instance-id", ssInstanceID);
					}else{
						throw new Exception("Required parameter transport-instance-id not found");
					}

					iwfc.addContentElement("b2b-message-mode", "request-response");

				}else if((aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("http") == 0) ||
						(aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0)
						){//HTTP(s) (asynchronous)
					iwfc.addContentElement("b2b-message-mode", "send");//be sure to set b2b-message-mode to "send"
					iwfc.setWorkFlowName(m_ssHTTPASYNCMDNWorkflow);
					iwfc.addContentElement("b2b-protocol", "http");
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: Sending asynchronous HTTP MDN");
						aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssHTTPASYNCMDNWorkflow);
						aLogger.LogInfo("EDIINTPipelineService: Looking up profile for Async HTTP MDN to "+aMessageInfo.m_ssReceiptDeliveryOption);
					}
					// For an http or https option, the whole option value, a URL, is used to find
					// the profile.
					String ssProfileID = findProfileForAsyncHTTPMDN(aMessageInfo.m_ssReceiptDeliveryOption, aLogger);
					if(ssProfileID != null){
						iwfc.addContentElement("b2b-profile-id", ssProfileID);
					}else{
						throw new Exception("Unable to locate profile for asynchronous MDN to "+aMessageInfo.m_ssReceiptDeliveryOption);	
					}
				}else if((aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0)){//SMTP (asynchronous)
					iwfc.addContentElement("b2b-message-mode", "send");//be sure to set b2b-message-mode to "send"
					iwfc.setWorkFlowName(m_ssSMTPMDNWorkflow);
					iwfc.addContentElement("b2b-protocol", "smtp");
					if(debug){
						aLogger.LogInfo("EDIINTPipelineService: Sending mailto MDN");
						aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssSMTPMDNWorkflow);
						aLogger.LogInfo("EDIINTPipelineService: Looking up profile for MailTo MDN to "+aMessageInfo.m_ssRecieptDeliveryAddress);
					}
					// For mailto, the receipt delivery address is used to find the profile.
					String ssProfileID = findProfileForMailToMDN(aMessageInfo.m_ssRecieptDeliveryAddress, aLogger);
					if(ssProfileID != null){
						iwfc.addContentElement("b2b-profile-id", ssProfileID);
					}else{
						throw new Exception("Unable to locate profile for MAILTO MDN to "+aMessageInfo.m_ssRecieptDeliveryAddress);	
					}
				}else{//PROTOCOL NOT HANDLED
					throw new Exception("Unknown or unsupported receipt delivery protocol "+aMessageInfo.m_ssRecieptDeliveryProtocol);
				}

				if(debug){
					aLogger.LogInfo("EDIINTPipelineService: InitialWorkFlowContext.start() for MDN workflow");
				}

				try{
					// The child is linked to this workflow as parent. Once it starts, no simple
					// reply is posted for this message.
					iwfc.setParentWFId(wfc.getWorkFlowId());
					iwfc.start(wfc);					
					m_bHTTPResponseSent = true;
				}catch(InitialWorkFlowContextException iwfce){
					aLogger.LogException("Exception on InitialWorkFlowContext.start for MDN workflow", iwfce);
					bReturn = false;
					throw new Exception("Unable to start MDN workflow "+iwfce.getMessage());
				}
			}
			try{


				// A new row is added and its ID returned. An existing row first has any earlier
				// MDN copied to a duplicate row, its document rows are moved to that duplicate,
				// and then it is updated in place.
				if(!bGotOldMDN){
					if(bNeedToAdd){
						if (debug){
							aLogger.LogInfo("Adding new MDN Correlation record for received message");
						}
						ssMDNRecordID[0] = aTable.add(wfc.getWorkFlowId());
					}else{
						if (debug){
							aLogger.LogInfo("Updating MDN Correlation record for received message");
						}
						if(aDupTable != null){
							String ssDupObjectID = aDupTable.add();
							LinkedList aList = MessageMDNDocTable.getAllByParentID(aTable.m_OBJECT_ID, -1);
							//reparent child documents
							Iterator anIterator = aList.iterator();
							while(anIterator.hasNext()){
								MessageMDNDocTable temp = (MessageMDNDocTable)anIterator.next();
								temp.m_PRNT_OBJECT_ID = ssDupObjectID;
								temp.m_WF_ID = aDupTable.m_WF_ID;
								temp.updateByOID(temp.m_OBJECT_ID);
							}							
						}
						ssMDNRecordID[0] = aTable.m_OBJECT_ID;
						aTable.updateByOID(aTable.m_OBJECT_ID, wfc.getWorkFlowId());
					}
				}
			}catch(Exception e){
				// The rethrow reaches this method's outer catch, which returns false.
				aLogger.LogException("Exception adding MDN correlation record for received message",e);
				bReturn = false;
				throw e;
			}
			// For AS2, the MDN document ("-n2") and the correlation row ("-n3") are reported under
			// the session, at a level chosen by bReturn.
			if(ssType.compareToIgnoreCase("AS2") == 0 && MDNDocument.getDocumentId() != null && aTable.m_OBJECT_ID != null) {
		    long startTime = System.currentTimeMillis();
				try {
			   DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL,sessionId+"-n2",sessionId,"processFile" , MDNDocument.getDocumentId(),bReturn, null, startTime, System.currentTimeMillis(),wfc.getWorkFlowId(), wfc.getStepId());
        }catch (InvalidEventException iee) {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
          aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
			  }
				startTime = System.currentTimeMillis();
				try {
			   DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8, bReturn ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL,sessionId+"-n3",sessionId,"transactionId" , aTable.m_OBJECT_ID,bReturn, null, startTime, System.currentTimeMillis(),wfc.getWorkFlowId(), wfc.getStepId());
        }catch (InvalidEventException iee) {
          String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
          aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
				}
			}
		}
		catch(Exception e){
			aLogger.LogException("Exception in HandleOutboundReceipt", e);
			bReturn = false;
		}finally{
			// The connection is returned whether or not the method succeeded.
			Conn.freeConnection(dbConnection);
		}
		if(debug){
			aLogger.LogInfo("EDIINTPipelineService HandleOutboundReceipt2 finished");
		}
		return bReturn;
	}

	//-------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------
	// Handle Inbound Receipt code
	//-------------------------------------------------------------------------------
	//-------------------------------------------------------------------------------
	

	private boolean HandleTrackingForInboundNoReceipt(
		String[] ssMDNRecordID,
		boolean[] bFoundRecord,
		Document documentRef, 
		String ssDocumentID,
		String ssType, 
		boolean[] bPrimaryDocumentSet,
		OutputInfo anInfo,
		MessageInfo aMessageInfo,
		EDIINTLogger aLogger)
		throws WorkFlowException {
		// Records MDN disposition, status and MIC in the correlation row for the original
		// Message-ID without building an MDN document or starting a workflow, and sets no MDN
		// document ID. Like the other handlers, it adds a new row or updates the existing one
		// after copying an earlier MDN to the duplicate table, and returns false on any error.
		boolean bReturn = true;
		Connection dbConnection = null;
		String METHOD_NAME = ".HandleTrackingForInboundNoReceipt";

		try {
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService.HandleOutboundReceipt2()... starting");
						
			// Get Connection
			dbConnection = Conn.getConnection();

			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
			MessageMDNDupTable aDupTable = null;
			boolean bNeedToAdd = false;
			boolean bTemp = false;
			
			// search for record
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService "+			
					"Searching for record for message " + anInfo.m_ssOriginalMessageID);
			
			bTemp = aTable.getByMessageID(anInfo.m_ssOriginalMessageID);

			if (bTemp == false) {
				// did not find record, add new one
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+			
						"No record found for message " + anInfo.m_ssOriginalMessageID);
					
				bNeedToAdd = true;
				bFoundRecord[0] = false;

				// add the fixed column data
				aTable.m_MESSAGE_ID = anInfo.m_ssOriginalMessageID;
				aTable.m_RECEIVING_PROF_ID = m_ssB2BProfileID;
				aTable.m_CONTRACT_ID = m_ssContractID;
				aTable.m_WFC_INFO = ssDocumentID;
				aTable.m_TYPE = ssType;
			} else {
				// found the record; if an MDN was already recorded, keep it as a duplicate
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+					
						"Record found for message " +
						anInfo.m_ssOriginalMessageID);

				if (aTable.m_MDN_WFC_INFO != null)
					aDupTable =
						new MessageMDNDupTable(
							aTable,
							dbConnection);
			}

			// add record information
			aTable.m_ACKNOWLEDGED = 1;
			aTable.m_DIRECTION = 0;
			aTable.m_DISPOSITION = anInfo.m_ssMDNDisposition;
			aTable.m_DISPOSITION_MOD = anInfo.m_ssMDNDispositionModifier;
			aTable.m_MDN_MESSAGE_ID = anInfo.m_ssMDNMessageID;
			aTable.m_TRANSACTION_STATUS = anInfo.m_ssTransactionStatus;
			
			byte[] bMIC = null;
			// The MIC is decoded from base64 and stored in the column matching its length; lengths
			// other than 16, 20, 32 and 48 go to SHA-512.
			if (anInfo.m_ssReceivedContentMIC != null) {
				// need to save the mic value
				bMIC = decodeToBytes(anInfo.m_ssReceivedContentMIC, aLogger);
				if (bMIC.length == 16) {
					aTable.m_MD5_MIC = bMIC;
				} else if (bMIC.length == 20) {
					aTable.m_SHA1_MIC = bMIC;
				} else if (bMIC.length == 32) {
					aTable.m_SHA256_MIC = bMIC;
				} else if (bMIC.length == 48) {
					aTable.m_SHA384_MIC = bMIC;
				} else {
					aTable.m_SHA512_MIC = bMIC;
				}
			}

			// set arrival time
			aTable.m_ACKNOWLEDGE_DATE = 
				new Timestamp(System.currentTimeMillis());

			// try to add or update
			try {
				if (bNeedToAdd == true) {
					if (debug)
						aLogger.LogInfo("Adding new MDN Correlation record for received message");
										
					ssMDNRecordID[0] = aTable.add(wfc.getWorkFlowId());
				} else {
					if (debug)
						aLogger.LogInfo("Updating MDN Correlation record for received message");
					
					// move the earlier MDN into the dup table
					if (aDupTable != null) {
						String ssDupObjectID = aDupTable.add();
						
						// save message id's
						LinkedList aList =
							MessageMDNDocTable.getAllByParentID(
								aTable.m_OBJECT_ID,
								-1);

						// point the document records at the dup record
						MessageMDNDocTable temp = null;
						Iterator anIterator = aList.iterator();

						while (anIterator.hasNext()) {
							temp = (MessageMDNDocTable) anIterator.next();
							temp.m_PRNT_OBJECT_ID = ssDupObjectID;
							temp.m_WF_ID = aDupTable.m_WF_ID;
							temp.updateByOID(temp.m_OBJECT_ID);
						}
					}
					ssMDNRecordID[0] = aTable.m_OBJECT_ID;
					aTable.updateByOID(
						aTable.m_OBJECT_ID,
						wfc.getWorkFlowId());
				}
			} catch (Exception AddUpdateE) {
				aLogger.LogException("Exception adding MDN correlation record for received message", AddUpdateE);
				bReturn = false;
				throw AddUpdateE;
			}

		} catch (Exception ex) {

			aLogger.LogException("Exception in HandleTrackingForInboundNoReceipt", ex);
			bReturn = false;
		} finally {

			// free the connection
			Conn.freeConnection(dbConnection);
		}

		if (debug)
			aLogger.LogInfo("EDIINTPipelineService "+
				"HandleTrackingForInboundNoReceipt finished");		

		return bReturn;
	}


	/**
	 * Writes the receipt protocol, MIC algorithm, MIC text and transport keys into the context,
	 * and adds or updates the correlation row, but chooses no MDN route. Besides the MIC columns,
	 * only direction and transaction status are set on the row, not disposition or
	 * acknowledgement.
	 */
	private boolean HandleTrackingForInboundNoReceiptData(
		String[] ssMDNRecordID,
		boolean[] bFoundRecord,
		Document documentRef, 
		String ssDocumentID,
		String ssType, 
		boolean[] bPrimaryDocumentSet,
		OutputInfo anInfo,
		MessageInfo aMessageInfo,
		EDIINTLogger aLogger)
		throws WorkFlowException {
		boolean bReturn = true;
		Connection dbConnection = null;
		String METHOD_NAME = ".HandleOutboundReceiptData";

		try {
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService.HandleOutboundReceiptData()... starting");
						
			// Get Connection
			dbConnection = Conn.getConnection();

			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
			MessageMDNDupTable aDupTable = null;

			boolean bGotOldMDN = false;
			boolean bNeedToAdd = false;
			boolean bTemp = false;
			
			// search for record
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService "+			
					"Searching for record for message " + anInfo.m_ssOriginalMessageID);
			
			bTemp = aTable.getByMessageID(anInfo.m_ssOriginalMessageID);

			if (bTemp == false) {
				// did not find record, add new one
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+			
						"No record found for message " + anInfo.m_ssOriginalMessageID);
					
				bNeedToAdd = true;
				bFoundRecord[0] = false;

				// add the fixed column data
				aTable.m_MESSAGE_ID = anInfo.m_ssOriginalMessageID;
				aTable.m_RECEIVING_PROF_ID = m_ssB2BProfileID;
				aTable.m_CONTRACT_ID = m_ssContractID;
				aTable.m_WFC_INFO = ssDocumentID;
				aTable.m_TYPE = ssType;
			} else {
				// found the record; if an MDN was already recorded, keep it as a duplicate
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+					
						"Record found for message " + anInfo.m_ssOriginalMessageID);

				if (aTable.m_MDN_WFC_INFO != null)
					aDupTable =
						new MessageMDNDupTable(
							aTable,
							dbConnection);
			}

			// add record information
			aTable.m_DIRECTION = 0;
			aTable.m_TRANSACTION_STATUS = anInfo.m_ssTransactionStatus;
			
			if (debug)
				aLogger.LogInfo("EDIINTMessageService: MIC for message "+anInfo.m_ssOriginalMessageID+" is "+anInfo.m_ssReceivedContentMIC);

			wfc.addWFContent("EDIINT-Receipt-Delivery-Protocol", anInfo.m_ssProtocol);
			wfc.addWFContent("EDIINT-MIC-Alg", anInfo.m_ssMICAlg);

			byte[] bMIC = null;
			if (anInfo.m_ssReceivedContentMIC != null) {
				// need to save the mic value
				bMIC = decodeToBytes(anInfo.m_ssReceivedContentMIC, aLogger);
				if (bMIC.length == 16) {
					aTable.m_MD5_MIC = bMIC;
				} else if (bMIC.length == 20) {
					aTable.m_SHA1_MIC = bMIC;
				} else if (bMIC.length == 32) {
					aTable.m_SHA256_MIC = bMIC;
				} else if (bMIC.length == 48) {
					aTable.m_SHA384_MIC = bMIC;
				} else {
					aTable.m_SHA512_MIC = bMIC;
				}
				wfc.addWFContent("EDIINT-Received-Content-MIC", anInfo.m_ssReceivedContentMIC);
			}

			if (m_ssContractID != null) {
				if (debug)
					aLogger.LogInfo("EDIINTMessageService: setting b2b-contract-id to "+m_ssContractID);
				// set up the message information
				wfc.addWFContent("b2b-contract-id", m_ssContractID);
				wfc.addWFContent("b2b-contract-id", m_ssContractID);
			}
			
			// then save the raw document
			wfc.addWFContent("b2b-raw-message", "true");

			wfc.addWFContent("xport-b2b-mode", "on");
  
			// try to add or update
			try {
				if (bNeedToAdd == true) {
					if (debug)
						aLogger.LogInfo("EDIINTPipelineService: Adding new MDN Correlation record for received message");
										
					ssMDNRecordID[0] = aTable.add(wfc.getWorkFlowId());
				} else {
					if (debug)
						aLogger.LogInfo("Updating MDN Correlation record for received message");
					
					// move the earlier MDN into the dup table
					if (aDupTable != null) {
						String ssDupObjectID = aDupTable.add();
						
						// save message id's
						LinkedList aList =
							MessageMDNDocTable.getAllByParentID(
								aTable.m_OBJECT_ID,
								-1);

						// point the document records at the dup record
						MessageMDNDocTable temp = null;
						Iterator anIterator = aList.iterator();

						while (anIterator.hasNext()) {
							temp = (MessageMDNDocTable) anIterator.next();
							temp.m_PRNT_OBJECT_ID = ssDupObjectID;
							temp.m_WF_ID = aDupTable.m_WF_ID;
							temp.updateByOID(temp.m_OBJECT_ID);
						}
					}
					ssMDNRecordID[0] = aTable.m_OBJECT_ID;
					aTable.updateByOID(
						aTable.m_OBJECT_ID,
						wfc.getWorkFlowId());
				}
			} catch (Exception AddUpdateE) {
				aLogger.LogException("EDIINTPipelineService: Exception adding MDN correlation record for received message", AddUpdateE);
				bReturn = false;
				throw AddUpdateE;
			}

		} catch (Exception ex) {

			aLogger.LogException("EDIINTPipelineService: Exception in HandleOutboundReceiptData", ex);
			bReturn = false;
		} finally {

			// free the connection
			Conn.freeConnection(dbConnection);
		}

		if (debug)
			aLogger.LogInfo("EDIINTPipelineService: "+
				" HandleOutboundReceiptData finished");		

		return bReturn;
	}


	/**
	 * Prepares what a later step needs to send the MDN, without building it. The receipt protocol,
	 * MIC, contract, b2b protocol and mode, profile, delivery mode and MDN workflow go into the
	 * context, and the correlation row is added or updated as in the other handlers. Errors,
	 * including a missing profile or an unknown protocol, are logged and return false.
	 */
	private boolean HandleOutboundReceiptData(
		String[] ssMDNRecordID,
		boolean[] bFoundRecord,
		Document documentRef, 
		String ssDocumentID,
		String ssType, 
		boolean[] bPrimaryDocumentSet,
		OutputInfo anInfo,
		MessageInfo aMessageInfo,
		EDIINTLogger aLogger) throws WorkFlowException 
		{
		boolean bReturn = true;
		Connection dbConnection = null;
		String METHOD_NAME = ".HandleOutboundReceiptData";

		try {
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService.HandleOutboundReceiptData()... starting");
						
			// Get Connection
			dbConnection = Conn.getConnection();

			MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
			MessageMDNDupTable aDupTable = null;

			boolean bGotOldMDN = false;
			boolean bNeedToAdd = false;
			boolean bTemp = false;
			
			Document MDNDocument = null; 	
			
			// search for record
			if (debug)
				aLogger.LogInfo("EDIINTPipelineService "+			
					"Searching for record for message " + anInfo.m_ssOriginalMessageID);
			
			bTemp = aTable.getByMessageID(anInfo.m_ssOriginalMessageID);

			if (bTemp == false) {
				// did not find record, add new one
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+			
						"No record found for message " + anInfo.m_ssOriginalMessageID);
					
				bNeedToAdd = true;
				bFoundRecord[0] = false;

				// add the fixed column data
				aTable.m_MESSAGE_ID = anInfo.m_ssOriginalMessageID;
				aTable.m_RECEIVING_PROF_ID = m_ssB2BProfileID;
				aTable.m_CONTRACT_ID = m_ssContractID;
				aTable.m_WFC_INFO = ssDocumentID;
				aTable.m_TYPE = ssType;
			} else {
				// found the record; if an MDN was already recorded, keep it as a duplicate
				if (debug)
					aLogger.LogInfo("EDIINTPipelineService "+					
						"Record found for message " + anInfo.m_ssOriginalMessageID);

				if (aTable.m_MDN_WFC_INFO != null)
					aDupTable =
						new MessageMDNDupTable(
							aTable,
							dbConnection);
			}

			// add record information
			aTable.m_DIRECTION = 0;
			aTable.m_TRANSACTION_STATUS = anInfo.m_ssTransactionStatus;
			
			if (debug)
				aLogger.LogInfo("EDIINTMessageService: MIC for message "+anInfo.m_ssOriginalMessageID+" is "+anInfo.m_ssReceivedContentMIC);

			// The protocol and MIC algorithm come from the unpacked MDN item.
			wfc.addWFContent("EDIINT-Receipt-Delivery-Protocol", anInfo.m_ssProtocol);
			wfc.addWFContent("EDIINT-MIC-Alg", anInfo.m_ssMICAlg);

			byte[] bMIC = null;
			if (anInfo.m_ssReceivedContentMIC != null) {
				// need to save the mic value
				bMIC = decodeToBytes(anInfo.m_ssReceivedContentMIC, aLogger);
				if (bMIC.length == 16) {
					aTable.m_MD5_MIC = bMIC;
				} else if (bMIC.length == 20) {
					aTable.m_SHA1_MIC = bMIC;
				} else if (bMIC.length == 32) {
					aTable.m_SHA256_MIC = bMIC;
				} else if (bMIC.length == 48) {
					aTable.m_SHA384_MIC = bMIC;
				} else {
					aTable.m_SHA512_MIC = bMIC;
				}
				// The context keeps the MIC as base64 text, while the row keeps the decoded bytes.
				wfc.addWFContent("EDIINT-Received-Content-MIC", anInfo.m_ssReceivedContentMIC);
			}

			if (m_ssContractID != null) {
				if (debug)
					aLogger.LogInfo("EDIINTMessageService: setting b2b-contract-id to "+m_ssContractID);
				// set up the message information
				wfc.addWFContent("b2b-contract-id", m_ssContractID);
				wfc.addWFContent("b2b-contract-id", m_ssContractID);
			}
			
			// then save the raw document
			wfc.addWFContent("b2b-raw-message", "true");

			wfc.addWFContent("xport-b2b-mode", "on");
			    
            
            // Delivery modes written are async-smtp for AS1 and for mailto, sync-http when no
            // receipt option was given, and async-http or async-https for the URL schemes.
            if (ssType.compareToIgnoreCase("AS1") == 0) {
                 
                 if (debug)
                     aLogger.LogInfo("EDIINTPipelineService: Message requires SMTP MDN");

                 wfc.addWFContent("b2b-protocol", "smtp");
                 
                 String ssProfileID = lookupProfileForResponse(m_ssContractID, aLogger);
                 
                 if (debug)
                     aLogger.LogInfo("EDIINTPipelineService: Looking up production profile for response using contract ID "
                             +m_ssContractID);
                 if (debug)
                     aLogger.LogInfo("Response profile ID is "+ssProfileID);
                                             
                 if (ssProfileID == null) {
                     throw new Exception("Unable to look up profile for MDN");    
                 }
                 wfc.addWFContent("b2b-profile-id", ssProfileID);
                 wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);
                 wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-smtp");
                 
                 // use passed in workflow information
                 wfc.addWFContent("EDIINT-Receipt-Delivery-Process", m_ssSMTPMDNWorkflow);
             } else if (aMessageInfo.m_ssReceiptDeliveryOption == null) {
                 if (debug)
                     aLogger.LogInfo("EDIINTPipelineService: Message requires synchronous HTTP MDN");
                 
                 wfc.addWFContent("b2b-protocol", "http");
                 wfc.addWFContent("b2b-message-mode", "request-response");
                 // A synchronous MDN reply belongs to the MDN step, so parseMessage must not post
                 // a simple reply. Clearing the need and marking the reply sent ensures that.
                 m_bNeedsHTTPResponse = false;
                 m_bHTTPResponseSent = true;
 
                 wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "sync-http");
                 
                 // use passed in workflow information
                 wfc.addWFContent("EDIINT-Receipt-Delivery-Process", m_ssHTTPSYNCMDNWorkflow);
             } else {
                 if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("http")==0 || 
                      aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https")==0) {
                      
                     wfc.addWFContent("b2b-message-mode", "send");
                     wfc.addWFContent("b2b-protocol", "http");
                      
                     if (debug)
                         aLogger.LogInfo("EDIINTPipelineService: Message requires asynchronous HTTP/HTTPS MDN");
                     if (debug)
                         aLogger.LogInfo("EDIINTPipelineService: Looking up profile for Async HTTP MDN to "+
                         ((aMessageInfo != null)?(aMessageInfo.m_ssReceiptDeliveryOption):""));

                     // A URL that matches no transport gives no profile, and the item ends with
                     // false.
                     String ssProfileID = findProfileForAsyncHTTPMDN(aMessageInfo.m_ssReceiptDeliveryOption, aLogger);
                     
                     if (ssProfileID == null) {
                         throw new Exception("Unable to locate profile for asynchronous MDN to "+
                         ((aMessageInfo != null)?(aMessageInfo.m_ssReceiptDeliveryOption):""));
                     }

                     wfc.addWFContent("b2b-profile-id", ssProfileID);
                     wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);
                     
                     if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0) {
                     	wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-https");
                     } else {
                     	wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-http");
                     }
                     
                     // use passed in workflow information
                     wfc.addWFContent("EDIINT-Receipt-Delivery-Process", m_ssHTTPASYNCMDNWorkflow);
                 } else if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto")==0) {
                     wfc.addWFContent("b2b-message-mode", "send");
                     wfc.addWFContent("b2b-protocol", "smtp");
                     if (debug)
                         aLogger.LogInfo("EDIINTPipelineService: Message requires mailto MDN");
                     if (debug)
                         aLogger.LogInfo("EDIINTPipelineService: Looking up profile for MailTo MDN to "+
                             aMessageInfo.m_ssRecieptDeliveryAddress);
                     String ssProfileID = findProfileForMailToMDN(aMessageInfo.m_ssRecieptDeliveryAddress, aLogger);
                     if (ssProfileID == null) {
                         throw new Exception("Unable to locate profile for MAILTO MDN to "+
                         	((aMessageInfo != null)?(aMessageInfo.m_ssRecieptDeliveryAddress):""));
                     }
                                             
                     wfc.addWFContent("b2b-profile-id", ssProfileID);
                     wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);
                     wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-smtp");
     
                     // use passed in workflow information
                     wfc.addWFContent("EDIINT-Receipt-Delivery-Process", m_ssSMTPMDNWorkflow);
                 } else {
                     throw new Exception("Unknown or unsupported receipt delivery protocol "+
                     	((aMessageInfo != null)?aMessageInfo.m_ssRecieptDeliveryProtocol:"(null)"));
                 }
             }      
  
			// try to add or update
			try {
				if (!bGotOldMDN) {
					if (bNeedToAdd == true) {
						if (debug)
							aLogger.LogInfo("EDIINTPipelineService: Adding new MDN Correlation record for received message");
										
						ssMDNRecordID[0] = aTable.add(wfc.getWorkFlowId());
					} else {
						if (debug)
							aLogger.LogInfo("Updating MDN Correlation record for received message");
					
						// move the earlier MDN into the dup table
						if (aDupTable != null) {
							String ssDupObjectID = aDupTable.add();
						
							// save message id's
							LinkedList aList =
								MessageMDNDocTable.getAllByParentID(
									aTable.m_OBJECT_ID,
									-1);

							// point the document records at the dup record
							MessageMDNDocTable temp = null;
							Iterator anIterator = aList.iterator();

							while (anIterator.hasNext()) {
								temp = (MessageMDNDocTable) anIterator.next();
								temp.m_PRNT_OBJECT_ID = ssDupObjectID;
								temp.m_WF_ID = aDupTable.m_WF_ID;
								temp.updateByOID(temp.m_OBJECT_ID);
							}
						}
						ssMDNRecordID[0] = aTable.m_OBJECT_ID;
						aTable.updateByOID(
							aTable.m_OBJECT_ID,
							wfc.getWorkFlowId());
					}
				}			
				
			} catch (Exception AddUpdateE) {
				aLogger.LogException("EDIINTPipelineService: Exception adding MDN correlation record for received message", AddUpdateE);
				bReturn = false;
				throw AddUpdateE;
			}

		} catch (Exception ex) {

			aLogger.LogException("EDIINTPipelineService: Exception in HandleOutboundReceiptData", ex);
			bReturn = false;
		} finally {

			// free the connection
			Conn.freeConnection(dbConnection);
		}

		if (debug)
			aLogger.LogInfo("EDIINTPipelineService: "+
				" HandleOutboundReceiptData finished");		

		return bReturn;
	}
    
    /**
     * Finds the profile for a mailto MDN by chaining three queries: the transport whose MAIL_ID
     * equals the lowercased address, the delivery channel using that transport, and the profile
     * using that channel. Only the first row of each query is used. Null is returned when any step
     * finds nothing or throws.
     */
    private String findProfileForMailToMDN(String ssAddress, EDIINTLogger m_Logger)
    {
        String ssOutput = null;
        String ssProfileObjectID = null;
        String ssTransportObjectID = null;
        String ssDeliveryChannelID = null;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        
        try
        {
            // Because of the lowercasing, stored MAIL_ID values must be lowercase to match.
            if (ssAddress != null)
                ssAddress = ssAddress.toLowerCase();
                
            conn = Conn.getConnection();
            if (conn != null)
            {
                stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_TRANSPORT WHERE MAIL_ID = ?");
                stmt.setString(1, ssAddress);
                m_Logger.LogTrace("Trying to find match in the profile tables for the address '" + ssAddress + "'.");
                rs = stmt.executeQuery();
                if (rs.next())
                {
                    m_Logger.LogTrace("Found a matching record in SCI_TRANSPORT.  Now looking for a matching record in SCI_DELIV_CHAN.");
                    ssTransportObjectID = rs.getString("OBJECT_ID");
                    // Each result set and statement is closed before the variables are reused for
                    // the next query.
                    rs.close();
                    
                    stmt.close();
                    stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_DELIV_CHAN WHERE TRANSPORT_ID = ?");
                    stmt.clearParameters();
                    stmt.setString(1, ssTransportObjectID);
                    rs = stmt.executeQuery();
                    if (rs.next())
                    {
                        m_Logger.LogTrace("Found a matching record in SCI_DELIV_CHAN.  Now looking for a matching record in SCI_PROFILE.");
                        ssDeliveryChannelID = rs.getString("OBJECT_ID");
                        rs.close();
                        
                        stmt.close();
                        stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_PROFILE WHERE DELIV_CHANNEL_ID = ?");
                        stmt.clearParameters();
                        stmt.setString(1, ssDeliveryChannelID);
                        rs = stmt.executeQuery();
                        if (rs.next())
                        {
                            m_Logger.LogTrace("Found a matching record in SCI_PROFILE.");
                            ssProfileObjectID = rs.getString("OBJECT_ID");
                            ssOutput = ssProfileObjectID;
                            
                            rs.close();
                            // Nulling them after closing keeps the finally block from closing them
                            // again.
                            rs = null;
                            stmt.close();
                            stmt = null;
                        }
                        else
                        {
                            m_Logger.LogTrace("Failed to find a matching record in SCI_PROFILE.  Giving up.");
                        }
                        
                    }
                    else
                    {
                        m_Logger.LogTrace("Failed to find a matching record in SCI_DELIV_CHAN.  Giving up.");
                    }
                    
                }
                else
                {
                    m_Logger.LogTrace("Failed to find a matching record in SCI_TRANSPORT.  Giving up.");
                
                }
            }
        }
        catch (Exception e)
        {
            m_Logger.LogException("Failed to find profile for MAILTO MDN", e);
            ssOutput = null;
        }
        finally
        {
            // Cleanup covers early exits and exceptions. An SQLException while closing is only
            // logged.
            try
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    Conn.freeConnection(conn);
            }
            catch (SQLException sqle)
            {
                LogService.logException(sqle);
            }
        }
        
        return ssOutput;
    }
    
    /**
     * Finds the profile for an asynchronous HTTP or HTTPS MDN from the receipt URL. The URL is
     * split into protocol, host, port and path, and a lowercase protocol, host and optional port
     * prefix selects candidate transports with LIKE. findBestFitURL picks one, and the delivery
     * channel and profile are then looked up as in findProfileForMailToMDN.
     */
    private String findProfileForAsyncHTTPMDN(String ssURL, EDIINTLogger m_Logger)
    {
        String ssOutput = null;
        String ssProfileObjectID = null;
        String ssTransportObjectID = null;
        String ssDeliveryChannelID = null;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        
        try
        {                 
            conn = Conn.getConnection();
            if (conn != null)
            {
                m_Logger.LogTrace("Trying to find match in the profile tables for the url '" + ssURL + "'.");
                
                // if necessary, change from https to http so the URL can be parsed; the https protocol is restored below.
                String ssTempURL = ssURL.trim();
                boolean bIsHTTPS = false;
                // Only the first five characters change: "https" plus the rest becomes "http" plus
                // the same rest, and bIsHTTPS remembers the swap.
                if (ssTempURL.startsWith("https"))
                {
                    bIsHTTPS = true;
                    ssTempURL = ssTempURL.substring(5);
                    ssTempURL = "http" + ssTempURL;
                } 
                    
                // parse the URL
                URL url = new URL(ssTempURL);
                String ssProtocol = null;
                if (bIsHTTPS)
                    ssProtocol = "https";
                else
                    ssProtocol = url.getProtocol();
                    
                String ssHost = url.getHost();
                // java.net.URL returns -1 for the port when the URL names none.
                int iPort = url.getPort();
                String ssPath = url.getPath();

                // ensure all parts of the URL appear as lower case.
                // this is important for the joins
                // which follow
                if (ssProtocol != null)
                    ssProtocol = ssProtocol.toLowerCase();
                if (ssHost != null)
                    ssHost = ssHost.toLowerCase();
                if (ssPath == null)
                    ssPath = "";
                
                // reconstruct the URL from the protocol, host, and port.  Later, we'll have to adjust for missing :80
                // and :443, but we'll save that until later.  We'll need everything right up to the start of the path for
                // our search.
                StringBuffer ssURLPrefixBuf = new StringBuffer();
                if (ssProtocol != null)
                {
                    ssURLPrefixBuf.append(ssProtocol.toLowerCase()).append("://");
                }
                if (ssHost != null)
                {
                    ssURLPrefixBuf.append(ssHost.toLowerCase());
                }
                // A port is added to the prefix only when it is not the default. http with 8080
                // gives ":8080", while http with 80 and https with 443 add nothing, and
                // findBestFitURL then accepts endpoints that spell the default port out.
                if (iPort != -1)
                {
                    if ( (ssProtocol != null && ssProtocol.equalsIgnoreCase("http") && iPort != 80)  || 
                         (ssProtocol.equalsIgnoreCase("https") && iPort != 443) )
                    {
                        ssURLPrefixBuf.append(':').append(iPort);
                    }
                }
                String ssURLPrefix = ssURLPrefixBuf.toString();
                
                stmt = conn.prepareStatement("SELECT END_POINT, OBJECT_ID FROM SCI_TRANSPORT WHERE END_POINT LIKE ?");
                // The trailing % makes LIKE return every END_POINT that starts with the prefix,
                // which also includes longer host names and other ports. findBestFitURL filters
                // these out.
                stmt.setString(1, ssURLPrefix + '%');  // Note well the '%' just after the ssURLPrefix above!
                rs = stmt.executeQuery();
                
                ssTransportObjectID = findBestFitURL(ssURL, rs, ssURLPrefix, ssProtocol, iPort, ssPath, m_Logger);
                
                if (ssTransportObjectID != null)
                {
                    m_Logger.LogTrace("Found a matching record in SCI_TRANSPORT.  Now looking for a matching record in SCI_DELIV_CHAN.");
                    
                    rs.close();
                    stmt.close();
                    stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_DELIV_CHAN WHERE TRANSPORT_ID = ?");
                    stmt.clearParameters();
                    stmt.setString(1, ssTransportObjectID);
                    rs = stmt.executeQuery();
                    if (rs.next())
                    {
                        m_Logger.LogTrace("Found a matching record in SCI_DELIV_CHAN.  Now looking for a matching record in SCI_PROFILE.");
                        ssDeliveryChannelID = rs.getString("OBJECT_ID");
                        rs.close();
                        
                        stmt.close();
                        stmt = conn.prepareStatement("SELECT OBJECT_ID FROM SCI_PROFILE WHERE DELIV_CHANNEL_ID = ?");
                        stmt.clearParameters();
                        stmt.setString(1, ssDeliveryChannelID);
                        rs = stmt.executeQuery();
                        if (rs.next())
                        {
                            m_Logger.LogTrace("Found a matching record in SCI_PROFILE.");
                            ssProfileObjectID = rs.getString("OBJECT_ID");
                            ssOutput = ssProfileObjectID;
                            
                            rs.close();
                            rs = null;
                            stmt.close();
                            stmt = null;
                        }
                        else
                        {
                            m_Logger.LogTrace("Failed to find a matching record in SCI_PROFILE.  Giving up.");
                        }
                        
                    }
                    else
                    {
                        m_Logger.LogTrace("Failed to find a matching record in SCI_DELIV_CHAN.  Giving up.");
                    }
                    
                }
                else
                {
                    m_Logger.LogTrace("Failed to find a matching record in SCI_TRANSPORT.  Giving up.");
                
                }
            }
        }
        catch (Exception e)
        {
            m_Logger.LogException("Failed to find profile for async HTTP MDN", e);
            ssOutput = null;
        }
        finally
        {
            try 
            {
                if (rs != null)
                    rs.close();
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    Conn.freeConnection(conn);
            }
            catch (SQLException sqle)
            {
                LogService.logException(sqle);
            }
        }
        return ssOutput;
    }
    
    /**
     * Chooses a transport among rows whose END_POINT starts with the prefix. An END_POINT equal to
     * the original URL, or with a path equal to the supplied path, is taken at once; otherwise the
     * candidate whose path extends the supplied path by the fewest characters wins. For path
     * "/as2", candidate paths "/as2/in" (3 extra) and "/as2/inbound" (8 extra) give the first.
     * Returns null when nothing qualifies.
     */
    private String findBestFitURL(String ssURL, ResultSet rs, String ssURLPrefix, String ssProtocol, 
                                  int iPort, String ssPath, EDIINTLogger m_Logger) throws SQLException
    {
        String ssTransportObjectID = null;
        String ssPartialMatchTransportObjectID = null;
        // A large starting gap, so the first qualifying partial match always replaces it.
        int iURLLengthDifference = 100000000;
        
        
        // The loop ends after the last row or as soon as an exact match is found.
        while (rs.next() && ssTransportObjectID == null)
        {
            // once we reach this point, we know the end point URL from this row of the results set
            // starts with the supplied URL prefix, because we executed the query using the LIKE operator.
            
            String ssCandidateEndPoint = rs.getString("END_POINT");
            // The remainder after the prefix decides whether the candidate has the same host and
            // port.
            String ssPortionAfterMatch = ssCandidateEndPoint.substring(ssURLPrefix.length());
            
            m_Logger.LogTrace("Trying END_POINT '" + ssCandidateEndPoint + "'.  The portion of END_POINT after the match is '" + 
                               ssPortionAfterMatch + "'.");
            
            // At this point, we've found a candidate for one of the EndPoints in our set of results.
            // However, we haven't determined whether we have a match, since the ssURLPrefix leaves out
            // a default port of :80 or :443, which may still be present in the EndPoint.
            
            // Determine whether the next portion of the end point matches the supplied URL.
            if (ssProtocol != null && ssProtocol.equalsIgnoreCase("http"))
            {
                // With no port or the default port, the remainder must be empty, start with "/",
                // or start with ":80" (":443" for https). A remainder such as "x.other/as2", which
                // comes from a longer host name, is skipped.
                if (iPort == 80 || iPort == -1)
                {
                    // the port is absent or default in the supplied URL.  The rest of the end point must
                    // either start with a / or with the default port; anything else is a mismatch.
                    
                    if (ssPortionAfterMatch.length() > 0 && !(ssPortionAfterMatch.length() > 0 && ssPortionAfterMatch.charAt(0) == '/'))
                    {
                        if (!ssPortionAfterMatch.startsWith(":80"))
                        {
                            //  Not a valid match.
                            continue;
                        }
                    }
                }
            }
            else
            {
                if (ssProtocol != null && ssProtocol.equalsIgnoreCase("https"))
                {
                    if (iPort == 443 || iPort == -1)
                    {
                        // the port is absent or default in the supplied URL.  The rest of the end point must
                        // either start with a / or with the default port; anything else is a mismatch.
                        
                        if (ssPortionAfterMatch.length() > 0 && !(ssPortionAfterMatch.length() > 0 && ssPortionAfterMatch.charAt(0) == '/'))
                        {
                            if (!ssPortionAfterMatch.startsWith(":443"))
                            {
                                //  Not a valid match.
                                continue;
                            }
                        }
                    }
                }
                
            }
            
            // At this point, we've got a potential matching URL.  Next, we'll parse the path portion
            // out of the EndPoint, compare it with the path from the URL supplied, 
            // then choose the one which is the closest match.
            
            String ssCandidatePath = "";
            // The candidate path starts at the first "/" in the remainder; when there is none, it
            // is empty.
            int iStartOfPath = ssPortionAfterMatch.indexOf('/');
            if (iStartOfPath >= 0)
                ssCandidatePath = ssPortionAfterMatch.substring(iStartOfPath);
                
            m_Logger.LogTrace("Now comparing the paths between the supplied url and the candidate url.  " + 
                               "The supplied path is '" + ssPath + "' and the candidate path is '" + ssCandidatePath + "'");
            
            // The comparison is against the URL as given, not against the lowercased prefix.
            if (ssCandidateEndPoint.equals(ssURL))
            {
                // if the entire EndPoint matches the entire supplied URL exactly, select this immediately
                // and get out of this loop.
                ssTransportObjectID = rs.getString("OBJECT_ID");
            }
            else 
            {
                if (ssCandidatePath.equals(ssPath))
                {
                    // if the path exactly matches, then select this immediately
                    // and get out of this loop.
                    ssTransportObjectID = rs.getString("OBJECT_ID");
                }
                else 
                {
                    // An empty supplied path is a prefix of every candidate path, so in that case
                    // the shortest candidate path wins.
                    if (ssCandidatePath.startsWith(ssPath))
                    {
                        // if the current EndPoint's path starts with the supplied path, then we've got a
                        // potential match.  However, we should prefer the EndPoint with the 
                        // fewest additional characters beyond the path which we see in the supplied URL.
                        int currentLengthDifference = ssCandidatePath.length() - ssPath.length();
                        // Strictly less keeps the earliest row among candidates with the same gap.
                        if (currentLengthDifference < iURLLengthDifference)
                        {
                            iURLLengthDifference = currentLengthDifference;
                            ssPartialMatchTransportObjectID = rs.getString("OBJECT_ID");
                            m_Logger.LogTrace("This match is closer than the previous closest and will be used if an exact match can't be found.");
                        }
                    }
                }
            }
        }
        
        if (ssTransportObjectID == null && ssPartialMatchTransportObjectID != null)
        {
            // we were unable to find an exact match, but we at least found one which was a good partial match.
            ssTransportObjectID = ssPartialMatchTransportObjectID;
            m_Logger.LogTrace("Could not find an exact match, hence using the closest match found.");
        }
        
        return ssTransportObjectID;
    }
    
    /**
     * Resends the existing MDN of an already received message and records the duplicate.
     */
    private boolean SendDuplicateReciept2(String ssMessageID,  MessageInfo aMessageInfo, EDIINTLogger aLogger)
    {
        // Returns false when no correlation row exists or the stored MDN cannot be loaded or sent.
        // Returns true when the MDN was resent, and also when the row has no MDN document, in
        // which case nothing is sent.
        boolean bReturn = true;
        Connection dbConnection = null;

        try
        {
            if (debug)
                aLogger.LogInfo("EDIINTPipelineService.SendDuplicateReceipt2()... starting");
            dbConnection = Conn.getConnection();
            MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
            Document MDNDocument = null;

            bReturn = aTable.getByMessageID(ssMessageID);
            if (bReturn)
            {   
                if (aTable.m_MDN_WFC_INFO != null)
                {   
                    try
                    {
                        // load the MDN stored for the original message so it can be reused.
                        if (debug)
                            aLogger.LogInfo("EDIINTPipelineService: Searching for existing MDN for duplicate message");
                        // The stored MDN is loaded by the document ID saved in the row; an empty
                        // body fails the resend.
                        Document document = new Document(aTable.m_MDN_WFC_INFO);
                        byte[] bMDN = document.getBody();
                        if (bMDN == null)
                        {
                            throw new Exception("Unable to locate existing MDN for duplicate message");
                        }
                        else
                        {
                            if (debug)
                                aLogger.LogInfo("EDIINTPipelineService: Existing MDN found for duplicate message, reusing...");
                            MDNDocument = document;
                        }


                    }
                    catch (Exception e)
                    {
                        aLogger.LogException("Error getting old MDN for duplicate message", e);
                        bReturn = false;
                    }

                    if (bReturn)
                    {
                        // send the duplicate receipt back!!
                        MessageMDNDupTable aDupTable = new MessageMDNDupTable(aTable, dbConnection);
                        // Each resend adds a duplicate row and moves the message's document rows
                        // to it.
                        String ssID = aDupTable.add();

                        // now find any documents for this message and attach them
                        // to the duplicate record
                        LinkedList aList = MessageMDNDocTable.getAllByParentID(dbConnection, aTable.m_OBJECT_ID, -1);
                        Iterator anIterator = aList.iterator();
                        while (anIterator.hasNext())
                        {
                            MessageMDNDocTable temp = (MessageMDNDocTable) anIterator.next();
                            temp.m_PRNT_OBJECT_ID = ssID;
                            temp.m_WF_ID = aDupTable.m_WF_ID;
                            temp.updateByOID(temp.m_OBJECT_ID);
                        }
                        
                        // now prepare to send the receipt to the same route as before
                        if (m_bPutMDNsInWFC)
                        {
                            // With PutMDNsInWFC the old MDN becomes this workflow's primary
                            // document. The row's date, workflow ID and status keys are not
                            // updated on this path.
                            wfc.putPrimaryDocument(MDNDocument);
                        }
                        else
                        {
                            InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
                            iwfc.addContentElement("parent_ProcessData", wfc.getWFContent("/ProcessData"));
                            iwfc.putPrimaryDocument(MDNDocument);
                            
                            if (m_ssContractID != null)
                            {
                                if (debug)
                                    aLogger.LogInfo("EDIINTPipelineService: setting b2b-contract-id to " + m_ssContractID);
                                iwfc.addContentElement("b2b-contract-id", m_ssContractID);
                                iwfc.addContentElement("b2b-contract-id", m_ssContractID);
                            }
                            iwfc.addContentElement("b2b-raw-message", "true");
                            iwfc.addContentElement("xport-b2b-mode", "on");
                    
                            // The route follows the type stored on the row (AS1 or AS2) rather
                            // than the current protocol setting, then the same receipt-option
                            // rules as HandleOutboundReceipt2.
                            if (aTable.m_TYPE.compareToIgnoreCase("AS1") == 0)
                            {
                                // we only support receipts of AS1 over email
                                iwfc.addContentElement("b2b-protocol", "smtp");
                                iwfc.setWorkFlowName (m_ssSMTPMDNWorkflow );
                                
                                String ssProfileID = this.lookupProfileForResponse(m_ssContractID, aLogger);
                                
                                if (debug)
                                {
                                    aLogger.LogInfo("EDIINTPipelineService: Sending SMPT MDN");
                                    aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssSMTPMDNWorkflow );
                                    aLogger.LogInfo("EDIINTPipelineService:  Looking up production profile for response using contract ID " + m_ssContractID);
                                    aLogger.LogInfo("Response profile ID is " + ssProfileID);
                                }
                                
                                if (ssProfileID == null)
                                {
                                    throw new Exception("Unable to look up profile for MDN");
                                }
                                else
                                {
                                    iwfc.addContentElement("b2b-profile-id", ssProfileID);
                                }
                            }
                            else
                            {
                                // A null receipt option means the MDN goes back on the waiting
                                // HTTP connection, which needs both transport IDs.
                                if (aMessageInfo.m_ssReceiptDeliveryOption == null)
                                {
                                    // synchronous receipt over http
                                    if (debug)
                                    {
                                        aLogger.LogInfo("EDIINTPipelineService: Sending synchronous HTTP MDN");
                                        aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssHTTPSYNCMDNWorkflow );
                                    }
                                    iwfc.setWorkFlowName(m_ssHTTPSYNCMDNWorkflow );
                                    iwfc.addContentElement("b2b-protocol", "http");
                                    // now make sure the transport session and instance ids are copied over
                                    String ssSessionID = (String) wfc.getWFContent("transport-session-id");
                                    if (ssSessionID == null)
                                    {
                                        throw new Exception("Required parameter transport-session-id not found");
                                    }
                                    else
                                    {
                                        iwfc.addContentElement("transport-session-id", ssSessionID);
                                    }
                                    String ssInstanceID = (String) wfc.getWFContent("transport-instance-id");
                                    if (ssInstanceID == null)
                                    {
                                        throw new Exception("Required parameter transport-instance-id not found");
                                    }
                                    else
                                    {
                                        iwfc.addContentElement("transport-instance-id", ssInstanceID);
                                    }
                                    
                                    iwfc.addContentElement("b2b-message-mode", "request-response");
                                    
                                }
                                else
                                {
                                    if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("http") == 0 ||
                                        aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0)
                                    {
                                        // asynchronous receipt over http
                                        if (debug)
                                        {
                                            aLogger.LogInfo("EDIINTPipelineService: Sending asynchronous HTTP MDN");
                                            aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssHTTPASYNCMDNWorkflow);
                                        }
                                        iwfc.addContentElement("b2b-message-mode", "send");
                                        iwfc.setWorkFlowName(m_ssHTTPASYNCMDNWorkflow);
                                        iwfc.addContentElement("b2b-protocol", "http");
                                        if (debug)
                                            aLogger.LogInfo("EDIINTPipelineService: Looking up profile for Async HTTP MDN to " + aMessageInfo.m_ssReceiptDeliveryOption);
                                        String ssProfileID = findProfileForAsyncHTTPMDN(aMessageInfo.m_ssReceiptDeliveryOption, aLogger);
                                        if (ssProfileID == null)
                                        {
                                            throw new Exception("Unable to locate profile for asynchronous MDN to " + aMessageInfo.m_ssReceiptDeliveryOption);
                                        }
                                        else
                                        {
                                            iwfc.addContentElement("b2b-profile-id", ssProfileID);
                                            
                                        }
                                        
                                    }
                                    else
                                    {
                                        if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0)
                                        {
                                            iwfc.addContentElement("b2b-message-mode", "send");
                                            
                                            iwfc.setWorkFlowName(m_ssSMTPMDNWorkflow);
                                            iwfc.addContentElement("b2b-protocol", "smtp");
                                            if (debug)
                                            {
                                                aLogger.LogInfo("EDIINTPipelineService: Sending mailto MDN");
                                                aLogger.LogInfo("EDIINTPipelineService: Using MDN workflow " + m_ssSMTPMDNWorkflow);
                                                aLogger.LogInfo("EDIINTPipelineService: Looking up profile for MailTo MDN to " + aMessageInfo.m_ssRecieptDeliveryAddress);
                                            }
                                            String ssProfileID = findProfileForMailToMDN(aMessageInfo.m_ssRecieptDeliveryAddress, aLogger);
                                            if (ssProfileID == null)
                                            {
                                                throw new Exception("Unable to locate profile for MAILTO MDN to " + aMessageInfo.m_ssRecieptDeliveryAddress);
                                            }
                                            else
                                            {
                                                iwfc.addContentElement("b2b-profile-id", ssProfileID);
                                                
                                            }       
                                        }
                                        else
                                        {
                                            throw new Exception("Unknown or unsupported receipt delivery protocol " + aMessageInfo.m_ssRecieptDeliveryProtocol);
                                        }
                                    
                                    }
                                            
                                }
        
                                
                            }
                            
                            
                            if (debug)
                                aLogger.LogInfo("EDIINTMNessageService: Calling InitialWorkFlowContext.start() for MDN");
                            // Before the MDN workflow starts, the row's acknowledge date and
                            // workflow ID are updated and the stored transaction status is put
                            // into the context.
                            aTable.m_ACKNOWLEDGE_DATE = new Timestamp(System.currentTimeMillis());
                            
                            // update the correlation table with the current workflow id
                            aTable.updatebyMessageID(ssMessageID, wfc.getWorkFlowId());
                        
                            if (aTable.m_TRANSACTION_STATUS != null)
                            {
                                wfc.addWFContent("EDIINT-Transaction-Status", aTable.m_TRANSACTION_STATUS);
                                if (aTable.m_TRANSACTION_STATUS.compareToIgnoreCase("processedwitherrors") == 0)
                                {
                                    if (aTable.m_DISPOSITION_MOD != null)
                                    {
                                        wfc.addWFContent("EDIINT-Transaction-Error", aTable.m_DISPOSITION_MOD);
                                        wfc.setAdvancedStatus("EDIINT-Transaction-Status: " + aTable.m_DISPOSITION_MOD);
                                    }
                                    else
                                    {
                                        wfc.setAdvancedStatus("EDIINT-Transaction-Status: processedwitherrors");
                                    }
                                }
                            }

                            try
                            {
                                iwfc.setParentWFId(wfc.getWorkFlowId());
                                iwfc.start(wfc);
                                m_bHTTPResponseSent = true;
                            }
                            catch (InitialWorkFlowContextException iwfce)
                            {   
                                aLogger.LogException("Exception on InitialWorkFlowContext.start", iwfce);
                                bReturn = false;
                                throw new Exception("Unable to start MDN workflow " + iwfce.toString());
                            }
                        }
                    }
                }
            }
            
        }
        catch (Exception e)
        {
            aLogger.LogException("Exception in SendDuplicateReceipt2", e);
            bReturn = false;
        }
        finally
        {
            Conn.freeConnection(dbConnection);
        }

        if (debug)
            aLogger.LogInfo("EDIINTPipelineService SendDuplicateReceipt2 finished");
        return bReturn;
    }

    /**
     *  Puts the stored receipt (MDN) data of an already received message into the
     *  workflow context so the receipt can be sent again for the duplicate.
     *
     *@return  false if no stored data was found or an error occurred
     */
    private boolean OutputDuplicateReceiptData(Document documentRef, String ssMessageID, MessageInfo aMessageInfo, IdentityInfo anIdentity, TradingPartnerInfo aPartner, boolean bIsHTTP, EDIINTLogger aLogger) {
        // Unlike SendDuplicateReciept2, nothing is sent here: the old MDN and its routing are
        // written into the context for a later step. Returns false when no row exists or any step
        // fails, and true otherwise, even when the row holds no MDN document.
        boolean bReturn = true;
        Connection dbConnection = null;

        try {
            if (debug) aLogger.LogInfo("EDIINTMessageService.OutputDuplicateReceiptData()... starting");
            dbConnection = Conn.getConnection();

            MessageMDNCorrelationTable aTable = new MessageMDNCorrelationTable(dbConnection);
            Document MDNDocument = null;
            String ssID;

            if (debug) aLogger.LogInfo("EDIINTMessageService: Searching for existing MDN data for duplicate message");

            bReturn = aTable.getByMessageID(ssMessageID);
            if (bReturn) {
                try {
                    if (debug) aLogger.LogInfo("EDIINTMessageService: Found existing MDN data for duplicate message");
                    if (aTable.m_MDN_WFC_INFO != null) {
                        Document document;
                        document = new Document(aTable.m_MDN_WFC_INFO);
                        byte[] bMDN = document.getBody();
                        // A stored MDN with an empty body is ignored, and the context then gets no
                        // MDN documents.
                        if (bMDN != null) {
                            if (debug) aLogger.LogInfo("EDIINTMessageService: Existing MDN found for duplicate message, reusing...");
                            MDNDocument = document;
                        }
                    } else {
                        if (debug) aLogger.LogInfo("EDIINTMessageService: No existing MDN data for duplicate message");
                    }
                } catch (Exception e) {
                    aLogger.LogException("Error getting old MDN for duplicate message", e);
                    bReturn = false;
                }

                if (debug) aLogger.LogInfo("EDIINTMessageService: bReturn is " + bReturn);

                if (bReturn) {
                    String ssMDNSender = aMessageInfo.m_ssTo;
                    String ssMDNRecipient = aMessageInfo.m_ssMDNRecipient;

                    //create a new entry and link all MDN docs
                    MessageMDNDupTable aDupTable = new MessageMDNDupTable(aTable, dbConnection);
                    ssID = aDupTable.add();

                    LinkedList aList = MessageMDNDocTable.getAllByParentID(dbConnection, aTable.m_OBJECT_ID, -1);
                    MessageMDNDocTable temp;
                    Iterator anIterator = aList.iterator();
                    while (anIterator.hasNext()) {
                        temp = (MessageMDNDocTable) anIterator.next();
                        temp.m_PRNT_OBJECT_ID = ssID;
                        temp.m_WF_ID = aDupTable.m_WF_ID;
                        temp.updateByOID(temp.m_OBJECT_ID);
                    }

                    if (debug) aLogger.LogInfo("EDIINTMessageService: Checking for mailto MDN " + bReturn);

					boolean bIsMailToMDN = false;
                    if (aMessageInfo.m_ssRecieptDeliveryProtocol != null) {
                        if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0) {
                            // The mailto sender rule matches processOutputList. A non-mailto
                            // protocol with no To address falls back to the identity identifier
                            // for HTTP or the identity email address for SMTP.
                            if (ssMDNSender.indexOf("@") == -1) { //need to get our email address
                                if (anIdentity.m_ssEmailAddress != null) {
                                    ssMDNSender = anIdentity.m_ssEmailAddress;
                                } else if (anIdentity.m_ssIdentifier.indexOf("@") != -1) {
                                    ssMDNSender = anIdentity.m_ssIdentifier;
                                } else {
                                    throw new Exception("No email address configured to send mailto MDN from");
                                }
                            }
                        } else {
                            if (ssMDNSender == null) {
                                if (bIsHTTP) {
                                    ssMDNSender = anIdentity.m_ssIdentifier;
                                } else {
                                    ssMDNSender = anIdentity.m_ssEmailAddress;
                                }
                            }
                        }
                    }

                    if (debug) aLogger.LogInfo("EDIINTMessageService: Done checking for mailto MDN " + bReturn);

                    if ((ssMDNRecipient == null) || (bIsHTTP)) {
                        if (bIsHTTP) {
                            if (! bIsMailToMDN) {
								ssMDNRecipient = aPartner.m_ssIdentifier;
							}
                        }
                    };

                    if (debug) aLogger.LogInfo("EDIINTMessageService: Adding content " + bReturn);

                    if (MDNDocument != null) {
                        // The old MDN is added under two names: the fixed
                        // Previous-MDN-From-Database here, and below, MDNFromDatabase followed by
                        // the absolute hash of the duplicate row ID.
                        wfc.putDocument("Previous-MDN-From-Database", MDNDocument);
                    }

                    wfc.addWFContent("EDIINT-MDN-Recipient", ssMDNRecipient);
                    wfc.addWFContent("EDIINT-MDN-Sender", ssMDNSender);
                    wfc.addWFContent("EDIINT-MDN-Disposition", aTable.m_DISPOSITION);
                    if (aTable.m_DISPOSITION_MOD != null) {
                        wfc.addWFContent("EDIINT-MDN-Disposition-Modifier", aTable.m_DISPOSITION_MOD);
                    }
                    wfc.addWFContent("EDIINT-MDN-Original-Message-Document-ID", documentRef.getDocumentId());
                    wfc.addWFContent("EDIINT-MDN-Transaction-Type", aTable.m_TYPE);
                    
                    wfc.addWFContent("EDIINT-Receipt-Delivery-Protocol", aMessageInfo.m_ssRecieptDeliveryProtocol);
                    wfc.addWFContent("EDIINT-Receipt-Delivery-Host", aMessageInfo.m_ssRecieptDeliveryHost);
                    try {
                        wfc.addWFContent("EDIINT-Receipt-Delivery-Port", new Integer(aMessageInfo.m_iRecieptDeliveryPort).toString());
                    } catch (NumberFormatException e) {
                        String errMsg = "NumberFormatException: ";
                        aLogger.LogException(errMsg, e);
                    }
                    wfc.addWFContent("EDIINT-Receipt-Delivery-Path", aMessageInfo.m_ssRecieptDeliveryAddress);

                    String micAlg = "";
                    byte[] micContent = null;

					// The MIC algorithm the sender asked for picks the stored column: md5 or
					// rsa-md5, sha1, sha256, sha384, and any other name takes SHA-512. The bytes
					// are written back as text with TableBase.encodeToString only when that column
					// holds a value.
					if (aMessageInfo.m_ssMDNMICAlg != null) {
                            if (aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("md5") == 0 || aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("rsa-md5") == 0) {
                                micAlg = "md5";
                                micContent = aTable.m_MD5_MIC;
                            } else if (aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("sha1") == 0) {
                                micAlg = "sha1";
                                micContent = aTable.m_SHA1_MIC;
                            } else if (aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("sha256") == 0) {
                                micAlg = "sha256";
                                micContent = aTable.m_SHA256_MIC;
                            } else if (aMessageInfo.m_ssMDNMICAlg.compareToIgnoreCase("sha384") == 0) {
                                micAlg = "sha384";
                                micContent = aTable.m_SHA384_MIC;
                            } else {
                                micAlg = "sha512";
                                micContent = aTable.m_SHA512_MIC;
                            }

                            wfc.addWFContent("EDIINT-MIC-Alg", micAlg);
                            if (micContent != null) {
                                wfc.addWFContent("EDIINT-Received-Content-MIC", TableBase.encodeToString(micContent));
                                if (debug) aLogger.LogInfo("EDIINTMessageService " + micAlg + " MIC: " + TableBase.encodeToString(micContent));
                            }
                    }
					
                    if (MDNDocument != null) {
                        if (debug) aLogger.LogInfo("EDIINTMessageService: adding existing MDN to current context as document " + ssID);
                        wfc.putDocument("MDNFromDatabase" + Math.abs(ssID.hashCode()), MDNDocument);
                    };
                    if (m_ssContractID != null) {
                        if (debug) aLogger.LogInfo("EDIINTMessageService: setting b2b-contract-id to " + m_ssContractID);
                        wfc.addWFContent("b2b-contract-id", m_ssContractID);
                        wfc.addWFContent("b2b-contract-id", m_ssContractID);
                    };

                    wfc.addWFContent("b2b-raw-message", "true");
                    wfc.addWFContent("xport-b2b-mode", "on");
                    // The delivery mode choice matches HandleOutboundReceiptData: async-smtp for
                    // AS1 and mailto, sync-http when no receipt option was given, and async-http
                    // or async-https otherwise.
                    if (aTable.m_TYPE.compareToIgnoreCase("AS1") == 0) {
                        //need to disposition the MDN via SMTP
                        if (debug) aLogger.LogInfo("EDIINTMessageService: Message requires SMTP MDN");
                        wfc.addWFContent("b2b-protocol", "smtp");

                        //look up the profile to mail the MDN out with, based on the contract
                        String ssProfileID = lookupProfileForResponse(m_ssContractID,aLogger);
                        if (ssProfileID == null) {
                            throw new Exception("Unable to look up profile for MDN");
                        }
                        wfc.addWFContent("b2b-profile-id", ssProfileID);

                        wfc.addWFContent("EDIINT-MDN-B2B-Profile",ssProfileID);
                        wfc.addWFContent("EDIINT-Receipt-Delivery-Mode","async-smtp");

                    } else if (aMessageInfo.m_ssReceiptDeliveryOption == null) {
                        if (debug) aLogger.LogInfo("EDIINTMessageService: Message requires synchronous HTTP MDN");
                        //the MDN goes back on the HTTP response

                        wfc.addWFContent("b2b-protocol", "http");
                        wfc.addWFContent("b2b-message-mode", "request-response");
                        // A synchronous MDN takes the place of the simple reply, so parseMessage
                        // is kept from posting one.
                        m_bNeedsHTTPResponse = false;
                        m_bHTTPResponseSent = true;
                        wfc.addWFContent("EDIINT-Receipt-Delivery-Mode","sync-http");
                    } else {
                        //choose the asynchronous delivery by the receipt delivery protocol
                        if ((aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("http") == 0) || (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0)) {
                            if (debug) aLogger.LogInfo("EDIINTMessageService: Message requires asynchronous HTTP MDN");

                            wfc.addWFContent("b2b-message-mode", "send");
                            wfc.addWFContent("b2b-protocol", "http");
                            if (debug) aLogger.LogInfo("EDIINTMessageService: Looking up profile for Async HTTP MDN to " + aMessageInfo.m_ssReceiptDeliveryOption);

                            String ssProfileID = findProfileForAsyncHTTPMDN(aMessageInfo.m_ssReceiptDeliveryOption, aLogger);
                            if (ssProfileID == null) {
                                throw new Exception("Unable to locate profile for asynchronous MDN to " + aMessageInfo.m_ssReceiptDeliveryOption);
                            }

                            wfc.addWFContent("b2b-profile-id", ssProfileID);
                            wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);

                            if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("https") == 0) {
                                wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-https");
                            } else {
                                wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-http");
                            }

                        } else if (aMessageInfo.m_ssRecieptDeliveryProtocol.compareToIgnoreCase("mailto") == 0) {
                            wfc.addWFContent("b2b-message-mode", "send");
                            wfc.addWFContent("b2b-protocol", "smtp");

                            if (debug) aLogger.LogInfo("EDIINTMessageService: Message requires mailto MDN");

                            if (debug) aLogger.LogInfo("EDIINTMessageService: Looking up profile for MailTo MDN to " + aMessageInfo.m_ssRecieptDeliveryAddress);
                            String ssProfileID = findProfileForMailToMDN(aMessageInfo.m_ssRecieptDeliveryAddress,aLogger);
                            if (ssProfileID == null) {
                                throw new Exception("Unable to locate profile for MAILTO MDN to " + aMessageInfo.m_ssRecieptDeliveryAddress);
                            }
                            wfc.addWFContent("b2b-profile-id", ssProfileID);
                            wfc.addWFContent("EDIINT-MDN-B2B-Profile", ssProfileID);
                            wfc.addWFContent("EDIINT-Receipt-Delivery-Mode", "async-smtp");
                        } else {
                            throw new Exception("Unknown or unsupported receipt delivery protocol " + aMessageInfo.m_ssRecieptDeliveryProtocol);
                        }
                    }

                    // Once routing has succeeded, the row's acknowledge date and workflow ID are
                    // updated by Message-ID.
                    aTable.m_ACKNOWLEDGE_DATE = new Timestamp(System.currentTimeMillis());
                    aTable.updatebyMessageID(ssMessageID, wfc.getWorkFlowId());

                    if (aTable.m_TRANSACTION_STATUS != null) {
                        wfc.addWFContent("EDIINT-Transaction-Status", aTable.m_TRANSACTION_STATUS);
                        if (aTable.m_TRANSACTION_STATUS.compareToIgnoreCase("processedwitherrors") == 0) {
                            if (aTable.m_DISPOSITION_MOD != null) {
                                wfc.addWFContent("EDIINT-Transaction-Error", aTable.m_DISPOSITION_MOD);
                                wfc.setAdvancedStatus("EDIINT-Transaction-Status: " + aTable.m_DISPOSITION_MOD);
                            } else {
                                wfc.setAdvancedStatus("EDIINT-Transaction-Status: processedwitherrors");
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            aLogger.LogException("Exception in OutputDuplicateReceiptData", e);
            bReturn = false;
        }
        finally {
            Conn.freeConnection(dbConnection);
        }

        if (debug) aLogger.LogInfo("EDIINTMessageService OutputDuplicateReceiptData finished");
        return bReturn;
    }

	/**
	 * Applies a received MDN to the correlation row of the outbound message it acknowledges. The
	 * MDN is parsed, its disposition turned into a transaction status and its MIC compared with
	 * the stored one. The row is then updated with acknowledgement, disposition and status, status
	 * keys go into the context, and tracking links the MDN to the original document. An
	 * unparseable MDN returns false, a missing disposition type throws, and other exceptions fire
	 * failure events for HTTP and are rethrown.
	 */
	private boolean ProcessReceivedMDN(Document documentRef, String ssDocumentID, byte[] bMDN, String ssMDNMessageID,
			boolean bUseHTTPDefaults, EDIINTLogger aLogger) throws WorkFlowException 
	{
		boolean bReturn = true;
		int iReturn = 0;
		boolean bMICMatched = false;
		// The status starts as success and is lowered by the disposition, modifier and MIC checks.
		String ssTransactionStatus = "processednoerrors";
		String METHOD_NAME = ".ProcessReceivedMDN";
		MessageMDNCorrelationTable aTable = null;
		Connection dbConnection = null;
		String ssPool = null;
		try {
			// bUseHTTPDefaults is true for AS2, and it also decides whether the transaction event
			// below is fired.
			MDN anMDN = new MDN(bUseHTTPDefaults);
			String trDocId = null;
			iReturn = anMDN.loadAndParse(bMDN, aLogger);
			// A negative parse result returns false without touching the row.
			if (iReturn < 0) {
				bReturn = false;
				aLogger.LogError("MDN is unparseable");
			} else {
				if(debug)
					aLogger.Log("MDN received for message " + anMDN.m_ssOriginalMessageID
							+ " action mode: " + anMDN.m_ssActionMode 
							+ "  sending mode: " + anMDN.m_ssSendingMode
							+ " disposition type: " + anMDN.m_ssDispositionType 
							+ " disposition modifier " + anMDN.m_ssDispositionModifier); 
				// A missing disposition type is fatal. Failure events are fired here for HTTP, and
				// the WorkFlowException thrown is caught by this method's own handler, which fires
				// its events and wraps it again.
				if( anMDN.m_ssDispositionType == null ) {
					aLogger.LogError("MDN for message " + anMDN.m_ssOriginalMessageID
							+ " missing disposition type");
					bReturn = false;
					if( m_ssProtocol.compareToIgnoreCase("http") == 0 ) {

						if (sessionId == null) {
							long requestStartTime = System.currentTimeMillis();
							sessionId = serviceName + "_" + getNextUniqueSessionID();
							sessionId = DmiVisEventFactory.appendSessionId(sessionId);
							try {
								DmiVisEventFactory.fireCommConnectEvent(8, 
										ExceptionLevel.NORMAL, sessionId, wfc.getWorkFlowId(), wfc.getStepId(), requestStartTime, 
										System.currentTimeMillis(), "System",-1, "System",  -1, true, 
										"MDN for message " + anMDN.m_ssOriginalMessageID
										+ " missing disposition type", "EDIINTPipelineService", serviceName, 
										null, "AS2", "System", false, null, "MDN for message " + anMDN.m_ssOriginalMessageID
										+ " missing disposition type", null, null);

							} catch (InvalidEventException iee) {
								String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
								aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
							}
						}
						if (documentRef != null && documentRef.getDocumentId() != null) {
							long requestStartTime = System.currentTimeMillis();
							try {
								DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
										ExceptionLevel.ABNORMAL,sessionId + "-n0", sessionId, "processFile", documentRef.getDocumentId(),
										false, "MDN for message " + anMDN.m_ssOriginalMessageID
										+ " missing disposition type", 
										requestStartTime,
										System.currentTimeMillis(), wfc.getWorkFlowId(),wfc.getStepId());
							} catch (InvalidEventException iee) {
								String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
								aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
							}

						}
					}
					throw new WorkFlowException("MDN for message " + anMDN.m_ssOriginalMessageID
							+ " missing disposition type");
				} else {

					// A type other than "processed", or a modifier containing ERROR or FAILED in
					// any case, gives processedwitherrors. "processed" with modifier "Error:
					// authentication-failed" gives processedwitherrors, and "processed" with no
					// modifier stays processednoerrors.
					if (anMDN.m_ssDispositionType.compareToIgnoreCase("processed") != 0){
						ssTransactionStatus = "processedwitherrors";
					}
					if(anMDN.m_ssDispositionModifier != null){
						String ssTemp = anMDN.m_ssDispositionModifier.toUpperCase();
						if(ssTemp.indexOf("ERROR") >= 0) {
							ssTransactionStatus = "processedwitherrors";
						}
						if(ssTemp.indexOf("FAILED") >= 0) {
							ssTransactionStatus = "processedwitherrors";
						}	
					}

					// Only processed and autoprocessed MDNs update the row; any other type is
					// logged and the row is left as it was.
					if (anMDN.m_ssDispositionType.compareToIgnoreCase("processed") != 0
							&& anMDN.m_ssDispositionType.compareToIgnoreCase("autoprocessed") != 0) {
						aLogger.LogError("EDIINTPipelineService: MDN for message " 
								+ anMDN.m_ssOriginalMessageID
								+ " reports unrecognized disposition type of "
								+ anMDN.m_ssDispositionType);
					} else {
						if(debug)
							aLogger.LogInfo("EDIINTPipelineService: Looking up EDIINT transaction for message "
									+ anMDN.m_ssOriginalMessageID);
						Properties p = Manager.getProperties();
						ssPool = (String) p.get("dbPool");
						dbConnection = JDBCService.getConnection(ssPool);
						aTable = new MessageMDNCorrelationTable(dbConnection);
						// The row is looked up by the MDN's Original-Message-ID.
						bReturn = aTable.getByMessageID(anMDN.m_ssOriginalMessageID);

						if (!bReturn) {
							aLogger
							.LogError("No EDIINT transaction record found for message "
									+ anMDN.m_ssOriginalMessageID);
							// An unknown MDN fails the step unless DontFailUnknownMDNs is set;
							// either way, no row is written.
							if (m_bDontFailUnknownMDNs) {
								bReturn = true;
							} else {
								wfc.setAdvancedStatus("No record found for Original-Message-ID "
										+ anMDN.m_ssOriginalMessageID);
							}
						} else {
							if(debug)
								aLogger.Log("EDIINTPipelineService: EDIINT transaction record found for message "
										+ anMDN.m_ssOriginalMessageID);

							// When the MDN has no usable Message-ID (null, empty or the text
							// "null"), a fixed marker is stored instead.
							if (ssMDNMessageID == null || ssMDNMessageID.compareTo("") == 0
									|| ssMDNMessageID.compareTo("null") == 0) {
								aTable.m_MDN_MESSAGE_ID = "LinkToMDNWithoutMessageID";
							} else {
								aTable.m_MDN_MESSAGE_ID = ssMDNMessageID;
							}
							aTable.m_ACKNOWLEDGED = 1;
							aTable.m_DISPOSITION = anMDN.m_ssDispositionType;
							aTable.m_DISPOSITION_MOD = anMDN.m_ssDispositionModifier;
							aTable.m_ACKNOWLEDGE_DATE = new Timestamp(System.currentTimeMillis());
							// The MDN's own document ID is recorded as the row's MDN document.
							aTable.m_MDN_WFC_INFO = ssDocumentID;

							// validate MIC if present and status is processed
							// with no errors
							if (anMDN.m_ssReceivedContentMIC != null
									&& ssTransactionStatus.compareToIgnoreCase("processednoerrors") == 0) {
								// The MIC is checked only while the status is still
								// processednoerrors. The decoded MIC is compared byte by byte with
								// the stored MIC of the same length.
								byte[] bInput = anMDN.m_ssReceivedContentMIC.getBytes("US-ASCII");
								// decode base 64
								EncoderDecoder ecdc = new EncoderDecoder();
								ByteArrayInputStream iStream = new ByteArrayInputStream(bInput);
								ByteArrayOutputStream oStream = new ByteArrayOutputStream();
								ecdc.base64Decode(iStream, oStream);
								byte[] bMIC = oStream.toByteArray();
								// now compare to outbound MIC's, chosen by decoded length
								// start with MD5
								if (bMIC.length == 16) {
									// The decoded length chooses the stored digest: 16 bytes MD5,
									// 20 SHA-1, 32 SHA-256, 48 SHA-384, 64 SHA-512. A length
									// matching none of these leaves bMICMatched false, and the
									// status becomes micinvalid.
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 16; iCounter++) {
										if (bMIC[iCounter] != aTable.m_MD5_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: MD5 Received-content-MIC matches outbound MIC");
								}
								// next SHA1
								if (bMIC.length == 20) {
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 20; iCounter++) {
										if (bMIC[iCounter] != aTable.m_SHA1_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: SHA1 Received-content-MIC matches outbound MIC");
								}
								// next SHA256
								if (bMIC.length == 32) {
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 32; iCounter++) {
										if (bMIC[iCounter] != aTable.m_SHA256_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: SHA256 Received-content-MIC matches outbound MIC");
								}
								// next SHA384
								if (bMIC.length == 48) {
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 48; iCounter++) {
										if (bMIC[iCounter] != aTable.m_SHA384_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: SHA384 Received-content-MIC matches outbound MIC");
								}
								// next SHA512
								if (bMIC.length == 64) {
									bMICMatched = true;
									int iCounter = 0;
									for (iCounter = 0; iCounter < 64; iCounter++) {
										if (bMIC[iCounter] != aTable.m_SHA512_MIC[iCounter]) {
											bMICMatched = false;
										}
									}
									if (bMICMatched)
										if(debug)
											aLogger.Log("EDIINTPipelineService: SHA512 Received-content-MIC matches outbound MIC");
								}
								// no match, or a MIC length that none of the 5 digests has
								if (!bMICMatched) {
									aLogger.LogError("WARNING:  Received-content-MIC does not match outbound MIC");
									ssTransactionStatus = "micinvalid";
								}
							}
							if (m_bUpdateExpiredTransactions) {
								// override expired status and update with the MDN status
								aTable.m_TRANSACTION_STATUS = ssTransactionStatus;
							} else if (aTable.m_TRANSACTION_STATUS.compareToIgnoreCase("expired") == 0) {
								// set the status in the additional info field but do
								// not update the transaction status if original
								// transaction status is expired
								aTable.m_ADDITIONAL_INFO = ssTransactionStatus;
							} else {
								// Rows that are not expired, and all rows when
								// UpdateExpiredTransactions is on, take the MDN status. Otherwise
								// an expired row keeps its status and gets the MDN status in
								// ADDITIONAL_INFO, so an expired row plus a good MDN gives status
								// expired and info processednoerrors.
								aTable.m_TRANSACTION_STATUS = ssTransactionStatus;
							}
							// A row that already has a workflow ID is updated with -1 as the
							// workflow argument; a row without one gets this workflow's ID.
							if( aTable.m_WF_ID > 0 ) {
								bReturn = aTable.updateByOID(aTable.m_OBJECT_ID, -1);
							} else {
								bReturn = aTable.updateByOID(aTable.m_OBJECT_ID, wfc.getWorkFlowId());
							}
							// The connection is freed here once the update is done; the finally
							// block frees it on every other path.
							JDBCService.freeConnection(ssPool, dbConnection);
							// Cleared so the finally block does not return the connection a second
							// time.
							dbConnection = null;

							// provide document attributes for MDN status and
							// errors

							wfc.addWFContent("EDIINTIsMDN", "true");
							wfc.addWFContent("EDIINT-Transaction-Status", ssTransactionStatus);

							if (ssTransactionStatus.compareToIgnoreCase("processedwitherrors") == 0) {
								if (anMDN.m_ssDispositionModifier != null) {
									wfc.addWFContent("EDIINT-Transaction-Error",
											anMDN.m_ssDispositionModifier);
									wfc.setAdvancedStatus("EDIINT-Transaction-Status: "
											+ anMDN.m_ssDispositionModifier);
								} else {
									wfc.setAdvancedStatus("EDIINT-Transaction-Status: processedwitherrors");
								}
							}
							
							// Tracking marks the MDN as inbound and makes the original outbound
							// document, whose ID is in m_WFC_INFO, its parent.
							if(isCommBaseEnabled) {
								if(documentRef.getTrackingID() == null)
									documentRef.initTracking(wfc);
								TrackingRecord tr = documentRef.getTrackingRecord();
								if(tr != null){
									try {
										trDocId = tr.getDocumentID();
										tr.setParentID(aTable.m_WFC_INFO);
										if(ssMDNMessageID != null) {
											CorrelManager.trackMessageID(documentRef, ssMDNMessageID);
										}
										CorrelManager.trackInboundDirection(documentRef);
										CorrelManager.EDIINT.trackType(documentRef, "MDN");
										CorrelManager.trackTrackingType(documentRef, "EDIINT MDN");
										CorrelManager.trackAction(documentRef, "CREATE");
										documentRef.track("Transaction Status",
												ssTransactionStatus, "EDIINT");
									} catch(CorrelationException ex) {
										Tracking.getLogger().logException("[" + wfc.getServiceName() + "] Failed to track document '" + documentRef.getDocumentId() + "'.", ex);
									}
								}
							}
							
						}// if/else for update of DB, status set etc

						// For AS2 the transaction row is reported as a "-n3" event, normal or
						// abnormal according to bReturn.
						if (bUseHTTPDefaults) {

							if (documentRef.getDocumentId() != null && aTable.m_OBJECT_ID != null) {
								long requestStartTime = System.currentTimeMillis();
								try {
									DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
											bReturn?ExceptionLevel.NORMAL:ExceptionLevel.ABNORMAL,
													sessionId + "-n3", sessionId, "transactionId",
													aTable.m_OBJECT_ID, bReturn,
													null, requestStartTime,
													System.currentTimeMillis(), wfc.getWorkFlowId(),wfc.getStepId());
								} catch (InvalidEventException iee) {
									String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
									aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
								}
							}
						}
					}// disposition type is processed or autoprocessed if
					// statement
				}// disposition type is present
			}// message is parsable if statement
			return bReturn;
		} catch (Exception e) {
			aLogger.LogException("Exception processing received MDN", e);
			bReturn = false;
			// For HTTP failures, a session is opened if needed, and the MDN document and, when
			// known, the correlation row are reported as failed.
			if( m_ssProtocol.compareToIgnoreCase("http") == 0  ) {
				if (sessionId == null) {
					long requestStartTime = System.currentTimeMillis();
					sessionId = serviceName + "_" + getNextUniqueSessionID();
					sessionId = DmiVisEventFactory.appendSessionId(sessionId);
					try {
						DmiVisEventFactory.fireCommConnectEvent(8, 
								ExceptionLevel.NORMAL, sessionId, wfc.getWorkFlowId(), wfc.getStepId(), requestStartTime, 
								System.currentTimeMillis(), "System",-1, "System",  -1, true, 
								"Received MDN parse failure: " + e.getMessage(), "EDIINTPipelineService", serviceName, null, "AS2", "System", 
								false, null, "Received MDN parse failure: " + e.getMessage(), null, null);

					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommConnect event:";
						aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
					}
				}
				if( documentRef.getDocumentId() != null ) {
					long requestStartTime = System.currentTimeMillis();
					try {
						DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
								ExceptionLevel.ABNORMAL,sessionId + "-n0", sessionId, "processFile", 
								documentRef.getDocumentId(), bReturn,"Received MDN parse failure: " + e.getMessage(),
								requestStartTime, System.currentTimeMillis(), wfc.getWorkFlowId(),wfc.getStepId());
					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
						aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
					}
				}
				if( aTable != null && aTable.m_OBJECT_ID != null ) {
					long requestStartTime = System.currentTimeMillis();
					try {
						DmiVisEventFactory.fireCommNonTransferEvent(wfc, 8,
								ExceptionLevel.ABNORMAL,sessionId + "-n3", sessionId, "transactionId", 
								aTable.m_OBJECT_ID, false,"Received MDN parse failure: " + e.getMessage(), 
								requestStartTime, System.currentTimeMillis(), wfc.getWorkFlowId(),wfc.getStepId());
					} catch (InvalidEventException iee) {
						String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
						aLogger.LogException("EDIINTPipelineServiceImpl" + METHOD_NAME + errMsg, iee);
					}
				}

			}

			throw new WorkFlowException(e);
		} finally {
			if (dbConnection != null)
				JDBCService.freeConnection(ssPool, dbConnection);
		}
	}

	/**
	 * Answers the waiting HTTP connection by starting the synchronous MDN workflow with a short
	 * HTML body and a status code. Both transport IDs must be in the context. A missing ID or any
	 * other exception sets basic status 1 and returns false; a failure to start the workflow is
	 * only logged, returns true, and leaves the sent flag unchanged.
	 */
	private boolean PostSimpleResponse(int iHTTPRC, String ssMessage, EDIINTLogger aLogger) {
		boolean bReturn = true;
		try {
			InitialWorkFlowContext iwfc2 = new InitialWorkFlowContext();
			// The reply goes through the workflow named by HTTPSYNCMDNWorkflow, so that parameter
			// is used for every simple reply, not only for synchronous MDNs.
			iwfc2.setWorkFlowName(m_ssHTTPSYNCMDNWorkflow);
			iwfc2.setDocumentName("Simple client response");
			iwfc2.setDocumentSubject("Simple client response");
			iwfc2.setDocumentContentType("text");
			iwfc2.setDocumentContentSubType("html");
			// For 200 and "Got your data", the body is a status-code line, a Content-Type line, a
			// blank line, then the message wrapped in html tags, with every line ending in CRLF.
			String ssData = "status-code: " + iHTTPRC + "\r\n"
			+ "Content-Type: text/html" + "\r\n" + "\r\n" + "<html>"
			+ "\r\n" + ssMessage + "\r\n" + "</html>" + "\r\n";

			iwfc2.setDocumentBody(ssData.getBytes());
			// The transport session and instance IDs identify the connection to answer. If either
			// is missing, an exception is raised and caught below.
			String ssSessionID = (String) wfc.getWFContent("transport-session-id");
			if (ssSessionID == null) {
				throw new Exception("Required parameter transport-session-id not found");
			}
			iwfc2.addContentElement("transport-session-id", ssSessionID);
			String ssInstanceID = (String) wfc.getWFContent("transport-instance-id");
			if (ssInstanceID == null) {
				throw new Exception("Required parameter transport-instance-id not found");
			}
			iwfc2.addContentElement("transport-instance-id", ssInstanceID);

			iwfc2.addContentElement("b2b-message-mode", "request-response");
			iwfc2.addContentElement("b2b-raw-message", "true");
			// The status code is also passed as its own content element, besides the line in the
			// body.
			iwfc2.addContentElement("status-code", Integer.toString(iHTTPRC));
			if (m_ssContractID != null) {
				iwfc2.addContentElement("b2b-contract-id", m_ssContractID);
			}
			iwfc2.addContentElement("xport-b2b-mode", "on");

			if(debug)
				aLogger.LogInfo("EDIINTPipelineService: about to call InitialWorkFlowContext.start() for simple HTTP Response");
			try {
				iwfc2.start(wfc);
				iwfc2.getDeferredWFCCookie(wfc);
				// Only a successful start marks the reply as sent.
				m_bHTTPResponseSent = true;
			} catch (InitialWorkFlowContextException iwfce) {
				aLogger.LogException("Exception on InitialWorkFlowContext.start", iwfce);
			}

		} catch (Exception e) {
			aLogger.LogException("Exception sending simple HTTP response", e);
			wfc.setBasicStatus(1);
			bReturn = false;
		}
		return bReturn;
	}// end of PostSimpleResponse

    /**
     * Tries five ways to find the contract and stops at the first that succeeds:
     * IdentityIdentifier and PartnerIdentifier attributes, the AS2 inbound table by From and To,
     * both email addresses, identity email with partner identifier, then identity identifier with
     * partner email. To is always the identity side and From the partner side. A call that returns
     * without a ProfileException counts as found, and the proxy is returned; null when all
     * attempts fail.
     */
    private ContractProxy AS2lookupContractFromMessageData(MessageInfo anInfo, EDIINTLogger aLogger) {
        String ssContractID = null;
        boolean bFoundContract = false;
        ContractProxy contract = null;
        try {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: Attempting AS2 contract lookup...");
            }
            contract = new ContractProxy();
            Map attributes = new HashMap();

            if (!bFoundContract) {
                try {
                    attributes.clear();
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityIdentifier: " + anInfo.m_ssTo
                                + " and PartnerIdentifier: " + anInfo.m_ssFrom);
                    }
                    attributes.put("IdentityIdentifier", anInfo.m_ssTo);
                    attributes.put("PartnerIdentifier", anInfo.m_ssFrom);
                    ssContractID = contract.findByExtendedAttributes(attributes, true);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS2lookupContractFromMessageData(): contractID = " + ssContractID);
                    }
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogWarning("First attempt at AS2 contract lookup failed " + e1.toString());
                }
            }

            if (!bFoundContract) {
                try {
                    // This attempt counts only when an ID comes back. An SQLException moves on to
                    // the next attempt, while other exceptions end the whole lookup with null.
                    ssContractID = AS2DBProxy.getInboundContractId(anInfo.m_ssFrom, anInfo.m_ssTo);
                    if (ssContractID != null) {
                        contract.findByContractID(ssContractID);
                        bFoundContract = true;
                    }
                } catch (SQLException sqe) {
                    aLogger.LogWarning("Attempt to get AS2 Contract from AS2_Tradepart_info failed " + sqe.getMessage());
                }
            }

            if (!bFoundContract) {
                try {
                    attributes.put("IdentityEmailAddress", anInfo.m_ssTo);
                    attributes.put("PartnerEmailAddress", anInfo.m_ssFrom);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityEmailAddress: "
                                + anInfo.m_ssTo + " and PartnerEmailAddress: " + anInfo.m_ssFrom);
                    }
                    ssContractID = contract.findByExtendedAttributes(attributes, true);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS2lookupContractFromMessageData(): contractID = " + ssContractID);
                    }
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogWarning("Second attempt at AS2 contract lookup failed " + e1.toString());
                }
            }
            if (!bFoundContract) {
                try {
                    attributes.clear();
                    attributes.put("IdentityEmailAddress", anInfo.m_ssTo);
                    attributes.put("PartnerIdentifier", anInfo.m_ssFrom);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityEmailAddress: " + anInfo.m_ssTo
                                + " and PartnerIdentifier: " + anInfo.m_ssFrom);
                    }
                    ssContractID = contract.findByExtendedAttributes(attributes, true);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS2lookupContractFromMessageData(): ssContractID = " + ssContractID);
                    }
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogWarning("Third attempt at AS2 contract lookup failed " + e1.toString());
                }
            }
            if (!bFoundContract) {
                try {
                    attributes.clear();
                    attributes.put("IdentityIdentifier", anInfo.m_ssTo);
                    attributes.put("PartnerEmailAddress", anInfo.m_ssFrom);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityIdentifier: " + anInfo.m_ssTo
                                + " and PartnerEmailAddress: " + anInfo.m_ssFrom);
                    }
                    ssContractID = contract.findByExtendedAttributes(attributes, true);

                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS2lookupContractFromMessageData(): ssContractID = " + ssContractID);
                    }
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogException("Final attempt at AS2 contract lookup failed. Contract not found", e1);
                }
            }
        } catch (Exception e) {
            aLogger.LogException("Error looking up contract by meta data", e);
            contract = null;
            bFoundContract = false;
        }

        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Finished AS2 contract lookup");
        }

        if (bFoundContract == true) {
            return contract;
        } else {
            return null;
        }

    }

    /**
     * Finds the AS1 contract in a single attempt, using the lowercased identity and partner email
     * addresses as extended attributes. A ProfileException, or a null address, gives null.
     */
    private ContractProxy AS1lookupContractFromMessageData(MessageInfo anInfo, EDIINTLogger aLogger) {
        boolean bFoundContract = false;
        ContractProxy contract = null;
        try {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: Attempting AS1 contract lookup...");
            }

            contract = new ContractProxy();
            Map attributes = new HashMap();
            if (!bFoundContract) {
                try {
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: Attempting to look up contract using IdentityEmailAddress"
                                + anInfo.m_ssTo.toLowerCase() + " and PartnerEmailAddress: " + anInfo.m_ssFrom.toLowerCase());
                    }
                    attributes.put("IdentityEmailAddress", anInfo.m_ssTo.toLowerCase());
                    attributes.put("PartnerEmailAddress", anInfo.m_ssFrom.toLowerCase());
                    String contractID = contract.findByExtendedAttributes(attributes, true);
                    if (this.debug) {
                        aLogger.Log("EDIINTPipelineService: AS1lookupContractFromMessageData(): contractID = " + contractID);
                    }
                    bFoundContract = true;
                } catch (ProfileException e1) {
                    aLogger.LogException("Error looking up contract by meta data", e1);
                }
            }
        } catch (Exception e) {
            aLogger.LogException("Error looking up contract by meta data", e);
            contract = null;
            bFoundContract = false;
        }

        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Finished AS1 contract lookup");
        }

        if (bFoundContract == true) {
            return contract;
        } else {
            return null;
        }
    }

    /**
     * Returns the object ID of the contract's production profile, which is used as the sending
     * profile for AS1 MDNs; any failure gives null.
     */
    private String lookupProfileForResponse(String ssContractID, EDIINTLogger aLogger) {
        String ssProfileID = null;
        boolean bFoundContract = false;
        try {
            try {
                ContractProxy contract = new ContractProxy();
                contract.findByContractID(ssContractID);
                ProfileProxy consProfile = new ProfileProxy();
                consProfile = contract.getProductionProfile();
                ssProfileID = consProfile.getObjectID();
                bFoundContract = true;
            } catch (ProfileException e1) {
                aLogger.LogException("Error looking up profile for response", e1);
            }
        } catch (Exception e) {
            aLogger.LogException("Error looking up profile for response", e);
            ssProfileID = null;
            bFoundContract = false;
        }

        if (bFoundContract == true) {
            return ssProfileID;
        } else {
            return null;
        }
    }

    /**
     * Formats the profile's transport, document exchange and packaging settings for the debug log;
     * it is only called when debug is on.
     */
    String dumpProfileDebugInfo(ProfileProxy consProfile, EDIINTLogger aLogger) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("Profile \r\nObjectID: ");
        sb.append(consProfile.getObjectID());
        sb.append("\r\nType: ");
        sb.append(consProfile.getProfileType());
        if (consProfile.getTransportProxy() == null) {
            sb.append("TransportProxy is null");
        } else {
            TransportProxy tp = consProfile.getTransportProxy();
            sb.append("\r\nTransport\r\nExchange key: ");
            sb.append(tp.getKeycertID());
            sb.append("\r\nExchange cert: ");
            sb.append(tp.getUsercertID());
            sb.append("\r\nSending protocol: ");
            sb.append(tp.getSendingProtocol());
            sb.append("\r\nReceiving protocol: ");
            sb.append(tp.getReceivingProtocol());
            sb.append("\r\nMailbox: ");
            sb.append(tp.getMailBox());
            sb.append("\r\nMail from: ");
            sb.append(tp.getMailFrom());
            sb.append("\r\nMail ID: ");
            sb.append(tp.getMailID());
        }
        if (consProfile.getDocExchangeProxy() == null) {
            sb.append("DocExchangeProxy is null");
        } else {
            DocExchangeProxy de = consProfile.getDocExchangeProxy();
            sb.append("\r\nDocExchange\r\nSigning key: ");
            sb.append(de.getSigningKeycertID());
            sb.append("\r\nSigning cert: ");
            sb.append(de.getSigningUsercertID());
        }
        if (consProfile.getPackagingProxy() == null) {
            sb.append("PackagingProxy is null");
        } else {
            PackagingProxy pc = consProfile.getPackagingProxy();
            sb.append("\r\nPackaging\r\nPayload Type: ");
            sb.append(pc.getPayloadType());
            sb.append("\r\nCompression: ");
            sb.append(pc.getCompressData());
        }
        return sb.toString();
    }

    /*****************************************************************************************
     * This method takes the contract ID and looks up the partner profile and identity profile.
     * @param ssContractID
     * @param anIdentity
     * @param aPartner
     * @param aLogger
     * @return true if the contract is active and the partner profile was loaded
     */
    private boolean lookupPartnerAndIdentityByContractID(String ssContractID, IdentityInfo anIdentity, TradingPartnerInfo aPartner,
            EDIINTLogger aLogger) {
        // The direction here is outbound: the identity is loaded from the production side and the
        // partner from the consumption side, the reverse of
        // getPartnerAndIdentityFromContractProxy. The return value is the partner load result, and
        // false for an inactive contract or any exception.
        boolean bReturn = false;
        try {
            ContractProxy contract = new ContractProxy();
            contract.findByContractID(ssContractID);

            if (!contract.isActive())
                bReturn = false;
            else {
                anIdentity.loadProductionFromContractProxy(contract, null, true);
                bReturn = aPartner.loadConsumptionFromContractProxy(contract);
                if (bReturn) {
                    ProfileProxy consProfile = new ProfileProxy();
                    consProfile = contract.getConsumptionProfile();
                    // The consumption profile's ID becomes m_ssB2BProfileID for the store and
                    // correlation records, and the partner's MDN timeout is kept for the build.
                    m_ssB2BProfileID = consProfile.getObjectID();
                    m_iMDNTimeoutInterval = aPartner.m_iMDNTimeoutInterval;
                    if (this.debug) {
                        String ssProfileInfo = dumpProfileDebugInfo(consProfile, aLogger);
                        aLogger.LogInfo("lookupPartnerAndIdentityByContractID returns the following consumption profile " + ssProfileInfo);
                    }
                    ProfileProxy prodProfile = new ProfileProxy();
                    prodProfile = contract.getProductionProfile();
                    if (this.debug) {
                        String ssProfileInfo = dumpProfileDebugInfo(prodProfile, aLogger);
                        aLogger.LogInfo("lookupPartnerAndIdentityByContractID returns the following production profile " + ssProfileInfo);
                    }
                }
            }
        } catch (Exception e) {
            aLogger.LogException("Error loading profiles from contract " + ssContractID, e);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Inbound direction: the identity is loaded from the consumption side and the partner from the
     * production side. The partner is loaded only when the identity loaded, and its result is
     * returned.
     */
    private boolean getPartnerAndIdentityFromContractProxy(ContractProxy contract, IdentityInfo anIdentity,
            TradingPartnerInfo aPartner, EDIINTLogger aLogger) {
        boolean bReturn = false;
        try {
            bReturn = anIdentity.loadConsumptionFromContractProxy(contract, null);
            if (bReturn) {
                m_ssB2BProfileID = anIdentity.getObjectID();
                bReturn = aPartner.loadProductionFromContractProxy(contract);
                ProfileProxy consProfile = new ProfileProxy();
                consProfile = contract.getConsumptionProfile();
                // The following block determines if the consumption profile is the default Organisation.
                AS2ProfileProxy as2ProxyObj = new AS2ProfileProxy();
                // The consumption profile is compared with the default organisation profile to
                // choose the user name suffix later.
                String profileId = as2ProxyObj.getDefaultOrganisationProfileId();
                // isDefaultOrg is only set to true here; initVars clears it for each
                // message.
                if ((consProfile.getObjectID()).equals(profileId)) {
                    isDefaultOrg = true;
                }
                m_ssOrgProfileEntityName = consProfile.getEntityName();
                if (this.debug) {
                    String ssProfileInfo = dumpProfileDebugInfo(consProfile, aLogger);
                    aLogger.LogInfo("getPartnerAndIdentityFromContractProxy returns the following consumption profile " + ssProfileInfo);
                }
                ProfileProxy prodProfile = new ProfileProxy();
                prodProfile = contract.getProductionProfile();
                if (this.debug) {
                    String ssProfileInfo = dumpProfileDebugInfo(prodProfile, aLogger);
                    aLogger.Log("getPartnerAndIdentityFromContractProxy returns the following production profile " + ssProfileInfo);
                }
            }
        } catch (Exception e) {
            aLogger.LogException("Error loading profiles from contract proxy", e);
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Finds the contract for an inbound message from its addresses (AS1 by email, AS2 by
     * identifiers and then emails), rejects inactive contracts and loads both profiles. On success
     * it records the contract ID, name and entity names for later steps; it returns false when any
     * step fails.
     */
    private boolean lookupPartnerAndIdentity(MessageInfo anInfo, IdentityInfo anIdentity, TradingPartnerInfo aPartner, boolean bIsHTTP,
            EDIINTLogger aLogger) throws Exception {
        boolean bReturn = false;

        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService: Looking up partner and identity from profile database");
        }
        ContractProxy contract = null;

        if (!bIsHTTP) {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: Performing AS1 contract lookup");
            }
            contract = AS1lookupContractFromMessageData(anInfo, aLogger);
            if (contract == null) {
                aLogger.LogError("EDIINTPipelineService: AS1 contract lookup failed");
            } else {
                if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: Contract is: " + contract.getObjectID());
                }
            }

        } else {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService: Performing AS2 contract lookup");
            }
            contract = AS2lookupContractFromMessageData(anInfo, aLogger);
            if (contract == null) {
                aLogger.LogError("AS2 contract lookup failed");
            } else {
                if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: Contract is: " + contract.getObjectID());
                }
            }
        }

        if (contract != null) {
            if (contract.isActive() == false) {
                bReturn = false;
                aLogger.LogError("EDIINTPipelineService: Contract is inactive");
            } else {
                if (this.debug) {
                    aLogger.LogInfo("EDIINTPipelineService: Getting profile and identity from contract");
                }
                bReturn = getPartnerAndIdentityFromContractProxy(contract, anIdentity, aPartner, aLogger);
                if (bReturn == true) {
                    m_ssContractID = contract.getObjectID();
                    m_ssContractName = contract.getContractName();
                    if (this.debug) {
                        aLogger.LogInfo("EDIINTPipelineService: Got profile and identity from contract");
                    }
                    m_ssB2BProfileEntityName = anIdentity.m_ssName;
                    if (this.debug) {
                        aLogger.LogInfo("The Entity Name corresponding to the consumption profile is: " + m_ssB2BProfileEntityName);
                    }
                    m_ssTradingPartnerProfileEntityName = aPartner.m_ssName;
                    if (this.debug) {
                        aLogger.LogInfo("The Entity Name corresponding to the production profile is: "
                                + m_ssTradingPartnerProfileEntityName);
                    }

                } else {
                    aLogger.LogError("EDIINTPipelineService: Error getting profile and identity from contract");
                }
            }
        }

        return bReturn;
    }

    /*
     * This method basically tries to find a valid user token, that will allow the pipeline to run.
     *  If the message data was secure, we need to assign a valid team member to allow execution.
     */
    public String getVerifiedUser(InboundDataStore securityMetaData, String iwfcName, EDIINTLogger aLogger) {
        // The user name is the partner entity name cut to maxUserIdLength (default 8), plus "_B2B"
        // for the default organisation or "_nB2B" otherwise, accepted when Permission.canExecute
        // allows it for the workflow. If that is refused and the name is longer than 8 characters,
        // the first 8 plus "_B2B" is tried. For "PARTNERALPHA" in a non-default organisation,
        // "PARTNERA_nB2B" is tried first, then "PARTNERA_B2B".
        String returnedUser = null;
        Properties props = Manager.getProperties("ediint");
        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: Attempting to assign user token if message was signed.");
        }

        // This first candidate is only logged; the real candidate is built below.
        String potentialUser = m_ssTradingPartnerProfileEntityName + "_B2B";
        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: Attempting to determine if '" + (potentialUser)
                    + "' is valid before assigning user token.");
        }

        int max_userid = 8;
        String max_user_id_length = props.getProperty("maxUserIdLength");
        if (max_user_id_length != null) {
            // A non-numeric maxUserIdLength throws NumberFormatException out of this method.
            max_userid = Integer.parseInt(max_user_id_length);
        }

        // No partner entity name means no user; the caller then passes on the current workflow's
        // user token.
        if (m_ssTradingPartnerProfileEntityName == null) {
            return returnedUser;
        }
        if (m_ssTradingPartnerProfileEntityName.length() > max_userid) {
            potentialUser = m_ssTradingPartnerProfileEntityName.substring(0, max_userid);
        } else {
            potentialUser = m_ssTradingPartnerProfileEntityName;
        }

        potentialUser = potentialUser + (isDefaultOrg ? "_B2B" : "_nB2B");

        if (this.debug) {
            aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: Attempting to determine if '" + (potentialUser)
                    + "' is valid before assigning user token.");
        }
        if (Permission.canExecute(potentialUser, iwfcName)) {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: '" + potentialUser + "' looks valid.");
            }

            returnedUser = potentialUser;
        } else {
            if (this.debug) {
                aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: '" + (potentialUser)
                        + "' looks invalid. Either no user exists with the name '" + (potentialUser)
                        + "' or this user does not have permissions to execute a BP.");
            }
            if (m_ssTradingPartnerProfileEntityName.length() > 8) {
                potentialUser = m_ssTradingPartnerProfileEntityName.substring(0, 8) + "_B2B";
                if (Permission.canExecute(potentialUser, iwfcName)) {
                    if (this.debug) {
                        aLogger.LogInfo("EDIINTPipelineService.getVerifiedUser: '" + potentialUser + "' looks valid.");
                    }
                    returnedUser = potentialUser;
                }
            }
        }
        return returnedUser;
    }

    /**
     * Decodes one line of base64 into exactly the decoded bytes. The buffer is sized to the input
     * length, which is always enough because base64 output is shorter than its text, and the
     * result is copied out at the decoded length, so a 4-character input gives 3 bytes. Any
     * exception gives null.
     */
    private byte[] decodeToBytes(String ssInput, EDIINTLogger aLogger) {
        byte[] bOutput = null;
        try {
            byte[] bInput = ssInput.getBytes("US-ASCII");
            EncoderDecoder ecdc = new EncoderDecoder();
            byte[] bTemp = new byte[ssInput.length()];
            int iDecoded = ecdc.base64DecodeLine(bInput, bTemp, bInput.length);
            bOutput = new byte[iDecoded];
            System.arraycopy(bTemp, 0, bOutput, 0, iDecoded);
        } catch (Exception e) {
            aLogger.LogException("Exception decoding to bytes", e);
            bOutput = null;
        }
        return bOutput;
    }

    /**
     * IDs are the current time in milliseconds followed by the next value of the shared counter,
     * so time 1000 and counter 7 give "10007". The counter keeps IDs created in the same
     * millisecond apart.
     */
    private static String getNextUniqueSessionID() {
        return Long.toString(System.currentTimeMillis()) + Long.toString(lastIssuedId.increment());
    }

    /**
     * Synchronized so that concurrent callers on one instance get distinct numbers. The result is
     * sessionId, a dash and the count, for example "S-3".
     */
    private synchronized String getNextTransferId() {
        ++transferNum;
        return sessionId + "-" + transferNum;
    }
	/**
	 * Verifies the certificates and algorithm settings of an organization and
	 * its trading partner against NIST SP800-131a rules.
	 */
	private void nistComplianceVerification(IdentityInfo org,
			TradingPartnerInfo partner)
			throws Exception {
		// The checks run in a fixed order and stop at the first failure: the organisation's
		// exchange and then signing certificate, and the partner's exchange and then signing
		// certificate, each skipped when absent. Then the partner's signing, encryption and
		// receipt-signing algorithm codes are checked against the current security mode. Each
		// failure throws with the entity name.
		Certificate cert = org.getExchangeCertificate();
		try {
			if (cert != null)
				SCICrypto.AlgorithmRestrictionCheck(cert);
		} catch (InvalidAlgorithmException ex) {
			throw new Exception(
					"Exchange certificate for organiztion " + org.m_ssName
					+ " is not NIST SP800-131a compliant. "
					+ ex.getMessage());
		}
		cert = org.getSigningCertificate();
		try {
			if (cert != null)
				SCICrypto.AlgorithmRestrictionCheck(cert);
		} catch (InvalidAlgorithmException ex) {
			throw new Exception(
					"Signing certificate for organization " + org.m_ssName
					+ " is not NIST SP800-131a compliant. "
					+ ex.getMessage());
		}
		try {
			if (partner.m_ExchangeCert != null)
				SCICrypto.AlgorithmRestrictionCheck(partner.m_ExchangeCert);
		} catch (InvalidAlgorithmException ex) {
			throw new Exception(
					"Exchange certificate for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant. "
					+ ex.getMessage());
		}
		try {
			if (partner.m_SigningCert != null)
				SCICrypto.AlgorithmRestrictionCheck(partner.m_SigningCert);
		} catch (InvalidAlgorithmException ex) {
			throw new Exception(
					"Signing certificate for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant. "
					+ ex.getMessage());
		}
		// Signing algorithm code: transition mode rejects code 0, strict mode rejects 0 and 1, and
		// other modes accept any code.
		boolean nistCompliant = true;
		if (SCISecurityMode.isNistTransition()) {
			if (partner.m_iSigningAlg == 0)
				nistCompliant = false;
		} else if (SCISecurityMode.isNistStrict()) {
			if (partner.m_iSigningAlg == 0 || partner.m_iSigningAlg == 1)
				nistCompliant = false;
		}
		if (!nistCompliant)
			throw new Exception(
					"Signing algorithm for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant.");
		// Encryption: in every mode except off, only symmetric algorithm code 0 is accepted.
		nistCompliant = true;
		if (!SCISecurityMode.isNistOff()) {
			if (partner.m_iSymmetricAlg != 0)
				nistCompliant = false;
		}
		if (!nistCompliant)
			throw new Exception(
					"Encryption algorithm for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant.");
		// Receipt signature type: transition mode rejects 1, and strict mode rejects 1 and 2.
		nistCompliant = true;
		if (SCISecurityMode.isNistTransition()) {
			if (partner.m_iReceiptSignatureType == 1)
				nistCompliant = false;
		} else if (SCISecurityMode.isNistStrict()) {
			if (partner.m_iReceiptSignatureType == 1
					|| partner.m_iReceiptSignatureType == 2)
				nistCompliant = false;
		}
		if (!nistCompliant)
			throw new Exception(
					"Receipt signing algorithm for tranding partner "
					+ partner.m_ssName
					+ " is not NIST SP800-131a compliant.");
	}
}
