/*
 * Wraps EDI documents from the workflow context, either DOC/GROUP-n_DOC-m entries or the primary
 * document, into one or more outbound X12 interchanges with ISA/IEA, GS/GE and ST/SE segments.
 * envelope() walks the documents. For each one it loads the envelopes and correlation overrides
 * and may translate it into transactions, kept in a MessageSet per document and a
 * MessageCollection per group. It also registers control-number reservations as LockInfo objects.
 * createOutboundInterchange then locks and increments those numbers and writes interchanges,
 * opening another whenever a size or document-count limit is reached. envelopeTA1 separately wraps
 * a single TA1 document.
 */
package com.obbenor.woodstock.services.edi.envelopeX12;

import com.obbenor.security.lc.LM;
import com.obbenor.woodstock.envelopes.ControlNumberLockedException;
import com.obbenor.woodstock.envelopes.EnvelopeLockedException;
import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.ProfileFinderException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.services.edi.HIPAAComplianceChecker;
import com.obbenor.woodstock.services.edi.LockInfo;
import com.obbenor.woodstock.services.edi.MessageCollection;
import com.obbenor.woodstock.services.edi.MessageSet;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoder;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoderServiceImpl;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.EnvelopeLevel;
import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.services.edi.util.WTXOutputStream;
import com.obbenor.woodstock.services.translation.ExternalBinaryDataWrapper;
import com.obbenor.woodstock.services.translation.ExternalDataHarnessCreator;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.services.translation.MapObject;
import com.obbenor.woodstock.translator.engine.ExternalDataHarness;
import com.obbenor.woodstock.translator.engine.TranslationEngine;
import com.obbenor.woodstock.translator.engine.TranslationEngineFactory;
import com.obbenor.woodstock.translator.interfaces.IMap;
import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.translator.util.DataConverter;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.sequencedlock.FromSequenceInfo;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencedLockManager;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencingException;
import com.obbenor.woodstock.util.frame.sequencedlock.ToSequenceInfo;
import com.obbenor.woodstock.util.io.ByteArrayOutputStream;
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
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import javax.xml.transform.TransformerException;

/**
 * Builds one outbound X12 interchange (ISA/IEA) from groups of message sets, nesting GS/GE groups
 * and ST/SE transactions, and can be called repeatedly over the same collections until every group
 * has been enveloped.
 * <p>
 * Builds the X12 envelope fields (ISA interchange, GS group, ST transaction) for one outbound
 * document, applying per-document correlation overrides to the values configured on the three
 * envelopes.
 * <p>
 * Service class that performs EDI X12 Envelope creation.
 */
public class EnvelopeX12ServiceImpl extends EnvelopeX12 implements IService
{
    /**
     * Enveloping properties fetched once when the class loads. The static block reads size,
     * lifespan and flag settings from them, and resetState reads MaxDocsPerInterchange from them
     * at the start of every run.
     */
    private static final Properties props = Manager.getProperties("enveloping");
    private static final char PAD_CHAR = ' ';
    private static final String VERSION_003072 = "003072";
    /**
     * Given to the translation engine as its entity resolver in loadComplianceMap, with the
     * current workflow context set on it each time a map is prepared.
     */
    private SchemaResolver schemaResolver = new SchemaResolver();
    /**
     * Pool name taken from the local_dbPool property. createOutboundInterchange and envelopeTA1
     * borrow a connection from this pool and return it in their finally blocks.
     */
    private static final String DB_POOL = (String)Manager.getProperties().get("local_dbPool");
    // Whether to check for the BIN segment during copy.
    /**
     * Set from the checkForBINSegment property at class load (true by default). When false,
     * processTransactions re-encodes through character streams whenever the encodings differ and
     * never asks the byte copy to scan for binary data.
     */
    private static boolean CHECK_FOR_BIN_DURING_COPY = true;
    /**
     * Whether the current group expects a functional acknowledgment: from the GS envelope's
     * ExpectAcknowledgement, where only an exact "YES" counts, or from the
     * Out_ExpectAcknowledgement override. createGroupCorrelations uses it to pick the ack status
     * and whether to set an overdue time.
     */
    private boolean expectAck;
    /**
     * Overdue delays are kept as strings. The GS pair comes from the group envelope and the ISA
     * pair from the interchange envelope, each defaulting to "0". The correlation builders parse
     * them as doubles only when an acknowledgment is expected, taking the first of each pair as
     * hours and the second as minutes.
     */
    private String ackGSOverdueTime;
    private String ackGSOverdueTimeMinutes;
    private String ackISAOverdueTime;
    private String ackISAOverdueTimeMinutes;
    private int transactionCount;		// count for the number of transaction sets within a gs/ge envelope
    private int totalTransactionCount;    // count for the number of transaction sets within the whole interchange
    /**
     * Running count across every interchange built in this run, including transactions rejected
     * for size. It numbers the BAD_TRANS_ documents and the size-limit messages in the status
     * report.
     */
    private int allTransactionCount = 0;
    private int curInterchangeTransactionCount;   // count of transactions within this interchange
    /**
     * Business process definition named by the ISA envelope's BP parameter or found by BP name
     * generation. setNextBusProcess uses it in SpecifyBP mode and envelopeTA1 reads its name.
     */
    private WorkFlowDef wfd = null;
    /**
     * Contract found through the ISA envelope's ContractID parameter. It is read only when
     * invokeBPMode is SpecifyContract.
     */
    private ContractProxy isaContract = null;
    /**
     * Current ST envelope. loadEnvelopes replaces it per document and createOutboundInterchange
     * replaces it per message set, so its parameters always belong to whichever set is being
     * handled.
     */
    private SIEnvelope stEnvelope;
    /**
     * Current GS envelope. loadEnvelopes replaces it only when a document names a different GS
     * envelope id; createOutboundInterchange swaps in each group's own envelope while writing.
     */
    private SIEnvelope gsEnvelope;
	// ISA Envelope variables
    private SIEnvelope isaEnvelope;
    /**
     * Control number names used to build LockInfo keys. generateResourceNames and
     * generateISAResourceNames fill them when the envelope asks for generated names.
     */
    private String stControlNumberName = null;
    private String gsControlNumberName = null;
    private String isaControlNumberName = null;
    /**
     * Group sender and receiver ids, "*" when the GS envelope defines none;
     * checkForMissingParmValues treats a remaining "*" as an unresolved wildcard. Together with
     * the control number names they key the ST and GS LockInfo objects.
     */
    private String gsEnvelopeSenderID = null;
    private String gsEnvelopeReceiverID = null;
    /**
     * Interchange sender and receiver ids. They are written into ISA06 and ISA08 and also key the
     * interchange LockInfo and the ISA contract lookup.
     */
    private String isaEnvelopeSenderID = null;
    private String isaEnvelopeReceiverID = null;
	// map naming convention attributes
    boolean useStandard = false;
    boolean useSenderIDQual = false;
    boolean useSenderID = false;
    boolean useReceiverIDQual = false;
    boolean useReceiverID = false;
    boolean useTrnsSetID = false;
    boolean useICR = false;
    boolean useGroupVersion = false;
    boolean useFuncGroupId = false;
    /**
     * Set in createOutboundInterchange when a transaction is dropped for exceeding maxSize. If
     * some transactions were still written, envelope ends with Translation-Error-Some-Docs.
     * envelope clears it on entry.
     */
    boolean continueWithErrors = false;
    /**
     * True when the ISA LimitInterchangeSizeI is INHERIT. Only then does setMsgEnvelopeOverrides
     * replace maxSize with the ST-level limit.
     */
    boolean bInheritTransactionSize = false;
    /**
     * Set when a createOutboundInterchange pass wrote no transactions. envelope then neither
     * names, stores nor queues that interchange document.
     */
    boolean bNoTransactions = false;
    /**
     * Document id of the interchange most recently made by createISADoc. It is used as
     * ContainerDocID in correlations, as the harness document id and as the parent id in
     * checkParent.
     */
    private String isaDocID;
    /**
     * Translation map name for the current ST envelope. A null value makes processTransactions
     * copy the document as a single transaction instead of translating it.
     */
    private String mapNameParm = null;
    /**
     * Comma-separated list of generated map or BP names that were tried and not found, copied into
     * the status report.
     */
    private StringBuffer namesTried = new StringBuffer();
    /**
     * Either flag makes envelope stop with a WorkFlowException right after resource names are
     * generated for a document.
     */
    private boolean nameGenerationFailure = false;
    private boolean BPmissing = false;
    // Document extension information
    private ArrayList<EDIState> docExtensionList = new ArrayList<EDIState>();
    /**
     * Group being filled. It is created for the first document of a group and handed to
     * groupTransactions under "GROUP-n" when the next group starts or on the last pass.
     */
    private MessageCollection msgCollect = null;
    // Envelope attributes
	// Interchange and Group header variables
    private Date currentDate;
    /**
     * Transaction set code from the ST envelope or its override, written into ST01. The codes 997
     * and 999 skip translation, map-name generation and the group reconcile key.
     */
    private String transactionSetIdCode;
    private String implementationConventionReference;
    private String groupFunctionalIDCode;
    private String groupResponsibleAgencyCode;
    private String groupVersionReleaseIDCode;
    /**
     * Last group control number written. It is exposed as the GroupControlNumber output parm and
     * recorded in group correlations.
     */
    private String currentGSControlNumber;
    /**
     * Reused buffer for formatting ISA13; buildISA clears it on every call.
     */
    private StringBuffer interchangeControlNumberBuffer = new StringBuffer();
    private String interchangeAuthorizationInformationQualifier;
    private String interchangeAuthorizationInformation;
    private String interchangeSecurityInformationQualifier;
    private String interchangeSecurityInformation;
    /**
     * ReciprocateAuthAndSecurityMode from the ISA envelope, default 1. When acknowledgments are
     * enveloped, 0 forces both qualifiers to "00" with empty data, and 2 empties only data whose
     * qualifier is "00". Any other value reloads the four values from the envelope.
     */
    private int interchangeRecipAuthSecMode = 0;
    private String interchangeSenderIDQualifier;
    private String interchangeReceiverIDQualifier;
    private String interchangeControlStandardsIdentifier;
    private String interchangeControlVersionNumber;
    private String interchangeAcknowledgmentRequested;
    private String interchangeTestIndicator;
    /**
     * Zero-padded 9-digit control number most recently written to ISA13. buildIEA repeats it in
     * IEA02, and it is exposed as InterchangeControlNumber.
     */
    private String interchangeControlNumber;
    /**
     * Set only when the EDIEncodeDocument parm is TRUE. The envelopes then come from the encoder's
     * state rather than from each document's EDI.STATE extension.
     */
    private EDIEncoder ediEncoder = null;
    /**
     * False when the DisableSTContracts parm is TRUE, which makes lookupSTContract return null.
     */
    private boolean stContractEnabled = true;
	// overidden properties
    private boolean envelopeOverridesEnabled = true;
    /**
     * When the DisableOutputParms parm is TRUE, saveParms and saveWFCParms write nothing.
     */
    private boolean outputParmsEnabled = true;
	// TA1s are treated differently when being enveloped.
    private boolean envelopingAcks = false;
    /**
     * First ST control number written in the run and the most recent one; both go to the output
     * parms.
     */
    private String firstSTControlNumber;
    private String lastSTControlNumber;
    /**
     * Translation engine and harness, created together on the first loadComplianceMap call and
     * reused for later maps. resetState leaves them in place, so later runs on the same instance
     * reuse them as well.
     */
    private ITranslationEngine engine = null;
    private ExternalDataImpl harness = null;
    /**
     * Created in loadComplianceMap only when the map's input or output holds binary data, then
     * handed to the engine.
     */
    private ExternalBinaryDataWrapper binaryDataHarness = null;

    /**
     * Set by processTransactions when a translation report holds errors or warnings. envelope uses
     * them to choose the final status and whether to store the translation report.
     */
    private boolean translationErrorsEncountered = false;
    private boolean translationWarningsEncountered = false;

    /**
     * Set when any transaction fails the HIPAA compliance check; such a transaction is not added
     * to its message set.
     */
    private boolean HIPAAComplianceErrorsEncountered = false;
    // Whether the HIPAA compliance check is run
    private boolean performHIPAAComplianceCheck = false;
    /**
     * createOutboundInterchange sets it when a transaction did not fit, which makes envelope's
     * output loop open another interchange.
     */
    private boolean callCreateOutboundInterchangeAgain = false; // false means do not call

    /**
     * Created on first use by doHIPAAComplianceCheck with the delimiters current at that time,
     * then reused for later transactions.
     */
    HIPAAComplianceChecker HIPAACompChecker;

    /**
     * Properties built by loadComplianceMap and passed to the engine. processTransactions later
     * sets or removes the input encoding in this same object.
     */
    private Properties translatorProps = null;

    /**
     * Highest group number collected. envelope starts it at 1 and increments it each time a new
     * DOC/GROUP-n prefix appears, and createOutboundInterchange loops over groups up to this
     * value.
     */
    private int nGroupCnt = 0;

    /**
     * Maps an envelope id to a lock key. When several envelopes resolve to the same control
     * number, they share one LockInfo that is found through this map.
     */
    private HashMap<String, String> envelopeHistory = new HashMap<String, String>();
    /**
     * Maps a lock key to its LockInfo. Each entry counts how many control numbers to reserve, and
     * createOutboundInterchange locks and increments each one.
     */
    private HashMap<String, LockInfo> lockHistory = new HashMap<String, LockInfo>();

    /**
     * Value of the Out_InterchangeControlNumber correlation. When set, envelope registers no
     * interchange LockInfo and this value is written into ISA13 as given.
     */
    private String interchangeCtrlNumberOverride = null;

    /**
     * Whether the interchange control number has been unlocked.
     */
    private boolean isInterchangeCNUnlocked = false;

    private String limitInterchangeSizeFlag = null; // YES, INHERIT or GLOBAL
    private String strMaxSize = null; // Maximum size of the interchange in bytes
    private String strMaxDocs = null; // Maximum number of docs contained within the interchange.
    /**
     * ST-level size flag from LimitInterchangeSizeT (default TRANS_DEF) or its override. "YES"
     * takes strTransMaxSize; TRANS_DEF takes the per-set limit or the global property.
     */
    private String limitTransInterchangeSizeFlag = null;
    /**
     * ST-level size limit text, parsed when the ST flag is YES and the ISA flag is INHERIT.
     */
    private String strTransMaxSize = null;
    private long maxSize = 0; // 0= No size limitation
    /**
     * Global limit from the enveloping.X12.MaxInterchangeSize property. A value of 0 sends GLOBAL
     * and TRANS_DEF lookups on to the workflow content.
     */
    private static long propMaxSize = 0;
    /**
     * Limit on transactions per interchange; 0 means no limit. It comes from the properties and
     * may be replaced by the ISA envelope or its override.
     */
    private int maxDocsPerInterchange = 0;
    /**
     * Per-transaction-set size limits, keyed by the three characters after "enveloping.X12." in
     * the property names.
     */
    private static Map<String, Long> messageMaxSizes = new HashMap<String, Long>();
    /**
     * The envelope loop starts a new interchange for size reasons only when maxSize is above this
     * value.
     */
    private long minValidatorSize = 249;
    // Estimated maximum sizes, in bytes, of the envelope header and trailer
    private long maxHeaderSize = 177;
    private long maxTrailerSize = 60;  // approximate size of the trailing envelopes
    /**
     * Estimated size of the interchange being written. It is reset to maxTrailerSize before each
     * pass and grows with every write-helper call and every transaction body copied.
     */
    private long docSize = maxTrailerSize;
    // Document lifespan, 43200 by default
    private static long lifespan = 43200;

    /**
     * Whether a size-limit rejection or a translation error stops the run. It is set near the end
     * of envelope() from HALT_ON_TRANS_ERROR or MODE.
     */
    boolean haltOnTransError = false;

	/**
	 * Keyed by the 1-based running count of transactions accepted across all groups;
	 * setTranslationCorrelations walks keys 1..totalTransactionCount.
	 */
    private Map<Integer, NameValuePairs> mapCorrelations = new HashMap<Integer, NameValuePairs>();
    /**
     * Count of transactions accepted across the run, from translation or copy. It is the key under
     * which their translation correlations are kept in mapCorrelations.
     */
    private int translatedTransactionCount = 0;
    /**
     * Passed to lockAndIncrementResource; forced to false when the cluster property is true.
     */
    private static boolean useLocalInMemoryControlNumbers = true;
    /**
     * Chooses the detailed all-documents error messages over the generic empty-document message.
     */
    private static boolean useUpdatedErrorMsgs = false;


    /**
     * From InvokeBPForEachDoc, read only when some size or count limit applies. When true and a
     * business process name is known, each interchange is started as its own process instead of
     * being stored in the context.
     */
    private boolean bInvokeBPs = false;
    /**
     * True when the first document carries an EnvelopingInterchangeID correlation. A transaction
     * that would overflow the size limit is then an error instead of starting another interchange.
     */
    private boolean isInterchangeStructureSpecified = false;
    /**
     * Correlation maps by document id, filled by getCorrelations.
     */
    private Map<String, Map> parmsCache = new HashMap<String, Map>();
    /**
     * GS envelope ids seen by loadEnvelopes. Later interchange passes lock only the LockInfo
     * entries whose lookup key is in this set.
     */
    private HashSet<String> setGroupIDs = new HashSet<String>();
    private String wfcName = null; // name of the business process to start for the enveloped document



    /**
     * Static initialisers run in textual order, so props is already loaded when this block reads
     * it through the helper methods.
     */
    static
    {
        CHECK_FOR_BIN_DURING_COPY = getBooleanPropertyValue("checkForBINSegment", true);
        
        // Inherited flag. It chooses which WorkFlowException code envelope raises when an envelope
        // field is still a wildcard.
        haltOnEnvelopeLookupFailure = getBooleanPropertyValue("enveloping.X12.HaltOnEnvelopeLookupFailure", true);

        //get maxSize for enveloping
        propMaxSize = getLongPropertyValue("enveloping.X12.MaxInterchangeSize", "0");

        // get lifespan (43200 default)
        lifespan = getLongPropertyValue("document.lifespan", "43200");

        // get each message type and configured maxSize from enveloping properties file (0 default)
        String propName = null;
        String messageType = null;
        // Every property named enveloping.X12.<code>.MaxInterchangeSize becomes an entry in
        // messageMaxSizes.
        for (Enumeration<?> propNames = props.propertyNames(); propNames.hasMoreElements();)
        {
            propName = (String) propNames.nextElement();
            if (propName.startsWith("enveloping.X12.") && propName.endsWith(".MaxInterchangeSize"))
            {
                // Characters 15 to 17 follow the 15-character prefix "enveloping.X12.", so
                // enveloping.X12.850.MaxInterchangeSize is stored under "850". Only
                // three-character codes fit this scheme.
                messageType = propName.substring(15, 18);
                messageMaxSizes.put(messageType, getLongPropertyValue(propName, "0"));
            }
        }

        // The cluster check below can still turn this off.
        useLocalInMemoryControlNumbers = getBooleanPropertyValue("useLocalInMemoryControlNumbers", true);

        // When clustering is on, local in-memory control numbers are not used
        String clustering = Manager.getProperty("cluster");
        // When cluster is true, the in-memory option is forced off whatever the property says.
        if ((clustering != null) && clustering.equalsIgnoreCase("true"))
        {
            useLocalInMemoryControlNumbers = false;        
        }
        
        // Off by default; the all-documents failures in envelope() read it.
        useUpdatedErrorMsgs = getBooleanPropertyValue("enveloping.X12.useUpdatedEnvelopeTranslationErrorMsgs", false);
    }

    /**
     * Reads a long property with fallbacks. A blank default looks the name up with "0"; when props
     * is null the default itself is parsed; an unparsable value is logged and replaced by the
     * default or 0. For example, a document.lifespan of "abc" with default "43200" returns 43200.
     */
    private static Long getLongPropertyValue(String name, String defaultValue)
    {
        Long value = null;
        String propValue = null;
        if (props != null)
        {
            // A null or blank default is treated as "0" for the lookup.
            if ((defaultValue == null) || (defaultValue.trim().length() <= 0))
            {
                propValue = props.getProperty(name, "0");
            }
            else
            {
                propValue = props.getProperty(name, defaultValue);
            }
        }

        try
        {
            // propValue stays null only when props itself is null.
            if (propValue != null)
            {
                value = Long.valueOf(propValue);
            }
            else if (defaultValue != null)
            {
                value = Long.valueOf(defaultValue);
            }
            else
            {
                value = Long.valueOf(0);
            }
        }
        catch (NumberFormatException e)
        {
            EDIBase.logEdiError(String.format("[EnvelopeX12ServiceImpl] getLongPropertyValue NumberFormatException: name %s, value %s",
                                                name, propValue));
            // The fallback is parsed in the same way, so a non-null default must be numeric.
            if (defaultValue != null)
            {
                value = Long.valueOf(defaultValue);
            }
            else
            {
                value = Long.valueOf(0);
            }

        }

        return value;
    }

    /**
     * Parses a flag after trimming and lower-casing it: true or yes give true, false or no give
     * false. Anything else is logged and leaves the default, so " Yes " is true while "on" keeps
     * the default.
     */
    private static boolean getBooleanPropertyValue(String name, boolean isActive)
    {
        boolean isPropActive = isActive;
        if (props != null)
        {
            String propValue = props.getProperty(name, String.valueOf(isActive));
            if (propValue != null)
            {
                propValue = propValue.trim().toLowerCase();
                if (propValue.equals("true") || propValue.equals("yes"))
                {
                    isPropActive = true;
                }
                else if (propValue.equals("false") || propValue.equals("no"))
                {
                    isPropActive = false;
                }
                else
                {
                    EDIBase.logEdiError(String.format("[EnvelopeX12ServiceImpl] getBooleanPropertyValue: name %s, value %s",
                                                        name, propValue));
                }
            }
        }

        return isPropActive;
    }

    /**
     * Resets the state of any instance variables in this class.
     * This is done to prevent the enveloper from carrying
     * over the state of the previous envelope operation to the current one.
     *
     * This function should be called at the start of any SI enveloping service's processData() function call
     * to ensure the the enveloper is working on a clean slate.
     */
    @Override
    protected void resetState()
	   {
        // Resets the base class first, then this class's per-run fields.
        super.resetState();
        expectAck = false;
        ackGSOverdueTime = null;
        ackGSOverdueTimeMinutes = null;
        ackISAOverdueTime = null;
        ackISAOverdueTimeMinutes = null;
        ackFormat = null;
        transactionCount = 0;
        totalTransactionCount = 0;
        allTransactionCount = 0;
        curInterchangeTransactionCount = 0;
        wfd = null;
	        isaContract = null;
	        stEnvelope = null;
	        gsEnvelope = null;
	        isaEnvelope = null;
	        isaDocID = null;
	        docExtensionList.clear();
	        currentDate = null;
        transactionSetIdCode = null;
        implementationConventionReference = null;
        groupFunctionalIDCode = null;
        groupResponsibleAgencyCode = null;
        groupVersionReleaseIDCode = null;
        interchangeControlNumberBuffer.setLength(0);
        interchangeAuthorizationInformationQualifier = null;
        interchangeAuthorizationInformation = null;
        interchangeSecurityInformationQualifier = null;
        interchangeSecurityInformation = null;
        interchangeSenderIDQualifier = null;
        interchangeReceiverIDQualifier = null;
        interchangeControlStandardsIdentifier = null;
        interchangeControlVersionNumber = null;
        interchangeAcknowledgmentRequested = null;
        interchangeTestIndicator = null;
        interchangeControlNumber = null;
        nameGenerationFailure = false;
        BPmissing = false;
        hipaaValidationLevel = null;
        // reset variables used to limit interchange size
        limitInterchangeSizeFlag = null;
        strMaxSize = null;
        limitTransInterchangeSizeFlag = null;
        strTransMaxSize = null;
        maxSize = 0;
        bInvokeBPs = false;

        isInterchangeStructureSpecified = false;

        // A fresh set, so only GS envelopes seen in this run are relocked on later interchange
        // passes.
        setGroupIDs = new HashSet<String>();

        // get MaxDocsPerInterchange, 0 when missing or invalid
        try
        {
            // A missing property reaches parseInt(null), whose exception is caught like any other
            // failure and leaves 0. The ISA envelope may replace the value later.
            maxDocsPerInterchange = Integer.parseInt((props.getProperty("enveloping.X12.MaxDocsPerInterchange")));
        }
        catch (Throwable t)
        {
            maxDocsPerInterchange = 0;
        }

        wfcName = null;
        isInterchangeCNUnlocked = false;
        translationErrorsEncountered = false;
        translationWarningsEncountered = false;
        HIPAAComplianceErrorsEncountered = false;
        // Clearing both maps drops every control-number reservation left by the previous run.
        envelopeHistory.clear();
        lockHistory.clear();
        translatedTransactionCount = 0;
    }

    /**
     * The public service method for enveloping.
     *
     * @param  wfc The WorkFlowContext to be enveloped.
     * @return The enveloped WorkFlowContext.
     * @throws WorkFlowException Indicates that an error occurred during this processData.
     */
    public WorkFlowContext processData(WorkFlowContext wfc) throws WorkFlowException
    {
        // State is reset before the context is assigned, so nothing from an earlier run on this
        // instance carries into this one.
        resetState();
        wfContext = wfc;
        
        try
        {
            // Registers the harness for this thread; the finally block unregisters it even when
            // enveloping fails.
            wfc.harnessRegister();
            envelope();
        }
        catch (WorkFlowException e)
        {
            // With __GIS_TEST_SUPPRESS_WF_EXCEPTION set to YES, the exception is swallowed and
            // only a failed basic status and the status report are left on the context.
            if ("YES".equalsIgnoreCase(wfContext.getWFDContent("__GIS_TEST_SUPPRESS_WF_EXCEPTION")))
            {
                wfContext.setBasicStatus(1);
                wfContext.setWFStatusRpt("Status_Report", wfcStatusReport.toString());
            }
            else throw e;
        }
        finally
        {
            wfc.unregisterThread();
        }
        
        return wfContext;
    }
		
