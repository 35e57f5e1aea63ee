package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoder;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.xml.schema.SchemaResolver;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * EDIFACT envelope service: holds the service's state fields, the reset
 * routine that clears per-run state, and the entry point that runs envelope
 * processing for a workflow context.
 */
public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements
		IService {

	/**
	 * Loaded once when the class loads and shared by every instance.
	 */
	private final static Properties props = Manager.getProperties("enveloping");

	private SchemaResolver schemaResolver = new SchemaResolver();

	// Get name of database connection pool from config
	private final static String DB_POOL = (String) Manager.getProperties().get(
			"local_dbPool");

	//security values
	private final static int SECURITY_NONE                   = 0;
	/**
	 * Security modes are plain ints 0 to 3. SECURITY_NONE is 0, so an int field left at its
	 * default means no security.
	 */
	private final static int SECURITY_EMBEDDED               = 1;
	private final static int SECURITY_AUTACK_GROUP           = 2;
	private final static int SECURITY_AUTACK_TRANSACTION     = 3;

	// useful global values
	private String ackOverdueTime;          // absolute delay, string representation
	/**
	 * Cleared with ackOverdueTime on every reset.
	 */
	private String ackOverdueTimeMinutes;
	private int    interchangeControlCount;

 	/**
 	 * Not reset per run, unlike usingGroups.
 	 */
 	private boolean usingGroups;            // false means no UNG/UNE       
 	private boolean usingInterchange;       // false means no UNB/UNZ       
 	private boolean alwaysGenerateUNA;       // EDIFACT: false means no UNA, unless characters are not allowed or not default
 	private boolean useDefaultLevelBDelims = false; // Indicates whether to use the default level B delimiters during UNA edits
 	private boolean isPreSyntax4 = false;           // Indicates whether the version is pre-syntax 4

 	// Control numbers will need to be unique for the workflow being processed.
 	private String unhControlNumberName = null;     // WFD variable for UNH control  number
 	private String ungControlNumberName = null;     // WFD variable for UNG control  number
 	private String unbControlNumberName = null;     // WFD variable for UNB control  number

 	boolean useStandard = false;
 	boolean useSenderIDQual = false;
 	boolean useSenderID = false;
 	boolean useReceiverIDQual = false;
 	boolean useReceiverID = false;
 	boolean useMsgType = false;
 	boolean useVersion = false;

 	private WorkFlowDef  wfd;
 	private ContractProxy unbContract;
 	private SIEnvelope unhEnvelope;
 	private SIEnvelope ungEnvelope;
 	private SIEnvelope unbEnvelope;

 	// custom name generation
 	private String mapNameParm = null;
 	/**
 	 * Never cleared by resetState, so names from earlier runs on this instance stay in the buffer.
 	 */
 	private StringBuffer namesTried = new StringBuffer();
 	private boolean nameGenerationFailure = false;

 	private Map<Document, String> docToControlNumberMap = new HashMap<Document, String>();

 	private String ungEnvelopeSenderID = null;
 	private String ungEnvelopeReceiverID = null;
 	private String unbEnvelopeSenderID = null;
 	private String unbEnvelopeReceiverID = null;
 	private String unbSavedControlNumber = null;

 	private String messageDecimalMark;
 	private String messageType;
 	private String messageVersionNumber;
 	private String messageReleaseNumber;
 	private String messageControllingAgency;
 	private String messageAssociationAssignedCode;
 	private String messageCodeListDirectoryVersionNumber;
 	private String messageTypeSubFunctionID;
 	private String messageCommonAccessReference;
 	private String messageSequenceOfTransfers;
 	private String messageFirstAndLastTransfer;
 	private String messageSubsetID;
 	private String messageSubsetVersionNumber;
 	private String messageSubsetReleaseNumber;
 	private String messageSubsetControllingAgency;
 	private String messageImplementationGuidelineID;
 	private String messageImplementationGuidelineVersionNumber;
 	private String messageImplementationGuidelineReleaseNumber;
 	private String messageImplementationGuidelineControllingAgency;
 	private String messageScenarioID;
 	private String messageScenarioVersionNumber;
 	private String messageScenarioReleaseNumber;
 	private String messageScenarioControllingAgency;

 	private String secureTransactionOutbound;
 	private String secureGroupOutbound;
 	private String securityCertificateOutbound;
 	private String securityAlgorithm;
 	private String securityService;
 	private String scopeOfSecurityApplication;
 	private String responseType;
 	private String filterFunction;
 	private String useOfAlgorithm;

 	private String securityCertificateOutboundUNG;
 	private String securityAlgorithmUNG;
 	private String securityServiceUNG;
 	private String scopeOfSecurityApplicationUNG;
 	private String responseTypeUNG;
 	private String filterFunctionUNG;
 	private String useOfAlgorithmUNG;

 	private String groupMessageID;
 	private String groupSenderIDCodeQualifier;
 	private String groupRecipientIDCodeQualifier;
 	private String groupControllingAgency;
 	private String groupMessageVersionNumber;
 	private String groupMessageReleaseNumber;
 	private String groupAssociationAssignedCode;
 	private String groupApplicationPassword;
 	private String groupDecimalMark;
 	private String groupSyntaxVersionNumber;

 	private String interchangeSyntaxIdentifier;
 	private String interchangeSyntaxVersionNumber;
 	private String interchangeServiceCodeListDirectoryVersionNumber;
 	private String interchangeCharacterEncoding;
 	private String interchangeSenderIDCodeQualifier;
 	private String interchangeSenderInternalID;
 	private String interchangeSenderInternalSubID;
 	private String interchangeRecipientIDCodeQualifier;
 	private String interchangeRecipientInternalID;
 	private String interchangeRecipientInternalSubID;
 	private String interchangeRecipientReferencePassword;
 	private String interchangeRecipientReferencePasswordQualifier;
 	private String interchangeApplicationReference;
 	private String interchangeProcessingPriorityCode;
 	private String interchangeAcknowledgementRequest;
 	private String interchangeAgreementID;
 	private String interchangeTestIndicator;

 	private boolean spawnIndividualBP = false;
 	/**
 	 * Survives resetState, so cached parameter maps are reused across runs on the same instance.
 	 */
 	private Map<String, Map> parmsCache = new HashMap<String, Map>();
 	private EDIEncoder ediEncoder = null;
 	private boolean unhContractEnabled = true;
 	private boolean outputParmsEnabled = true;
 	private boolean needToPersistDocs = false;
 	private boolean translationErrorsEncountered = false;
 	private boolean translationWarningsEncountered = false;
 	private boolean isInterchangeCNUnlocked = false;
 	private boolean sizeLimitErrorEncountered = false;

 	Properties translatorProps = null;
 	ITranslationEngine engine = null;
 	ExternalDataImpl harness = null;

 	private static boolean useLocalInMemoryControlNumbers;
 	private static String unpersistedStorageType;
 	/**
 	 * Both limits start unbounded and are restored to Long.MAX_VALUE on every reset.
 	 */
 	private long transSizeLimit = Long.MAX_VALUE;
 	private long interchangeSizeLimit = Long.MAX_VALUE;
 	private String limitInterchangeSizeFlag = "INHERIT";
 	private boolean isInterchangeStructureSpecified = false;
 	private boolean isEDIEncodeDocumentSet = false;
 	private static final long GLOBAL_INTERCHANGE_SIZE_LIMIT;
 	private static int maxDocsPerInterchangeFromProperty;
 	private static final Map<String, Long> TRANS_SET_TO_SIZE_LIMIT_MAP;
 	private static long lifespan;
 	private static int maxCorrelationLoop;
 	private static boolean continueIfNoCorrelations;
 	private int maxDocsPerInterchange = 0;
 	
	/**
	 * Clears per-run state so one instance can serve many processData calls. The base class is
	 * cleared first, then this class's fields. Fields not assigned here, such as usingInterchange,
	 * the control-number variable names, the use* flags, parmsCache, ediEncoder, namesTried and
	 * the saved sender, receiver and control-number values, keep whatever the previous run left.
	 */
	@Override
	protected void resetState() {
		super.resetState();
		ackOverdueTime          = null;
		ackOverdueTimeMinutes   = null;
 		
     	interchangeControlCount = 0;

		usingGroups             = false;    
		alwaysGenerateUNA        = false;
		useDefaultLevelBDelims  = false; // Indicates whether to use the default level B delimiters during UNA edits
		isPreSyntax4            = false;	

 		wfd          = null;
 		unbContract  = null;
 		unhEnvelope  = null;
 		ungEnvelope  = null;
 		unbEnvelope  = null;
 		
 		// Keys are Document objects, so lookups rely on Document's equals and hashCode. Emptied
 		// here so control numbers from one run never map documents of the next.
 		docToControlNumberMap.clear();

		messageDecimalMark     = null;
		messageType            = null;
		messageVersionNumber   = null;
		messageReleaseNumber   = null;
		messageControllingAgency = null;
		messageAssociationAssignedCode = null;
		messageCodeListDirectoryVersionNumber = null;
		messageTypeSubFunctionID= null;
		messageCommonAccessReference            = null;
		messageSequenceOfTransfers              = null;
		messageFirstAndLastTransfer             = null; 
		messageSubsetID                         = null;
		messageSubsetVersionNumber              = null;
		messageSubsetReleaseNumber              = null;
		messageSubsetControllingAgency          = null;
		messageImplementationGuidelineID        = null;
		messageImplementationGuidelineVersionNumber    = null;
		messageImplementationGuidelineReleaseNumber    = null;
		messageImplementationGuidelineControllingAgency = null;
		messageScenarioID                       = null;
		messageScenarioVersionNumber            = null;
		messageScenarioReleaseNumber            = null;
		messageScenarioControllingAgency        = null;
		
		secureTransactionOutbound				= null;
		secureGroupOutbound						= null;
		securityCertificateOutbound 			= null;
		securityAlgorithm 			  			= null;
		securityService			  				= null;
		scopeOfSecurityApplication  			= null;
		responseType			  				= null;
		filterFunction			  				= null;
		useOfAlgorithm			  				= null;
		
		securityCertificateOutboundUNG = null;
		securityAlgorithmUNG = null;
		securityServiceUNG = null;
		scopeOfSecurityApplicationUNG = null;
		responseTypeUNG = null;
		filterFunctionUNG = null;
		useOfAlgorithmUNG = null;

		groupMessageID                    = null;
		groupSenderIDCodeQualifier        = null;
		groupRecipientIDCodeQualifier     = null;
		groupControllingAgency            = null;
		groupMessageVersionNumber         = null;
		groupMessageReleaseNumber         = null;
		groupAssociationAssignedCode      = null;
		groupApplicationPassword          = null;
		groupDecimalMark                  = null;
		groupSyntaxVersionNumber          = null;

		interchangeSyntaxIdentifier                 = null;
		interchangeSyntaxVersionNumber              = null;
		interchangeServiceCodeListDirectoryVersionNumber = null;
		interchangeCharacterEncoding                = null;
		interchangeSenderIDCodeQualifier            = null;
		interchangeSenderInternalID                 = null;
		interchangeSenderInternalSubID              = null;
		interchangeRecipientIDCodeQualifier         = null;
		interchangeRecipientInternalID              = null;
		interchangeRecipientInternalSubID           = null;
		interchangeRecipientReferencePassword       = null;
		interchangeRecipientReferencePasswordQualifier = null;
		interchangeApplicationReference             = null;
		interchangeProcessingPriorityCode           = null;
		interchangeAcknowledgementRequest           = null;
		interchangeAgreementID                      = null;
		interchangeTestIndicator                    = null;		
		spawnIndividualBP = false;
		nameGenerationFailure = false;

		translatorProps = null;
		engine = null;
		harness = null;
 		translationErrorsEncountered = false;
 		translationWarningsEncountered = false;
 		
 		// Long.MAX_VALUE means no size limit applies until a run sets one.
 		transSizeLimit = Long.MAX_VALUE;
 		interchangeSizeLimit = Long.MAX_VALUE;
 		// Default flag value for each run; resetState restores it.
 		limitInterchangeSizeFlag = "INHERIT";
 		sizeLimitErrorEncountered = false;

 		isInterchangeStructureSpecified = false;
 		
 		// Resets to the shared property value, not to the field's initial 0, so every run after
 		// the first starts from the configured per-interchange document cap.
 		maxDocsPerInterchange = maxDocsPerInterchangeFromProperty;
 		
 		isInterchangeCNUnlocked = false;
	}

	/**
	 * Entry point for one workflow step. Returns the same context it was given, whether envelope()
	 * finished or a suppressed WorkFlowException ended it.
	 */
	public WorkFlowContext processData(WorkFlowContext wfc)
			throws WorkFlowException {
		// Reset must happen before wfContext is set and before envelope() runs, or values from the
		// last document processed by this instance would leak into this one.
		this.resetState();

		wfContext = wfc;
		try {
			// Registration is paired with unregisterThread in the finally block, so the thread is
			// unregistered on success, on a rethrown WorkFlowException and on any unchecked
			// exception.
			wfc.harnessRegister();
			envelope();
		} catch (WorkFlowException ex) {
			// Only a WFD value equal to YES, ignoring case, suppresses the exception. A missing
			// value compares false, so the exception is rethrown. Unchecked exceptions are never
			// caught here.
			if (!"YES".equalsIgnoreCase(wfContext.getWFDContent("__GIS_TEST_SUPPRESS_WF_EXCEPTION"))) {
				throw ex;
			} else {
				// When suppressed, the failure is recorded on the context as basic status 1 plus
				// the accumulated status report, and the context is returned normally.
				wfContext.setBasicStatus(1);
				wfContext.setWFStatusRpt("Status_Report", wfcStatusReport.toString());
			}
			
		} finally {
			wfc.unregisterThread();
		}
		return wfContext;
	}

}
