/*
 * Wraps EDI-encoded workflow documents in UN/EDIFACT envelopes. processData resets the per-run
 * fields and calls envelope, which gathers the DOC/GROUP-n_DOC-m documents into groups, loads the
 * UNB settings from the first document and passes the groups to buildInterchangeInfos. That method
 * loads UNH and UNG settings per document and translates each document into one or more
 * transaction bodies. It packs them into InterchangeInfo, GroupInfo and TransactionInfo objects,
 * closing an interchange when a size or document-count limit would be crossed. Each closed
 * interchange goes through createOutboundInterchange, which allocates and assigns control numbers,
 * writes the segment text around the bodies, adds embedded or AUTACK security and records
 * correlations. The load*Envelope methods overwrite shared instance fields that the build*Impl and
 * correlation methods read, so every segment reflects the document loaded last, and loading has to
 * come before building.
 */
package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.envelopes.ControlNumberLockedException;
import com.obbenor.woodstock.envelopes.EnvelopeLockedException;
import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.ProfileFinderException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.ControlNumberInfo;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIFACTSecurity;
import com.obbenor.woodstock.services.edi.EDIFACTSecurityException;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.services.edi.GroupInfo;
import com.obbenor.woodstock.services.edi.InterchangeComponentInfo;
import com.obbenor.woodstock.services.edi.InterchangeInfo;
import com.obbenor.woodstock.services.edi.TransactionInfo;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoder;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoderServiceImpl;
import com.obbenor.woodstock.services.edi.util.WTXOutputStream;
import com.obbenor.woodstock.services.translation.ExternalDataHarnessCreator;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.services.translation.MapObject;
import com.obbenor.woodstock.translator.engine.TranslationEngine;
import com.obbenor.woodstock.translator.engine.TranslationEngineFactory;
import com.obbenor.woodstock.translator.interfaces.IMap;
import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.translator.util.DataConverter;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.StringUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.sequencedlock.FromSequenceInfo;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencedLockManager;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencingException;
import com.obbenor.woodstock.util.frame.sequencedlock.ToSequenceInfo;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.SystemWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.track.BaseTrackingConstant;
import com.obbenor.woodstock.xml.schema.SchemaResolver;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.transform.TransformerException;

/**
 * EDIFACT envelope service: holds the service's state fields, the reset
 * routine that clears per-run state, and the entry point that runs envelope
 * processing for a workflow context.
 * <p>
 * An implementation of the EDIFACT envelope service.
 * <p>
 * EDIFACT enveloping service. Static settings come from the "enveloping" properties once per class
 * load; per-instance fields hold the UNB/UNG identities, security options and a translation engine
 * reused across calls.
 * <p>
 * Builds the correlations recorded for outbound EDIFACT interchanges, UNG groups, UNH messages and
 * AUTACK messages from envelope fields held on the instance.
 * <p>
 * Builds the EDIFACT envelope segments (UNA, UNB, UNG, UNH, UNT, UNE, UNZ)
 * as text and writes them out, and provides a correlation lookup that
 * defaults to override flag 2.
 * <p>
 * Envelope service for UN/EDIFACT output. It reads UNH (message) and UNG (group) settings from
 * their envelopes, lets entries in the enveloping parms override them, and works out the size
 * limit for one transaction set.
 * <p>
 * EDIFACT enveloping service implementation.
 */
