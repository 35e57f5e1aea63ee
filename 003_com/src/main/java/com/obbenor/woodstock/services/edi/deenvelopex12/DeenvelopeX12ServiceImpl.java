package com.obbenor.woodstock.services.edi.deenvelopex12;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.HIPAAComplianceChecker;
import com.obbenor.woodstock.services.edi.IDeenvelopeDataHarness;
import com.obbenor.woodstock.services.edi.reconcile997.Reconcile997;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.translator.util.VectorLight;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * Deenveloping service for X12 interchanges. Instance fields hold per-run state (current ISA/GS
 * documents, counters, error lists), so one instance serves one interchange at a time.
 */
public class DeenvelopeX12ServiceImpl
    extends DeenvelopeX12
    implements IService
{

    //Indices into ISA array
    //Prefix this ref with "ISA" (eg. ISA01 for pos 1 in array)
    private static final int ISA01 = 1;
    /**
     * Each constant equals its element number, so index 0 of the ISA array is left for the segment
     * tag and ISA01 through ISA16 map one to one.
     */
    private static final int ISA02 = 2;
    private static final int ISA03 = 3;
    private static final int ISA04 = 4;
    private static final int ISA05 = 5;
    private static final int ISA06 = 6;
    private static final int ISA07 = 7;
    private static final int ISA08 = 8;
    private static final int ISA09 = 9;
    private static final int ISA10 = 10;
    private static final int ISA11 = 11;
    private static final int ISA12 = 12;
    private static final int ISA13 = 13;
    private static final int ISA14 = 14;
    private static final int ISA15 = 15;
    private static final int ISA16 = 16;

    //Property used to determine whether to check for a BIN segment during copy
    private static final boolean CHECK_FOR_BIN_DURING_COPY =
        ((String) Manager.getProperties("enveloping").get("checkForBINSegment")).equalsIgnoreCase("true");

    //Name of the X12 translation error report
    private static final String TRANSLATION_ERROR_REPORT_NAME =
        (String) Manager.getProperties("enveloping").get("X12TranslationErrorReportName");

    private StringBuffer statusReportBuffer = new StringBuffer();
    private int serviceWFCStatus = 0;
    private String serviceAdvancedStatus = null;
    private ArrayList errorMessages = new ArrayList();
    private boolean foundErrorsNotSentToErrorBP = false;
    private boolean commitDespiteError = true;
    private boolean compliantWithOutputTxErrors = false;
    private boolean inputStreamSegments;

    private boolean sequenceCheckRequired = false;
    private boolean groupErrorBP = false;
    private boolean duplicateControlNumberCheckRequired = false;
    private String postProcessorMode = "queue";
    private boolean performHIPAAComplianceCheck = false;
    private boolean reconcile997Status = true;
    private WorkFlowContext wfc;
    private String isaDocID;
    private String isaParentID;
    private Document isaDocument = null; //ISA document
    private String isaEnvelopeID;
    private String isaEnvelopeName;
    private String isaEnvelopeVersion;
    private String gsEnvelopeID;
    private String gsEnvelopeName;
    private VectorLight groupDocuments = new VectorLight();
    private Document gsDocument = null; //GS document
    private int transactionCount;
    private String acceptOrRejectGroup = "ACCEPT";
    //Whether 997 acknowledgements are sent immediately
    private boolean send997Immediately = false;
    private ArrayList docsToBeEnveloped = new ArrayList();
    //Reconciles 997 acknowledgements
    private Reconcile997 group997AckReconciler = new Reconcile997();
    //A simple counter
    int reconcile997ReportIndex = 1;
    int original997Index = 1;
    private HashMap ackDocumentsToSendImmediately = new HashMap();
    //Workflow contexts of groups that were not accepted
    private ArrayList badGroupIWFCs = new ArrayList();
    //Documents of groups that were not accepted
    private ArrayList badGroupDocs = new ArrayList();
    //Transaction level
    private int segmentCount = 0;
    private int totalTransactionsInError = 0;
    private int totalTransactionCount = 0;
    private int currentTransactionsInError = 0;
    private int currentTransactionCount = 0;
    private String acceptOrRejectTransaction = "ACCEPT";
    private ContractProxy contractProxy = null;
    private boolean forceEnvelopeLookup = true;
    private HashMap controlNumberMap = null;
    private HashMap<String, Integer> stHeaderControlNumberMap = null;
    private ArrayList transactionIWFCs = new ArrayList();
    private HashMap transactionDocs = new HashMap();
    //Rejected transactions
    private ArrayList badTransactionIWFCs = new ArrayList();
    private HashMap badTransactionDocs = new HashMap();
    private String transactionGeneratedControlNumberName = null;

    private HashMap allTransactionDocs = new HashMap();

    private int uniqueNameIndex = 1;
    private int uniqueNameIndex2 = 1;
    private int uniqueWTXNameIndex = 1;

    private WorkFlowDef wfd = null;
    private VectorLight workFlowInstanceIds = null;

    private String interchangeErrorBPName;
    private String groupErrorBPName;
    private String errorBPName;
    private boolean txCorrelsStoredInGroupRpt;

    private StringBuffer binDocName = new StringBuffer();
    private ArrayList allBinDocs = new ArrayList();
    private ArrayList goodBinDocs = new ArrayList();
    int accepterLookupAliasTA1Format = 1;
    int accepterLookupAlias997Format = 1;

    private static boolean bResetLifespan = true;
    private static long lifespan = 43200;
    HIPAAComplianceChecker HIPAACompChecker;
    private boolean workflowErrorLoggedToHarness = false;
    private static String unpersistedStorageType = null;

    private IDeenvelopeDataHarness ddHarness = null;
    private ExternalDataImpl harness = null;

    private String currentGroupCommonTransSetID = null;
    private SIEnvelope currentGroupCommonEnvelope = null;

    private ComplianceReport wtxGroupComplianceReport = null;
    private String strGroupStatus = "ACCEPT";
    private static boolean disable997Reconciliation = false;

    static {
        // All settings come from the "enveloping" property set and are read once, at class load;
        // changing them needs a reload of this class.
        Properties props = Manager.getProperties("enveloping");
        // Only "YES" in any case turns halting on; any other value, or no value, leaves the
        // inherited default in place.
        String tmp = props.getProperty("deenveloping.X12.HaltOnEnvelopeLookupFailure", "NO");
        if (tmp.equalsIgnoreCase("YES")) {
            haltOnEnvelopeLookupFailure = true;
        }
        // Unlike the flags above, this one defaults to true and is turned off only by the exact
        // word "false" in any case.
        tmp = props.getProperty("document.resetLifespan", "true");
        if (tmp.equalsIgnoreCase("false"))
            bResetLifespan = false;

        // A missing or non-numeric lifespan makes parseLong throw, and the catch restores 43200,
        // so lifespan always ends up holding a number.
        try {
            lifespan = Long.parseLong(props.getProperty("document.lifespan"));
        } catch (Throwable t) {
            lifespan = 43200;
        }
        // Only "TRUE" in any case sets the inherited flag; nothing here sets it back to false.
        if (props.getProperty("deenveloping.X12.ErrorOn997ReconcileFailure", "FALSE").equalsIgnoreCase("TRUE"))
            errorOnACKReconcileFailure = true;
        // Any value other than "DB", null included, is stored as "FS", so the field ends up
        // holding exactly "DB" or "FS".
        unpersistedStorageType = props.getProperty("unpersistedStorageType");
        if (!"DB".equalsIgnoreCase(unpersistedStorageType))
            unpersistedStorageType = "FS";

        // This repeats the resetLifespan read above with the same property and default, so the
        // outcome is unchanged.
        tmp = props.getProperty("document.resetLifespan", "true");
        if (tmp.equalsIgnoreCase("false"))
            bResetLifespan = false;
        // Only "true" in any case disables reconciliation; otherwise the false default stays.
        tmp = props.getProperty("deenveloping.X12.Disable997Reconciliation", "false");
        if (tmp.equalsIgnoreCase("true"))
            disable997Reconciliation = true;

        // This repeats the lifespan parse above; a failed parse again falls back to 43200.
        try {
            lifespan = Long.parseLong(props.getProperty("document.lifespan"));
        } catch (Throwable t) {
            lifespan = 43200;
        }

    }
}
