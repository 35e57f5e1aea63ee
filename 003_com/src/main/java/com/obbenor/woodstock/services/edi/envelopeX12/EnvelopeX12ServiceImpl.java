package com.obbenor.woodstock.services.edi.envelopeX12;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.services.edi.HIPAAComplianceChecker;
import com.obbenor.woodstock.services.edi.LockInfo;
import com.obbenor.woodstock.services.edi.MessageCollection;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoder;
import com.obbenor.woodstock.services.translation.ExternalBinaryDataWrapper;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.xml.schema.SchemaResolver;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;

public class EnvelopeX12ServiceImpl extends EnvelopeX12 implements IService
{
    private static final Properties props = Manager.getProperties("enveloping");
    private static final char PAD_CHAR = ' ';
    private static final String VERSION_003072 = "003072";
    private SchemaResolver schemaResolver = new SchemaResolver();
    private static final String DB_POOL = (String)Manager.getProperties().get("local_dbPool");
    // Whether to check for the BIN segment during copy.
    private static boolean CHECK_FOR_BIN_DURING_COPY = true;
    private boolean expectAck;
    private String ackGSOverdueTime;
    private String ackGSOverdueTimeMinutes;
    private String ackISAOverdueTime;
    private String ackISAOverdueTimeMinutes;
    private int transactionCount;		// count for the number of transaction sets within a gs/ge envelope
    private int totalTransactionCount;    // count for the number of transaction sets within the whole interchange
    private int allTransactionCount = 0;
    private int curInterchangeTransactionCount;   // count of transactions within this interchange
    private WorkFlowDef wfd = null;
    private ContractProxy isaContract = null;
    private SIEnvelope stEnvelope;
    private SIEnvelope gsEnvelope;
    private SIEnvelope isaEnvelope;
    private String stControlNumberName = null;
    private String gsControlNumberName = null;
    private String isaControlNumberName = null;
    private String gsEnvelopeSenderID = null;
    private String gsEnvelopeReceiverID = null;
    private String isaEnvelopeSenderID = null;
    private String isaEnvelopeReceiverID = null;
    boolean useStandard = false;
    boolean useSenderIDQual = false;
    boolean useSenderID = false;
    boolean useReceiverIDQual = false;
    boolean useReceiverID = false;
    boolean useTrnsSetID = false;
    boolean useICR = false;
    boolean useGroupVersion = false;
    boolean useFuncGroupId = false;
    boolean continueWithErrors = false;
    boolean bInheritTransactionSize = false;
    boolean bNoTransactions = false;
    private String isaDocID;
    private String mapNameParm = null;
    private StringBuffer namesTried = new StringBuffer();
    private boolean nameGenerationFailure = false;
    private boolean BPmissing = false;
    // Document extension information
    private ArrayList<EDIState> docExtensionList = new ArrayList<EDIState>();
    private MessageCollection msgCollect = null;
    // Envelope attributes
    private Date currentDate;
    private String transactionSetIdCode;
    private String implementationConventionReference;
    private String groupFunctionalIDCode;
    private String groupResponsibleAgencyCode;
    private String groupVersionReleaseIDCode;
    private String currentGSControlNumber;
    private StringBuffer interchangeControlNumberBuffer = new StringBuffer();
    private String interchangeAuthorizationInformationQualifier;
    private String interchangeAuthorizationInformation;
    private String interchangeSecurityInformationQualifier;
    private String interchangeSecurityInformation;
    private int interchangeRecipAuthSecMode = 0;
    private String interchangeSenderIDQualifier;
    private String interchangeReceiverIDQualifier;
    private String interchangeControlStandardsIdentifier;
    private String interchangeControlVersionNumber;
    private String interchangeAcknowledgmentRequested;
    private String interchangeTestIndicator;
    private String interchangeControlNumber;
    private EDIEncoder ediEncoder = null;
    private boolean stContractEnabled = true;
    private boolean envelopeOverridesEnabled = true;
    private boolean outputParmsEnabled = true;
    private boolean envelopingAcks = false;
    private String firstSTControlNumber;
    private String lastSTControlNumber;
    private ITranslationEngine engine = null;
    private ExternalDataImpl harness = null;
    private ExternalBinaryDataWrapper binaryDataHarness = null;

    private boolean translationErrorsEncountered = false;
    private boolean translationWarningsEncountered = false;

    private boolean HIPAAComplianceErrorsEncountered = false;
    private boolean performHIPAAComplianceCheck = false;
    private boolean callCreateOutboundInterchangeAgain = false; // false means do not call

    HIPAAComplianceChecker HIPAACompChecker;

    private Properties translatorProps = null;

    private int nGroupCnt = 0;

    private HashMap<String, String> envelopeHistory = new HashMap<String, String>();
    private HashMap<String, LockInfo> lockHistory = new HashMap<String, LockInfo>();

    private String interchangeCtrlNumberOverride = null;

    /**
     * Whether the interchange control number has been unlocked.
     */
    private boolean isInterchangeCNUnlocked = false;