public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements
		IService {

	/**
	 * Read once when the class loads. The static initializer takes the document lifespan, the
	 * correlation retry count, the no-correlation switch, the per-interchange document cap, the
	 * global and per-message size limits and the unpersisted storage type from these properties.
	 */
	private final static Properties props = Manager.getProperties("enveloping");

	/**
	 * Handed the workflow context and installed as the engine's entity resolver in
	 * initTranslationEngine each time a map is prepared.
	 */
	private SchemaResolver schemaResolver = new SchemaResolver();

	// Get name of database connection pool from config
	private final static String DB_POOL = (String) Manager.getProperties().get(
			"local_dbPool");

	//security values
	private final static int SECURITY_NONE                   = 0;
	/**
	 * buildInterchangeInfos gives its local securityType the same values as literals. It uses 1
	 * when transaction security is on with a scope other than "3", 2 for an AUTACK covering a
	 * group, and 3 for an AUTACK covering messages when no UNG groups are used.
	 */
	private final static int SECURITY_EMBEDDED               = 1;
	private final static int SECURITY_AUTACK_GROUP           = 2;
	private final static int SECURITY_AUTACK_TRANSACTION     = 3;

	// useful global values
	private String ackOverdueTime;          // absolute delay, string representation
	/**
	 * Minutes part of the acknowledgement overdue delay; ackOverdueTime holds the hours part. Both
	 * default to "0" from the UNB envelope, may be replaced by overrides, and are parsed with
	 * Double.parseDouble in createInterchangeCorrelations, so they must be numeric whenever an
	 * acknowledgement request of 1 or 2 is set.
	 */
	private String ackOverdueTimeMinutes;
	/**
	 * Set while an interchange is written: 1 after each UNE, the transaction count when no groups
	 * are used, and one more when a trailing AUTACK group is appended.
	 */
	private int    interchangeControlCount;

 	/**
 	 * Not reset per run, unlike usingGroups.
 	 */
	// Instance variables.
 	private boolean usingGroups;            // false means no UNG/UNE       
 	/**
 	 * resetState does not clear this flag, but loadUNBEnvelope reassigns it from the document's
 	 * EDI state before anything reads it. When false, no UNB or UNZ is written and the UNB
 	 * envelope parameters are never loaded.
 	 */
 	private boolean usingInterchange;       // false means no UNB/UNZ       
 	/**
 	 * Becomes true through workflow content "AlwaysGenerateUNA", the envelope parm "Una" or an
 	 * "Out_Una" override. buildUNBImpl then writes a UNA segment even when all delimiters have
 	 * their default values.
 	 */
 	private boolean alwaysGenerateUNA;       // EDIFACT: false means no UNA, unless characters are not allowed or not default
 	/**
 	 * Set only in loadUNBEnvelopeParms, when the syntax identifier is UN0B and the version is
 	 * below 4. It makes the control characters 0x1D, 0x1C and 0x1F the fallback delimiters, and
 	 * buildUNBImpl then compares against those instead of '+', ''' and ':' when deciding on a UNA.
 	 */
 	private boolean useDefaultLevelBDelims = false; // Indicates whether to use the default level B delimiters during UNA edits
 	/**
 	 * True when the interchange syntax version parses to a number below 4. buildUNGImpl then
 	 * writes a six-digit date, and buildUNBImpl clears the repetition character so that no
 	 * repetition separator appears in UNA.
 	 */
 	private boolean isPreSyntax4 = false;           // Indicates whether the version is pre-syntax 4

 	// Control numbers will need to be unique for the workflow being processed.
	// Instance variables used to hold name information that is to be set on documents
 	private String unhControlNumberName = null;     // WFD variable for UNH control  number
 	/**
 	 * Generated by loadGroupResources when the UNG envelope generates control number names. It
 	 * travels into each GroupInfo and keys the generated-global counter that getControlNumberInfo
 	 * builds for envelopes of control number type 2.
 	 */
 	private String ungControlNumberName = null;     // WFD variable for UNG control  number
 	/**
 	 * Generated by loadInterchangeResources from the standard, the qualifiers and the UNB sender
 	 * and receiver IDs, and used by initTranslationEngine and InterchangeInfo to find a named
 	 * global counter.
 	 */
 	private String unbControlNumberName = null;     // WFD variable for UNB control  number

 	/**
 	 * Scratch switches shared by every name-generation loop (business process, UNG and UNH control
 	 * number names, map names). Each loop overwrites them option by option, so after a search they
 	 * hold only the switches of the last option tried.
 	 */
 	boolean useStandard = false;
 	boolean useSenderIDQual = false;
 	boolean useSenderID = false;
 	boolean useReceiverIDQual = false;
 	boolean useReceiverID = false;
 	boolean useMsgType = false;
 	boolean useVersion = false;

 	/**
 	 * Business process to start next. It is set either from the UNB "BP" parm or from a generated
 	 * name in loadInterchangeResources, and setNextBusProcess reads its name when invokeBPMode is
 	 * "SpecifyBP".
 	 */
 	private WorkFlowDef  wfd;
 	/**
 	 * Filled when the UNB envelope carries a "ContractID"; setNextBusProcess takes the workflow
 	 * name and contract ID from it in "SpecifyContract" mode.
 	 */
 	private ContractProxy unbContract;
	// the envelope definitions
 	private SIEnvelope unhEnvelope;
 	/**
 	 * Stays null when the document state lists no "UNG UNE Syntax 4" envelope, in which case no
 	 * groups are written.
 	 */
 	private SIEnvelope ungEnvelope;
    //interchange (UNB) envelope, unlocked on cleanup
  // the UNB envelope
 	private SIEnvelope unbEnvelope;

 	// custom name generation
	// parm values grabbed from the service configuration definition
 	private String mapNameParm = null;
 	/**
 	 * Comma-separated list of generated business process or map names that found no match. It is
 	 * cleared before each search and copied into the status report when the search fails.
 	 */
 	private StringBuffer namesTried = new StringBuffer();
	/** Set when fatal problems occur during name generation */
 	private boolean nameGenerationFailure = false;

	// WorkFlowParms
 	private Map<Document, String> docToControlNumberMap = new HashMap<Document, String>();

	// Instance variables used to hold the resolved To and From IDs from the UNG or UNB segment.
	/**
	 * Party IDs stay null until set, and correlations add them as they stand.
	 */
	// Sender and receiver IDs written into the UNG and UNB segments.
 	private String ungEnvelopeSenderID = null;
 	/**
 	 * Starts as the UNG envelope's receiver ID, or "*" when the envelope has none. A "*" still
 	 * left after the overrides makes checkForMissingGroupParmValues pause the workflow.
 	 */
 	private String ungEnvelopeReceiverID = null;
 	/**
 	 * Starts as the UNB envelope's sender ID, or "*". It goes into UNB, the security objects, the
 	 * contract cache keys and the correlations, and a remaining "*" pauses the workflow.
 	 */
 	private String unbEnvelopeSenderID = null;
 	private String unbEnvelopeReceiverID = null;
 	/**
 	 * Control number of the interchange written last. saveWFCParms publishes it as
 	 * "InterchangeControlNumber", so with several interchanges the workflow sees only the final
 	 * one.
 	 */
 	private String unbSavedControlNumber = null;

	// unh parameters
	//
 	private String messageDecimalMark;
 	/**
 	 * Read without a null check by initTranslationEngine, loadTransactionResources and
 	 * loadUNGEnvelopeParms, so the UNH envelope or an override is expected to supply it. The value
 	 * "CONTRL" skips map lookup and translation.
 	 */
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

 	/**
 	 * "YES" turns on message security for the outbound document, and defaults to "NO". Together
 	 * with scopeOfSecurityApplication it chooses between security embedded in each message and a
 	 * separate AUTACK message.
 	 */
 	private String secureTransactionOutbound;
 	/**
 	 * "YES" secures whole groups with a separate AUTACK group. It takes precedence over message
 	 * security in createOutboundInterchange, and its settings come from the UNG-suffixed fields.
 	 */
 	private String secureGroupOutbound;
 	private String securityCertificateOutbound;
 	private String securityAlgorithm;
 	private String securityService;
 	private String scopeOfSecurityApplication;
 	private String responseType;
 	private String filterFunction;
 	private String useOfAlgorithm;

 	/**
 	 * UNG-side security settings, loaded from the UNG envelope. They replace the UNH-side values
 	 * on the shared EDIFACTSecurity object whenever group security is on.
 	 */
 	private String securityCertificateOutboundUNG;
 	private String securityAlgorithmUNG;
 	private String securityServiceUNG;
 	private String scopeOfSecurityApplicationUNG;
 	private String responseTypeUNG;
 	private String filterFunctionUNG;
 	private String useOfAlgorithmUNG;

    // UNG
 	private String groupMessageID;
	//ung group parameters
	//
 	private String groupSenderIDCodeQualifier;
 	private String groupRecipientIDCodeQualifier;
 	private String groupControllingAgency;
 	/**
 	 * Copied from messageVersionNumber in loadUNGEnvelope rather than read from the UNG envelope,
 	 * so the UNG version always matches the UNH version of the document that loaded the group.
 	 */
 	private String groupMessageVersionNumber;
 	private String groupMessageReleaseNumber;
 	private String groupAssociationAssignedCode;
 	/**
 	 * Last element of UNG. When it is null the trailing empty element is passed to
 	 * removeRedundantDelimiters before the terminator is added.
 	 */
 	private String groupApplicationPassword;
 	private String groupDecimalMark;
 	private String groupSyntaxVersionNumber;

 	/**
 	 * A "*" here pauses the workflow. "UN0B" combined with a version below 4 selects the level B
 	 * delimiters, and buildUNBImpl writes the value through writeFieldToBuffer with width 4.
 	 */
 	private String interchangeSyntaxIdentifier;
 	/**
 	 * Parsed as an integer in loadUNBEnvelopeParms (unless "*") and again in buildUNBImpl to
 	 * choose between a six- and an eight-digit date, so any other non-numeric value raises
 	 * NumberFormatException.
 	 */
 	private String interchangeSyntaxVersionNumber;
 	private String interchangeServiceCodeListDirectoryVersionNumber;
 	private String interchangeCharacterEncoding;
    // UNB
 	private String interchangeSenderIDCodeQualifier;
 	/**
 	 * A "*" from the envelope or an override is turned into null by loadUNBEnvelope, which leaves
 	 * that component empty in UNB.
 	 */
 	private String interchangeSenderInternalID;
 	private String interchangeSenderInternalSubID;
 	private String interchangeRecipientIDCodeQualifier;
 	private String interchangeRecipientInternalID;
 	private String interchangeRecipientInternalSubID;
 	private String interchangeRecipientReferencePassword;
 	private String interchangeRecipientReferencePasswordQualifier;
 	private String interchangeApplicationReference;
 	private String interchangeProcessingPriorityCode;
 	/**
 	 * "1" or "2" sets the document lifespan and an overdue time on the interchange correlations.
 	 * Any non-null value other than "0" records the acknowledgement as requested.
 	 */
 	private String interchangeAcknowledgementRequest;
 	private String interchangeAgreementID;
 	/**
 	 * "1" to "4" map to the TestMode texts in the correlation builders, and null maps to
 	 * "Production". The raw value also feeds control number, map and business process name
 	 * generation.
 	 */
 	private String interchangeTestIndicator;

 	/**
 	 * From "InvokeBPForEachDoc". When true and a workflow name is known, setNextBusProcess starts
 	 * one business process per interchange instead of passing the interchanges on in this context.
 	 */
 	private boolean spawnIndividualBP = false;
 	/**
 	 * Correlations per document ID, filled by getCorrelations. resetState does not clear it, so a
 	 * document ID read in an earlier call on this instance returns the map cached then.
 	 */
 	private Map<String, Map> parmsCache = new HashMap<String, Map>();
    /* Class-specific data members */
 	private EDIEncoder ediEncoder = null;
    /**
     * Flag indicating if UNH header contracts are enabled
     */
 	private boolean unhContractEnabled = true;
    /**
     * Flag indicating if output parms are enabled
     */
 	private boolean outputParmsEnabled = true;
    //when false, the DOC content is removed after enveloping
	// decide whether to persist after processing
 	private boolean needToPersistDocs = false;
 	/**
 	 * Set when a translation report has errors or a single transaction exceeds the size limit.
 	 * envelope then either halts or commits the written interchanges and still ends with
 	 * "Translation-Error-Some-Docs".
 	 */
 	private boolean translationErrorsEncountered = false;
 	/**
 	 * Set when a report has warnings only; envelope then closes the report writer and stores
 	 * "TranslationReport".
 	 */
 	private boolean translationWarningsEncountered = false;
 	/**
 	 * Set in the finally block of allocateControlNumbers once the interchange counter lock has
 	 * been released. While it is false, envelope's finally releases any counter lock the harness
 	 * still holds.
 	 */
 	private boolean isInterchangeCNUnlocked = false;
 	/**
 	 * Chooses the "Size Limit Error" status over "Translation Error" when envelope halts on
 	 * translation errors.
 	 */
 	private boolean sizeLimitErrorEncountered = false;	// if true, indicates that error was due to exceeding size limit

 	/**
 	 * Rebuilt by initTranslationEngine for each document that has a map. buildInterchangeInfos
 	 * then sets or removes "encodings.input.1" on it to match that document.
 	 */
 	Properties translatorProps = null;
 	/**
 	 * Kept across documents and replaced only when the map type changes. It stays null when no map
 	 * is named, and buildInterchangeInfos then copies the document text unchanged.
 	 */
 	ITranslationEngine engine = null;		// ensure it is initialized to null
    /**
     * The finally block of envelope() checks this to release a control number lock it still holds.
     */
	// used to pass the delimiters specified in configuration to the syntax database
 	ExternalDataImpl harness = null;

 	/**
 	 * Static and true by default. It becomes false when the "cluster" property is true or the
 	 * enveloping property says FALSE, and getControlNumber then always loads local control numbers
 	 * from the database.
 	 */
 	private static boolean useLocalInMemoryControlNumbers = true;
 	/**
 	 * Normalised to "DB" or "FS" by the static initializer; "FS" makes each temporary transaction
 	 * document call storeInFS.
 	 */
 	private static String unpersistedStorageType; ///DB, FS
  /**
   * Long.MAX_VALUE acts as "no limit".
   */
	//maximum allowed size of the translated data for one transaction set
 	private long transSizeLimit = Long.MAX_VALUE;
 	/**
 	 * From "LimitInterchangeSizeI". "YES" uses "MaxInterchangeSizeI", "GLOBAL" uses the workflow
 	 * or class default, and anything else leaves Long.MAX_VALUE. getSizeLimit uses this value only
 	 * when the flag is not "INHERIT".
 	 */
 	private long interchangeSizeLimit = Long.MAX_VALUE;
 	/**
 	 * "INHERIT" makes getSizeLimit return transSizeLimit, the limit of the most recently loaded
 	 * UNH envelope, instead of interchangeSizeLimit.
 	 */
 	private String limitInterchangeSizeFlag = "INHERIT";
 	/**
 	 * True when the first document's correlations hold "EnvelopingInterchangeID". An interchange
 	 * that would overflow is then reported as a size error instead of being split.
 	 */
 	private boolean isInterchangeStructureSpecified = false;
 	/**
 	 * Set from the "EDIEncodeDocument" parm. It also turns off the correlation re-read loop and
 	 * the no-correlation error in getCorrelations.
 	 */
 	private boolean isEDIEncodeDocumentSet = false;
	//default global interchange size limit
 	private static final long GLOBAL_INTERCHANGE_SIZE_LIMIT;
 	/**
 	 * Default document cap per interchange from "enveloping.EDIFACT.MaxDocsPerInterchange"; 0
 	 * (also used when the property is missing or invalid) means no cap.
 	 */
 	private static int maxDocsPerInterchangeFromProperty;
	//default size limit for specific UN/EDIFACT transaction sets
 	private static final Map<String, Long> TRANS_SET_TO_SIZE_LIMIT_MAP;
 	/**
 	 * Applied with setDocumentLifeSpan to the interchange document when an acknowledgement is
 	 * requested; the default is 43200.
 	 */
 	private static long lifespan;
 	/**
 	 * Number of extra immediate re-reads getCorrelations makes when a document has no correlations
 	 * yet; the default is 10.
 	 */
 	private static int maxCorrelationLoop;
 	/**
 	 * When true, a document without correlations is enveloped with an empty map instead of
 	 * failing.
 	 */
 	private static boolean continueIfNoCorrelations;
 	/**
 	 * Reset to the property default each run and possibly replaced from "MaxDocsPerInterchange".
 	 * buildInterchangeInfos only enforces it when it is above 0, so 0 or a negative value means no
 	 * cap.
 	 */
 	private int maxDocsPerInterchange = 0;
 	
	/**
	 * Clears every per-run field so one instance can serve successive processData calls, with
	 * super.resetState running first for the inherited state. Fields not touched here, such as
	 * usingInterchange, unhContractEnabled, outputParmsEnabled, needToPersistDocs, mapNameParm,
	 * unhControlNumberName, parmsCache and lastMapType, keep whatever an earlier call left.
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
 		
 		// Cleared so updateMessageDocState only updates the EDI state of documents enveloped in
 		// this run.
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
		// Dropping the engine, its properties and the harness makes initTranslationEngine build a
		// new engine and harness for the first mapped document of the run, because its reuse test
		// checks engine == null before lastMapType.
		engine = null;
		harness = null;
 		translationErrorsEncountered = false;
 		translationWarningsEncountered = false;
 		
 		// Long.MAX_VALUE acts as "no limit" in every size comparison in buildInterchangeInfos.
 		transSizeLimit = Long.MAX_VALUE;
 		interchangeSizeLimit = Long.MAX_VALUE;
 		limitInterchangeSizeFlag = "INHERIT";
 		sizeLimitErrorEncountered = false;

 		isInterchangeStructureSpecified = false;
 		
 		// Back to the property default; loadUNBEnvelopeParms may replace it from the envelope or
 		// the "Out_MaxDocsPerInterchange" correlation.
 		maxDocsPerInterchange = maxDocsPerInterchangeFromProperty;
 		
 		// False until allocateControlNumbers releases the interchange counter, so envelope's
 		// finally still unlocks it when the run fails before any interchange is written.
 		isInterchangeCNUnlocked = false;
	}

	/**
	 * Service entry point. It stores the context in the inherited wfContext field that every
	 * helper reads, registers the thread with the harness, runs envelope and always unregisters in
	 * the finally block. envelope handles most failures itself by setting status 1; only
	 * exceptions it wraps as WorkFlowException reach here.
	 */
	public WorkFlowContext processData(WorkFlowContext wfc)
			throws WorkFlowException {
		// Runs before the new context is stored, so the reset cannot depend on it and every field
		// starts from its default.
		this.resetState();

		wfContext = wfc;
		try {
			wfc.harnessRegister();
			envelope();
		} catch (WorkFlowException ex) {
			// With workflow content "__GIS_TEST_SUPPRESS_WF_EXCEPTION" set to YES, the exception
			// is swallowed and recorded as status 1 plus the status report, so the workflow
			// continues instead of failing.
			if (!"YES".equalsIgnoreCase(wfContext.getWFDContent("__GIS_TEST_SUPPRESS_WF_EXCEPTION"))) {
				throw ex;
			} else {
				wfContext.setBasicStatus(1);
				wfContext.setWFStatusRpt("Status_Report", wfcStatusReport.toString());
			}
			
		} finally {
			// Always unregisters, also when envelope throws, so a failed run does not leave the
			// thread registered.
			wfc.unregisterThread();
		}
		return wfContext;
	}

    /**
     * Envelope the message document contained in the workflow context data
     * member.
     *
     * @throws WorkFlowException
     */
    private void envelope() throws WorkFlowException {

        // Debug logging is checked first so the message is only built when debug output is on.
        if (EDIBase.isLogDebug()) {
            EDIBase.logEdiDebug("EDI", "EDI_EDIFACTENVELOPING",
                                "DEB_EnvelopeEDIFACTServiceImpl_start");
        }

        OutputStream unbDocOS = null;
        InputStream nextDocumentToEnvelopeIS = null;
        boolean outputReportToPD = false;

        try { // prepare for: close the streams (see finally)

            // If the wfContext for this collaboration does not
            // have a document with key DOC/GROUP-1/DOC-1, but does
            // have a document whose key is DOC/DOC-1, change the
            // keys of all documents with keys DOC/DOC-n
            // to be DOC/GROUP-1/DOC-n.
            boolean usingPrimary = false;
            // getDocKey(1,1) is "DOC/GROUP-1_DOC-1". When that key is missing but "DOC/DOC-1"
            // exists, documents DOC/DOC-1, DOC/DOC-2 and so on are moved to DOC/GROUP-1_DOC-1,
            // DOC/GROUP-1_DOC-2 and so on. The loop stops at the first missing number, so with
            // DOC/DOC-3 absent, DOC/DOC-4 is not moved.
            if (wfContext.getDocument(getDocKey(1,1)) == null &&
                wfContext.getDocument("DOC/DOC-1") != null) {
                boolean foundDoc = true;
                int docCount = 0;
                String sourceKey = null;
                while (foundDoc) {
                    Document nextDoc;
                    ++docCount;
                    sourceKey = "DOC/DOC-" + docCount;
                    nextDoc = wfContext.getDocument(sourceKey);
                    if (nextDoc == null) {
                        foundDoc= false;
                    } else {
                        // Removed before being re-added so each document exists under only its
                        // group key.
                        wfContext.removeDocument(sourceKey);
                        wfContext.putDocument(getDocKey(1,docCount), nextDoc);
                    }
                }
            }

            // When no grouped document exists, the primary document is used alone and usingPrimary
            // makes the rest of the method treat it as one group holding one document.
            messageDocToEnvelope = wfContext.getDocument(getDocKey(1,1));
            if (messageDocToEnvelope == null) {
                // fall back to the primary document
                messageDocToEnvelope = wfContext.getPrimaryDocument();
                if (messageDocToEnvelope == null) {
                    throw new EDIException("\nEnvelopeEDIFACT.envelope(): " +
                        "No documents to envelope.\n",
                        "No_Documents_To_Envelope"
                    );
                }
                usingPrimary = true;
            }

            // check that at least one incoming document is not empty
            ListIterator docKeyIterator = null;
            boolean haveDocToProcess = false;
            if (usingPrimary) {
                // With the primary document only its own size is checked.
                haveDocToProcess = messageDocToEnvelope.getSize() > 0;
            } else {

                SystemWorkFlowContext swfc;
                swfc = new SystemWorkFlowContext(wfContext);

                // Scans every key starting with "DOC/GROUP" and stops at the first non-empty
                // document. Unlike the group collection below, keys need not be consecutive here.
                docKeyIterator = swfc.getDocKeys().listIterator();
                while (!haveDocToProcess && docKeyIterator.hasNext()) {
                    // then is there at least one doc to process
                    String docKey = (String) docKeyIterator.next();
                    if (docKey.startsWith("DOC/GROUP") &&
                        wfContext.getDocument(docKey).getSize() > 0) {
                        haveDocToProcess = true;
                    }
                }
            }

            // EDIException is caught at the end of this method, which turns it into status 1 with
            // the message in the status report instead of a thrown WorkFlowException.
            if (haveDocToProcess == false) {
                throw new EDIException("\nEnvelopeEDIFACT.envelope(): " +
                    "All incoming documents to process are empty.\n",
                    "All incoming documents to process are empty."
                );
            }

            // Check for "DisableUNHContracts" parm to determine
            // whether or not UNH headers should be compared on
            // messages where a contract is found
            String disableUNHContractsStr =
                wfContext.getParm("DisableUNHContracts");
            // "DisableUNHContracts" TRUE stops lookupUNHContract from looking up contracts.
            // resetState does not set the flag back, so it stays off for later calls on this
            // instance.
            if (disableUNHContractsStr != null &&
                disableUNHContractsStr.equalsIgnoreCase("TRUE")) {
                unhContractEnabled = false;
            }

            // Check for "DisableOutputParms" parm to determine
            // whether or not output parms should be set for
            // UNB and UNG values read from the contract
            String disableOutputParmsStr =
                wfContext.getParm("DisableOutputParms");
            // "DisableOutputParms" TRUE makes saveWFCParms write nothing; like the UNH contract
            // flag, it is not set back by resetState.
            if (disableOutputParmsStr != null &&
                disableOutputParmsStr.equalsIgnoreCase("TRUE")) {
                outputParmsEnabled = false;
            }

            // With "EDIEncodeDocument" TRUE, the encoder runs inline and builds the EDI state
            // here; otherwise the state must already be attached to the document as the
            // "EDI.STATE" extension.
            isEDIEncodeDocumentSet = "TRUE".equalsIgnoreCase(wfContext.getParm("EDIEncodeDocument"));

            // Inline encoding: the encoder service reads all workflow parms, and its results
            // configure a new EDIEncoder that creates the document state in immediate or normal
            // mode.
            if (isEDIEncodeDocumentSet) {
                // Run EDI Encode Service
                EDIEncoderServiceImpl ediEncoderSvc = new EDIEncoderServiceImpl();

                // process all wfc parms
                ediEncoderSvc.processInput(wfContext);

                try {
                    //create EDIEncoder and initialze it
                    ediEncoder = new EDIEncoder();
                    ediEncoder.setEnvelopes(ediEncoderSvc.getEdiStandard(),
                            ediEncoderSvc.getSenderID(),
                            ediEncoderSvc.getSenderIDQual(),
                            ediEncoderSvc.getReceiverID(),
                            ediEncoderSvc.getReceiverIDQual(),
                            ediEncoderSvc.getAccepterLookupAlias(),
                            wfContext);

                    //create the document state using the immediate mode setting
                    messageDocState = ediEncoder.createDocState(ediEncoderSvc.getImmediateMode(),
                                                                messageDocToEnvelope);
                } catch (EDIException e) {
                    // On an encoding failure the document is put back into the context and tracked
                    // as "EDI Encoded" before the exception is rethrown, so tracking shows where
                    // it stopped; a SQLException during tracking is only logged.
                    try {
                        // set up custom correlations
                        if (trackingCorrelations == null) {
                            initCorrelations(wfContext.getWorkFlowId());
                        }
                        // Correlations recorded by track are scoped to "EDI".
                        trackingCorrelations.setScope("EDI");

                        // advanced track the document
                        // failed to encode
                        wfContext.putDocument(messageDocToEnvelope.getDocumentName(), messageDocToEnvelope);
                        track(messageDocToEnvelope, wfContext, trackingCorrelations, null, null, "EDI Encoded", true);
                    } catch (SQLException sqlException) {
                        EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception1", e);
                    }
                    // rethrow the exception to handle this normally
                    throw e;
                }
            } else {
                // The SQLException from reading the extension is logged and turned into an
                // EDIException with a short status, which the catch below reports as status 1.
                try {
                    // obtain the EDIState extension from the document
                    messageDocState = (EDIState) messageDocToEnvelope.getExtension("EDI.STATE");
                } catch (SQLException e) {
                    EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception2", e);

                    throw new EDIException("EnvelopeEDIFACT.envelope(): " +
                        "A SQL Exception occurred while retrieving the document extension.",
                        "Cannot retrieve the document extension.");
                }
            }
            // Without an EDI state there are no envelope IDs to load, so enveloping cannot
            // continue.
            if (messageDocState == null) {
                EDIBase.logEdiError("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_str1");

                throw new EDIException("EnvelopeEDIFACT.envelope(): " +
                    "Document has not been processed by the EDI Encoder service",
                    "Document has not been processed by the EDI Encoder service");
            }

            // determine if interchange parms specified
            isInterchangeStructureSpecified = isSpecifiedStructure(messageDocToEnvelope);

            // Load the data member that is used to overwrite the
            // default TRANSLATION_REPORT_LEVEL parm before creating
            // the correlations for the Advanced Tracking system.
            loadTrackingLevelParm(wfContext);

            // Before proceeding with envelope(), make sure that
            // all required envelope values have been provided.
            // If they have not, the workflow is paused by
            // throwing a WorkFlowException with status 6.

            // Read in all the UNB values and then check them for non-null strings.
            loadUNBEnvelope(messageDocToEnvelope);
            // The UNB envelope is loaded from the first document only, so one interchange envelope
            // serves the whole run. Any of the syntax identifier, version, sender or receiver
            // still "*" after the overrides pauses the workflow with status 6 and the "Missing
            // Envelope Values" advanced status.
            boolean missingParms = checkForMissingInterchangeParmValues();
            if (missingParms) {
                wfContext.setAdvancedStatus("Missing Envelope Values");
                throw new WorkFlowException(6);
            }

            // Read after loadUNBEnvelope, so workflow content "true" wins over an "Out_Una"
            // override of NO. This content can only switch UNA generation on, never off.
            String alwaysGenerateUNAParm =
                (String) wfContext.getWFContent("AlwaysGenerateUNA");
            if (alwaysGenerateUNAParm != null &&
                alwaysGenerateUNAParm.equalsIgnoreCase("true")) {
                alwaysGenerateUNA = true;
            }

            // groupList is a list of groups -- one group is
            // a list of the documents from that group
            List<List<Document>> groupList;
            // When the primary document is used, create the
            // group list with only that document in it.
            if (usingPrimary) {
                // Primary mode: one group containing the single primary document.
                List<Document> docList = Collections.singletonList(messageDocToEnvelope);
                groupList =  Collections.singletonList(docList);
            } else {
                // Collects groups from 1 upward, and within each group documents from 1 upward,
                // until a key is missing. For example, GROUP-1_DOC-1, GROUP-1_DOC-2 and
                // GROUP-2_DOC-1 give [[d1, d2], [d3]]. A missing GROUP-3_DOC-1 ends the scan even
                // when GROUP-4 documents exist.
                groupList = new ArrayList<>(10);
                // Collect the documents of each group until a group has none
                boolean groupHadContents = true;
                int groupCount = 1;
                while (groupHadContents) {
                    List<Document> docList = new ArrayList<>(100);
                    boolean docFound = true;
                    int docCount = 1;
                    while (docFound) {
                        String key = getDocKey(groupCount, docCount);
                        Document nextDocument = wfContext.getDocument(key);
                        if (nextDocument == null) {
                            docFound = false;
                        } else {
                            docList.add(nextDocument);
                            docCount++;
                        }
                    } // end while more keys
                    // docCount still 1 means the group had no first document, which ends the
                    // collection.
                    if (docCount == 1) {
                        // that is, no documents were found in this group
                        groupHadContents = false;
                    } else {
                        groupList.add(docList);
                        groupCount++;
                    }
                } // end while more documents
            } // end else (more than one document)

            //Build the appropriate EDI Interchange
            List<InterchangeInfo> interchanges = new ArrayList<>();

            // set the output report flag for the whole batch
            String outputReportToPDParm =
                wfContext.getParm("OUTPUT_REPORT_TO_PD");
            // "YES" or "true" (any case) makes translation reports go into the process data; the
            // flag is passed on to every addReport call.
            if (outputReportToPDParm != null &&
                (outputReportToPDParm.equalsIgnoreCase("YES") ||
                    outputReportToPDParm.equalsIgnoreCase("true"))) {

                outputReportToPD = true;
            }

            // buildInterchangeInfos writes every interchange it closes, and returns false only
            // when no transaction produced any output.
            if (!buildInterchangeInfos(interchanges, groupList, outputReportToPD)) {
                throw new EDIException("\nEnvelopeEDIFACT.envelope(): " +
                        "All translated documents to process are empty.\n",
                        "All translated documents to process are empty.");
            }

            //Translation errors halt here only if HALT_ON_TRANS_ERROR
            //(or immediate mode when it is not set) asks for it
            if (translationErrorsEncountered) {
                //determine immediate mode or process immediate mode
                boolean immediateMode = false;
                // When translation errors occurred, halting depends on "HALT_ON_TRANS_ERROR":
                // "Yes" or "True" halts, any other value does not, and when it is absent halting
                // follows MODE. For example, MODE=IMMEDIATE with no halt parm halts, while
                // HALT_ON_TRANS_ERROR=No never halts.
                String  mode          = wfContext.getParm("MODE");

                if (mode != null && mode.equals("IMMEDIATE")) {
                  immediateMode = true;
                }
                boolean haltOnTransError = false;
                String  haltOnTransErrorParm = wfContext.getParm("HALT_ON_TRANS_ERROR");
                if (haltOnTransErrorParm == null) {
                    haltOnTransError = immediateMode;
                }
                else if (haltOnTransErrorParm.equalsIgnoreCase("Yes") ||
                    haltOnTransErrorParm.equalsIgnoreCase("True")) {
                    haltOnTransError = true;
                }
                else {
                    haltOnTransError = false;
                }

                // Halting happens after the interchanges have been written and their control
                // numbers allocated; only the following steps are skipped.
                if (haltOnTransError) {
                    if (sizeLimitErrorEncountered) {
                        throw new EDIException("",
                                               "Size Limit Error");
                    } else {
                        throw new EDIException("",
                                               "Translation Error");
                    }
                }
            }

            // Publishes the envelope values of the document loaded last, and the control number of
            // the interchange written last, as workflow content.
            this.saveWFCParms(wfContext);
            // Decides which business process receives the interchanges and stores them in the
            // context, or starts one process per interchange.
            this.setNextBusProcess(interchanges);

            // Lets the context commit even though an exception may follow, so the interchanges
            // already written are kept.
            wfContext.setCommitDespiteError(true);

            // Errors that did not halt still end in an EDIException, after marking the context to
            // commit and bootstrap the next process despite the error.
            if (translationErrorsEncountered) {
                wfContext.setCommitAndBootstrapDespiteError(true);
                throw new EDIException("\nTranslation errors produced on some documents\n",
                                       "Translation-Error-Some-Docs");
            }

            // With warnings only, the report is closed here and stored as "TranslationReport";
            // with errors it is stored in the catch block below, and only when reports go to
            // process data.
            if (translationWarningsEncountered && xmlReportWriter != null) {
                try {
                    xmlReportWriter.close();
                    wfContext.putDocument("TranslationReport", transRptDoc);

                } catch (IOException ioe) {
                    EDIBase.logEdiException("EDI",
                                            "EDI_EDIFACTENVELOPING",
                                            "ERR_EnvelopeEDIFACTServiceImpl_exception6", ioe);
                }
            }

            //remove the DOC content unless it needs to be kept
            if (!needToPersistDocs) {
                // The incoming DOC content is removed unless updateMessageDocState found a
                // document whose state required an envelope.
                wfContext.removeWFContent("DOC");
            }
            wfContext.setBasicStatus(0);
        }
        catch (EDIException e) {
            // EDI errors end the run quietly: logged, appended to the status report, status 1 with
            // the exception's status as the advanced status, and no exception rethrown.
            EDIBase.logEdiException("EDI",
                                    "EDI_EDIFACTENVELOPING",
                                    "ERR_EnvelopeEDIFACTServiceImpl_exception7", e);

            wfcStatusReport.append("\n\n").append(e.getLocalizedMessage());

            wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
            // Emptied after publishing so the same text is not repeated in a later report.
            wfcStatusReport.setLength(0);

            wfContext.setBasicStatus(1);
            wfContext.setAdvancedStatus(e.getStatus());

            // Close the xmlReportWriter here if errors are detected
            // and place the translation report document in the WFC.
            if (translationErrorsEncountered && outputReportToPD && xmlReportWriter != null) {
                // With errors and reports going to process data, the report collected so far is
                // closed and stored.
                try {
                    xmlReportWriter.close();
                    wfContext.putDocument("TranslationReport", transRptDoc);
                } catch (IOException ioe) {
                    EDIBase.logEdiException("EDI",
                                            "EDI_EDIFACTENVELOPING",
                                            "ERR_EnvelopeEDIFACTServiceImpl_exception8", ioe);
                }
            }

        }

        catch (InitialWorkFlowContextException e) {
            EDIBase.logEdiException("EDI",
                                    "EDI_EDIFACTENVELOPING",
                                    "ERR_EnvelopeEDIFACTServiceImpl_exception27", e);

            // Failures outside EDI processing are logged and rethrown as WorkFlowException, which
            // processData passes on unless the test suppression parm is set.
            throw new WorkFlowException(e);
        } catch (EnvelopeLockedException e) {

            EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception10", e);
            throw new WorkFlowException(e);
        } catch (ControlNumberLockedException e) {

            EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception11", e);
            throw new WorkFlowException(e);
        } catch (SQLException e) {
            EDIBase.logEdiException("EDI",
                                    "EDI_EDIFACTENVELOPING",
                                    "ERR_EnvelopeEDIFACTServiceImpl_exception12", e);

            throw new WorkFlowException(e);
        } catch (IOException e) {
            EDIBase.logEdiException("EDI",
                                    "EDI_EDIFACTENVELOPING",
                                    "ERR_EnvelopeEDIFACTServiceImpl_exception13", e);

            throw new WorkFlowException(e);
        }
        catch(TransformerException transformerException) {
            EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception14", transformerException);
            throw new WorkFlowException(transformerException);
        }
        catch (SequencingException e) {
            // A sequencing stop is not treated as a failure: an error is logged, and the sequence
            // info decides how the workflow continues.
            final FromSequenceInfo info = e.getSequenceInfo();
            if (info.isError()) {
                EDIBase.logEdiError("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_info", new Object[]{"" + info.getMessage()});
            }
            info.process(wfContext);
        }
        finally {
            try {
                // Releases the interchange envelope and the counter held by the harness only when
                // allocateControlNumbers never ran its finally block, for example when a run fails
                // before the first interchange is written.
                if(isInterchangeCNUnlocked == false && harness != null && harness.isControlNumberLocked()) {
                    SIControlNumber interchangeCN = (SIControlNumber) (Object) harness.getControlNumber();

                    if(unbEnvelope != null) {
                      unbEnvelope.unlock();
                    }

                    if(interchangeCN != null) {
                      interchangeCN.unlock();
                    }
                }

                // The report writer and these streams are closed on every path, and close failures
                // are only logged.
                if (unbDocOS != null) {
                    unbDocOS.close();
                }

                if (nextDocumentToEnvelopeIS != null) {
                    nextDocumentToEnvelopeIS.close();
                }

                if (xmlReportWriter != null) {
                    xmlReportWriter.close();
                }
            }
            catch (IOException e) {
                EDIBase.logEdiException("EDI",
                                        "EDI_EDIFACTENVELOPING",
                                        "ERR_EnvelopeEDIFACTServiceImpl_exception15", e);
            }
        }

        // Logged only when the method completes or an exception was handled above; a rethrown
        // WorkFlowException skips it.
        if (EDIBase.isLogDebug()) {
            EDIBase.logEdiDebug("EDI",
              "EDI_EDIFACTENVELOPING",
              "DEB_EnvelopeEDIFACTServiceImpl_end");
        }
    }

	/* *****************************************************************
	Return true if at least one transaction has been enveloped in an interchange

	Each element in groupList is the list of documents that make up a group
	***************************************************************** */
	private boolean buildInterchangeInfos(List<InterchangeInfo> interchanges, List<List<Document>> groupList, boolean outputReportToPD)
	throws SQLException, WorkFlowException, IOException, EDIException, SequencingException
	{
		// Walks every group and document in order, translating each document into transactions and
		// packing them into interchanges. An interchange is closed and written as soon as the next
		// transaction would break the size or document limit. The running sizes use upper bounds,
		// since every envelope segment is measured with the largest control number. The counter
		// below only counts transactions with non-empty output that were not rejected as
		// oversized.
		int validTransactions = 0;

		Document nextDocumentToEnvelope = null;	// Enclosed doc currently being processed
		InputStream nextDocumentToEnvelopeIS = null;		// used to call engine.translate()
		OutputStream unbDocOS = null;

		// Created when the first document is processed and then replaced each time an interchange
		// is closed; the last one is written after the loops.
		InterchangeInfo currentInterchange = null;	//Interchange currently being constructed

		Iterator<List<Document>> groupIterator = groupList.iterator();

		int groupCount = 0;

		// AUTACK size figures are computed once, from the security settings of the first document.
		long autackOverheadSize = 0;
		long autackPerTransSize = 0;
		boolean autackInitialized = false;
		int securityType = 0;

		boolean isFirstTransaction = true;
		boolean interchangeResourcesLoaded = false;
		boolean bMissingParms = false;

		boolean okayToAddDoc = true;

		// Fixed envelope cost of every interchange: the UNB bound plus a UNZ bound whose count is
		// the number of input groups. For example, three groups give the length of a UNZ with
		// count 3 and the largest control number.
		long interchangeEnvelopeSize = getUNBSizeBound() + getUNZSizeBound(groupList.size());
		long currentGroupEnvelopeSize = 0;
		long currentTransSize = 0;
		int currentNumberOfDocuments = 0;

		// Used to hold the name of errant documents during report construction
		StringBuffer badDocName = new StringBuffer();

		// Computed before any UNH is loaded. With the "INHERIT" flag, transSizeLimit is still
		// Long.MAX_VALUE here, so the first document's own limit becomes effective through the
		// Math.min test below.
		long currentInterchangeSizeLimit = this.getSizeLimit();
		// Running size of the open interchange, starting with its envelope cost.
		long currentInterchangeSize = interchangeEnvelopeSize;

		while (groupIterator.hasNext())
		{
			groupCount++;
			// Reset per group so the UNG/UNE cost is charged once, on the group's first
			// transaction.
			isFirstTransaction = true;
			GroupInfo groupInfo = null;

			List<Document> docList = groupIterator.next();
			Iterator<Document> docIterator = docList.iterator();
			boolean groupEnvelopeLoaded = false;
			boolean groupResourcesLoaded = false;
			int docCount = 0;

			while (docIterator.hasNext())
			{
				docCount++;

				nextDocumentToEnvelope = docIterator.next();

				// Loaded per document, which also recomputes transSizeLimit, so
				// nextInterchangeSizeLimit reflects this document's message type and envelope.
				loadUNHEnvelope(nextDocumentToEnvelope);

				long nextInterchangeSizeLimit = getSizeLimit();

				// A message type, version, release or agency still "*" pauses the workflow with
				// status 6.
				bMissingParms = checkForMissingTransactionParmValues();
				if (bMissingParms){
					wfContext.setAdvancedStatus("Missing Envelope Values");
					throw new WorkFlowException(6);
				}


				// The UNG envelope is read from the first document of each group only, so
				// usingGroups and the group IDs can differ between groups but not within one
				// group.
				if (!groupEnvelopeLoaded){
					groupEnvelopeLoaded = true;
					loadUNGEnvelope(nextDocumentToEnvelope);

					bMissingParms = checkForMissingGroupParmValues();
					if (bMissingParms){
						wfContext.setAdvancedStatus("Missing Envelope Values");
						throw new WorkFlowException(6);
					}
					// Without groups no UNG or UNE is written, so their cost is 0.
					if (usingGroups)
						currentGroupEnvelopeSize = getUNGSizeBound(false) + getUNESizeBound(false);
					else
						currentGroupEnvelopeSize = 0;
				}

				// The security mode is fixed by the first document. Message security with scope
				// "3" gives type 2 when groups are used and type 3 when not; message security with
				// any other scope gives type 1; otherwise group security gives type 2; nothing
				// gives 0.
				if (!autackInitialized){
					autackInitialized = true;
					 if ("YES".equalsIgnoreCase(secureTransactionOutbound)) {
						 if ("3".equalsIgnoreCase(scopeOfSecurityApplication)) {
							 if(usingGroups) {
								 securityType = 2;
							 } else {
								 securityType = 3;
							 }
						 } else {
							 securityType = 1;
						 }
					 } else if ("YES".equalsIgnoreCase(secureGroupOutbound)) {
						 securityType = 2;
					 }
					 // An AUTACK message or group is added once per interchange, so its overhead
					 // goes into both the fixed envelope cost and the current running size.
					 if(securityType == 2 || securityType == 3) {
			                EDIFACTSecurity sec = initEDIFACTSecurity(securityType);
			                autackOverheadSize = getAUTACKOverheadSize(sec);
			                autackPerTransSize = getAUTACKPerTransSize(sec);
			                interchangeEnvelopeSize += autackOverheadSize;
			                currentInterchangeSize += autackOverheadSize;
					 } else if(securityType == 1) {
			                // Embedded security adds a block to every transaction instead of a
			                // separate message.
			                autackPerTransSize = getEmbeddedAUTACKSize();
					 }

				}


				//Create first Interchange before any transactions have been processed
				if (!interchangeResourcesLoaded)
				{
					// The first interchange uses the first document of the run as its parent
					// document, which is where its overrides and correlations are read.
					interchangeResourcesLoaded = true;

					loadInterchangeResources();
					currentInterchange = new InterchangeInfo(unbEnvelope, unbControlNumberName, unbEnvelopeSenderID, unbEnvelopeReceiverID, messageDocToEnvelope, 0, createNewInterchangeDocument());
				}

				// Start the group with its first document
				if (!groupResourcesLoaded)
				{
					// Each group starts a GroupInfo whose parent is the group's first document.
					groupResourcesLoaded = true;

					loadGroupResources();
					groupInfo = new GroupInfo (ungEnvelope, ungControlNumberName, ungEnvelopeSenderID, ungEnvelopeReceiverID, nextDocumentToEnvelope, 0);

		        }


				// Any resource name generation failure is treated as an error by this service
				loadTransactionResources();
				// A failed business process or map name search that is configured to be an error
				// pauses the workflow with status 6.
				if (nameGenerationFailure) {
					wfContext.setAdvancedStatus("Resource name generation error");
					throw new WorkFlowException(6);
				}

				// Prepares or reuses the engine for this document's map; with no map name the
				// engine and properties from the previous document stay in place.
				initTranslationEngine();

				// If there is a nextDocument to envelope
				if (nextDocumentToEnvelope != null)
				{
					// Passes the ID of the interchange output document that will receive this
					// document's transactions.
					checkParent(nextDocumentToEnvelope, wfContext,
								currentInterchange.getOutputDocument().getDocumentId());


					// Counts the transactions produced from this document; used as the engine's
					// document number and as the index into comma-separated control number
					// overrides.
					int docNumber = 0;
					boolean bTranslationEngine = true;

					// Without an engine the document is copied as is
					if (engine != null) {
						// The native engine reports its output block count; for any other engine a
						// WTXOutputStream counts segments by the segment terminator.
						bTranslationEngine = engine instanceof TranslationEngine;
						nextDocumentToEnvelopeIS = nextDocumentToEnvelope.getInputStream();

					    // sets the translation properties to the enclosed docs character encoding
					    if (nextDocumentToEnvelope.getCharEncoding() == null) {
					    	// Removing the key matters because translatorProps can be the same
					    	// object used for the previous document, whose encoding would
					    	// otherwise be reused.
					    	translatorProps.remove("encodings.input.1");
					    } else {
					    	translatorProps.setProperty("encodings.input.1", nextDocumentToEnvelope.getCharEncoding());
					    }
					}

					boolean moreTransactions = true;
					// One translate call yields one transaction, and the loop repeats until the
					// engine reports the input exhausted; without an engine the body is copied
					// once.
					while (moreTransactions) {

						Document unbDocTemp = null;
						OutputStream newBodyBytes = null;

						TransactionInfo info = null;

						// A new temporary document per transaction, typed as EDIFACT application
						// data.
						unbDocTemp = wfContext.newDocument();

					    unbDocTemp.setContentType("Application");
					    unbDocTemp.setContentSubType("EDIFACT");


					    // Translate in-document --> out-document
					    if (engine != null) {
					    	// Document key built from the group index and the document index
							String docKey = getDocKey(groupCount, docCount);

							// Each transaction is tagged with its group and document key, for
							// example "DOC/GROUP-1_DOC-2".
							engine.setProperty("SIEngineProperty.SetDocName", docKey);

							// Temporary transaction bodies are kept in the file system unless
							// storage type "DB" was configured.
							if (unpersistedStorageType.equalsIgnoreCase("FS")) {
								unbDocTemp.storeInFS();
							}
							// Output uses the interchange encoding, not the input document's
							// encoding.
							unbDocTemp.setCharEncoding(encoding);	// set output document encoding
							unbDocOS = unbDocTemp.getOutputStream();

							// The native engine writes through a plain buffer.
							if (bTranslationEngine) {
								newBodyBytes = new BufferedOutputStream(unbDocOS);

							} else {
								// Other engines write through a stream that counts segments ending
								// with the encoded segment terminator, and they also get the
								// workflow ID and map name.
								newBodyBytes = new WTXOutputStream(unbDocOS);
						        ((WTXOutputStream)newBodyBytes).setSegmentTerminator((byte) segmentTerminatorEncoded);

								engine.setProperty("WFID", Long.toString(wfContext.getWFID()));
						        engine.setProperty("MapName", mapNameParm);

							}

	                        // Large File Translation support - set input size
							engine.setProperty("StandardProperty.EstimatedInputSize", String.valueOf(nextDocumentToEnvelope.getSize()));

							if(EDIBase.isLogDebug())
								EDIBase.logEdiDebug("EDI", "EDI_EDIFACTENVELOPING", "DEB_EnvelopeEDIFACTServiceImpl_TranslationLargeFileSupportEnabled", new Object[]{engine.getProperty("StandardProperty.EstimatedInputSize")});

							// Numbering starts at 1 for each document.
							docNumber++;
							engine.setProperty("SIEngineProperty.SetDocNumber", String.valueOf(docNumber));
							engine.setProperty("SIEngineProperty.ReprocessUnmatchedInputBlockFromTopOfMap", Boolean.toString(true));

							// Correlations created during translation are recorded against the
							// input document's ID.
							setCorrelationDocumentID((ExternalDataImpl) engine.getExternalDataHarness(), nextDocumentToEnvelope.getDocumentId());
							engine.setInputContainerObject(nextDocumentToEnvelope);
							engine.setProperties(translatorProps);

							// The engine tells through isDataExhausted() whether more transactions remain
							report = engine.translate(nextDocumentToEnvelopeIS, newBodyBytes);

							// A failed transaction is recorded in the report, its partial output
							// is discarded and translation continues with the next transaction of
							// the same input; it never counts as valid.
							if (report.containsErrors()) {
								addReport(report, null, null, outputReportToPD);
								translationErrorsEncountered = true;

								unbDocOS.close();
								unbDocTemp.deleteUnpersisted();
								moreTransactions = !engine.isDataExhausted();
								continue;
							}

							// Warnings keep the transaction and are only reported.
							if (report.containsWarnings()) {
								translationWarningsEncountered = true;
								addReport(report, null, null, outputReportToPD);
							}

							// get the count of blocks translated
							int segmentCount = 0;
							// Segment count of the body alone, without UNH and UNT.
							if (bTranslationEngine) {
								segmentCount = ((TranslationEngine) engine).getOutputBlockCount();
							} else {
						        segmentCount = ((WTXOutputStream)newBodyBytes).getSegmentCount();
							}
							// Flushed before closing so buffered bytes reach the document and the
							// size check below sees them.
							try {newBodyBytes.flush();}
							finally {unbDocOS.close();}

						    // An empty result produces no TransactionInfo, so nothing is added for
						    // it.
						    if (unbDocTemp.getSize() > 0) {
								++validTransactions;

								String senderID = null;
								String receiverID = null;
								 // Set correct sender and receiver IDs depending on enveloping structure
								if (unhControlNumberName != null)
								{
									if (usingGroups)
									{
										senderID = ungEnvelopeSenderID;
										receiverID = ungEnvelopeReceiverID;
									}
									else
									{
										senderID = unbEnvelopeSenderID;
										receiverID = unbEnvelopeReceiverID;
									}
								}

								// The segment count + 2 covers UNH and UNT. docNumber selects the
								// entry of a comma-separated control number override.
								info = new TransactionInfo (this.unhEnvelope, this.unhControlNumberName, senderID, receiverID, unbDocTemp, segmentCount + 2, nextDocumentToEnvelope, 0, docNumber);

							}

						    // Asked even after errors, since translation with ExhaustInput false
						    // continues from where the last transaction stopped.
						    moreTransactions = !engine.isDataExhausted();
					    }
						else {
					    	// not using a translation engine
							moreTransactions = false;
							// Without a map the document is copied as is, and its own encoding is
							// kept on the copy.
							unbDocTemp.setCharEncoding(nextDocumentToEnvelope.getCharEncoding());	// set document encoding same as input document
							unbDocOS = unbDocTemp.getOutputStream();
							nextDocumentToEnvelopeIS = nextDocumentToEnvelope.getInputStream();
							// The writer uses the interchange encoding; the reader uses the input
							// document's encoding or the platform default when it has none.
							BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(unbDocOS,encoding));

							// Read with the input document's character encoding when it has one
							BufferedReader body;
							if (nextDocumentToEnvelope.getCharEncoding() != null ) {
								body = new BufferedReader(new InputStreamReader(nextDocumentToEnvelopeIS, nextDocumentToEnvelope.getCharEncoding()));
							} else {
								body = new BufferedReader(new InputStreamReader(nextDocumentToEnvelopeIS));
							}
							// The returned count becomes the body's segment count.
							int segmentCount = copyEncodedDocument(body, newBody, null, false, wfContext);
							try {newBody.flush();}
							finally {unbDocOS.close();}

						    if (unbDocTemp.getSize() > 0) {
								++validTransactions;

								String senderID = null;
								String receiverID = null;
								 // Set correct sender and receiver IDs depending on enveloping structure
								if (unhControlNumberName != null)
								{
									if (usingGroups)
									{
										senderID = ungEnvelopeSenderID;
										receiverID = ungEnvelopeReceiverID;
									}
									else
									{
										senderID = unbEnvelopeSenderID;
										receiverID = unbEnvelopeReceiverID;
									}
								}

								// Without an engine every document yields exactly one transaction,
								// numbered 1.
								info = new TransactionInfo (this.unhEnvelope, this.unhControlNumberName, senderID, receiverID, unbDocTemp, segmentCount + 2, nextDocumentToEnvelope, 0, 1);
						    }
						}

						// segmentCount does not include the open and close transaction segments, hence the + 2 above
						if (info != null) {
							// Must include group envelope size on first transaction
							currentTransSize = getUNHSizeBound(false) + getUNTSizeBound(info.getSegmentCount())
						                       + unbDocTemp.getSize() + autackPerTransSize;

							// The transaction's cost is the UNH bound plus the UNT bound for its
							// segment count, the body size and any per-transaction security. For
							// example, 80 + 30 + 1000 + 0 gives 1110, plus the group envelope on
							// the group's first transaction, say 120, giving 1230.
							if (isFirstTransaction)
								currentTransSize += currentGroupEnvelopeSize;


							// Determine whether to continue adding to this interchange or create new one
							// Two reasons exist for creating a new interchange
							//   1 - the maximum number of documents for an interchange has been reached
							//   2 - the size limit has been reached OR this current document may not be added to any interchange
							if (this.maxDocsPerInterchange > 0 && currentNumberOfDocuments >= this.maxDocsPerInterchange)
							{
								// With a cap of 2 and two documents already in the interchange, a
								// third forces a new interchange even when it would fit by size.
								okayToAddDoc = false;
							}

							// The transaction fits when the running size plus its cost stays
							// within the smaller of the interchange's limit and this document's
							// limit. For example, limit 5000, running 3900, cost 1230 gives 5130,
							// which does not fit.
							if (okayToAddDoc && (currentTransSize + currentInterchangeSize <= Math.min(currentInterchangeSizeLimit, nextInterchangeSizeLimit)))
							{
								groupInfo.addTransaction(info);
								currentNumberOfDocuments++;
								// A group joins the interchange together with its first
								// transaction, so a group whose first transaction fails never
								// appears in it.
								if (isFirstTransaction)
									// The group is added to the interchange with its first transaction
									currentInterchange.addGroup(groupInfo);
								currentInterchangeSize += currentTransSize;
								// The limit only gets tighter: an interchange obeys the smallest
								// limit among the documents it holds.
								currentInterchangeSizeLimit = Math.min(currentInterchangeSizeLimit, nextInterchangeSizeLimit);
							}
							else {
								// The current interchange is full; this transaction goes
								// into the next interchange, which is created below
								okayToAddDoc = true;

								// if the interchange structure is specified and exceeds the size limit - report this
								if (this.isInterchangeStructureSpecified)
								{
									// When correlations dictate the interchange structure,
									// splitting is not allowed, so an overflow stops the run with
									// "Size Limit Error".
									sizeLimitErrorEncountered = true;
									wfcStatusReport.append("\nInterchange structure defined by correlations exceeds size limit of ");
									wfcStatusReport.append(nextInterchangeSizeLimit);
									wfcStatusReport.append(" characters.\n\n");
									wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
									wfcStatusReport.setLength(0);
									throw new EDIException ("", "Size Limit Error");
								}

								// The transaction cannot fit even into an empty interchange. It is
								// counted as a translation and size error, and the open
								// interchange stays open for the next transaction.
								if ((currentTransSize + interchangeEnvelopeSize) > nextInterchangeSizeLimit)
								{
									//If the transaction alone exceeds the interchange size limit,
									//the transaction cannot be processed
									--validTransactions;
									translationErrorsEncountered = true;
									sizeLimitErrorEncountered = true;

									// When the engine is not used, the transaction number is unknown
									int transNum = 1;
									// The transaction number comes from the engine's count;
									// without an engine it is 1.
									if (engine != null) {transNum = docNumber;}

									wfcStatusReport.append("\nTransaction ");
									wfcStatusReport.append(transNum);
									wfcStatusReport.append(" in document ");
									wfcStatusReport.append(nextDocumentToEnvelope.getDocumentName());
									wfcStatusReport.append(" exceeds size limit of ");
									wfcStatusReport.append(nextInterchangeSizeLimit);
									wfcStatusReport.append(" characters.\n\n");
									wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
									wfcStatusReport.setLength(0);
									badDocName.setLength(0);
									// The body is kept under a name such as
									// "BAD_TRANS-2_GROUP-1_DOC-3" so it can be inspected.
									badDocName.append("BAD_TRANS-").append(transNum);
									badDocName.append("_GROUP-").append(groupCount);
									badDocName.append("_DOC-").append(docCount);
									unbDocTemp.setDocumentName(badDocName.toString());
						    		wfContext.putDocument(badDocName.toString(), unbDocTemp);
									// Skips adding it; with an engine the loop already knows
									// whether more transactions remain.
									continue;
								}

								//put the current interchange on the list of interchanges
								//ready for conversion to a document
								interchanges.add(currentInterchange);

								// Closes the full interchange: it is listed, written out (which
								// allocates its control numbers) and its tracking ID is removed so
								// the next interchange is not linked to it.
								SystemWorkFlowContext tempSwfc = new SystemWorkFlowContext(wfContext);

								// Create interchange that has just been assembled
								createOutboundInterchange(currentInterchange);

								// Remove interchange correlationID so next interchange is not related to current corr data
								tempSwfc.remove(BaseTrackingConstant.CORRELATION_TRACKID);

								//Add current transaction to the new interchange instead
								currentInterchangeSize = interchangeEnvelopeSize + currentTransSize;
								// The new interchange starts with its envelope and this
								// transaction. When the transaction was not the group's first, its
								// cost excluded the group envelope, so that cost is added because
								// it opens a new group here.
								if (!isFirstTransaction)
									currentInterchangeSize += currentGroupEnvelopeSize;

								// The new interchange again uses the run's first document as its
								// parent.
								currentInterchange = new InterchangeInfo(unbEnvelope, unbControlNumberName, unbEnvelopeSenderID, unbEnvelopeReceiverID, messageDocToEnvelope, 0, createNewInterchangeDocument());

								// Assign the same parent ID that will be set on each transaction
								checkParent(nextDocumentToEnvelope, wfContext, currentInterchange.getOutputDocument().getDocumentId());

								// The input group is split: this new GroupInfo holds this
								// transaction, and the rest of the group's transactions join it.
								groupInfo = new GroupInfo (ungEnvelope, ungControlNumberName, ungEnvelopeSenderID, ungEnvelopeReceiverID, nextDocumentToEnvelope, 0);
								currentInterchange.addGroup(groupInfo);
								// The new interchange starts with only this document's limit.
								currentInterchangeSizeLimit = nextInterchangeSizeLimit;
								groupInfo.addTransaction(info);
								// The count restarts at 1 because this transaction is already in
								// the new interchange.
								currentNumberOfDocuments = 1;
							}

							// Set correlations for the output interchange document
							setTranslationCorrelations(currentInterchange.getOutputDocument().getDocumentId());

							// The same engine is used for all transactions so correlations need to be reset
							if (engine != null) {
								// The engine is reused for every transaction, so correlations
								// gathered for this one are cleared before the next.
								harness.resetCorrelationsNameValuePairs();
							}
							// Any later transaction of this group no longer carries the group
							// envelope cost.
							isFirstTransaction = false;

						} // if info != null

					} // loop for the number of transactions in a single data stream.
					// The input stream stays open across all transactions of one document and is
					// closed once its data is exhausted.
					if (nextDocumentToEnvelopeIS != null) {
						nextDocumentToEnvelopeIS.close();
						nextDocumentToEnvelopeIS = null;
					}

				}
			}// for all docs in a group - while (docIterator.hasNext())
		}//for all groups - while (groupIterator.hasNext())

		//Create last interchange if it contains any groups
		if (currentInterchange.getGroupCount() > 0)
			createOutboundInterchange(currentInterchange);
		// The last interchange is always added to the list, even when it holds no groups and was
		// therefore not written.
		interchanges.add(currentInterchange);

		// False only when no transaction produced output, which envelope reports as an error.
		return validTransactions > 0;

	}

	/**
	 * Returns true if the document's correlations specify the enveloping interchange.
	 */
	private boolean isSpecifiedStructure(Document doc) throws EDIException {
		// Uses the flag-2 overload, so a document without correlations gives false instead of an
		// error.
		boolean bRet = false;
		Map correlations = getCorrelations(doc);

		bRet = correlations.containsKey("EnvelopingInterchangeID");
		return bRet;
	}

  /**
   * Runs once per class load and turns the "enveloping" properties into the static defaults.
   * Missing or unparseable numbers fall back to built-in values instead of failing class loading.
   */
  static
  {
    // initial values
    // document retry attempt properties
    long maxLifespan = 43200L;
    int maxRetries = 10;
    boolean continueOnNoCorrelation = false;

    try
    {
      // A missing property makes parseLong throw as well, so both absent and invalid values give
      // 43200.
      maxLifespan = Long.parseLong(props.getProperty("document.lifespan"));
    }
    catch (Throwable t) {
      maxLifespan = 43200L;
    }
    // Boolean.parseBoolean returns false for null and for anything other than "true" in any case.
    continueOnNoCorrelation = Boolean.parseBoolean(props.getProperty("enveloping.EDIFACT.continueIfNoCorrelations"));
    try {
      maxRetries = Integer.parseInt(props.getProperty("enveloping.EDIFACT.maxCorrelationLoop"));
    }
    catch (Throwable t) {
      maxRetries = 10;
    }
    lifespan = maxLifespan;
    maxCorrelationLoop = maxRetries;
    EnvelopeEDIFACTServiceImpl.continueIfNoCorrelations = continueOnNoCorrelation;

    int maxDocsPerInterchange = 0;
    long limitVal;      try
    {
      // An absent or invalid value gives 0, which disables the document cap.
      maxDocsPerInterchange = 
        Integer.parseInt(props.getProperty("enveloping.EDIFACT.MaxDocsPerInterchange"));
    }
    catch (Throwable t)
    {
      maxDocsPerInterchange = 0;
    }
    maxDocsPerInterchangeFromProperty = maxDocsPerInterchange;

    String globalLimitStr = props.getProperty("enveloping.EDIFACT.MaxInterchangeSize");

    // The global limit: absent, 0, negative or unparseable values all give Long.MAX_VALUE
    // (9223372036854775807), meaning no limit.
    if (globalLimitStr == null)
    {
      limitVal = 9223372036854775807L;
    }
    else
    {
      try
      {
        limitVal = Long.valueOf(globalLimitStr).longValue();
        if (limitVal <= 0L)
        {
          limitVal = 9223372036854775807L;
        }
      }
      catch (Exception e)
      {
        EDIBase.logEdiException(e);

        limitVal = 9223372036854775807L;
      }
    }

    GLOBAL_INTERCHANGE_SIZE_LIMIT = limitVal;

    // Matches per-message keys such as "enveloping.EDIFACT.ORDERS.MaxInterchangeSize" and captures
    // "ORDERS". The global key does not match, because a segment between "EDIFACT." and
    // ".MaxInterchangeSize" is required.
    Pattern sizeLimitPattern = Pattern.compile("enveloping\\.EDIFACT\\.([^\\.]*)\\.MaxInterchangeSize");

    Iterator i = props.keySet().iterator();
    Map tempMap = new HashMap();
    while (i.hasNext())
    {
      String key = (String)i.next();
      Matcher m = sizeLimitPattern.matcher(key);
      if ((m != null) && (m.matches()))
      {
        String transSet = m.group(1);
        String val = props.getProperty(key);
        try
        {
          long longVal = Long.valueOf(val).longValue();
          // Only positive limits are stored; 0, negative and unparseable values are logged or
          // skipped and leave that message type unlimited.
          if (longVal > 0L)
          {
            tempMap.put(transSet, Long.valueOf(longVal));
          }
        }
        catch (Exception e)
        {
          EDIBase.logEdiException(e);
        }
      }
    }
    // Read-only so the shared map cannot be changed by any instance.
    TRANS_SET_TO_SIZE_LIMIT_MAP = Collections.unmodifiableMap(tempMap);

    String useLocalInMemoryControlNumbersStr = 
      (String)props.get("useLocalInMemoryControlNumbers");
    // In a cluster, or when "useLocalInMemoryControlNumbers" is FALSE, local control numbers are
    // always read from the database.
    String clustering = Manager.getProperty("cluster");
    if (((clustering != null) && (clustering.equalsIgnoreCase("true"))) || (
      (useLocalInMemoryControlNumbersStr != null) && 
      (useLocalInMemoryControlNumbersStr.equalsIgnoreCase("FALSE"))))
    {
      useLocalInMemoryControlNumbers = false;
    }

    unpersistedStorageType = props.getProperty("unpersistedStorageType");
    // Any value other than "DB" in any case, including none, becomes "FS".
    if (!"DB".equalsIgnoreCase(unpersistedStorageType))
    {
      unpersistedStorageType = "FS";
    }
  }

  /**
   * Builds the key of one input document, for example getDocKey(2, 3) gives "DOC/GROUP-2_DOC-3".
   * The first argument is the group index.
   */
  private String getDocKey(int _interchangeNum, int _docNum)
  {
    StringBuffer key = new StringBuffer(20);
    key.append("DOC/").append("GROUP-").append(_interchangeNum).append(
      "_DOC-").append(_docNum);
    return key.toString();
  }

  /**
   * With "INHERIT" the limit comes from the most recently loaded UNH envelope; otherwise it comes
   * from the UNB setting.
   */
  private long getSizeLimit()
  {
    if ("INHERIT".equalsIgnoreCase(this.limitInterchangeSizeFlag))
    {
      return this.transSizeLimit;
    }
    return this.interchangeSizeLimit;
  }

  // securityType 3 sets up message level security, 2 group level security
  private EDIFACTSecurity initEDIFACTSecurity(int securityType)
  {
    // Builds a throwaway security object only to measure AUTACK sizes. The largest control number
    // fills every reference, so the sizes are upper bounds.
    EDIFACTSecurity edifactSecurity = new EDIFACTSecurity();
    edifactSecurity.set_originalCharSetEncoding0507("2");
    edifactSecurity.set_roleOfSecurityProvider0509("1");
    edifactSecurity.set_securityPartyQualifier0577("1");
    edifactSecurity.set_securityReferenceNumber0534("1");
    edifactSecurity.set_interchangeSenderID(this.unbEnvelopeSenderID);
    edifactSecurity.set_interchangeReceiverID(this.unbEnvelopeReceiverID);
    edifactSecurity.set_interchangeSenderCodeQualifier(this.interchangeSenderIDCodeQualifier);
    edifactSecurity.set_interchangeSenderInternalID(this.interchangeSenderInternalID);
    edifactSecurity.set_interchangeSenderInternalSubID(this.interchangeSenderInternalSubID);
    edifactSecurity.set_interchangeRecipientCodeQualifier(this.interchangeRecipientIDCodeQualifier);
    edifactSecurity.set_interchangeRecipientInternalID(this.interchangeRecipientInternalID);
    edifactSecurity.set_interchangeRecipientInternalSubID(this.interchangeRecipientInternalSubID);
    edifactSecurity.set_interchangeControlReference(MAX_EDIFACT_CONTROL_NUMBER_STRING);
    edifactSecurity.set_certificateAlgorithm(this.securityCertificateOutbound);
    // The configured algorithm name gets "withRSA" appended, as in every other security setup in
    // this file.
    edifactSecurity.set_signAlgorithm(this.securityAlgorithm + "withRSA");
    edifactSecurity.set_securityService0501(this.securityService);
    edifactSecurity.set_scopeOfSecurityApplication0541(this.scopeOfSecurityApplication);
    edifactSecurity.set_responseType0503(this.responseType);
    edifactSecurity.set_filterFunction0505(this.filterFunction);
    edifactSecurity.set_useOfAlgorithm0523(this.useOfAlgorithm);
    edifactSecurity.set_groupReferenceNumber(MAX_EDIFACT_CONTROL_NUMBER_STRING);
    edifactSecurity.set_messageReferenceNumber(MAX_EDIFACT_CONTROL_NUMBER_STRING);

    // Message-level AUTACK: the message identification comes from the current UNH values.
    if (securityType == 3)
    {
      edifactSecurity.set_messageType(this.messageType);
      edifactSecurity.set_messageVersionNumber(this.messageVersionNumber);
      edifactSecurity.set_messageReleaseNumber(this.messageReleaseNumber);
      edifactSecurity.set_messageControllingAgency(this.messageControllingAgency);
    }
    else if (securityType == 2)
    {
      // Group-level AUTACK: no message type. The UNG security settings replace the UNH ones only
      // when group security is on, and the application IDs come from UNG.
      edifactSecurity.set_messageType(null);
      if ("YES".equalsIgnoreCase(this.secureGroupOutbound))
      {
        edifactSecurity.set_certificateAlgorithm(this.securityCertificateOutboundUNG);
        edifactSecurity.set_signAlgorithm(this.securityAlgorithmUNG + "withRSA");
        edifactSecurity.set_securityService0501(this.securityServiceUNG);
        edifactSecurity.set_scopeOfSecurityApplication0541(this.scopeOfSecurityApplicationUNG);
        edifactSecurity.set_responseType0503(this.responseTypeUNG);
        edifactSecurity.set_filterFunction0505(this.filterFunctionUNG);
        edifactSecurity.set_useOfAlgorithm0523(this.useOfAlgorithmUNG);
      }
      edifactSecurity.set_applicationSenderID(this.ungEnvelopeSenderID);
      edifactSecurity.set_applicationReceiverID(this.ungEnvelopeReceiverID);
      edifactSecurity.set_applicationSenderCodeQualifier(this.groupSenderIDCodeQualifier);
      edifactSecurity.set_applicationRecipientCodeQualifier(this.groupRecipientIDCodeQualifier);
    }
    return edifactSecurity;
  }

  /**
   * Fixed AUTACK overhead per interchange: the security header and trailer bound, plus the UNH and
   * UNT of the AUTACK message, plus a UNG and UNE pair when groups are used.
   */
  private long getAUTACKOverheadSize(EDIFACTSecurity edifactSecurity)
    throws EDIException
  {
    try
    {
      long size = edifactSecurity.getNonRepudiationOfOrigHeaderTrailerSize(true, this.usingGroups, null, this, this.wfContext);

      size += getUNHSizeBound(true);
      // The UNT bound is computed with the length of the largest control number string as its
      // segment count.
      size += getUNTSizeBound(MAX_EDIFACT_CONTROL_NUMBER_STRING.length());

      if (this.usingGroups)
      {
        size += getUNGSizeBound(true);
        size += getUNESizeBound(true);
      }

      return size;
    }
    catch (EDIFACTSecurityException e)
    {
      EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception19", e);

      throw new EDIException(e);
    }
  }

  /**
   * Per-transaction AUTACK cost, added to every transaction's size.
   */
  private long getAUTACKPerTransSize(EDIFACTSecurity edifactSecurity)
    throws EDIException
  {
    try
    {
      return edifactSecurity.getNonRepudiationOfOrigUSXUSYSize(this.usingGroups, this);
    }
    catch (EDIFACTSecurityException e)
    {
      EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception19", e);

      throw new EDIException(e);
    }
  }

  /**
   * Size of one embedded security block: header segments plus trailer segments built over an empty
   * body, plus a fixed 256 added on top.
   */
  private long getEmbeddedAUTACKSize() throws EDIException
  {
    long size = 0L;
    try {
      EDIFACTSecurity edifactSecurity = new EDIFACTSecurity();
      edifactSecurity.set_originalCharSetEncoding0507("2");

      edifactSecurity.set_roleOfSecurityProvider0509("1");
      edifactSecurity.set_securityPartyQualifier0577("1");
      edifactSecurity.set_securityReferenceNumber0534("1");
      edifactSecurity.set_interchangeSenderID(this.unbEnvelopeSenderID);
      edifactSecurity.set_interchangeReceiverID(this.unbEnvelopeReceiverID);
      edifactSecurity.set_interchangeSenderCodeQualifier(this.interchangeSenderIDCodeQualifier);

      edifactSecurity.set_interchangeSenderInternalID(this.interchangeSenderInternalID);

      edifactSecurity.set_interchangeSenderInternalSubID(this.interchangeSenderInternalSubID);

      edifactSecurity.set_interchangeRecipientCodeQualifier(this.interchangeRecipientIDCodeQualifier);

      edifactSecurity.set_interchangeRecipientInternalID(this.interchangeRecipientInternalID);

      edifactSecurity.set_interchangeRecipientInternalSubID(this.interchangeRecipientInternalSubID);

      edifactSecurity.set_interchangeControlReference(MAX_EDIFACT_CONTROL_NUMBER_STRING);
      edifactSecurity.set_certificateAlgorithm(this.securityCertificateOutbound);
      edifactSecurity.set_signAlgorithm(this.securityAlgorithm + "withRSA");
      edifactSecurity.set_securityService0501(this.securityService);
      edifactSecurity.set_scopeOfSecurityApplication0541(this.scopeOfSecurityApplication);
      edifactSecurity.set_responseType0503(this.responseType);
      edifactSecurity.set_filterFunction0505(this.filterFunction);
      edifactSecurity.set_useOfAlgorithm0523(this.useOfAlgorithm);

      size += edifactSecurity.buildNonRepudiationHeaderSegments(this).length();
      size += edifactSecurity.buildNonRepudiationTrailerSegments(new byte[0], this).length();

      size += 256L;

      return size;
    }
    catch (EDIFACTSecurityException e) {
      EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception19", e);

      throw new EDIException(e);
    }
  }

  /**
   * Saves the name/value pairs gathered during translation as custom correlations of the
   * interchange document; a correlation failure is only logged, so enveloping goes on.
   */
  private void setTranslationCorrelations(String docID) throws SQLException
  {
    if (this.engine != null)
      try
      {
        NameValuePairs nvps = this.harness.getCorrelationsNameValuePairs();
        if ((nvps != null) && (nvps.size() > 0))
        {
          Correlation.saveNameValuePairs(nvps, "DOCUMENT", "CUSTOM", 
            docID, this.wfContext.getWorkFlowId(), 
            false);
        }
      }
      catch (CorrelationException e)
      {
        LogService.out.logException(
          "[EnvelopeEDIFACTServiceImpl] Correlation Table - Error processing correlations created during translation", 
          e);
      }
  }

  /**
   * New output document for one interchange, typed as EDIFACT and using the interchange encoding.
   */
  private Document createNewInterchangeDocument()
  {
    Document unbDoc = this.wfContext.newDocument();
    unbDoc.setContentType("Application");
    unbDoc.setContentSubType("EDIFACT");
    unbDoc.setCharEncoding(this.encoding);
    return unbDoc;
  }

  /**
   * Does nothing for CONTRL messages or when no map name is known, so the engine and properties of
   * the previous document remain. Otherwise it loads the map, rebuilds the properties and wires
   * the harness, contract identities, control number data and validation flags into the engine.
   */
  private void initTranslationEngine() throws WorkFlowException {
    if (!(this.messageType.equals("CONTRL")))
    {
      if (this.mapNameParm != null) {
        MapObject mapObj = getMapObj(this.mapNameParm);
        IMap map = (IMap)mapObj.getObject();

        // A map that cannot be loaded stops the run; for map type 6 on a node without that
        // transformer, the message explains why.
        if (map == null)
        {
          String error = "Cannot load translation object for map " + mapObj.getName();
          if ((mapObj.getType() == 6) && (!isWtxInstalled))
          {
            error = error + " because the map type is WebSphere Transformation Extender but this node does not have WebSphere Transformation Extender integrated.";
          }

          throw new WorkFlowException(error);
        }

        this.translatorProps = new Properties();

        setTranslatorProperties(this.translatorProps);
        setTestTranslatorProperties(this.translatorProps, this.wfContext);
        // Translator-side detection of binary input is always turned off here.
        this.translatorProps.setProperty("CheckForBinInInput", "false");

        // The engine is rebuilt only when there is none or the map type differs from the last one,
        // and a new harness is created with it; otherwise engine and harness carry over.
        if ((this.engine == null) || (this.lastMapType != mapObj.getType()))
        {
          try
          {
            this.lastMapType = mapObj.getType();
            this.engine = TranslationEngineFactory.getEngine(mapObj.getType());
          }
          catch (ClassNotFoundException e) {
            throw new WorkFlowException(e.toString());
          }
          catch (InstantiationException e) {
            throw new WorkFlowException(e.toString());
          }
          catch (IllegalAccessException e)
          {
            throw new WorkFlowException(e.toString());
          }

          this.harness = ExternalDataHarnessCreator.create(this.wfContext);
        }

        setHarnessDelimiters(this.translatorProps);
        // Correlations from the previous document are cleared before this document is translated.
        this.harness.resetCorrelationsNameValuePairs();
        try
        {
          // When a UNH contract is found, its production and consumption profile IDs become the
          // harness sender and receiver and are published as workflow content. A lookup failure is
          // only logged.
          ContractProxy unhContract = lookupUNHContract();
          if (unhContract != null)
          {
            this.harness.setReceiverId(unhContract.getConsumptionProfileEntityID());
            this.harness.setSenderId(unhContract.getProductionProfileEntityID());
            this.wfContext.setWFContent("ReceiverIdentityID", unhContract.getConsumptionProfileEntityID());

            this.wfContext.setWFContent("SenderIdentityID", unhContract.getProductionProfileEntityID());
          }

        }
        catch (ProfileFinderException e)
        {
          EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception3", e);
        }

        this.harness.setWFC(this.wfContext);

        //get control number Information
        String controlNumID = null;
         String controlNumName = null;
         // With a global UNB counter, the harness gets its generated name when names are
         // generated, otherwise its ID; both stay null for other counter types.
         if ((this.unbEnvelope != null) && (this.unbEnvelope.isGlobalControlNumber())) {
     if (this.unbEnvelope.getGenerateControlNumberName()) {
       controlNumName = this.unbControlNumberName;
     }
     else
     {
       controlNumID = this.unbEnvelope.getGlobalControlNumberId();
     }
   }

// Uses the same lock arguments that getControlNumber passes when it loads counters itself.
this.harness.setCurrentEnvelopeAndControlNumberInfo(this.unbEnvelope, controlNumID, controlNumName, "1", getClass().getName(), 300000L, 7200000L);
        this.harness.setDocID("0");
        // Correlations stay in the harness; setTranslationCorrelations saves them against the
        // interchange document after packing.
        this.harness.setDontPersistCorrelations(true);

        this.engine.setExternalDataHarness(this.harness);
        this.engine.setTranslationObject(map);
        this.schemaResolver.setWorkFlowContext(this.wfContext);

        this.engine.setEntityResolver(this.schemaResolver);

        // Namespace-to-schema mappings from the schema cache are passed to the engine when
        // present.
        Object mappings = CacheManager.get("SchemaCache", "http://www.obbenor.com/integrator/schemaList");

       if (mappings != null)
       {
         this.engine.setProperty("SIEngineProperty.NamespaceSchemaMappings", mappings.toString());
       }

        this.engine.setProperties(this.translatorProps);
        // With ExhaustInput false, buildInterchangeInfos calls translate repeatedly until
        // isDataExhausted, creating one transaction document per call.
        this.engine.setProperty("StandardProperty.ExhaustInput", Boolean.toString(false));

        this.engine.setProperty("SIEngineProperty.SaveTraverserStateOnMissingBlock", Boolean.toString(false));

        this.engine.setProperty("SIEngineProperty.ValidateInput", Boolean.toString(this.validateInput));
        this.engine.setProperty("SIEngineProperty.ValidateOutput", Boolean.toString(this.validateOutput));
      }
    }
  }

  /**
   * -1 matches no map type, so the first map always creates an engine.
   */
  private int lastMapType = -1;
	
	
	/**
	 * Counts how many values each control number counter must supply for one interchange. Equal
	 * ControlNumberInfo keys share one entry whose usage count adds up, and components with an
	 * override take their value directly and are left out of the counts. For example, three
	 * transactions on one local UNH envelope give one entry with usage 3.
	 */
	private Map getControlNumberInfoMap(InterchangeInfo interchange) throws EDIException {
		int interchangeOverrideFlag = getCorrelationOverrideFlag(interchange.getEnvelope());
		// Key and value are equal.
		Map<ControlNumberInfo, ControlNumberInfo> cnMap =
			new HashMap<ControlNumberInfo, ControlNumberInfo>();
		ControlNumberInfo cnInfo = null;
        
        String override;
        // In UNB.
        cnInfo = getControlNumberInfo(interchange, false);
        // "Out_InterchangeControlNumber" is tried first, then "Out_InterchangeControlReference".
        override = 
            getOverrideValue(null, getCorrelations(interchange.getParentDocument(), interchangeOverrideFlag), 
                    "Out_InterchangeControlNumber", interchangeOverrideFlag, 
                    false, null);
        if (override == null){ 
            override = getOverrideValue(null, getCorrelations(interchange.getParentDocument(), interchangeOverrideFlag),
                    "Out_InterchangeControlReference", interchangeOverrideFlag, 
                    false, null);  
        }
       
        if (override == null)
        {
        	// The interchange needs its own number plus any extra uses the InterchangeInfo
        	// reports.
        	incrementUsage(cnInfo, cnMap, 1 + interchange.getAdditionalControlNumUsage());
        } else
        	setCNFromOverride(interchange, override);


		Iterator groupIterator = interchange.getGroupIterator();
		// Only the first group's lookup passes true to getControlNumberInfo.
		boolean firstGroup = true;
		while (groupIterator.hasNext()) {
			GroupInfo gi = (GroupInfo) groupIterator.next();
			int groupOverrideFlag = getCorrelationOverrideFlag(gi.getEnvelope());
			cnInfo = getControlNumberInfo(gi, firstGroup);
			if (firstGroup) {
				firstGroup = false;
			}
			// Null when the group has no envelope, that is when no UNG is written.
			if (cnInfo != null) {
				override = 
                    getOverrideValue(null, getCorrelations(gi.getParentDocument(), interchangeOverrideFlag), 
                        "Out_GroupControlNumber", groupOverrideFlag, false, null);
				if (override == null){
					incrementUsage(cnInfo, cnMap, 1 + gi.getAdditionalControlNumUsage());
				}else
				{
					setCNFromOverride(gi,override);
				}
			}

			Iterator transIterator = gi.getTransactionIterator();
			while (transIterator.hasNext()) {
				TransactionInfo ti = (TransactionInfo) transIterator.next();

				int transOverrideFlag = getCorrelationOverrideFlag(ti.getEnvelope());
				cnInfo = getControlNumberInfo(ti, false);
                override = getOverrideValue(null, getCorrelations(ti.getParentDocument(), interchangeOverrideFlag)
                    , "Out_TransactionControlNumber", transOverrideFlag, false, null);
				if (override == null){
					incrementUsage(cnInfo, cnMap, 1 + ti.getAdditionalControlNumUsage());
				}else
				{
					setCNFromOverride(ti,override);
				}
			}
		}
		return cnMap;
	}
	
	/**
	 * Applies an override value. A comma-separated list is indexed by the component's 1-based
	 * document index, and an index past the end takes the last entry. For example, with
	 * "100,101,102" index 2 gets "101" and index 5 gets "102".
	 */
	private void setCNFromOverride(InterchangeComponentInfo info, String override)
	{
		if (override.indexOf(',') >= 0)
		{
			String[] overrides = override.split(",");
			if (info.getDocumentIndex() <= overrides.length)
				info.setControlNumberValue(overrides[info.getDocumentIndex()-1]);
			else
				info.setControlNumberValue(overrides[overrides.length - 1]);
		}
		else
			info.setControlNumberValue(override);
	}
	
	
	/**
	 * The map acts as a set of canonical instances: the first equal ControlNumberInfo stored is
	 * the one whose usage count is increased. A null info (no envelope) is ignored.
	 */
	private void incrementUsage(ControlNumberInfo cnInfo, Map<ControlNumberInfo, ControlNumberInfo> cnMap, int n) {
		if (cnInfo != null) {
			ControlNumberInfo existingInfo = cnMap.get(cnInfo);
			if (existingInfo == null) {
				existingInfo = cnInfo;
				cnMap.put(cnInfo, cnInfo);
			}
			existingInfo.incrementUsageCount(n);
		}
	}
	
	/**
	 * Maps the envelope's control number type to a counter key: 2 gives a generated global counter
	 * keyed by name, sender and receiver; 1 a global counter by ID; 0 a local counter, or a reset
	 * counter when "global_control_no" is "RESET". Other types and a missing envelope give null.
	 */
	private ControlNumberInfo getControlNumberInfo(InterchangeComponentInfo info, boolean isFirstUNG) {
		ControlNumberInfo returnInfo = null;
		SIEnvelope envelope = info.getEnvelope();
		if (envelope != null) {
	        if (envelope.getControlNumberType() == 2)
	        {
	            returnInfo = ControlNumberInfo.getGeneratedGlobalInstance(info.getControlNumberName(), info.getSenderID(), info.getReceiverID(), isFirstUNG);
	        }
	        else if (envelope.getControlNumberType() == 1)	{
				returnInfo = ControlNumberInfo.getGlobalInstance(envelope.getGlobalControlNumberId(), isFirstUNG);
			}
			else if (envelope.getControlNumberType() == 0) {
				boolean resetFlag = envelope.getParm("global_control_no", "NO").equals("RESET");
				if (resetFlag) {
					returnInfo = ControlNumberInfo.getResetInstance(envelope, isFirstUNG);
				} else {
					returnInfo = ControlNumberInfo.getLocalInstance(envelope, isFirstUNG);
				}
			}
		}
		return returnInfo;
	}
		
	
	
	/**
	 * Reserves the needed values in the database. After an optional sequencing wait it opens one
	 * read-committed connection without autocommit; for each counter it records the current value
	 * as the start, increments by the usage count, saves and commits. Non-interchange counters are
	 * unlocked right away, and the interchange counter stays locked until the finally block.
	 */
	private void allocateControlNumbers(InterchangeInfo interchange, Map cnMap)
		throws WorkFlowException, SQLException, SequencingException, EDIException {
		Connection conn = null;
		SIControlNumber interchangeCN = null;
		FromSequenceInfo fromSequenceInfo = null;
		ToSequenceInfo toSequenceInfo = new ToSequenceInfo(wfContext);

		// Initialize sequencing if it has been indicated as true.
		if (toSequenceInfo.isSequenced()) {
			// A sequenced workflow waits its turn first; an error or a still-waiting result aborts
			// with a SequencingException, which envelope passes to the sequence info.
			fromSequenceInfo = SequencedLockManager.waitSequence(toSequenceInfo);
			// If an error is indicated by the FromSequence object, throw an
			// exception.
			if (fromSequenceInfo.isError() || fromSequenceInfo.isWaiting()) {
				throw new SequencingException(fromSequenceInfo);
			}
		}
		
		try {

			conn = ConnectionService.getInstance().getConnection(DB_POOL);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			conn.setAutoCommit(false);
			ControlNumberInfo interchangeCNInfo = getControlNumberInfo(interchange, false);
			
			// When the harness already holds the interchange counter lock, that counter is reused
			// instead of locking it a second time.
			if (harness != null && harness.isControlNumberLocked())
				interchangeCN = (SIControlNumber)harness.getControlNumber();
			else
			{
				// Load up the interchange control number to make sure it stays locked throughout, to prevent another interchange from using duplicate values. 
				interchangeCN = getControlNumber(interchangeCNInfo, conn);
			}
			
			Iterator i = cnMap.keySet().iterator();
			while (i.hasNext()) {
				ControlNumberInfo cnInfo = (ControlNumberInfo) i.next();
				SIControlNumber cn = null;
				// The interchange counter is loaded once above and reused for its map entry.
				if (!cnInfo.equals(interchangeCNInfo))
					cn = getControlNumber(cnInfo, conn);
				else
					cn = interchangeCN;
				// With groups, sequencing activity 1 and a counter flagged for sequencing, the
				// sequence is recorded here.
				if ((usingGroups)
					&& (cnInfo.getSequencingFlag() == true)
					&& (toSequenceInfo.isSequenced())
					&& (toSequenceInfo.getActivity() == 1)) {
					fromSequenceInfo = SequencedLockManager.setSequence(toSequenceInfo);
				}

				if (cn != null) {
					// The value before incrementing is the first one handed out. For example,
					// current 41 with usage 3 gives 41, 42 and 43 in assignControlNumbers, and the
					// stored counter moves past them.
					String currentValue = cn.getValue();
					cnInfo.setCurrentValue(currentValue);
					cn.increment(currentValue, cnInfo.getUsageCount(), 999999999999999L, "1");
					// Local control numbers are saved through their envelope.
					if (cnInfo.getControlNumberType() == 0) {
						cnInfo.getEnvelope().saveControlNumber(conn);
					} else {
						cn.save(conn);
					}
					// Committed per counter, so counters already saved stay saved if a later one
					// fails.
					conn.commit();

					if (!cnInfo.equals(interchangeCNInfo)) {
						if (cnInfo.getEnvelope() != null) { // unlock local
															// control number.
							cnInfo.getEnvelope().unlock();
						}
						cn.unlock();
					}
				} else if (cnInfo.getControlNumberType() != 3) // Not no
																// control
																// number.
				{
					throw new WorkFlowException("Unable to load control number");
				}

			} // Done with incrementing control numbers.

			// Finished with processing CN increments.
			if (toSequenceInfo.isSequenced()) {
				// Update sequencing information if it has been indicated as
				// enabled.
				if (toSequenceInfo.getActivity() == 4) {
					toSequenceInfo.setType("RECEIVED_CONTROL_NUMBER");
					fromSequenceInfo = SequencedLockManager.updateSequence(toSequenceInfo);
				} else if (toSequenceInfo.getActivity() == 5) {
					fromSequenceInfo = SequencedLockManager.notifySequence(toSequenceInfo);
				}
				if (fromSequenceInfo.isError()) {
					throw new SequencingException(fromSequenceInfo);
				}
				fromSequenceInfo.process(wfContext);
			}

		} catch (SQLException e) {
			// A database failure rolls back the uncommitted counter and is rethrown; a rollback
			// failure is ignored.
			try {
				conn.rollback();
			} catch (SQLException e2) {
				e2 = null;
			}
			throw e;
		}
		finally {
			// Always releases the interchange envelope and counter and sets
			// isInterchangeCNUnlocked, so envelope's finally does not repeat it. Autocommit is
			// restored before the connection returns to the pool.
			if (interchange.getEnvelope() != null) { // unlock local control
														// number.
				interchange.getEnvelope().unlock();
			}
			if (interchangeCN != null)
			{
				interchangeCN.unlock();
			}
			isInterchangeCNUnlocked = true;
			if (conn != null) {
				try {
					conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
					conn.setAutoCommit(true);
				} catch (SQLException e) {
					e = null;
				}
				ConnectionService.getInstance().freeConnection(DB_POOL, conn);
			}
		}
	}	
	
	/**
	 * Loads and locks the counter object for one key. Local counters come from the database, or
	 * from the envelope's in-memory copy under a local lock, with a database load when the lock
	 * fails or no value is set. Global counters load by ID, generated ones are created by name
	 * when absent, and type 3 just sets the current value "1" and returns null.
	 */
	private SIControlNumber getControlNumber(ControlNumberInfo cnInfo, Connection conn) 
	throws SQLException, EDIException {
		SIControlNumber cn = null;
		if (cnInfo != null) {
			switch (cnInfo.getControlNumberType()) {
				case 0 :
					SIEnvelope env = cnInfo.getEnvelope(); 
					if (!useLocalInMemoryControlNumbers)
						cn = (SIControlNumber) env.loadControlNumber(this.getClass().getName(), 300000L, 7200000L, conn);
					else
					{
						boolean lock = env.localLock(this.getClass().getName(), 300000L, 7200000L);
						cn = (SIControlNumber) env.getControlNumber();
						// A failed local lock or a missing value releases the lock and falls back
						// to a database load.
						if (!lock || cn == null || !cn.isValueSet())
						{
							env.unlock();
							if (LogService.out.debug)
								EDIBase.logEdiDebug("EDI", "EDI_EDIFACTENVELOPING", 
										"DEB_EnvelopeEDIFACTServiceImpl_EDI.EDI_EDIFACTENVELOPING.DEB_EnvelopeEDIFACTServiceImpl_UnhControlNumber", new Object[]{unhEnvelope + ""});
							
							cn = (SIControlNumber) env.loadControlNumber(this.getClass().getName(), 300000L, 7200000L, conn);
						}
					}
					break;
				case 1 :
					cn = new SIControlNumber(cnInfo.getControlNumberID(), conn, true, this.getClass().getName(), 300000L, 7200000L, null);
					break;
				case 2 :
					String cnID = 
						SIControlNumber.createIfNotPresent(cnInfo.getControlNumberName(), cnInfo.getSenderID(), cnInfo.getReceiverID(), "1");
					cn = new SIControlNumber(cnID, conn, true, this.getClass().getName(), 300000L, 7200000L, null);
					break;

				case 3 :
					cnInfo.setCurrentValue("1");
					break;
			}
		}
		return cn;
	}
	
	/**
	 * Hands out values in a fixed order within each group: first its transactions, then the group,
	 * and after all groups the interchange. The order matters when several components share one
	 * counter.
	 */
	private void assignControlNumbers(Map cnMap, InterchangeInfo interchange)
		throws EDIException {
		Iterator groupIterator = interchange.getGroupIterator();
		while (groupIterator.hasNext()) {
			GroupInfo gi = (GroupInfo) groupIterator.next();
			Iterator transIterator = gi.getTransactionIterator();
			while (transIterator.hasNext()) {
				TransactionInfo ti = (TransactionInfo) transIterator.next();
				handleControlNumber(cnMap, ti);
			}
			if (gi.getEnvelope() != null)
				handleControlNumber(cnMap, gi);
		}
        handleControlNumber(cnMap, interchange);
	}
	
	
	/**
	 * Components whose value was set from an override are skipped. Otherwise the component takes
	 * the entry's current value and the entry advances in memory, so the next component sharing
	 * the counter gets the next value.
	 */
	private void handleControlNumber(Map cnMap, InterchangeComponentInfo info)
		throws EDIException {
		
		// Only components without an override value take one from the map.
		if (info.getControlNumberValue() == null) {
			ControlNumberInfo cni = getControlNumberInfo(info, false);

			if (cni != null) {
				cni = (ControlNumberInfo) cnMap.get(cni);
				info.setControlNumberValue(cni.getCurrentValue());
				cni.incrementControlNumber(999999999999999L, "1");

			}
		}
	}
	
	
	/**
	 * This method will return true if the group uses multiple transactions and the envelopes differ for any of its transactions.
	 * 
	 * @param groupInfo
	 * @return boolean
	 */
	private boolean usesMultipleTransEnvelopes(GroupInfo groupInfo) {
		// True as soon as two transactions in the group have envelopes that are not equal.
		// createOutboundInterchange then writes each transaction into a separate document.
		boolean usesMultipleEnvelopes = false;
		SIEnvelope previousTransEnvelope = null;
		for (Iterator i = groupInfo.getTransactionIterator();
			 i.hasNext() && !usesMultipleEnvelopes; ) {
			TransactionInfo ti = (TransactionInfo) i.next();
			if (previousTransEnvelope == null) {
				previousTransEnvelope = ti.getEnvelope();
			} else if (!previousTransEnvelope.equals(ti.getEnvelope())) {
				usesMultipleEnvelopes = true;
			}
		}
		return usesMultipleEnvelopes;
	}	

    /**
     * Writes the outbound interchange with its groups and transactions,
     * adding the configured EDIFACT security (embedded or AUTACK).
     */
    private void createOutboundInterchange(InterchangeInfo interchange)
        throws EDIException, SQLException, IOException, WorkFlowException, SequencingException
    {

        // Writes one interchange into its output document and the side documents chosen below,
        // then records correlations and tracks it.
        Document unbDoc = interchange.getOutputDocument();

        // The timestamp for correlations uses the envelope's time zone when set, at minute
        // precision.
        GregorianCalendar tempDate = new GregorianCalendar();

        if (timeZone != null)
        {
            tempDate.setTimeZone(TimeZone.getTimeZone(timeZone));
        }

        tempDate.setTime(new Date());
        tempDate.set(Calendar.SECOND, 0);
        String outboundDate = Correlation.dateToString(tempDate.getTime());
        // assign control numbers
        Map cnMap = getControlNumberInfoMap(interchange);
        // Order matters: usages are counted first, the database values are reserved next, and only
        // then are the values assigned to the components.
        allocateControlNumbers(interchange, cnMap);
        assignControlNumbers(cnMap, interchange);

        // Counts the real transactions; it grows by one when an AUTACK message is appended, which
        // then appears in the UNZ count.
        int transactionCount = interchange.getTransactionCount();
        OutputStream unbDocOS = null;
        OutputStream groupDocOS = null;
        OutputStream transDocOS = null;

        try
        {
            // The same stream gets both writer-built segments and raw body bytes, so the writer is
            // flushed before every raw write to keep segments and bodies in order.
            unbDocOS = unbDoc.getOutputStream();
            BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(unbDocOS, encoding));

            unbSavedControlNumber = interchange.getControlNumberValue();

            if (usingInterchange)
            {
                buildUNB(newBody, unbSavedControlNumber);
            }

            boolean secureData = false;

            EDIFACTSecurity edifactSecurity = null;
            String nonRepudiationBlock = null;

            // One security object serves all groups of the interchange; its settings are
            // overwritten per group below.
            edifactSecurity = new EDIFACTSecurity();

            // (0507) original character set encoding
            edifactSecurity.set_originalCharSetEncoding0507("2");
            // (0509) role of security provider
            edifactSecurity.set_roleOfSecurityProvider0509("1");
            // (0577) security party qualifier
            edifactSecurity.set_securityPartyQualifier0577("1");
            // (0534) setting initial value, to be changed for future occurrences
            edifactSecurity.set_securityReferenceNumber0534("1");

            // UNB sender and recipient
            edifactSecurity.set_interchangeSenderID(unbEnvelopeSenderID);
            edifactSecurity.set_interchangeReceiverID(unbEnvelopeReceiverID);

            // UNB sender and recipient qualifiers and internal IDs
            edifactSecurity.set_interchangeSenderCodeQualifier(interchangeSenderIDCodeQualifier);

            edifactSecurity.set_interchangeSenderInternalID(interchangeSenderInternalID);
            edifactSecurity.set_interchangeSenderInternalSubID(interchangeSenderInternalSubID);
            edifactSecurity.set_interchangeRecipientCodeQualifier(interchangeRecipientIDCodeQualifier);

            edifactSecurity.set_interchangeRecipientInternalID(interchangeRecipientInternalID);
            edifactSecurity.set_interchangeRecipientInternalSubID(interchangeRecipientInternalSubID);

            // UNB interchange control reference
            edifactSecurity.set_interchangeControlReference(interchange.getControlNumberValue());

            long tempNextSegmentCount=0;
            Document docToSecure = null;
            OutputStream docToSecureBodyOS=null;
            BufferedWriter docToSecureBody=null;
            boolean secureGroup=false;

            boolean useEmbeddedAutack=false;

            Iterator groupIterator = interchange.getGroupIterator();

            Document groupDoc=null;
            Document transDoc=null;
            int groupCount = 0;
            boolean persistGroupDocs = false;

            // Separate group documents are written when groups are used and either group security
            // is on or there is more than one group.
            if (usingGroups &&
                ("YES".equalsIgnoreCase(secureGroupOutbound) || interchange.getGroupCount() > 1)) {
                persistGroupDocs = true;
            }

            GroupInfo groupInfo = null;

            while (groupIterator.hasNext()) {
                groupCount++;
                BufferedWriter groupWriter = null;

                // Each group document is named and stored as "GROUP-n", and it receives a copy of
                // every segment and body of that group.
                if (persistGroupDocs) {
                    groupDoc = wfContext.newDocument();
                    String docKey = "GROUP-" + groupCount;
                    groupDoc.setDocumentName(docKey);
                    wfContext.putDocument(docKey, groupDoc);
                    groupDocOS = groupDoc.getOutputStream();
                    groupWriter = new BufferedWriter(new OutputStreamWriter(groupDocOS, encoding));
                }
                secureData = false;
                groupInfo = (GroupInfo)groupIterator.next();
                TransactionInfo firstTrans = groupInfo.getFirstTransaction();
                Document previousTransParentDoc = null;

                // The first transaction's parent is loaded again because the shared fields may
                // still hold the settings of a later document from the packing step.
                if (firstTrans != null) {
                    previousTransParentDoc = firstTrans.getParentDocument();
                    loadUNHEnvelope(previousTransParentDoc);
                    if ("YES".equalsIgnoreCase(secureTransactionOutbound)) {
                        secureData = true;
                        edifactSecurity.set_certificateAlgorithm(this.securityCertificateOutbound);
                        edifactSecurity.set_signAlgorithm(this.securityAlgorithm + "withRSA");

                        edifactSecurity.set_securityService0501(this.securityService);
                        edifactSecurity.set_scopeOfSecurityApplication0541(this.scopeOfSecurityApplication);
                        edifactSecurity.set_responseType0503(this.responseType);
                        edifactSecurity.set_filterFunction0505(this.filterFunction);
                        edifactSecurity.set_useOfAlgorithm0523(this.useOfAlgorithm);
                        // Scope "3" means a separate AUTACK; any other scope embeds security in
                        // each message. With groups, the message type is left empty because the
                        // AUTACK covers the group.
                        if ("3".equalsIgnoreCase(scopeOfSecurityApplication)) {
                            useEmbeddedAutack=false;
                            if (usingGroups) {
                                edifactSecurity.set_messageType(null);
                            } else {
                                edifactSecurity.set_messageType(messageType);
                                edifactSecurity.set_messageVersionNumber(messageVersionNumber);
                                edifactSecurity.set_messageReleaseNumber(messageReleaseNumber);
                                edifactSecurity.set_messageControllingAgency(messageControllingAgency);
                            }
                        } else {
                            useEmbeddedAutack=true;
                        }
                    }
                }
                // UNG settings are loaded again from the group's parent document before UNG is
                // written.
                loadUNGEnvelope(groupInfo.getParentDocument());
                boolean persistTransDocs = usesMultipleTransEnvelopes(groupInfo);
                edifactSecurity.set_groupReferenceNumber(groupInfo.getControlNumberValue());
                // Group security overrides the message settings and always uses a separate AUTACK.
                secureGroup = "YES".equalsIgnoreCase(secureGroupOutbound);
                if (secureGroup) {
                    secureData = true;
                    useEmbeddedAutack=false;
                    edifactSecurity.set_certificateAlgorithm(securityCertificateOutboundUNG);
                    edifactSecurity.set_signAlgorithm(securityAlgorithmUNG + "withRSA");
                    edifactSecurity.set_securityService0501(securityServiceUNG);
                    edifactSecurity.set_scopeOfSecurityApplication0541(scopeOfSecurityApplicationUNG);
                    edifactSecurity.set_responseType0503(responseTypeUNG);
                    edifactSecurity.set_filterFunction0505(filterFunctionUNG);
                    edifactSecurity.set_useOfAlgorithm0523(useOfAlgorithmUNG);
                }
                if (secureData && usingGroups) {
                    edifactSecurity.set_applicationSenderID(ungEnvelopeSenderID);
                    edifactSecurity.set_applicationReceiverID(ungEnvelopeReceiverID);
                    edifactSecurity.set_applicationSenderCodeQualifier(groupSenderIDCodeQualifier);
                    edifactSecurity.set_applicationRecipientCodeQualifier(groupRecipientIDCodeQualifier);
                }
                // The UNG goes to the interchange and, when present, the group document.
                if (usingGroups) {
                    buildUNG(newBody, groupWriter, groupInfo.getControlNumberValue(), false);
                }
                Iterator transIterator = groupInfo.getTransactionIterator();
                int transCount = 0;
                TransactionInfo firstTransInfo = null;
                TransactionInfo transInfo = null;

                while (transIterator.hasNext()) {
                    transDocOS = null;
                    transCount++;
                    transInfo = (TransactionInfo)transIterator.next();
                    if (firstTransInfo == null) {
                        firstTransInfo = transInfo;
                    }
                    BufferedWriter transWriter = null;

                    // Transaction documents are named "GROUP-n_TRANS-m" and stored in the context.
                    if (persistTransDocs) {
                        transDoc = wfContext.newDocument();
                        String transDocKey = "GROUP-" + groupCount + "_TRANS-" + transCount;

                        if (persistGroupDocs) {
                            groupDoc.setDocumentName(transDocKey);
                        }
                        wfContext.putDocument(transDocKey, transDoc);
                        transDocOS = transDoc.getOutputStream();
                        transWriter = new BufferedWriter(new OutputStreamWriter(transDocOS, encoding));
                    }
                    Document currentTransParentDoc = transInfo.getParentDocument();

                    // The UNH settings are reloaded only when the parent document changes, and
                    // that first transaction's control number is recorded for
                    // updateMessageDocState.
                    if (currentTransParentDoc != previousTransParentDoc) {
                        loadUNHEnvelope(currentTransParentDoc);
                        docToControlNumberMap.put(currentTransParentDoc, transInfo.getControlNumberValue());
                    }
                    previousTransParentDoc = currentTransParentDoc;
                    buildUNH(newBody, groupWriter, transWriter, transInfo.getControlNumberValue(), false);
                    // Flushed so the UNH text precedes the raw body bytes written next.
                    newBody.flush();
                    if (groupWriter != null) {
                        groupWriter.flush();
                    }
                    if (transWriter != null) {
                        transWriter.flush();
                    }
                    Document transactionDoc = transInfo.getTransactionDocument();

                    tempNextSegmentCount = transInfo.getSegmentCount();
                    // getBody can throw SQLException; the catch block below then streams the body
                    // in chunks instead.
                    try {
                        if (secureData) {
                            nonRepudiationBlock = null;
                            try {
                                edifactSecurity.set_messageReferenceNumber(
                                    transInfo.getControlNumberValue());

                                // Embedded security: the security block is written ahead of the
                                // body, with the transaction's position as its reference number,
                                // and the UNT count later includes three more segments.
                                if (useEmbeddedAutack) {
                                    edifactSecurity.set_securityReferenceNumber0534(Integer.toString(transCount));
                                    nonRepudiationBlock = edifactSecurity.buildNonRepudiationOfOrigin(
                                        transactionDoc.getBody(), securityCertificateOutbound,
                                        this.securityAlgorithm + "withRSA", this);
                                    unbDocOS.write(nonRepudiationBlock.getBytes());
                                    if (groupDocOS != null) {
                                        groupDocOS.write(nonRepudiationBlock.getBytes());
                                    }
                                    if (transDocOS != null) {
                                        transDocOS.write(nonRepudiationBlock.getBytes());
                                    }
                                } else {
                                    // Separate AUTACK with groups: the first transaction starts a
                                    // shadow copy of the group with the UNG text.
                                    if (secureData && usingGroups && transCount == 1) {
                                        docToSecure = new Document();
                                        docToSecureBodyOS = docToSecure.getOutputStream();
                                        docToSecureBody = new BufferedWriter(new OutputStreamWriter(docToSecureBodyOS, encoding));
                                        docToSecureBody.write(buildUNGImpl(groupInfo.getControlNumberValue(), false));
                                        docToSecureBody.flush();
                                    } else if (secureData && !usingGroups) {
                                        // Without groups each transaction gets its own shadow
                                        // document.
                                        docToSecure = new Document();
                                        docToSecureBodyOS = docToSecure.getOutputStream();
                                        docToSecureBody = new BufferedWriter(new OutputStreamWriter(docToSecureBodyOS, encoding));
                                    }
                                    // The shadow copy receives the same UNH, body and UNT as the
                                    // real output, and the security code works from that copy.
                                    docToSecureBody.write(buildUNHImpl(transInfo.getControlNumberValue(), false));
                                    docToSecureBody.flush();
                                    unbDocOS.write(transactionDoc.getBody());
                                    if (groupDocOS != null) {
                                        groupDocOS.write(transactionDoc.getBody());
                                    }
                                    if (transDocOS != null) {
                                        transDocOS.write(transactionDoc.getBody());
                                    }
                                    docToSecureBodyOS.write(transactionDoc.getBody());
                                    docToSecureBody.write(
                                        buildUNTImpl(
                                            transInfo.getControlNumberValue(),
                                            tempNextSegmentCount));
                                    docToSecureBody.flush();
                                    // Without groups each message's copy is processed right away,
                                    // flagged as last when it is the final transaction of the
                                    // interchange, and then deleted.
                                    if (secureData && !usingGroups) {
                                        docToSecureBodyOS.close();
                                        edifactSecurity.buildNonRepudiationOfOrigForMessage(
                                            transCount == interchange.getTransactionCount(),
                                            usingGroups, docToSecure, this, wfContext);
                                        docToSecure.deleteUnpersisted();
                                    } else if (secureData && usingGroups && transCount == groupInfo.getTransactionCount()) {
                                        // With groups the copy is finished with a UNE after the
                                        // group's last transaction and processed, flagged as last
                                        // for the final group.
                                        docToSecureBody.write(buildUNEImpl(groupInfo.getControlNumberValue(), groupInfo.getTransactionCount(), false));
                                        docToSecureBody.flush();
                                        docToSecureBodyOS.close();
                                        edifactSecurity.buildNonRepudiationOfOrigForMessage(
                                            groupCount == interchange.getGroupCount(),
                                            usingGroups, docToSecure, this, wfContext);
                                    }
                                }
                            } catch (EDIFACTSecurityException exc) {
                                EDIBase.logEdiException(
                                    "EDI",
                                    "EDI_EDIFACTENVELOPING",
                                    "ERR_EnvelopeEDIFACTServiceImpl_exception19",
                                    exc);
                                throw new EDIException(exc);
                            }
                        } else {
                            unbDocOS.write(transactionDoc.getBody());
                            if (groupDocOS != null) {
                                groupDocOS.write(transactionDoc.getBody());
                            }
                            if (transDocOS != null) {
                                transDocOS.write(transactionDoc.getBody());
                            }
                        }
                    } catch (SQLException sqle) {
                        // Streaming fallback: the security handling runs first, then the body is
                        // copied in 1024-byte chunks to every open output and to the shadow copy.
                        InputStream currentTransactionIS = transactionDoc.getInputStream();

                        if (secureData) {
                            try {
                                if (useEmbeddedAutack) {
                                    edifactSecurity.buildNonRepudiationOfOrigin(
                                        currentTransactionIS, unbDocOS,
                                        securityCertificateOutbound,
                                        securityAlgorithm + "withRSA", this,
                                        wfContext);
                                } else {
                                    docToSecureBody.write(buildUNTImpl(transInfo.getControlNumberValue(), tempNextSegmentCount));
                                    docToSecureBody.flush();
                                }
                            } catch (EDIFACTSecurityException exc) {
                                EDIBase.logEdiException(
                                    "EDI",
                                    "EDI_EDIFACTENVELOPING",
                                    "ERR_EnvelopeEDIFACTServiceImpl_exception20",
                                    exc);
                                throw new EDIException(exc);
                            }
                        }
                        byte[] transactionByteChunk = new byte[1024];
                        int bytesRead;
                        bytesRead = currentTransactionIS.read(transactionByteChunk);
                        while (bytesRead > 0) {
                            unbDocOS.write(transactionByteChunk, 0, bytesRead);
                            if (groupDocOS != null) {
                                groupDocOS.write(transactionByteChunk, 0, bytesRead);
                            }
                            if (transDocOS != null) {
                                transDocOS.write(transactionByteChunk, 0, bytesRead);
                            }
                            if (secureData) {
                                docToSecureBodyOS.write(transactionByteChunk, 0, bytesRead);
                            }
                            bytesRead = currentTransactionIS.read(transactionByteChunk);
                        }
                        // The shadow copy is finished the same way as on the in-memory path.
                        try {
                            if (secureData) {
                                if (secureData && !usingGroups) {
                                    docToSecureBodyOS.close();
                                    edifactSecurity.buildNonRepudiationOfOrigForMessage(
                                        transCount == interchange.getTransactionCount(),
                                        usingGroups, docToSecure, this, wfContext);
                                    docToSecure.deleteUnpersisted();

                                } else if (secureData && usingGroups && transCount == groupInfo.getTransactionCount()) {
                                    docToSecureBody.write(buildUNEImpl(groupInfo.getControlNumberValue(), groupInfo.getTransactionCount(), false));
                                    docToSecureBody.flush();
                                    docToSecureBodyOS.close();
                                    edifactSecurity.buildNonRepudiationOfOrigForMessage(
                                        groupCount == interchange.getGroupCount(),
                                        usingGroups, docToSecure, this, wfContext);
                                }
                            }
                        } catch (EDIFACTSecurityException exc) {
                            EDIBase.logEdiException(
                                "EDI",
                                "EDI_EDIFACTENVELOPING",
                                "ERR_EnvelopeEDIFACTServiceImpl_exception19",
                                exc);

                            throw new EDIException(exc);
                        }
                        currentTransactionIS.close();
                    }
                    // The temporary transaction body is deleted once copied.
                    transactionDoc.deleteUnpersisted();

                    // Embedded security adds three segments that must be counted in UNT.
                    if (secureData && useEmbeddedAutack) {
                        buildUNT(newBody, groupWriter, transWriter, transInfo.getControlNumberValue(), tempNextSegmentCount + 3);
                    } else {
                        buildUNT(newBody, groupWriter, transWriter, transInfo.getControlNumberValue(), tempNextSegmentCount);
                    }

                    if (transWriter != null) {
                        transWriter.flush();
                        transDocOS.close();
                    }

                    // Per-transaction correlations point at the group document when one exists,
                    // otherwise at the interchange document.
                    if (persistTransDocs) {
                        String strDocID = interchange.getOutputDocument().getDocumentId();

                        if (groupDoc != null) {
                            strDocID = groupDoc.getDocumentId();
                        }
                        createTransactionCorrelationsAgainstTransDoc(transInfo, strDocID, outboundDate, interchange.getControlNumberValue(), groupInfo.getControlNumberValue());
                        track(transDoc, wfContext, trackingCorrelations, null, null, "EDIFACT Transaction");
                    }
                }
                // With group documents but no transaction documents, the transactions are recorded
                // against the group document.
                if (!persistTransDocs && persistGroupDocs)
                {
                    createTransactionCorrelationsAgainstGroupDoc(firstTransInfo, groupInfo.getTransactionCount(),
                                    outboundDate, groupDoc.getDocumentId(), interchange.getControlNumberValue());
                    track(groupDoc, wfContext, trackingCorrelations, null, null, "EDIFACT Transaction");
                }
                if (usingGroups)
                {
                    buildUNE(newBody, groupWriter, groupInfo.getControlNumberValue(), groupInfo.getTransactionCount(), false);
                    interchangeControlCount = 1;
                }
                else
                {
                    // Without groups and with no transactions, the interchange cannot be written.
                    if (transactionCount == 0)
                    {
                        EDIBase.logEdiError("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_str2");
                        throw new WorkFlowException("No transaction count available");
                    } else if (groupIterator.hasNext() || !secureData || useEmbeddedAutack) {
                        // The AUTACK message is only appended after the last group, and only for a
                        // separate AUTACK.
                        interchangeControlCount = transactionCount;
                    } else {
                        // last group with separate AUTACK: append the AUTACK message
                        transactionCount++;
                        interchangeControlCount = transactionCount;
                        // The AUTACK message always uses control number "1" rather than a counter.
                        String autackTransCN = "1";
                        buildUNH(newBody, groupWriter, null, autackTransCN, true);
                        newBody.flush();
                        unbDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                        if (groupDocOS != null) {
                            groupDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                        }
                        if (transDocOS != null) {
                            transDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                        }
                        // The AUTACK segment count plus UNH and UNT.
                        buildUNT(newBody, groupWriter, null, autackTransCN, edifactSecurity.get_segmentCount() + 2);
                        // A copy of the AUTACK is stored as "AUTACK" and tracked with the
                        // interchange document as its parent.
                        Document autackDoc = wfContext.newDocument();
                        autackDoc.setBody(edifactSecurity.getAutackMessage().getBytes());
                        wfContext.putDocument("AUTACK", autackDoc);
                        createAutackCorrelation(interchange, autackTransCN, groupInfo.getControlNumberValue(), interchange.getControlNumberValue(), null);
                        track(autackDoc, wfContext, trackingCorrelations, unbDoc, null, "EDIFACT Transaction");
                    }
                }
                if (groupWriter != null) {
                    groupWriter.flush();
                    groupDocOS.close();
                }

                if (persistGroupDocs)
                {
                    createGroupCorrelations(interchange, groupInfo, outboundDate, persistGroupDocs);
                    track(groupDoc, wfContext, trackingCorrelations, null, null, "EDIFACT Group");
                }
            }
            // With groups and a separate AUTACK, one extra group holding only the AUTACK message
            // is appended after all real groups, with group and message control numbers "1".
            if (usingGroups && secureData && !useEmbeddedAutack) {
                groupCount++;
                groupDoc = wfContext.newDocument();
                String docKey = "GROUP-" + groupCount;
                groupDoc.setDocumentName(docKey);
                wfContext.putDocument(docKey, groupDoc);
                groupDocOS = groupDoc.getOutputStream();
                BufferedWriter groupWriter = new BufferedWriter(new OutputStreamWriter(groupDocOS, encoding));

                String autackGroupCN = "1";
                String autackTransCN = "1";
                buildUNG(newBody, groupWriter, autackGroupCN, true);
                buildUNH(newBody, groupWriter, null, autackTransCN, true);
                newBody.flush();
                groupWriter.flush();
                unbDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                if (groupDocOS != null) {
                    groupDocOS.write(edifactSecurity.getAutackMessage().getBytes());
                }
                buildUNT(newBody, groupWriter, null, autackTransCN, edifactSecurity.get_segmentCount() + 2);
                newBody.flush();
                groupWriter.flush();
                buildUNE(newBody, groupWriter, autackGroupCN, 1, true);
                // The extra group is counted as well.
                interchangeControlCount += 1;
                if (groupWriter != null) {
                    groupWriter.flush();
                    groupDocOS.close();
                }
                Document autackGroupDoc = wfContext.newDocument();
                autackGroupDoc.setBody(edifactSecurity.getAutackMessage().getBytes());
                wfContext.putDocument("AUTACK", autackGroupDoc);
                createAutackGroupCorrelation(interchange, autackGroupCN, interchange.getControlNumberValue());
                track(autackGroupDoc, wfContext, trackingCorrelations, unbDoc, null, "EDIFACT Group");

                Document autackDoc = wfContext.newDocument();
                autackDoc.setBody(edifactSecurity.getAutackMessage().getBytes());
                wfContext.putDocument("AUTACK", autackDoc);
                createAutackCorrelation(interchange, autackTransCN, autackGroupCN,
                    interchange.getControlNumberValue(), autackGroupDoc);
                track(autackDoc, wfContext, trackingCorrelations, unbDoc, null, "EDIFACT Group");
                transactionCount++;
            }
            // Marks the enveloped input documents as done before the trailer is written.
            updateMessageDocState();
            if (usingInterchange)
            {
                // UNZ counts groups when groups are used (plus the AUTACK group), otherwise
                // transactions including any AUTACK message. For example, two groups with an
                // AUTACK group give 3.
                int count = usingGroups ? interchange.getGroupCount() : transactionCount;
                if (usingGroups && secureData && !useEmbeddedAutack) {
                    count++;
                }
                buildUNZ(newBody, interchange.getControlNumberValue(), count);
            }
            newBody.flush();
            unbDocOS.close();
            // The interchange document is named "UNB" here; setNextBusProcess renames it "INT-n"
            // later.
            unbDoc.setDocumentName("UNB");
            unbDoc.setBodyName("UNB");
            // Interchange correlations start a fresh set. Without group documents, the group and
            // transaction correlations of the last group are added to that same set below.
            createInterchangeCorrelations(interchange, outboundDate, usingGroups && secureData && !useEmbeddedAutack, persistGroupDocs);
            if (!persistGroupDocs)
            {
                createGroupCorrelationsAgainstInterchangeDoc(groupInfo, outboundDate);
                createTransactionCorrelationsAgainstInterchangeDoc(groupInfo.getFirstTransaction(),
                                        groupInfo.getTransactionCount(), outboundDate);
            }
            track(unbDoc, wfContext, trackingCorrelations, null, null, "EDIFACT Interchange");

        }
        catch (CorrelationException e)
        {
            EDIBase.logEdiException(
                "EDI",
                "EDI_EDIFACTENVELOPING",
                "ERR_EnvelopeEDIFACTServiceImpl_exception3",
                e);
            throw new EDIException(e);
        }
        catch (SQLException sqlError)
        {
            // The database failure is logged and rethrown after an attempted rollback.
            try
            {
                EDIBase.logEdiException(sqlError);
                conn.rollback();
            }
            catch (SQLException rollbackException)
            {
                EDIBase.logEdiException("exception during rollback", rollbackException);
            }
            throw sqlError;
        }
        finally
        {
            // Streams are closed on every path; a close failure is only logged.
            try
            {
                if (unbDocOS != null)
                {
                    unbDocOS.close();
                }
                if (groupDocOS != null)
                {
                    groupDocOS.close();
                }
                if (transDocOS != null)
                {
                    transDocOS.close();
                }
            }
            catch (IOException e)
            {
                EDIBase.logEdiException(
                    "EDI",
                    "EDI_EDIFACTENVELOPING",
                    "ERR_EnvelopeEDIFACTServiceImpl_exception22",
                    e);
            }
        }
        return;
    }

    /**
     * Generate correlations at the Interchange level
     * @param interchangeInfo - Interchange information
     * @param outboundDate - Transaction processing time
     * @param containsAutackGroup - Mark if we contain an AUTACK group
     * @param persistGroupDocs - Mark if we are persisting Group/Interchange docs separately
     * @throws CorrelationException
     */
    private void createInterchangeCorrelations(InterchangeInfo interchangeInfo,
                                                String outboundDate,
                                               boolean containsAutackGroup,
                                               boolean persistGroupDocs)
            throws CorrelationException {
        //Clear out any existing correlations
        initCorrelations(wfContext.getWorkFlowId());

        // With group documents the interchange record only gets direction, standard and control
        // number; otherwise it also carries the shared transaction correlations.
        if (usingGroups && persistGroupDocs) {
	        addOldCorrelation("Direction", "Outbound");
	        addOldCorrelation("Standard", "EDIFACT");
	        addOldCorrelation("InterchangeControlNumber", interchangeInfo.getControlNumberValue());     
        } else {
        	createCommonTransactionCorrelations(outboundDate, interchangeInfo.getControlNumberValue());
        }
        
        //Basic Correlations
        addOldCorrelation("InterchangeSenderID", unbEnvelopeSenderID);
        if(interchangeSenderIDCodeQualifier != null && interchangeSenderIDCodeQualifier.length() > 0) {
            addOldCorrelation("InterchangeSenderIDQualifier", interchangeSenderIDCodeQualifier);
        }

        addOldCorrelation("InterchangeReceiverID", unbEnvelopeReceiverID);
        if(interchangeRecipientIDCodeQualifier != null && interchangeRecipientIDCodeQualifier.length() > 0) {
            addOldCorrelation("InterchangeReceiverIDQualifier", interchangeRecipientIDCodeQualifier);
        }

        String interchangeAckValue = null;
        // An acknowledgement request of "1" or "2" sets the document lifespan and, when a delay is
        // configured, an overdue time.
        if (interchangeAcknowledgementRequest != null &&
                (interchangeAcknowledgementRequest.equals("1") ||
                interchangeAcknowledgementRequest.equals("2"))) {
        	
			// -- apply the configured lifespan to the output document
			Document outdoc = interchangeInfo.getOutputDocument();
			if (outdoc != null) {
				outdoc.setDocumentLifeSpan(lifespan);
			}
			
            interchangeAckValue = getAckStatusDescription(1);

            //Set the overdue date/time
            double ackOverdueTimeDouble = Double.parseDouble(ackOverdueTime);
            double ackOverdueTimeMinutesDouble = Double.parseDouble(ackOverdueTimeMinutes);

            if(ackOverdueTimeDouble > 0 || ackOverdueTimeMinutesDouble > 0) {
                // The hours and minutes are added to the current time. For example, "1.5" hours
                // and "30" minutes give 5400000 + 1800000 = 7200000 ms from now.
                Timestamp overdueTime = new Timestamp(System.currentTimeMillis() +
                        (long)(3600000 * ackOverdueTimeDouble) + (long)(60000 * ackOverdueTimeMinutesDouble));
                addOldCorrelation("InterchangeOverdueTime", Correlation.dateToString(overdueTime));
            }
        } else {
            interchangeAckValue = getAckStatusDescription(0);
        }

        // The AUTACK group is counted on top of the real groups; without groups the count is "0".
        if(containsAutackGroup) {
            addOldCorrelation("GroupCount", String.valueOf(interchangeInfo.getGroupCount() + 1));
        } else if (usingGroups) {
            addOldCorrelation("GroupCount", String.valueOf(interchangeInfo.getGroupCount()));
        } else {
            addOldCorrelation("GroupCount", "0");
        }

        addOldCorrelation("TransactionCount", String.valueOf(interchangeInfo.getTransactionCount()));

        if (persistGroupDocs) {
        	addOldCorrelation("FunctionalID", "N/A");
        }
        
        addOldCorrelation("InterchangeAckStatus", interchangeAckValue);
        addOldCorrelation("InterchangeDateTime", outboundDate);
        addOldCorrelation("InterchangeComplianceStatus", "OK");
        addOldCorrelation("Level", "Interchange");

        // -- Envelope Correlations
        if(unbEnvelope != null) {
            addOldCorrelation("InterchangeEnvelopeName", unbEnvelope.getName());
            addOldCorrelation("InterchangeEnvelopeVersion", String.valueOf(unbEnvelope.getVersion()));
            addOldCorrelation("InterchangeEnvelopeType", "UNB UNZ Syntax 4");
        }

        // -- Interchange Acknowledgement request flag
        if(interchangeAcknowledgementRequest != null &&
                !interchangeAcknowledgementRequest.equals("0")) {
            addOldCorrelation("InterchangeAckRequested", "YES");
        } else {
            addOldCorrelation("InterchangeAckRequested", "NO");
        }

        // -- Interchange test indicator
        if(interchangeTestIndicator != null) {
            if(interchangeTestIndicator.equalsIgnoreCase("1")) {
                 addOldCorrelation("TestMode", "Interchange is a test");
            } else if(interchangeTestIndicator.equalsIgnoreCase("2")) {
                 addOldCorrelation("TestMode", "Syntax only test");
            } else if(interchangeTestIndicator.equalsIgnoreCase("3")) {
                 addOldCorrelation("TestMode", "Echo request");
            } else if(interchangeTestIndicator.equalsIgnoreCase("4")) {
                 addOldCorrelation("TestMode", "Echo response");
            }
        } else {
            addOldCorrelation("TestMode", "Production");
        }
       
        // -- Container Document ID 
        addOldCorrelation("ContainerDocID", interchangeInfo.getOutputDocument().getDocumentId());
    }

    /**
     * Generate correlations at the Group level
     * @param interchangeInfo - Interchange information
     * @param groupInfo - Group information
     * @param outboundDate - Transaction processing time
     * @param persistGroupDocs - Mark if we are persisting Group/Interchange docs separately
     * @throws CorrelationException
     */
    private void createGroupCorrelations(InterchangeInfo interchangeInfo,
                                          GroupInfo groupInfo,
                                         String outboundDate,
                                         boolean persistGroupDocs)
            throws CorrelationException {
        // A group with its own document gets a fresh correlation set; otherwise these entries join
        // the set already open.
        if (persistGroupDocs) {
        	initCorrelations(wfContext.getWorkFlowId());
        }
        
        if (usingGroups) {
	        //Basic Correlations
	        addOldCorrelation("GroupSenderID", ungEnvelopeSenderID);
	        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
	            addOldCorrelation("GroupSenderIDQualifier", groupSenderIDCodeQualifier);
	        }
	        addOldCorrelation("GroupReceiverID", ungEnvelopeReceiverID);
	        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
	            addOldCorrelation("GroupReceiverIDQualifier", groupRecipientIDCodeQualifier);
	        }
	  
	        addOldCorrelation("FunctionalID", groupMessageID);
	        addOldCorrelation("GroupDateTime", outboundDate);
	        addOldCorrelation("Level", "Group");
	        addOldCorrelation("GroupControlNumber", groupInfo.getControlNumberValue());
	        addOldCorrelation("TransactionCount", String.valueOf(groupInfo.getTransactionCount()));
	        addOldCorrelation("GroupComplianceStatus", "OK");
	
	        // -- Envelope Correlations
	        if(ungEnvelope != null) {
	            addOldCorrelation("GroupEnvelopeName", ungEnvelope.getName());
	            addOldCorrelation("GroupEnvelopeVersion", String.valueOf(ungEnvelope.getVersion()));
	            addOldCorrelation("GroupEnvelopeType", "UNG UNE Syntax 4");
	        }
	        
	        // Version and release are joined with a dot, for example "D" and "96A" give "D.96A".
	        if(groupMessageVersionNumber != null && groupMessageReleaseNumber != null) {
	            addOldCorrelation("GroupVersion", new StringBuffer(groupMessageVersionNumber).append(".").append(groupMessageReleaseNumber).toString());
	        } else {
	            addOldCorrelation("GroupVersion",null);
	        }
	        if(usingGroups) {        	
	        	addOldCorrelation("GroupAckStatus", getAckStatusDescription(0));
	        }
	        
	        // -- if interchange test flag is set at interchange level
            if(interchangeTestIndicator != null) {
                if(interchangeTestIndicator.equalsIgnoreCase("1")) {
                     addOldCorrelation("TestMode", "Interchange is a test");
                } else if(interchangeTestIndicator.equalsIgnoreCase("2")) {
                     addOldCorrelation("TestMode", "Syntax only test");
                } else if(interchangeTestIndicator.equalsIgnoreCase("3")) {
                     addOldCorrelation("TestMode", "Echo request");
                } else if(interchangeTestIndicator.equalsIgnoreCase("4")) {
                     addOldCorrelation("TestMode", "Echo response");
                }
            } else {
                addOldCorrelation("TestMode", "Production");
            }

        } else {
            // Without groups only a placeholder functional ID is recorded.
            addOldCorrelation("FunctionalID", "N/A");
        }

        // -- Container Document ID 
        addOldCorrelation("ContainerDocID", interchangeInfo.getOutputDocument().getDocumentId());
    }

    /**
     * Create Group Correlations against a parent Interchange document
     * 
     * @param groupInfo - Group information
     * @param outboundDate - Transaction processing time
     * @throws CorrelationException
     */
    private void createGroupCorrelationsAgainstInterchangeDoc(GroupInfo groupInfo,
                                             String outboundDate)
            throws CorrelationException {
        // Adds to the open interchange correlation set without starting a new one, and records no
        // transaction count, test mode or container.
        if (usingGroups) {
	        //Basic Correlations
	        addOldCorrelation("GroupSenderID", ungEnvelopeSenderID);
	        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
	            addOldCorrelation("GroupSenderIDQualifier", groupSenderIDCodeQualifier);
	        }
	        addOldCorrelation("GroupReceiverID", ungEnvelopeReceiverID);
	        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
	            addOldCorrelation("GroupReceiverIDQualifier", groupRecipientIDCodeQualifier);
	        }
	  
	        addOldCorrelation("FunctionalID", groupMessageID);
	        addOldCorrelation("GroupDateTime", outboundDate);
	        addOldCorrelation("Level", "Group");
	        addOldCorrelation("GroupControlNumber", groupInfo.getControlNumberValue());
	        addOldCorrelation("GroupComplianceStatus", "OK");
	
	        // -- Envelope Correlations
	        if(ungEnvelope != null) {
	            addOldCorrelation("GroupEnvelopeName", ungEnvelope.getName());
	            addOldCorrelation("GroupEnvelopeVersion", String.valueOf(ungEnvelope.getVersion()));
	            addOldCorrelation("GroupEnvelopeType", "UNG UNE Syntax 4");
	        }
	        
	        if(groupMessageVersionNumber != null && groupMessageReleaseNumber != null) {
	            addOldCorrelation("GroupVersion", new StringBuffer(groupMessageVersionNumber).append(".").append(groupMessageReleaseNumber).toString());
	        } else {
	            addOldCorrelation("GroupVersion",null);
	        }
	        if(usingGroups) {
	        	addOldCorrelation("GroupAckStatus", getAckStatusDescription(0));
	        }
	        
        } else {
            addOldCorrelation("FunctionalID", "N/A");
        }
    }    

    /**
     * Create the correlations shared by all outbound transactions
     * 
     * @param outboundDate - Transaction processing time
     * @param interchangeCN - Interchange Control Number
     * @throws CorrelationException
     */
    private void createCommonTransactionCorrelations(String outboundDate, String interchangeCN)
            throws CorrelationException {
        // Sender and receiver come from UNG when groups and a UNH envelope exist, otherwise from
        // UNB; group qualifiers are added only when non-empty.
        addOldCorrelation("TransactionSetID", messageType);

        if (usingGroups && unhEnvelope != null) {
        	addOldCorrelation("TransactionSenderID", ungEnvelopeSenderID);
        	addOldCorrelation("TransactionReceiverID", ungEnvelopeReceiverID);

	        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
	            addOldCorrelation("TransactionSenderIDQualifier", groupSenderIDCodeQualifier);
	        }
	        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
	            addOldCorrelation("TransactionReceiverIDQualifier", groupRecipientIDCodeQualifier);
	        }
        } else {
        	addOldCorrelation("TransactionSenderID", unbEnvelopeSenderID);
        	addOldCorrelation("TransactionReceiverID", unbEnvelopeReceiverID);
        }

        addOldCorrelation("Standard", "EDIFACT");
        addOldCorrelation("Level", "Transaction");
        addOldCorrelation("Direction", "Outbound");

        // -- Envelope Correlations
        if(unhEnvelope != null) {
            addOldCorrelation("TransactionEnvelopeName", unhEnvelope.getName());
            addOldCorrelation("TransactionEnvelopeVersion", String.valueOf(unhEnvelope.getVersion()));
            addOldCorrelation("TransactionEnvelopeType", "UNH UNT Syntax 4");
        }

        // Version and release are joined with a dot, or null when either is missing.
        if(messageVersionNumber != null && messageReleaseNumber != null) {
            addOldCorrelation("TransactionVersion", new StringBuffer(messageVersionNumber).append(".").append(messageReleaseNumber).toString());
        } else {
            addOldCorrelation("TransactionVersion", null);
        }

        addOldCorrelation("TransactionComplianceStatus", "OK");
        addOldCorrelation("InterchangeControlNumber", interchangeCN);
        addOldCorrelation("TransactionDateTime", outboundDate);
    }
    
    /**
     * Create Transaction correlations against a transaction document
     * 
     * @param transInfo - Transaction information
     * @param groupDocID - Group Document ID
     * @param outboundDate - Transaction processing time
     * @param interchangeCN - Interchange Control Number
     * @param groupCN - Group Control Number
     * @throws CorrelationException
     */
    private void createTransactionCorrelationsAgainstTransDoc(TransactionInfo transInfo,
                                                        String groupDocID, String outboundDate,
                                                        String interchangeCN, String groupCN)
                throws CorrelationException {
            // A fresh set per transaction document, holding both the group and the transaction
            // control number.
            initCorrelations(wfContext.getWorkFlowId());

            createCommonTransactionCorrelations(outboundDate, interchangeCN);
            
            //Correlations unique to this specific control number 
            addOldCorrelation("GroupControlNumber", groupCN);
            addOldCorrelation("TransactionControlNumber", transInfo.getControlNumberValue());

            // -- Container Document ID 
            addOldCorrelation("ContainerDocID", groupDocID);

            // -- Test flag for interchange
            if(interchangeTestIndicator != null) {
                if(interchangeTestIndicator.equalsIgnoreCase("1")) {
                     addOldCorrelation("TestMode", "Interchange is a test");
                } else if(interchangeTestIndicator.equalsIgnoreCase("2")) {
                     addOldCorrelation("TestMode", "Syntax only test");
                } else if(interchangeTestIndicator.equalsIgnoreCase("3")) {
                     addOldCorrelation("TestMode", "Echo request");
                } else if(interchangeTestIndicator.equalsIgnoreCase("4")) {
                     addOldCorrelation("TestMode", "Echo response");
                }
            } else {
                addOldCorrelation("TestMode", "Production");
            }
        }
    
    /**
     * Create Transaction correlations attached to a parent Group document
     * 
     * @param firstTransInfo - Information for first UNH segment in transaction
     * @param transCount - Number of transactions
     * @param outboundDate - Transaction processing time
     * @param groupDocID - Group Document ID
     * @param interchangeCN - Interchange Control Number
     * @throws CorrelationException
     */
    private void createTransactionCorrelationsAgainstGroupDoc(TransactionInfo firstTransInfo,
                                                        int transCount, String outboundDate,
                                                        String groupDocID, String interchangeCN)
                throws CorrelationException {
            // Records one "TransactionControlNumber" per transaction, assuming consecutive numbers
            // from the first. For example, "41" with three transactions gives 41, 42 and 43.
            initCorrelations(wfContext.getWorkFlowId());

            createCommonTransactionCorrelations(outboundDate, interchangeCN);
            
            //Assume sequential control numbers
            String firstUNHControlNumber = firstTransInfo.getControlNumberValue();

            String currentUNHControlNumber = firstUNHControlNumber;
            for (int count = 0; count < transCount; count++) {
                addOldCorrelation("TransactionControlNumber", currentUNHControlNumber);
                currentUNHControlNumber = SIControlNumber.incrementHelper(
                        currentUNHControlNumber, 999999999999999L, "1");
            }
            
            // The extra count key is added only when the value after transCount increments equals
            // the first one and there is more than one transaction.
            if(currentUNHControlNumber.equals(firstUNHControlNumber) && transCount > 1) {
                addOldCorrelation("TransactionControlNumberCount_" +
                        currentUNHControlNumber, Integer.toString(transCount));
            }

            addOldCorrelation("TransactionCount", Integer.toString(transCount));
            
            // -- Container Document ID 
            addOldCorrelation("ContainerDocID", groupDocID);
        }    
    
    /**
     * Create Transaction correlations attached to a parent Interchange document
     * 
     * @param firstTransInfo - Information for first UNH segment in transaction
     * @param transCount - Number of transactions
     * @param outboundDate - Transaction processing time
     * @throws CorrelationException
     */
    private void createTransactionCorrelationsAgainstInterchangeDoc(TransactionInfo firstTransInfo,
                                                        int transCount, String outboundDate)
                    throws CorrelationException {
        //Assume sequential control numbers
        String firstUNHControlNumber = firstTransInfo.getControlNumberValue();

        // Same listing as for group documents, added to the open interchange set.
        String currentUNHControlNumber = firstUNHControlNumber;
        for (int count = 0; count < transCount; count++) {
            addOldCorrelation("TransactionControlNumber", currentUNHControlNumber);
            currentUNHControlNumber = SIControlNumber.incrementHelper(
                    currentUNHControlNumber, 999999999999999L, "1");
        }

        if(currentUNHControlNumber.equals(firstUNHControlNumber) && transCount > 1) {
            addOldCorrelation("TransactionControlNumberCount_" +
                          currentUNHControlNumber, Integer.toString(transCount));
        }
    }

    /**
     * Create AUTACK Transaction Correlations
     * @param interchangeInfo - InterchangeInformation
     * @param autackUNHControlNumber - AUTACK Transaction Control Number
     * @param autackUNGControlNumber - AUTACK Group Control Number
     * @param currentUNBControlNumber - Current Interchange Control Number
     * @param groupDoc - Document for the group, used as container when usingGroups
     * @throws CorrelationException
     */
    private void createAutackCorrelation(InterchangeInfo interchangeInfo,
                                         String autackUNHControlNumber,
                                         String autackUNGControlNumber,
                                         String currentUNBControlNumber,
                                          Document groupDoc)
            throws CorrelationException {
        //Clear out any existing correlations
        initCorrelations(wfContext.getWorkFlowId());

        // -- Transaction Specific Correlations
        addOldCorrelation("TransactionSetID", "AUTACK");
        
        // Sender and receiver follow the same UNG or UNB rule as ordinary transactions.
        if (usingGroups && unhEnvelope != null) {
        	addOldCorrelation("TransactionSenderID", ungEnvelopeSenderID);
        	addOldCorrelation("TransactionReceiverID", ungEnvelopeReceiverID);
	        
	        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
	            addOldCorrelation("TransactionSenderIDQualifier", groupSenderIDCodeQualifier);
	        }
	        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
	            addOldCorrelation("TransactionReceiverIDQualifier", groupRecipientIDCodeQualifier);
	        }
        } else {
        	addOldCorrelation("TransactionSenderID", unbEnvelopeSenderID);
        	addOldCorrelation("TransactionReceiverID", unbEnvelopeReceiverID);
        }

        String currentUNHControlNumber = autackUNHControlNumber;
        addOldCorrelation("TransactionControlNumber", currentUNHControlNumber);
        currentUNHControlNumber = SIControlNumber.incrementHelper(
                currentUNHControlNumber, 999999999999999L, "1");
        
        addOldCorrelation("Standard", "EDIFACT");
        addOldCorrelation("Level", "Transaction");
        addOldCorrelation("Direction", "Outbound");
        
        if(unhEnvelope != null) {
            addOldCorrelation("TransactionEnvelopeName", unhEnvelope.getName());
            addOldCorrelation("TransactionEnvelopeVersion", String.valueOf(unhEnvelope.getVersion()));
            addOldCorrelation("TransactionEnvelopeType", "UNH UNT Syntax 4");
        }
        
        addOldCorrelation("TransactionComplianceStatus", "OK");
        addOldCorrelation("TransactionCount", "1");
        
        //set the transaction time at minute granularity
        GregorianCalendar tempDate = new GregorianCalendar();
        if (timeZone != null) {
            tempDate.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        tempDate.setTime(new Date());
        tempDate.set(Calendar.SECOND, 0);
        
        String outboundDate = Correlation.dateToString(tempDate.getTime());
        addOldCorrelation("TransactionDateTime", outboundDate);
        
        // With groups the caller must pass the AUTACK group document, which becomes the container;
        // otherwise the interchange document is the container.
        if (usingGroups) {
            addOldCorrelation("GroupControlNumber", autackUNGControlNumber);
        }
        addOldCorrelation("InterchangeControlNumber", currentUNBControlNumber);

        if(usingGroups) {
            addOldCorrelation("ContainerDocID", groupDoc.getDocumentId());
        } else {
            addOldCorrelation("ContainerDocID", interchangeInfo.getOutputDocument().getDocumentId());
        }
    }

    /**
     * Correlations for an AUTACK group document
     * @param interchangeInfo - Interchange Information
     * @param autackUNGControlNumber - AUTACK Group Control Number
     * @param currentUNBControlNumber - Current Interchange Control Number
     * @throws CorrelationException
     */
    private void createAutackGroupCorrelation(InterchangeInfo interchangeInfo,
                                              String autackUNGControlNumber,
                                               String currentUNBControlNumber)
            throws CorrelationException {
        //Clear out any existing correlations
        initCorrelations(wfContext.getWorkFlowId());

        // -- Common Transaction Correlations
        addOldCorrelation("TransactionComplianceStatus", "OK");
        // AUTACK group record: a fresh set holding group identities, the functional ID "AUTACK"
        // and the interchange control number.
        addOldCorrelation("TransactionCount", "1");
        GregorianCalendar tempDate = new GregorianCalendar();
        if (timeZone != null) {
            tempDate.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        tempDate.setTime(new Date());
        tempDate.set(Calendar.SECOND, 0);
        
        String outboundDate = Correlation.dateToString(tempDate.getTime());

        // -- Group Specific Correlations
        addOldCorrelation("Direction", "Outbound");

        addOldCorrelation("GroupSenderID", ungEnvelopeSenderID);
        if(groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.length() > 0) {
            addOldCorrelation("GroupSenderIDQualifier", groupSenderIDCodeQualifier);
        }
        addOldCorrelation("GroupReceiverID", ungEnvelopeReceiverID);
        if(groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.length() > 0) {
            addOldCorrelation("GroupReceiverIDQualifier", groupRecipientIDCodeQualifier);
        }

        addOldCorrelation("GroupControlNumber", autackUNGControlNumber);
        addOldCorrelation("FunctionalID", "AUTACK");
        addOldCorrelation("GroupDateTime", outboundDate);
        addOldCorrelation("Level", "Group");
        
        addOldCorrelation("GroupComplianceStatus", "OK");
       
        if(ungEnvelope != null) {
            addOldCorrelation("GroupEnvelopeName", ungEnvelope.getName());
            addOldCorrelation("GroupEnvelopeVersion", String.valueOf(ungEnvelope.getVersion()));
            addOldCorrelation("GroupEnvelopeType", "UNG UNE Syntax 4");
        }
        
        addOldCorrelation("GroupAckStatus", getAckStatusDescription(0));

        // -- Common Interchange Correlation
        addOldCorrelation("InterchangeControlNumber", currentUNBControlNumber);

        // -- Container Document ID 
        addOldCorrelation("ContainerDocID", interchangeInfo.getOutputDocument().getDocumentId());
    }

	/**
	 * Write the UNH segment for 'controlNum' to 'interchangeBody' and to
	 * each of the other Writers that is not null.
	 * 
	 * @param interchangeBody
	 *           the Writer that holds the InterchangeBody so far
	 * @param groupWriter
	 *           the Writer that holds the GroupBody so far (may be null)
	 * @param transactionWriter
	 *           the Writer that holds the TransactionBody (may be null)
	 * @param controlNum
	 *           the transaction control number that is to be put in the UNH
	 * @param autackMsg
	 *           true if the UNH is for an AUTACK message, false for all others
	 * 
	 * @throws IOException
	 *            if there is a problem with the Writers
	 */
	private void buildUNH(Writer interchangeBody, Writer groupWriter, Writer transactionWriter,
			String controlNum, boolean autackMsg) throws IOException {
		// The same segment text is built separately for each writer that is present.
		interchangeBody.write(buildUNHImpl(controlNum, autackMsg));
		if ( groupWriter != null ) {
			groupWriter.write(buildUNHImpl(controlNum, autackMsg));
		}
		if ( transactionWriter != null ) {
			transactionWriter.write(buildUNHImpl(controlNum, autackMsg));		
		}		
	}

	/**
	 * Compute the size of a UNH segment built with the largest EDIFACT
	 * control number, as an upper bound on the UNH size.
	 * 
	 * @param autackMsg
	 *           true if the UNH is for an AUTACK message, false for all others
	 */
	private int getUNHSizeBound(boolean autackMsg) {
		// Measured with the largest control number so packing never underestimates the UNH length.
		return buildUNHImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, autackMsg)
				.length();
	}

	/**
	 * Builds the UNH text from the current message fields and fills in a missing element,
	 * sub-element or segment delimiter with '+', ':' or '''. Each composite is passed to
	 * removeRedundantDelimiters before the next element starts. For example, ORDERS, D, 96A and UN
	 * with nothing else give "ORDERS:D:96A:UN:::" before that step.
	 */
	private String buildUNHImpl(String txnCtrlNo, boolean isAutackMsg)
	{
		StringBuffer unhHdr = new StringBuffer();

		if (elementSeparatorEncoded == (char) 0) elementSeparatorEncoded = '+';

		if (subElementSeparatorEncoded == (char) 0) {
			subElementSeparatorEncoded = ':';
		}
		if (segmentTerminatorEncoded == (char) 0) segmentTerminatorEncoded = '\'';
		unhHdr.append("UNH");
		unhHdr.append(elementSeparatorEncoded);
		unhHdr.append(txnCtrlNo);
		unhHdr.append(elementSeparatorEncoded);

		// An AUTACK UNH has the fixed identification AUTACK version 4 release 1, whatever the
		// document's message fields say.
		if (isAutackMsg) {
			unhHdr.append("AUTACK");
			unhHdr.append(subElementSeparatorEncoded);
			unhHdr.append("4");
			unhHdr.append(subElementSeparatorEncoded);
			unhHdr.append("1");
			unhHdr.append(subElementSeparatorEncoded);
		} else {
			if (messageType != null) {
				unhHdr.append(messageType);
			}
			unhHdr.append(subElementSeparatorEncoded);
			if (messageVersionNumber != null) {
				unhHdr.append(messageVersionNumber);
			}
			unhHdr.append(subElementSeparatorEncoded);
			if (messageReleaseNumber != null) {
				unhHdr.append(messageReleaseNumber);
			}
			unhHdr.append(subElementSeparatorEncoded);
		}

		if (messageControllingAgency != null) {
			unhHdr.append(messageControllingAgency);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageAssociationAssignedCode != null) {
			unhHdr.append(messageAssociationAssignedCode);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageCodeListDirectoryVersionNumber != null) {
			unhHdr.append(messageCodeListDirectoryVersionNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageTypeSubFunctionID != null) {
			unhHdr.append(messageTypeSubFunctionID);
		}

		removeRedundantDelimiters(unhHdr, subElementSeparatorEncoded);

		unhHdr.append(elementSeparatorEncoded);
		if (messageCommonAccessReference != null) {
			unhHdr.append(messageCommonAccessReference);
		}
		unhHdr.append(elementSeparatorEncoded);
		if (messageSequenceOfTransfers != null) {
			unhHdr.append(messageSequenceOfTransfers);
		}
		// The first-and-last-transfer component is only added, with its sub-element separator,
		// when it is set.
		if (messageFirstAndLastTransfer != null) {
			unhHdr.append(subElementSeparatorEncoded);
			unhHdr.append(messageFirstAndLastTransfer);
		}
		unhHdr.append(elementSeparatorEncoded);
		if (messageSubsetID != null) {
			unhHdr.append(messageSubsetID);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageSubsetVersionNumber != null) {
			unhHdr.append(messageSubsetVersionNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageSubsetReleaseNumber != null) {
			unhHdr.append(messageSubsetReleaseNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageSubsetControllingAgency != null) {
			unhHdr.append(messageSubsetControllingAgency);
		}

		removeRedundantDelimiters(unhHdr, subElementSeparatorEncoded);

		unhHdr.append(elementSeparatorEncoded);
		if (messageImplementationGuidelineID != null) {
			unhHdr.append(messageImplementationGuidelineID);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageImplementationGuidelineVersionNumber != null) {
			unhHdr.append(messageImplementationGuidelineVersionNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageImplementationGuidelineReleaseNumber != null) {
			unhHdr.append(messageImplementationGuidelineReleaseNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageImplementationGuidelineControllingAgency != null) {
			unhHdr.append(messageImplementationGuidelineControllingAgency);
		}

		removeRedundantDelimiters(unhHdr, subElementSeparatorEncoded);

		unhHdr.append(elementSeparatorEncoded);
		if (messageScenarioID != null) {
			unhHdr.append(messageScenarioID);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageScenarioVersionNumber != null) {
			unhHdr.append(messageScenarioVersionNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageScenarioReleaseNumber != null) {
			unhHdr.append(messageScenarioReleaseNumber);
		}
		unhHdr.append(subElementSeparatorEncoded);
		if (messageScenarioControllingAgency != null) {
			unhHdr.append(messageScenarioControllingAgency);
		}

		removeRedundantDelimiters(unhHdr, subElementSeparatorEncoded);

		unhHdr.append(elementSeparatorEncoded);

		// Trailing empty elements are handed to removeRedundantDelimiters before the terminator is
		// appended.
		removeRedundantDelimiters(unhHdr, elementSeparatorEncoded);

		unhHdr.append(segmentTerminatorEncoded);

		// A line break is added after the terminator unless segments are streamed or the
		// terminator is itself part of the line break.
		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			unhHdr.append(EOL_MARKER);

		return unhHdr.toString();
	}

	/**
	 * Serializes UNT and writes it to the interchange writer and, when given,
	 * to the group and message writers.
	 *
	 * @param ediHdr
	 *            The interchange body to which UNT should be written
	 * @param grpHdr
	 *            The group body, or null
	 * @param msgHdr
	 *            The message body, or null
	 */
	private void buildUNT(Writer ediHdr, Writer grpHdr, Writer msgHdr,
		String txnCtrlNo, long count) throws IOException
	{
		// Writes the same UNT text to the interchange and, when given, the group and message
		// writers.
		ediHdr.write(buildUNTImpl(txnCtrlNo, count));

		if (grpHdr != null) grpHdr.write(buildUNTImpl(txnCtrlNo, count));

		if (msgHdr != null) msgHdr.write(buildUNTImpl(txnCtrlNo, count));
	}

	private int getUNTSizeBound(long segmentCount)
	{
		// Upper bound of UNT for a given segment count, using the largest control number.
		return buildUNTImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, segmentCount).length();
	}

	private String buildUNTImpl(String txnCtrlNo, long numberOfSegments)
	{
		// For example, 12 segments and control number 41 give "UNT+12+41'" with default
		// delimiters.
		StringBuffer writer = new StringBuffer();

		writer.append("UNT");
		writer.append(elementSeparatorEncoded);

		writer.append(Long.toString(numberOfSegments));
		writer.append(elementSeparatorEncoded);
		writer.append(txnCtrlNo);
		writer.append(segmentTerminatorEncoded);

		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			writer.append(EOL_MARKER);

		return writer.toString();
	}

	/**
	 * Serializes UNG and writes it to the interchange writer and, when given,
	 * to the group writer.
	 *
	 * @param ediHdr
	 *            The interchange body to which UNG should be written
	 * @param grpHdr
	 *            The group body, or null
	 */
	private void buildUNG(
		Writer ediHdr, Writer grpHdr, String groupControlNo, boolean isAutackGroup)
			throws IOException
	{
		// Writes the same UNG text to the interchange and, when given, the group writer.
		ediHdr.write(buildUNGImpl(groupControlNo, isAutackGroup));

		if (grpHdr != null) {
			grpHdr.write(buildUNGImpl(groupControlNo, isAutackGroup));
		}
	}

	private int getUNGSizeBound(boolean isAutackGroup)
	{
		// Upper bound of UNG, using the largest control number.
		return buildUNGImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, isAutackGroup).length();
	}

	/**
	 * Builds the UNG segment text. Before syntax version 4 the date is
	 * written with a two-digit year, otherwise with a four-digit year.
	 */
	private String buildUNGImpl(String groupControlNo, boolean isAutackGroup)
	{
		// Also sets the inherited date and time fields as a side effect. The sender and receiver
		// IDs are written as they stand, with their qualifiers only when set.
		StringBuffer writer = new StringBuffer();

		writer.append(UNG_TAG);
		writer.append(elementSeparatorEncoded);

		// The AUTACK group uses "AUTACK" as its message group ID and version 4 release 1.
		if (isAutackGroup) {
			writer.append("AUTACK");
		} else if (groupMessageID != null) {
			writer.append(groupMessageID);
		}
		writer.append(elementSeparatorEncoded);
		writer.append(ungEnvelopeSenderID);
		if (groupSenderIDCodeQualifier != null) {
			writer.append(subElementSeparatorEncoded);
			writer.append(groupSenderIDCodeQualifier);
		}
		writer.append(elementSeparatorEncoded);
		writer.append(ungEnvelopeReceiverID);
		if (groupRecipientIDCodeQualifier != null) {
			writer.append(subElementSeparatorEncoded);
			writer.append(groupRecipientIDCodeQualifier);
		}
		String stamp;
		writer.append(elementSeparatorEncoded);
        // Before syntax 4 the date has a two-digit year (yyMMdd); otherwise four digits
        // (yyyyMMdd). The time is HHmm in both cases.
        if (isPreSyntax4) {
            stamp = dateToString(new Date(), "yyMMddHHmm", timeZone);
            date = stamp.substring(0, "yyMMdd".length());
            time = stamp.substring("yyMMdd".length(),        "yyMMdd".length()
                    + "HHmm".length());
        } else {
        	stamp=dateToString(new Date(),"yyyyMMddHHmm",timeZone);
        	date = stamp.substring(0, "yyyyMMdd".length());
        	time = stamp.substring("yyyyMMdd".length(),
        	                       "yyyyMMdd".length()
        	                       + "HHmm".length());
        }
		
		writer.append(date);
		writer.append(subElementSeparatorEncoded);
		writer.append(time);
		
		writer.append(elementSeparatorEncoded);
		writer.append(groupControlNo);
		writer.append(elementSeparatorEncoded);
		if (groupControllingAgency != null) {
			writer.append(groupControllingAgency);
		}
		writer.append(elementSeparatorEncoded);
		if (isAutackGroup) {
			writer.append("4");
			writer.append(subElementSeparatorEncoded);
			writer.append("1");
		} else {
			if (groupMessageVersionNumber != null) {
				writer.append(groupMessageVersionNumber);
			}
			writer.append(subElementSeparatorEncoded);
			if (groupMessageReleaseNumber != null) {
				writer.append(groupMessageReleaseNumber);
			}
		}
		writer.append(subElementSeparatorEncoded);
		if (groupAssociationAssignedCode != null) {
			writer.append(groupAssociationAssignedCode);
		}

		removeRedundantDelimiters(writer, subElementSeparatorEncoded);

		writer.append(elementSeparatorEncoded);
		if (groupApplicationPassword != null) {
			writer.append(groupApplicationPassword);
		}

		removeRedundantDelimiters(writer, elementSeparatorEncoded);

		writer.append(segmentTerminatorEncoded);
		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded))) writer
			.append(EOL_MARKER);
		return writer.toString();
	}

	/**
	 * Serializes UNE and writes it to the interchange writer and, when given,
	 * to the group writer.
	 *
	 * @param ediHdr
	 *            The interchange body to which UNE should be written
	 * @param grpHdr
	 *            The group body, or null
	 */
	private void buildUNE(Writer ediHdr, Writer grpHdr, String groupControlNo,
		int msgCnt, boolean isAutackGroup) throws IOException
	{
		// Writes the same UNE text to the interchange and, when given, the group writer.
		ediHdr.write(buildUNEImpl(groupControlNo, msgCnt, isAutackGroup));

		if (grpHdr != null)
			grpHdr.write(buildUNEImpl(groupControlNo, msgCnt, isAutackGroup));
	}

	private int getUNESizeBound(boolean isAutackGroup)
	{
		// Upper bound of UNE using the largest count and control number.
		return buildUNEImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, 999999999999999L, isAutackGroup)
			.length();
	}

	private String buildUNEImpl(
		String groupControlNo, long count, boolean isAutackGroup)
	{
		StringBuffer writer = new StringBuffer();
		writer.append(UNE_TAG);
		writer.append(elementSeparatorEncoded);
		// The AUTACK group always reports one message.
		if (!isAutackGroup) {
			writer.append(String.valueOf(count));
		} else {
			writer.append("1");
		}
		writer.append(elementSeparatorEncoded);
		writer.append(groupControlNo);
		writer.append(segmentTerminatorEncoded);
		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			writer.append(EOL_MARKER);

		return writer.toString();
	}

	/**
	 * Returns the maximum length of a serialized UNB. 
	 *
	 * @return Maximum size of the UNB
	 */
    private int getUNBSizeBound()
    {
		// Upper bound of UNB (with UNA when one would be written), using the largest control
		// number.
		return buildUNBImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING).length();
	}

	private void buildUNB(Writer ediHdr, String itcCtrlNo) throws IOException
	{
		// Writes the UNB, preceded by UNA when needed, to the interchange writer.
		ediHdr.write(buildUNBImpl(itcCtrlNo));
	}

	/**
	 * Builds the UNB segment text. If <code>alwaysGenerateUNA</code>
	 * is <code>true</code>, or if any of the envelope separators differ from
	 * the default settings, then a UNA service string is also generated
	 * before it. Otherwise the UNA segment is skipped.
	 */
	private String buildUNBImpl(String itcCtrlNo)
	{
		// Builds the optional UNA and the UNB. Before syntax 4 the repetition character is cleared
		// and the default repetition separator becomes 0, so an empty repetition character does
		// not by itself trigger a UNA.
		StringBuffer unbHdr = new StringBuffer();
		char defaultRepSep = '*';

		if (isPreSyntax4) {
			repetitionCharacter = (char) 0;
			repetitionCharacterEncoded = repetitionCharacter;
			defaultRepSep = (char) 0;
		}

		// A UNA is written when forced, when element, sub-element or segment delimiters differ
		// from the set in force (standard ':', '+', ''' or the level B controls), or when the
		// decimal mark is neither ',' nor '.', the release character is not '?', or the repetition
		// character differs from the default.
		boolean generateUNA = alwaysGenerateUNA ||
			(!useDefaultLevelBDelims &&
				(subElementSeparatorEncoded != ':' ||
				 elementSeparatorEncoded != '+' ||
				 segmentTerminatorEncoded != '\'')) ||
			(useDefaultLevelBDelims &&
				(subElementSeparatorEncoded != '\037' ||
				 elementSeparatorEncoded != '\035' ||
				 segmentTerminatorEncoded != '\034')) ||
			((decimalSeparatorEncoded != ',' &&
			  decimalSeparatorEncoded != '.') ||
			 releaseCharacterEncoded != '?' ||
			 repetitionCharacterEncoded != defaultRepSep);

		// Writes sub-element separator, element separator, decimal mark, release character,
		// repetition character and terminator, with a space for an empty release or repetition
		// character. Syntax 4 defaults with a forced UNA give "UNA:+.?*'".
		if (generateUNA) {
			unbHdr.append("UNA");

			unbHdr.append(subElementSeparatorEncoded);
			unbHdr.append(elementSeparatorEncoded);
			unbHdr.append(decimalSeparatorEncoded);

			if (releaseCharacterEncoded != 0)
				unbHdr.append(releaseCharacterEncoded);
			else unbHdr.append(' ');

			if (repetitionCharacterEncoded != 0) {
				unbHdr.append(repetitionCharacterEncoded);
			} else {
				unbHdr.append(' ');
			}

			unbHdr.append(segmentTerminatorEncoded);
			if (!streamSegments &&
				!EOL_MARKER.contains(Character
					.toString(segmentTerminatorEncoded)))
				unbHdr.append(EOL_MARKER);
		}

		unbHdr.append("UNB");
		unbHdr.append(elementSeparatorEncoded);

		// The syntax identifier is written with width 4 and the version with width 1 through
		// writeFieldToBuffer.
		writeFieldToBuffer(
			unbHdr, interchangeSyntaxIdentifier,
			4, (short) 0, ' ');
		unbHdr.append(subElementSeparatorEncoded);

		writeFieldToBuffer(
			unbHdr, interchangeSyntaxVersionNumber,
			1, (short) 0, ' ');
		unbHdr.append(subElementSeparatorEncoded);

		if (interchangeServiceCodeListDirectoryVersionNumber != null) {
			unbHdr.append(interchangeServiceCodeListDirectoryVersionNumber);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeCharacterEncoding != null) {
			unbHdr.append(interchangeCharacterEncoding);
		}

		removeRedundantDelimiters(unbHdr, subElementSeparatorEncoded);

		unbHdr.append(elementSeparatorEncoded);
		unbHdr.append(unbEnvelopeSenderID);
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeSenderIDCodeQualifier != null) {
			unbHdr.append(interchangeSenderIDCodeQualifier);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeSenderInternalID != null) {
			unbHdr.append(interchangeSenderInternalID);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeSenderInternalSubID != null) {
			unbHdr.append(interchangeSenderInternalSubID);
		}

		removeRedundantDelimiters(unbHdr, subElementSeparatorEncoded);

		unbHdr.append(elementSeparatorEncoded);
		unbHdr.append(unbEnvelopeReceiverID);
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeRecipientIDCodeQualifier != null) {
			unbHdr.append(interchangeRecipientIDCodeQualifier);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeRecipientInternalID != null) {
			unbHdr.append(interchangeRecipientInternalID);
		}
		unbHdr.append(subElementSeparatorEncoded);
		if (interchangeRecipientInternalSubID != null) {
			unbHdr.append(interchangeRecipientInternalSubID);
		}

		removeRedundantDelimiters(unbHdr, subElementSeparatorEncoded);

		unbHdr.append(elementSeparatorEncoded);
		String stamp;
		// Syntax versions below 4 use a two-digit year
		if (interchangeSyntaxVersionNumber != null && Integer.parseInt(interchangeSyntaxVersionNumber) < 4) {
		    stamp = dateToString(new Date(), "yyMMddHHmm", timeZone);
		    date = stamp.substring(0, "yyMMdd".length());
		    time = stamp.substring("yyMMdd".length(),
                    "yyMMdd".length() + "HHmm".length());
		} else {
			stamp = dateToString(new Date(), "yyyyMMddHHmm", timeZone);
			date = stamp.substring(0, "yyyyMMdd".length());
			time = stamp.substring("yyyyMMdd".length(), "yyyyMMdd".length() + "HHmm".length());
		}
		
		unbHdr.append(date);
		unbHdr.append(subElementSeparatorEncoded);
		unbHdr.append(time);
		unbHdr.append(elementSeparatorEncoded);
		unbHdr.append(itcCtrlNo);
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeRecipientReferencePassword != null)
			unbHdr.append(interchangeRecipientReferencePassword);
		// The password qualifier follows the password, after a sub-element separator, with width
		// 2.
		if (interchangeRecipientReferencePasswordQualifier != null) {
			unbHdr.append(subElementSeparatorEncoded);
			writeFieldToBuffer(
				unbHdr, interchangeRecipientReferencePasswordQualifier,
				2, 
				(short) 0, ' ');
		}

		unbHdr.append(elementSeparatorEncoded);
		if (interchangeApplicationReference != null) {
			unbHdr.append(interchangeApplicationReference);
		}
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeProcessingPriorityCode != null) {
			unbHdr.append(interchangeProcessingPriorityCode);
		}
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeAcknowledgementRequest != null) {
			unbHdr.append(interchangeAcknowledgementRequest);
		}
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeAgreementID != null) {
			unbHdr.append(interchangeAgreementID);
		}
		unbHdr.append(elementSeparatorEncoded);
		if (interchangeTestIndicator != null) {
			unbHdr.append(interchangeTestIndicator);
		}

		// Trailing empty elements after the test indicator are handed to removeRedundantDelimiters
		// before the terminator.
		removeRedundantDelimiters(unbHdr, elementSeparatorEncoded);

		unbHdr.append(segmentTerminatorEncoded);
		if (!streamSegments
			&& !EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			unbHdr.append(EOL_MARKER);

		return unbHdr.toString();
	}

	/**
	 *
	 * @param totalUNGs
	 *            - Maximum number of UNGs that the UNZ can count.
	 * @return int - size upperbound of UNZ segment with maximum possible content.
	 */
	private int getUNZSizeBound(int totalUNGs)
	{
		// Upper bound of UNZ with the given count and the largest control number.
		return buildUNZImpl(MAX_EDIFACT_CONTROL_NUMBER_STRING, totalUNGs).length();
	}

	/**
	 * Serializes UNZ and writes it to the given writer.
	 *
	 * @param ediHdr
	 *            The body to which UNZ should be written
	 * @param itcCtrlNo
	 *            The interchange control number
	 * @param count
	 *            The number of groups in the interchange
	 */
	private void buildUNZ(Writer ediHdr, String itcCtrlNo, long count)
		throws IOException
	{
		ediHdr.write(buildUNZImpl(itcCtrlNo, count));
	}

	private String buildUNZImpl(String itcCtrlNo, long count)
	{
		StringBuffer writer = new StringBuffer();

		// For example, count 2 and control number 17 give "UNZ+2+17'" with default delimiters.
		writer.append("UNZ");
		writer.append(elementSeparatorEncoded);
		writer.append(String.valueOf(count));
		writer.append(elementSeparatorEncoded);
		writer.append(itcCtrlNo);
		writer.append(segmentTerminatorEncoded);
		if (!streamSegments &&
			!EOL_MARKER.contains(Character
				.toString(segmentTerminatorEncoded)))
			writer.append(EOL_MARKER);

		return writer.toString();
	}
	
	private Map getCorrelations(Document document) throws EDIException
	{
		// Flag 2 means a document without correlations gives an empty map instead of an error.
		return getCorrelations(document, 2);
	}

	/**
	 * Cached per document ID. When nothing is found, correlations are re-read immediately up to
	 * maxCorrelationLoop more times (none with EDI encoding). Correlations without
	 * "EDIEncoderVersion" are replaced by those of the previous document. An empty result is an
	 * error unless continueIfNoCorrelations, flag 2 or EDI encoding applies.
	 */
	private Map getCorrelations(Document d, int overrideFlag) throws EDIException {
		Map parms = null;
		try {
			if ((parms = (HashMap) parmsCache.get(d.getDocumentId())) == null) {
				int loop = isEDIEncodeDocumentSet ? 0 : maxCorrelationLoop;
				while (((parms = Correlation.getCorrelationsNoLock(d.getDocumentId())) == null || parms.size() <= 0)
						&& loop-- > 0)
					;

				if (d.getPreviousDocumentId() != null && parms != null && !parms.containsKey("EDIEncoderVersion"))
					parms = Correlation.getCorrelationsNoLock(d.getPreviousDocumentId());

				if (parms == null || parms.size() == 0) {
					if (!continueIfNoCorrelations && overrideFlag != 2 && !isEDIEncodeDocumentSet) {
						String msg = "No correlations found for document identifier: " + d.getDocumentId();
						if (d.getDocumentName() != null)
							msg += " document name: " + d.getDocumentName();

						throw new EDIException(msg);
					}
				}

				// An empty map is cached too, so later lookups for this document do not query
				// again.
				if (parms == null) {
					parms = new HashMap<String,String>();
				}

				parmsCache.put(d.getDocumentId(), parms);
			}
		} catch (SQLException sqle) {
			throw new EDIException(sqle);
		}

		return parms;
	}

	/**
	 * Reads the UNB envelope named in the document's EDI state, falling back to the run's state.
	 * It loads its parameters and overrides, turns "*" qualifiers and internal IDs into null and
	 * sets the document encoding. Without a UNB envelope no UNB parameters are loaded.
	 */
	private void loadUNBEnvelope(Document doc) throws SQLException, EDIException, WorkFlowException {
		EDIState docState;
		try {
			docState = (EDIState) doc.getExtension("EDI.STATE");
		} catch (SQLException e) {
			EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception2", e);
			throw new EDIException("EnvelopeEDIFACT.envelope(): A SQL Exception occurred while retrieving the document extension.", "Cannot retrieve the document extension.");
		}

		if (docState == null)
			docState = messageDocState;

		Object unbEnvelopeID = docState.getEnvelopes().get("UNB UNZ Syntax 4");

		// Delimiters are set before the parameters, because loadUNBEnvelopeParms only fills
		// delimiters that are still 0.
		setDelimiters();

		if (unbEnvelopeID == null) {
			usingInterchange = false;
		} else {
			usingInterchange = true;

			// The envelope comes from the envelope cache; a missing entry stops the run with
			// "Envelope_Not_Found".
			unbEnvelope = (SIEnvelope) CacheManager.get("SIEnvelopeCache", unbEnvelopeID);
			if (unbEnvelope == null)
				throw new EDIException("\nEnvelopeEDIFACT.loadEnvelopes(): Failed to load UNB envelope\n", "Envelope_Not_Found");
		}

		if (usingInterchange) {
			loadUNBEnvelopeParms(getCorrelations(doc, getCorrelationOverrideFlag(unbEnvelope)));
		}

		if ("*".equals(interchangeSenderIDCodeQualifier))
			interchangeSenderIDCodeQualifier = null;

		if ("*".equals(interchangeRecipientIDCodeQualifier))
			interchangeRecipientIDCodeQualifier = null;

		if ("*".equals(interchangeSenderInternalID))
			interchangeSenderInternalID = null;

		if ("*".equals(interchangeRecipientInternalID))
			interchangeRecipientInternalID = null;

		if ("*".equals(interchangeSenderInternalSubID))
			interchangeSenderInternalSubID = null;

		if ("*".equals(interchangeRecipientInternalSubID))
			interchangeRecipientInternalSubID = null;

		setDocEnoding();
	}

	/**
	 * Generates the UNB control number name when the envelope asks for it. In "GenerateBP" mode it
	 * tries up to four business process name options and takes the first that exists. The combined
	 * version code is the message version and release joined by "_", for example "D_96A".
	 */
	private void loadInterchangeResources() {
		String msgVersionAndReleaseCode = messageVersionNumber + "_" + messageReleaseNumber;
		String testIndicator = interchangeTestIndicator;

		if (usingInterchange && unbEnvelope.getGenerateControlNumberName()) {
			boolean useTestIndicator;
			useTestIndicator = unbEnvelope.getParm("GenCtrlNumTestIndicator", "0").equalsIgnoreCase("1");

			unbControlNumberName = EDIBase.generateEDITemplateName(true, true, true, true, true, false, false, false,
					useTestIndicator, unbEnvelope.getStandard(), interchangeSenderIDCodeQualifier, unbEnvelopeSenderID,
					interchangeRecipientIDCodeQualifier, unbEnvelopeReceiverID, null, null, null, testIndicator, 1,
					"UNB");
		}

		if (usingInterchange && "GenerateBP".equals(invokeBPMode)) {
			String bpName = null;
			int bpID = -1;
			namesTried.setLength(0);
			boolean useTestIndicator = false;
			for (int i = 1; i <= 4; i++) {
				// An option is used unless its "UseBPName" parm says otherwise; a database error
				// counts as not found.
				if ("YES".equalsIgnoreCase(unbEnvelope.getParm("UseBPName" + i, "YES"))) {
					useStandard = unbEnvelope.getParm("BPNameStandard" + i, "0").equalsIgnoreCase("1");
					useSenderIDQual = unbEnvelope.getParm("BPNameSenderQual" + i, "0").equalsIgnoreCase("1");
					useSenderID = unbEnvelope.getParm("BPNameSender" + i, "0").equalsIgnoreCase("1");
					useReceiverIDQual = unbEnvelope.getParm("BPNameReceiverQual" + i, "0").equalsIgnoreCase("1");
					useReceiverID = unbEnvelope.getParm("BPNameReceiver" + i, "0").equalsIgnoreCase("1");
					useMsgType = unbEnvelope.getParm("BPNameTrnsSet" + i, "0").equalsIgnoreCase("1");
					useVersion = unbEnvelope.getParm("BPNameGroupVersion" + i, "0").equalsIgnoreCase("1");
					useTestIndicator = unbEnvelope.getParm("BPNameTestIndicator" + i, "0").equalsIgnoreCase("1");
					bpName = EDIBase.generateEDITemplateName(useStandard, useSenderIDQual, useSenderID,
							useReceiverIDQual, useReceiverID, useMsgType, useVersion, false, useTestIndicator,
							unbEnvelope.getStandard(), interchangeSenderIDCodeQualifier, unbEnvelopeSenderID,
							interchangeRecipientIDCodeQualifier, unbEnvelopeReceiverID, messageType,
							msgVersionAndReleaseCode, null, testIndicator, 1, null);

					try {
						bpID = WorkFlowDef.getIDForName(bpName);
						if (bpID != -1)
							break;
						if (i != 1)
							namesTried.append(", ");
						namesTried.append(bpName);
					} catch (SQLException sqle) {
						if (i != 1)
							namesTried.append(", ");
						namesTried.append(bpName);
					}
				}
			}

			// The mode becomes "SpecifyBP" even when nothing was found, so setNextBusProcess uses
			// wfd, which may be null.
			invokeBPMode = "SpecifyBP";

			try {
				if (bpID != -1)
					wfd = new WorkFlowDef(bpID);
				else {
					// With "ErrorIfBPNotFound" YES (the default) a missing process is reported and
					// flags a name generation failure, which pauses the workflow.
					if (unbEnvelope.getParm("ErrorIfBPNotFound", "YES").equalsIgnoreCase("YES")) {
						wfcStatusReport.append("\nEnvelope '");
						wfcStatusReport.append(unbEnvelope.getName());
						wfcStatusReport.append("' is configured to generate the name of the \nbusiness process ");
						wfcStatusReport.append("to invoke, but no business process ");
						wfcStatusReport.append("was found in the system for this data.  \nThe attempted ");
						wfcStatusReport.append("names were: ");
						wfcStatusReport.append(namesTried.toString());
						wfcStatusReport.append(".  If you wish to run a business process \nwith the enveloped documents, ");
						wfcStatusReport.append("you should create one with one of these names (i.e. a name that matches ");
						wfcStatusReport.append("the name \ngeneration conventions specified in the envelope definition) ");
						wfcStatusReport.append("and check it into the system.");

						wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
						wfcStatusReport.setLength(0);
						nameGenerationFailure = true;
					}

					wfd = null;
				}
			} catch (Exception e) {
				EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception24", e);
			}
		}
	}

	/**
	 * Reads the UNG envelope named in the EDI state. Without one usingGroups is false. With one,
	 * parameters and overrides are loaded, "*" qualifiers become null and the group version fields
	 * are copied from the current message fields, so the UNH of a document must be loaded before
	 * its UNG.
	 */
	private void loadUNGEnvelope(Document doc) throws SQLException, EDIException, WorkFlowException {
		EDIState docState;
		try {
			docState = (EDIState) doc.getExtension("EDI.STATE");
		} catch (SQLException e) {
			EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception2", e);
			throw new EDIException("EnvelopeEDIFACT.envelope(): A SQL Exception occurred while retrieving the document extension.", "Cannot retrieve the document extension.");
		}

		if (docState == null)
			docState = messageDocState;

		Object ungEnvelopeID = docState.getEnvelopes().get("UNG UNE Syntax 4");
		if (ungEnvelopeID == null) {
			usingGroups = false;
		} else {
			usingGroups = true;

			ungEnvelope = (SIEnvelope) CacheManager.get("SIEnvelopeCache", ungEnvelopeID);
			if (ungEnvelope == null)
				throw new EDIException("\nEnvelopeEDIFACT.loadEnvelopes(): Failed to load UNG envelope\n", "Envelope_Not_Found");
		}

		if (usingGroups) {
			loadUNGEnvelopeParms(getCorrelations(doc, getCorrelationOverrideFlag(ungEnvelope)));

			if (groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.equals("*"))
				groupSenderIDCodeQualifier = null;

			if (groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.equals("*"))
				groupRecipientIDCodeQualifier = null;

			groupMessageID = messageType;
			groupMessageVersionNumber = messageVersionNumber;
			groupMessageReleaseNumber = messageReleaseNumber;
			groupAssociationAssignedCode = messageAssociationAssignedCode;

			if ("*".equals(groupSenderIDCodeQualifier)) {
				groupSenderIDCodeQualifier = null;
			}
			if ("*".equals(groupRecipientIDCodeQualifier)) {
				groupRecipientIDCodeQualifier = null;
			}
		}
	}

	/**
	 * Tries up to three control number name options and keeps the first whose counter already
	 * exists for the UNG sender and receiver; when none exists, the first generated name is used.
	 * A database error is logged and leaves the name as the loop left it.
	 */
	private void loadGroupResources() {
		String msgVersionAndReleaseCode = messageVersionNumber + "_" + messageReleaseNumber;
		String testIndicator = interchangeTestIndicator;

		if (usingGroups && ungEnvelope.getGenerateControlNumberName()) {
			try {
				String ungControlNumberNameTemp = null;
				boolean foundNumber = false;
				boolean useTestIndicator = false;
				for (int i = 1; i <= 3; i++) {
					if ("YES".equalsIgnoreCase(ungEnvelope.getParm("UseCtrlNameOpts" + i, "YES"))) {
						useMsgType = ungEnvelope.getParm("GenCtrlNumNameMsgType" + i, "0").equalsIgnoreCase("1");
						useVersion = ungEnvelope.getParm("GenCtrlNumNameMsgVersionRelease" + i, "0")
								.equalsIgnoreCase("1");
						useTestIndicator = ungEnvelope.getParm("GenCtrlNumTestIndicator" + i, "0")
								.equalsIgnoreCase("1");
						ungControlNumberName = EDIBase.generateEDITemplateName(true, true, true, true, true, useMsgType,
								useVersion, false, useTestIndicator, ungEnvelope.getStandard(),
								groupSenderIDCodeQualifier, ungEnvelopeSenderID, groupRecipientIDCodeQualifier,
								ungEnvelopeReceiverID, messageType, msgVersionAndReleaseCode, null, testIndicator, 1,
								"UNG");
						if (SIControlNumber.checkExistsByName(ungControlNumberName, ungEnvelopeSenderID,
								ungEnvelopeReceiverID) != null) {
							foundNumber = true;
							break;
						}
						if (ungControlNumberNameTemp == null)
							ungControlNumberNameTemp = ungControlNumberName;
					}
				}
				if (!foundNumber)
					ungControlNumberName = ungControlNumberNameTemp;
			} catch (SQLException sqle) {
				EDIBase.logEdiError("EDI", "EDI_EDIFACTENVELOPING",
						"ERR_EnvelopeEDIFACTServiceImpl_ControlNumberNames1",
						new Object[] { "" + sqle.getLocalizedMessage() });
			}
		}
	}

	/**
	 * Every document must name a UNH envelope that is in the cache; its parameters and overrides
	 * then replace all message fields.
	 */
	private void loadUNHEnvelope(Document doc) throws SQLException, EDIException, WorkFlowException {
		EDIState docState;
		try {
			docState = (EDIState) doc.getExtension("EDI.STATE");
		} catch (SQLException e) {
			EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception2", e);
			throw new EDIException("EnvelopeEDIFACT.envelope(): A SQL Exception occurred while retrieving the document extension.", "Cannot retrieve the document extension.");
		}

		if (docState == null)
			docState = messageDocState;

		Object unhEnvelopeID = docState.getEnvelopes().get("UNH UNT Syntax 4");
		if (unhEnvelopeID == null) {
			throw new EDIException("\nEnvelopeEDIFACT.loadEnvelopes(): Document does not have envelope defined.\n", "No_Envelope_Defined");
		}

		unhEnvelope = (SIEnvelope) CacheManager.get("SIEnvelopeCache", unhEnvelopeID);
		if (unhEnvelope == null)
			throw new EDIException("\nEnvelopeEDIFACT.loadEnvelopes(): Failed to load UNH envelope\n", "Envelope_Not_Found");

		loadUNHEnvelopeParms(getCorrelations(doc, getCorrelationOverrideFlag(unhEnvelope)));
	}

	/**
	 * Sender and receiver for name generation come from UNG when groups are used, otherwise from
	 * UNB.
	 */
	private void loadTransactionResources() {
		String msgVersionAndReleaseCode = messageVersionNumber + "_" + messageReleaseNumber;
		String senderIDQual = null;
		String senderID = null;
		String receiverIDQual = null;
		String receiverID = null;

		if (usingGroups) {
			senderIDQual = groupSenderIDCodeQualifier;
			senderID = ungEnvelopeSenderID;
			receiverIDQual = groupRecipientIDCodeQualifier;
			receiverID = ungEnvelopeReceiverID;
		} else {
			senderIDQual = interchangeSenderIDCodeQualifier;
			senderID = unbEnvelopeSenderID;
			receiverIDQual = interchangeRecipientIDCodeQualifier;
			receiverID = unbEnvelopeReceiverID;
		}

		String testIndicator = interchangeTestIndicator;

		// Same search as for UNG names: up to three options, the first existing counter wins,
		// otherwise the first generated name.
		if (unhEnvelope.getGenerateControlNumberName()) {
			try {
				String unhControlNumberNameTemp = null;
				boolean foundNumber = false;
				boolean useTestIndicator = false;
				for (int i = 1; i <= 3; i++) {
					if ("YES".equalsIgnoreCase(unhEnvelope.getParm("UseCtrlNameOpts" + i, "YES"))) {
						useMsgType = unhEnvelope.getParm("GenCtrlNumNameMsgType" + i, "0").equalsIgnoreCase("1");
						useVersion = unhEnvelope.getParm("GenCtrlNumNameMsgVersionRelease" + i, "0")
								.equalsIgnoreCase("1");
						useTestIndicator = unhEnvelope.getParm("GenCtrlNumTestIndicator" + i, "0")
								.equalsIgnoreCase("1");
						unhControlNumberName = EDIBase.generateEDITemplateName(true, true, true, true, true, useMsgType,
								useVersion, false, useTestIndicator, unhEnvelope.getStandard(), senderIDQual, senderID,
								receiverIDQual, receiverID, messageType, msgVersionAndReleaseCode, null, testIndicator,
								1, "UNH");
						if (SIControlNumber.checkExistsByName(unhControlNumberName, senderID, receiverID) != null) {
							foundNumber = true;
							break;
						}
						if (unhControlNumberNameTemp == null)
							unhControlNumberNameTemp = unhControlNumberName;
					}
				}
				if (!foundNumber)
					unhControlNumberName = unhControlNumberNameTemp;
			} catch (SQLException sqle) {
				EDIBase.logEdiError("EDI", "EDI_EDIFACTENVELOPING",
						"ERR_EnvelopeEDIFACTServiceImpl_ControlNumberNames2",
						new Object[] { "" + sqle.getLocalizedMessage() });
			}
		}

		// In "Generate" mode up to four map name options are tried and the first existing active
		// map is used; CONTRL messages skip this. A failed search sets mapNameParm to null, so the
		// document is copied untranslated, and may also flag a failure.
		if (unhEnvelope.getParm("MapNameMode", "Specify").equals("Generate")
				&& !messageType.equalsIgnoreCase("CONTRL")) {
			boolean foundMap = false;
			namesTried.setLength(0);
			boolean useTestIndicator = false;
			for (int i = 1; i <= 4; i++) {
				if ("YES".equalsIgnoreCase(unhEnvelope.getParm("UseMapName" + i, "YES"))) {
					useStandard = unhEnvelope.getParm("MapNameStandard" + i, "0").equalsIgnoreCase("1");
					useSenderIDQual = unhEnvelope.getParm("MapNameSenderQual" + i, "0").equalsIgnoreCase("1");
					useSenderID = unhEnvelope.getParm("MapNameSender" + i, "0").equalsIgnoreCase("1");
					useReceiverIDQual = unhEnvelope.getParm("MapNameReceiverQual" + i, "0").equalsIgnoreCase("1");
					useReceiverID = unhEnvelope.getParm("MapNameReceiver" + i, "0").equalsIgnoreCase("1");
					useMsgType = unhEnvelope.getParm("MapNameTrnsSet" + i, "0").equalsIgnoreCase("1");
					useVersion = unhEnvelope.getParm("MapNameGroupVersion" + i, "0").equalsIgnoreCase("1");
					useTestIndicator = unhEnvelope.getParm("MapNameTestIndicator" + i, "0").equalsIgnoreCase("1");
					mapNameParm = EDIBase.generateEDITemplateName(useStandard, useSenderIDQual, useSenderID,
							useReceiverIDQual, useReceiverID, useMsgType, useVersion, false, useTestIndicator,
							unhEnvelope.getStandard(), senderIDQual, senderID, receiverIDQual, receiverID, messageType,
							msgVersionAndReleaseCode, null, testIndicator, 1, null);

					if (mapExistsAndActive(wfContext, mapNameParm)) {
						foundMap = true;
						break;
					} else {
						if (i != 1)
							namesTried.append(", ");
						namesTried.append(mapNameParm);
					}
				}
			}

			if (!foundMap) {
				if (unhEnvelope.getParm("ErrorIfMapNotFound", "YES").equalsIgnoreCase("YES")) {
					wfcStatusReport.append("\nEnvelope '");
					wfcStatusReport.append(unhEnvelope.getName());
					wfcStatusReport.append("' is configured to generate the name of the \ntranslation map, ");
					wfcStatusReport.append("but no active maps were found in the system for the data.  ");
					wfcStatusReport.append("The map names \nattempted were: ");
					wfcStatusReport.append(namesTried.toString());
					wfcStatusReport.append(".  If you wish to use a map for translation, ");
					wfcStatusReport.append("\nyou should create one with one of these names (i.e. a name that matches ");
					wfcStatusReport.append("the name generation conventions specified \nin the envelope definition) ");
					wfcStatusReport.append("and check it into the system.");
					wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
					wfcStatusReport.setLength(0);
					nameGenerationFailure = true;
				}
				mapNameParm = null;
			}
		} else {
			// Otherwise the map name is read directly from the envelope and may be null.
			mapNameParm = unhEnvelope.getParm("MapName");
		}
	}
	
															 
	/**
	 * loadUNHEnvelopeParms - sets up the message parameters for the UNH from the unhEnvelope,
	 * then applies any overrides found in parms, and finally determines the transaction set
	 * size limit.
	 */

	private void loadUNHEnvelopeParms ( Map parms )
	throws WorkFlowException, EDIException
	{

		// unh parameters - get these from the local unhEnvelope
		//
		messageDecimalMark = unhEnvelope.getParm( "MessageDecimalMark", "," );


		messageType = unhEnvelope.getParm( "MessageType" );


		messageVersionNumber = unhEnvelope.getParm( "MessageVersionNumber" );

		messageReleaseNumber = unhEnvelope.getParm( "MessageReleaseNumber" );

		messageControllingAgency = unhEnvelope.getParm( "MessageControllingAgency" );

		messageAssociationAssignedCode = unhEnvelope.getParm( "MessageAssociationAssignedCode" );

		messageCodeListDirectoryVersionNumber = unhEnvelope.getParm( "MessageCodeListDirectoryVersionNumber" );

		messageTypeSubFunctionID = unhEnvelope.getParm( "MessageTypeSubFunctionID" );

		messageCommonAccessReference = unhEnvelope.getParm( "MessageCommonAccessReference" );

		messageSequenceOfTransfers = unhEnvelope.getParm( "MessageSequenceOfTransfers" );

		messageFirstAndLastTransfer = unhEnvelope.getParm( "MessageFirstAndLastTransfer" );

		messageSubsetID = unhEnvelope.getParm( "MessageSubsetID" );

		messageSubsetVersionNumber = unhEnvelope.getParm( "MessageSubsetVersionNumber" );

		messageSubsetReleaseNumber = unhEnvelope.getParm( "MessageSubsetReleaseNumber" );

		messageSubsetControllingAgency = unhEnvelope.getParm( "MessageSubsetControllingAgency" );

		messageImplementationGuidelineID = unhEnvelope.getParm( "MessageImplementationGuidelineID" );

		messageImplementationGuidelineVersionNumber = unhEnvelope.getParm( "MessageImplementationGuidelineVersionNumber" );

		messageImplementationGuidelineReleaseNumber = unhEnvelope.getParm( "MessageImplementationGuidelineReleaseNumber" );

		messageImplementationGuidelineControllingAgency = unhEnvelope.getParm( "MessageImplementationControllingAgency" );

		messageScenarioID = unhEnvelope.getParm( "MessageScenarioID" );

		messageScenarioVersionNumber = unhEnvelope.getParm( "MessageScenarioVersionNumber" );

		messageScenarioReleaseNumber = unhEnvelope.getParm( "MessageScenarioReleaseNumber" );

		messageScenarioControllingAgency = unhEnvelope.getParm( "MessageScenarioControllingAgency" );


		secureTransactionOutbound = unhEnvelope.getParm( "SecureDocumentOutbound", "NO" );

		securityCertificateOutbound = unhEnvelope.getParm( "SecurityCertificateOutbound" );

		securityAlgorithm = unhEnvelope.getParm( "SecurityAlgorithm" );

		securityService = unhEnvelope.getParm( "SecurityService" );

		scopeOfSecurityApplication = unhEnvelope.getParm( "ScopeOfSecurityApplication" );

		responseType = unhEnvelope.getParm( "ResponseType" );

		filterFunction = unhEnvelope.getParm( "FilterFunction" );

		useOfAlgorithm = unhEnvelope.getParm( "UseOfAlgorithm" );

		// Validation of input and output is on unless the parm is something other than "YES".
		String parmVal = unhEnvelope.getParm( "ValidateInput", "YES" );
		if ( null != parmVal )
		{
			validateInput = parmVal.equals("YES");
		}
		parmVal = unhEnvelope.getParm( "ValidateOutput", "YES" );
		if ( null != parmVal )
		{
			validateOutput = parmVal.equals("YES");
		}
		
		// The transaction set size limit mode defaults to "TRANS_DEF"; both the mode and the size
		// can be overridden below.
		String limitInterchangeSize = unhEnvelope.getParm( "LimitInterchangeSizeT", "TRANS_DEF" );
		String strMaxSize = unhEnvelope.getParm( "MaxInterchangeSizeT" );
	

		// now check to see if the parms were derived differently through
		// the enveloping context
		//
		if ( null != parms && parms.size() > 0 )
		{
			// Each field keeps its envelope value unless getOverrideValue returns a value for the
			// matching "Out_" key.
			int overrideFlag = getCorrelationOverrideFlag ( unhEnvelope );

			String value = getOverrideValue (
			                   messageDecimalMark, parms, "Out_MessageDecimalMark", overrideFlag, false, null );
			if ( value != null )
			{
				messageDecimalMark = value;
			}

			value = getOverrideValue (
			            messageType, parms, "Out_MessageType", overrideFlag, false, null );
			if ( value != null )
			{
				messageType = value;
			}
			value = getOverrideValue (
			            messageVersionNumber, parms, "Out_MessageVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageVersionNumber = value;
			}

			value = getOverrideValue (
			            messageReleaseNumber, parms, "Out_MessageReleaseNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageReleaseNumber = value;
			}

			value = getOverrideValue (
			            messageControllingAgency, parms, "Out_MessageControllingAgency", overrideFlag, false, null );
			if ( value != null )
			{
				messageControllingAgency = value;
			}

			value = getOverrideValue (
			            messageAssociationAssignedCode, parms, "Out_MessageAssociationAssignedCode", overrideFlag, false, null );
			if ( value != null )
			{
				messageAssociationAssignedCode = value;
			}

			value = getOverrideValue (
			            messageCodeListDirectoryVersionNumber, parms, "Out_MessageCodeListDirectoryVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageCodeListDirectoryVersionNumber = value;
			}

			value = getOverrideValue (
			            messageTypeSubFunctionID, parms, "Out_MessageTypeSubFunctionID", overrideFlag, false, null );
			if ( value != null )
			{
				messageTypeSubFunctionID = value;
			}

			value = getOverrideValue (
			            messageCommonAccessReference, parms, "Out_MessageCommonAccessReference", overrideFlag, false, null );
			if ( value != null )
			{
				messageCommonAccessReference = value;
			}

			value = getOverrideValue (
			            messageSequenceOfTransfers, parms, "Out_MessageSequenceOfTransfers", overrideFlag, false, null );
			if ( value != null )
			{
				messageSequenceOfTransfers = value;
			}

			value = getOverrideValue (
			            messageFirstAndLastTransfer, parms, "Out_MessageFirstAndLastTransfer", overrideFlag, false, null );
			if ( value != null )
			{
				messageFirstAndLastTransfer = value;
			}

			value = getOverrideValue (
			            messageSubsetID, parms, "Out_MessageSubsetID", overrideFlag, false, null );
			if ( value != null )
			{
				messageSubsetID = value;
			}

			value = getOverrideValue (
			            messageSubsetVersionNumber, parms, "Out_MessageSubsetVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageSubsetVersionNumber = value;
			}

			value = getOverrideValue (
			            messageSubsetReleaseNumber, parms, "Out_MessageSubsetReleaseNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageSubsetReleaseNumber = value;
			}

			value = getOverrideValue (
			            messageSubsetControllingAgency, parms, "Out_MessageSubsetControllingAgency", overrideFlag, false, null );
			if ( value != null )
			{
				messageSubsetControllingAgency = value;
			}

			value = getOverrideValue (
			            messageImplementationGuidelineID, parms, "Out_MessageImplementationGuidelineID", overrideFlag, false, null );
			if ( value != null )
			{
				messageImplementationGuidelineID = value;
			}

			value = getOverrideValue (
			            messageImplementationGuidelineVersionNumber, parms, "Out_MessageImplementationGuidelineVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageImplementationGuidelineVersionNumber = value;
			}

			value = getOverrideValue (
			            messageImplementationGuidelineReleaseNumber, parms, "Out_MessageImplementationGuidelineReleaseNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageImplementationGuidelineReleaseNumber = value;
			}

			value = getOverrideValue (
			            messageImplementationGuidelineControllingAgency, parms, "Out_MessageImplementationControllingAgency", overrideFlag, false, null );
			if ( value != null )
			{
				messageImplementationGuidelineControllingAgency = value;
			}

			value = getOverrideValue (
			            messageScenarioID, parms, "Out_MessageScenarioID", overrideFlag, false, null );
			if ( value != null )
			{
				messageScenarioID = value;
			}

			value = getOverrideValue (
			            messageScenarioVersionNumber, parms, "Out_MessageScenarioVersionNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageScenarioVersionNumber = value;
			}

			value = getOverrideValue (
			            messageScenarioReleaseNumber, parms, "Out_MessageScenarioReleaseNumber", overrideFlag, false, null );
			if ( value != null )
			{
				messageScenarioReleaseNumber = value;
			}

			value = getOverrideValue (
			            messageScenarioControllingAgency, parms, "Out_MessageScenarioControllingAgency", overrideFlag, false, null );
			if ( value != null )
			{
				messageScenarioControllingAgency = value;
			}

			value = getOverrideValue (
			      limitInterchangeSize, parms, "Out_LimitInterchangeSizeT", overrideFlag, false, null );
			if ( value != null )
			{
				limitInterchangeSize = value;
			}

			value = getOverrideValue (
			      strMaxSize, parms, "Out_MaxInterchangeSizeT", overrideFlag, false, null );
			if ( value != null )
			{
				strMaxSize = value;
			}

		}

		// Mode "YES" uses the given size (negative keeps no limit, non-numeric throws),
		// "TRANS_DEF" uses the default for the message type, and any other mode means no limit.
		// For example, "YES" with "50000" gives 50000.
		transSizeLimit = Long.MAX_VALUE;
		if ("YES".equalsIgnoreCase(limitInterchangeSize))
		{
			try
			{
			    long val = Long.parseLong(strMaxSize);
			    if (val >= 0L)
			    {
			        transSizeLimit = val;
			    }
			}
			catch(NumberFormatException e)
			{
			    throw new EDIException(e);				
			}
		}
		//If TRANS_DEF, consult workflow properties for the default
		//size limit of this message type
		else if ("TRANS_DEF".equalsIgnoreCase(limitInterchangeSize))
		{
            transSizeLimit = getTransactionSetSizeLimitDefault(wfContext, messageType);
		}
	}

    /**
     * Workflow content "enveloping.EDIFACT.<type>.MaxInterchangeSize" wins over the class-load
     * properties; a negative value means no limit, 0 is kept, and a non-numeric value throws.
     */
    private long getTransactionSetSizeLimitDefault(WorkFlowContext wfc, String messageType) throws EDIException
    {
        long returnVal = Long.MAX_VALUE;

        StringBuffer key = new StringBuffer("enveloping.EDIFACT.");
        key.append(messageType).append(".MaxInterchangeSize");
        String strMaxSize = null;
        Object o = wfc.getWFContent(key.toString());
        if (o != null && o instanceof String)
        {
            strMaxSize = (String) o;
        }

        if (strMaxSize != null)
        {
            try
            {
                long val = Long.parseLong(strMaxSize);
                if (val >= 0L)
                {
                    returnVal = val;
                }
            } catch (NumberFormatException e)
            {
                throw new EDIException(e);
            }
        } else
        {
            Long val = TRANS_SET_TO_SIZE_LIMIT_MAP.get(messageType);
            if(val != null)
            {
                returnVal = val.longValue();
            }
        }
        return returnVal;
    }

    /**
     * Workflow content "enveloping.EDIFACT.MaxInterchangeSize" wins over the global property
     * default; a negative value means no limit and a non-numeric value throws.
     */
    private long getInterchangeSizeLimitDefault(WorkFlowContext wfc) throws EDIException
    {
        long returnVal = Long.MAX_VALUE;
        Object o = wfc.getWFContent("enveloping.EDIFACT.MaxInterchangeSize");
        String strMaxSize = null;
        if (o != null && o instanceof String)
        {
            strMaxSize = (String) o;
        }

        if (strMaxSize != null)
        {
            try
            {
                long val = Long.parseLong(strMaxSize);
                if (val >= 0L)
                {
                    returnVal = val;
                }
            } catch (NumberFormatException e)
            {
                throw new EDIException(e);
            }
        } else
        {
            returnVal = GLOBAL_INTERCHANGE_SIZE_LIMIT;
        }
        return returnVal;
    }


	private void loadUNGEnvelopeParms ( Map parms )
	{

		// Defaults: decimal mark ",", syntax version "4", and "*" for a missing sender or receiver
		// ID.
		groupDecimalMark = ungEnvelope.getParm( GROUP_DECIMAL_MARK, "," );

		groupSyntaxVersionNumber = ungEnvelope.getParm( GROUP_SYNTAX_VERSION_NUMBER, "4" );

		ungEnvelopeSenderID = ungEnvelope.getSenderId();
		if( ungEnvelopeSenderID == null )
			ungEnvelopeSenderID = "*";

		groupSenderIDCodeQualifier = ungEnvelope.getParm( GROUP_SENDER_ID_CODE_QUALIFIER );

		ungEnvelopeReceiverID = ungEnvelope.getReceiverId();
		if( ungEnvelopeReceiverID == null )
			ungEnvelopeReceiverID = "*";

		groupRecipientIDCodeQualifier = ungEnvelope.getParm( GROUP_RECIPIENT_ID_CODE_QUALIFIER );

		groupControllingAgency = ungEnvelope.getParm( GROUP_CONTROLLING_AGENCY );

		groupApplicationPassword = ungEnvelope.getParm( GROUP_APPLICATION_PASSWORD );


		secureGroupOutbound = ungEnvelope.getParm( "SecureGroupOutbound", "NO" );

		securityCertificateOutboundUNG = ungEnvelope.getParm( "SecurityCertificateOutbound" );

		securityAlgorithmUNG = ungEnvelope.getParm( "SecurityAlgorithm" );

		securityServiceUNG = ungEnvelope.getParm( "SecurityService" );

		scopeOfSecurityApplicationUNG = ungEnvelope.getParm( "ScopeOfSecurityApplication" );

		responseTypeUNG = ungEnvelope.getParm( "ResponseType" );

		filterFunctionUNG = ungEnvelope.getParm( "FilterFunction" );

		useOfAlgorithmUNG = ungEnvelope.getParm( "UseOfAlgorithm" );


		// A CONTRL message whose UNG envelope already names both parties ignores all overrides.
		boolean doOverride = true;
		/*
		A CONTRL message whose group has both a sender and a receiver ID keeps
		the values of its envelope; the overrides from parms are not applied.
		*/

		if ( !ungEnvelopeReceiverID.equals( "*" ) &&
		        !ungEnvelopeSenderID.equals( "*" ) &&
		        messageType.equals( "CONTRL" ) )
		{
			doOverride = false;
		}

		// now check to see if the parms were derived differently through
		// the enveloping context
		//
		if ( null != parms && parms.size() > 0 && doOverride )
		{
			int overrideFlag = getCorrelationOverrideFlag ( ungEnvelope );

			// An "Out_UseGroups" value of NO switches groups off for this document and skips the
			// remaining group overrides.
			String value = getOverrideValue (
			      null, parms, OUT_USE_GROUPS, overrideFlag, false, null );
			//if groups are switched off, skip the rest of the group parameters
			if ( value!= null && value.equalsIgnoreCase("NO"))
			{
				usingGroups = false;
				return;
			}

			value = getOverrideValue (
			      groupDecimalMark, parms, OUT_GROUP_DECIMAL_MARK, overrideFlag, false, null );
			if ( value!=null )
			{
				groupDecimalMark = value;
			}

			value = getOverrideValue (
			      groupSyntaxVersionNumber, parms, OUT_GROUP_SYNTAX_VERSION_NUMBER, overrideFlag, false, "4" );
			if ( value!=null )
			{
				groupSyntaxVersionNumber = value;
			}

			value = getOverrideValue (
			      ungEnvelopeSenderID, parms, OUT_GROUP_APPLICATION_SENDER_ID, overrideFlag, true, null );
			if ( value!=null )
			{
				ungEnvelopeSenderID = value;
			}

			value = getOverrideValue (
			      groupSenderIDCodeQualifier, parms, OUT_GROUP_SENDER_ID_CODE_QUALIFIER, overrideFlag, true, null );
			if ( value!=null )
			{
				groupSenderIDCodeQualifier = value;
			}

			value = getOverrideValue (
			      ungEnvelopeReceiverID, parms, OUT_GROUP_APPLICATION_RECIPIENT_ID, overrideFlag, true, null );
			if ( value!=null )
			{
				ungEnvelopeReceiverID = value;
			}

			value = getOverrideValue (
			      groupRecipientIDCodeQualifier, parms, OUT_GROUP_RECIPIENT_ID_CODE_QUALIFIER, overrideFlag, true, null );
			if ( value!=null )
			{
				groupRecipientIDCodeQualifier = value;
			}

			value = getOverrideValue (
			      groupControllingAgency, parms, OUT_GROUP_CONTROLLING_AGENCY, overrideFlag, false, null );
			if ( value!=null )
			{
				groupControllingAgency = value;
			}

			value = getOverrideValue (
			      groupApplicationPassword, parms, OUT_GROUP_APPLICATION_PASSWORD, overrideFlag, false, null );
			if ( value!=null )
			{
				groupApplicationPassword = value;
			}

		}
	}

    /**
     * Loads the UNB envelope's settings into the inherited and local fields, applies "Out_"
     * overrides, picks the contract or business process and works out the document cap, the
     * interchange size limit, the syntax-dependent flags and the default delimiters.
     */
    private void loadUNBEnvelopeParms(Map parms)
        throws EDIException {
        envelope = unbEnvelope;

        timeZone = envelope.getParm("TimeZone");

        bpDataExtractMode = envelope.getParm("BPDataExtractMode");
        // The extract directory, file name and mailbox message name have substitution tokens
        // replaced and are published as workflow content.
        if (bpDataExtractMode != null) {
            if (bpDataExtractMode.equals("UseFileSystem")) {
                extractDirectory = envelope.getParm("ExtractDirectory");
                extractFilename = envelope.getParm("ExtractFilename");
                if (wfContext != null) {
                    if (extractDirectory != null) {
                        extractDirectory = StringUtil.replaceSubstitutionTokens(extractDirectory, wfContext);
                        wfContext.setWFContent("ExtractDirectory", extractDirectory);
                    }
                    if (extractFilename != null) {
                        extractFilename = StringUtil.replaceSubstitutionTokens(extractFilename, wfContext);
                        wfContext.setWFContent("ExtractFilename", extractFilename);
                    }
                }
            } else if (bpDataExtractMode.equals("UseMailbox")) {
                extractMailbox = envelope.getParm("ExtractMailbox");
                extractMailboxMessageName = envelope.getParm("ExtractMailboxMessageName");
                if (wfContext != null) {
                    if (extractMailbox != null) {
                        wfContext.setWFContent("ExtractMailbox", extractMailbox);
                    }
                    if (extractMailboxMessageName != null) {
                        extractMailboxMessageName = StringUtil.replaceSubstitutionTokens(extractMailboxMessageName, wfContext);
                        wfContext.setWFContent("ExtractMailboxMessageName", extractMailboxMessageName);
                    }
                }
            }
        }

        interchangeSyntaxIdentifier = unbEnvelope.getParm("InterchangeSyntaxIdentifier");
        interchangeSyntaxVersionNumber = unbEnvelope.getParm("InterchangeSyntaxVersionNumber");
        interchangeServiceCodeListDirectoryVersionNumber = unbEnvelope.getParm("InterchangeServiceCodeListDirectoryVersionNumber");
        interchangeCharacterEncoding = unbEnvelope.getParm("InterchangeCharacterEncoding");
        unbEnvelopeSenderID = unbEnvelope.getSenderId();
        if (unbEnvelopeSenderID == null) {
            unbEnvelopeSenderID = "*";
        }
        interchangeSenderIDCodeQualifier = unbEnvelope.getParm("InterchangeSenderIDCodeQualifier");
        interchangeSenderInternalID = unbEnvelope.getParm("InterchangeSenderInternalID");
        interchangeSenderInternalSubID = unbEnvelope.getParm("InterchangeSenderInternalSubID");
        unbEnvelopeReceiverID = unbEnvelope.getReceiverId();
        if (unbEnvelopeReceiverID == null) {
            unbEnvelopeReceiverID = "*";
        }
        interchangeRecipientIDCodeQualifier = unbEnvelope.getParm("InterchangeRecipientIDCodeQualifier");
        interchangeRecipientInternalID = unbEnvelope.getParm("InterchangeRecipientInternalID");
        interchangeRecipientInternalSubID = unbEnvelope.getParm("InterchangeRecipientInternalSubID");
        interchangeRecipientReferencePassword = unbEnvelope.getParm("InterchangeRecipientReferencePassword");
        interchangeRecipientReferencePasswordQualifier = unbEnvelope.getParm("InterchangeRecipientReferencePasswordQualifier");
        interchangeApplicationReference = unbEnvelope.getParm("InterchangeApplicationReference");
        interchangeProcessingPriorityCode = unbEnvelope.getParm("InterchangeProcessingPriorityCode");
        interchangeAcknowledgementRequest = unbEnvelope.getParm("InterchangeAcknowledgementRequest");
        interchangeAgreementID = unbEnvelope.getParm("InterchangeAgreementID");
        interchangeTestIndicator = unbEnvelope.getParm("InterchangeTestIndicator");
        ackOverdueTime = unbEnvelope.getParm("AcknowledgementOverdueTime", "0");
        ackOverdueTimeMinutes = unbEnvelope.getParm("AcknowledgementOverdueTimeMinutes", "0");
        invokeBPMode = unbEnvelope.getParm("InvokeBPMode", "LookupContract");
        userDefinedValue1 = unbEnvelope.getParm("UserDefinedValue1");
        userDefinedValue2 = unbEnvelope.getParm("UserDefinedValue2");
        spawnIndividualBP = unbEnvelope.getParm("InvokeBPForEachDoc", "NO").equalsIgnoreCase("YES");

        // A contract ID takes precedence over a "BP" name; lookup failures are only logged.
        try {
            if (unbEnvelope.getParm("ContractID") != null) {
                unbContract = new ContractProxy();
                unbContract.findByContractID(unbEnvelope.getParm("ContractID"));
            } else if (unbEnvelope.getParm("BP") != null) {
                wfd = new WorkFlowDef(WorkFlowDef.getIDForName(unbEnvelope.getParm("BP")));
            }
        } catch (Exception e) {
            EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING",
                "ERR_EnvelopeEDIFACTServiceImpl_exception25",
                e);
        }

        String una = unbEnvelope.getParm("Una", "NO");
        if ((una != null) && una.equals("YES")) {
            alwaysGenerateUNA = true;
        }
        // The parm key is read exactly as "SpecifyDelmiters".
        String specifyDelims = unbEnvelope.getParm("SpecifyDelmiters", "NO");

        encodeDocument = unbEnvelope.getParm("EncodeDocument", "YES").equals("YES");

        timeZone = unbEnvelope.getParm("TimeZone");

        limitInterchangeSizeFlag = unbEnvelope.getParm("LimitInterchangeSizeI", "INHERIT");
        String strMaxSize = unbEnvelope.getParm("MaxInterchangeSizeI");
        String maxDocs = unbEnvelope.getParm("MaxDocsPerInterchange");

        if ((parms != null) && (parms.size() > 0)) {
            int overrideFlag = getCorrelationOverrideFlag(unbEnvelope);
            String value = getOverrideValue(interchangeSyntaxIdentifier, parms, "Out_InterchangeSyntaxIdentifier", overrideFlag,
                false, null);
            if (value != null) {
                interchangeSyntaxIdentifier = value;
            }
            value = getOverrideValue(interchangeSyntaxVersionNumber, parms, "Out_InterchangeSyntaxVersionNumber", overrideFlag,
                false, null);
            if (value != null) {
                interchangeSyntaxVersionNumber = value;
            }
            value = getOverrideValue(interchangeServiceCodeListDirectoryVersionNumber, parms,
                "Out_InterchangeServiceCodeListDirectoryVersionNumber", overrideFlag, false, null);
            if (value != null) {
                interchangeServiceCodeListDirectoryVersionNumber = value;
            }
            value = getOverrideValue(interchangeCharacterEncoding, parms, "Out_InterchangeCharacterEncoding", overrideFlag, false,
                null);
            if (value != null) {
                interchangeCharacterEncoding = value;
            }
            value = getOverrideValue(interchangeSenderIDCodeQualifier, parms, "Out_InterchangeSenderIDCodeQualifier",
                overrideFlag, true, null);
            if (value != null) {
                interchangeSenderIDCodeQualifier = value;
            }
            value = getOverrideValue(unbEnvelopeSenderID, parms, "Out_InterchangeSenderID", overrideFlag, true, null);
            if (value != null) {
                unbEnvelopeSenderID = value;
            }
            value = getOverrideValue(interchangeSenderInternalID, parms, "Out_InterchangeSenderInternalID", overrideFlag, true,
                null);
            if (value != null) {
                interchangeSenderInternalID = value;
            }
            value = getOverrideValue(interchangeSenderInternalSubID, parms, "Out_InterchangeSenderInternalSubID", overrideFlag,
                true, null);
            if (value != null) {
                interchangeSenderInternalSubID = value;
            }
            value = getOverrideValue(interchangeRecipientIDCodeQualifier, parms, "Out_InterchangeRecipientIDCodeQualifier",
                overrideFlag, true, null);
            if (value != null) {
                interchangeRecipientIDCodeQualifier = value;
            }
            value = getOverrideValue(unbEnvelopeReceiverID, parms, "Out_InterchangeRecipientID", overrideFlag, true, null);
            if (value != null) {
                unbEnvelopeReceiverID = value;
            }
            value = getOverrideValue(interchangeRecipientInternalID, parms, "Out_InterchangeRecipientInternalID", overrideFlag,
                true, null);
            if (value != null) {
                interchangeRecipientInternalID = value;
            }
            value = getOverrideValue(interchangeRecipientInternalSubID, parms, "Out_InterchangeRecipientInternalSubID",
                overrideFlag, true, null);
            if (value != null) {
                interchangeRecipientInternalSubID = value;
            }
            value = getOverrideValue(interchangeRecipientReferencePassword, parms, "Out_InterchangeRecipientReferencePassword",
                overrideFlag, false, null);
            if (value != null) {
                interchangeRecipientReferencePassword = value;
            }
            value = getOverrideValue(interchangeRecipientReferencePasswordQualifier, parms,
                "Out_InterchangeRecipientReferencePasswordQualifier", overrideFlag, false, null);

            if (value != null) {
                interchangeRecipientReferencePasswordQualifier = value;
            }
            value = getOverrideValue(interchangeApplicationReference, parms, "Out_InterchangeApplicationReference", overrideFlag,
                false, null);

            if (value != null) {
                interchangeApplicationReference = value;
            }
            value = getOverrideValue(interchangeProcessingPriorityCode, parms, "Out_InterchangeProcessingPriorityCode",
                overrideFlag, false, null);
            if (value != null) {
                interchangeProcessingPriorityCode = value;
            }
            value = getOverrideValue(interchangeAcknowledgementRequest, parms, "Out_InterchangeAcknowledgementRequest",
                overrideFlag, false, null);

            if (value != null) {
                interchangeAcknowledgementRequest = value;
            }
            value = getOverrideValue(interchangeAgreementID, parms, "Out_InterchangeAgreementID", overrideFlag, false, null);
            if (value != null) {
                interchangeAgreementID = value;
            }
            value = getOverrideValue(interchangeTestIndicator, parms, "Out_InterchangeTestIndicator", overrideFlag, false, null);
            if (value != null) {
                interchangeTestIndicator = value;
            }
            value = getOverrideValue(ackOverdueTime, parms, "Out_InterchangeAcknowledgementOverdueTime", overrideFlag, false,
                null);
            if (value != null) {
                ackOverdueTime = value;
            }
            value = getOverrideValue(ackOverdueTimeMinutes, parms, "Out_InterchangeAcknowledgementOverdueTimeMinutes",
                overrideFlag, false, null);
            if (value != null) {
                ackOverdueTimeMinutes = value;
            }
            value = getOverrideValue(userDefinedValue1, parms, "Out_UserDefinedValue1", overrideFlag, false, null);
            if (value != null) {
                userDefinedValue1 = value;
            }
            value = getOverrideValue(userDefinedValue2, parms, "Out_UserDefinedValue2", overrideFlag, false, null);
            if (value != null) {
                userDefinedValue2 = value;
            }
            // "YES" forces UNA, and any other value turns forcing off until workflow content may
            // turn it on again.
            String unaVal = getOverrideValue(null, parms, "Out_Una", overrideFlag, false, null);
            if (unaVal != null) {
                if (unaVal.equals("YES")) {
                    alwaysGenerateUNA = true;
                } else {
                    alwaysGenerateUNA = false;
                }
            }

            // These three are taken straight from the correlations, not through getOverrideValue,
            // so the envelope's override flag does not affect them.
            if ((value = (String) parms.get("Out_LimitInterchangeSizeI")) != null) {
                limitInterchangeSizeFlag = value;
            }

            if ((value = (String) parms.get("Out_MaxInterchangeSizeI")) != null) {
                strMaxSize = value;
            }

            if ((value = (String) parms.get("Out_MaxDocsPerInterchange")) != null) {
                maxDocs = value;
            }
        }

        // An unparseable cap keeps the property default set by resetState.
        if (maxDocs != null) {
            try {
                maxDocsPerInterchange = Integer.parseInt(maxDocs);
            } catch (Throwable t1) {
                // ignore
            }
        } else {
            maxDocsPerInterchange = maxDocsPerInterchangeFromProperty;
        }

        // "YES" uses the given size (negative keeps no limit, non-numeric throws), "GLOBAL" uses
        // the default, anything else means no limit.
        interchangeSizeLimit = Long.MAX_VALUE;
        if ("YES".equalsIgnoreCase(limitInterchangeSizeFlag)) {
            try {
                long val = Long.parseLong(strMaxSize);
                if (val >= 0) {
                    interchangeSizeLimit = val;
                }
            } catch (java.lang.NumberFormatException e) {
                throw new EDIException(e);
            }
        } else if ("GLOBAL".equalsIgnoreCase(limitInterchangeSizeFlag)) {
            interchangeSizeLimit = getInterchangeSizeLimitDefault(wfContext);
        }

        // A "*" version is skipped here because the missing-value check handles it.
        if ((interchangeSyntaxVersionNumber != null) && !interchangeSyntaxVersionNumber.equals("*")
            && (Integer.parseInt(interchangeSyntaxVersionNumber) < 4)) {
            isPreSyntax4 = true;
        }
        if ((interchangeSyntaxIdentifier != null) && interchangeSyntaxIdentifier.equalsIgnoreCase("UN0B") && isPreSyntax4) {
            useDefaultLevelBDelims = true;
        }
        // Only delimiters still 0 are filled, with the level B controls or the standard
        // characters.
        if (useDefaultLevelBDelims) {
            if (elementSeparatorEncoded == 0) {
                elementSeparator = 0x1D; // ASCII 29
                elementSeparatorEncoded = elementSeparator;
            }
            if (segmentTerminatorEncoded == 0) {
                segmentTerminator = 0x1C; // ASCII 28
                segmentTerminatorEncoded = segmentTerminator;
            }
            if (subElementSeparatorEncoded == 0) {
                subElementSeparator = 0x1F; // ASCII 31
                subElementSeparatorEncoded = subElementSeparator;
            }
        } else {
            if (elementSeparatorEncoded == 0) {
                elementSeparator = '+'; // 43 Default
                elementSeparatorEncoded = elementSeparator;
            }
            if (segmentTerminatorEncoded == 0) {
                segmentTerminator = '\''; // 39 Default
                segmentTerminatorEncoded = segmentTerminator;
            }
            if (subElementSeparatorEncoded == 0) {
                subElementSeparator = ':'; // 58 Default
                subElementSeparatorEncoded = subElementSeparator;
            }
        }

        // Unless delimiters are specified, missing repetition (syntax 4 and above), release and
        // decimal characters get '*', '?' and '.'.
        if (!specifyDelims.equals("YES")) {
            if (!isPreSyntax4 && (repetitionCharacterEncoded == 0)) {
                repetitionCharacter = '*'; // 42 Default
                repetitionCharacterEncoded = repetitionCharacter;
            }
            if (releaseCharacterEncoded == 0) {
                releaseCharacter = '?'; // 63 Default
                releaseCharacterEncoded = releaseCharacter;
            }
            if (decimalSeparatorEncoded == 0) {
                decimalSeparator = '.'; // 46 Default
                decimalSeparatorEncoded = decimalSeparator;
            }
        }
    }

    /**
     * Looks up an active contract in the cache, first for the sender, receiver and message type,
     * then for any message type. An inactive or missing contract gives null, and the lookup is
     * skipped when UNH contracts are disabled.
     */
    private ContractProxy lookupUNHContract() {
        if (!unhContractEnabled) {
            // Disable must not attempt to look up contract for UNH.
            return null;
        }
        ContractProxy contract = null;
        String sTempSenderID;
        String sTempReceiverID;
        if (usingGroups) {
            sTempSenderID = ungEnvelopeSenderID;
            sTempReceiverID = ungEnvelopeReceiverID;
        } else {
            sTempSenderID = unbEnvelopeSenderID;
            sTempReceiverID = unbEnvelopeReceiverID;
        }
        String cacheKey = ContractProxy.generateEDIFACTCacheKey(sTempSenderID, sTempReceiverID, null, messageType, null, null);

        contract = (ContractProxy) CacheManager.get("ContractCache", cacheKey);
        if ((contract == null) || !contract.isActive()) {
            // assume UnhMessageType is * and try another lookup
            cacheKey = ContractProxy.generateEDIFACTCacheKey(sTempSenderID, sTempReceiverID, null, null, null, null);
            contract = (ContractProxy) CacheManager.get("ContractCache", cacheKey);
        }

        if ((contract == null) || !contract.isActive()) {
            if (EDIBase.isLogDebug() && (contract != null) && (contract.getCacheProfileException() != null)) {
                EDIBase.logEdiDebug("EDI", "EDI_EDIFACTENVELOPING", "DEB_EnvelopeEDIFACTServiceImpl_ExceptionFindingContract1",
                    new Object[] {contract.getCacheProfileException() + ""});
            }
            contract = null; // don't want to return bogus contract
        }

        return contract;
    }

    /**
     * Same two-step contract lookup as for UNH, always using the UNB sender and receiver.
     */
    private ContractProxy lookupUNBContract() {
        ContractProxy contract = null;
        String cacheKey = ContractProxy.generateEDIFACTCacheKey(unbEnvelopeSenderID, unbEnvelopeReceiverID, null, messageType,
            null, null);

        contract = (ContractProxy) CacheManager.get("ContractCache", cacheKey);
        if ((contract == null) || !contract.isActive()) {
            // assume UnhMessageType is * and try another lookup
            cacheKey = ContractProxy.generateEDIFACTCacheKey(unbEnvelopeSenderID, unbEnvelopeReceiverID, null, null, null, null);
            contract = (ContractProxy) CacheManager.get("ContractCache", cacheKey);
        }

        if ((contract == null) || !contract.isActive()) {
            if (EDIBase.isLogDebug() && (contract != null) && (contract.getCacheProfileException() != null)) {
                EDIBase.logEdiDebug("EDI", "EDI_EDIFACTENVELOPING", "DEB_EnvelopeEDIFACTServiceImpl_ExceptionFindingContract2",
                    new Object[] {contract.getCacheProfileException() + ""});
            }
            contract = null; // don't want to return bogus contract
        }
        return contract;
    }

    /**
     * A new-process context takes content elements; a running context takes workflow content.
     */
    private void saveWFCParm(final Object wfc, final String name, final Object value) {
        if (wfc instanceof InitialWorkFlowContext) {
            ((InitialWorkFlowContext) wfc).addContentElement(name, value);
        } else {
            ((WorkFlowContext) wfc).setWFContent(name, value);
        }
    }
	
	/**
	 * Copies the non-null envelope values into the context given, unless output parms are
	 * disabled. The interchange sender, receiver and control number are always written, even when
	 * null.
	 */
	private void saveWFCParms(Object wfc) {
		if ( outputParmsEnabled ) {
			// EDI definitions
			if ( messageType != null ) {
				saveWFCParm(wfc, "MessageType", messageType);
			}
			if ( messageVersionNumber != null ) {
				saveWFCParm(wfc, "MessageVersionNumber", messageVersionNumber);
			}
			if ( messageReleaseNumber != null ) {
				saveWFCParm(wfc, "MessageReleaseNumber", messageReleaseNumber);
			}
			if ( messageControllingAgency != null ) {
				saveWFCParm(wfc, "MessageControllingAgency", messageControllingAgency);
			}
			if ( messageAssociationAssignedCode != null ) {
				saveWFCParm(wfc, "MessageAssociationAssignedCode", messageAssociationAssignedCode);
			}
			if ( messageCodeListDirectoryVersionNumber != null ) {
				saveWFCParm(wfc, "MessageCodeListDirectoryVersionNumber", messageCodeListDirectoryVersionNumber);
			}
			if ( messageTypeSubFunctionID != null ) {
				saveWFCParm(wfc, "MessageTypeSubFunctionID", messageTypeSubFunctionID);
			}
			if ( messageCommonAccessReference != null ) {
				saveWFCParm(wfc, "MessageCommonAccessReference", messageCommonAccessReference);
			}
			if ( messageSequenceOfTransfers != null ) {
				saveWFCParm(wfc, "MessageSequenceOfTransfers", messageSequenceOfTransfers);
			}
			if ( messageFirstAndLastTransfer != null ) {
				saveWFCParm(wfc, "MessageFirstAndLastTransfer", messageFirstAndLastTransfer);
			}
			if ( messageSubsetID != null ) {
				saveWFCParm(wfc, "MessageSubsetID", messageSubsetID);
			}
			if ( messageSubsetVersionNumber != null ) {
				saveWFCParm(wfc, "MessageSubsetVersionNumber", messageSubsetVersionNumber);
			}
			if ( messageSubsetReleaseNumber != null ) {
				saveWFCParm(wfc, "MessageSubsetReleaseNumber", messageSubsetReleaseNumber);
			}
			if ( messageSubsetControllingAgency != null ) {
				saveWFCParm(wfc, "MessageSubsetControllingAgency", messageSubsetControllingAgency);
			}
			if ( messageImplementationGuidelineID != null ) {
				saveWFCParm(wfc, "MessageImplementationGuidelineID", messageImplementationGuidelineID);
			}
			if ( messageImplementationGuidelineVersionNumber != null ) {
				saveWFCParm(wfc, "MessageImplementationGuidelineVersionNumber", messageImplementationGuidelineVersionNumber);
			}
			if ( messageImplementationGuidelineReleaseNumber != null ) {
				saveWFCParm(wfc, "MessageImplementationGuidelineReleaseNumber", messageImplementationGuidelineReleaseNumber);
			}
			if ( messageImplementationGuidelineControllingAgency != null ) {
				saveWFCParm(wfc, "MessageImplementationControllingAgency", messageImplementationGuidelineControllingAgency);
			}
			if ( messageScenarioID != null ) {
				saveWFCParm(wfc, "MessageScenarioID", messageScenarioID);
			}
			if ( messageScenarioVersionNumber != null ) {
				saveWFCParm(wfc, "MessageScenarioVersionNumber", messageScenarioVersionNumber);
			}
			if ( messageScenarioReleaseNumber != null ) {
				saveWFCParm(wfc, "MessageScenarioReleaseNumber", messageScenarioReleaseNumber);
			}
			if ( messageScenarioControllingAgency != null ) {
				saveWFCParm(wfc, "MessageScenarioControllingAgency", messageScenarioControllingAgency);
			}
			if ( securityCertificateOutbound != null ) {
				saveWFCParm(wfc, "SecurityCertificateOutbound", securityCertificateOutbound);
			}
			if ( secureTransactionOutbound != null ) {
				saveWFCParm(wfc, "SecureTransactionOutbound", secureTransactionOutbound);
			}
			if ( secureGroupOutbound != null ) {
				saveWFCParm(wfc, "SecureGroupOutbound", secureGroupOutbound);
			}
			if ( securityCertificateOutbound != null ) {
				saveWFCParm(wfc, "SecurityCertificateOutbound", securityCertificateOutbound);
			}
			if ( securityAlgorithm != null ) {
				saveWFCParm(wfc, "SecurityAlgorithm", securityAlgorithm);
			}
			if ( securityService != null ) {
				saveWFCParm(wfc, "SecurityService", securityService);
			}
			if ( scopeOfSecurityApplication != null ) {
				saveWFCParm(wfc, "ScopeOfSecurityApplication", scopeOfSecurityApplication);
			}
			if ( responseType != null ) {
				saveWFCParm(wfc, "ResponseType", responseType);
			}
			if ( filterFunction != null ) {
				saveWFCParm(wfc, "FilterFunction", filterFunction);
			}
			// saved for reference/embedding only
			saveWFCParm(wfc, "InterchangeSenderID", unbEnvelopeSenderID);
			saveWFCParm(wfc, "InterchangeReceiverID", unbEnvelopeReceiverID);
			saveWFCParm(wfc, "InterchangeControlNumber", unbSavedControlNumber);
			if ( interchangeTestIndicator != null ) {
				saveWFCParm(wfc, "InterchangeTestIndicator", interchangeTestIndicator);
			}
			// other parms
			if ( userDefinedValue1 != null ) {
				saveWFCParm(wfc, "UserDefinedValue1", userDefinedValue1);
			}
			if ( userDefinedValue2 != null ) {
				saveWFCParm(wfc, "UserDefinedValue2", userDefinedValue2);
			}
			if ( mapNameParm != null ) {
				saveWFCParm(wfc, "MapName", mapNameParm);
			}
			if ( extractDirectory != null ) {
				saveWFCParm(wfc, "ExtractDirectory", extractDirectory);
			}
			if ( extractFilename != null ) {
				saveWFCParm(wfc, "ExtractFilename", extractFilename);
			}
			if ( extractMailbox != null ) {
				saveWFCParm(wfc, "ExtractMailbox", extractMailbox);
			}
			if ( extractMailboxMessageName != null ) {
				saveWFCParm(wfc, "ExtractMailboxMessageName", extractMailboxMessageName);
			}
		}
	}
	
    /**
     * For each parent document recorded while writing, marks its EDI state as enveloped with the
     * assigned control number, envelope type, acknowledgement key and status 0. A document that
     * still required an envelope makes the DOC content persist, and a database error is only
     * logged for that document.
     */
    private void updateMessageDocState() {
        Iterator i = docToControlNumberMap.keySet().iterator();
        while ( i.hasNext() ) {
            try {
                Document d = (Document) i.next();
                EDIState ediState = (EDIState) d.getExtension("EDI.STATE");
                String cnValue = docToControlNumberMap.get(d);
                if ( ediState != null ) {
                	if ( ediState.requiresEnvelope() ) {
        				needToPersistDocs = true;
                	}
                    ediState.setRequiresEnvelope(false);
                    ediState.setControlNumber(cnValue);
        			// the syntax version is hard-coded to 4 in this service
                    ediState.setEnvelopeType("UNH UNT Syntax 4");
                    ediState.setAckKey(messageType);
                    ediState.setAckStatus(0);
					if ( ediState.getDocumentID() != null ) {
						updateCorrelationNoExistsCheck("RequiresEnvelope", "1", "0", ediState.getDocumentID());
					}
                }
            } catch (SQLException e) {
                // log the error code for local db update exception
            	EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception26", e); //$NON-NLS-1$
            }
        }        
    }
    
	/**
	 * Resolves the next business process from invokeBPMode: the UNB contract, the named process or
	 * a contract lookup. It then either starts one process per interchange or stores the workflow
	 * name, contract data and interchange documents in this context.
	 */
	private void setNextBusProcess(List<InterchangeInfo> interchanges) 
		throws	WorkFlowException,
				SQLException,
				InitialWorkFlowContextException
	{
		String wfName = null;
		String b2bContractID = null;
		String contractFound = null;
		
		wfContext.removeWFContent("WFD_NAME");
		if ( "SpecifyContract".equals(invokeBPMode) ) {
			// no contract found if null
			if ( unbContract != null ) {
				wfName = unbContract.getWorkFlowName();
				b2bContractID = unbContract.getContractID();
				contractFound = "YES";
			} else {
				contractFound = "NO";
			}
		} else if ( "SpecifyBP".equals(invokeBPMode) ) {
			// no business process found if null
			if ( wfd != null ) {
				wfName = wfd.getName();
				contractFound = "YES";
			} else {
				contractFound = "NO";
			}
		} else if ( "LookupContract".equals(invokeBPMode) ) {
			ContractProxy contract = lookupUNBContract();
			if ( contract != null ) {
				contractFound = "YES";
				wfName = contract.getWorkFlowName();
				b2bContractID = contract.getContractID();
			} else {
				contractFound = "NO";				
			}
		}
		int count = 1;
		Document d = null;
		InterchangeInfo info = null;
		Iterator<InterchangeInfo> i = interchanges.iterator();
		// Per-interchange mode: every output document becomes "INT-n" and is the primary document
		// of its own new process, which inherits the saved envelope values. An unknown workflow
		// name throws.
		if ( spawnIndividualBP && wfName != null ) {
			int workFlowDefId = 0;
			InitialWorkFlowContext iwfc = null;
			String userId = wfContext.getUserToken();
			while ( i.hasNext() ) {
				info = i.next();
				d = info.getOutputDocument();
				d.setDocumentName("INT-" + count++);
				if ( wfName != null ) {
					// This is where we initiate the individual BP
					iwfc = new InitialWorkFlowContext();
					iwfc.setOrigWFCID( wfContext.getWorkFlowContextId() );
					iwfc.setInitiatorName( wfContext.getServiceName() );
					userId = wfContext.getUserToken();
					if ( userId != null ) {
						iwfc.setUserToken(userId);
					}
					workFlowDefId = WorkFlowDef.getIDForName(wfName);
					if (workFlowDefId == -1) {
						EDIBase.logEdiError("EDI", "EDI_GENERICENVELOPING", "ERR_EnvelopeGenericServiceImpl_invalidWorkflowName", new Object[]{""+wfName}); //$NON-NLS-1$
						throw new WorkFlowException("Invalid value (" + wfName + ")  - no matching id found.", 2);
					}
					if ( "SpecifyContract".equals(invokeBPMode) ) {
						iwfc.addContentElement("b2b-contract-id", unbContract.getContractID());
						iwfc.addContentElement("CONTRACT_FOUND", "YES");
					} else if ( "LookupContract".equals(invokeBPMode) ) {
						ContractProxy contract = lookupUNBContract();
						if ( contract != null ) {
							iwfc.addContentElement("CONTRACT_FOUND", "YES");
							iwfc.addContentElement("b2b-contract-id", contract.getContractID());
						}
					} else {
						iwfc.addContentElement("CONTRACT_FOUND", "NO");
					}
					iwfc.setWorkFlowDefId(workFlowDefId);
					iwfc.putPrimaryDocument(d);
					saveWFCParms(iwfc);
					iwfc.start(wfContext);
				}
			}
		} else {
			if ( wfName != null ) {
				wfContext.setWFContent("WFD_NAME",wfName);
			}
			if ( b2bContractID != null ) {
				wfContext.setWFContent("b2b-contract-id", b2bContractID);
			}
			if ( contractFound != null ) {
				wfContext.setWFContent("CONTRACT_FOUND", contractFound);
			}
			// Otherwise every interchange becomes "INT-n" in this context, and a single
			// interchange also becomes the primary document.
			while ( i.hasNext() ) {
				info = i.next();
				d = info.getOutputDocument();
				d.setDocumentName("INT-" + count++);
				wfContext.putDocument(d.getDocumentName(), d);
				// If only one interchange then it will be set as the primary
				if ( interchanges.size() == 1 ) {
					wfContext.putPrimaryDocument(d);
				}
			}
		}
	}
	
	/**
	 * Reports UNB fields left as "*" and returns true so envelope pauses the workflow; the report
	 * names all envelopes loaded so far.
	 */
	private boolean checkForMissingInterchangeParmValues() {
		boolean bMissingParms = false;
		StringBuffer missingParms = new StringBuffer();
		if ( "*".equals(interchangeSyntaxIdentifier) ) {
			bMissingParms = true;
			missingParms.append("\t0001 - Syntax Identifier\n");
		}
		if ( "*".equals(interchangeSyntaxVersionNumber) ) {
			bMissingParms = true;
			missingParms.append("\t0002 - Syntax Version Number\n");
		}
		if ( "*".equals(unbEnvelopeSenderID) ) {
			bMissingParms = true;
			missingParms.append("\t0004 - Interchange Sender ID\n");
		}
		if ( "*".equals(unbEnvelopeReceiverID) ) {
			bMissingParms = true;
			missingParms.append("\t0010 - Interchange Recipient ID\n");
		}
		if ( bMissingParms ) {
			wfcStatusReport.append("\n");
			wfcStatusReport.append("ERROR! Enveloping can not continue because the following\n");
			wfcStatusReport.append("fields are defined as wildcards by their envelope definition,\n");
			wfcStatusReport.append("but no correlation value was assigned:\n");
			wfcStatusReport.append(missingParms.toString());
			wfcStatusReport.append("\n");
			wfcStatusReport.append("Envelopes Used:\n");
			if (unbEnvelope != null) {
				wfcStatusReport.append(unbEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (ungEnvelope != null) {
				wfcStatusReport.append(ungEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (unhEnvelope != null) {
				wfcStatusReport.append(unhEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
			wfcStatusReport.setLength(0);
		}
		return bMissingParms;
	}
	
	/**
	 * Group fields are checked only when groups are used.
	 */
	private boolean checkForMissingGroupParmValues() {
		boolean bMissingParms = false;
		StringBuffer missingParms = new StringBuffer();
		if ( usingGroups ) {
			if ( "*".equals(ungEnvelopeSenderID) ) {
				bMissingParms = true;
				missingParms.append("\t0040 - Application Sender ID\n");
			}
			if ( "*".equals(ungEnvelopeReceiverID) ) {
				bMissingParms = true;
				missingParms.append("\t0044 - Application Recipient ID\n");
			}
		}
		if ( bMissingParms ) {
			wfcStatusReport.append("\n");
			wfcStatusReport.append("ERROR! Enveloping can not continue because the following\n");
			wfcStatusReport.append("fields are defined as wildcards by their envelope definition,\n");
			wfcStatusReport.append("but no correlation value was assigned:\n");
			wfcStatusReport.append(missingParms.toString());
			wfcStatusReport.append("\n");
			wfcStatusReport.append("Envelopes Used:\n");
			if (unbEnvelope != null) {
				wfcStatusReport.append(unbEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (ungEnvelope != null) {
				wfcStatusReport.append(ungEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (unhEnvelope != null) {
				wfcStatusReport.append(unhEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
			wfcStatusReport.setLength(0);
		}
		return bMissingParms;
	}
	
	/**
	 * Checks the four UNH identification fields for "*".
	 */
	private boolean checkForMissingTransactionParmValues() {
		boolean bMissingParms = false;
		StringBuffer missingParms = new StringBuffer();
		if ( "*".equals(messageType) ) {
			bMissingParms = true;
			missingParms.append("\t0065 - Message Type\n");
		}
		if ( "*".equals(messageVersionNumber) ) {
			bMissingParms = true;
			missingParms.append("\t0052 - Message Version Number\n");
		}
		if ( "*".equals(messageReleaseNumber) ) {
			bMissingParms = true;
			missingParms.append("\t0054 - Message Release Number\n");
		}
		if ( "*".equals(messageControllingAgency) ) {
			bMissingParms = true;
			missingParms.append("\t0051 - Controlling Agency, Coded\n");
		}
		if ( bMissingParms ) {
			wfcStatusReport.append("\n");
			wfcStatusReport.append("ERROR! Enveloping can not continue because the following\n");
			wfcStatusReport.append("fields are defined as wildcards by their envelope definition,\n");
			wfcStatusReport.append("but no correlation value was assigned:\n");
			wfcStatusReport.append(missingParms.toString());
			wfcStatusReport.append("\n");
			wfcStatusReport.append("Envelopes Used:\n");
			if (unbEnvelope != null) {
				wfcStatusReport.append(unbEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (ungEnvelope != null) {
				wfcStatusReport.append(ungEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			if (unhEnvelope != null) {
				wfcStatusReport.append(unhEnvelope.getName());
				wfcStatusReport.append("\n");
			}
			wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
			wfcStatusReport.setLength(0);
		}
		return bMissingParms;
	}
	
	/**
	 * The associated definition could have not been finalized, which is fine. At least
	 * assign the delimiters to our syntax state object.
	 * @param txProps Properties passed by the container.
	 */
	private void setHarnessDelimiters( Properties txProps ) {	
		// Passes the translator's output delimiters to the harness, one call per delimiter with
		// index 0 to 6 (segment, tag, element, sub-element, repetition, release, decimal). Missing
		// properties fall back to ''', '+', '+', ':', '*', '?' and '.'.
		if ( harness == null || txProps == null ) {
			return;
		}
		String tmp = null;
		// each update passes one delimiter to the harness, selected by its index 0..6:
		// segment, tag, element, sub-element, repeating element, release character, decimal separator
		tmp = txProps.getProperty("output.segmentDelimiter"); //$NON-NLS-1$
		if ( tmp == null ) {
			// default EDIFACT segment delimiter
			tmp = Character.toString( '\'' );
		}
		// A segment delimiter equal to the line break is passed as is; otherwise it is converted,
		// and the line break is appended unless segments are streamed. For example, the default
		// ''' becomes ''' plus the line break.
		if ( !EOL_MARKER.equals(tmp) ) {
			tmp = Character.toString( DataConverter.getDelimiter(tmp) );
			if ( !streamSegments && !EOL_MARKER.equals(tmp) ) {
				tmp += EOL_MARKER;
			}
		}
		harness.onUpdate(-54 ,null, null, new short[]{0}, new String[]{tmp});
		tmp = txProps.getProperty("output.tagDelimiter"); //$NON-NLS-1$
		if ( tmp == null ) {
			// default EDIFACT tag delimiter
			tmp = Character.toString( '+' );
		} else {
			tmp = Character.toString( DataConverter.getDelimiter(tmp) );
		}
		harness.onUpdate(-54 ,null, null, new short[]{1}, new String[]{tmp});
		tmp = txProps.getProperty("output.elementDelimiter"); //$NON-NLS-1$
		if ( tmp == null ) {
			// default EDIFACT data element delimiter
			tmp = Character.toString( '+' );
		} else {
			tmp = Character.toString( DataConverter.getDelimiter(tmp) );
		}
		harness.onUpdate(-54 ,null, null, new short[]{2}, new String[]{tmp});
		tmp = txProps.getProperty("output.subElementDelimiter"); //$NON-NLS-1$
		if ( tmp == null ) {
			// default EDIFACT sub-element delimiter
			tmp = Character.toString( ':' );
		} else {
			tmp = Character.toString( DataConverter.getDelimiter(tmp) );
		}
		harness.onUpdate(-54 ,null, null, new short[]{3}, new String[]{tmp});
		tmp = txProps.getProperty("output.repeatingElementDelimiter"); //$NON-NLS-1$
        if ( tmp == null ) {
            // default EDIFACT repeating element delimiter
            tmp = Character.toString( '*' );
        } else {
            tmp = Character.toString( DataConverter.getDelimiter(tmp) );
        }
		harness.onUpdate(-54 ,null, null, new short[]{4}, new String[]{tmp});
		tmp = txProps.getProperty("output.releaseCharacter"); //$NON-NLS-1$
        if ( tmp == null ) {
            // default EDIFACT release character
            tmp = Character.toString( '?' );
        } else {
            tmp = Character.toString( DataConverter.getDelimiter(tmp) );
        }
		harness.onUpdate(-54 ,null, null, new short[]{5}, new String[]{tmp});
		tmp = txProps.getProperty("output.decimalSeparator"); //$NON-NLS-1$
        if ( tmp == null ) {
            // default EDIFACT decimal separator
            tmp = Character.toString( '.' );
        } else {
            tmp = Character.toString( DataConverter.getDelimiter(tmp) );
        }
		harness.onUpdate(-54 ,null, null, new short[]{6}, new String[]{tmp});
	}
}