	/**
	 * Runs one enveloping pass over the context. It collects and translates every document into
	 * groups, then builds interchanges until all transactions are written, and finally sets the
	 * status. EDIExceptions raised inside are caught below and turned into a failed status. Lock,
	 * JDBC, IO and transform failures are rethrown as WorkFlowException, and sequencing conditions
	 * are handed to the sequencing info.
	 */
	private void envelope() throws WorkFlowException {
		if (EDIBase.isLogDebug()) {
	  		EDIBase.logEdiDebug( "EDI",
							     "EDI_X12ENVELOPING",
							     "DEB_EnvelopeX12ServiceImpl_start" );
		}
					
		OutputStream isaDocOS = null;
		InputStream nextDocumentToEnvelopeIS = null;
		
		// Only YES or true, in any case, causes translation reports to be stored as the
		// TranslationReport document.
		boolean outputReportToPD = false;
		String outputReportToPDParm = wfContext.getParm("OUTPUT_REPORT_TO_PD");
		if(outputReportToPDParm != null && (outputReportToPDParm.equalsIgnoreCase("YES") || outputReportToPDParm.equalsIgnoreCase("true")))
		{
			outputReportToPD = true;
		}
		// Cleared per run; only size-limit rejections in createOutboundInterchange set it.
		continueWithErrors = false;
		
		// Interchanges to start as separate business processes when bInvokeBPs is on.
		List<Document> listDocs = new ArrayList<Document>();
		
		try {
			SystemWorkFlowContext swfc;
			
			// True when no DOC/GROUP key exists and the primary document is enveloped on its own.
			boolean usingPrimary = false;
			/********* Move all DOC/DOC-x documents to the group document keys *************/								
	    	if(wfContext.getDocument(getDocKey(1,1)) == null && wfContext.getDocument("DOC/DOC-1") != null) {  
	    		boolean foundDoc = true;
	    		int docCount = 0;
	    		String sourceKey = null;
	    		while(foundDoc) {
	    			docCount++;
	    			sourceKey = "DOC/DOC-" + docCount;
	    			Document nextDoc = wfContext.getDocument(sourceKey);
	    			if(nextDoc == null) {
	    				foundDoc = false;
	    			} else {
	    				wfContext.removeDocument(sourceKey);
	    				wfContext.putDocument(getDocKey(1,docCount),nextDoc);
	    			}	    			
	    		}	    		
	    	}	    	
   				
			// The first document of group 1 drives the structure check below; without one, the
			// primary document is used.
			messageDocToEnvelope = super.wfContext.getDocument(getDocKey(1,1));
			if(messageDocToEnvelope == null) {
				messageDocToEnvelope = super.wfContext.getPrimaryDocument();
				if (messageDocToEnvelope == null)
				{
					throw new EDIException("\nEnvelopeX12.envelope(): No documents to envelope.\n", "No_Documents_To_Envelope");
				}
				usingPrimary = true;
			}		
			// Checked on the first document only. Its EnvelopingInterchangeID correlation makes
			// size overflow fatal for the whole run.
			isInterchangeStructureSpecified = isSpecifiedStructure(messageDocToEnvelope);			
	    	
			ListIterator keyIterator = null;
			boolean haveDocToProcess = false;
			if(usingPrimary) {
				// getSize can report 0 for a document that still has a body, so hasData reads the
				// body as a fallback.
				haveDocToProcess = (messageDocToEnvelope.getSize() > 0 || (hasData(messageDocToEnvelope)));
			} else {
				swfc = new SystemWorkFlowContext(wfContext);
				keyIterator = swfc.getDocKeys().listIterator();
				String docKey = null;
				Document tmp = null;
				// Stops at the first DOC/GROUP document with data. If every document is empty, the
				// run ends with an EDIException.
				while(!haveDocToProcess && keyIterator.hasNext()) {
					docKey = (String) keyIterator.next();
					if(docKey.startsWith("DOC/GROUP") && (tmp = wfContext.getDocument(docKey)) != null) {
						if(tmp.getSize() > 0 || (hasData(tmp))) {
							haveDocToProcess = true;
						}
					}
				}				
			}
			if (!haveDocToProcess) {
				throw new EDIException( "\nEnvelopeX12.envelope(): All incoming documents to process are empty.\n",
						"All incoming documents to process are empty.");
			}			
	        
	        String disableSTContractsStr = wfContext.getParm("DisableSTContracts");
	        if(disableSTContractsStr != null && disableSTContractsStr.equalsIgnoreCase("TRUE")) {
	        	this.stContractEnabled = false;
	        }
	        
	        String disableEnvelopeOverridesStr = wfContext.getParm("DisableEnvelopeOverrides");
	        if(disableEnvelopeOverridesStr != null && disableEnvelopeOverridesStr.equalsIgnoreCase("TRUE")) {
	        	this.envelopeOverridesEnabled = false;
	        }
	        
	        String disableOutputParmsStr = wfContext.getParm("DisableOutputParms");
	        if(disableOutputParmsStr != null && disableOutputParmsStr.equalsIgnoreCase("TRUE")) {
	        	this.outputParmsEnabled = false;
	        }
	        
	        // With EDIEncodeDocument set to TRUE, the encoder service runs on the context first.
	        // Its standard, sender and receiver ids and accepter alias pick the envelopes for the
	        // first document.
	        String ediEnvelopeStr = wfContext.getParm("EDIEncodeDocument");
	        
	        boolean ediEncoderRequired = false; 
	        if(ediEnvelopeStr != null && ediEnvelopeStr.equalsIgnoreCase("TRUE")) {
	        	EDIEncoderServiceImpl ediEncoderSvc = new EDIEncoderServiceImpl();
	        	ediEncoderSvc.processInput(wfContext);
	        	this.ediEncoder = new EDIEncoder();
		     	try {
		     		this.ediEncoder.setEnvelopes(ediEncoderSvc.getEdiStandard(),
		     			ediEncoderSvc.getSenderID(),
		     		    ediEncoderSvc.getSenderIDQual(),
		     		    ediEncoderSvc.getReceiverID(),
		     		    ediEncoderSvc.getReceiverIDQual(),
		     		    ediEncoderSvc.getAccepterLookupAlias(),
		     		    wfContext);
		     		// Marks encoder mode, so the per-document loop below neither reads the
		     		// EDI.STATE extension nor reloads envelopes.
		     		ediEncoderRequired = true;
		     		// Try to create the messageDocState. It is needed to retrieve the documents and their envelopes.
		     		this.messageDocState = this.ediEncoder.createDocState(ediEncoderSvc.getImmediateMode(), messageDocToEnvelope);
		     		// Load the document envelopes from the messageDocState extension.
		     		this.envelopeIDs = this.messageDocState.getEnvelopes();
		    		// Loading here leaves envelopeIDs set, which is what makes the loop below skip
		    		// reloading in encoder mode.
		    		loadEnvelopes();
		     	} catch (EDIException e) {
		     		/*********** Tracking ***************/
		     		try {
		     			// On encoder failure the document is still tracked under EDI scope with
		     			// the EDI Encoded label before the exception is rethrown.
		     			if ( trackingCorrelations == null ) {
							initCorrelations(wfContext.getWorkFlowId());
						}
		     			trackingCorrelations.setScope("EDI");
		     			super.wfContext.putDocument(messageDocToEnvelope.getDocumentName(), messageDocToEnvelope);
		     			track(messageDocToEnvelope, super.wfContext, trackingCorrelations, null, null, "EDI Encoded", true);		     			
		     		} catch (SQLException exc) {
		     			EDIBase.logEdiException( "EDI",
		     					"EDI_X12ENVELOPING",
		     					"ERR_EnvelopeX12ServiceImpl_exception1:", 
		     					e);
		     		}
		     		/************ Tracking ***********/
		     			throw e;
		     	}
	        }
	        
	        /********************************************ISA CREATION********************************************/
	        
			Document isaDoc = createISADoc(); //creates the interchange document
	        
			String stEnvelopeID;
			MessageSet msgSet;
         
			// One timestamp for the whole run; every ISA and GS written from here on carries it.
			this.currentDate = new Date();
			         
			keyIterator = null;
			Document nextDocumentToEnvelope = null;
			// The primary document is processed once. In group mode, a fresh key iterator walks
			// all context keys from the start.
			if(usingPrimary) {
				nextDocumentToEnvelope = messageDocToEnvelope;
			} else {
				swfc = new SystemWorkFlowContext(wfContext);
				keyIterator = swfc.getDocKeys().listIterator();
			}
			
			Properties translatorProps = null;
			String docKey = null;
			String sGroupDocKey = null;
			
			// ST envelope id of the previous document in the current group. A change inside a
			// group marks the collection as holding several transaction set types.
			String prevSTEnvelopeID = "";
		    
		    //Call this once for the service as a whole.
			loadTrackingLevelParm(wfContext);
			
			// Filled with one MessageCollection per group under "GROUP-1", "GROUP-2" and so on;
			// createOutboundInterchange reads it by the same keys.
			HashMap<String, MessageCollection> groupTransactions = new HashMap<String, MessageCollection>();
		    
		    stEnvelopeID = null;
		    msgSet = null;

		    // Group numbering starts at 1 and rises as new DOC/GROUP-n prefixes appear.
		    this.nGroupCnt = 1;
		         
	         // Each pass handles one document. The pass that finds none, or the single pass in
	         // primary mode, closes the last group, builds the interchanges and breaks out.
	         while(true) {
	        	 // If not using primary, iterate through documents to obtain the next doc to envelope				 
	        	 if(!usingPrimary) {
	        		 // Scans forward from the previous position, in the order getDocKeys returns,
	        		 // for the next DOC/GROUP document with data. Empty documents are skipped.
	        		 nextDocumentToEnvelope = null;
	        		 while(keyIterator.hasNext()) {
	        			 docKey = (String) keyIterator.next();
	        			 
		        		 if(docKey.startsWith("DOC/GROUP") && 
		        				 ((nextDocumentToEnvelope = super.wfContext.getDocument(docKey)) != null)) {
		        			 if(nextDocumentToEnvelope.getSize() > 0 || hasData(nextDocumentToEnvelope)) {
		        				 //have found next document to envelope
		        				 break;
		        			 } else {
		        				 nextDocumentToEnvelope = null;
		        			 }
		        		 }
	        		 }
	        	 } else {
	        		 // In primary mode the single document is filed under group 1, document 1.
	        		 docKey = getDocKey(1,1);
	        	 }
	        	 
	        	 // Non-null only on passes that found a document. In primary mode it stays set, so
	        	 // the one document is processed and the same pass then takes the last-pass
	        	 // branch.
	        	 if(nextDocumentToEnvelope != null) {
	        		 /********************************Process a Group**********************************/
	        		 sGroupDocKey = "DOC/GROUP-" + nGroupCnt;
	        		 // A key outside DOC/GROUP-<nGroupCnt> closes the current group. For example,
	        		 // with nGroupCnt 1 and key DOC/GROUP-2_DOC-1, GROUP-1 is stored and nGroupCnt
	        		 // becomes 2.
	        		 if(!docKey.startsWith(sGroupDocKey)) {
	        			 // this is a new group, add the previous group
	        			 if(transactionCount != this.msgCollect.getMsgCount()) {
		 			    	 throw new EDIException("\nX12 Envelope Service: Doc Count Mismatch\n", "Doc Count Mismatch");		        				 
		        		 }
	        			 groupTransactions.put("GROUP-"+ nGroupCnt, this.msgCollect);
	        			 this.msgCollect = null;
	        			 // Resetting the previous ST id keeps the first document of the new group
	        			 // from being compared with the old group's envelope.
	        			 prevSTEnvelopeID = "";
	        			 transactionCount = 0;
	        			 nGroupCnt++;
	        		 } 
	        		 try {
	        			 if(!ediEncoderRequired) {
	        				 // Outside encoder mode each document carries its own EDI.STATE, which
	        				 // names its three envelopes.
	        				 this.messageDocState = (EDIState) nextDocumentToEnvelope.getExtension("EDI.STATE");
	        			 }
					 } catch (java.sql.SQLException e) {
						EDIBase.logEdiException( "EDI",
												 "EDI_X12ENVELOPING",
								 				 "ERR_EnvelopeX12ServiceImpl_exception2:", 
								 				 e);
		 				 throw new EDIException("EnvelopeX12.envelope(): A SQL Exception occurred while retrieving the document extension.",
					                            "Cannot retrieve the document extension.");
	        		 }
	        		 // Without that state there are no envelope ids to use, so the run fails here.
	        		 if (this.messageDocState == null)
	        		 {
	        			 EDIBase.logEdiError( "EDI",
	        					              "EDI_X12ENVELOPING",
	        					              "ERR_EnvelopeX12ServiceImpl_str1");
	        			 throw new EDIException( "EnvelopeX12.envelope(): Document has not been processed by the EDI Encoder service",
	        					                 "Document has not been processed by the EDI Encoder service");
	        		 }
	        		 // Envelopes are reloaded for every document except in encoder mode, where
	        		 // they were loaded once above. stEnvelopeID is refreshed only in this branch.
	        		 if(!ediEncoderRequired || ediEncoderRequired && this.envelopeIDs == null) {
	        			 // Load the envelopes of this document.
		        		 this.envelopeIDs = this.messageDocState.getEnvelopes();
		        		 loadEnvelopes();	        			 
		        		 stEnvelopeID = this.stEnvelope.getId();
	        		 }
	        		 
	        		 // Two different ST envelopes in one group set the multiple-sets flag.
	        		 // createOutboundInterchange then also writes each transaction of that group
	        		 // as a document of its own.
	        		 if((!prevSTEnvelopeID.equals(""))&&(!(prevSTEnvelopeID.equalsIgnoreCase(stEnvelopeID))))
	        		 {
	        			 prevSTEnvelopeID = stEnvelopeID;
	        			 msgCollect.setMultipleTXSetsExist(true);
	        		  }
	        		 if (stEnvelopeID != null) {
	        			 prevSTEnvelopeID = stEnvelopeID;
	        		 }
	        		
					 // A new collection is bound to the GS envelope of its first document.
					 if(this.msgCollect == null) {
						 this.msgCollect = new MessageCollection(this.gsEnvelope);
					 }
	    			  
	    			 // One MessageSet per source document; processTransactions adds one message to
	    			 // it for each transaction produced.
	    			 msgSet = new MessageSet(this.stEnvelope,this.transactionSetIdCode);
	    			 
	    			 // keep the original encoded document with the message set
	    			 msgSet.setOriginalEncodedDocument(nextDocumentToEnvelope);
	    			  
	    			 this.msgCollect.addSet(msgSet);
						      
	    			 if (this.envelopeOverridesEnabled) {
	    				 /* This will lookup the envelope overrides if any and place them in msgCollect (gs and interchange levels) 
	    				  * and msgSet (transaction set level) 
	    				  */				  
	    				 loadEnvelopeOverrides(this.msgCollect,msgSet,nextDocumentToEnvelope);
	    			  
	    				 /* Apply the transaction set level overrides */
	    				 setMsgEnvelopeOverrides(msgSet.getMsgOverrides());
	    			  
	    				 /* Apply the group level overrides */
	    				 setGroupEnvelopeOverrides(msgCollect.getGroupOverrides());
	    			 }
	    			  
	    			 // Runs after overrides are applied, because the generated map, control number
	    			 // and BP names use the overridden ids and codes.
	    			 generateResourceNames();
	    			  
	    			 // A field still holding "*" means a wildcard envelope value received no
	    			 // correlation. haltOnEnvelopeLookupFailure chooses which WorkFlowException
	    			 // code ends the run.
	    			 if (checkForMissingParmValues()) {
	    				 wfContext.setAdvancedStatus("Missing Envelope Values");
	    				 if(this.haltOnEnvelopeLookupFailure) {
	    					 throw new WorkFlowException(6);
	    				 } else {
	    					 throw new WorkFlowException(5);
	    				 }	    				 	    			 
	    			 }
					 
					 if (nameGenerationFailure) {
						 wfContext.setAdvancedStatus("Resource name generation error");
						 throw new WorkFlowException(6);						 
					 }
					     			  
	    			 if (BPmissing) {
	    				 wfContext.setAdvancedStatus("Resource error");
	    				 throw new WorkFlowException(6);				    			 
	    			 }
						
	    			 // Acknowledgment sets and envelopes without a map name are not translated;
	    			 // processTransactions copies them instead.
	    			 if (!this.transactionSetIdCode.equals("997") && !this.transactionSetIdCode.equals("999") && this.mapNameParm != null)
	    				 loadComplianceMap(this.mapNameParm);

	    			 // Links the source document to the interchange document created so far.
	    			 checkParent(nextDocumentToEnvelope, super.wfContext, this.isaDocID);
					          
					 // Returns how many transactions this document yielded, 0 when all failed
					 // translation or the HIPAA check or came out empty.
					 int mapTransactions = processTransactions(nextDocumentToEnvelope, docKey, msgSet, outputReportToPD);
					
					 // Unless the ST number is overridden, mapTransactions numbers are reserved on
					 // this ST envelope's LockInfo. A document yielding 3 transactions adds 3, and
					 // a later document on the same envelope adds to the same LockInfo, found
					 // through envelopeHistory.
					 if ( !msgSet.IsOverrideMsgCtrlNumber() ) { // increment ST control number
						 
						 String lockLookupKey = null;
						 LockInfo ld = null;
						 
				         if(this.envelopeHistory.get(stEnvelopeID) != null) {
				        	 lockLookupKey = this.envelopeHistory.get(stEnvelopeID);	
				        	 ld = this.lockHistory.get(lockLookupKey);        	 
				        	 if(mapTransactions > 0) {
				        		 ld.increment(mapTransactions);
				        	 }
				         } else {
				        	 // On first sight of this envelope a LockInfo is built, but an
				        	 // existing one with the same lookup key is reused, so envelopes that
				        	 // share a control number share one count.
				        	 ld = new LockInfo(this.stEnvelope, gsEnvelopeSenderID, gsEnvelopeReceiverID, stControlNumberName);
				        	 if(this.lockHistory.get(ld.getLockLookupKey()) == null) {
				        		 this.lockHistory.put(ld.getLockLookupKey(), ld);
				        	 } else {
				        		 ld = this.lockHistory.get(ld.getLockLookupKey());
				        	 }
				        	 if(mapTransactions > 0) {
				        		 ld.increment(mapTransactions);
				        	 }
				        	 this.envelopeHistory.put(this.stEnvelope.getId(), ld.generateLockKey());
				         }					 
	    			 }  
	    			  
	    			 // A GS envelope reserves one number the first time its id is seen; later
	    			 // documents on the same envelope add nothing here.
	    			 if(!this.msgCollect.IsOverrideGrpCtrlNumber()) { // increment GS control number
							      
	    				 LockInfo ld = null;
	    				  
	    				 if(this.envelopeHistory.get(this.gsEnvelope.getId()) == null) {
	    					 ld = new LockInfo(this.gsEnvelope, gsEnvelopeSenderID, gsEnvelopeReceiverID, gsControlNumberName);
	    					 if(this.lockHistory.get(ld.getLockLookupKey()) == null) {
	    						 this.lockHistory.put(ld.getLockLookupKey(), ld);
	    					 } else {
	    						 ld = this.lockHistory.get(ld.getLockLookupKey());
	    					 }
	    					 ld.increment(1);
	    					 this.envelopeHistory.put(this.gsEnvelope.getId(), ld.generateLockKey());
	    				 } 
	    			 }  
	    			  
	    			  
		        	 // The interchange likewise reserves one number on first sight, unless
		        	 // Out_InterchangeControlNumber supplied a fixed value.
		        	 if(interchangeCtrlNumberOverride == null) {
		        		 // Increment the interchange control number 			  
		        		 LockInfo ld = null;
		        		  
		        		 if(this.envelopeHistory.get(this.isaEnvelope.getId()) == null) {					        	 
		        			 ld = new LockInfo(this.isaEnvelope, this.isaEnvelopeSenderID, this.isaEnvelopeReceiverID, this.isaControlNumberName);
		        			 if(this.lockHistory.get(ld.getLockLookupKey()) == null) {
		        				 this.lockHistory.put(ld.getLockLookupKey(), ld);
		        			 } else {
		        				 ld = this.lockHistory.get(ld.getLockLookupKey());
		        			 }
		        			 ld.increment(1);
		        			 this.envelopeHistory.put(this.isaEnvelope.getId(), ld.generateLockKey());
		        		 }
		        	 }
		        	 this.docExtensionList.add(this.messageDocState);
	        	 }
	        	 
	             // In group mode the loop continues while documents remain; otherwise control
	             // falls through to build the output.
	             if (!usingPrimary && nextDocumentToEnvelope != null) {
	     		   continue;
	     	   }
	             else { // last pass
	            	 
	            	 //add last group
	            	 if(this.transactionCount > 0) {
	        			 if(transactionCount != this.msgCollect.getMsgCount()) {
		 			    	 throw new EDIException("\nX12 Envelope Service: Doc Count Mismatch\n", "Doc Count Mismatch");		        				 
		        		 }
	        			 groupTransactions.put("GROUP-"+ nGroupCnt, this.msgCollect);
	        			 
	        		 } 
	            	 
	            	// No transactions and no errors means every input was empty. When errors did
	            	// occur, they are reported further down instead.
	            	if(this.transactionCount == 0 )
	            	{
    					if((!this.translationErrorsEncountered) && (!this.HIPAAComplianceErrorsEncountered))
    					{
    						throw new EDIException( "\nEnvelopeX12.envelope(): All translated documents to process are empty.\n",
    								"All translated documents to process are empty.");
    					}
	            	}
	            	
	            	/************ Decide how translation errors are handled ***************/
	    	     	boolean immediateMode = false;	    	     	
	    	     	// MODE=IMMEDIATE sets the default for halting. HALT_ON_TRANS_ERROR wins when
	    	     	// present: Yes or True halt, and any other value does not.
	    	     	String mode = wfContext.getParm("MODE");
	    	     	if(mode != null) {
	    	     		if(mode.equals("IMMEDIATE")) {
	    	     			immediateMode = true;
	    	     		}
	    	     	}
	    	     	haltOnTransError = false;
	    	     	String haltOnTransErrorParm = super.wfContext.getParm("HALT_ON_TRANS_ERROR");
	    	     	if(haltOnTransErrorParm == null) {
	    	     		haltOnTransError = immediateMode;
	    	     	} else if (haltOnTransErrorParm.equalsIgnoreCase("Yes") || haltOnTransErrorParm.equalsIgnoreCase("True")) {
	    	     		haltOnTransError = true;
	    	     	} else {
	    	     		haltOnTransError = false;        		
	    	     	}
	    	     	
	    	     	// With errors and an empty last group, the run fails with a message chosen by
	    	     	// useUpdatedErrorMsgs and by which kinds of errors occurred. With a non-empty
	    	     	// last group, halting throws here; without halting, the good transactions are
	    	     	// still enveloped.
	    	     	if( this.translationErrorsEncountered || this.HIPAAComplianceErrorsEncountered)
					{    	 
						
			    	     	if(transactionCount == 0) { 
			    	     		if(!useUpdatedErrorMsgs) {
			    	     			throw new EDIException( "\nEnvelopeX12.envelope(): All translated documents to process are empty.\n",
			    	     			"All translated documents to process are empty.");		
			    	     		} else {			    	     			
			    	     			if(this.HIPAAComplianceErrorsEncountered && (!this.translationErrorsEncountered)) 
			    	     			{		    	     		
			    	     				throw new EDIException( "\nHIPAA compliance errors produced on all documents\n",
			    	     				"HIPAA-Compliance-Error-All-Docs");		    	     				
			    	     			}
			    	     			else if ((!this.HIPAAComplianceErrorsEncountered) && this.translationErrorsEncountered)
			    	     			{
			    	     				throw new EDIException("\nTranslation errors produced on all documents\n",
			    	     				"Translation-Error-All-Docs");
			    	     			}
			    	     			else
			    	     			{
			    	     				throw new EDIException("\nTranslation/HIPAA Compliance errors produced on all documents\n",
			    	     				"Translation-Error-All-Docs");
			    	     			}
			    	     			
			    	     		}
			    	     		
			    	     	} else if(haltOnTransError) {
								throw new EDIException( "",
        								"Translation Error");	    	     		
	    	     	}
	    	     	}	
		         
		
					// docNum numbers the INT-n documents. nGrp is the group a pass starts from;
					// createOutboundInterchange returns it so the next pass resumes where the
					// previous one stopped.
					int docNum = 1;
					int nGrp = 1;
					boolean firstRun = true;
					Document primaryDocToSet = null;
					// Builds interchanges until a pass neither asks for another nor leaves docSize
					// above a maxSize greater than minValidatorSize. With maxSize 5000 and a pass
					// ending at docSize 5200, another is built. With maxSize 200, size alone never
					// triggers one, but callCreateOutboundInterchangeAgain still can.
					while(true) {
						
						// create another interchange on the first run, on request, or when the previous one exceeds the maximum size
						if (firstRun || callCreateOutboundInterchangeAgain || (docSize > maxSize && maxSize > minValidatorSize))
						{
							
							/** start a new interchange document **/
							if (!firstRun)
							{
								// Later passes start a fresh interchange document, which also
								// moves isaDocID, and restart the per-interchange transaction
								// count.
								isaDoc = createISADoc();
								curInterchangeTransactionCount = 0;
							}
	         
							/** reset the docSize based on the trailers **/
							docSize = this.maxTrailerSize;
	         
							// Only the first pass locks every reservation and assigns ST numbers;
							// later passes keep those numbers for the messages left behind.
							nGrp = createOutboundInterchange(isaDoc, groupTransactions, firstRun, nGrp, docNum);
																	
							// Output parms and the next business process are set once, from the
							// values current after the first interchange.
							if (firstRun) { //only set it the very first time through
								saveWFCParms(this.wfContext);
								setNextBusProcess();
					        	// Asks the context to commit even if the run later ends with an
					        	// error status.
					        	wfContext.setCommitAndBootstrapDespiteError(true);
							}
	         
							if (!bNoTransactions) { // to prevent a 0-byte interchange from going out.
	        		 
								// Interchange documents are named INT-1, INT-2 and so on in build
								// order.
								isaDoc.setDocumentName("INT"+"-"+ docNum);
	        		 
								// When each interchange starts its own business process, it is not
								// stored in the context. Otherwise the first stored interchange
								// becomes the candidate primary document.
								if (!this.bInvokeBPs || wfcName == null)
								{
									if (firstRun) { //save this one as the primary doc
										primaryDocToSet = isaDoc;
									}		        		 
									super.wfContext.putDocument("INT" + "-" + docNum, isaDoc);
								}
								docNum++;
								if (bInvokeBPs )
									listDocs.add(isaDoc);
							}
							firstRun = false;
						} else {
							break;
						}
					}    		    

					//set the primary doc when only one interchange was created
					if ((docNum == 2) && primaryDocToSet != null && (!bInvokeBPs || wfcName == null))
					{
						super.wfContext.putPrimaryDocument(primaryDocToSet); //set the primary doc
					}
					
					// A spawn failure is wrapped in a WorkFlowException and stops the remaining
					// spawns.
					if (listDocs.size() > 0)
					{
						Iterator<Document> iterDocs = listDocs.iterator();
		
						while (iterDocs.hasNext())
						{		
							Document doc = iterDocs.next();
							try {
								spawnBusProcess(doc);
							} catch (Exception e) {
								throw new WorkFlowException("Exception thrown by spawnBusProcess: " +e);
							}
						}
					}
					
					if(bInvokeBPs)
					{
						// With per-interchange processes on, WFD_NAME is blanked after spawning.
						wfContext.setWFContent("WFD_NAME", "");
					}
		
					/* Errors take precedence over warnings */		    	     	
					
					if(this.continueWithErrors && totalTransactionCount > 0)
					{
						throw new EDIException( "\nTranslation errors produced on some documents\n",
				                				"Translation-Error-Some-Docs");				
					}
					else if(totalTransactionCount == 0)
					{
						throw new EDIException( "\nAll translated documents to process are empty.\n",
				                				"All translated documents to process are empty.");		    			    			
					}
	    	     	
					
					// Removes the DOC content entry before the final status is decided.
					this.wfContext.removeWFContent("DOC");
					if((!this.translationErrorsEncountered) && (!this.HIPAAComplianceErrorsEncountered))
					{
						// Warnings alone do not fail the run; their report document is stored only
						// when OUTPUT_REPORT_TO_PD is set.
						if((this.translationWarningsEncountered) && outputReportToPD)
						{				   	 
					   		if ((xmlReportWriter != null))
					   		{
					   			xmlReportWriter.close();
					   			wfContext.putDocument("TranslationReport",transRptDoc);    	
					   		}
						}
		
						wfContext.setBasicStatus(0);
					}
	    	     	else {    	    	     			    	     	
	    	     		
	    	     		// Errors with some output still fail the run, and the status names HIPAA,
	    	     		// translation, or both.
	    	     		if(this.HIPAAComplianceErrorsEncountered && (!this.translationErrorsEncountered)) 
	    	     		{	    	     		
	   						throw new EDIException( "\nHIPAA compliance errors produced on some documents\n",
			    						"HIPAA-Compliance-Error-Some-Docs");		    	     				
	    	     		}
	    	     		else if ((!this.HIPAAComplianceErrorsEncountered) && this.translationErrorsEncountered)
	    	     		{
	    	     			throw new EDIException("\nTranslation errors produced on some documents\n",
			    					"Translation-Error-Some-Docs");    	     				
	    	     		}
	    	     		else
	    	     		{
	    	     			throw new EDIException("\nTranslation/HIPAA Compliance errors produced on some documents\n",
			    					"Translation-Error-Some-Docs");
	    	     		}
	    	     	}    	     	
	    	     	break;
	             }
	         }

	
		} catch (EDIException e) {
			// Every EDIException ends here. It is logged, appended to the streamed status report
			// and turned into a failed basic status, with the exception's status as the advanced
			// status, and it is not rethrown.
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					         		 "ERR_EnvelopeX12ServiceImpl_exception7", 
					         		 e);
	        wfContext.setWFStreamedStatusRpt("\n\n");
			wfContext.setWFStreamedStatusRpt(e.getLocalizedMessage());
			wfContext.setBasicStatus(1);			
			wfContext.setAdvancedStatus(e.getStatus());
			
			// The translation report is stored only when translation errors occurred and reports
			// were requested.
			if ((this.translationErrorsEncountered) && outputReportToPD)
			   	{
				try
				{
			   		if ((xmlReportWriter != null))
			   		{
			   			xmlReportWriter.close();
			   			wfContext.putDocument("TranslationReport",transRptDoc);    	
			   		}
				}
				catch(IOException ioe)
				{
					EDIBase.logEdiException( "EDI",
											 "EDI_X12ENVELOPING",
											 "ERR_EnvelopeX12ServiceImpl_exception8", 
											 ioe);
				}
					
			}
			
		} catch (EnvelopeLockedException e) {
			EDIBase.logEdiException( "EDI",
								     "EDI_X12ENVELOPING",
									 "ERR_EnvelopeX12ServiceImpl_exception10", 
									 e);
			throw new WorkFlowException(e);
		} catch (ControlNumberLockedException e) {
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
				                     "ERR_EnvelopeX12ServiceImpl_exception11", 
				                     e);
			throw new WorkFlowException(e);
		} catch (JDBCConnectionException e) {
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					                 "ERR_EnvelopeX12ServiceImpl_exception12", 
					                 e);
			throw new WorkFlowException(e);
        } catch (java.sql.SQLException e) {
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					                 "ERR_EnvelopeX12ServiceImpl_exception13", 
					                 e);
			throw new WorkFlowException(e);
		} catch (java.io.IOException e) {
			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					                 "ERR_EnvelopeX12ServiceImpl_exception14", 
					                 e);
			throw new WorkFlowException(e);


		} catch (TransformerException ee)
		{

			EDIBase.logEdiException( "EDI",
									 "EDI_X12ENVELOPING",
					                 "ERR_EnvelopeX12ServiceImpl_exception15", 
					                 ee);
			throw new WorkFlowException(ee);

			
		} catch (SequencingException e) {			
			// The sequencing info decides what the workflow does next; errors are logged first.
			FromSequenceInfo info = e.getSequenceInfo();
			if(info.isError()) {
				EDIBase.logEdiError( "EDI",
									 "EDI_X12ENVELOPING",
									 "ERR_EnvelopeX12ServiceImpl_info", new Object[] {info.getMessage()+""});
			}
			// let the sequencing information handle this condition
			info.process(wfContext);
		
		} finally {
			try {				
				// If createOutboundInterchange did not unlock the interchange control number while
				// the harness still holds it locked, both the ISA envelope and that control number
				// are released here.
				if(!this.isInterchangeCNUnlocked && this.harness != null && this.harness.isControlNumberLocked()) {
					SIControlNumber interchangeCN = (SIControlNumber) (Object) this.harness.getControlNumber();		        		
					if(this.isaEnvelope != null) {
						this.isaEnvelope.unlock();				        			
					}
					if(interchangeCN != null) {
						interchangeCN.unlock();
					}				        		 	
				}				
			    
				if (isaDocOS != null)
					isaDocOS.close();
				if (nextDocumentToEnvelopeIS != null)
					nextDocumentToEnvelopeIS.close();
				if (xmlReportWriter != null)
					xmlReportWriter.close();
			} catch (java.io.IOException e) {
				EDIBase.logEdiException( "EDI",
										 "EDI_X12ENVELOPING",
										 "ERR_EnvelopeX12ServiceImpl_exception16", 
										 e);
			}
		}
	    if(EDIBase.isLogDebug()) {
			EDIBase.logEdiDebug( "EDI",
							     "EDI_X12ENVELOPING",
							     "DEB_EnvelopeX12ServiceImpl_end" );
	    }
				
	}

    /**
     * Create an outbound EDI(X12) interchange.
     * 
     * @param isaDoc
     *            The interchange document which contains all of the nested
     *            group and transaction sub-documents.
     * @param groupTransactions
     *            Message collections indexed by group key ("GROUP-" followed
     *            by the group number).
     * @param bFirstRun
     *            Whether this is the first interchange built from the
     *            collections, in which case all control numbers are locked
     *            and the transaction control numbers are assigned.
     * @param nGrp
     *            The group number to start with.
     * @param docNum
     *            The document number.
     * 
     * @return The number of the group at which processing stopped.
     * 
     * @throws EDIException
     *             If there is an error with one of the Group Transactions.
     * @throws SQLException
     *             If there is a failure when locking the control numbers.
     * @throws IOException
     *             If there is an error accessing the working document.
     * @throws WorkFlowException
     *             If there is an error with closing the working document.
     * @throws SequencingException If there are sequencing problems
     */
    private int createOutboundInterchange(Document isaDoc,
            HashMap groupTransactions, boolean bFirstRun, int nGrp, int docNum)
            throws EDIException, SQLException, IOException, WorkFlowException,
            SequencingException {

        // Cleared on entry and set again below only when a transaction does not fit, which asks
        // envelope for another pass.
        callCreateOutboundInterchangeAgain = false;
        // Group index; its final value is returned, so the next pass starts at the group that did
        // not finish.
        int nGrpI = 1;

        FromSequenceInfo fromSequenceInfo = null;
        // When this workflow takes part in sequencing, it waits for its turn. Still waiting, or an
        // error, throws SequencingException, which envelope hands to the sequencing info.
        ToSequenceInfo toSequenceInfo = new ToSequenceInfo(wfContext);

        if (toSequenceInfo.isSequenced()) {
            fromSequenceInfo =
                    SequencedLockManager
                            .waitSequence(toSequenceInfo);
            if (fromSequenceInfo.isError() || fromSequenceInfo.isWaiting()) {
                throw new SequencingException(fromSequenceInfo);
            }
        }
        Connection conn = null;
        OutputStream isaDocOS = null;
        String sMsgSetKey = null;
        MessageCollection msgCollect = null;
        MessageSet msgSet = null;
        String envID = null;
        LockInfo ld = null;
        
        try {
            
            // Locks and increments run on one connection in read-committed mode without
            // auto-commit. The finally block restores auto-commit and returns the connection to
            // the pool.
            conn = ConnectionService.getInstance().getConnection(DB_POOL);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

            conn.setAutoCommit(false);
            LockInfo ldInterchange = null;
    
            // Lock and increment the interchange control number first,
            // if one is registered for the ISA envelope.
            if (envelopeHistory.get(isaEnvelope.getId()) != null) {
                SIControlNumber harnessCN = null;
                if (harness != null && harness.isControlNumberLocked()) {
                    harnessCN = (SIControlNumber) (Object) harness.getControlNumber();
                }
                String lookupLockKey = envelopeHistory.get(isaEnvelope.getId());
                ldInterchange = lockHistory.get(lookupLockKey);
                // The interchange reservation is locked first. It is advanced by the count its
                // LockInfo collected, and the control number the harness already holds locked, if
                // any, is passed with it.
                ldInterchange.lockAndIncrementResource(conn, useLocalInMemoryControlNumbers, 999999999, "1", harnessCN);
            }
            Iterator<LockInfo> lockIterator = lockHistory.values().iterator();
            ld = null;
            while (lockIterator.hasNext()) {
                ld = lockIterator.next();
                // if we aren't doing the interchange, just lock the group
                if (ld != ldInterchange) {
                    // On the first pass every other reservation is locked and incremented. On
                    // later passes only those whose lookup key is still in setGroupIDs are.
                    if ((bFirstRun) || (setGroupIDs.contains(ld.getLockLookupKey()))) {
                        ld.lockAndIncrementResource(conn, useLocalInMemoryControlNumbers, 999999999, "1", null);
                        // With a size limit and several groups, a lookup key is dropped from
                        // setGroupIDs once locked, so a later pass does not lock it again.
                        if ((maxSize > 0) && (nGroupCnt > 1) && (setGroupIDs.contains(ld.getLockLookupKey()))) {
                            setGroupIDs.remove(ld.getLockLookupKey());
                        }
                    }
                }
            }
    
            // The interchange number is released right after its increment. The flag tells
            // envelope's finally block that nothing is left to unlock.
            if (ldInterchange != null) {
                ldInterchange.unlockResource();
                isInterchangeCNUnlocked = true;
            }
    
            if (toSequenceInfo.isSequenced() && toSequenceInfo.getActivity() == 1) {
                fromSequenceInfo = SequencedLockManager.setSequence(toSequenceInfo);
            }
           
            // All reservations are released before any output is written; the numbers handed out
            // below come from each LockInfo's own state.
            lockIterator = lockHistory.values().iterator();
            while (lockIterator.hasNext()) {
                ld = lockIterator.next();
                ld.unlockResource();
            }
            
            if (toSequenceInfo.isSequenced()) {
                // Activity 4 records the received control number; activity 5 frees the place,
                // so the next in the sequence goes.
                if ((toSequenceInfo.getActivity() == 4)) {
                    toSequenceInfo.setType("RECEIVED_CONTROL_NUMBER");
                    fromSequenceInfo = SequencedLockManager.updateSequence(toSequenceInfo);
                }
                else if ((toSequenceInfo.getActivity() == 5)) {
                    fromSequenceInfo = SequencedLockManager.notifySequence(toSequenceInfo);
                }
    
                if (fromSequenceInfo.isError()) {
                    throw new SequencingException(fromSequenceInfo);
                }
                fromSequenceInfo.process(wfContext);
            }

            String currentISACtrlNumber;
            String currentGSCtrlNumber = null;
            String currentSTCtrlNumber = null;
            Document transactionDoc;
            InputStream currentTransactionIS = null;
            byte[] transactionByteChunk;
            int bytesRead;
            boolean multipleSetsExist = false;
            BufferedWriter newBodyST = null;
            BufferedWriter newBodyGS = null;
            ArrayList<String> msgCtrlNums;
            String firstMsgCtrlNum;
            Document stDocTemp = null;
            Document gsDocTemp = null;
            StringBuffer docName = new StringBuffer();
            OutputStream stDocOS = null;
            OutputStream gsDocOS = null;
            int groupCount;
            boolean keepLooping = true;
            int currentNumberOfDocuments;
            int txCount;
            int nMsgCnt;
            // The correlation date is currentDate in the configured time zone with seconds zeroed,
            // so 10:15:42 is recorded as 10:15:00.
            GregorianCalendar tempDate = new GregorianCalendar();
            if (timeZone != null)
                tempDate.setTimeZone(TimeZone.getTimeZone(timeZone));
            tempDate.setTime(currentDate);
            tempDate.set(Calendar.SECOND, 0);
            
            final String outboundDate = 
                Correlation.dateToString(tempDate.getTime());
            
            // Assign the transaction control numbers on the first run
            for (nGrpI = nGrp; nGrpI <= nGroupCnt; nGrpI++) {
                // On the first pass, each message in a set without an ST override takes the next
                // number from its envelope's LockInfo. Numbers are therefore fixed before any
                // interchange is split.
                sMsgSetKey = "GROUP-" + nGrpI;
                
                msgCollect = (MessageCollection) groupTransactions
                        .get(sMsgSetKey);


                ListIterator msgSetIter = msgCollect.getMessageSetIterator();

                // Having bFirstRun in the loop condition means later passes skip assignment and
                // keep the numbers given here.
                while (msgSetIter.hasNext() && bFirstRun) {
                    msgSet = (MessageSet) msgSetIter.next();

                    if (!msgSet.IsOverrideMsgCtrlNumber()) {
                        envID = msgSet.getEnvelope().getId();
                         ld = lockHistory.get(envelopeHistory.get(envID));
                         ListIterator msgIter = msgSet.getMessageIterator();

        		while (msgIter.hasNext()) {
        		    MessageSet.Message msg = (MessageSet.Message) msgIter
                        .next();
                    msg.setControlNumber(ld.getNextControlNumber(999999999, 
                            "1"));
        		}

                    }
                }

            }

            // The ISA number is drawn from its LockInfo on every pass, so each split interchange
            // gets its own number, unless the override fixes it.
            if (interchangeCtrlNumberOverride == null) {
                ld = lockHistory.get(envelopeHistory.get(isaEnvelope.getId()));
                currentISACtrlNumber = 
                    ld.getNextControlNumber(999999999, "1");
            }
            else {
                currentISACtrlNumber = interchangeCtrlNumberOverride;
            }
            // ISA text goes through a buffered writer, while TA1s and transaction bodies go
            // straight to isaDocOS as bytes. The writer is therefore flushed before every raw
            // write to keep segments in order.
            isaDocOS = isaDoc.getOutputStream();
            BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(
                            isaDocOS, encoding));
            buildISA(newBody, currentISACtrlNumber);
            newBody.flush();
            
            ListIterator ta1Iterator = null;
            Document nextTA1ToEnvelope = null;
            
            SystemWorkFlowContext swfc = new SystemWorkFlowContext(wfContext);
            ta1Iterator = swfc.getDocKeys().listIterator();
            String docKey = null;
            // Every DOC/TA1 document in the context is copied whole right after the ISA segment.
            do {
                nextTA1ToEnvelope = null;
                while (ta1Iterator.hasNext()) {
                    docKey = (String)ta1Iterator.next();
                    
                    if (docKey.startsWith("DOC/TA1")) {
                        nextTA1ToEnvelope = wfContext.getDocument(docKey);
                        break;
                    }
                }
                
                // Write TA1 if present
                if (nextTA1ToEnvelope != null) {
                    isaDocOS.write(nextTA1ToEnvelope.getBody());
                    // A line break follows unless segments are streamed or the terminator already
                    // occurs in the line-break text.
                    if (!streamSegments && !EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded )))
                        write(newBody, EOL_MARKER);
                }
            } while (nextTA1ToEnvelope != null);
            
            msgCtrlNums = new ArrayList<String>();
            firstMsgCtrlNum = null;
        
            // Separate GROUP-n documents are written only when there is more than one group.
            boolean persistGroupDocs = false;
            if (nGroupCnt > 1) {
                persistGroupDocs = true;
            }
            
            // groupTxCount sums transactions over all groups in this pass. groupCount counts the
            // GS segments written and becomes IEA01. currentNumberOfDocuments is compared with
            // maxDocsPerInterchange.
            int groupTxCount = 0; 
            groupCount = 0; 
            currentNumberOfDocuments = 0; 
            keepLooping = true;
            for (nGrpI = nGrp; nGrpI <= nGroupCnt; nGrpI++) {
                // Each group gets its own GROUP-n document, which receives the same GS, ST/SE and
                // GE text as the interchange.
                if (persistGroupDocs) {
                    gsDocTemp = wfContext.newDocument();
                    gsDocTemp.setContentType("Application");
                    gsDocTemp.setContentSubType("EDI-X12");
                    gsDocTemp.setCharEncoding(encoding);
                    docName.setLength(0); 
                    docName = docName.append("GROUP-"); 
                    docName = docName.append(nGrpI); 
                    gsDocTemp.setDocumentName(docName.toString());
                    gsDocTemp.setBodyName(docName.toString());

                    gsDocOS = gsDocTemp.getOutputStream();
                    newBodyGS =
                            new BufferedWriter(new OutputStreamWriter(
                                    gsDocOS, encoding));
                }

                // write gs control number to body of current gs into group
                // transaction document
                sMsgSetKey = "GROUP-" + nGrpI;
                msgCollect = (MessageCollection) groupTransactions
                        .get(sMsgSetKey);

                // Group control numbers are drawn per pass and per group, so a group continued in
                // a second interchange gets a new one.
                if (!msgCollect.IsOverrideGrpCtrlNumber()) {
                    envID = msgCollect.getGroupEnvelope().getId();
                    ld = lockHistory.get(envelopeHistory.get(envID));
                    msgCollect.setGroupControlNumber(ld.getNextControlNumber(999999999, "1"));
                }
                currentGSCtrlNumber = msgCollect.getGroupControlNumber();
                currentGSControlNumber = currentGSCtrlNumber;

                // Group fields are reloaded from this group's envelope and overrides, because they
                // still hold values from the last document or group handled.
                gsEnvelope = msgCollect.getGroupEnvelope();
                loadCommonGSEnvelopeParms();
        
                if (msgCollect.getGroupOverrides() != null) {
                    setGroupEnvelopeOverrides(msgCollect.getGroupOverrides());
                }
                // buildGS adds to docSize for both writers, so writes to the group document also
                // count toward the size estimate.
                if (persistGroupDocs) {
                    buildGS(newBodyGS, currentGSCtrlNumber);
                }
                buildGS(newBody, currentGSCtrlNumber);
                newBody.flush();
        
                multipleSetsExist = msgCollect.getMultipleTXSetsExist();

                ListIterator msgCollectIter = msgCollect.getMessageSetIterator();
                txCount = 0;

                // keepLooping turns false when a transaction does not fit, which ends both message
                // loops.
                while (msgCollectIter.hasNext() && keepLooping) {
                    msgSet = (MessageSet) msgCollectIter.next();
                    // ST fields are reloaded for each message set, so every set uses its own ST01,
                    // ST03 and overrides.
                    stEnvelope = msgSet.getEnvelope();
                    loadCommonSTEnvelopeParms();
        
                    if (msgSet.getMsgOverrides() != null) {
                        setMsgEnvelopeOverrides(msgSet.getMsgOverrides());
                    }
                    ListIterator msgIter = msgSet.getMessageIterator();
                    nMsgCnt = 0;
                    
                    while (msgIter.hasNext()) {
                        // While no tracking id exists yet, the set's original document is linked
                        // to the current interchange.
                        if (swfc.get(BaseTrackingConstant.CORRELATION_TRACKID) == null) {
                            checkParent(msgSet.getOriginalEncodedDocument(), 
                                    wfContext, isaDocID);
                        }
                        
                        boolean okayToAddDoc = true;
                        MessageSet.Message msg = (MessageSet.Message) msgIter
                                .next();
                        nMsgCnt++;
                        currentSTCtrlNumber = msg.getControlNumber();
                        lastSTControlNumber = currentSTCtrlNumber;
                        if (firstMsgCtrlNum == null) {
                            firstMsgCtrlNum = currentSTCtrlNumber;
                            firstSTControlNumber = firstMsgCtrlNum;
                        }

                        msgCtrlNums.add(currentSTCtrlNumber);
                        // When the group holds several transaction set types, each transaction is
                        // also written to a document of its own and tracked separately.
                        if (multipleSetsExist) {
                            stDocTemp = wfContext.newDocument();
                            stDocTemp
                                    .setContentType("Application");
                            stDocTemp
                                    .setContentSubType("EDI-X12");
                            stDocTemp.setCharEncoding(encoding);
                            docName = docName.append("_TRANS-"); 
                            docName = docName.append(nMsgCnt); 
                            stDocTemp.setDocumentName(docName.toString());
                            stDocTemp.setBodyName(docName.toString());

                            stDocOS = stDocTemp.getOutputStream();
                            newBodyST =
                                    new BufferedWriter(new OutputStreamWriter(
                                            stDocOS, encoding));
                        }

                        String txStr = "";

                        transactionDoc = msg.getDocument();
                        
                        // A transaction that cannot fit even on its own is rejected. With maxSize
                        // 1000, an 800-byte transaction gives 177 + 800 + 60 = 1037, so it is
                        // stored as BAD_TRANS_<n>_GROUP_<g>_DOC_<d>, removed from the set and
                        // reported. With haltOnTransError set, the run stops.
                        if (maxSize != 0 && (maxHeaderSize + transactionDoc.getSize() + maxTrailerSize) > maxSize) {
                            continueWithErrors = true;
                            allTransactionCount += 1;

                            wfContext
                                    .setCommitAndBootstrapDespiteError(true);
                            wfContext.setBasicStatus(1);
                            wfContext.setAdvancedStatus("Size Limit Error"); 
                            wfcStatusReport.append("Transaction "); 
                            wfcStatusReport.append(allTransactionCount + txCount); 
                            wfcStatusReport.append(" in document ");
                            wfcStatusReport.append(transactionDoc
                                            .getDocumentName());
                            wfcStatusReport
                                    .append(" exceeds size limit of "); 
                            wfcStatusReport.append(maxSize); 
                            wfcStatusReport.append(" characters.\n");
                            wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
                            wfcStatusReport.setLength(0);

                            wfContext.putDocument("BAD_TRANS_"
                                    + (allTransactionCount + txCount) + "_GROUP_"
                                    + nGrpI + "_DOC_" + docNum, transactionDoc);
                            
                            // Removing it keeps later passes from meeting it again.
                            msgIter.remove();
                            if (haltOnTransError)
                                throw new EDIException("", "Size Limit Error");
                            continue;
                       }
                       // The size is added before the fit test, so a transaction that fails on
                       // size leaves docSize above maxSize, and envelope's loop sees that.
                       docSize = docSize + transactionDoc.getSize();
                       // The per-transaction document is written only when the transaction fits by
                       // size; its correlations are tied to the group document.
                       if (multipleSetsExist && (docSize < maxSize || maxSize == 0)) {
                            currentTransactionIS = transactionDoc
                                    .getInputStream();
                            transactionByteChunk = new byte[1024];
                            bytesRead =
                                    currentTransactionIS
                                            .read(transactionByteChunk);

                            while (bytesRead > 0) {
                                stDocOS.write(transactionByteChunk, 0,
                                        bytesRead);
                                bytesRead =
                                        currentTransactionIS
                                                .read(transactionByteChunk);
                            }

                            currentTransactionIS.close();

                            buildSE(newBodyST, currentSTCtrlNumber,
                                    msg.getSegmentCount());
                            try
                            {
                                newBodyST.flush();
                                stDocOS.flush();
                            }
                            finally
                            {
                                newBodyST.close();
                            }
                                wfContext.putDocument(
                                    docName.toString(),
                                    stDocTemp);
                            
                            createTransactionCorrelations(msgCtrlNums, 
                                    gsDocTemp, currentGSCtrlNumber, false, persistGroupDocs);
                            
                            track(stDocTemp, wfContext, trackingCorrelations, null, null, "X12 Transaction");
                            msgCtrlNums.clear();
                            
                        }

                        // Once maxDocsPerInterchange transactions are in this interchange, the
                        // next one is treated as not fitting.
                        if (maxDocsPerInterchange > 0) {
                            if (currentNumberOfDocuments >= maxDocsPerInterchange) {
                                okayToAddDoc = false;
                            }
                        }

                        // A transaction fits while the running size stays under the limit. With
                        // maxSize 5000, a 400-byte transaction that takes docSize from 4700 to
                        // 5100 goes to the next interchange instead.
                        if (okayToAddDoc && (docSize < maxSize || maxSize == 0)) {
                      
                            if (persistGroupDocs) {
                                buildST(newBodyGS, currentSTCtrlNumber);
                                newBodyGS.flush();
                                currentTransactionIS = transactionDoc
                                        .getInputStream();
                                transactionByteChunk = new byte[1024];
                                bytesRead =
                                        currentTransactionIS
                                                .read(transactionByteChunk);
                                while (bytesRead > 0) {
                                    gsDocOS.write(transactionByteChunk, 0,
                                            bytesRead);
                                    bytesRead =
                                            currentTransactionIS
                                                    .read(transactionByteChunk);
                                }

                                currentTransactionIS.close();
                                buildSE(newBodyGS,
                                        currentSTCtrlNumber, msg
                                                .getSegmentCount());
                                newBodyGS.flush();
                            }

                            // Flushing after ST puts the header bytes into the stream before the
                            // body is copied raw; SE follows the same way.
                            buildST(newBody, currentSTCtrlNumber);
                            newBody.flush();

                            currentTransactionIS = transactionDoc
                                    .getInputStream();
                            transactionByteChunk = new byte[1024];
                            bytesRead =
                                    currentTransactionIS
                                            .read(transactionByteChunk);
                            while (bytesRead > 0) {
                                isaDocOS.write(transactionByteChunk, 0,
                                        bytesRead);
                                bytesRead =
                                        currentTransactionIS
                                                .read(transactionByteChunk);
                            }

                            currentTransactionIS.close();
                            buildSE(newBody,
                                    currentSTCtrlNumber, msg
                                            .getSegmentCount());
                            newBody.flush();
                            isaDocOS.flush();

                            // Written messages are removed, so a later pass sees only what is
                            // left, and the transaction document is deleted unless it was
                            // persisted.
                            msgIter.remove();
                            // Delete the transaction document now
                            transactionDoc.deleteUnpersisted();
                            txCount = txCount + 1;
                            currentNumberOfDocuments++;
                            msg = null;
                        } else {
                            // The transaction does not fit into this interchange:
                            // fail if the interchange structure is fixed,
                            // otherwise stop here and build another interchange
                            msgCtrlNums.remove(currentSTCtrlNumber);
                            // A structure fixed by correlations cannot be split, so overflow is an
                            // error. Otherwise the message stays in its set for the next pass.
                            if (isInterchangeStructureSpecified) {
                                wfcStatusReport
                                        .append("\nInterchange structure defined by correlations exceeds size limit of "); 
                                wfcStatusReport.append(maxSize); 
                                wfcStatusReport.append(" characters.\n\n");
                                wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
                                wfcStatusReport.setLength(0);
                                throw new EDIException("", "Size Limit Error");
                            } // we will overflow the max size
                            // The returned group index points envelope's next pass at this group,
                            // where the unwritten message still waits.
                            keepLooping = false;
                            callCreateOutboundInterchangeAgain = true;
                            break;
                        }
                    }// while has next data for the Message Set
                }// while has next Message Set
                groupTxCount += txCount;

                // The group document always gets its GE, even when no transaction was written.
                if (persistGroupDocs) {
                    buildGE(newBodyGS, currentGSCtrlNumber, txCount);
                    try {
                        newBodyGS.flush();
                    } finally
                    {
                        newBodyGS.close();
                    }
                }

                if (txCount > 0) {
                    // only increase the GE if we have transactions
                    buildGE(newBody, currentGSCtrlNumber, txCount);
                    // When the group holds one transaction set type, its control numbers are
                    // recorded together. They go against the group document, or against the
                    // interchange when there are no group documents.
                    if (!multipleSetsExist) {
                        if (persistGroupDocs) {
                            createTransactionCorrelations(msgCtrlNums, 
                                    gsDocTemp, null, true, persistGroupDocs);
                        }
                        else {
                            createTransactionCorrelations(msgCtrlNums, 
                                    isaDoc, null, true, persistGroupDocs);
                        }
                        msgCollect.addCorrelations(trackingCorrelations);
                        msgCtrlNums.clear();
                        
                    }
        
                    // totalTransactionCount drives the end-of-run empty check;
                    // curInterchangeTransactionCount feeds the interchange's TransactionCount
                    // correlation.
                    totalTransactionCount += txCount;
                    allTransactionCount += txCount;
                    curInterchangeTransactionCount += txCount;
                    
                    // Only groups with transactions count toward IEA01.
                    groupCount++;

                    // Group correlations also set the interchange document's lifespan when an
                    // acknowledgment is expected.
                    createGroupCorrelations(currentGSControlNumber, 
                            outboundDate, txCount, persistGroupDocs, isaDoc);
                    msgCollect.addCorrelations(trackingCorrelations);

                    if (persistGroupDocs) {
                        track(gsDocTemp, wfContext, msgCollect.getCorrelations(), null, null, "X12 Group");
                        wfContext.putDocument("GROUP-" + nGrpI, gsDocTemp);
                    }
                }

                if (!keepLooping) {
                    break;
                }
            }// for each group waiting to be processed
            
            // A pass with no transactions leaves the interchange without an IEA and tells envelope
            // not to store it.
            if (groupTxCount == 0) {
                bNoTransactions = true;
            }
            
            if ((msgCollect == null) || (groupTxCount == 0)) {
                return nGrpI;
            }
            // IEA01 is the number of groups written in this pass, not nGroupCnt.
            buildIEA(newBody, groupCount);
            try {
                newBody.flush();
            } finally
            {
                newBody.close();
            }
            
            // The name ISA is temporary; envelope renames the document INT-n.
            isaDoc.setDocumentName("ISA");
            isaDoc.setBodyName("ISA");

            // With a size limit on the interchange, the translation
            // correlations are set on the interchange document
            if (maxSize > 0) {
                // The harness does not persist translation correlations when maxSize is positive,
                // so the ones captured during translation are saved against this interchange here.
                setTranslationCorrelations(isaDoc.getDocumentId()); 
            }
            
            // Interchange correlations include GroupCount and this pass's transaction count.
            createInterchangeCorrelations(outboundDate, true);
            
            // Without group documents the interchange is tracked with the
            // collection's correlations
            if (!persistGroupDocs) {
            	msgCollect.addCorrelations(trackingCorrelations);
            	trackingCorrelations = msgCollect.getCorrelations();
            }
            
            track(isaDoc, wfContext, trackingCorrelations, null, null, "X12 Interchange");
            // Removing the track id makes the next pass link source documents to its own
            // interchange.
            swfc.remove(BaseTrackingConstant.CORRELATION_TRACKID);
        
            msgCollect.resetCorrelationsForNextInterchange();
            return nGrpI; // return next group to start with
        }// try
        catch (CorrelationException e) {
            EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception20", e);
            throw new EDIException(e);
        }
        catch (SQLException e) {
            try {
                // A database failure rolls back before rethrowing.
                conn.rollback();
            }
            catch (SQLException e2) {
                EDIBase.logEdiException("SQLException thrown", e2);
            }
            throw e;
        } // catch
        finally
        {
            if (isaDocOS != null)
                isaDocOS.close();
            if (conn != null) {
                try {
                    conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                    conn.setAutoCommit(true);
                }
                catch (SQLException e) {
                    EDIBase.logEdiException("SQLException thrown", e);
                }
                ConnectionService.getInstance().freeConnection(DB_POOL, conn);
            }
        }
    }

	/**
	 * Creates an empty EDI-X12 document in the run's encoding and records its id in isaDocID,
	 * which later correlations, the harness and checkParent read.
	 */
	private Document createISADoc(){
		Document isaDoc = wfContext.newDocument();

		isaDoc.setContentType("Application");
		isaDoc.setContentSubType("EDI-X12");		
		isaDoc.setCharEncoding(encoding);
		isaDocID = isaDoc.getDocumentId();
		
		return isaDoc;
	
	}
	
	/**
	 * Starts the business process named by wfcName with the given interchange as its primary
	 * document, copying the output parms and the caller's user token. Returns null when there is
	 * no name and throws when the name has no definition.
	 */
	private WorkFlowContext spawnBusProcess(Document d) throws SQLException, WorkFlowException,InitialWorkFlowContextException{
		WorkFlowContext newWorkflow = null;		
		
		// A business process is only started when wfcName is set.
		if (wfcName != null) {
			InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
			saveWFCParms(iwfc);
			iwfc.setOrigWFCID(wfContext.getWorkFlowContextId());
			iwfc.setInitiatorName(wfContext.getServiceName());
			String userId = wfContext.getUserToken();
			if (null != userId) {
				iwfc.setUserToken(userId);
			}		
			// getIDForName gives -1 for an unknown name, which is reported as an invalid value.
			int workFlowDefId = WorkFlowDef.getIDForName(wfcName);
			if (workFlowDefId == -1) //Error
			{
				EDIBase.logEdiError("EDI", "EDI_GENERICENVELOPING", "ERR_EnvelopeGenericServiceImpl_invalidWorkflowName",new Object[]{""+ wfcName});				
				throw new WorkFlowException(String.format(
				"Invalid value (%s) - no matching id found.", wfcName),2);
			}				
			iwfc.setWorkFlowDefId(workFlowDefId);		
			iwfc.putPrimaryDocument(d); //the given document becomes the primary document
			
			newWorkflow = iwfc.start(wfContext);			
		}	
		return newWorkflow;
	}

	

	/**
	 * Copies the output parms into a new workflow; the set matches saveWFCParms, and the
	 * interchange ids and control number are always added even when null.
	 */
	protected void saveParms(InitialWorkFlowContext workFlow)
	{
		if (outputParmsEnabled)
		{
			if (transactionSetIdCode != null) { workFlow.addContentElement("TransactionSetIDCode", transactionSetIdCode); }
			if (firstSTControlNumber != null) { workFlow.addContentElement("FirstTransactionSetControlNumber", firstSTControlNumber); }
			if (implementationConventionReference != null) { workFlow.addContentElement("ImplementationConventionReference", implementationConventionReference); }
			if (lastSTControlNumber != null) { workFlow.addContentElement("TransactionSetControlNumber", lastSTControlNumber); }
			if (gsEnvelopeSenderID != null) { workFlow.addContentElement("GroupApplicationSenderCode", gsEnvelopeSenderID); }
			if (gsEnvelopeReceiverID != null) { workFlow.addContentElement("GroupApplicationReceiverCode", gsEnvelopeReceiverID); }		
			if (currentGSControlNumber != null) { workFlow.addContentElement("GroupControlNumber", currentGSControlNumber); }
			if (groupVersionReleaseIDCode != null) { workFlow.addContentElement(GROUP_VERSION_RELEASE_ID_CODE, groupVersionReleaseIDCode); }
			if (groupFunctionalIDCode != null) { workFlow.addContentElement(GROUP_FUNCTIONAL_ID_CODE, groupFunctionalIDCode); }		
	
			workFlow.addContentElement("InterchangeSenderID", isaEnvelopeSenderID);
			workFlow.addContentElement("InterchangeReceiverID", isaEnvelopeReceiverID);
			workFlow.addContentElement("InterchangeControlNumber", interchangeControlNumber);
	
			if (interchangeControlVersionNumber != null) { workFlow.addContentElement("InterchangeControlVersionNumber", interchangeControlVersionNumber); }
			if (interchangeTestIndicator != null) { workFlow.addContentElement("InterchangeTestIndicator", interchangeTestIndicator); }			
			if (userDefinedValue1 != null) workFlow.addContentElement("UserDefinedValue1", userDefinedValue1);		
			if (userDefinedValue2 != null) workFlow.addContentElement("UserDefinedValue2", userDefinedValue2);
			if (mapNameParm != null) workFlow.addContentElement("MapName", mapNameParm);
			
			if (extractDirectory != null)
			{
				workFlow.addContentElement("ExtractDirectory",extractDirectory);
			}
			
			if (extractFilename != null)
			{
				workFlow.addContentElement("ExtractFilename",extractFilename);
			}
			
			if (extractMailbox != null)
			{
				workFlow.addContentElement("ExtractMailbox",extractMailbox);
			}
			
			if (extractMailboxMessageName != null)
			{
				workFlow.addContentElement("ExtractMailboxMessageName",extractMailboxMessageName);
			}
	
		}
	}
	
	/**
	 * Wraps one TA1 document in its own ISA/IEA with no groups. It loads the ISA envelope and
	 * overrides, reserves and increments the interchange control number directly, and writes ISA,
	 * the TA1 body and IEA into a new document. It then records correlations and returns a
	 * workflow ready to start, with the business process chosen by invokeBPMode.
	 */
	public InitialWorkFlowContext envelopeTA1(Document docToEnvelope, WorkFlowContext wfc)
				throws EDIException {
			Connection conn = null;		
	
			try {
				wfContext = wfc;
				messageDocToEnvelope = docToEnvelope;
	
				//Get the state - extension EDI.STATE
				try {
					messageDocState = (EDIState)docToEnvelope.getExtension("EDI.STATE");
				} catch (SQLException e) {
					EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception22",e);
					
					throw new EDIException("EnvelopeX12.envelopeTA1(...): A SQL Exception occurred while retrieving the document extension.",
									"Cannot retrieve the document extension.");
				}
				envelopeIDs = messageDocState.getEnvelopes();
	
				// we set this flag if we are enveloping an Acknowledgment
				// TA1s are treated differently.
				envelopingAcks = true;
	
	
				// Loads the ISA envelope and applies its correlation overrides. The overrides are
				// applied again below from the same document's correlations, or the previous
				// document's.
				loadISAEnvelope();
				//Override the envelope id parms from the incoming doc corelations
				if (envelopeOverridesEnabled) {				
					HashMap parms = Correlation.getCorrelations(messageDocToEnvelope.getDocumentId());
					// if there is no EDIEncoderVersion, the correlations being fetched
					// from the current document do not have the expected correlations
					// so we need to look in the previous document
					if ((parms != null) && (!parms.containsKey("EDIEncoderVersion"))) { //$NON-NLS-1$
						parms = Correlation.getCorrelations(messageDocToEnvelope.getPreviousDocumentId());
					}
					loadISAEnvelopeOverrides(parms);
				}			
				// Generates the ISA control number name and picks the contract or business
				// process.
				generateISAResourceNames();				
	
				// No interchange acknowledgment is requested for the enveloped TA1.
				interchangeAcknowledgmentRequested = "0";
	
				Document isaDoc = createISADoc();
				currentDate = new Date();
				ByteArrayOutputStream newBodyBytes = new ByteArrayOutputStream();
				
	
				BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(newBodyBytes, encoding));
	
				// Same connection handling as createOutboundInterchange: read-committed, manual
				// commit, and restored in the finally block.
				conn = ConnectionService.getInstance().getConnection(DB_POOL);
	
				conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
				conn.setAutoCommit(false);
				String hashKey = null;
	
				// The control number source depends on the envelope's control number type. Type 2
				// creates or finds a number by generated name, type 1 uses the global number id,
				// and type 0 uses the envelope's own number.
				if (isaEnvelope.getControlNumberType() == 2) {
					try {
						hashKey = SIControlNumber.createIfNotPresent(isaControlNumberName, isaEnvelopeSenderID, isaEnvelopeReceiverID, "1");
	
					} catch (java.sql.SQLException sqle) {
						EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception23", sqle);
						throw new EDIException(sqle);
					}
				} else if (isaEnvelope.getControlNumberType() == 1) {
					hashKey = isaEnvelope.getGlobalControlNumberId();
				}
	
				SIControlNumber isaControlNumber = null;
				if (isaEnvelope.getControlNumberType() == 0) {
					isaControlNumber = (SIControlNumber) isaEnvelope.loadControlNumber(this.getClass().getName(),
							300000L, 7200000L, conn);
				} else {
					isaControlNumber = new SIControlNumber(hashKey, conn, true, this.getClass().getName(),
							300000L, 7200000L, null);
				}
				// The value read here is the one written into ISA13; the stored number is then
				// incremented for the next use.
				String currentISAControlNumber = isaControlNumber.getValue();
				isaControlNumber.increment(currentISAControlNumber, 999999999L, "000000001");
				
				if (isaEnvelope.getControlNumberType() == 0) {
					isaEnvelope.saveControlNumber(conn);
				} else {
					isaControlNumber.save(conn);
				}
				// The save is committed before either lock is released.
				conn.commit();
				
				if (isaEnvelope.getControlNumberType() == 0) {
					isaEnvelope.unlock();
				} else {
					isaControlNumber.unlock();
				}
				
				buildISA(newBody, currentISAControlNumber);
				BufferedReader body;
				// The TA1 body is decoded with its own charset when set, else the platform
				// default, and re-encoded in the envelope encoding.
				if(docToEnvelope.getCharEncoding()!=null){
					 body = new BufferedReader(new InputStreamReader(docToEnvelope.getBodyInputStream(), docToEnvelope.getCharEncoding()));
				}else{
					 body = new BufferedReader(new InputStreamReader(docToEnvelope.getBodyInputStream()));
				}
	
	            copyEncodedDocument(body,newBody, null,false, wfc);
	            
				// IEA01 is 0 because no functional group is written.
				buildIEA(newBody, 0);
				newBody.flush();
				isaDoc.setBody(newBodyBytes.toByteArray());
				isaDoc.setDocumentName("ISA");
				isaDoc.setBodyName("ISA");
				
				InitialWorkFlowContext iwfc = new InitialWorkFlowContext();
				iwfc.putPrimaryDocument(isaDoc);
				iwfc.addContentElement("InterchangeSenderID", this.isaEnvelopeSenderID);
				iwfc.addContentElement("InterchangeReceiverID", this.isaEnvelopeReceiverID);
				iwfc.addContentElement("InterchangeControlNumber", this.interchangeControlNumber);
				
				if(iwfc!=null){
					iwfc.addContentElement("InterchangeControlVersionNumber", this.interchangeControlVersionNumber);
				}
				
				if (interchangeTestIndicator != null) { 
					iwfc.addContentElement("InterchangeTestIndicator", interchangeTestIndicator);
				}
				
				//Group Header values
				if (gsEnvelopeSenderID != null) { 
					iwfc.addContentElement("GroupApplicationSenderCode", gsEnvelopeSenderID);
				}
				
				if (gsEnvelopeReceiverID != null) { 
					iwfc.addContentElement("GroupApplicationReceiverCode", gsEnvelopeReceiverID);
				}		
				if (currentGSControlNumber != null) { 
					iwfc.addContentElement("GroupControlNumber", currentGSControlNumber);
				}
				
				
				if (firstSTControlNumber != null) { 
					iwfc.addContentElement("FirstTransactionSetControlNumber", firstSTControlNumber);
				}
				
				if (lastSTControlNumber != null) { 
					iwfc.addContentElement("TransactionSetControlNumber", lastSTControlNumber); 						
				}
				
				if (groupFunctionalIDCode != null) { 
					iwfc.addContentElement(GROUP_FUNCTIONAL_ID_CODE, groupFunctionalIDCode); 
				}		
	
				// Unlike createOutboundInterchange, this date keeps its seconds.
				String outboundDate = Correlation.dateToString(currentDate);
	
				// Automatically create correlations.
				createInterchangeCorrelations(outboundDate, false);
	
				checkParent(docToEnvelope, wfContext, isaDoc.getDocumentId());
				track(isaDoc, wfContext, trackingCorrelations, docToEnvelope, null,"X12 Interchange");
	
				// Select the business process to invoke according to the invoke mode.
				if (invokeBPMode.equals("SpecifyContract")) {
					// SpecifyContract uses the ISA contract, SpecifyBP the chosen definition if
					// any, and LookupContract an active contract found by the ISA ids. Other modes
					// leave no process name.
					iwfc.setWorkFlowName(this.isaContract.getWorkFlowName());
					iwfc.addContentElement("b2b-contract-id", this.isaContract.getContractID());
				} else if (invokeBPMode.equals("SpecifyBP")) {
					if (wfd != null) {
						iwfc.setWorkFlowName(wfd.getName());
					}
				} else if (invokeBPMode.equals("LookupContract")) {
	
					ContractProxy contract = lookupISAContract();
	
					if (contract != null) {
						iwfc.setWorkFlowName(contract.getWorkFlowName());
						iwfc.addContentElement("b2b-contract-id", contract.getContractID());				
					}
				}
	
				// Clear the RequiresEnvelope flag of the enveloped document.
				Correlation tracking = new Correlation("RequiresEnvelope", "1","EDI", "DOCUMENT", docToEnvelope.getDocumentId());
				// If the enveloped document has a RequiresEnvelope=1 correlation, it is changed to
				// 0.
				if (tracking.exists()) {
					Correlation.updateValue(tracking.getCorrelationId(), "0");
				}
	                   
	            return iwfc;    
			} catch (CorrelationException e) {
				EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception24", e);
				throw new EDIException(e);
			} catch (SQLException e) {
				EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception25", e);
				throw new EDIException(e);
			} catch (IOException e) {
				EDIBase.logEdiException("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception26", e);
				throw new EDIException(e);
			} finally {
				// The ISA envelope is unlocked on every exit path.
				isaEnvelope.unlock();
	
				if (conn != null) {
					try {
						// restore isolation level and auto-commit before freeing the connection
						conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
						conn.setAutoCommit(true);
					} catch (SQLException e) {
						EDIBase.logEdiException("SQLException thrown", e);
					}
					ConnectionService.getInstance().freeConnection(DB_POOL, conn);
				}
			}
	}
	
	/**
	 * Writes a Transaction Set header.
	 */
	private void buildST(Writer newBody, String controlNumberValue) throws IOException {
		// Writes ST01, ST02 and, when present, ST03, with ST02 zero-padded to at least 4 digits.
		// With "*" elements and a "~" terminator, code 850 and control number 17 give
		// ST*850*0017~.
		write(newBody, "ST");
		write(newBody, elementSeparatorEncoded);
		write(newBody, transactionSetIdCode);
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, controlNumberValue, 4, (short) 1, '0');
		// ST03 is omitted when the ST envelope gave "*" or nothing.
		if (implementationConventionReference != null) {
			write(newBody, elementSeparatorEncoded);
			write(newBody, implementationConventionReference);
		}
		write(newBody, segmentTerminatorEncoded);
		// A line break is added unless segments are streamed or the terminator already occurs in
		// the line-break text.
		if(!streamSegments && !EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))) {
			write(newBody, EOL_MARKER);
		}
	}	


	/**
	 * SE01 is the count passed in, which processTransactions computes as the body segments plus 2
	 * for ST and SE. SE02 repeats the ST control number with the same padding.
	 */
	private void buildSE(Writer newBody, String controlNumberValue, String segmentCount) throws IOException {
		write(newBody, "SE");
		write(newBody, elementSeparatorEncoded);
		write(newBody, segmentCount);
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, controlNumberValue, 4, (short) 1,'0');
		write(newBody, segmentTerminatorEncoded);
		if(!streamSegments && !EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))) {
			write(newBody, EOL_MARKER);
		}
	}

	/**
	 * Writes a Functional Group header.
	 */
	private void buildGS(Writer newBody, String currentGSControlNumber) throws IOException {
		// Writes GS01 to GS08. The functional code, sender and receiver are padded to at least 2
		// characters; the control number is padded with zeros to at least 1.
		write(newBody, GS_TAG);
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, groupFunctionalIDCode, 2, (short) 0, ' ');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, gsEnvelopeSenderID, 2, (short) 0, ' ');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, gsEnvelopeReceiverID, 2, (short) 0,' ');
		write(newBody, elementSeparatorEncoded);
		String groupDateFormatToUse = "yyyyMMdd";
		// Versions below 003072 get a 6-digit date: 003060 writes yyMMdd, while 004010 writes
		// yyyyMMdd.
		if (groupVersionReleaseIDCode.compareTo("003072") < 0) {
			groupDateFormatToUse = "yyMMdd";
		}
	
		// date and time are inherited fields, overwritten by each buildGS or buildISA call.
		date = dateToString(currentDate, groupDateFormatToUse, timeZone);
	
		time = dateToString(currentDate, "HHmm", timeZone);
		write(newBody, date);
		write(newBody, elementSeparatorEncoded);
		write(newBody, time);
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, currentGSControlNumber, 1, (short) 1,'0');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, groupResponsibleAgencyCode, 1, (short) 0,' ');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, groupVersionReleaseIDCode, 1, (short) 0,' ');
		write(newBody, segmentTerminatorEncoded);
		if (!streamSegments && !EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))) {
			write(newBody, EOL_MARKER);
		}
	}

	/**
	 * GE01 is the number of transactions written for this group in this interchange; GE02 is the
	 * group control number.
	 */
	private void buildGE(Writer newBody, String currentGSControlNumber, int txCount) throws IOException {
		write(newBody, GE_TAG);
		write(newBody, elementSeparatorEncoded);

		writeField(newBody, String.valueOf(txCount), 1, (short) 1,'0');
		write(newBody, elementSeparatorEncoded);
		writeField(newBody, currentGSControlNumber, 1, (short) 1,'0');
		write(newBody, segmentTerminatorEncoded);
		if (!streamSegments &&!EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))) {
			write(newBody, EOL_MARKER);
		}
	}

  /**
   * Writes the 16 ISA elements, padding short values to the widths passed to writeField: 2, 10, 2,
   * 10, 2, 15, 2, 15, 6 and 4, then 5 and 9 after ISA11. A sender ABC is padded with spaces to 15
   * characters. ISA11, ISA14 and ISA15 are written as stored.
   */
  private void buildISA(Writer newBody, String currentISAControlNumber)
    throws IOException
  {
    write(newBody, "ISA");
    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeAuthorizationInformationQualifier, 2, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeAuthorizationInformation, 10, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeSecurityInformationQualifier, 2, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeSecurityInformation, 10, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeSenderIDQualifier, 2, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.isaEnvelopeSenderID, 15, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeReceiverIDQualifier, 2, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.isaEnvelopeReceiverID, 15, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);

    // ISA09 always uses a 2-digit year, whatever the group version.
    date = dateToString(currentDate, "yyMMdd", timeZone);
    time = dateToString(currentDate, "HHmm", timeZone);

    writeField(newBody, date, 6, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, time, 4, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);
    write(newBody, this.interchangeControlStandardsIdentifier);

    write(newBody, elementSeparatorEncoded);
    writeField(newBody, this.interchangeControlVersionNumber, 5, (short) 0, ' ');

    write(newBody, elementSeparatorEncoded);

    this.interchangeControlNumberBuffer.setLength(0);

    // Control number is right-aligned and zero-padded to 9 digits
    writeFieldToBuffer(this.interchangeControlNumberBuffer, currentISAControlNumber, 9, (short) 1, '0');

    // Kept so buildIEA can repeat the exact ISA13 text.
    this.interchangeControlNumber = this.interchangeControlNumberBuffer.toString();

    write(newBody, this.interchangeControlNumber);

    write(newBody, elementSeparatorEncoded);
    write(newBody, this.interchangeAcknowledgmentRequested);

    write(newBody, elementSeparatorEncoded);
    write(newBody, this.interchangeTestIndicator);

    write(newBody, elementSeparatorEncoded);

    // ISA16 is the sub-element separator itself, followed directly by the segment terminator.
    write(newBody, subElementSeparatorEncoded);

    write(newBody, segmentTerminatorEncoded);

    if ((!this.streamSegments) && (!EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))))
    {
      write(newBody, EOL_MARKER);
    }

  }

  /**
   * Closes the interchange. IEA01 is the count given and IEA02 the control number stored by the
   * last buildISA call, so buildISA must have run first.
   */
  private void buildIEA(Writer newBody, int functionalGroupCount)
    throws IOException
  {
    write(newBody, "IEA");
    write(newBody, elementSeparatorEncoded);

    write(newBody, Integer.toString(functionalGroupCount));

    write(newBody, elementSeparatorEncoded);
    write(newBody, this.interchangeControlNumber);

    write(newBody, segmentTerminatorEncoded);

    if ((!this.streamSegments) && (!EOL_MARKER.contains(Character.toString(segmentTerminatorEncoded))))
    {
      write(newBody, EOL_MARKER);
    }
  }

  /**
   * Resolves the document's ST, GS and ISA envelope ids, failing when any is missing. It loads
   * from SIEnvelopeCache only the envelopes that differ from those already held; the ISA envelope
   * is loaded once per run. It finishes with the HIPAA license check and sets delimiters and
   * encoding.
   */
  private void loadEnvelopes() throws SQLException, EDIException, WorkFlowException
  {
    HashMap parms;
    boolean stEnvLoaded = false;
    boolean gsEnvLoaded = false;
    boolean isaEnvLoaded = false;

    String stEnvelopeID = (String)this.envelopeIDs.get("ST SE");
    String gsEnvelopeID = (String)this.envelopeIDs.get("GS GE");
    String isaEnvelopeID = (String)this.envelopeIDs.get("ISA IEA");

    if (stEnvelopeID == null)
    {
      throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Document does not have ST envelope defined.\n", "No_Envelope_Defined");
    }

    if (gsEnvelopeID == null)
    {
      throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Document does not have GS envelope defined.\n", "No_Envelope_Defined");
    }

    if (isaEnvelopeID == null)
    {
      throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Document does not have ISA envelope defined.\n", "No_Envelope_Defined");
    }

    // Every GS envelope id is added to setGroupIDs before the reload checks.
    this.setGroupIDs.add(gsEnvelopeID);

    // Ids compare case-insensitively, so the same envelope is not reloaded for each document.
    if ((this.stEnvelope != null) && (stEnvelopeID.equalsIgnoreCase(this.stEnvelope.getId())))
    {
      stEnvLoaded = true;
    }

    if ((this.gsEnvelope != null) && (gsEnvelopeID.equalsIgnoreCase(this.gsEnvelope.getId())))
    {
      gsEnvLoaded = true;
    }

    // Any ISA envelope already held counts as loaded, whatever this document names.
    if (this.isaEnvelope != null)
    {
      isaEnvLoaded = true;
    }

    if (!stEnvLoaded)
    {
      this.stEnvelope = ((SIEnvelope)CacheManager.get("SIEnvelopeCache", stEnvelopeID));
      if (this.stEnvelope == null)
      {
        throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Failed to load ST envelope\n", "Envelope_Not_Found");
      }

      // Reads ST01, ST03, the HIPAA check and the size settings from the newly loaded ST envelope.
      loadCommonSTEnvelopeParms();
    }

    if (!gsEnvLoaded)
    {
      this.gsEnvelope = ((SIEnvelope)CacheManager.get("SIEnvelopeCache", gsEnvelopeID));
      if (this.gsEnvelope == null)
      {
        throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Failed to load GS envelope\n", "Envelope_Not_Found");
      }

      loadCommonGSEnvelopeParms();

      this.gsEnvelopeSenderID = this.gsEnvelope.getSenderId();
      this.gsEnvelopeReceiverID = this.gsEnvelope.getReceiverId();
      if (this.gsEnvelopeSenderID == null)
      {
        this.gsEnvelopeSenderID = "*";
      }
      if (this.gsEnvelopeReceiverID == null)
      {
        this.gsEnvelopeReceiverID = "*";
      }

    }

    if (!isaEnvLoaded)
    {
      this.isaEnvelope = ((SIEnvelope)CacheManager.get("SIEnvelopeCache", isaEnvelopeID));
      if (this.isaEnvelope == null)
      {
        throw new EDIException("\nEnvelopeX12.loadEnvelopes(): Failed to load ISA envelope\n", "Envelope_Not_Found");
      }

      // Overrides come from the document's correlations, or from the previous document's when
      // EDIEncoderVersion is not among them.
      parms = null;

      if (this.envelopeOverridesEnabled)
      {
        try {
          parms = Correlation.getCorrelations(this.messageDocToEnvelope.getDocumentId());

          if ((parms != null) && (!(parms.containsKey("EDIEncoderVersion"))))
            parms = Correlation.getCorrelations(this.messageDocToEnvelope.getPreviousDocumentId());
        }
        catch (SQLException sqle)
        {
          throw new EDIException(sqle);
        }
      }

      this.isaEnvelopeSenderID = this.isaEnvelope.getSenderId();
      this.isaEnvelopeReceiverID = this.isaEnvelope.getReceiverId();
      if (this.isaEnvelopeSenderID == null)
      {
        this.isaEnvelopeSenderID = "*";
      }
      if (this.isaEnvelopeReceiverID == null)
      {
        this.isaEnvelopeReceiverID = "*";
      }

      this.isaEnvelopeSenderID = this.isaEnvelope.getSenderId();
      this.isaEnvelopeReceiverID = this.isaEnvelope.getReceiverId();
      if (this.isaEnvelopeSenderID == null)
      {
        this.isaEnvelopeSenderID = "*";
      }
      if (this.isaEnvelopeReceiverID == null)
      {
        this.isaEnvelopeReceiverID = "*";
      }

      // Reads the ISA fields, applies overrides and sets maxSize.
      loadISAEnvelopeParms(parms);
    }

    // Asking for a HIPAA check without the HIPAA license stops the run with a HIPAA License Error
    // status.
    if ((this.performHIPAAComplianceCheck) && (!(LM.checkLicense("Component", "HIPAA"))))
    {
      this.wfContext.setBasicStatus(1);

      this.wfContext.setAdvancedStatus("HIPAA License Error");
      this.wfcStatusReport.append("HIPAA compliance check is turned on, but it is not licensed in this system.\n");
      this.wfContext.setWFStreamedStatusRpt(this.wfcStatusReport.toString());
      this.wfcStatusReport.setLength(0);
      throw new WorkFlowException(6);
    }

    // Delimiters and encoding are set from the loaded envelopes on every call.
    setDelimiters();
    setDocEnoding();
  }

  /**
   * TA1 variant: loads only the ISA envelope and its overrides. Ids left null are not replaced
   * with "*" here.
   */
  private void loadISAEnvelope()
    throws EDIException, SQLException
  {
    Object isaEnvelopeID = this.envelopeIDs.get("ISA IEA");
    if (isaEnvelopeID == null) {
      throw new EDIException("EnvelopeX12.loadISAEnvelope(): Document doesn't have ISA envelope defined.");
    }

    this.isaEnvelope = ((SIEnvelope)CacheManager.get("SIEnvelopeCache", isaEnvelopeID));
    if (this.isaEnvelope == null) {
      throw new EDIException("EnvelopeX12.loadISAEnvelope(): Failed to load ISA envelope");
    }

    this.isaEnvelopeSenderID = this.isaEnvelope.getSenderId();
    this.isaEnvelopeReceiverID = this.isaEnvelope.getReceiverId();

    HashMap parms = null;

    if (this.envelopeOverridesEnabled)
    {
      try {
        parms = Correlation.getCorrelations(this.messageDocToEnvelope.getDocumentId());

        if ((parms != null) && (!(parms.containsKey("EDIEncoderVersion"))))
          parms = Correlation.getCorrelations(this.messageDocToEnvelope.getPreviousDocumentId());
      }
      catch (SQLException sqle)
      {
        throw new EDIException(sqle);
      }

    }

    loadISAEnvelopeParms(parms);
    setDelimiters();
    setDocEnoding();
  }

  /**
   * Copies ST envelope parameters into fields: ST01, the HIPAA check and level, ST03 and the
   * validation flags. Size settings are taken only while unset, so the first ST envelope or an
   * earlier override keeps them.
   */
  private void loadCommonSTEnvelopeParms()
    throws EDIException
  {
    this.transactionSetIdCode = this.stEnvelope.getParm("TransactionSetIDCode");
    // Only YES, in any case, turns the HIPAA check on.
    this.performHIPAAComplianceCheck = this.stEnvelope.getParm("PerformHIPAACompCheck", "NO").equalsIgnoreCase("YES");

    if ((this.limitTransInterchangeSizeFlag == null) || ("".equals(this.limitTransInterchangeSizeFlag)))
    {
      this.limitTransInterchangeSizeFlag = this.stEnvelope.getParm("LimitInterchangeSizeT", "TRANS_DEF");
    }

    if ((this.strTransMaxSize == null) || ("".equals(this.strTransMaxSize)))
    {
      this.strTransMaxSize = this.stEnvelope.getParm("MaxInterchangeSizeT");
    }

    this.implementationConventionReference = this.stEnvelope.getParm("ImplementationConventionReference");
    // An ST03 of "*" means none.
    if ((this.implementationConventionReference != null) && (this.implementationConventionReference.equals("*")))
      this.implementationConventionReference = null;
    if (this.performHIPAAComplianceCheck) {
      this.hipaaValidationLevel = this.stEnvelope.getParm("HIPAAValidationLevel");
    }

    // ValidateInput and ValidateOutput default to YES and must equal YES exactly to be on.
    String parmVal = this.stEnvelope.getParm("ValidateInput", "YES");
    if (parmVal != null)
      this.validateInput = parmVal.equals("YES");
    parmVal = this.stEnvelope.getParm("ValidateOutput", "YES");
    if (parmVal != null)
      this.validateOutput = parmVal.equals("YES");

    // 997 and 999 turn envelopingAcks on; nothing here turns it off again.
    if ((!(this.transactionSetIdCode.equals("997"))) && (!(this.transactionSetIdCode.equals("999")))) {
      return;
    }

    this.envelopingAcks = true;
  }

  /**
   * Copies GS01, GS07 and GS08 and the acknowledgment settings from the current GS envelope.
   * AcknowledgementFormat defaults to 997.
   */
  private void loadCommonGSEnvelopeParms()
    throws EDIException
  {
    this.groupFunctionalIDCode = this.gsEnvelope.getParm(GROUP_FUNCTIONAL_ID_CODE);
    this.groupResponsibleAgencyCode = this.gsEnvelope.getParm(GROUP_RESPONSIBLE_AGENCY_CODE);
    this.groupVersionReleaseIDCode = this.gsEnvelope.getParm(GROUP_VERSION_RELEASE_ID_CODE);

    this.expectAck = this.gsEnvelope.getParm("ExpectAcknowledgement", "NO").equals("YES");

    this.ackGSOverdueTime = this.gsEnvelope.getParm("AcknowledgementOverdueTime", "0");
    this.ackGSOverdueTimeMinutes = this.gsEnvelope.getParm("AcknowledgementOverdueTimeMinutes", "0");
    this.ackFormat = this.gsEnvelope.getParm("AcknowledgementFormat", "997");
  }

  /**
   * Applies ST-level overrides (ST01, ST03, the HIPAA check and level), then sets maxSize from the
   * ST size settings when the ISA inherits them. The size step runs even when there are no
   * overrides.
   */
  private void setMsgEnvelopeOverrides(HashMap parms)
  {
    int overrideFlag;
    if (parms != null) {
      // The ISA envelope's override flag governs how getOverrideValue treats overrides at every
      // level.
      overrideFlag = getCorrelationOverrideFlag(this.isaEnvelope);
      String value = getOverrideValue(this.transactionSetIdCode, parms, "Out_TransactionSetIDCode", overrideFlag, false, null);

      if (value != null) {
        this.transactionSetIdCode = value;
      }

      value = getOverrideValue(this.implementationConventionReference, parms, "Out_ImplementationConventionReference", overrideFlag, false, null);

      if (null != value) {
        this.implementationConventionReference = value;
      }

      // Any value other than YES turns the check off.
      String hipaaCheckString = getOverrideValue(null, parms, "Out_PerformHIPAACompCheck", overrideFlag, false, null);

      if (null != hipaaCheckString) {
        if (hipaaCheckString.equalsIgnoreCase("YES"))
        {
          this.performHIPAAComplianceCheck = true;
        } else {
          this.performHIPAAComplianceCheck = false;
        }

      }

      // The level override is read only while the check is on.
      if (this.performHIPAAComplianceCheck)
      {
        value = getOverrideValue(this.hipaaValidationLevel, parms, "Out_HIPAAValidationLevel", overrideFlag, false, null);

        if (value != null) {
          this.hipaaValidationLevel = value;
        }

      }

    }

    // Work out the interchange size limit inherited from the transaction
    boolean bLimitInterchangeSize = this.limitTransInterchangeSizeFlag.equalsIgnoreCase("YES");
    boolean bPropSize = this.limitTransInterchangeSizeFlag.equalsIgnoreCase("TRANS_DEF");

    // YES with INHERIT takes MaxInterchangeSizeT. TRANS_DEF with INHERIT tries the per-set
    // property first, then the global property, then the workflow content. For set 850 with
    // enveloping.X12.850.MaxInterchangeSize=20000, maxSize becomes 20000.
    if ((bLimitInterchangeSize) && (this.bInheritTransactionSize))
    {
      this.maxSize = Long.parseLong(this.strTransMaxSize);
    }
    else if ((bPropSize) && (this.bInheritTransactionSize))
    {
      if (messageMaxSizes.containsKey(this.transactionSetIdCode))
      {
        this.maxSize = messageMaxSizes.get(this.transactionSetIdCode).longValue();
      }
      else if (propMaxSize == 0L)
      {
        // With no per-set and no global property, a value placed in the workflow content under the
        // same key is used; otherwise maxSize is 0.
        String strPropKey = "enveloping.X12." + this.transactionSetIdCode + "." + "MaxInterchangeSize";

        String strPropMaxSize = (String)this.wfContext.getWFContent(strPropKey);

        if ((strPropMaxSize != null) && (!("".equals(strPropMaxSize))))
        {
          this.maxSize = Long.parseLong(strPropMaxSize);
        }
        else
        {
          this.maxSize = 0L;
        }
      }
      else
      {
        this.maxSize = propMaxSize;
      }
    }
  }

  /**
   * Applies group-level Out_ overrides to GS02, GS03, GS01, GS07, GS08 and the acknowledgment
   * settings. The sender and receiver lookups pass true where the others pass false.
   */
  private void setGroupEnvelopeOverrides(HashMap parms)
  {
    int overrideFlag;
    if (parms != null) {
      overrideFlag = getCorrelationOverrideFlag(this.isaEnvelope);
      String value = getOverrideValue(this.gsEnvelopeSenderID, parms, "Out_GroupSenderID", overrideFlag, true, null);

      if (value != null) {
        this.gsEnvelopeSenderID = value;
      }

      value = getOverrideValue(this.gsEnvelopeReceiverID, parms, "Out_GroupReceiverID", overrideFlag, true, null);

      if (value != null) {
        this.gsEnvelopeReceiverID = value;
      }

      value = getOverrideValue(this.groupFunctionalIDCode, parms, OUT_GROUP_FUNCTIONAL_ID_CODE, overrideFlag, false, null);

      if (value != null) {
        this.groupFunctionalIDCode = value;
      }

      value = getOverrideValue(this.groupResponsibleAgencyCode, parms, OUT_GROUP_RESPONSIBLE_AGENCY_CODE, overrideFlag, false, null);

      if (value != null) {
        this.groupResponsibleAgencyCode = value;
      }

      value = getOverrideValue(this.groupVersionReleaseIDCode, parms, OUT_GROUP_VERSION_RELEASE_ID_CODE, overrideFlag, false, null);

      if (value != null) {
        this.groupVersionReleaseIDCode = value;
      }

      // Any value other than YES, in any case, turns the acknowledgment expectation off.
      String ackStr = getOverrideValue(null, parms, "Out_ExpectAcknowledgement", overrideFlag, false, null);

      if (null != ackStr) {
        this.expectAck = "YES".equalsIgnoreCase(ackStr);
      }

      value = getOverrideValue(this.ackGSOverdueTime, parms, "Out_GroupAcknowledgementOverdueTime", overrideFlag, false, null);

      if (value != null) {
        this.ackGSOverdueTime = value;
      }

      value = getOverrideValue(this.ackGSOverdueTimeMinutes, parms, "Out_GroupAcknowledgementOverdueTimeMinutes", overrideFlag, false, null);

      if (value != null) {
        this.ackGSOverdueTimeMinutes = value;
      }

      value = getOverrideValue(this.ackFormat, parms, "Out_AcknowledgementFormat", overrideFlag, false, null);
      if (value != null)
        this.ackFormat = value;
    }
  }

	/**
	 * Applies interchange-level Out_ overrides: ISA01 to ISA08, ISA11 to ISA15, the acknowledgment
	 * overdue times, the user values, a fixed control number and the size and count limits. The
	 * acknowledgment and test indicator lookups pass "0" and "P" as their last argument.
	 */
	private void loadISAEnvelopeOverrides(HashMap parms) {
		if (parms != null) {
			String value;
			int overrideFlag = getCorrelationOverrideFlag(this.isaEnvelope);
			value = getOverrideValue(this.interchangeAuthorizationInformationQualifier, parms,
					"Out_InterchangeAuthorizationInformationQualifier", overrideFlag, false, null);
			if (value != null) {
				this.interchangeAuthorizationInformationQualifier = value;
			}
			value = getOverrideValue(this.interchangeAuthorizationInformation, parms,
					"Out_InterchangeAuthorizationInformation", overrideFlag, false, null);
			if (value != null) {
				this.interchangeAuthorizationInformation = value;
			}
			value = getOverrideValue(this.interchangeSecurityInformationQualifier, parms,
					"Out_InterchangeSecurityInformationQualifier", overrideFlag, false, null);
			if (value != null) {
				this.interchangeSecurityInformationQualifier = value;
			}
			value = getOverrideValue(this.interchangeSecurityInformation, parms,
					"Out_InterchangeSecurityInformation", overrideFlag, false, null);
			if (value != null) {
				this.interchangeSecurityInformation = value;
			}
			value = getOverrideValue(this.isaEnvelopeSenderID, parms, "Out_InterchangeSenderID",
					overrideFlag, true, null);
			if (value != null) {
				this.isaEnvelopeSenderID = value;
			}
			value = getOverrideValue(this.isaEnvelopeReceiverID, parms, "Out_InterchangeReceiverID",
					overrideFlag, true, null);
			if (value != null) {
				this.isaEnvelopeReceiverID = value;
			}
			value = getOverrideValue(this.interchangeSenderIDQualifier, parms,
					"Out_InterchangeSenderIDQualifier", overrideFlag, true, null);
			if (value != null) {
				this.interchangeSenderIDQualifier = value;
			}
			value = getOverrideValue(this.interchangeReceiverIDQualifier, parms,
					"Out_InterchangeReceiverIDQualifier", overrideFlag, true, null);
			if (value != null) {
				this.interchangeReceiverIDQualifier = value;
			}
			value = getOverrideValue(this.interchangeControlStandardsIdentifier, parms,
					"Out_InterchangeControlStandardsIdentifier", overrideFlag, false, null);
			if (value != null) {
				this.interchangeControlStandardsIdentifier = value;
			}
			value = getOverrideValue(this.interchangeControlVersionNumber, parms,
					"Out_InterchangeControlVersionNumber", overrideFlag, false, null);
			if (value != null) {
				this.interchangeControlVersionNumber = value;
			}
			value = getOverrideValue(this.interchangeAcknowledgmentRequested, parms,
					"Out_InterchangeAcknowledgmentRequested", overrideFlag, false, "0");
			if (value != null) {
				this.interchangeAcknowledgmentRequested = value;
			}
			value = getOverrideValue(this.interchangeTestIndicator, parms,
					"Out_InterchangeTestIndicator", overrideFlag, false, "P");
			if (value != null) {
				this.interchangeTestIndicator = value;
			}
			value = getOverrideValue(this.ackISAOverdueTime, parms,
					"Out_InterchangeAcknowledgementOverdueTime", overrideFlag, false, null);
			if (value != null) {
				this.ackISAOverdueTime = value;
			}
			value = getOverrideValue(this.ackISAOverdueTimeMinutes, parms,
					"Out_InterchangeAcknowledgementOverdueTimeMinutes", overrideFlag, false, null);
			if (value != null) {
				this.ackISAOverdueTimeMinutes = value;
			}
			value = getOverrideValue(this.userDefinedValue1, parms, "Out_UserDefinedValue1",
					overrideFlag, false, null);
			if (value != null) {
				this.userDefinedValue1 = value;
			}
			value = getOverrideValue(this.userDefinedValue2, parms, "Out_UserDefinedValue2",
					overrideFlag, false, null);
			if (value != null) {
				this.userDefinedValue2 = value;
			}
			value = getOverrideValue(this.interchangeCtrlNumberOverride, parms,
					"Out_InterchangeControlNumber", overrideFlag, false, null);
			if (value != null) {
				this.interchangeCtrlNumberOverride = value;
			}
			value = getOverrideValue(this.limitInterchangeSizeFlag, parms,
					"Out_LimitInterchangeSizeI", overrideFlag, false, null);
			if (value != null) {
				this.limitInterchangeSizeFlag = value;
			}
			value = getOverrideValue(this.strMaxSize, parms, "Out_MaxInterchangeSizeI", overrideFlag,
					false, null);
			if (value != null) {
				this.strMaxSize = value;
			}
			// An unparsable document count is ignored and the current limit is kept.
			value = getOverrideValue(this.strMaxDocs, parms, "Out_MaxDocsPerInterchange",
					overrideFlag, false, null);
			if (value != null) {
				try {
					this.maxDocsPerInterchange = Integer.parseInt(value);
				} catch (Throwable throwable) {
					Throwable exc = null;
				}
			}
		}
	}

	/**
	 * Reads the document's correlations, or the previous document's when EDIEncoderVersion is
	 * absent, and splits the Out_ entries by level. Transaction entries go on the message set, ST
	 * size settings straight into fields, group entries on the collection, and interchange entries
	 * are applied at once.
	 */
	private void loadEnvelopeOverrides(MessageCollection ms, MessageSet mset, Document doc) throws EDIException {
		HashMap parms = null;
		try {
			parms = Correlation.getCorrelations(doc.getDocumentId());
			// If the encoder version correlation is not on this document,
			// look for correlations on the previous document.
			if ((parms != null) && (!parms.containsKey("EDIEncoderVersion"))) {
				parms = Correlation.getCorrelations(doc.getPreviousDocumentId());
			}
			if ((parms != null) && (parms.size() > 0)) {
				String value;
				HashMap<String, String> msgParms = new HashMap<String, String>();
				if (parms.containsKey("Out_TransactionControlNumber")) {
					msgParms.put("Out_TransactionControlNumber",
							(String) parms.get("Out_TransactionControlNumber"));
				}
				boolean found = true;
				// Numbered Out_TransactionControlNumber_1, _2 and so on are copied until the first
				// gap. With _1 and _2 present and _3 missing the loop stops, so a _4 is ignored.
				for (int idx = 1; found;) {
					String key = "Out_TransactionControlNumber_" + idx;
					idx++;
					value = (String) parms.get(key);
					if (value != null) {
						found = true;
						msgParms.put(key, value);
					} else {
						found = false;
					}
				}
				if (parms.containsKey("Out_TransactionSetIDCode")) {
					msgParms.put("Out_TransactionSetIDCode",
							(String) parms.get("Out_TransactionSetIDCode"));
				}
				if (parms.containsKey("Out_ImplementationConventionReference")) {
					msgParms.put("Out_ImplementationConventionReference",
							(String) parms.get("Out_ImplementationConventionReference"));
				}
				if (parms.containsKey("Out_PerformHIPAACompCheck")) {
					msgParms.put("Out_PerformHIPAACompCheck",
							(String) parms.get("Out_PerformHIPAACompCheck"));
				}
				if (parms.containsKey("Out_HIPAAValidationLevel")) {
					msgParms.put("Out_HIPAAValidationLevel",
							(String) parms.get("Out_HIPAAValidationLevel"));
				}
				if (msgParms.size() > 0) {
					mset.setMsgOverrides(msgParms);
				}
				// These bypass the message set and set the size fields directly, so they also
				// affect sets handled later.
				if ((value = (String) parms.get("Out_LimitInterchangeSizeT")) != null) {
					this.limitTransInterchangeSizeFlag = value;
				}
				if ((value = (String) parms.get("Out_MaxInterchangeSizeT")) != null) {
					this.strTransMaxSize = value;
				}
				HashMap<String, String> grpParms = new HashMap<String, String>();
				if (parms.containsKey("Out_GroupControlNumber")) {
					grpParms.put("Out_GroupControlNumber",
							(String) parms.get("Out_GroupControlNumber"));
				}
				if (parms.containsKey("Out_GroupSenderID")) {
					grpParms.put("Out_GroupSenderID",
							(String) parms.get("Out_GroupSenderID"));
				}
				if (parms.containsKey("Out_GroupReceiverID")) {
					grpParms.put("Out_GroupReceiverID",
							(String) parms.get("Out_GroupReceiverID"));
				}
				if (parms.containsKey(OUT_GROUP_FUNCTIONAL_ID_CODE)) {
					grpParms.put(OUT_GROUP_FUNCTIONAL_ID_CODE, (String) parms.get(OUT_GROUP_FUNCTIONAL_ID_CODE));
				}
				if (parms.containsKey(OUT_GROUP_RESPONSIBLE_AGENCY_CODE)) {
					grpParms.put(OUT_GROUP_RESPONSIBLE_AGENCY_CODE,
							(String) parms.get(OUT_GROUP_RESPONSIBLE_AGENCY_CODE));
				}
				if (parms.containsKey(OUT_GROUP_VERSION_RELEASE_ID_CODE)) {
					grpParms.put(OUT_GROUP_VERSION_RELEASE_ID_CODE,
							(String) parms.get(OUT_GROUP_VERSION_RELEASE_ID_CODE));
				}
				if (parms.containsKey("Out_ExpectAcknowledgement")) {
					grpParms.put("Out_ExpectAcknowledgement",
							(String) parms.get("Out_ExpectAcknowledgement"));
				}
				if (parms.containsKey("Out_GroupAcknowledgementOverdueTime")) {
					grpParms.put("Out_GroupAcknowledgementOverdueTime",
							(String) parms.get("Out_GroupAcknowledgementOverdueTime"));
				}
				if (parms.containsKey("Out_GroupAcknowledgementOverdueTimeMinutes")) {
					grpParms.put("Out_GroupAcknowledgementOverdueTimeMinutes",
							(String) parms.get("Out_GroupAcknowledgementOverdueTimeMinutes"));
				}
				if (parms.containsKey("Out_AcknowledgementFormat")) {
					grpParms.put("Out_AcknowledgementFormat",
							(String) parms.get("Out_AcknowledgementFormat"));
				}
				if (grpParms.size() > 0) {
					ms.setGroupOverrides(grpParms);
				}
				// Interchange overrides take effect immediately, before the next document is read.
				loadISAEnvelopeOverrides(parms);
			}
		} catch (SQLException sqle) {
			throw new EDIException(sqle);
		}
	}

	/**
	 * Chooses the map name, adjusts the authorization and security fields when acknowledgments are
	 * enveloped, and picks the ST, GS and ISA control number names and the business process.
	 * Database errors while checking names are only logged.
	 */
	private void generateResourceNames() throws EDIException {
		// check if transaction map name needs to be generated
		if (this.stEnvelope.getParm("MapNameMode", "Specify").equals("Generate")
				&& ((!transactionSetIdCode.equalsIgnoreCase("997")) && !transactionSetIdCode.equalsIgnoreCase("999"))) {
			// Up to four naming patterns are tried in order; the first that names an active map
			// wins.
			boolean foundComplianceCheckMap = false;
			this.namesTried.setLength(0);
			boolean useTestIndicator = false;
			for (int i = 1; i <= 4; i++) {
				// A pattern is skipped only when UseMapName<i> holds something other than YES.
				if ("YES".equalsIgnoreCase(this.stEnvelope.getParm("UseMapName" + i, "YES"))) {
					this.useStandard = this.stEnvelope.getParm("MapNameStandard" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useSenderIDQual = this.stEnvelope.getParm("MapNameSenderQual" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useSenderID = this.stEnvelope.getParm("MapNameSender" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useReceiverIDQual = this.stEnvelope.getParm("MapNameReceiverQual" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useReceiverID = this.stEnvelope.getParm("MapNameReceiver" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useTrnsSetID = this.stEnvelope.getParm("MapNameTrnsSet" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useICR = this.stEnvelope.getParm("MapNameICR" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useGroupVersion = this.stEnvelope.getParm("MapNameGroupVersion" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					useTestIndicator = this.stEnvelope.getParm("MapNameTestIndicator" + i, "0").equalsIgnoreCase("1");

					this.mapNameParm = generateEDITemplateName(this.useStandard, this.useSenderIDQual,
							this.useSenderID, this.useReceiverIDQual, this.useReceiverID, this.useTrnsSetID,
							this.useICR, this.useGroupVersion, false, useTestIndicator, this.stEnvelope.getStandard(), // envelopeStandard
							this.interchangeSenderIDQualifier, this.gsEnvelopeSenderID, this.interchangeReceiverIDQualifier,
							this.gsEnvelopeReceiverID, // envelopeReceiverID
							this.transactionSetIdCode, // transactionSetCode
							this.implementationConventionReference, this.groupVersionReleaseIDCode, null,
							this.interchangeTestIndicator, 1, // uniqueID
							null);

					if (mapExistsAndActive(this.wfContext, this.mapNameParm)) {
						foundComplianceCheckMap = true;
						break;
					} else {
						if (i != 1) { // no comma before first name
							this.namesTried.append(", "); //$NON-NLS-1$
						}
						this.namesTried.append(this.mapNameParm);
					}
				}
			}
			// if no generated map name was found
			if (!foundComplianceCheckMap) {
				// if we choose to error if map not found, log an error
				if (this.stEnvelope.getParm("ErrorIfMapNotFound", "YES").equalsIgnoreCase("YES")) {
					// With ErrorIfMapNotFound at its YES default, the tried names are reported and
					// nameGenerationFailure stops the run. Otherwise the document is copied
					// without a map.
					this.wfcStatusReport.append("\nEnvelope '"); //$NON-NLS-1$
					this.wfcStatusReport.append(this.stEnvelope.getName());
					this.wfcStatusReport.append("' is configured to generate the name of the \n");
					this.wfcStatusReport.append("translation map, "); //$NON-NLS-1$
					this.wfcStatusReport.append("but no active maps were found in the system for the data.  ");
					this.wfcStatusReport.append("The map names \n");
					this.wfcStatusReport.append("attempted were: ");
					this.wfcStatusReport.append(this.namesTried.toString());
					this.wfcStatusReport.append(".  If you wish to use a map for translation, "); //$NON-NLS-1$
					this.wfcStatusReport.append("\n");
					this.wfcStatusReport.append("you should create one with one of these names (i.e. a name that ");
					this.wfcStatusReport.append("matches "); //$NON-NLS-1$
					this.wfcStatusReport.append("the name generation \n");
					this.wfcStatusReport.append("conventions specified in the envelope definition) "); //$NON-NLS-1$
					this.wfcStatusReport.append("and check it into the system.");
					this.wfContext.setWFStreamedStatusRpt(this.wfcStatusReport.toString());
					this.wfcStatusReport.setLength(0);
					this.nameGenerationFailure = true;
				}
				// Clear out the map name
				this.mapNameParm = null;
			}
		} else {
			// Specify mode, and 997 or 999 in generate mode, take MapName exactly as configured.
			this.mapNameParm = this.stEnvelope.getParm("MapName"); //$NON-NLS-1$
		}
		// For acknowledgments, the authorization and security fields follow
		// interchangeRecipAuthSecMode.
		if (this.envelopingAcks) {
			if (this.interchangeRecipAuthSecMode == 0) {
				this.interchangeAuthorizationInformationQualifier = "00";
				this.interchangeAuthorizationInformation = null;
				this.interchangeSecurityInformationQualifier = "00";
				this.interchangeSecurityInformation = null;
			} else if (this.interchangeRecipAuthSecMode == 2) {
				// Keep the qualifiers; clear the data field values
				// if the qualifier is 00.
				if (this.interchangeAuthorizationInformationQualifier.equals("00")) {
					this.interchangeAuthorizationInformation = null;
				}
				if (this.interchangeSecurityInformationQualifier.equals("00")) {
					this.interchangeSecurityInformation = null;
				}
			} else {
				// Otherwise the interchange receiver information will be the
				// parameters specified for the envelope.
				this.interchangeAuthorizationInformationQualifier = this.isaEnvelope
						.getParm("InterchangeAuthorizationInformationQualifier");
				this.interchangeAuthorizationInformation = this.isaEnvelope
						.getParm("InterchangeAuthorizationInformation");
				this.interchangeSecurityInformationQualifier = this.isaEnvelope
						.getParm("InterchangeSecurityInformationQualifier");
				this.interchangeSecurityInformation = this.isaEnvelope.getParm("InterchangeSecurityInformation");
			}
		}
		try {
			// Up to three ST naming options are tried. The first name that already has a control
			// number for these group ids wins; otherwise the first generated name is used, or null
			// when every option is disabled.
			if (this.stEnvelope.getGenerateControlNumberName()) {
				String firstCtrlNumName = null;
				boolean foundCtrlNum = false;
				boolean useTestIndicator = false;
				for (int i = 1; i <= 3; i++) {
					// check if this control number option is enabled
					if ("YES".equalsIgnoreCase(this.stEnvelope.getParm("UseCtrlNameOpts" + i, "YES"))) {
						// get the values
						this.useGroupVersion = this.stEnvelope.getParm("GenCtrlNumNameGrpVersion" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						this.useTrnsSetID = this.stEnvelope.getParm("GenCtrlNumNameTrnsSetID" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						this.useICR = this.stEnvelope.getParm("GenCtrlNumNameICR" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						useTestIndicator = this.stEnvelope.getParm("GenCtrlNumTestIndicator" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$

						this.stControlNumberName = generateEDITemplateName(true, // Always use standard
								false, true, // Always use sender
								false, true, // Always use receiver
								this.useTrnsSetID, this.useICR, this.useGroupVersion, this.useFuncGroupId,
								useTestIndicator, this.stEnvelope.getStandard(), // envelopeStandard
								null, this.gsEnvelopeSenderID,
								null, this.gsEnvelopeReceiverID, // envelopeReceiverID
								this.transactionSetIdCode,
								this.implementationConventionReference, this.groupVersionReleaseIDCode, null,
								this.interchangeTestIndicator, 1, // uniqueID
								"ST");
						// Check for this control number name - if it already exists on
						// the database, we can stop.
						if (SIControlNumber.checkExistsByName(this.stControlNumberName, this.gsEnvelopeSenderID,
								this.gsEnvelopeReceiverID) != null) {
							foundCtrlNum = true;
							break;
						} else {
							// store the first control number name
							if (firstCtrlNumName == null) {
								firstCtrlNumName = this.stControlNumberName;
							}
						}
					}
				}
				// if none found, use the first control number name
				if (!foundCtrlNum) {
					this.stControlNumberName = firstCtrlNumName;
				}
			}
			// The same search for the GS control number name, using the group version and
			// functional id options.
			if (this.gsEnvelope.getGenerateControlNumberName()) {
				String firstCtrlNumName = null;
				boolean foundCtrlNum = false;
				boolean useTestIndicator = false;
				for (int i = 1; i <= 3; i++) {
					// check if this control number option is enabled
					if ("YES".equalsIgnoreCase(this.gsEnvelope.getParm("UseCtrlNameOpts" + i, "YES"))) {
						this.useGroupVersion = this.gsEnvelope.getParm("GenCtrlNumNameGrpVersion" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						this.useFuncGroupId = this.gsEnvelope.getParm("GenCtrlNumNameFuncGrpID" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$

						useTestIndicator = this.gsEnvelope.getParm("GenCtrlNumTestIndicator" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						this.gsControlNumberName = generateEDITemplateName(true, // Always use standard
								false, true, // Always use sender
								false, true, // Always use receiver
								false, this.useGroupVersion, this.useFuncGroupId, useTestIndicator,
								this.gsEnvelope.getStandard(), // envelopeStandard
								null, this.gsEnvelopeSenderID,
								null, this.gsEnvelopeReceiverID, // envelopeReceiverID
								null,
								this.groupVersionReleaseIDCode, this.groupFunctionalIDCode,
								this.interchangeTestIndicator, 1, // uniqueID
								"GS");
						if (SIControlNumber.checkExistsByName(this.gsControlNumberName, this.gsEnvelopeSenderID,
								this.gsEnvelopeReceiverID) != null) {
							foundCtrlNum = true;
							break;
						} else {
							// store the first control number name
							if (firstCtrlNumName == null) {
								firstCtrlNumName = this.gsControlNumberName;
							}
						}
					}
				}

				if (!foundCtrlNum) {
					// if none found, use the first control number name
					this.gsControlNumberName = firstCtrlNumName;
				}
			}
			// ISA names and the business process choice come last, using the final ISA ids.
			generateISAResourceNames();
		} catch (SQLException sqle) {
			EDIBase.logEdiError("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_ControlNumberNames", //$NON-NLS-1$ //$NON-NLS-2$
					new Object[] { "" + sqle.getLocalizedMessage() }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	/**
	 * Load the ISA envelope parms specified in the envelope document.
	 * 
	 * @param parms					Attributes
	 * @throws EDIException The wrapper exception thrown when technical errors occur.
	 */
	private void loadISAEnvelopeParms(HashMap parms) throws EDIException
	{
		// Points the inherited envelope at the ISA envelope and loads the base parms before
		// reading the ISA fields and limits.
		envelope = isaEnvelope;
		super.loadEnvelopeParms(wfContext);
		interchangeAuthorizationInformationQualifier = isaEnvelope.getParm("InterchangeAuthorizationInformationQualifier");
		interchangeAuthorizationInformation          = isaEnvelope.getParm("InterchangeAuthorizationInformation");
		interchangeSecurityInformationQualifier      = isaEnvelope.getParm("InterchangeSecurityInformationQualifier");
		interchangeSecurityInformation 		      = isaEnvelope.getParm("InterchangeSecurityInformation");
		// Defaults to 1; a non-numeric value throws NumberFormatException from parseInt.
		interchangeRecipAuthSecMode = Integer.parseInt(isaEnvelope.getParm("ReciprocateAuthAndSecurityMode", "1"));
		interchangeSenderIDQualifier = isaEnvelope.getParm("InterchangeSenderIDQualifier");
		// Qualifiers longer than 2 characters are rejected.
		if ((interchangeSenderIDQualifier != null) && (interchangeSenderIDQualifier.length() > 2))
			throw new EDIException("Invalid interchangeSenderIDQualifier");
		interchangeReceiverIDQualifier = isaEnvelope.getParm("InterchangeReceiverIDQualifier");
		if ((interchangeReceiverIDQualifier != null) && (interchangeReceiverIDQualifier.length() > 2))
			throw new EDIException("Invalid interchangeReceiverIDQualifier");
		interchangeControlStandardsIdentifier        = isaEnvelope.getParm("InterchangeControlStandardsIdentifier");
		interchangeControlVersionNumber              = isaEnvelope.getParm("InterchangeControlVersionNumber");
		interchangeAcknowledgmentRequested           = isaEnvelope.getParm("InterchangeAcknowledgmentRequested");
		interchangeTestIndicator                     = isaEnvelope.getParm("InterchangeTestIndicator");
		ackISAOverdueTime					      = isaEnvelope.getParm("AcknowledgementOverdueTime", "0");
		ackISAOverdueTimeMinutes			      = isaEnvelope.getParm("AcknowledgementOverdueTimeMinutes", "0");
		// LookupContract is the default way of choosing the business process.
		invokeBPMode 						= isaEnvelope.getParm("InvokeBPMode", "LookupContract");
		useWtxComplianceChecking 			= "YES".equalsIgnoreCase(isaEnvelope.getParm("UseWtxComplianceChecking", "NO"));
		// WTX checking is turned off, with a note in the report, when its engine is not installed
		// on this node.
		if (useWtxComplianceChecking && !isWtxInstalled) {
			useWtxComplianceChecking = false;
			wfcStatusReport.append("\nWebSphere Transformation Extender compliance checking specified in envelope but this node does not have WebSphere Transformation Extender integrated.\n");
			wfcStatusReport.append("Processing will continue without WebSphere Transformation Extender compliance checking");
		}
		
		// LimitInterchangeSizeI defaults to INHERIT.
		limitInterchangeSizeFlag 				= isaEnvelope.getParm("LimitInterchangeSizeI", "INHERIT");
		strMaxSize 						= isaEnvelope.getParm("MaxInterchangeSizeI");
		strMaxDocs						= isaEnvelope.getParm("MaxDocsPerInterchange");

		// An unparsable count keeps the limit taken from the properties.
		if (strMaxDocs != null) {
			try {
				maxDocsPerInterchange = Integer.parseInt(strMaxDocs);		
			} catch (Throwable t1) {
				// not a number: keep the previous limit
			}
		}

		userDefinedValue1 = envelope.getParm("UserDefinedValue1");
		userDefinedValue2 = envelope.getParm("UserDefinedValue2");
		
		// Overrides are applied before maxSize is worked out, so overridden size flags take
		// effect.
		if (parms != null){
			if (parms.size() > 0) {
				loadISAEnvelopeOverrides(parms);
			}
		}

		boolean bLimitInterchangeSize = limitInterchangeSizeFlag.equalsIgnoreCase("YES");
		bInheritTransactionSize = limitInterchangeSizeFlag.equalsIgnoreCase("INHERIT");
		boolean bPropSize = limitInterchangeSizeFlag.equalsIgnoreCase("GLOBAL");

		// YES parses MaxInterchangeSizeI, so YES with 10000 gives maxSize 10000. GLOBAL uses the
		// property or the workflow content. INHERIT and anything else set 0 here; with INHERIT,
		// the ST settings may set maxSize later.
		if (bLimitInterchangeSize) {
			maxSize = Long.parseLong(strMaxSize);
		} else if (bPropSize) {
			if (propMaxSize == 0) {
				String strPropMaxSize = (String)wfContext.getWFContent("enveloping.X12.MaxInterchangeSize");
				if ((strPropMaxSize != null) && !"".equals(strPropMaxSize)) {
					maxSize = Long.parseLong(strPropMaxSize);	
				} else {
					maxSize = 0;
				}
			} 
			else {
				maxSize = propMaxSize;
			}
		}
		else {
			bInvokeBPs = false;
			maxSize = 0;
		}

		// A BP per document only applies when the interchange is split
		if (bInheritTransactionSize ||bLimitInterchangeSize || bPropSize || (maxDocsPerInterchange > 0)) {			
			// InvokeBPForEachDoc is read only when some limit applies, and INHERIT counts as one
			// even when no size is set.
			bInvokeBPs = isaEnvelope.getParm("InvokeBPForEachDoc", "NO").equalsIgnoreCase("YES");
		}
	}
	
	/**
	 * Generate ISA resource names based on the parameters that have been specified.
	 * 
	 */
	private void generateISAResourceNames()
	{
		// Generates the ISA control number name from the sender, receiver and their qualifiers,
		// then picks the business process source. ContractID comes first, else BP, else, in
		// GenerateBP mode, the first of up to four generated names that exists. Any exception is
		// logged and, when BP is set, flagged as a missing process.
		try
		{
			// --------------- ISA Control Number Name --------------------
			if( isaEnvelope.getGenerateControlNumberName() )
			{
				boolean useTestIndicator = (isaEnvelope.getParm("GenCtrlNumTestIndicator", "0").equalsIgnoreCase("1"));
				isaControlNumberName = this.generateEDITemplateName(true, true, true, true, true,
																	false, false, false,
																	useTestIndicator,
																	isaEnvelope.getStandard(),
																	interchangeSenderIDQualifier,
																	isaEnvelopeSenderID,
																	interchangeReceiverIDQualifier,
																	isaEnvelopeReceiverID,
																	null,
																	null,
																	null,
																	interchangeTestIndicator,
																	1,
																	"ISA");
			}

			// --------------- Contract --------------------
			if( isaEnvelope.getParm("ContractID") != null )
			{
				isaContract = new ContractProxy();
				isaContract.findByContractID(isaEnvelope.getParm("ContractID"));
			}

			// --------------- Business Process --------------------
			else if( isaEnvelope.getParm("BP") != null )
			{
				// BP name is specified
				wfd = new WorkFlowDef(WorkFlowDef.getIDForName(isaEnvelope.getParm("BP")));
			}
			else if( invokeBPMode.equals("GenerateBP") )
			{
				String bpName = null;
				int bpID   = -1;
				namesTried.setLength(0);		   
				boolean useTestIndicator = false;
				// An unknown name returns -1 or throws SQLException; either way it is added to the
				// tried list.
				for( int i = 1; i <= 4 ; i++ )
				{
					// Look for up to four BP names, in numbered order.  For the given name,
					// only process it if there's a YES value in the UseBPName field
					if( "YES".equalsIgnoreCase(isaEnvelope.getParm("UseBPName" + i, "YES")) )
					{
                        useStandard = isaEnvelope.getParm("BPNameStandard"+i, "0").equalsIgnoreCase("1");
                        useSenderIDQual = isaEnvelope.getParm("BPNameSenderQual"+i, "0").equalsIgnoreCase("1");
                        useSenderID = isaEnvelope.getParm("BPNameSender"+i, "0").equalsIgnoreCase("1");
                        useReceiverIDQual = isaEnvelope.getParm("BPNameReceiverQual"+i, "0").equalsIgnoreCase("1");
                        useReceiverID = isaEnvelope.getParm("BPNameReceiver"+i, "0").equalsIgnoreCase("1");
                        useTrnsSetID = isaEnvelope.getParm("BPNameTrnsSet"+i, "0").equalsIgnoreCase("1");
                        useICR = isaEnvelope.getParm("BPNameICR"+i, "0").equalsIgnoreCase("1"); 
                        useGroupVersion = isaEnvelope.getParm("BPNameGroupVersion"+i, "0").equalsIgnoreCase("1");
                        useTestIndicator = isaEnvelope.getParm("BPNameTestIndicator" + i, "0").equalsIgnoreCase("1");
						bpName = generateEDITemplateName(useStandard,
                                                        useSenderIDQual,
                                                        useSenderID,
                                                        useReceiverIDQual,
                                                        useReceiverID,
                                                        useTrnsSetID,
                                                        useICR,
                                                        useGroupVersion,
                                                        false,
                                                        useTestIndicator,
														isaEnvelope.getStandard(),
														interchangeSenderIDQualifier,
														isaEnvelopeSenderID,
														interchangeReceiverIDQualifier,
														isaEnvelopeReceiverID,
														transactionSetIdCode,
														implementationConventionReference,
														groupVersionReleaseIDCode,
														null,
														interchangeTestIndicator,
														1,
														null);

						try
						{
							bpID = WorkFlowDef.getIDForName(bpName);

							// If BP found, quit looping and go on to use it
							if( bpID != -1 )
								break;
							else {
								if (i != 1)
									namesTried.append(", ");
								namesTried.append(bpName);
							}
						}
						catch (SQLException sqle)
						{
							// BP not found
							if (i != 1)
								namesTried.append(", ");
							namesTried.append(bpName);
						}
					}
				}

				// Reset invoke BP mode
				invokeBPMode  = "SpecifyBP";

				// The mode has already switched to SpecifyBP whether or not a process was found,
				// so setNextBusProcess reads wfd.
				if( bpID != -1 )
				{
					// Found the specified BP
					wfd = new WorkFlowDef(bpID);
					return;
				}

				// OK -- BP not found
				if( isaEnvelope.getParm("ErrorIfBPNotFound", "YES").equalsIgnoreCase("YES") )
				{
					// With ErrorIfBPNotFound at its YES default, the tried names are reported and
					// the run stops. Otherwise it continues without a process.
					wfcStatusReport.append("\nEnvelope '");
					wfcStatusReport.append(isaEnvelope.getName());
					wfcStatusReport.append("' is configured to generate the name of the \nbusiness process ");
					wfcStatusReport.append("to invoke, but no business process ");
					wfcStatusReport.append("was found in the system for this data.  \nThe attempted ");
					wfcStatusReport.append("names were: ");
					wfcStatusReport.append(namesTried.toString());
					wfcStatusReport.append(".  If you wish to run a business process with the \nenveloped documents, ");
					wfcStatusReport.append("you should create one with one of these names (i.e. a name that matches ");
					wfcStatusReport.append("the name \ngeneration conventions specified in the envelope definition) ");
					wfcStatusReport.append("and check it into the system.");
				    wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
					wfcStatusReport.setLength(0);
					nameGenerationFailure = true;
				}

				// No business process to invoke
				wfd = null;
			}
		}
		catch( Exception e )
		{
			EDIBase.logEdiException( "EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_exception29", e);
			// An exception while BP is set is taken to mean the named process does not exist.
			if( isaEnvelope.getParm("BP") != null ) {
				BPmissing = true;
				wfcStatusReport.append("\nSpecified business process '");
				wfcStatusReport.append(isaEnvelope.getParm("BP"));
				wfcStatusReport.append("' does not exist on system ");
			    wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
				wfcStatusReport.setLength(0);
			}

		}
	}


	/**
	 * Save a single WFC parm exactly to the specified workflow context key.
	 * 
	 * @param wfc		   Workflow Context structure
	 * @param name		   WF context parm name
	 * @param value		   WF context value
	 */
	private void saveWFCParm(Object wfc, String name, Object value)
	{
		// An InitialWorkFlowContext takes the value as a content element; any other object is cast
		// to WorkFlowContext.
		if( wfc instanceof InitialWorkFlowContext )
			((InitialWorkFlowContext)wfc).addContentElement(name, value);
		else
			((WorkFlowContext)wfc).setWFContent(name, value);
	}
	
	
	/**
	 * Save X12-specific outgoing WFC parms to the workflow context.
	 * 
	 * @param wfc					The workflow context
	 */
	private void saveWFCParms(Object wfc)
	{
		// Writes the output parms, skipping nulls except for the interchange ids and control
		// number.
		if( outputParmsEnabled )
		{
			if( transactionSetIdCode != null )
				saveWFCParm(wfc, "TransactionSetIDCode", transactionSetIdCode);
			if( firstSTControlNumber != null )
				saveWFCParm(wfc, "FirstTransactionSetControlNumber", firstSTControlNumber);
			if( implementationConventionReference != null )
				saveWFCParm(wfc, "ImplementationConventionReference", implementationConventionReference);
			if( lastSTControlNumber != null )
				saveWFCParm(wfc, "TransactionSetControlNumber", lastSTControlNumber);
			if( gsEnvelopeSenderID != null )
				saveWFCParm(wfc, "GroupApplicationSenderCode", gsEnvelopeSenderID);
			if( gsEnvelopeReceiverID != null )
				saveWFCParm(wfc, "GroupApplicationReceiverCode", gsEnvelopeReceiverID);
			if( currentGSControlNumber != null )
				saveWFCParm(wfc, "GroupControlNumber", currentGSControlNumber);
			if ( groupVersionReleaseIDCode != null )
				saveWFCParm(wfc, GROUP_VERSION_RELEASE_ID_CODE, groupVersionReleaseIDCode);
			if ( groupFunctionalIDCode != null )
				saveWFCParm(wfc, GROUP_FUNCTIONAL_ID_CODE, groupFunctionalIDCode);
			saveWFCParm(wfc, "InterchangeSenderID", isaEnvelopeSenderID);
			saveWFCParm(wfc, "InterchangeReceiverID", isaEnvelopeReceiverID);
			saveWFCParm(wfc, "InterchangeControlNumber", interchangeControlNumber);
			if( interchangeControlVersionNumber != null )
				saveWFCParm(wfc, "InterchangeControlVersionNumber", interchangeControlVersionNumber);
			if( interchangeTestIndicator != null )
				saveWFCParm(wfc, "InterchangeTestIndicator", interchangeTestIndicator);
			if( userDefinedValue1 != null )
				saveWFCParm(wfc, "UserDefinedValue1", userDefinedValue1);
			if( userDefinedValue2 != null )
				saveWFCParm(wfc, "UserDefinedValue2", userDefinedValue2);
			if ( mapNameParm != null )
				saveWFCParm(wfc, "MapName", mapNameParm);
			if ( extractDirectory != null )
				saveWFCParm(wfc, "ExtractDirectory", extractDirectory);
			if ( extractFilename != null )
				saveWFCParm(wfc, "ExtractFilename", extractFilename);
			if ( extractMailbox != null )
				saveWFCParm(wfc, "ExtractMailbox", extractMailbox);
			if ( extractMailboxMessageName != null )
				saveWFCParm(wfc, "ExtractMailboxMessageName", extractMailboxMessageName);
		}
	}

	/**
	 * Look up the active transaction set contract in the contract cache
	 * (if transaction set contracts are enabled).
	 * 
	 * @return the active contract, or null if none was found
	 */	
	private ContractProxy lookupSTContract()
	{
		// Looks up an active contract for the group ids, first keyed with the transaction set code
		// and then without it. An inactive hit counts as none.
		if (!stContractEnabled)
			return null;
		ContractProxy contract = null;
		// Key with the transaction set ID
		String cacheKey = ContractProxy.generateX12CacheKey(gsEnvelopeSenderID, gsEnvelopeReceiverID, null, null, transactionSetIdCode);
		contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
		if (contract == null || !contract.isActive()) {
			// Key without the transaction set ID
			cacheKey = ContractProxy.generateX12CacheKey(gsEnvelopeSenderID, gsEnvelopeReceiverID, null, null, null);
			contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
		}
		if (contract == null || !contract.isActive()) {
			if ((EDIBase.isLogDebug()) && (contract != null) && (contract.getCacheProfileException() != null))
				EDIBase.logEdiDebug("EDI", "EDI_X12ENVELOPING", "DEB_EnvelopeX12ServiceImpl_ExceptionFindingContract1", new Object[]{""+contract.getCacheProfileException()});
			contract = null;
		}
		return contract;
	}

	/**
	 * Look up the active interchange contract in the contract cache.
	 * 
	 * @return the active contract, or null if none was found
	 */	
	private ContractProxy lookupISAContract()
	{
		// The same lookup using the interchange sender and receiver ids.
		ContractProxy contract = null;
		// Key with the transaction set ID
		String cacheKey = ContractProxy.generateX12CacheKey(isaEnvelopeSenderID, isaEnvelopeReceiverID, null, null, transactionSetIdCode);
		contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
		if (contract == null || !contract.isActive()) {
			// Key without the transaction set ID
			cacheKey = ContractProxy.generateX12CacheKey(isaEnvelopeSenderID, isaEnvelopeReceiverID, null, null, null);
			contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
		}
		if (contract == null || !contract.isActive()) {
			if ((EDIBase.isLogDebug()) && (contract != null) && (contract.getCacheProfileException() != null))
				EDIBase.logEdiDebug("EDI", "EDI_X12ENVELOPING", "DEB_EnvelopeX12ServiceImpl_ExceptionFindingContract2", new Object[]{""+contract.getCacheProfileException()});
			contract = null;
		}
		return contract;
	}

    /**
     * Write the transaction-level correlations.
     *  
     * @param msgCtrlNums               ArrayList at position i stores the ith msg Ctrl Num
     * @param containerDoc				Container doc
     * @param groupCN					Group control number
     * @param usingGroupDoc				true if working with grouping doc
     * @param persistGroupDocs			true if group docs are persisted
     * @throws CorrelationException		The wrapper exception thrown when errors occur.
     */
	private void createTransactionCorrelations(ArrayList msgCtrlNums, Document containerDoc, String groupCN, 
												boolean usingGroupDoc, boolean persistGroupDocs) throws CorrelationException
	{						
		// Starts a fresh correlation set and records each ST number zero-padded to 4, together
		// with the envelope, version and container.
		initCorrelations(wfContext.getWorkFlowId());
		addOldCorrelation("TransactionSetID", transactionSetIdCode);
		if (implementationConventionReference != null) {
			addOldCorrelation("ImplementationConventionReference", implementationConventionReference);
		}
		addOldCorrelation("TransactionSenderID", isaEnvelopeSenderID);
		addOldCorrelation("TransactionReceiverID", isaEnvelopeReceiverID);

		StringBuffer buf = new StringBuffer();
		String firstCtrlNumber = (String)msgCtrlNums.get(0);
		String currentCtrlNumber = firstCtrlNumber;
		for (int count=0; count < msgCtrlNums.size(); count++) {
			currentCtrlNumber = (String)msgCtrlNums.get(count);
			writeFieldToBuffer(buf, currentCtrlNumber, 4, (short) 1, '0');
			addOldCorrelation("TransactionControlNumber", buf.toString());
			buf.setLength(0);
		}
		// Add a count of transactions inside group doc.
		if (currentCtrlNumber.equals(firstCtrlNumber) && (msgCtrlNums.size() > 1)) {
			// Compares the last number with the first. For 12 and 13 nothing is added; only when
			// they are equal and there is more than one entry is
			// TransactionControlNumberCount_<first> recorded.
			addOldCorrelation("TransactionControlNumberCount_" + firstCtrlNumber, Long.toString(msgCtrlNums.size()));
		}

		addOldCorrelation("Level", "Transaction");
		// Direction and the interchange and group numbers are added only when the correlations are
		// not for a whole group document.
		if (!usingGroupDoc) {
			addOldCorrelation("Direction", "Outbound");
			addOldCorrelation("InterchangeControlNumber", interchangeControlNumber);
			addOldCorrelation("GroupControlNumber", groupCN);
		}
		if (stEnvelope != null) {
			addOldCorrelation("TransactionEnvelopeName", stEnvelope.getName());
			addOldCorrelation("TransactionEnvelopeVersion", String.valueOf(stEnvelope.getVersion()));
			addOldCorrelation("TransactionEnvelopeType", "ST SE");
		}					
		addOldCorrelation("TransactionVersion", groupVersionReleaseIDCode);
		addOldCorrelation("TransactionComplianceStatus", "OK");
		// The container is left out only for group-level calls without separate group documents.
		if (!usingGroupDoc || persistGroupDocs) {
			addOldCorrelation("ContainerDocID", containerDoc.getDocumentId());
			addOldCorrelation("Standard", "EDI-X12");
		}
	}

    /**
     * Starts a fresh correlation set for one group and returns outboundDate unchanged.
     */
    private String createGroupCorrelations( String currentGSControlNumber,
                                            String outboundDate,
                                            int groupTransactionCount,
                                            boolean persistGroupDocs,
                                            Document doc ) throws CorrelationException
    {
        initCorrelations( wfContext.getWorkFlowId() );

        addOldCorrelation( "GroupSenderID", gsEnvelopeSenderID );
        addOldCorrelation( "GroupReceiverID", gsEnvelopeReceiverID );
        addOldCorrelation( "GroupControlNumber", currentGSControlNumber );
        addOldCorrelation( "FunctionalID", groupFunctionalIDCode );
        addOldCorrelation( "GroupVersion", groupVersionReleaseIDCode );
        addOldCorrelation( "TransactionDateTime", outboundDate );
        addOldCorrelation( "GroupDateTime", outboundDate );
        addOldCorrelation( "Level", "Group" );

        addOldCorrelation( "GroupComplianceStatus", "OK" );

        if ( gsEnvelope != null )
        {
            addOldCorrelation( "GroupEnvelopeName", gsEnvelope.getName() );
            addOldCorrelation( "GroupEnvelopeVersion", String.valueOf( gsEnvelope
                .getVersion() ) );
            addOldCorrelation( "GroupEnvelopeType", "GS GE" );
        }

        String ackValue = null;
        // Expecting an acknowledgment also sets the interchange document's lifespan.
        if ( expectAck )
        {
            doc.setDocumentLifeSpan( lifespan );
            ackValue = getAckStatusDescription( 1 );

            // no overdue time is set unless hours or minutes are positive
            double ackGSOverdueTimeDouble = Double.parseDouble( ackGSOverdueTime );
            double ackGSOverdueTimeMinutesDouble = Double.parseDouble( ackGSOverdueTimeMinutes );

            // Hours scale by 3,600,000 ms and minutes by 60,000 ms, so 2 hours and 30 minutes
            // gives now plus 9,000,000 ms. Nothing is added when both values are 0 or less.
            if ( ackGSOverdueTimeDouble > 0 || ackGSOverdueTimeMinutesDouble > 0 )
            {
                Timestamp overdueTime = new Timestamp( System.currentTimeMillis()
                        + (long) ( 3.6E06 * ackGSOverdueTimeDouble ) + (long) ( 60000.0 * ackGSOverdueTimeMinutesDouble ) );
                addOldCorrelation( "GroupOverdueTime", Correlation.dateToString( overdueTime ) );

            }
        }
        else
        {
            ackValue = getAckStatusDescription( 0 );
        }

        // acknowledgment transaction sets (997, 999) get no reconcile key
        if ( transactionSetIdCode == null || transactionSetIdCode != null
                && ( !"997".equals( transactionSetIdCode ) && !"999".equals( transactionSetIdCode ) ) )
        {
            // Concatenated without separators: 123, AAA, BBB and PO give 123AAABBBPOOutbound.
            String reconcileKey = currentGSControlNumber + gsEnvelopeSenderID + gsEnvelopeReceiverID
                    + groupFunctionalIDCode + "Outbound";
            addOldCorrelation( "GroupReconcileKey", reconcileKey );
        }

        addOldCorrelation( "GroupAckStatus", ackValue );
        addOldCorrelation( "GroupAckFormat", ackFormat );

        if ( persistGroupDocs )
        {
            addOldCorrelation( "ContainerDocID", isaDocID );
            addOldCorrelation( "Direction", "Outbound" );
            addOldCorrelation( "InterchangeControlNumber", interchangeControlNumber );
            addOldCorrelation( "TransactionCount", String.valueOf( groupTransactionCount ) );
        }

        return outboundDate;
    }

    /**
     * Starts a fresh correlation set for the interchange: ids, qualifiers, acknowledgment status,
     * control number, date, counts, envelope and test mode.
     */
    private void createInterchangeCorrelations( String outboundDate,
                                                boolean showGroupCnt ) throws CorrelationException
    {
        initCorrelations( wfContext.getWorkFlowId() );

        addOldCorrelation( "Direction", "Outbound" );
        addOldCorrelation( "Standard", "EDI-X12" );

        addOldCorrelation( "InterchangeSenderID", isaEnvelopeSenderID );
        if ( interchangeSenderIDQualifier != null && interchangeSenderIDQualifier.length() > 0 )
        {
            addOldCorrelation( "InterchangeSenderIDQualifier",
                               interchangeSenderIDQualifier );
        }

        if ( interchangeReceiverIDQualifier != null && interchangeReceiverIDQualifier.length() > 0 )
        {
            addOldCorrelation( "InterchangeReceiverIDQualifier",
                               interchangeReceiverIDQualifier );
        }

        addOldCorrelation( "InterchangeReceiverID", isaEnvelopeReceiverID );

        String ackValue = null;
        // Only an exact "1" requests an acknowledgment. The overdue time is built from the ISA
        // hours and minutes in the same way as the group one.
        if ( interchangeAcknowledgmentRequested.equals( "1" ) )
        {
            ackValue = getAckStatusDescription( 1 );
            // no overdue time is set unless hours or minutes are positive
            double ackISAOverdueTimeDouble = Double.parseDouble( ackISAOverdueTime );
            double ackISAOverdueTimeMinutesDouble = Double.parseDouble( ackISAOverdueTimeMinutes );
            if ( ackISAOverdueTimeDouble > 0 || ackISAOverdueTimeMinutesDouble > 0 )
            {

                Timestamp overdueTime = new Timestamp( System.currentTimeMillis()
                        + (long) ( 3.6E06 * ackISAOverdueTimeDouble ) + (long) ( 60000.0 * ackISAOverdueTimeMinutesDouble ) );

                addOldCorrelation( "InterchangeOverdueTime",
                                   Correlation.dateToString( overdueTime ) );
            }
        }
        else
        {
            ackValue = getAckStatusDescription( 0 );
        }

        addOldCorrelation( "InterchangeAckStatus", ackValue );

        addOldCorrelation( "InterchangeControlNumber", interchangeControlNumber );

        addOldCorrelation( "InterchangeDateTime", outboundDate );
        addOldCorrelation( "Level", "Interchange" );
        if ( showGroupCnt )
        {
            // GroupCount is nGroupCnt, the number of groups in the whole run, while
            // TransactionCount is this interchange's own.
            addOldCorrelation( "GroupCount", String.valueOf( nGroupCnt ) );

        }
        addOldCorrelation( "TransactionCount",
                           String.valueOf( curInterchangeTransactionCount ) );

        if ( isaEnvelope != null )
        {
            addOldCorrelation( "InterchangeEnvelopeName", isaEnvelope.getName() );
            addOldCorrelation( "InterchangeEnvelopeVersion",
                               String.valueOf( isaEnvelope.getVersion() ) );
            addOldCorrelation( "InterchangeEnvelopeType", "ISA IEA" );
        }

        if ( interchangeAcknowledgmentRequested != null )
        {
            if ( interchangeAcknowledgmentRequested.equals( "0" ) )
            {
                addOldCorrelation( "InterchangeAckRequested", "NO" );
            }
            else
            {
                addOldCorrelation( "InterchangeAckRequested", "YES" );
            }
        }
        else
        {
            addOldCorrelation( "InterchangeAckRequested", "NO" );

        }

        if ( interchangeTestIndicator != null )
        {

            if ( interchangeTestIndicator.equalsIgnoreCase( "P" ) )
            {
                addOldCorrelation( "TestMode", "Production" );

            }
            else if ( interchangeTestIndicator.equalsIgnoreCase( "T" ) )
            {
                addOldCorrelation( "TestMode", "Test Data" );

            }
            else if ( interchangeTestIndicator.equalsIgnoreCase( "I" ) )
            {
                addOldCorrelation( "TestMode", "Information" );

            }

        }
        addOldCorrelation( "InterchangeComplianceStatus", "OK" );

        addOldCorrelation( "ContainerDocID", isaDocID );
    }

    /**
     * This function sets the next busproc that can later be invoked.
     */
    private void setNextBusProcess()
    {
        // Clears WFD_NAME first, then sets it, wfcName, CONTRACT_FOUND and the contract id
        // according to invokeBPMode. wfcName is what spawnBusProcess and envelope's storage check
        // rely on.
        wfContext.removeWFContent( "WFD_NAME" );
        //
        // if we've specified a contract id, then pick up the workflow name out
        // of it
        if ( invokeBPMode.equals( "SpecifyContract" ) )
        {
            // Relies on isaContract having been set from ContractID.
            wfcName = isaContract.getWorkFlowName();
            wfContext.setWFContent( "WFD_NAME", wfcName );
            wfContext.setWFContent( "b2b-contract-id", isaContract.getContractID() );
            wfContext.setWFContent( "CONTRACT_FOUND", "YES" );
        }
        else if ( invokeBPMode.equals( "SpecifyBP" ) )
        {
            if ( wfd != null )
            {
                wfcName = wfd.getName();
                wfContext.setWFContent( "WFD_NAME", wfcName );
                wfContext.setWFContent( "CONTRACT_FOUND", "YES" );
            }
            else
            {
                wfContext.setWFContent( "CONTRACT_FOUND", "NO" );
            }
        }
        else if ( invokeBPMode.equals( "LookupContract" ) )
        {
            // Look up the isa contract and set the name of the
            // respective workflow
            ContractProxy contract = lookupISAContract();
            if ( contract != null )
            {
                wfContext.setWFContent( "CONTRACT_FOUND", "YES" );

                wfcName = contract.getWorkFlowName();
                wfContext.setWFContent( "WFD_NAME", wfcName );
                wfContext.setWFContent( "b2b-contract-id", contract.getContractID() );

            }
            else
            {
                wfContext.setWFContent( "CONTRACT_FOUND", "NO" );
            }
        }
    }

    /**
     * If any required fields are defined as wildcards, then the correlation used is missing and we stop
     */
    private boolean checkForMissingParmValues()
    {
        // Lists every ISA, GS and ST field still holding "*"; null fields are not counted. Returns
        // true when any were found, after writing them and the envelope names to the status
        // report.
        boolean bMissingParms = false;

        StringBuffer missingParms = new StringBuffer();
        if ( interchangeAuthorizationInformationQualifier != null
                && interchangeAuthorizationInformationQualifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA01 - Authorization Information Qualifier\n" );
        }

        if ( interchangeSecurityInformationQualifier != null
                && interchangeSecurityInformationQualifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA03 - Security Information Qualifier\n" );
        }

        if ( interchangeSenderIDQualifier != null && interchangeSenderIDQualifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA05 - Sender ID Qualifier\n" );
        }

        if ( isaEnvelopeSenderID != null && isaEnvelopeSenderID.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA06 - Sender ID\n" );
        }

        if ( interchangeReceiverIDQualifier != null && interchangeReceiverIDQualifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA07 - Receiver ID Qualifier\n" );
        }

        if ( isaEnvelopeReceiverID != null && isaEnvelopeReceiverID.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA08 - Receiver ID\n" );
        }

        if ( interchangeControlStandardsIdentifier != null && interchangeControlStandardsIdentifier.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA11 - Control Standards ID\n" );
        }

        if ( interchangeControlVersionNumber != null && interchangeControlVersionNumber.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tISA12 - Control Version Number\n" );
        }

        if ( groupFunctionalIDCode != null && groupFunctionalIDCode.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS01 - Functional ID Code\n" );
        }

        if ( gsEnvelopeSenderID != null && gsEnvelopeSenderID.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS02 - Application Sender Code\n" );
        }

        if ( gsEnvelopeReceiverID != null && gsEnvelopeReceiverID.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS03 - Application Receiver Code\n" );
        }

        if ( groupResponsibleAgencyCode != null && groupResponsibleAgencyCode.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS07 - Responsible Agency Code\n" );
        }

        if ( groupVersionReleaseIDCode != null && groupVersionReleaseIDCode.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tGS08 - Version/Release ID Code\n" );
        }

        if ( transactionSetIdCode != null && transactionSetIdCode.equals( "*" ) )
        {
            bMissingParms = true;
            missingParms.append( "\tST01 - Transaction Set ID Code\n" );
        }

        if ( bMissingParms )
        {
            wfcStatusReport.append( "\n" );
            wfcStatusReport
                .append( "ERROR! Enveloping can not continue because the following\n" );
            wfcStatusReport
                .append( "fields are defined as wildcards by their envelope definition,\n" );
            wfcStatusReport
                .append( "but no correlation value was assigned.\n" );
            wfcStatusReport.append( missingParms.toString() );
            wfcStatusReport.append( "\n" );
            wfcStatusReport.append( "Envelopes Used:\n" );
            if ( isaEnvelope != null )
                wfcStatusReport.append( isaEnvelope.getName() + "\n" );
            if ( gsEnvelope != null )
                wfcStatusReport.append( gsEnvelope.getName() + "\n" );
            if ( stEnvelope != null )
                wfcStatusReport.append( stEnvelope.getName() + "\n" );

            wfContext.setWFStreamedStatusRpt( wfcStatusReport.toString() );
            wfcStatusReport.setLength( 0 );
        }

        return bMissingParms;
    }

    private boolean doHIPAAComplianceCheck( Document isaDocTemp,
                                            String encoding,
                                            boolean outputReportToPD,
                                            int transactionCount ) throws IOException, WorkFlowException,
        SQLException
    {
        // Returns false when the transaction fails; errors, and warnings, are added to the report.
        boolean ret = true;

        // WTX path: validates through the translation engine against a temporary full envelope.
        if ( useWtxComplianceChecking )
        {
            complianceCheckMapIsLoaded = true;
            String strGroupVersion = "";
            // The group version up to any X becomes an integer: 005010X222A1 gives 005010, stored
            // as 5010.
            int xLoc = groupVersionReleaseIDCode.indexOf( "X" );
            if ( xLoc == -1 )
            {
                strGroupVersion = groupVersionReleaseIDCode.substring( 0, groupVersionReleaseIDCode.length() );
            }
            else
            {
                strGroupVersion = groupVersionReleaseIDCode.substring( 0, xLoc );
            }

            if ( strGroupVersion.length() > 0 )
            {
                groupVersion = new Integer( strGroupVersion );
            }

            // Names the node for each transaction using the number passed in.
            engine.getExternalDataHarness().setProperty( "DocNodeName", "WTX_DOCS_" + transactionCount );
            Document tmpEnv = createTempEnvelope( isaDocTemp );

            setupCards( engine, wfContext, new BufferedInputStream( tmpEnv.getInputStream() ),
                        "HIPAAMapLocation" );

            engine.setInputContainerObject( tmpEnv );
            report = engine.validateInput( wtxCards );
            wtxReset();

            //
            // generate and dump the reports if they're available
            if ( report.containsErrors() )
            {
                addReport( report, "HIPAA Compliance Check Report:", null, outputReportToPD );
                ret = false;
            }
            else if ( report.containsWarnings() )
            {
                addReport( report, null, null, outputReportToPD );
            }
        }
        else
        {
            // Built-in checker: checks the transaction against GS08, ST01 and the HIPAA validation
            // level.
            if ( HIPAACompChecker == null )
            {
                HIPAACompChecker = new HIPAAComplianceChecker( wfContext, encoding, tagSeparatorEncoded,
                                                               segmentTerminatorEncoded, elementSeparatorEncoded,
                                                               subElementSeparatorEncoded,
                                                               releaseCharacterEncoded, repetitionCharacterEncoded,
                                                               decimalSeparatorEncoded );
            }
            try
            {
                report = HIPAACompChecker.doHIPAAComplianceCheck( wfContext, isaDocTemp, groupVersionReleaseIDCode,
                                                                  transactionSetIdCode, hipaaValidationLevel );
                if ( report.containsErrors() )
                {
                    addReport( report, "HIPAA Compliance Check Report:", null, outputReportToPD );
                    ret = false;
                }
                else if ( report.containsWarnings() )
                {
                    addReport();
                }
            }
            catch ( EDIException e )
            {
                throw new WorkFlowException( "Error performing HIPAA compliance check - " + e.getLocalizedMessage(),
                                             5 );
            }

            // check the ST03 implementation convention reference against the group version
            ErrorEntry entry = HIPAAComplianceChecker.validateST03( groupVersionReleaseIDCode,
                                                                    implementationConventionReference );
            // An ST03 problem also fails the transaction. The report title is printed only when no
            // errors were reported before, so it appears once.
            if ( entry != null )
            {
                String title = null;
                if ( ret )
                {
                    title = "HIPAA Compliance Check Report:";
                }

                ret = false;

                addComplianceEntry( title, entry, EnvelopeLevel.TRANSACTION );
            }
        }
        return ret;
    }

    protected void addComplianceEntry( String title,
                                       ErrorEntry entry,
                                       EnvelopeLevel level ) throws IOException
    {

        // Writes the title, if any, and a one-entry compliance report at the given level to the
        // streamed status report.
        if ( title != null )
        {
            wfcStatusReport.append( title );
        }

        ComplianceReport report = new ComplianceReport( level );

        report.addEntry( entry );

        // print out the error message in the report
        wfcStatusReport.append( "\n" );
        wfcStatusReport.append( report.toString() );

        wfcStatusReport.append( "\n\n" );
        wfContext.setWFStreamedStatusRpt( wfcStatusReport.toString() );
        wfcStatusReport.setLength( 0 );
    }

    /**
     * Process all transactions in the Document.
     * Build portion of Interchange document containing the transactions.
     */
    private int processTransactions(Document nextDoc, String documentKey, MessageSet msgSet, 
    		boolean outputReportToPD)
            throws IOException, SQLException, WorkFlowException {
        // Returns how many transactions this document added to msgSet; transactionCount and
        // translatedTransactionCount grow by the same amount.
        int numberOfTransactions = 0;
        boolean foundHIPAAErrors = false;
        OutputStream isaDocOS = null;
        Document isaDocTemp = null;
        InputStream nextDocIS = nextDoc.getInputStream();
        String nextDocEncoding = nextDoc.getCharEncoding();

        // With no map for this document it is copied as a single transaction in the else branch;
        // with a map the engine splits it into one output document per transaction.
        if( engine != null && mapNameParm != null && !"997".equals(transactionSetIdCode) && !"999".equals(transactionSetIdCode) ) {
            // With a map, the engine is told the input size and encoding and is then called
            // repeatedly until it reports the input exhausted. Each call yields one transaction
            // document.
            engine.setProperty( "StandardProperty.EstimatedInputSize", String.valueOf( nextDoc.getSize() ) );
            if ( EDIBase.isLogDebug() ) {
            	EDIBase.logEdiDebug( "EDI",
                        "EDI_X12ENVELOPING",
                        "DEB_EnvelopeX12ServiceImpl_TranslationLargeFile",
                        new Object[]{ engine.getProperty( "StandardProperty.EstimatedInputSize" ) } );
            }
    		// A document without a charset removes any encoding left from an earlier document.
    		if (nextDoc.getCharEncoding() == null) {
    			translatorProps.remove( "encodings.input.1" );
    		} else {
        		translatorProps.setProperty( "encodings.input.1", nextDocEncoding );
    		}

            int docNumber = 0;
            engine.setProperty( "SIEngineProperty.SetDocName", documentKey );
            boolean bTranslationEngine = engine instanceof TranslationEngine;
            
            do // always at least process one transaction (regardless of whether data is exhausted).
            {
            	// Each pass writes into a new EDI-X12 document in the envelope encoding.
            	isaDocTemp = wfContext.newDocument();
                isaDocTemp.setContentType( "Application" );
                isaDocTemp.setContentSubType( "EDI-X12" );
                isaDocTemp.setCharEncoding( encoding );
                isaDocTemp.setDocumentName( nextDoc.getDocumentName() );
                isaDocOS = isaDocTemp.getOutputStream();

                OutputStream newBodyBytes = null;
                // The standard engine counts output blocks itself. Other engines get a
                // WTXOutputStream that counts segments by the terminator byte, along with the
                // workflow id and map name.
                if ( bTranslationEngine ) {
                	newBodyBytes = new BufferedOutputStream(isaDocOS);
                } else {
	                newBodyBytes = new WTXOutputStream( isaDocOS );
	                ( (WTXOutputStream) newBodyBytes ).setSegmentTerminator( (byte) segmentTerminatorEncoded );
	                engine.setProperty( "WFID", Long.toString( wfContext.getWFID() ) );
	                engine.setProperty( "MapName", mapNameParm );
                }
                
                // docNumber tells the engine which output document this is.
                docNumber++;
                engine.setProperty( "SIEngineProperty.SetDocNumber", String.valueOf( docNumber ) );
                engine.setProperty( "SIEngineProperty.ReprocessUnmatchedInputBlockFromTopOfMap", Boolean.toString( true ) );
                setCorrelationDocumentID( (ExternalDataImpl) engine.getExternalDataHarness(), nextDoc.getDocumentId() );
                
                engine.setInputContainerObject( nextDoc );
                report = engine.translate( nextDocIS, newBodyBytes );
                // A transaction with errors is reported and dropped, and its stream is closed.
                if ( report.containsErrors() ) {
                    try {
                        addReport( report, null, null, outputReportToPD);
                        translationErrorsEncountered = true;
                    } finally {
                    	isaDocOS.close();
                    }
                } else {
                    if (report.containsWarnings()) {
                        translationWarningsEncountered = true;
                        addReport(report,null,null,outputReportToPD); // Add the report for this doc to reports document (for tracking warnings).
                    }

                    int segmentCount = 0;
                    if ( bTranslationEngine ) {
                    	segmentCount = ((TranslationEngine) engine).getOutputBlockCount();
                    } else {
                    	segmentCount = ((WTXOutputStream) newBodyBytes).getSegmentCount();
                    }
                    
                    try {
                    	newBodyBytes.flush();
                    } finally {
                    	isaDocOS.close();
                    }

                    // transactionCount + 1 is the number this transaction would get. A HIPAA
                    // failure drops it; otherwise it is kept when it has data.
                    if ( ( performHIPAAComplianceCheck == true ) && (!doHIPAAComplianceCheck(isaDocTemp, encoding, outputReportToPD, transactionCount+1)))
                    {
                        HIPAAComplianceErrorsEncountered = true;
                        foundHIPAAErrors = true;
                    }
                    else if ( isaDocTemp.getSize() > 0L || hasData( isaDocTemp ) ) { 
                        numberOfTransactions++;
                        transactionCount++;
                        translatedTransactionCount++;
                        // Add ST and SE segments to segment count.
                        msgSet.addMsg( isaDocTemp, String.valueOf( segmentCount + 2 ) );
                        // With a size limit, the correlations the harness collected for this
                        // transaction are kept under translatedTransactionCount and later saved on
                        // the interchange that holds it. The harness list is then cleared.
                        if ( maxSize > 0L ) {
                        	NameValuePairs tmpNVPs = harness.getCorrelationsNameValuePairs();
                        	if ( ( tmpNVPs != null ) && ( tmpNVPs.size() > 0 ) ) {
                        		mapCorrelations.put( translatedTransactionCount, tmpNVPs );
                        	}
                        	harness.resetCorrelationsNameValuePairs();
                        }
                    }
                }
            } while (!engine.isDataExhausted());
            nextDocIS.close();
        } else {
        	// Without a map, or for 997 and 999, the whole document becomes one transaction.
        	int segmentCount = 0;

        	isaDocTemp = wfContext.newDocument();
            isaDocTemp.setContentType( "Application" );
            isaDocTemp.setContentSubType( "EDI-X12" );
            isaDocTemp.setCharEncoding( nextDocEncoding );
            isaDocOS = isaDocTemp.getOutputStream();

        	// When the encodings differ and BIN checking is off, the text is decoded and
        	// re-encoded. Otherwise bytes are copied, with a scan for binary data when
        	// CHECK_FOR_BIN_DURING_COPY is on.
        	if ( ! encoding.equals(nextDocEncoding) && !CHECK_FOR_BIN_DURING_COPY) {
    	        BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(isaDocOS, encoding));
	            BufferedReader body = null;
            	if (nextDocEncoding != null) {
            		body = new BufferedReader(new InputStreamReader(nextDocIS, nextDocEncoding));
            	} else {
            		body = new BufferedReader(new InputStreamReader(nextDocIS));
            	}
	            
                // The segment count returned here, plus 2 for ST and SE, becomes SE01.
                segmentCount = copyEncodedDocument(body, newBody, null, false, wfContext);
            	try {
            		newBody.flush();
            	} finally {
            		newBody.close();
            	}
        	} else {
        		BufferedInputStream bufferedInputStream = new BufferedInputStream(nextDocIS);
        		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(isaDocOS);

        		// Binary checking follows CHECK_FOR_BIN_DURING_COPY, set from the checkForBINSegment property.
        		segmentCount = copyEncodedDocument(bufferedInputStream, bufferedOutputStream, null, false, null, wfContext, CHECK_FOR_BIN_DURING_COPY, false, false);
        		
	            try {
	            	bufferedOutputStream.flush();
	            } finally {
	            	bufferedOutputStream.close();
	            }
        		
        	}
            // The copied transaction is checked before it is added, and a failure drops it.
            if (performHIPAAComplianceCheck)
            {
                isaDocOS.close();
                if ( !doHIPAAComplianceCheck(isaDocTemp, nextDocEncoding, outputReportToPD, transactionCount+1) )
                {
                    HIPAAComplianceErrorsEncountered = true;
                    foundHIPAAErrors = true;
                }
            }

            if ( !foundHIPAAErrors && (isaDocTemp.getSize() > 0L || hasData( isaDocTemp )) ) {
                numberOfTransactions++;
                transactionCount++;
                translatedTransactionCount++;
                msgSet.addMsg( isaDocTemp, String.valueOf( segmentCount + 2 ) );
            }
        }
        
        return numberOfTransactions;
    }


    /**
     * Load the translation map specified (and prepare it).
     */
    private void loadComplianceMap( String mapNameParm )
	    throws SQLException, WorkFlowException
	{
	    // Loads the named map and builds fresh translator properties, setting up a binary harness
	    // if needed. It creates the engine and harness once, then configures delimiters, contract
	    // ids, control number info and validation flags on them.
	    MapObject mapObj = getMapObj( mapNameParm );
	    IMap map = (IMap) mapObj.getObject();
	    // A map without a translation object fails the run.
	    if ( map == null ) {
	        String error = "Cannot load translation object for map " + mapObj.getName();
	        if ( mapObj.getType() == 6 && !isWtxInstalled ) {
	            error += " because the map type is WebSphere Transformation Extender but this node does not have WebSphere Transformation Extender integrated.";
	        }
    
	        throw new WorkFlowException( error );
	    }
        translatorProps = new Properties();
        setTranslatorProperties( translatorProps );
        setTestTranslatorProperties( translatorProps, wfContext );
		boolean inputHasBinary = map.inputHasBinary();
		// Binary documents are tracked through their own harness; CheckForBinInInput tells the
		// engine whether the input holds binary data.
		if ( inputHasBinary || map.outputHasBinary() ) {
			binaryDataHarness = ExternalDataHarnessCreator.createBinaryHarness( wfContext );
			binaryDataHarness.setWFC( wfContext );
			binaryDataHarness.setBinDocsMap( new HashMap() );

			if ( inputHasBinary ) {
				binaryDataHarness.changeBinDocName( false );
				translatorProps.setProperty( "CheckForBinInInput", "true" );				
			} else {
				translatorProps.setProperty( "CheckForBinInInput", "false" );
			}
		}
        // Only the first map creates the engine, so its type decides the engine used for later
        // maps on this instance.
        if ( engine == null ) {
	    	try {
	    		engine = TranslationEngineFactory.getEngine( mapObj.getType() );
	    	} catch (ClassNotFoundException e) {
	    		throw new WorkFlowException(e.toString());
			} catch (InstantiationException e) {
	    		throw new WorkFlowException(e.toString());
			} catch (IllegalAccessException e) {
	    		throw new WorkFlowException(e.toString());
			}
	    	
	    	harness = ExternalDataHarnessCreator.create( wfContext );
        }
	    // Pushes the output delimiters into the harness and the input encoding into
	    // translatorProps.
	    setHarnessDelimiters(harness, encoding, null, null, translatorProps);
	    try {
	        // An active ST contract supplies the profile ids for the harness and the context; a
	        // profile lookup failure is only logged.
	        ContractProxy stContract = lookupSTContract();
	        if (stContract != null) {
	            harness.setReceiverId(stContract.getConsumptionProfileEntityID());
	            harness.setSenderId(stContract.getProductionProfileEntityID());
	            wfContext.setWFContent( "ReceiverIdentityID",
	                    stContract.getConsumptionProfileEntityID() );
	            wfContext.setWFContent( "SenderIdentityID",
	                    stContract.getProductionProfileEntityID() );
	        }
	    } catch (ProfileFinderException e) {
	        EDIBase.logEdiException("EDI","EDI_X12ENVELOPING","ERR_EnvelopeX12ServiceImpl_exception3", e);
	    }
	    harness.setDocID(isaDocID);
		// With a size limit, translation correlations are held back and saved later on the
		// interchange document.
		if ( maxSize > 0L ) {
			harness.setDontPersistCorrelations( true );
		}
	    String controlNumID = null;
	    String controlNumName = null;
	    // envelope is the ISA envelope set by loadISAEnvelopeParms; with a global control number,
	    // the harness gets its generated name or its id.
	    if ( envelope.isGlobalControlNumber() ) {
	        if ( envelope.getGenerateControlNumberName() ) {
	        	controlNumName = isaControlNumberName;
	        } else {
		    	controlNumID = envelope.getGlobalControlNumberId();
	        }
	    }
	    harness.setCurrentEnvelopeAndControlNumberInfo( envelope, controlNumID, controlNumName, "1", getClass().getName(), 300000L, 7200000L );
	    
	    engine.setExternalDataHarness( harness );
        engine.setExternalBinaryDataHarness( binaryDataHarness );
	    engine.setTranslationObject( map );

	    // Resolve schema object referenced in translator
	    schemaResolver.setWorkFlowContext(wfContext);
	    engine.setEntityResolver(schemaResolver);	    
	    // Include shared namespace schema info in engine
	    Object mappings = CacheManager.get( "SchemaCache",
	            "http://www.obbenor.com/integrator/schemaList" );
	    if (mappings != null) {
	        engine.setProperty("SIEngineProperty.NamespaceSchemaMappings",mappings.toString());
	    }
	    // These properties are set after setProperties. Input is not exhausted in one call, so
	    // processTransactions can loop, and input and output validation follow the ST envelope.
	    engine.setProperties( translatorProps );	    
	    engine.setProperty( "StandardProperty.ExhaustInput", Boolean.toString(false) );
	    engine.setProperty( "SIEngineProperty.SaveTraverserStateOnMissingBlock", Boolean.toString(false) );
	    engine.setProperty( "SIEngineProperty.ValidateInput", Boolean.toString(validateInput) );
	    engine.setProperty( "SIEngineProperty.ValidateOutput", Boolean.toString(validateOutput) );
	}
	
    
    /**
     * Helper method to determine whether the document is using the specified
     * envelope (which is assumed to be the case if it carries an
     * EnvelopingInterchangeID correlation).
     */
    private boolean isSpecifiedStructure(Document doc) throws EDIException {
    	// Uses the cached correlation lookup, which falls back to the previous document.
    	Map correlations = getCorrelations(doc);
        return correlations.containsKey( "EnvelopingInterchangeID" );
    }


    /** Saves collected correlations */
    private void setTranslationCorrelations(String docID) throws SQLException {
        // Without an engine nothing was captured. Entries 1 to totalTransactionCount are merged,
        // removed from the map and saved as CUSTOM correlations on the document; save errors are
        // only logged.
        if (engine != null) {
            try {
                NameValuePairs nvps = new NameValuePairs();
            	for (int i = 1; i <= totalTransactionCount; i++) {
                    NameValuePairs tmpNVPs = mapCorrelations.get(i);
                	if (tmpNVPs != null) {
    	                nvps.addAll( tmpNVPs );
    	                nvps.setNumEntries( nvps.size() );
    	                mapCorrelations.remove(i);
                	}
            	}
                if (nvps != null && nvps.size() > 0) {
                    Correlation.saveNameValuePairs( nvps, "DOCUMENT", 
                    		"CUSTOM", docID, wfContext.getWorkFlowId(), false );
                }
            } catch ( CorrelationException e ) {
                LogService.out.logException( "[EnvelopeX12ServiceImpl] Correlation Table - Error processing correlations created during translation", e );
            }
        }
    }
    

    /**
     * For example, getDocKey(2, 3) gives DOC/GROUP-2_DOC-3.
     */
    private String getDocKey(int groupNum, int docNum) {
    	StringBuffer key = new StringBuffer(20);
    	key.append("DOC/GROUP-").append(groupNum).append("_DOC-").append(docNum);
    	
    	return key.toString();
    }
    
    
	/**
	 * Adds the text length in characters, not bytes, to docSize before writing.
	 */
	protected void write(Writer newBody, String text)
			throws IOException {
        if (text != null) {
			docSize += text.length();
        }
		newBody.write(text);
	}


	/**
	 * Each char counts as 1.
	 */
	protected void write(Writer newBody, char c)
			throws IOException {
		docSize += 1;
		newBody.write(c);
	}
	

	/**
	 * Counts the larger of the field length and minLength, which is the width the padded field
	 * takes. "42" with minLength 9 adds 9, a 16-character sender with minLength 15 adds 16, and
	 * null adds minLength.
	 */
	@Override
	protected void writeField( Writer writer, String field, int minLength, short fieldAlign, 
			char padChar )
			throws IOException {
        if (field != null && minLength <= field.length()) {
			docSize += field.length();
		} else {
			docSize += minLength;
		}
		
		super.writeField(writer, field, minLength, fieldAlign, padChar);
	}
	

	/**
	 * True when the body has at least one byte. A database error counts as no data and is logged
	 * only in debug mode.
	 */
	private boolean hasData(Document doc) {
		boolean result = false;
		
		try {
			byte[]data = doc.getBody();
			if (data != null && data.length > 0) {
				result = true;
			}
		} catch (SQLException se) {
			if (EDIBase.isLogDebug()) {
                LogService.out.logException("A SQL Exception occurred while retrieving the document body.", se);
			}
		}
		
		return result;
	}

	
	/**
	 * Reads correlations without locking, falling back to the previous document when
	 * EDIEncoderVersion is missing. Results are cached by document id, and an empty map is
	 * returned instead of null.
	 */
	private Map getCorrelations(Document d) throws EDIException {
        Map parms = null;
		try {
			parms = parmsCache.get(d.getDocumentId());
			if ( parms == null ) {
	            parms = Correlation.getCorrelationsNoLock(d.getDocumentId());
	            // The fallback is tried only when a previous document exists.
	            if (d.getPreviousDocumentId() != null) {
	                if (parms != null && ( ! parms.containsKey("EDIEncoderVersion"))) {
	                    parms = Correlation.getCorrelationsNoLock(d.getPreviousDocumentId());
	                }
	            }
	            
				parmsCache.put(d.getDocumentId(), parms);
			}
		} catch (SQLException sqle) {
			throw new EDIException(sqle);
		}
		
		if (parms == null) parms = new HashMap();

		return parms;
	}
	

	
	/**
	 * This method is used to set delimiters on a harness, and 
	 * optionally the translator properties.
	 * Sets delimiters that are not null on the harness.
	 */
	private void setHarnessDelimiters(ExternalDataHarness harness,
									  String inDocEncoding1,
									  String inDocEncoding2,
									  String outDocEncoding,
									  Properties translatorProps) {
		// Without given properties, builds defaults and pushes them to the engine at the end. Each
		// configured output delimiter is converted to a character and passed to the harness under
		// its own index: 0 segment, 1 tag, 2 element, 3 sub-element, 4 repeat, 5 release, 6
		// decimal.
		boolean bNewTransProps = false;
		if (translatorProps == null) {
			bNewTransProps = true;
			translatorProps = new Properties();
			setTranslatorProperties(translatorProps); 
		}
		
		if (harness != null) {
			String linesep = System.getProperty("line.separator");
			String tmp = null;

			// A segment delimiter equal to the line separator is passed as is. Any other is
			// converted and, unless segments are streamed, followed by the line separator.
			if ((tmp = translatorProps.getProperty("output.segmentDelimiter")) != null) {
				if (! linesep.equals(tmp)) {
					tmp = Character.toString(DataConverter.getDelimiter(tmp));
					if (! streamSegments && ! linesep.equals(tmp)) {
						tmp += linesep;
					}
				}
				harness.onUpdate(-54, null, null, new short[] {0}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.tagDelimiter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {1}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.elementDelimiter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {2}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.subElementDelimiter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {3}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.repeatingElementDelimiter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {4}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.releaseCharacter")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {5}, new String[] {tmp});
			}
			if ((tmp = translatorProps.getProperty("output.decimalSeparator")) != null) {
				tmp = Character.toString(DataConverter.getDelimiter(tmp));
				harness.onUpdate(-54, null, null, new short[] {6}, new String[] {tmp});
			}
		}
		// Only non-null encodings are put into the properties.
		if (inDocEncoding1 != null) {
			translatorProps.setProperty( "encodings.input.1", inDocEncoding1 );
		}
		if (inDocEncoding2 != null) {
			translatorProps.setProperty( "encodings.input.2", inDocEncoding2 );
		}
		if (outDocEncoding != null) {
			translatorProps.setProperty( "encodings.output.1", outDocEncoding );
		}
		
		if (bNewTransProps) {
	        engine.setProperties( translatorProps );	    
		}
	}

	
	/**
	 * Wraps one transaction in ISA, GS and ST with control number 1 for validation, copies its
	 * body, and closes with SE, GE and IEA. The writer uses the platform charset. buildISA here
	 * also replaces interchangeControlNumber and adds to docSize.
	 */
	private Document createTempEnvelope(Document stDoc) throws IOException, WorkFlowException {
		Writer writer = null;
		Reader reader = null;
		Document doc = new Document();
    	try {
			WTXOutputStream wtxOS = new WTXOutputStream(doc.getOutputStream());
	    	wtxOS.setSegmentTerminator( (byte) segmentTerminatorEncoded );
			writer =  new BufferedWriter(new OutputStreamWriter(wtxOS));
			buildISA( writer, "1" );
            buildGS(writer, "1");
			buildST(writer, "1");
	        
	        char[] buf = new char[8192];
	    	reader = new BufferedReader(new InputStreamReader(stDoc.getInputStream()));
	    		        
	        int length = 0;	        
	        while (( length = reader.read(buf)) > -1 ) {
	        	writer.write(buf, 0, length); 
	        }
			writer.flush();

	        // If the stream counts one segment per terminator, ISA, GS, ST and n body segments
	        // give n + 3, so subtracting 1 yields n + 2, covering ST and SE.
	        buildSE(writer, "1", String.valueOf(wtxOS.getSegmentCount() - 1));
            buildGE(writer, "1", 1);
	        buildIEA(writer, 1);
	        writer.flush();
    	} finally {
			if (reader != null) {
				reader.close();
			}
			if (writer != null) {
				writer.close();
			}
    	}
		        
		return doc;
	}
}