    private String limitInterchangeSizeFlag = null;
    private String strMaxSize = null;
    private String strMaxDocs = null;
    private String limitTransInterchangeSizeFlag = null;
    private String strTransMaxSize = null;
    private long maxSize = 0;
    /**
     * Static and shared by all instances; set once from the properties at class load.
     */
    private static long propMaxSize = 0;
    private int maxDocsPerInterchange = 0;
    /**
     * Keyed by three-character message type; filled once at class load and read by all instances.
     */
    private static Map<String, Long> messageMaxSizes = new HashMap<String, Long>();
    /**
     * Sizes are in bytes, like the header and trailer estimates below.
     */
    private long minValidatorSize = 249;
    // Estimated maximum sizes, in bytes, of the envelope header and trailer
    private long maxHeaderSize = 177;
    private long maxTrailerSize = 60;
    private long docSize = maxTrailerSize;
    // Document lifespan, 43200 by default
    private static long lifespan = 43200;

    boolean haltOnTransError = false;

    private Map<Integer, NameValuePairs> mapCorrelations = new HashMap<Integer, NameValuePairs>();
    /**
     * Static and shared by all instances; forced to false when clustering is on.
     */
    private static boolean useLocalInMemoryControlNumbers = true;
    private static boolean useUpdatedErrorMsgs = false;


    private boolean bInvokeBPs = false;
    private boolean isInterchangeStructureSpecified = false;
    private Map<String, Map> parmsCache = new HashMap<String, Map>();
    private HashSet<String> setGroupIDs = new HashSet<String>();
    private String wfcName = null;



    /**
     * Runs once per class load, so changes to these properties after startup do not affect the
     * static settings read here.
     */
    static
    {
        CHECK_FOR_BIN_DURING_COPY = getBooleanPropertyValue("checkForBINSegment", true);
        
        // Halting on envelope lookup failure is on unless the property says otherwise.
        haltOnEnvelopeLookupFailure = getBooleanPropertyValue("enveloping.X12.HaltOnEnvelopeLookupFailure", true);

        //get maxSize for enveloping
        propMaxSize = getLongPropertyValue("enveloping.X12.MaxInterchangeSize", "0");

        // get lifespan (43200 default)
        lifespan = getLongPropertyValue("document.lifespan", "43200");

        // get each message type and configured maxSize from enveloping properties file (0 default)
        String propName = null;
        String messageType = null;
        for (Enumeration<?> propNames = props.propertyNames(); propNames.hasMoreElements();)
        {
            propName = (String) propNames.nextElement();
            if (propName.startsWith("enveloping.X12.") && propName.endsWith(".MaxInterchangeSize"))
            {
                // The type is the three characters right after the 15-character prefix
                // "enveloping.X12.", so "enveloping.X12.850.MaxInterchangeSize" registers 850.
                // Longer or shorter types are cut to three characters, and keys with nothing
                // between prefix and suffix throw here.
                messageType = propName.substring(15, 18);
                messageMaxSizes.put(messageType, getLongPropertyValue(propName, "0"));
            }
        }

        useLocalInMemoryControlNumbers = getBooleanPropertyValue("useLocalInMemoryControlNumbers", true);

        // When clustering is on, local in-memory control numbers are not used
        String clustering = Manager.getProperty("cluster");
        if ((clustering != null) && clustering.equalsIgnoreCase("true"))
        {
            useLocalInMemoryControlNumbers = false;        
        }
        
        useUpdatedErrorMsgs = getBooleanPropertyValue("enveloping.X12.useUpdatedEnvelopeTranslationErrorMsgs", false);
    }

    /**
     * Reads a long from the enveloping properties, falling back to defaultValue and then to 0.
     * Never returns null unless an unparsable default makes it throw.
     */
    private static Long getLongPropertyValue(String name, String defaultValue)
    {
        Long value = null;
        String propValue = null;
        if (props != null)
        {
            // A null or blank default is treated as "0" for the lookup, so a missing key yields 0
            // instead of null.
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
            // propValue is null only when the properties are missing; then the default is parsed,
            // and a null default gives 0.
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
     * Reads a flag accepting "true"/"yes" or "false"/"no", ignoring case and surrounding blanks.
     * Any other value is logged and the supplied default is kept.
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
        // The buffer is reused across operations, so it is emptied in place instead of replaced.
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

        // A new set is assigned rather than cleared, so any set handed out during the previous
        // operation is not emptied under its holder.
        setGroupIDs = new HashSet<String>();

        // get MaxDocsPerInterchange, 0 when missing or invalid
        try
        {
            // Read again on every reset, so a change to the property applies from the next
            // envelope operation. A missing or non-numeric value gives 0.
            maxDocsPerInterchange = Integer.parseInt((props.getProperty("enveloping.X12.MaxDocsPerInterchange")));
        }
        catch (Throwable t)
        {
            maxDocsPerInterchange = 0;
        }

        wfcName = null;
        isInterchangeCNUnlocked = false;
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
        // State must be reset before wfContext is assigned and before enveloping, or counters,
        // envelopes and size limits from the previous call on this instance would leak into this
        // one.
        resetState();
        wfContext = wfc;
        
        try
        {
            // Registration is undone in the finally block, so the thread is unregistered whether
            // enveloping succeeds, fails, or has its exception suppressed.
            wfc.harnessRegister();
            envelope();
        }
        catch (WorkFlowException e)
        {
            // When the workflow sets this test flag to YES, the exception is swallowed: status
            // becomes 1 and the status report is stored, and the context is returned normally. Any
            // other value rethrows.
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

}
