/*
 * Splits an inbound X12 interchange, the primary document of a workflow context, into group and
 * transaction documents and decides where each one goes. processData calls processInterchange,
 * which parses ISA, pulls out leading TA1 segments and copies every GS..GE group into its own
 * document; processGroups counts each group's ST/SE pairs and checks GE; processTransactions
 * splits accepted groups into transaction documents, checks or translates them and queues business
 * processes. processData then either tracks correlations, builds acknowledgements and starts the
 * queued processes, or hands the documents to the post processor when sequence or duplicate
 * control number checks apply. Parsing state lives in shared fields, so the methods must run in
 * this order.
 */
package com.obbenor.woodstock.services.edi.deenvelopex12;
import com.obbenor.neo.NeoDatabaseException;
import com.obbenor.security.lc.LM;
import com.obbenor.woodstock.envelopes.ControlNumberLockedException;
import com.obbenor.woodstock.envelopes.EnvelopeFilter;
import com.obbenor.woodstock.envelopes.EnvelopeLockedException;
import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.ProfileException;
import com.obbenor.woodstock.profile.ProfileFinderException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDICodesKey;
import com.obbenor.woodstock.services.edi.EDICodesList;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDISequenceCheck;
import com.obbenor.woodstock.services.edi.HIPAAComplianceChecker;
import com.obbenor.woodstock.services.edi.IDeenvelopeDataHarness;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoder;
import com.obbenor.woodstock.services.edi.envelopeX12.EnvelopeX12ServiceImpl;
import com.obbenor.woodstock.services.edi.envelopeservice.EDIEnveloper;
import com.obbenor.woodstock.services.edi.generate997.EDI997Report;
import com.obbenor.woodstock.services.edi.generate999.EDI999Report;
import com.obbenor.woodstock.services.edi.generateta1.TA1;
import com.obbenor.woodstock.services.edi.reconcile997.Reconcile997;
import com.obbenor.woodstock.services.edi.reconcileta1.TA1Reconciler;
import com.obbenor.woodstock.services.edi.report.ComplianceException;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.EntryInfo;
import com.obbenor.woodstock.services.edi.report.EnvelopeLevel;
import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.services.edi.report.InfoEntry;
import com.obbenor.woodstock.services.edi.report.WarningEntry;
import com.obbenor.woodstock.services.edi.util.QualifierMatcher;
import com.obbenor.woodstock.services.translation.ExternalDataHarnessCreator;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.translator.interfaces.IMap;
import com.obbenor.woodstock.translator.report.ReportEntry;
import com.obbenor.woodstock.translator.report.TranslationReport;
import com.obbenor.woodstock.translator.util.VectorLight;
import com.obbenor.woodstock.translator.util.XMLDOMWriter;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentOutputStream;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.InvalidWorkFlowDefException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextCookie;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.crl.CorrelationDBAccess;
import com.obbenor.woodstock.workflow.crl.Correlations;
import com.obbenor.woodstock.workflow.track.Tracking;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Deenveloping service for X12 interchanges. Instance fields hold per-run state (current ISA/GS
 * documents, counters, error lists), so one instance serves one interchange at a time.
 * <p>
 * Deenveloping service for one X12 interchange. Each call to processData resets and then rebuilds
 * the per-run state held in the fields below, so one instance handles one interchange at a time.
 * <p>
 * X12 deenveloping service.
 * <p>
 * Inbound X12 de-enveloping service that looks up the ISA and GS envelopes for an interchange and
 * loads their settings. Lookup failures are collected in statusReportBuffer and errorMessages.
 * <p>
 * Deenveloping service for X12 transaction sets; this class handles the ST-level envelope lookup
 * and the settings loaded from it. Failures are collected in statusReportBuffer and errorMessages
 * and raised as WorkFlowException.
 * <p>
 * Deenvelopes one X12 interchange: checks ISA/GS/ST headers against their trailers and the EDI
 * codes cache, and records errors in the compliance reports inherited from DeenvelopeX12. Parsing
 * depends on the delimiters read from ISA, so ISA must be parsed before any other segment.
 * <p>
 * Deenvelopes one X12 interchange and records tracking correlations at interchange, group and
 * transaction level. The fields carry state between calls for the current ISA, GS and ST, so an
 * instance handles one workflow context at a time.
 */
public class DeenvelopeX12ServiceImpl
    extends DeenvelopeX12
    implements IService
{

    //Indices into ISA array
    //Prefix this ref with "ISA" (eg. ISA01 for pos 1 in array)
    private static final int ISA01 = 1;
    /**
     * Each constant equals its ISA element number and is passed as the position to
     * EDICodesList.validateCodeValue in complianceCheckISAEnvelope, so ISA05 checks the sender ID
     * qualifier against code list position 5.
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

    /**
     * Text gathered from every failure path during a run. The finally block of processData writes
     * it as "Status_Report" only when it is non-empty, and the envelope lookup methods also throw
     * it as the WorkFlowException message, so such a message holds everything appended up to that
     * point.
     */
    private StringBuffer statusReportBuffer = new StringBuffer();
    /**
     * Basic status set on the context in the finally block of processData; it stays 0 unless some
     * failure path sets it to 1.
     */
    private int serviceWFCStatus = 0;
    /**
     * Built only in the finally block of processData: a single entry of errorMessages is used as
     * it is, two or more become "Multiple Errors Encountered", and the result gets an error BP
     * suffix when foundErrorsNotSentToErrorBP is false.
     */
    private String serviceAdvancedStatus = null;
	/**
	 * Holds service level error messages, used to build the advanced status
	 */
    private ArrayList errorMessages = new ArrayList();
	/**
	 * Set to true when a BP is not started for doc level errors ie we had them
	 * but didnt start a Business Process If it is still false at the end of the
	 * service then we mark the advanced status as "(Handled in Error BP)"
	 */
    private boolean foundErrorsNotSentToErrorBP = false;
	/**
	 * If set to true any errors encountered by the service that are caught by
	 * the WorkFlowEngine will not cause the WFC to bootstrap. This doesn't
	 * guarantee it will bootstrap if there are errors, but we won't bootstrap
	 * due to service level errors.
	 */
    private boolean commitDespiteError = true;
    /**
     * Set by loadServiceParms when the process data value "CompliantWithOutputTxErrors" is YES;
     * when true, a translation report whose errors are all output errors no longer adds error 307
     * but marks the transaction rejected without a compliance error.
     */
    private boolean compliantWithOutputTxErrors = false;
    private boolean inputStreamSegments;

	/**
	 * The currently processing interchange requires sequence checking
	 */
    private boolean sequenceCheckRequired = false;
	/**
	 * If we are dealing with compliance errors, do we deal with them by
	 * starting group level error BP(s) instead of the interchange one?
	 */
    private boolean groupErrorBP = false;
	/**
	 * Requires us to check for duplicate control numbers
	 */
    private boolean duplicateControlNumberCheckRequired = false;
	/**
	 * The post processor completes the service. This can either be a the local
	 * post processor that runs synchronously with the service, or a remote
	 * processor that runs asynchronously
	 */

    private String postProcessorMode = "queue";
    /**
     * Loaded per ST envelope from PerformHIPAACompCheck in findSTEnvelope. When true and WTX
     * checking is off, each transaction goes through HIPAAComplianceChecker, and
     * complianceCheckSTEnvelope adds the ST03 and repeated header control number checks.
     */
    private boolean performHIPAAComplianceCheck = false;
    /**
     * Outcome of the latest 997/999 reconciliation as reported by Reconcile997.getGroupAckSuccess;
     * false marks the matching RECONCILE report status as FAILED.
     */
    private boolean reconcile997Status = true;
	/**
	 * The WFC we are currently processing
	 */
    private WorkFlowContext wfc;
	/**
	 * The namekey of the current ISA document. We store this so that we can
	 * store it in the WFD at the end
	 */
    private String isaDocID;
    /**
     * Previous document id of the ISA document; createInterchangeCorrelation adds it as
     * ContainerDocID only when it is not null.
     */
    private String isaParentID;
	/**
	 * The ISA Document being processed
	 */
    private Document isaDocument = null; //ISA document
    /**
     * Copied from the inherited envelope field right after findISAEnvelope succeeds, because the
     * GS and ST lookups that follow overwrite that field; saveInterchangeData, the correlations,
     * the compliance report and the sequence check record all read these copies.
     */
    private String isaEnvelopeID;
    private String isaEnvelopeName;
    private String isaEnvelopeVersion;
    /**
     * Copied after each successful findGSEnvelope, so they describe the group currently being
     * processed until the next group's lookup replaces them.
     */
    private String gsEnvelopeID;
    private String gsEnvelopeName;
	/**
	 * The current set of GS/GE group documents being processed
	 */
    private VectorLight groupDocuments = new VectorLight();
    /**
     * Group document currently handled by processGroups and processTransactions; its id is the
     * ContainerDocID of every transaction correlation, and its "ComplianceReport" extension holds
     * the group report.
     */
    private Document gsDocument = null; //GS document
    /**
     * Number of ST/SE pairs processGroups counts in the current group; it is reset to 0 per group,
     * compared with the GE count in complianceCheckGSEnvelope, and reported by
     * createGroupCorrelation only for accepted groups.
     */
    private int transactionCount;
    /**
     * Reset to "ACCEPT" at the start of every group and set to "REJECT" by a structural error or
     * by compliance errors when non-compliant groups are not accepted; processGroups routes the
     * group by this value.
     */
    private String acceptOrRejectGroup = "ACCEPT";
    //Whether 997 acknowledgements are sent immediately
    private boolean send997Immediately = false;
    private ArrayList docsToBeEnveloped = new ArrayList();
    //Reconciles 997 acknowledgements
    private Reconcile997 group997AckReconciler = new Reconcile997();
    //A simple counter
    int reconcile997ReportIndex = 1;
    /**
     * Suffix for the ORIGINAL-<set>-n documents, counted across the run in the same way
     * reconcile997ReportIndex numbers the RECONCILE report documents.
     */
    int original997Index = 1;
	/**
	 * The ACK 997 docs we need to send immediately
	 */
    private HashMap ackDocumentsToSendImmediately = new HashMap();
    //Workflow contexts of groups that were not accepted
	/**
	 * The list of iWFCs that we need to start, representing the error
	 * processes for the groups with compliance errors
	 */
    private ArrayList badGroupIWFCs = new ArrayList();
    //Documents of groups that were not accepted
    private ArrayList badGroupDocs = new ArrayList();
    //Transaction level
    private int segmentCount = 0;
    /**
     * totalTransactionsInError and totalTransactionCount take in the per-batch counters each time
     * a batch closes in processTransactions, across all groups; the totals feed the interchange
     * TransactionCount correlation and the Transaction-Non-Compliant status.
     */
    private int totalTransactionsInError = 0;
    private int totalTransactionCount = 0;
    /**
     * Per-batch counters, reset to 0 whenever a batch document is closed. The batch document is
     * kept only when fewer of its transactions are in error than were counted, unless
     * non-compliant transactions are accepted.
     */
    private int currentTransactionsInError = 0;
    private int currentTransactionCount = 0;
    private String acceptOrRejectTransaction = "ACCEPT";
    /**
     * Contract found for the current transactions. processTransactions sets it to null at the
     * start of every group and looks it up again when the transaction set ID changes, while
     * findSTEnvelope loads it directly in SpecifyContract mode.
     */
    private ContractProxy contractProxy = null;
    /**
     * When true the next transaction runs the ST envelope lookup even if its set ID and
     * implementation convention reference match the previous one; it starts true and the first
     * successful lookup clears it.
     */
    private boolean forceEnvelopeLookup = true;
    /**
     * Maps each trailer control number in the current batch to how many times it occurred;
     * processTransactions creates it per group and clears it on every ST lookup, and
     * createTransactionCorrelation reads it for batch correlations.
     */
    private HashMap controlNumberMap = null;
    /**
     * Counts header control numbers across the whole interchange for the HIPAA repeat check.
     * processInterchange creates it and resetState sets it back to null, so
     * complianceCheckSTEnvelope relies on processInterchange having run first.
     */
    private HashMap<String, Integer> stHeaderControlNumberMap = null;
	/**
	 * The list of iWFCs that we need to start, representing the transaction
	 * processes for the correctly formed transactions
	 */
    private ArrayList transactionIWFCs = new ArrayList();
    /**
     * Compliant output documents by process data name, each with a queued transaction business
     * process; in the post processor branch they are persisted to the context instead of being
     * started.
     */
    private HashMap transactionDocs = new HashMap();
    //Rejected transactions
	/**
	 * The list of iWFCs that we need to start, to quarantine all rejected
	 * transactions
	 */
    private ArrayList badTransactionIWFCs = new ArrayList();
    /**
     * Rejected transaction documents that have an error business process, keyed by process data
     * name, and persisted to the context in the post processor branch.
     */
    private HashMap badTransactionDocs = new HashMap();
    /**
     * Control number name chosen by findSTEnvelope for the current ST envelope and copied onto
     * each transaction report; it is null when the envelope does not generate names.
     */
    private String transactionGeneratedControlNumberName = null;

    /**
     * Every temporary, translated and output transaction document created in the run, keyed by
     * document id, so trackTransactionDoc can find the document behind an id stored in a
     * compliance report; translated documents of accepted transactions are removed once copied.
     */
    private HashMap allTransactionDocs = new HashMap();

    /**
     * Suffix counter used with a dash to keep context document names unique, e.g. a second
     * "X12-997-17" becomes "X12-997-17-1"; uniqueNameIndex2 is appended without a dash for
     * documents of queued transaction processes.
     */
    private int uniqueNameIndex = 1;
    private int uniqueNameIndex2 = 1;
    private int uniqueWTXNameIndex = 1;

    /**
     * Business process definition used in SpecifyBP mode, and in GenerateBP mode once a generated
     * name is found; its name becomes the BPName of each batch document.
     */
    private WorkFlowDef wfd = null;
    /**
     * Instance ids of processes started with a deferred cookie; the list is created on the first
     * such start.
     */
    private VectorLight workFlowInstanceIds = null;

    /**
     * Error process names at interchange, group and transaction level, each loaded from the
     * matching envelope, the transaction one possibly generated; a null name means errors at that
     * level stay in this context.
     */
    private String interchangeErrorBPName;
    private String groupErrorBPName;
    private String errorBPName;
    /**
     * True once the common transaction correlations for the current group are built;
     * processTransactions clears it per group so createTransactionCorrelation builds them once per
     * group.
     */
    private boolean txCorrelsStoredInGroupRpt;

    /**
     * Reused buffer for bin document names; getBinDocName overwrites it on every call, so a
     * returned value only holds until the next call.
     */
    private StringBuffer binDocName = new StringBuffer();
    /**
     * allBinDocs holds every bin document to persist or attach; goodBinDocs holds those from
     * accepted transactions until the next transaction process is queued, which takes them over
     * and empties the list.
     */
    private ArrayList allBinDocs = new ArrayList();
    private ArrayList goodBinDocs = new ArrayList();
    /**
     * Accepter lookup alias formats parsed from the TA1ALAFormat and 997ALAFormat envelope parms;
     * a non-numeric parm makes Integer.parseInt throw NumberFormatException during the lookup.
     */
    int accepterLookupAliasTA1Format = 1;
    int accepterLookupAlias997Format = 1;

    /**
     * Read in the static block: when bResetLifespan is true, documents persisted to the context or
     * queued for sequence checking get lifespan, which is 43200 unless document.lifespan parses as
     * a long.
     */
    private static boolean bResetLifespan = true;
    private static long lifespan = 43200;
	//HIPAA Compliance
    HIPAAComplianceChecker HIPAACompChecker;
    /**
     * Set once a WorkFlowException has been reported to the data harness, so the outer catch
     * blocks in processInterchange and processGroups do not report it again while it propagates.
     */
    private boolean workflowErrorLoggedToHarness = false;
    /**
     * Either "DB" or "FS": any value other than "DB", including a missing property, becomes "FS",
     * which makes processTransactions store each temporary transaction document in the file
     * system.
     */
    private static String unpersistedStorageType = null;

    /**
     * ddHarness is set only when the harness created from the context implements
     * IDeenvelopeDataHarness, and every harness notification checks it for null first.
     */
    private IDeenvelopeDataHarness ddHarness = null;
    private ExternalDataImpl harness = null;

    /**
     * Transaction set ID and envelope written into the group's common transaction correlations;
     * createTransactionCorrelation adds them per transaction only when they differ from these.
     */
    private String currentGroupCommonTransSetID = null;
    private SIEnvelope currentGroupCommonEnvelope = null;

    /**
     * Group report rebuilt from a WTX acknowledgement document; when set, its entries and
     * sub-reports are merged into the group and transaction reports.
     */
    private ComplianceReport wtxGroupComplianceReport = null;
    /**
     * Group status copied from the WTX group report's code 531 value; "REJECT" is then written
     * into each transaction report's code 533 value.
     */
    private String strGroupStatus = "ACCEPT";
    /**
     * Set when deenveloping.X12.Disable997Reconciliation is true; received 997 and 999
     * transactions are then not reconciled.
     */
    private static boolean disable997Reconciliation = false;

    static {
        // Runs once when the class loads, so every instance shares these values.
        Properties props = Manager.getProperties("enveloping");
        // Only YES, ignoring case, turns haltOnEnvelopeLookupFailure on; a failed envelope lookup
        // then throws with status 6 instead of 5.
        String tmp = props.getProperty("deenveloping.X12.HaltOnEnvelopeLookupFailure", "NO");
        if (tmp.equalsIgnoreCase("YES")) {
            haltOnEnvelopeLookupFailure = true;
        }
        tmp = props.getProperty("document.resetLifespan", "true");
        if (tmp.equalsIgnoreCase("false"))
            bResetLifespan = false;

        // A missing property gives parseLong a null and a non-numeric one fails to parse; either
        // way it throws and the default 43200 is kept.
        try {
            lifespan = Long.parseLong(props.getProperty("document.lifespan"));
        } catch (Throwable t) {
            lifespan = 43200;
        }
        // Makes a failed 997/999 reconciliation set the service status and an error message
        // instead of only marking the report FAILED.
        if (props.getProperty("deenveloping.X12.ErrorOn997ReconcileFailure", "FALSE").equalsIgnoreCase("TRUE"))
            errorOnACKReconcileFailure = true;
        unpersistedStorageType = props.getProperty("unpersistedStorageType");
        if (!"DB".equalsIgnoreCase(unpersistedStorageType))
            unpersistedStorageType = "FS";

        tmp = props.getProperty("document.resetLifespan", "true");
        if (tmp.equalsIgnoreCase("false"))
            bResetLifespan = false;
        // Any value other than true, ignoring case, leaves reconciliation on.
        tmp = props.getProperty("deenveloping.X12.Disable997Reconciliation", "false");
        if (tmp.equalsIgnoreCase("true"))
            disable997Reconciliation = true;

        try {
            lifespan = Long.parseLong(props.getProperty("document.lifespan"));
        } catch (Throwable t) {
            lifespan = 43200;
        }

    }

	/**
	 * Main processing method: deenvelopes one interchange and starts or
	 * persists the resulting processes and documents
	 */
	public WorkFlowContext processData(WorkFlowContext wfc)
			throws WorkFlowException {
		// reset everything
		resetState();

		// Registers the context for this thread; the finally block calls unregisterThread on the
		// same incoming context, even when an exception leaves this method.
		try {
			wfc.harnessRegister();
			if (EDIBase.isLogDebug()) {
				EDIBase
						.logEdiDebug("EDI", "EDI_X12DEENVELOPING",
								"DEB_DeenvelopeX12ServiceImpl_start");
			}

			//save the wf context for use later in the process
			this.wfc = wfc;

			//load the service parameters
			loadServiceParms();

			// Process the interchange header
			if (processInterchange()) {

				//process the groups
				processGroups();

				// The harness hears that the interchange is done only after every group and
				// transaction has been processed.
				if (this.ddHarness != null) {
					this.ddHarness.interchangeCompleted();
				}

				// Built after processGroups because the interchange correlations carry
				// totalTransactionCount, which only processTransactions accumulates; a failure is
				// fatal because the interchange tracking data could not be created.
				try {
					//retrieve the correlation data
					interchangeComplianceReport
							.setCorrelations(createInterchangeCorrelation(isaDocID));
				} catch (CorrelationException e) {
					EDIBase.logEdiException("EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception1", e);

					// Since we couldn't save the isa data to the databasem we will bootstrap
					// and post an service error
					commitDespiteError = false;
					// commitDespiteError false reaches setCommitAndBootstrapDespiteError in the
					// finally block, which also records status and reports before the exception
					// leaves.
					throw new WorkFlowException(e.getLocalizedMessage(),
							6);
				}
				// Do the Track Data for the entire interchange
				// but we do need to know if the given process needs to continue with the
				// sequence check BP as well as the current WFD post processing
				if (sequenceCheckRequired == false
						&& duplicateControlNumberCheckRequired == false) {
					//then we don't need to send the doc to the Post Processor
					//we can still track the doc level stuff however
					this.wfc.setWFContent("POST_PROCESS", "NO");

					// In this branch no post processor runs, so tracking, acknowledgements and
					// process starts all happen here; a tracking failure is only noted in the
					// status report.
					try {
						// Track the ISA/IEA transaction
						track(isaDocument, wfc, interchangeComplianceReport
								.getCorrelations(), null,// no parent DocId
								null, // no parent WFDID
								"X12 Interchange", false);
					} catch (SQLException sqle) {
						EDIBase.logEdiException("EDI",
								"EDI_X12DEENVELOPING",
								"ERR_DeenvelopeX12ServiceImpl_exception2", sqle);

						statusReportBuffer
								.append("\nError saving interchange correlations - ");
						statusReportBuffer.append(sqle.getLocalizedMessage());
					}

					// Do the group Track Data
					EDIEnveloper enveloper = new EDIEnveloper();

					// Second pass over the group documents; each carries its group report as the
					// "ComplianceReport" extension added in processGroups.
					for (int i = 0; i < groupDocuments.size(); i++) {
						Document groupDoc = (Document) groupDocuments.get(i);
						ComplianceReport groupReport = null;

						try {
							groupReport = (ComplianceReport) groupDoc
									.getExtension("ComplianceReport");
						} catch (SQLException e) {
							if (EDIBase.isLogDebug()) {
								EDIBase
										.logEdiException("EDI",
												"EDI_X12DEENVELOPING",
												"ERR_DeenvelopeX12ServiceImpl_exception3",
												e);
							}
						}
						// Rejected groups are tracked with error status, since the last argument
						// is the negation of isAccepted.
						try {
							// Track the GS/GE group
							track(groupDoc, wfc, groupReport.getCorrelations(),
									isaDocument,// parent DocId
									null, // no parent WFDID
									"X12 Group", !groupReport.isAccepted());
						} catch (SQLException sqle) {
							EDIBase
									.logEdiException("EDI",
											"EDI_X12DEENVELOPING",
											"ERR_DeenvelopeX12ServiceImpl_exception4",
											sqle);

							statusReportBuffer
									.append("\nError saving group correlations - ");
							statusReportBuffer.append(sqle
									.getLocalizedMessage());
						}

						//do the track data for the transaction level
						Vector transactionReports = groupReport
								.getSubComplianceReports();

						// Correlations for one transaction come from up to three sources: its
						// standard ones, custom ones from the translation harness, and, for the
						// last member of a batch, the batch correlations; the group's common
						// transaction correlations are merged into whichever set is tracked.
						Correlations standardCorrels = null;
						Correlations customCorrels = null;
						Correlations batchCorrels = null;
						Correlations commonCorrels = groupReport
								.getCommonTransactionCorrelations();
						ComplianceReport transactionReport = null;

						// Rejected groups never reach processTransactions, so their report may
						// hold no transaction reports.
						if (transactionReports != null) {
							for (int j = 0; j < transactionReports.size(); j++) {
								// for each transaction
								transactionReport = (ComplianceReport) transactionReports
										.get(j);

								standardCorrels = transactionReport
										.getCorrelations();
								batchCorrels = transactionReport
										.getBatchCorrelations();
								customCorrels = transactionReport
										.getCustomCorrelations();

								// if the transaction was included in the
								// batched document
								if (transactionReport.isBatched()) {
									if (transactionReport.isLastInBatch()) {
										// the last transaction will have all
										// correlation data

										// is this the end
										if (batchCorrels != null) {
											// Custom correlations of the last member join the
											// batch correlations only when it was accepted.
											if (transactionReport.isAccepted()
													&& customCorrels != null) {
												//if no errors - add custom correls to all of the batch correels
												batchCorrels
														.addAll(customCorrels);
											}
											addCommonCorrelsToTransCorrels(
													commonCorrels,
													batchCorrels);

											// track the transaction data
											trackTransactionDoc(transactionReport
													.getDocId(), batchCorrels,
													false);

										}

									} else {
										// this is not the last one so it will
										// just have its custom correlations
										trackTransactionDoc(transactionReport
												.getDocId(), customCorrels,
												false);

									}

									// if not accepted we need to track the
									// individual one
									if (transactionReport.isAccepted() == false) {

										// A rejected batched transaction also has its own error
										// document, so it is tracked a second time, on
										// getErrorDocId, with standard plus custom correlations.
										if (customCorrels != null) {
											standardCorrels
													.addAll(customCorrels);
										}

										// alter correlation with common
										// transaction correlations
										addCommonCorrelsToTransCorrels(
												commonCorrels, standardCorrels);

										trackTransactionDoc(transactionReport
												.getErrorDocId(),
												standardCorrels, true);

									} else {
										// Accepted members before the last drop their standard
										// correlations, since the batch correlations already stand
										// for them.
										if (transactionReport.isLastInBatch() == false) {
											// it was accepted and its not the
											// last one, so we will forget it
											// for the moment
											transactionReport
													.setCorrelations(null);
										}
									}

								} else {
									// the transaction is not batched
									addCommonCorrelsToTransCorrels(
											commonCorrels, standardCorrels);
									// An unbatched transaction is tracked once: on its error
									// document when rejected, otherwise on its own output
									// document, with standard and custom correlations in both
									// cases.
									if (transactionReport.isAccepted() == false) {
										// it was rejected, so use the
										// error doc id
										if (customCorrels != null) {
											standardCorrels
													.addAll(customCorrels);
										}
										trackTransactionDoc(transactionReport
												.getErrorDocId(),
												standardCorrels, true);

									} else {
										if (customCorrels != null) {
											standardCorrels
													.addAll(customCorrels);
										}
										trackTransactionDoc(transactionReport
												.getDocId(), standardCorrels,
												false);
									}
								}
							}
						}

						// generate 997 for the group
						if (groupReport.isAcknowledgementRequested()) {
							// ackFormat is passed through; processAcknowledgement builds a 997
							// when it equals "997" and a 999 for any other value, then either
							// queues it by sender and receiver or puts it into the context.
							processAcknowledgement(ackFormat, groupReport, null);
						}

					}
					// start the transaction BPs
					InitialWorkFlowContext iwfc;
					// Each start returns the context to carry on with, so this.wfc is replaced on
					// every start and later starts pass the newest one; a failed start is only
					// noted in the status report, so the remaining processes still start.
					for (int k = 0; k < transactionIWFCs.size(); k++) {
						iwfc = (InitialWorkFlowContext) transactionIWFCs.get(k);

						iwfc.setOrigWFCID(this.wfc.getWorkFlowContextId());
						iwfc.setInitiatorName(this.wfc.getServiceName());

						String userId = this.wfc.getUserToken();
						if (userId != null) {
							iwfc.setUserToken(userId);
						}

						try {
							this.wfc = iwfc.start(this.wfc);

							// A deferred start yields a cookie whose workflow id is kept in
							// workFlowInstanceIds.
							WorkFlowContextCookie wfcCookie = iwfc
									.getDeferredWFCCookie(this.wfc);
							if (wfcCookie != null) {
								long instanceId = wfcCookie.getWorkFlowId();
								if (workFlowInstanceIds == null) {
									workFlowInstanceIds = new VectorLight();
								}
								workFlowInstanceIds.add(String
										.valueOf(instanceId));
							}

						} catch (InitialWorkFlowContextException e) {
							EDIBase
									.logEdiException("EDI",
											"EDI_X12DEENVELOPING",
											"ERR_DeenvelopeX12ServiceImpl_exception7",
											e);

							statusReportBuffer
									.append("\nError starting business process for document - ");
							statusReportBuffer
									.append(e.getLocalizedMessage());

						}

					}

					// start the bad transaction BPs
					for (int k = 0; k < badTransactionIWFCs.size(); k++) {
						// Rejected transaction processes get an ErrorMessage content element;
						// their start failures are likewise only reported.
						iwfc = (InitialWorkFlowContext) badTransactionIWFCs
								.get(k);

						iwfc.setOrigWFCID(this.wfc.getWorkFlowContextId());
						iwfc.setInitiatorName(this.wfc.getServiceName());
						String userId = this.wfc.getUserToken();
						if (userId != null) {
							iwfc.setUserToken(userId);
						}

						iwfc
								.addContentElement("ErrorMessage",
										"Transaction Rejected With Compliance Errors");

						try {
							this.wfc = iwfc.start(this.wfc);

							WorkFlowContextCookie wfcCookie = iwfc
									.getDeferredWFCCookie(this.wfc);
							if (wfcCookie != null) {
								long instanceId = wfcCookie.getWorkFlowId();
								if (workFlowInstanceIds == null) {
									workFlowInstanceIds = new VectorLight();
								}
								workFlowInstanceIds.add(String
										.valueOf(instanceId));
							}

						} catch (InitialWorkFlowContextException e) {
							EDIBase
									.logEdiException("EDI",
											"EDI_X12DEENVELOPING",
											"ERR_DeenvelopeX12ServiceImpl_exception8",
											e);

							statusReportBuffer
									.append("\nError starting business process for document - ");
							statusReportBuffer
									.append(e.getLocalizedMessage());
						}

					}

					// start the bad group BPs
					for (int k = 0; k < badGroupIWFCs.size(); k++) {
						// Group error processes start last, after the transaction processes, and
						// no cookie is collected for them.
						iwfc = (InitialWorkFlowContext) badGroupIWFCs.get(k);

						iwfc.setOrigWFCID(this.wfc.getWorkFlowContextId());
						iwfc.setInitiatorName(this.wfc.getServiceName());
						String userId = this.wfc.getUserToken();
						if (userId != null) {
							iwfc.setUserToken(userId);
						}

						iwfc.addContentElement("ErrorMessage",
								"Group Rejected With Compliance Errors");

						try {
							this.wfc = iwfc.start(this.wfc);
						} catch (InitialWorkFlowContextException e) {
							EDIBase
									.logEdiException("EDI",
											"EDI_X12DEENVELOPING",
											"ERR_DeenvelopeX12ServiceImpl_exception9",
											e);

							statusReportBuffer
									.append("\nError starting error business process for group document - ");
							statusReportBuffer
									.append(e.getLocalizedMessage());
						}

					}

					// envelope the 997s for the group docs, with the TA1
					// added to the first set when required
					if (ackDocumentsToSendImmediately.size() > 0) {
						// Each key is "sender+receiver" as built in processAcknowledgement, so the
						// acknowledgements for one pair are enveloped together in one
						// processDocuments call.
						Iterator grps = ackDocumentsToSendImmediately.keySet()
								.iterator();
						ArrayList ackDocs = null;
						boolean firstTime = true;
						while (grps.hasNext()) {

							ackDocs = (ArrayList) ackDocumentsToSendImmediately
									.get(grps.next());

							try {
								
								// By Java precedence this reads (requested and not "NEVER") or
								// "ALWAYS", and it is checked only for the first pair, so at most
								// one TA1 joins the immediate acknowledgements.
								if (firstTime
										&& (interchangeComplianceReport
												.isAcknowledgementRequested()
												&& !"NEVER"
														.equals(interchangeGenerateAcknowledgement) || "ALWAYS"
												.equals(interchangeGenerateAcknowledgement))) {
									Document ta1 = null;
									try {
										// When any group report has errors, a copy of the code 528
										// info entry is added with code 529 set to "R" and 530 to
										// "024" and other values copied unchanged; the break means
										// only the first group with errors triggers this.
										Vector vecSubComplianceReport = interchangeComplianceReport
												.getSubComplianceReports();
										for (int i = 0; i < vecSubComplianceReport
												.size(); i++) {
											ComplianceReport rep = (ComplianceReport) vecSubComplianceReport
													.get(i);
											if (rep.getNumErrors() > 0) {

												InfoEntry ieNew = new InfoEntry(
														(short) 528);
												Iterator iterRpt = interchangeComplianceReport
														.getInfoEntries();
												while (iterRpt.hasNext()) {
													InfoEntry ie = (InfoEntry) iterRpt
															.next();
													// Only info entries with code 528 are copied; the
													// value under 508 keeps its Date type and all others
													// are cast to String.
													if (ie.getCode() == 528) {
														Iterator iterInfo = ie
																.getInfo();
														while (iterInfo
																.hasNext()) {
															EntryInfo ei = (EntryInfo) iterInfo
																	.next();
															short infoName = ei
																	.getInfoName();
															switch (infoName) {
															case 529:
																ieNew
																		.addInfo(
																				infoName,
																				"R");
																break;
															case 530:
																ieNew
																		.addInfo(
																				infoName,
																				"024");
																break;
															case 508:
																ieNew
																		.addInfo(
																				infoName,
																				(Date) ei
																						.getInfoValue());
																break;
															default:
																ieNew
																		.addInfo(
																				infoName,
																				(String) ei
																						.getInfoValue());
															}
														}
													}
												}
												interchangeComplianceReport
														.addEntry(ieNew);
												break;
											}
										}
										// false keeps the TA1 from being enveloped on its own; it
										// joins this pair's list and is enveloped with the 997s
										// below.
										ta1 = generateTA1(false);
										ackDocs.add(ta1);
										if (ta1 != null) {
											this.wfc
													.putDocument(
															"X12-TA1-"
																	+ interchangeComplianceReport
																			.getControlNumberInData(),
															ta1);
										}
									} catch (EDIException edie) {
										EDIBase
												.logEdiException(
														"EDI",
														"EDI_X12DEENVELOPING",
														"ERR_DeenvelopeX12ServiceImpl_exception10",
														edie);

										serviceWFCStatus = 1;
										if (errorMessages
												.contains("TA1 Generation Error") == false) {
											errorMessages
													.add("TA1 Generation Error");
										}
										foundErrorsNotSentToErrorBP = true;

										statusReportBuffer
												.append("Error in TA1 generation - ");
										statusReportBuffer.append(edie
												.getLocalizedMessage());
										statusReportBuffer.append("\n");
										if (ta1 != null) {
											String ta1Name = ta1
													.getDocumentName();
											if (this.wfc.getDocument(ta1Name) != null) {
												ta1Name = ta1Name + "-"
														+ uniqueNameIndex++;
											}
											this.wfc.putDocument(ta1Name, ta1);
										}
									}
								}
								
								// Envelopes the whole list for this pair and returns the context
								// to continue with.
								this.wfc = enveloper.processDocuments(ackDocs,
										this.wfc, false);
							} catch (EDIException e) {
								// we don't want to bootstrap the service over
								// this enveloping problem, so we'll stuff the
								// outgoing
								// 997s back into the wfc
								for (int i = 0; i < ackDocs.size(); i++) {
									Document ack = (Document) ackDocs.get(i);

									String ackName = ack.getDocumentName();
									if (this.wfc.getDocument(ackName) != null) {
										ackName = ackName + "-"
												+ uniqueNameIndex++;
									}
									this.wfc.putDocument(ackName, ack);
								}

								EDIBase
										.logEdiException(
												"EDI",
												"EDI_X12DEENVELOPING",
												"ERR_DeenvelopeX12ServiceImpl_exception11",
												e);
								statusReportBuffer
										.append("\nError enveloping 997 reports - "
												+ e.getLocalizedMessage());
							}
							// Cleared after the first pair whether it succeeded or not, so later
							// pairs never get a TA1.
							firstTime = false;
						}
					} else {
						// No immediate acknowledgements: the TA1, when due, is generated with true
						// so generateTA1 envelopes it on its own.
						if (interchangeComplianceReport
								.isAcknowledgementRequested()
								&& !"NEVER".equals(interchangeGenerateAcknowledgement)
								|| "ALWAYS".equals(interchangeGenerateAcknowledgement)) {
							Document ta1 = null;
							try {
								ta1 = generateTA1(true);
							} catch (EDIException edie) {
								EDIBase
										.logEdiException(
												"EDI",
												"EDI_X12DEENVELOPING",
												"ERR_DeenvelopeX12ServiceImpl_exception12",
												edie);

								serviceWFCStatus = 1;
								if (errorMessages
										.contains("TA1 Generation Error") == false) {
									errorMessages.add("TA1 Generation Error");
								}
								foundErrorsNotSentToErrorBP = true;

								statusReportBuffer
										.append("Error in TA1 generation - ");
								statusReportBuffer.append(edie
										.getLocalizedMessage());
								statusReportBuffer.append("\n");
								if (ta1 != null) {
									String ta1Name = ta1.getDocumentName();
									if (this.wfc.getDocument(ta1Name) != null) {
										ta1Name = ta1Name + "-"
												+ uniqueNameIndex++;
									}
									this.wfc.putDocument(ta1Name, ta1);
								}
							}
						}
					}

					// now clean out any sub reports we have added to the group
					// reports
					for (int i = 0; i < groupDocuments.size(); i++) {
						// After tracking and acknowledgements have used them, the transaction
						// reports are detached from each group report.
						Document groupDoc = (Document) groupDocuments.get(i);
						ComplianceReport groupReport = null;

						try {
							groupReport = (ComplianceReport) groupDoc
									.getExtension("ComplianceReport");
						} catch (SQLException e) {
							if (EDIBase.isLogDebug()) {
								LogService.out.logException(
										"A SQL Exception occurred while retrieving the document extension.",
										e);
							}
						}

						groupReport.setSubComplianceReports(null);
					}

					// The interchange report, holding the group reports as sub-reports, is stored
					// on the ISA document.
					isaDocument.addExtension("ComplianceReport",
							interchangeComplianceReport);
				} else {
					// the post processor completes the interchange
					this.wfc.setWFContent("POST_PROCESS", "YES");

					// The report goes onto the ISA document first, so it is there whichever mode
					// completes the interchange.
					isaDocument.addExtension("ComplianceReport",
							interchangeComplianceReport);
					// "local" only sets a content flag; any other mode, "queue" by default, saves
					// a sequence check record right away.
					if (this.postProcessorMode.equals("local")) {
						this.wfc.setWFContent("EDIPostProcessorMode", "local");
					} else {
						addInterchangeToSequenceCheckQueue();
					}

					// ensure transaction documents are included in
					// the workflow

					Iterator docIterator = transactionDocs.values().iterator();
					// No queued process is started in this branch; only the documents go into the
					// context, renamed with a numeric suffix on clashes and with lifespan reset
					// when configured.
					persistDocsToWorkflow(docIterator);

					docIterator = badTransactionDocs.values().iterator();
					persistDocsToWorkflow(docIterator);

					ListIterator listIter = allBinDocs.listIterator();
					persistDocsToWorkflow(listIter);


					// the group documents go into the WFD as well when
					// group level error BPs are used
					if (groupErrorBP){

						// Group documents join only when some group envelope named an error
						// process.
						if ( groupDocuments != null){
							// create a list iterator from the groupDocuments
							// vector
							List listGroupDocs = new ArrayList();

							for (int i = 0; i < groupDocuments.size(); i++) {
								listGroupDocs.add(groupDocuments.get(i));
							}
							
							persistDocsToWorkflow(listGroupDocs.listIterator());
						}
					}
					
					String docName = null;
					Document curDoc = null;
					// Rejected group documents that had an error process go into the context with
					// the same lifespan and unique name handling as persistDocsToWorkflow.
					for (int i = 0; i < badGroupDocs.size(); i++) {
						curDoc = (Document)badGroupDocs.get(i);
						if (bResetLifespan) {
							curDoc.setDocumentLifeSpan(lifespan);
						}
						docName = curDoc.getDocumentName();
						if (this.wfc
								.getDocument(docName) != null) {
							docName = docName
									+ "-"
									+ uniqueNameIndex++;
						}
						this.wfc.putDocument(docName,
								curDoc);
					}
				}
			}// if corruption within interchange
			else {
				// Interchange rejected: processGroups never ran, and because the interchange has
				// errors and is not accepted, the correlations leave out group and transaction
				// counts; the ISA is tracked with error status below.
				try {
					//retrieve the correlation data
					interchangeComplianceReport
							.setCorrelations(createInterchangeCorrelation(isaDocID));
				} catch (CorrelationException e) {
					EDIBase.logEdiException("EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception13", e);

					// Since we couldn't save the isa data to the database we will bootstrap
					// and post an service error
					commitDespiteError = false;
					throw new WorkFlowException(e.getLocalizedMessage(),
							6);
				}					// Do the Track Data for the entire interchange
					// but we do need to know if the given process needs to continue with the
					// sequence check BP as well as the current WFD post processing
					if (sequenceCheckRequired == false
							&& duplicateControlNumberCheckRequired == false) {
						//then we don't need to send the doc to the Post Processor
						//we can still track the doc level stuff however
						this.wfc.setWFContent(
								"POST_PROCESS", "NO");

						try {
							// Track the ISA/IEA transaction
							track(isaDocument, wfc,
									interchangeComplianceReport
											.getCorrelations(), null,// no parent DocId
									null, // no parent WFDID
									"X12 Interchange", true);
						} catch (SQLException sqle) {
							EDIBase
									.logEdiException(
											"EDI",
											"EDI_X12DEENVELOPING",
											"ERR_DeenvelopeX12ServiceImpl_exception14",
											sqle);
						}

						//generate the TA1
					 if (interchangeComplianceReport.isAcknowledgementRequested()
								&& !"NEVER".equals(interchangeGenerateAcknowledgement) 
								|| "ALWAYS".equals(interchangeGenerateAcknowledgement)) {
						// Same TA1 rule as in the accepted branch, generated with true so it is
						// enveloped on its own.
						Document ta1 = null;
						try {
							ta1 = generateTA1(true);
						} catch (EDIException edie) {
							EDIBase
									.logEdiException(
											"EDI",
											"EDI_X12DEENVELOPING",
											"ERR_DeenvelopeX12ServiceImpl_exception15",
											edie);

							serviceWFCStatus = 1;
							if (errorMessages
									.contains("TA1 Generation Error") == false) {
								errorMessages.add("TA1 Generation Error");
							}
							foundErrorsNotSentToErrorBP = true;

							statusReportBuffer
									.append("Error in TA1 generation - ");
							statusReportBuffer
									.append(edie.getLocalizedMessage());
							statusReportBuffer.append("\n");
							if (ta1 != null) {
								String ta1Name = ta1.getDocumentName();
								if (this.wfc.getDocument(ta1Name) != null) {
									ta1Name = ta1Name + "-" + uniqueNameIndex++;
								}
								this.wfc.putDocument(ta1Name, ta1);
							}
						}
					}

					//start a new WFD (InitialWorkflowContext) if we need to
					if (interchangeComplianceReport.getErrorBPName() != null) {
						//generate a new WFC
						InitialWorkFlowContext workFlow = new InitialWorkFlowContext();

						// An interchange error process gets a document made from the ISA document
						// as primary document, the interchange data and an ErrorMessage; without
						// one, the errors count as not sent to an error process.
						workFlow.setWorkFlowName(interchangeComplianceReport
								.getErrorBPName());

						try {
							//copy the ISA doc for ourselves
							Document newIsaDoc = this.wfc.newDocument(
									isaDocument, true);
							workFlow.putPrimaryDocument(newIsaDoc);

							//do the other WFD stuff
							saveInterchangeData(workFlow);
							workFlow
									.addContentElement("ErrorMessage",
											"Interchange Rejected With Compliance Errors");

							//generate the compliance report
							if (interchangeComplianceReport.getNumErrors() > 0
									|| interchangeComplianceReport.isAccepted() == false) {
								// The report document is added only when the
								// TRANSLATION_ERROR_REPORT_NAME property is set; it wraps the
								// report text in a CDATA section after an XML declaration naming
								// the encoding field, and a failure only goes to the status
								// report.
								if (TRANSLATION_ERROR_REPORT_NAME != null) {
									try {
										Document transreportdoc = wfc
												.newDocument();

										XMLDOMWriter xmlDOMWriter = new XMLDOMWriter(
												new PrintWriter(
														new OutputStreamWriter(
																transreportdoc
																		.getOutputStream(),
																"UTF-8")));
										xmlDOMWriter
												.write("<?xml version=\"1.0\" encoding=\""
														+ encoding
														+ "\" standalone=\"no\"?>");
										xmlDOMWriter
												.write("<![CDATA["
														+ interchangeComplianceReport
																.toString()
														+ "]]>");
										xmlDOMWriter.close();
										workFlow.putDocument(
												TRANSLATION_ERROR_REPORT_NAME,
												transreportdoc);
									} catch (Exception e) {
										EDIBase
												.logEdiException(
														"EDI",
														"EDI_X12DEENVELOPING",
														"ERR_DeenvelopeX12ServiceImpl_exception31",
														e);

										statusReportBuffer
												.append("\nError adding compliance report document to process data for rejected interchange - ");
										statusReportBuffer.append(e
												.getLocalizedMessage());
									}
								}
							}

							//start the new WFC
							this.wfc = workFlow.start(this.wfc);
						} catch (SQLException e) {
							EDIBase
									.logEdiException(
											"EDI",
											"EDI_X12DEENVELOPING",
											"ERR_DeenvelopeX12ServiceImpl_exception16",
											e);

							statusReportBuffer
									.append("\nError starting error process for rejected interchange - ");
							statusReportBuffer
									.append(e.getLocalizedMessage());
						} catch (InitialWorkFlowContextException e) {
							EDIBase
									.logEdiException(
											"EDI",
											"EDI_X12DEENVELOPING",
											"ERR_DeenvelopeX12ServiceImpl_exception17",
											e);

							statusReportBuffer
									.append("\nError starting error process for rejected interchange - ");
							statusReportBuffer
									.append(e.getLocalizedMessage());
						}
					} else {// if there is no business process
						// No interchange error process: the finally block then adds no error BP
						// suffix to the advanced status.
						foundErrorsNotSentToErrorBP = true;
					}
					// Need to do this so it gets stored on the WFD

					interchangeComplianceReport
							.setAssociatedDocID(this.isaDocID);
					interchangeComplianceReport.setEnvelopeType("ISA IEA");
					isaDocument.addExtension("ComplianceReport",
							interchangeComplianceReport);


				}
				
				else { 

					// the post processor completes the interchange
					this.wfc.setWFContent(
							"POST_PROCESS", "YES");

					// Rejected interchanges that need sequence or duplicate checks also go to the
					// post processor, with the same local or queue handling.
					isaDocument.addExtension("ComplianceReport",
							interchangeComplianceReport);
					if (this.postProcessorMode.equals("local")) {
						this.wfc.setWFContent("EDIPostProcessorMode", "local");
					} else {
						addInterchangeToSequenceCheckQueue();
					}

				}
			}

			if (EDIBase.isLogDebug()) {
				EDIBase.logEdiDebug("EDI", "EDI_X12DEENVELOPING",
						"DEB_DeenvelopeX12ServiceImpl_end");
			}
		} catch (WorkFlowException e) {
			// The test content flag "__GIS_TEST_SUPPRESS_WF_EXCEPTION" equal to YES swallows the
			// WorkFlowException and sets basic status 1 on the incoming context instead of
			// rethrowing.
			if ("YES".equalsIgnoreCase(wfc
					.getWFDContent("__GIS_TEST_SUPPRESS_WF_EXCEPTION"))) {
				wfc.setBasicStatus(1);
			} else {
				throw e;
			}
		} finally {
			// Runs on every exit, so status, commit flag and reports reach the context even when a
			// WorkFlowException propagates.
			this.wfc.setCommitAndBootstrapDespiteError(commitDespiteError);

			this.wfc.setBasicStatus(serviceWFCStatus);

			// Example: errorMessages holds only "Group-Non-Compliant", every error went to an
			// error process and no sequence check is needed, so the advanced status becomes
			// "Group-Non-Compliant (Handled in Error BP)"; with two messages it reads "Multiple
			// Errors Encountered (Handled in Error BP)".
			if (errorMessages.size() == 1) {
				serviceAdvancedStatus = (String) errorMessages.get(0);
			} else if (errorMessages.size() > 1) {
				serviceAdvancedStatus = "Multiple Errors Encountered";
			}

			// "Will be handled" is used when a sequence check is required, because the post
			// processor then completes the interchange.
			if ((serviceAdvancedStatus != null) && !foundErrorsNotSentToErrorBP) {
				if (sequenceCheckRequired)
					serviceAdvancedStatus += " (Will be handled in Error BP)";
				else
					serviceAdvancedStatus += " (Handled in Error BP)";
			}

			if (serviceAdvancedStatus != null) {
				this.wfc.setAdvancedStatus(serviceAdvancedStatus);
			}

			if (statusReportBuffer.length() > 0) {
				this.wfc.setWFStatusRpt("Status_Report",
						statusReportBuffer.toString());
			}
			// Unregisters the thread from the context passed in, which may no longer be this.wfc
			// after process starts.
			wfc.unregisterThread();
		}

		// May differ from the context passed in, since every process start and enveloping call
		// replaced this.wfc.
		return this.wfc;
	}

	/**
	 * Builds, names and encodes one group acknowledgement from groupReport, building the document
	 * from the report when ackDoc is null. An immediate acknowledgement is held in
	 * ackDocumentsToSendImmediately under "sender+receiver"; any other goes straight into the
	 * context. On an encoding failure the document is still put into the context, and the service
	 * status and an error message are set.
	 */
	private void processAcknowledgement(String strFormat,
			ComplianceReport groupReport, Document ackDoc) {
		EDIEncoder encoder = new EDIEncoder();
		try {
			String ackName = "";
			// Exactly "997" builds an EDI997Report; every other format, such as "999", builds an
			// EDI999Report.
			if (strFormat.equals("997")) {
				EDI997Report ackReport = null;
				if (ackDoc == null) {
					ackReport = new EDI997Report(groupReport, wfc,
							groupReport.getNameValuePairValue("ALA_997"));
					ackDoc = ackReport.get997Document();
				}
				// Named X12-<format>-<group control number>, e.g. "X12-997-17" for group control
				// number 17.
				ackName = "X12-" + strFormat + "-"
						+ groupReport.getControlNumberInData();
				ackDoc.setDocumentName(ackName);
				// Links the acknowledgement to the interchange and group correlations, so the
				// interchange correlations must already be set, as processData does before calling
				// this.
				create997EnvelopingCorrelations(ackDoc,
						interchangeComplianceReport.getCorrelations(),
						groupReport.getCorrelations(), wfc);
				// The last argument tells the encoder whether this acknowledgement is sent
				// immediately.
				ackDoc = encoder.encodeDocument(ackDoc, "X12",
						ackReport.getReceiverId(),
						ackReport.getReceiverIdQual(), ackReport.getSenderId(),
						ackReport.getSenderIdQual(),
						ackReport.getAccepterLookupAlias(), wfc,
						groupReport.sendAckImmediately());
			} else {
				EDI999Report ackReport = null;
				if (ackDoc == null) {
					ackReport = new EDI999Report(groupReport, wfc,
							groupReport.getNameValuePairValue("ALA_997"));
					ackDoc = ackReport.get999Document();
				}
				ackName = "X12-" + strFormat + "-"
						+ groupReport.getControlNumberInData();
				ackDoc.setDocumentName(ackName);
				create999EnvelopingCorrelations(ackDoc,
						interchangeComplianceReport.getCorrelations(),
						groupReport.getCorrelations(), wfc);
				ackDoc = encoder.encodeDocument(ackDoc, "X12",
						ackReport.getReceiverId(),
						ackReport.getReceiverIdQual(), ackReport.getSenderId(),
						ackReport.getSenderIdQual(),
						ackReport.getAccepterLookupAlias(), wfc,
						groupReport.sendAckImmediately());
			}
			if (groupReport.sendAckImmediately()) {
				// Example: sender "SND" and receiver "RCV" give the key "SND+RCV";
				// acknowledgements of groups with the same pair share one list and are enveloped
				// together in processData.
				String key = groupReport.getSenderID() + "+"
						+ groupReport.getReceiverID();
				ArrayList likeAcks = null;
				if (ackDocumentsToSendImmediately.containsKey(key)) {
					likeAcks = (ArrayList) ackDocumentsToSendImmediately
							.get(key);
				} else {
					likeAcks = new ArrayList();
				}
				likeAcks.add(ackDoc);
				ackDocumentsToSendImmediately.put(key, likeAcks);
			} else {
				ackName = "X12-" + strFormat + "-"
						+ groupReport.getControlNumberInData();
				// Not immediate: put into the context, with "-n" added when the name is taken.
				if (wfc.getDocument(ackName) != null) {
					ackName = ackName + "-" + uniqueNameIndex++;
				}
				wfc.putDocument(ackName, ackDoc);
			}
		} catch (EDIException e) {
			// The document may still be unencoded here; it is kept in the context so it is not
			// lost.
			String ackName = "X12-" + strFormat + "-"
					+ groupReport.getControlNumberInData();
			if (wfc.getDocument(ackName) != null) {
				ackName = ackName + "-" + uniqueNameIndex++;
			}
			wfc.putDocument(ackName, ackDoc);
			serviceWFCStatus = 1;
			if (!errorMessages.contains(strFormat + " Generation Error")) {
				errorMessages.add(strFormat + " Generation Error");
			}
			foundErrorsNotSentToErrorBP = true;
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception5",
					new Object[] { ""
							+ groupReport.getControlNumberInData() }, e);
			statusReportBuffer
					.append("\nError EDI encoding "
							+ strFormat
							+ " report for group control number ");
			statusReportBuffer.append(groupReport
					.getControlNumberInData());
		}
	}

	/**
	 * Parses the interchange header, splits its groups into documents and checks the trailer;
	 * returns false only when the interchange has errors and non-compliant interchanges are not
	 * accepted. Structural errors go into the interchange report without stopping the run, while
	 * lock, database, envelope and I/O failures become WorkFlowException with status 6.
	 */
	private boolean processInterchange() throws WorkFlowException {
		boolean ret = true;
		boolean foundGroups = false;

		// Fresh per interchange, so groupDocuments and the HIPAA repeat map carry no entries from
		// an earlier run.
		this.stHeaderControlNumberMap = new HashMap();
		this.groupDocuments = new VectorLight();

		// Workflow ids are stored on the report so tracking and acknowledgement code can link back
		// to this run.
		interchangeComplianceReport = new ComplianceReport(EnvelopeLevel.INTERCHANGE);
		interchangeComplianceReport.addNameValuePair("DeenvelopeWFID",
				String.valueOf(wfc.getWorkFlowId()));
		interchangeComplianceReport.addNameValuePair("RootWFID",
				String.valueOf(wfc.getRootWFID()));
		interchangeComplianceReport.addNameValuePair("DeenvelopeWFCID",
				String.valueOf(wfc.getWorkFlowContextId()));

		isaDocument = wfc.getPrimaryDocument();
		// Without a primary document there is nothing to deenvelope: status 6 with commit turned
		// off.
		if (isaDocument == null) {
			commitDespiteError = false;
			errorMessages.add("No Document");
			throw new WorkFlowException(
					"There is no primary document", 6);
		}
		isaParentID = isaDocument.getPreviousDocumentId();
		isaDocID = isaDocument.getDocumentId();
		OutputStream ta1OS = null;
		BufferedInputStream bufferedInputStream = null;
		try {
			// Encoding precedence: the InDocEncoding process data value, then the document's
			// character encoding, then "UTF8" when that is null or empty; the ISA envelope may
			// replace it later through SpecifyInFileEncoding.
			this.inDocEncoding = (String) wfc
					.getWFContent("InDocEncoding");
			if (this.inDocEncoding == null) {
				this.inDocEncoding = isaDocument.getCharEncoding();
				if ((this.inDocEncoding == null)
						|| (this.inDocEncoding.length() == 0)) {
					this.inDocEncoding = "UTF8";
				}
			}
			// One buffered stream is read through the whole interchange; every parse call advances
			// it, and extractTA1Segments depends on its mark and reset.
			bufferedInputStream = new BufferedInputStream(
					isaDocument.getInputStream());
			// The harness is created for every run; only one implementing IDeenvelopeDataHarness
			// also becomes ddHarness.
			if ((this.harness = ExternalDataHarnessCreator.create(wfc)) instanceof IDeenvelopeDataHarness) {
				this.ddHarness = (IDeenvelopeDataHarness) this.harness;
			}
			// Sets the delimiter fields every later parse depends on.
			parseISAEnvelopeHeader(bufferedInputStream);

			// findISAEnvelope returns true or throws, so these copies are always taken when
			// processing continues.
			if (findISAEnvelope()) {
				isaEnvelopeID = envelope.getId();
				isaEnvelopeName = envelope.getName();
				isaEnvelopeVersion = String.valueOf(envelope
						.getVersion());
			}

			// The report gets the delimiters as read from ISA, which acknowledgements built from
			// it reuse.
			interchangeComplianceReport
					.setSegmentTerminator(segmentTerminatorEncoded);
			interchangeComplianceReport
					.setElementSeparator(elementSeparatorEncoded);
			interchangeComplianceReport
					.setTagSeparator(tagSeparatorEncoded);
			interchangeComplianceReport
					.setReleaseCharacter(releaseCharacterEncoded);
			interchangeComplianceReport
					.setSubElementSeparator(subElementSeparatorEncoded);
			interchangeComplianceReport.setSenderID(interchangeSenderID);
			interchangeComplianceReport.setReceiverID(interchangeReceiverID);

			Document ta1Doc = wfc.newDocument();
			ta1OS = ta1Doc.getOutputStream();
			// TA1 segments directly after ISA go into their own document and are reconciled; any
			// count above 0 allows an interchange without groups.
			if (extractTA1Segments(bufferedInputStream, ta1OS) > 0) {
				interchangeContainsTA1s = true;
				ta1Doc.setCharEncoding(this.inDocEncoding);
				ta1Doc.setBodyName("TA1-IN");
				// Closed before reconciliation so the document is complete; nulling the stream
				// keeps the finally block from closing it again.
				ta1OS.close();
				ta1OS = null;
				TA1Reconciler ta1Reconciler = new TA1Reconciler();
				try {
					Document ta1Report = ta1Reconciler.processTA1s(
							wfc, ta1Doc, interchangeSenderID,
							interchangeReceiverID,
							segmentTerminatorEncoded,
							elementSeparatorEncoded, tagSeparatorEncoded,
							releaseCharacterEncoded);
					wfc.putDocument("TA1-Reconcile-Report", ta1Report);
				} catch (EDIException e) {
					// A reconciliation failure keeps the unreconciled TA1 document in the context
					// under "TA1" and sets the service status.
					EDIBase.logEdiException("Error reconciling TA1s", e);
					statusReportBuffer
							.append("\nError during TA1 reconciliation!\n");
					serviceWFCStatus = 1;
					if (!errorMessages.contains("TA1 Reconcile Error")) {
						errorMessages.add("TA1 Reconcile Error");
					}
					foundErrorsNotSentToErrorBP = true;
					wfc.putDocument("TA1", ta1Doc);
				}
			}

			// A failed first GS parse only records that there are no groups; the tag read stays in
			// segmentStream for the IEA parse.
			try {
				parseGSEnvelopeHeader(bufferedInputStream, false);
				foundGroups = true;
			} catch (ComplianceException ce) {
				foundGroups = false;
			}

			// If there is TA1's in the interchange, it is ok to not have
			// groups.
			if ((!foundGroups) && (!interchangeContainsTA1s)) {
				// No groups and no TA1s: error code 2, recorded by the ComplianceException catch
				// below, which also skips the trailer parse and ISA checks.
				throw new ComplianceException((short) 2);
			}

			// The ISA envelope loaded these flags; later GS and ST lookups can also turn them on,
			// and no later step in this class sets them back to false.
			if (super.performControlNumberSequenceCheck) {
				sequenceCheckRequired = true;
			}

			if (super.performDuplicateControlNumberCheck) {
				duplicateControlNumberCheckRequired = true;
			}

			// Each group is copied to its own document: the GS header bytes, an end-of-line marker
			// when needed, then the data up to the GE segment; a return of -1 means no GE was
			// found and gives error 201.
			if (foundGroups) {
				String groupDocName = "GROUP-";
				boolean moreGroups = true;
				groupCount = 0;
				binSegmentFound = false;
				Document groupDoc = null;
				BufferedOutputStream bufferedOutputStream = null;
				while (moreGroups) {
					groupDoc = wfc.newDocument();
					try {
						bufferedOutputStream = new BufferedOutputStream(
								groupDoc.getOutputStream());
						bufferedOutputStream.write(gsHeaderSegmentBytes);
						// The empty branch writes nothing when segments are streamed or the
						// segment terminator is itself an end-of-line character.
						if ((streamSegments)
								|| (EOL_MARKER.contains(Character
										.toString(segmentTerminatorEncoded)))) {
						} else {
							bufferedOutputStream
									.write(EOL_MARKER_BYTES);
						}

						if (copyEncodedDocument(bufferedInputStream,
								bufferedOutputStream, "GE".getBytes(inDocEncoding),
								true, null, wfc, CHECK_FOR_BIN_DURING_COPY,
								false, this.useWtxComplianceChecking) == -1) {
							throw new ComplianceException((short) 201);
						}

						bufferedOutputStream.flush();
					} finally {
						if (bufferedOutputStream != null) {
							try {
								bufferedOutputStream.close();
							} catch (Throwable t) {
								bufferedOutputStream = null;
							}
						}
					}
					groupDoc.setContentType("Application");
					groupDoc.setContentSubType("EDI-X12");
					groupDoc.setCharEncoding(this.inDocEncoding);
					// Names run GROUP-1, GROUP-2 and so on; groupCount ends as the number of
					// groups copied, which the ISA check compares with the IEA count.
					groupDoc.setDocumentName(groupDocName
							+ (groupCount + 1));
					groupDoc.setBodyName(groupDoc.getDocumentName());
					groupDocuments.add(groupDoc);
					groupCount += 1;
					// The loop stops at the first segment that is not GS, normally IEA, whose tag
					// is left in segmentStream for parseISAEnvelopeTrailer.
					try {
						parseGSEnvelopeHeader(bufferedInputStream, false);
					} catch (IOException ioe) {
						moreGroups = false;
					} catch (ComplianceException ce) {
						moreGroups = false;
					}
				}
			}
			try {
				// A missing or bad IEA adds an error entry but lets the ISA checks still run.
				parseISAEnvelopeTrailer(bufferedInputStream);
			} catch (ComplianceException e) {
				LogService.logException("EDI", "EDI_X12DEENVELOPING",
						"ERR_DeenvelopeX12ServiceImpl_exception52", e);
				interchangeComplianceReport.addEntry(new ErrorEntry(e
						.getError()));
			}

			// Its boolean result is not used; the errors it finds are counted from the report
			// below.
			complianceCheckISAEnvelope();

			// Must come after complianceCheckISAEnvelope, because the accept or reject values it
			// adds depend on the error count.
			addTA1DataToComplianceReport();

			interchangeComplianceReport.setAssociatedDocID(isaDocID);
			interchangeComplianceReport.setEnvelopeType("ISA IEA");

			// Only "1" counts as an acknowledgement request.
			if ((this.interchangeAcknowledgmentRequested != null)
					&& (this.interchangeAcknowledgmentRequested.equals("1"))) {
				interchangeComplianceReport
						.setAcknowledgementRequested(true);
			}

			// Any "InterchangeComplianceReport" extension already on the document is removed.
			if (isaDocument.getExtension(
					"InterchangeComplianceReport", true) != null) {
				isaDocument.removeExtension("InterchangeComplianceReport");
			}
		} catch (WorkFlowException e) {
			// Reported to the harness once, then rethrown unchanged.
			if ((this.ddHarness != null) && (!workflowErrorLoggedToHarness)) {
				workflowErrorLoggedToHarness = true;
				this.ddHarness
						.transactionError(
								interchangeComplianceReport,
								e,
								getLogMessage(
										"EDI",
										"EDI_X12DEENVELOPING",
										"ERR_DeenvelopeX12ServiceImpl_exception1"));
			}
			throw e;
		} catch (ComplianceException e) {
			// Structural errors become report entries and the method goes on to the error count
			// check.
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception19", e);
			interchangeComplianceReport.addEntry(new ErrorEntry(e
					.getError()));
		} catch (EnvelopeLockedException e) {
			// Lock, database, envelope and I/O failures all follow the same pattern: log, turn off
			// commit, tell the harness and rethrow as status 6.
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception20", e);
			commitDespiteError = false;
			if (this.ddHarness != null) {
				this.ddHarness
						.interchangeError(
								interchangeComplianceReport,
								e,
								getLogMessage(
										"EDI",
										"EDI_X12DEENVELOPING",
										"ERR_DeenvelopeX12ServiceImpl_exception20"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (ControlNumberLockedException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception21", e);
			commitDespiteError = false;
			if (this.ddHarness != null) {
				this.ddHarness
						.interchangeError(
								interchangeComplianceReport,
								e,
								getLogMessage(
										"EDI",
										"EDI_X12DEENVELOPING",
										"ERR_DeenvelopeX12ServiceImpl_exception21"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (JDBCConnectionException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception22", e);
			commitDespiteError = false;
			if (this.ddHarness != null) {
				this.ddHarness
						.interchangeError(
								interchangeComplianceReport,
								e,
								getLogMessage(
										"EDI",
										"EDI_X12DEENVELOPING",
										"ERR_DeenvelopeX12ServiceImpl_exception22"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (SQLException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception23", e);
			commitDespiteError = false;
			if (this.ddHarness != null) {
				this.ddHarness
						.interchangeError(
								interchangeComplianceReport,
								e,
								getLogMessage(
										"EDI",
										"EDI_X12DEENVELOPING",
										"ERR_DeenvelopeX12ServiceImpl_exception23"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (EDIException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception24", e);
			commitDespiteError = false;
			if (this.ddHarness != null) {
				this.ddHarness
						.interchangeError(
								interchangeComplianceReport,
								e,
								getLogMessage(
										"EDI",
										"EDI_X12DEENVELOPING",
										"ERR_DeenvelopeX12ServiceImpl_exception24"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (IOException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception25", e);
			commitDespiteError = false;
			if (this.ddHarness != null) {
				this.ddHarness
						.interchangeError(
								interchangeComplianceReport,
								e,
								getLogMessage(
										"EDI",
										"EDI_X12DEENVELOPING",
										"ERR_DeenvelopeX12ServiceImpl_exception25"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} finally {
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (Throwable t) {
					bufferedInputStream = null;
				}
			}

			if (ta1OS != null) {
				try {
					ta1OS.close();
				} catch (IOException exc) {
					EDIBase.logEdiException("EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception26",
							exc);
				}
			}
		}

		// With errors, the interchange is rejected only when the ISA envelope does not accept
		// non-compliant interchanges; the service status and "Interchange-Non-Compliant" are set
		// and the report text goes to the status report.
		if (interchangeComplianceReport.getNumErrors() > 0) {
			if (!acceptNonCompliantInterchanges) {
				if (this.ddHarness != null) {
					this.ddHarness.interchangeError(
							interchangeComplianceReport, null, null);
				}
				serviceWFCStatus = 1;
				errorMessages.add("Interchange-Non-Compliant");
				// Without an interchange error process these errors count as not sent to an error
				// process.
				if (interchangeErrorBPName == null) {
					foundErrorsNotSentToErrorBP = true;
				}
				statusReportBuffer.append(interchangeComplianceReport
						.toString());
				ret = false;
			}
		}

		// processData reads this name back from the report to decide whether to start an error
		// process.
		if (this.interchangeErrorBPName != null) {
			interchangeComplianceReport
					.setErrorBPName(this.interchangeErrorBPName);
		}

		// Interchange data goes to process data whatever the result.
		saveWFInterchangeData();
		return ret;
	}

	/**
	 * Process the group from each group document.
	 * @throws WorkFlowException 
	 */
	private void processGroups() throws WorkFlowException
	{
		BufferedInputStream groupBodyInputStream = null;
		
		// Set the transaction end segment byte
		byte[] endSegment = null;
		try
		{
			// The SE tag in the document encoding marks where each transaction ends while
			// skipping; an unsupported encoding falls back to the platform default.
			endSegment = "SE".getBytes(inDocEncoding);
		}
		catch (Throwable t)
		{
			endSegment = "SE".getBytes();
		}
		
		// Each group document split off by processInterchange is read again from its start.
		for (int i=0; i<groupDocuments.size(); i++)
		{
			// Per-group state is reset here because it still holds the previous group's values.
			acceptOrRejectGroup = "ACCEPT";
			
			groupComplianceReport = new ComplianceReport(EnvelopeLevel.GROUP);
			groupComplianceReport.addNameValuePair("DeenvelopeWFID", String.valueOf(this.wfc.getWorkFlowId()));
			groupComplianceReport.addNameValuePair("RootWFID", String.valueOf(this.wfc.getRootWFID()));
			
			// Delimiters are copied from the interchange so acknowledgements can be built from
			// this report.
			groupComplianceReport.setSegmentTerminator(segmentTerminatorEncoded);
			groupComplianceReport.setElementSeparator(elementSeparatorEncoded);
			groupComplianceReport.setTagSeparator(tagSeparatorEncoded);
			groupComplianceReport.setReleaseCharacter(releaseCharacterEncoded);
			transactionCount = 0;
			
			try
			{
				gsDocument = (Document) groupDocuments.get(i);
				groupBodyInputStream = new BufferedInputStream(gsDocument.getInputStream());
				
				// Parse the GS envelope header
				parseGSEnvelopeHeader(groupBodyInputStream, true);
				// findGSEnvelope returns true or throws, so a failed lookup stops the whole run.
				if (findGSEnvelope())
				{
					gsEnvelopeID = envelope.getId();
					gsEnvelopeName = envelope.getName();
				}
				
				// Get the state of the sequence and duplicate ctrl number settings
				if (super.performControlNumberSequenceCheck)
					sequenceCheckRequired = true;
				if (super.performDuplicateControlNumberCheck)
					duplicateControlNumberCheckRequired = true;
			
				// Set the ack req to group value
				groupComplianceReport.setAcknowledgementRequested(generateAcknowledgement);
				
				// Set the sender and receiver id's on report.
				groupComplianceReport.setSenderID(groupApplicationSenderCode);
				groupComplianceReport.setReceiverID(groupApplicationReceiverCode);
				
				// Walk the transactions until the GE segment is reached.
				while(true)
				{
					// Every pass reads one ST header; when that fails, the segment just read
					// decides the outcome: GE after at least one transaction ends the group
					// normally, anything else rejects it.
					try
					{
						parseSTEnvelopeHeader(groupBodyInputStream);
					}
					catch (Throwable t)
					{
						// parseSTEnvelopeHeader read the segment tag into segmentStream before
						// failing, so its text shows which segment stood where ST was expected.
						if (!new String(segmentStream.toByteArray(), inDocEncoding).startsWith("GE"))
						{
							// Neither ST nor GE where a transaction was expected.
							acceptOrRejectGroup = "REJECT";
							
							// Correlations are set before the error is thrown so the rejected
							// group can still be tracked.
							groupComplianceReport.setCorrelations(
									createGroupCorrelation(gsDocument.getDocumentId()));
							
							// Skip ahead to the GE segment and use it as the group's trailer.
							// The transaction end segment is kept for the following groups.
							byte[] groupEndSegment = null;
							try
							{
								groupEndSegment = "GE".getBytes(inDocEncoding);
							}
							catch (Throwable ex)
							{
								groupEndSegment = "GE".getBytes();
							}
							int bytesSkipped = 0;
							// Skips to the GE segment; when it is found, its trailer is parsed and
							// checked so the group report still gets count and control number
							// errors.
							bytesSkipped = skipEncodedDocument(
											   groupBodyInputStream,
											   groupEndSegment,
											   false,
											   wfc,
											   binSegmentFound);

							if (bytesSkipped != -1)
							{
								String segment = beginParseSegment(groupBodyInputStream);
								
								if (segment.equals("GE"))
								{								
									// Now parse the GE
									parseGSEnvelopeTrailer(groupBodyInputStream);
									
									complianceCheckGSEnvelope();											
								}
							}
							// Error 300 is thrown even after a successful GE parse; the
							// ComplianceException catch adds it to the group report.
							throw new ComplianceException((short) 300);
						}
						
						// A GE with no transaction before it does not break here; the loop goes on
						// to look for an SE segment instead.
						if (transactionCount > 0)
						{
							// Set the group version and control number.
							parseGSEnvelopeTrailer(groupBodyInputStream);
										
							complianceCheckGSEnvelope();
							
							// If errors found and ack told to reject, do so.
							if ((groupComplianceReport.getNumErrors() > 0) && (!acceptNonCompliantGroups))
							{
								// Compliance errors reject the group unless the GS envelope
								// accepts non-compliant groups.
								acceptOrRejectGroup = "REJECT";
							}
								
							groupComplianceReport.setCorrelations(
									createGroupCorrelation(gsDocument.getDocumentId()));									
							break;
						}
					}
					
					// Skips the body of this transaction up to its SE segment; -1 means no SE was
					// found, error 301, and every other return counts one more transaction.
					int bytesSkipped = skipEncodedDocument(
								   groupBodyInputStream,
								   endSegment,
								   true,
								   wfc,
								   binSegmentFound);
					if (bytesSkipped == -1)
					{
						acceptOrRejectGroup = "REJECT";
						
						groupComplianceReport.setCorrelations(
								createGroupCorrelation(gsDocument.getDocumentId()));
						
						// No SE found for the transaction.
						throw new ComplianceException((short) 301);
					}
					transactionCount++;
				} // while there are transactions inside the group.
			}
			catch (WorkFlowException e)
			{
				// Same once-only harness report as in processInterchange.
				if (ddHarness != null && !workflowErrorLoggedToHarness)
				{
					workflowErrorLoggedToHarness = true;
					ddHarness.transactionError(groupComplianceReport, e, getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception1"));
				}
				
				throw e;
			}
			catch (ComplianceException e)
			{
		
				// Structural group errors stay in the report, and the method goes on to route the
				// group.
				EDIBase.logEdiException(
					"EDI",
					"EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception27",
					e);
				
				//add the error to the group report
				ErrorEntry errorEntry = new ErrorEntry(e.getError());
				groupComplianceReport.addEntry(errorEntry);
			}
			catch (EnvelopeLockedException e)
			{
				
				EDIBase.logEdiException(
					"EDI",
					"EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception28",
					e);

				// Lock, database, correlation and I/O failures stop the whole run with status 6.
				commitDespiteError = false;
				if (ddHarness != null)
				{
					ddHarness.groupError(groupComplianceReport, e, getLogMessage(
							"EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception28"));
				}
				
				throw new WorkFlowException(
                    e.getLocalizedMessage(),
                    6);
			}
			catch (ControlNumberLockedException e)
			{
				EDIBase.logEdiException(
					"EDI",
					"EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception29",
					e);

				commitDespiteError = false;
				if (ddHarness != null)
				{
					ddHarness.groupError(groupComplianceReport, e, getLogMessage(
							"EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception29"));
				}

				throw new WorkFlowException(
                    e.getLocalizedMessage(),
                    6);

			}
			catch (JDBCConnectionException e)
			{
				EDIBase.logEdiException(
					"EDI",
					"EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception30",
					e);

				commitDespiteError = false;
				if (ddHarness != null)
				{
					ddHarness.groupError(groupComplianceReport, e, getLogMessage(
							"EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception30"));
				}

				throw new WorkFlowException(
                    e.getLocalizedMessage(),
                    6);

			}
			catch (SQLException e)
			{
				EDIBase.logEdiException(
					"EDI",
					"EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception31",
					e);

				commitDespiteError = false;
				if (ddHarness != null)
				{
					ddHarness.groupError(groupComplianceReport, e, getLogMessage(
							"EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception31"));
				}

				throw new WorkFlowException(
                    e.getLocalizedMessage(),
                    6);

			}
			catch (CorrelationException e)
			{
				EDIBase.logEdiException(
					"EDI",
					"EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception32",
					e);

				commitDespiteError = false;
				if (ddHarness != null)
				{
					ddHarness.groupError(groupComplianceReport, e, getLogMessage(
							"EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception32"));
				}

				throw new WorkFlowException(
                    e.getLocalizedMessage(),
                    6);
			}
			catch (IOException e)
			{
				
				EDIBase.logEdiException(
					"EDI",
					"EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception33",
					e);

				commitDespiteError = false;
				if (ddHarness != null)
				{
					ddHarness.groupError(groupComplianceReport, e, getLogMessage(
							"EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception33"));
				}

				throw new WorkFlowException(
                    e.getLocalizedMessage(),
                    6);

			}
			finally
			{
				// Closed before processTransactions opens a new stream on the same document.
				if (groupBodyInputStream != null)
					try
					{
						groupBodyInputStream.close();
					}
					catch (Throwable t)
					{
						groupBodyInputStream = null;
					}
			}
			// Put the group assoc doc. Correlations have been attached to groupComplianceReport.
			groupComplianceReport.setAssociatedDocID(gsDocument.getDocumentId());
			
			// envelope is the GS envelope found above; when it is null the type falls back to "GS
			// GE".
			if (envelope != null)
				groupComplianceReport.setEnvelopeType(envelope.getType());
			else
				groupComplianceReport.setEnvelopeType("GS GE");
			
			// Add group info from GS/GE to compliance report
			addGSEnvelopeInfoToComplianceReport();
			
			// Set the group BP.
			if (groupErrorBPName != null)
			{
				// Once any group envelope names an error process, groupErrorBP stays true for the
				// rest of the run, and processData then persists the group documents in the post
				// processor branch.
				groupErrorBP = true;
				groupComplianceReport.setErrorBPName(groupErrorBPName);
			}
			
			groupComplianceReport.setDocId(gsDocument.getDocumentId());
			
			// Put the compliance report on the interchange report.
			interchangeComplianceReport.addSubComplianceReport(groupComplianceReport);

			// Put the report on the GS document.
			gsDocument.addExtension("ComplianceReport", groupComplianceReport);
			
			// If group had compliance issues, send original non-compliant doc to error BP.
			// Otherwise go on to the transactions.
			if (acceptOrRejectGroup.equals("REJECT"))
			{
				// A rejected group sets service status 1 and "Group-Non-Compliant", and its report
				// text goes to the status report.
				if (ddHarness != null)
				{
					ddHarness.groupError(groupComplianceReport, null, null);
				}
					
				serviceWFCStatus = 1;

				// Keep track of non-compliant groups
				if (!errorMessages.contains("Group-Non-Compliant"))
					errorMessages.add("Group-Non-Compliant");
				
				// add group report to status report.
				statusReportBuffer.append(groupComplianceReport.toString());
				
				// With an error process, one is queued with the group document as primary and
				// interchange and group data as content; processData starts it only when no post
				// processor is used. Without one, the group document goes into the context.
				if (groupComplianceReport.getErrorBPName() != null)
				{
					// Make an IWFC for the error BP with the group document as primary.
					InitialWorkFlowContext workFlow = new InitialWorkFlowContext();
					workFlow.setWorkFlowName(groupComplianceReport.getErrorBPName());
					workFlow.putPrimaryDocument(gsDocument);
					
					// Save the current interchange and group data into the new IWFC.
					saveInterchangeData(workFlow);
					saveGroupData(workFlow);
					
					// Unlike at interchange level, a failure to write this report document is
					// fatal, with status 6.
					if ((groupComplianceReport.getNumErrors() > 0 ||
						 !groupComplianceReport.isAccepted()) &&
						(TRANSLATION_ERROR_REPORT_NAME != null))
					{
						Document transreportdoc;
						try
						{
							transreportdoc = wfc.newDocument();
							XMLDOMWriter xmlDOMWriter = new XMLDOMWriter(new PrintWriter(new OutputStreamWriter(transreportdoc.getOutputStream(), "UTF-8")));
							xmlDOMWriter.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\" standalone=\"no\"?>");
							xmlDOMWriter.write("<![CDATA[" + groupComplianceReport.toString() + "]]>");
							xmlDOMWriter.close();
							workFlow.putDocument(TRANSLATION_ERROR_REPORT_NAME, transreportdoc);
						}
						catch (Exception e)
						{
							EDIBase.logEdiException(
									"EDI",
									"EDI_X12DEENVELOPING",
									"ERR_DeenvelopeX12ServiceImpl_exception31",
									e);
						
							commitDespiteError = false;
							
							throw new WorkFlowException(
									e.getLocalizedMessage(),
									6);						
						}
					}

					badGroupIWFCs.add(workFlow);
					badGroupDocs.add(gsDocument);
				}
				else
				{
					// If no error BP specified for a failed group check,  we're not going to
					// send the group off for processing elsewhere.   But we will still set the
					// WFC status.
					wfc.putDocument(gsDocument.getDocumentName(), gsDocument);
					foundErrorsNotSentToErrorBP = true;
				}
			}
			else // group had no compliance issues -- process its transactions.
			{
				// Accepted groups go into the context and their data into process data before
				// their transactions are split out.
				wfc.putDocument(gsDocument.getDocumentName(), gsDocument);
				// Save the group data to the workflow context.
				saveWFGroupData();
				
				processTransactions();
			}
		}
	}

	// Splits the group into its ST transactions, checks each one for compliance and
	// routes good and bad transactions to their documents and business processes.
	private void processTransactions() throws WorkFlowException {
		
		Document stDocument = null;
		InputStream tmpDocIS = null;
		OutputStream translatedDocOS = null;
		OutputStream tmpBodyOS = null;
		try {

            // Pass group envelope data to filters via harness
            if (ddHarness != null) {
                // The GS header field values move from the group report to the harness, and the
                // report then drops them.
                ComplianceReport rpt = (ComplianceReport)gsDocument.getExtension("ComplianceReport");
                if (rpt != null) {
                    ddHarness.setGroupEnvelopeInfo(rpt.getHeaderFieldValues());
                    rpt.setHeaderFieldValues(null);
                }
            }
            
			// The group document starts with its GS segment; parseSTEnvelopeHeader below reads
			// past it to the first ST.
			InputStream groupIS = gsDocument.getInputStream();		
			BufferedInputStream bufferedInputStream = new BufferedInputStream(groupIS);			

			boolean moreTransactions = true;
			String currentTransactionSetId = null;
			String currentImplementationConventionReference = null;
			// Reset so the first transaction of each group looks up a contract again.
			contractProxy = null;
			ByteArrayOutputStream newBodyBAOS = null;
			ByteArrayOutputStream tmpBodyBAOS = null;
			OutputStream newBodyOS = null;
			BufferedOutputStream currentTransactionBody = null;
			// Holds the document name prefix from the last ST envelope lookup, reused for every
			// transaction until the next lookup.
			StringBuffer docNamePrefix = new StringBuffer();
			StringBuffer completeDocName = new StringBuffer();

			parseSTEnvelopeHeader(bufferedInputStream);

			// doc is the output document of the current batch, or of one transaction when not
			// batching; it becomes null when a batch is kept and is recreated at the top of the
			// loop.
			Document doc = wfc.newDocument();
			Document tmpDoc = null;
			controlNumberMap = new HashMap();
			// Makes createTransactionCorrelation build the common correlations again for this
			// group.
			txCorrelsStoredInGroupRpt = false;
			// The WTX checks validate the whole ISA document, so each one runs at most once per
			// group.
			boolean bWtxX12RanOnce = false;
			boolean bWtxHipaaRanOnce = false;
			boolean needToLoadCheckMap = true;
			boolean bMergedGroupReport = false;
			// -1 until a compliance map is loaded; loadComplianceCheckMap returns the type, and
			// type 6 changes how transactions are extracted and how an empty translation is
			// treated.
			int mapType = -1;
				
			while (moreTransactions) {
				if (doc == null) {
					doc = wfc.newDocument();
				}
				// Every transaction is first extracted into its own temporary document, which is
				// deleted once its bytes have been copied on.
				tmpDoc = wfc.newDocument();
				if (unpersistedStorageType.equalsIgnoreCase("FS")) {
					tmpDoc.storeInFS();
				}
				
				// Registered by id so trackTransactionDoc can find them later.
				allTransactionDocs.put(doc.getDocumentId(), doc);
				allTransactionDocs.put(tmpDoc.getDocumentId(), tmpDoc);

				// One report per transaction; its DocId points at the current output document.
				complianceReport = new ComplianceReport(EnvelopeLevel.TRANSACTION);
				complianceReport.addNameValuePair("DeenvelopeWFID", String.valueOf(wfc.getWorkFlowId()));
				complianceReport.addNameValuePair("RootWFID", String.valueOf(wfc.getRootWFID()));
				complianceReport.setAssociatedDocID(gsDocument.getDocumentId());
				complianceReport.setEnvelopeType("ST SE");
				complianceReport.setDocId(doc.getDocumentId());
				complianceReport.setSegmentTerminator(segmentTerminatorEncoded);
				complianceReport.setElementSeparator(elementSeparatorEncoded);
				complianceReport.setTagSeparator(tagSeparatorEncoded);
				complianceReport.setReleaseCharacter(releaseCharacterEncoded);
                complianceReport.setSenderID(groupApplicationSenderCode);
                complianceReport.setReceiverID(groupApplicationReceiverCode);
				
				// Lookup happens when forced, on the first transaction of the group, or when the
				// set ID or implementation convention reference changes; e.g. 850, 850, 810 looks
				// up on the first and third.
				if (forceEnvelopeLookup
						|| currentTransactionSetId == null
						|| !currentTransactionSetId
								.equals(transactionSetIDCode)
						|| !isEqual(currentImplementationConventionReference, implementationConventionReference)
						){          
					// A new envelope starts a new batch, so the control number counts restart.
					controlNumberMap.clear();
					if (findSTEnvelope()) {

						if (ddHarness != null) {
	                		ddHarness.setTransactionEnvelopeParameters(this.getEnvelopeMap(envelope));
						}
						
						if (super.performControlNumberSequenceCheck)
							sequenceCheckRequired = true;
						if (super.performDuplicateControlNumberCheck)
							duplicateControlNumberCheckRequired = true;
						forceEnvelopeLookup = false;
						needToLoadCheckMap = true;
						
						try {

							if (userDefinedValue1 != null) {
								wfc.setWFContent("UserDefinedValue1",userDefinedValue1);
							}
							if (userDefinedValue2 != null) {
								wfc.setWFContent("UserDefinedValue2",userDefinedValue2);
							}

							// In LookupContract and SpecifyBP modes the contract is looked up on
							// the first transaction or when the set ID changes; the null check
							// comes first because currentTransactionSetId is still null on the
							// first transaction of a group.
							if (invokeBPMode.equals("LookupContract")
							|| invokeBPMode.equals("SpecifyBP")) {
								if (contractProxy == null ||
									!currentTransactionSetId.equals(transactionSetIDCode)) {
								contractProxy = lookupContract();
								if (contractProxy != null) {
									resetDataHarness(wfc, contractProxy.getProductionProfileEntityID(),contractProxy.getConsumptionProfileEntityID(), doc);
									wfc.setWFContent("ReceiverIdentityID",contractProxy.getConsumptionProfileEntityID());
									wfc.setWFContent("SenderIdentityID",contractProxy.getProductionProfileEntityID());
								} else {
									resetDataHarness(wfc, null, null, doc);
								}
								}
							} else if (invokeBPMode
									.equals("SpecifyContract")) {
								// SpecifyContract uses the contract findSTEnvelope loaded from the
								// envelope's ContractID.
								if (contractProxy != null) {
									resetDataHarness(wfc, contractProxy.getProductionProfileEntityID(),contractProxy.getConsumptionProfileEntityID(), doc);
									wfc.setWFContent("ReceiverIdentityID",contractProxy.getConsumptionProfileEntityID());
									wfc.setWFContent("SenderIdentityID",contractProxy.getProductionProfileEntityID());
								} else {
									resetDataHarness(wfc, null, null, null);
								}
							    }
                            } catch (ProfileFinderException e) {
							// A profile lookup failure only goes to the status report.
							EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
									"ERR_DeenvelopeX12ServiceImpl_exception34", e);
							statusReportBuffer.append("\nError during contract lookup - ");
							statusReportBuffer.append(e.getLocalizedMessage());
						}
						
						// Example: group control number 17, sender SND, receiver RCV, set 850 and
						// no implementation convention reference give "GROUP-17-SND-RCV-850";
						// document names then add "-" and the SE control number.
						docNamePrefix.setLength(0);
						docNamePrefix.append("GROUP");
						docNamePrefix.append('-');
						docNamePrefix.append(groupComplianceReport
								.getControlNumberInData());
						docNamePrefix.append('-');
						docNamePrefix.append(groupApplicationSenderCode);
						docNamePrefix.append('-');
						docNamePrefix.append(groupApplicationReceiverCode);
						docNamePrefix.append('-');
						docNamePrefix.append(transactionSetIDCode);
						if (implementationConventionReference != null) {
							docNamePrefix.append('-');
							docNamePrefix
									.append(implementationConventionReference);
						}
					} else {
						forceEnvelopeLookup = true;
					}
				}
//--------------------------------------------------WTX Integration------------------------------------------------//						
				    if (this.useWtxComplianceChecking) {
						 // HIPAA validation through WTX sets up the engine, reads the group
						 // version up to the first "X", validates the ISA document with the map
						 // from HIPAAMapLocation, and turns the 999 acknowledgement, or the 997
						 // one when that is missing, into the WTX group report.
						 if (this.performHIPAAComplianceCheck && ! bWtxHipaaRanOnce) {
						    bWtxHipaaRanOnce = true;
						    needToLoadCheckMap = true;
						
							initEngine(wfc, inDocEncoding, null, null, 6, null);
						    this.translationEngine.setProperty("WFID", Long.toString(wfc.getWFID()));

							String strGroupVersion = "";
							// Example: "005010X222" becomes "005010", parsed as 5010; without an
							// "X" the whole code is used.
							int xLoc = this.groupVersionReleaseIDCode.indexOf("X");
							if (xLoc == -1)
								strGroupVersion = this.groupVersionReleaseIDCode.substring(0, this.groupVersionReleaseIDCode.length());
							else
								strGroupVersion = this.groupVersionReleaseIDCode.substring(0, xLoc);

							if (strGroupVersion.length() > 0)
								this.groupVersion = new Integer(strGroupVersion);
								
							setupCards(this.translationEngine, wfc, new BufferedInputStream(this.isaDocument.getInputStream()), "HIPAAMapLocation");
							this.translationEngine.setInputContainerObject(this.isaDocument);
							TranslationReport HIPAARpt = translationEngine.validateInput(this.wtxCards);
							wtxReset();							
							// Use the 999 acknowledgement, falling back to the 997 one
							Document ack = wfc.getDocument("compliance_check_999h");
							
							if (ack == null) 
								ack = wfc.getDocument("compliance_check_997");
									
							if (ack != null) {						 		
								this.interchangeComplianceReport.setExternalAckDoc(ack);
								this.interchangeComplianceReport.setExternalAckDocID(ack.getDocumentId());
								wtxGroupComplianceReport = new ComplianceReport(EnvelopeLevel.GROUP);
				 				EDI997Report g997Rpt = new EDI997Report();
				 				g997Rpt.processWtxAck(ack, this.encoding, wtxGroupComplianceReport);
							} 			
							if (HIPAARpt != null) {
							    if (HIPAARpt.containsErrors()) {									
								// A single error with code 181 is not reported
								if (HIPAARpt.getNumErrors() > 1 || HIPAARpt.getErrorEntry(0).getCode() != 181) {
									// A report whose only error has code 181 adds nothing; any
									// other errors add error 307 holding the report, and warnings
									// alone add warning 560.
									ErrorEntry entry = new ErrorEntry((short) 307);
									entry.addInfo((short) 556,HIPAARpt);
									complianceReport.addEntry(entry);
								}
							    } else if (HIPAARpt.containsWarnings()) {								    							
								 WarningEntry entry = new WarningEntry((short) 560);
								 entry.addInfo((short) 556,HIPAARpt);
								 complianceReport.addEntry(entry);
							    }
							}
 							
			    		}
		                else if (this.performDocumentComplianceCheck && !this.performHIPAAComplianceCheck && ! bWtxX12RanOnce){
						    // Plain X12 validation through WTX, run once per group when compliance
						    // checking is on and HIPAA checking is off.
						    bWtxX12RanOnce = true;
					        needToLoadCheckMap = true;
							initEngine(wfc, inDocEncoding, null, null, 6, null);
							this.translationEngine.setProperty("WFID", Long.toString(wfc.getWFID()));								
																				
							setupCards(this.translationEngine, wfc, new BufferedInputStream(this.isaDocument.getInputStream()), "X12MapLocation");
							this.translationEngine.setInputContainerObject(this.isaDocument);
							TranslationReport trWTX = translationEngine.validateInput(this.wtxCards);
							wtxReset();
							if (trWTX != null) {
								if (trWTX.containsErrors()) {
									Iterator itWTX = trWTX.getEntries();
									while (itWTX.hasNext()) {
										ReportEntry reportEntry = (ReportEntry) itWTX.next();
										if (reportEntry.getSection() == 6) {
											Iterator itTrailerInfo = reportEntry.getInfo();
											com.obbenor.woodstock.translator.report.EntryInfo ei = null;
											while (itTrailerInfo.hasNext()) {
												ei = (com.obbenor.woodstock.translator.report.EntryInfo) itTrailerInfo.next();												
												
												// An error in section 6 mentioning "Could not open
												// work files" is fatal: error 307 on the interchange
												// report, commit turned off, and WorkFlowException
												// with status 6.
												if (ei.getInfoValue().toString().contains("Could not open work files")){												
													ErrorEntry entry = new ErrorEntry((short) 307);
													entry.addInfo((short) 527,trWTX);
													interchangeComplianceReport.addEntry(entry);
													statusReportBuffer.append(interchangeComplianceReport.toString());
													this.commitDespiteError = false;												
													throw new WorkFlowException(ei.getInfoValue().toString(), 6);												
												}
											}
									
										}
									}																			
								}								
							}
							
							// An "ack_out" document from the engine becomes the external
							// acknowledgement and the WTX group report.
							Document ack = wfc.getDocument("ack_out");					
							if (ack != null)
							{						 		
								this.interchangeComplianceReport.setExternalAckDoc(ack);
								this.interchangeComplianceReport.setExternalAckDocID(ack.getDocumentId());
								 wtxGroupComplianceReport = new ComplianceReport(EnvelopeLevel.GROUP);
				 				EDI997Report g997Rpt = new EDI997Report();
				 				g997Rpt.processWtxAck(ack, this.encoding, wtxGroupComplianceReport);
							}					
						}
						
						// Engine status text longer than one byte is added to the status report,
						// decoded with the encoding field or UTF-8, and the status document is
						// then deleted.
						Document status = wfc.getDocument("WTX_ENGINE_STATUS_DOCUMENT");
						if (status != null) {
							try {
								byte buf[] = status.getBody();
								if (buf != null && buf.length > 1) {
									if (this.encoding != null){
										statusReportBuffer.append("\n" + new String(buf, this.encoding) + "\n");}
									else
											statusReportBuffer.append("\n" + new String(buf, "UTF-8") + "\n");
								}
								status.deleteUnpersisted();
							} catch (Throwable th) {
								statusReportBuffer.append(
									"\nException occurred when getting wtx_status information: " +
										th.toString());
							}
						}
				    }
//------------------------------------------end of WTX integration-----------------------------------------------//

				if (this.performDocumentComplianceCheck && needToLoadCheckMap) {
					// The map is loaded only after an envelope lookup or a WTX run set
					// needToLoadCheckMap, then reused for later transactions.
					mapType = loadComplianceCheckMap(wfc, this.harness, this.inDocEncoding, null, this.outDocEncoding);
					needToLoadCheckMap = false;
				}

				// The output document's stream is opened once per batch and stays open while like
				// transactions are appended.
				if (newBodyOS == null) {
					
					newBodyOS = doc.getOutputStream();
				}
					tmpBodyOS = tmpDoc.getOutputStream();
					currentTransactionBody = new BufferedOutputStream(tmpBodyOS);
					//extract the transaction from the group
					
					extractTransaction(bufferedInputStream, currentTransactionBody, docNamePrefix, mapType == 6);
					// Bin documents found during extraction go to the engine, which is told not to
					// look for bin segments in its input again.
					if (this.translationEngine != null)
					{
						this.translationEngine.getExternalBinaryDataHarness().setBinDocsMap(this.binDocuments.getBinDocsMap());
						this.translationEngine.setProperty("CheckForBinInInput", "false");
					}
				// The temporary stream is closed even when the flush fails, so the document can be
				// read back below.
				try {
					currentTransactionBody.flush();
				} finally {
					tmpBodyOS.close();
				}
				if (ddHarness != null) {
					ddHarness.setCurrentTransactionDocument(tmpDoc);
				}
				
				// Must run after extractTransaction, which sets segmentCount and the trailer
				// control number this checks.
				complianceCheckSTEnvelope();
				
				complianceReport.setSequenceCheckRequired(this.performControlNumberSequenceCheck);
				complianceReport.setDuplicateControlNumberCheckRequired(this.performDuplicateControlNumberCheck);
				complianceReport.setEnvelopeID(envelope.getId());
				complianceReport.setControlNumberInData(headerTransactionSetControlNumber);
				complianceReport.setTransactionSet(transactionSetIDCode);

				if(implementationConventionReference != null)
				{
					complianceReport.setImplementationReference(implementationConventionReference);					
				}

				complianceReport.setGeneratedControlNumberName(transactionGeneratedControlNumberName);
					
				if (this.performHIPAAComplianceCheck && !this.useWtxComplianceChecking) {
					// The checker is created on the first HIPAA transaction with the delimiters of
					// that moment and kept for later transactions.
					if (HIPAACompChecker == null) {
						HIPAACompChecker = new HIPAAComplianceChecker(wfc, inDocEncoding, tagSeparatorEncoded, segmentTerminatorEncoded, elementSeparatorEncoded,
									 subElementSeparatorEncoded, releaseCharacterEncoded, repetitionCharacterEncoded, decimalSeparatorEncoded);
					
					}
					try {										
						TranslationReport HIPAARpt = HIPAACompChecker.doHIPAAComplianceCheck(wfc,
														tmpDoc,
														this.groupVersionReleaseIDCode,
														this.transactionSetIDCode, this.hipaaValidationLevel);
													
						if (HIPAARpt.containsErrors()) {				
							ErrorEntry entry = new ErrorEntry((short) 307);
							entry.addInfo((short) 556,HIPAARpt);
							this.complianceReport.addEntry(entry);
						} else if (HIPAARpt.containsWarnings()) {
							WarningEntry entry = new WarningEntry((short) 560);
							entry.addInfo((short) 556,HIPAARpt);
							this.complianceReport.addEntry(entry);
						}
						
					} catch (EDIException e) {
						// A HIPAA checker failure is fatal with status 5 and counts as not sent to
						// an error process.
						this.serviceWFCStatus = 1;
						if (!errorMessages.contains("HIPAA Compliance Check Error"))
							errorMessages.add("HIPAA Compliance Check Error");
	           			//data errors
						foundErrorsNotSentToErrorBP = true;
						throw new WorkFlowException("Error performing HIPAA compliance check - " + e.getLocalizedMessage(), 5);
					} // catch
				} // if (performHIPAAComplianceCheck)

				// Created for every transaction; it is used only when a kept translation produced
				// output.
				Document translatedDoc = wfc.newDocument();
				allTransactionDocs.put(translatedDoc.getDocumentId(), translatedDoc);
				translatedDocOS = translatedDoc.getOutputStream();
				boolean useTranslatedOutput = false;		
				boolean rejectWithoutComplianceErrors = false;

				// Captured before translation; CompliantWithTranslationErrors applies only when
				// the transaction had no errors at this point.
				boolean nonTxErrors = this.complianceReport.getNumErrors() > 0;
				if (this.performDocumentComplianceCheck) {
					wfc.setWFContent("TransactionSetIDCode", this.transactionSetIDCode);
					if(this.implementationConventionReference != null)
					{
						wfc.setWFContent("ImplementationConventionReference", this.implementationConventionReference);						
					}
					wfc.setWFContent("TransactionSetControlNumber", this.headerTransactionSetControlNumber);
					tmpDocIS = tmpDoc.getInputStream();

					// Passes the input size on to the engine.
					this.translationEngine.setProperty(
									"StandardProperty.EstimatedInputSize",
									String.valueOf(tmpDoc.getSize()));
					if (EDIBase.isLogDebug()) {
						EDIBase.logEdiDebug("EDI", "EDI_X12DEENVELOPING", 						
						"DEB_DeenvelopeX12ServiceImpl_TranslationLargeFileSupportEnabled", 
									new Object[] { translationEngine.getProperty("StandardProperty.EstimatedInputSize") });
					}
					Document docToTrack = doc;

					
					// Translation output is kept: a map must exist, and when its output is SQL the
					// primary document's id is used for tracking.
					if (keepTranslatedDocument) {
						IMap trobj = translationEngine.getTranslationObject();
						if (trobj == null)
						{
							statusReportBuffer.append("\nNo map specified for translation - ");
							this.commitDespiteError = false;
							throw new WorkFlowException(6);
						}
						if (trobj.isOutputSQL())
						{
							docToTrack = wfc.getPrimaryDocument();
						}
						((ExternalDataImpl)this.translationEngine.getExternalDataHarness()).setDocID(docToTrack.getDocumentId());						
						translationEngine.setProperty("WFID", Long.toString(wfc.getWFID()));

						translationEngine.setProperty("MapName", complianceMapName);
						translationEngine.setInputContainerObject(tmpDoc);
						
						TranslationReport txReport =complianceCheckDocument(tmpDocIS, translatedDocOS);
						if (txReport != null) {
							 boolean treatWarningAsErr = treatWarningAsError(txReport);
						     // Translation errors that are all output errors add error 307 unless
						     // compliantWithOutputTxErrors is set; then info entry 524 is added
						     // and the transaction is rejected without a compliance error. Input
						     // errors, or warnings treated as errors, add neither entry here.
						     if (!this.compliantWithOutputTxErrors && txReport.containsErrors() && !txReport.containsInputErrors() && !treatWarningAsErr) {
		                                ErrorEntry entry = new ErrorEntry((short) 307);
		                                entry.addInfo((short) 527,txReport);
		                                complianceReport.addEntry(entry);
		                            
		                              
							} else if (!txReport.containsInputErrors() && !treatWarningAsErr){
		                                InfoEntry entry = new InfoEntry((short) 524);
		                                entry.addInfo((short) 527,txReport);
		                                complianceReport.addEntry(entry);
		                                if (this.compliantWithOutputTxErrors && txReport.containsErrors() && !txReport.containsInputErrors()) {
		                                    rejectWithoutComplianceErrors = true;
		                                }
								}
						}
						
						
						// For map type 6 an empty translation keeps the untranslated data;
						// otherwise the translated output replaces it.
						try {
							// An empty translation from a type 6 map keeps the untranslated data
							if (mapType == 6 && 
									translatedDoc.getSize() == 0) {
								useTranslatedOutput = false;
								
							} else
								useTranslatedOutput = true;
						} finally {
							translatedDocOS.close();
						}
					}								
					 else if (!this.useWtxComplianceChecking && mapType != 6){
						((ExternalDataImpl)this.translationEngine.getExternalDataHarness()).setDocID(wfc.getPrimaryDocumentkey());
						// Check only, with no output, when the translation is not kept, WTX is off
						// and the map is not type 6.
						complianceCheckDocument(tmpDocIS, null);
					}
				
					try {
						// A translation step can set CompliantWithTranslationErrors to YES; if the
						// transaction had no errors before translation this sets
						// acceptNonCompliantTransactions, which stays on until the next ST lookup
						// reloads it. The value is removed from process data either way.
						String ignoreTxErrors =
							(String) wfc.getWFContent("CompliantWithTranslationErrors");
						if (!nonTxErrors
							&& ignoreTxErrors != null
							&& ignoreTxErrors.equalsIgnoreCase("YES")) {
							acceptNonCompliantTransactions = true;
							complianceReport.addNameValuePair("IgnoreErrorsInComplianceRpt", "YES");
						}
						wfc.removeWFContent("CompliantWithTranslationErrors");
					} finally {
						tmpDocIS.close();
					}
				}								
				addSTEnvelopeInfoToComplianceReport();
				complianceReport.setIsBatched(batchMode);
				
				if (errorBPName != null)
				{
					complianceReport.setErrorBPName(errorBPName);
				}
				complianceReport.addBinDocIds(binDocuments.getBinDocIds());

				// Accepted when there are no errors and no output-only translation rejection, or
				// when non-compliant transactions are accepted.
				if ((complianceReport.getNumErrors() == 0 && !rejectWithoutComplianceErrors) || acceptNonCompliantTransactions) {
					if (batchMode) {
						// The offset is the bytes already written to the batch document and the
						// length is this transaction's bytes; e.g. a first transaction of 500
						// bytes gets offset 0 and the next one offset 500.
						complianceReport.setLongBatchFileOffset(
							((DocumentOutputStream) newBodyOS).getBytesWritten());
						
						if (useTranslatedOutput)
							complianceReport.setLongFileLength(((DocumentOutputStream) translatedDocOS).getBytesWritten());
						else
							complianceReport.setLongFileLength(((DocumentOutputStream) tmpBodyOS).getBytesWritten());	
																		
						// Example: two transactions with trailer control number "0001" in one
						// batch leave 2 under that key, which createTransactionCorrelation reports
						// as a count correlation.
						Integer occurrences =
							(Integer) controlNumberMap.get(trailerTransactionSetControlNumber);
						if (occurrences == null) {
							occurrences = new Integer(1);
						} else {
							occurrences = new Integer(occurrences.intValue() + 1);
						}
						controlNumberMap.put(trailerTransactionSetControlNumber, occurrences);
					}
					// When no sequence check is required, received 997 and 999 transactions are
					// reconciled unless that is disabled; when one is required, a kept translation
					// saves the untranslated transaction as ORIGINAL-<set>-n, and otherwise the
					// report is marked AckIsReconciled "no".
					if (transactionSetIDCode != null && ( transactionSetIDCode.equals("997") 
					|| transactionSetIDCode.equals("999"))) {	
						if (!this.sequenceCheckRequired) {
							if (!disable997Reconciliation) {
								try {
									tmpDoc.setCharEncoding(this.inDocEncoding);
									Document statusDoc = this.group997AckReconciler.reconcile997(tmpDoc, wfc, this.groupApplicationSenderCode, this.groupApplicationReceiverCode, 
																this.segmentTerminatorEncoded, this.elementSeparatorEncoded, this.tagSeparatorEncoded,
																this.repetitionCharacterEncoded, this.releaseCharacterEncoded, this.transactionSetIDCode);
									this.reconcile997Status = this.group997AckReconciler.getGroupAckSuccess();
				
									if (statusDoc != null) {
										// Example: with the index at 1 the report is
										// RECONCILE-997-REPORT-1 and the index moves to 2; the
										// status key below steps back to 1, giving
										// RECONCILE-997-REPORT-1-STATUS, then returns to 2.
										wfc.putDocument("RECONCILE-" + this.transactionSetIDCode + "-REPORT-" + reconcile997ReportIndex++, statusDoc);									
									}
									if (!this.reconcile997Status) {
										reconcile997ReportIndex--;
										wfc.setWFContent("RECONCILE-" + this.transactionSetIDCode + "-REPORT-" + reconcile997ReportIndex + "-STATUS", "FAILED");
										reconcile997ReportIndex++;
	
										// Only with ErrorOn997ReconcileFailure does a failed
										// reconciliation set the service status and an error
										// message.
										if (errorOnACKReconcileFailure) {
											this.statusReportBuffer.append("\n" + this.transactionSetIDCode + " Reconcile Failed!\n");
											this.serviceWFCStatus = 1;
											if (!errorMessages.contains("" + this.transactionSetIDCode + " Reconcile Failed"))
												errorMessages.add(this.transactionSetIDCode + " Reconcile Failed");
				           					//reconcile errors
											foundErrorsNotSentToErrorBP = true;										
										}
									} else {
										reconcile997ReportIndex--;
										wfc.setWFContent("RECONCILE-" + this.transactionSetIDCode + "-REPORT-" + reconcile997ReportIndex + "-STATUS", "SUCCESSFUL");
										reconcile997ReportIndex++;
									}
									complianceReport.addNameValuePair("AckIsReconciled", "yes");
								} catch (EDIException e) {
									// A reconciliation exception marks the report AckIsReconciled
									// "no" and sets the service status without stopping the run.
									EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
											"ERR_DeenvelopeX12ServiceImpl_exception35", e);
									this.statusReportBuffer.append("\nError during " + this.transactionSetIDCode + " reconciliation - ");
									this.statusReportBuffer.append(e.getLocalizedMessage());
									this.complianceReport.addNameValuePair("AckIsReconciled", "no");
									this.serviceWFCStatus = 1;
									if (!errorMessages.contains("Error During " + this.transactionSetIDCode + " Reconciliation"))
										errorMessages.add("Error During " + this.transactionSetIDCode + " Reconciliation");
				           			//reconcile errors
									foundErrorsNotSentToErrorBP = true;
								}
							}
				    	} else if (this.performDocumentComplianceCheck && this.keepTranslatedDocument) {
							Document ackDoc = (Document)tmpDoc.clone();
							if (bResetLifespan)
								ackDoc.setDocumentLifeSpan(lifespan);
							complianceReport.addNameValuePair("UntranslatedAckID", ackDoc.getDocumentId());
							wfc.putDocument("ORIGINAL-" + this.transactionSetIDCode + "-" + original997Index++, ackDoc);
						} else {
							complianceReport.addNameValuePair("AckIsReconciled", "no");
						}
					}
								
					try {
						byte[] transactionData = null;
						// The transaction's bytes, translated or not, are appended to the batch
						// document; when getBody fails with SQLException they are streamed in
						// 1024-byte chunks instead.
						if (useTranslatedOutput) {
							transactionData = translatedDoc.getBody();							
						} else
							transactionData = tmpDoc.getBody();
						newBodyOS.write(transactionData);
					} catch (SQLException sqle) {
						InputStream currentTransactionIS = null;
						if (useTranslatedOutput)
							currentTransactionIS = translatedDoc.getInputStream();
						else
							currentTransactionIS = tmpDoc.getInputStream();
						byte[] transactionByteChunk = new byte[1024];
						int bytesRead = currentTransactionIS.read(transactionByteChunk);
						while (bytesRead > 0) {
							newBodyOS.write(transactionByteChunk, 0, bytesRead);
							bytesRead = currentTransactionIS.read(transactionByteChunk);
						}
						currentTransactionIS.close();
					} finally {
						// Cleanup temporary documents
						tmpDoc.deleteUnpersisted();
						
						
						// The temporary documents are deleted even when the copy fails.
						if (useTranslatedOutput) {
							translatedDoc.deleteUnpersisted();
						}
					}//finally
							// Correlations of accepted transactions refer to the temporary
							// document's id.
							complianceReport.setCorrelations(createTransactionCorrelation(tmpDoc.getDocumentId(), false, true));
							complianceReport.setCustomCorrelations(createTransactionCustomCorrelations());
							
							allTransactionDocs.remove(translatedDoc.getDocumentId());
							translatedDoc = null;
							// Bin documents of this transaction wait in goodBinDocs for the next
							// transaction process.
							binDocuments.addToList(goodBinDocs);
							
					} else {
						OutputStream newDocBodyOS = null;

						Document newdoc = null;

							// A rejected transaction gets its own document instead of joining the
							// batch.
							newdoc = wfc.newDocument();
							currentTransactionsInError++;
							complianceReport.setIsAccepted(false);
							newdoc.setContentType("Application");
							newdoc.setContentSubType("EDI-X12");
							newdoc.setCharEncoding(this.inDocEncoding);
							
								newDocBodyOS = newdoc.getOutputStream();
									
							try {
								byte[] transactionData = null;
								if (useTranslatedOutput) {
									transactionData = translatedDoc.getBody();
								} else
									transactionData = tmpDoc.getBody();             									
									newDocBodyOS.write(transactionData);									
							} catch (SQLException sqle) {
								InputStream currentTransactionIS = null;
								if (useTranslatedOutput)
									currentTransactionIS = translatedDoc.getInputStream();
								else
									currentTransactionIS = tmpDoc.getInputStream();
								byte[] transactionByteChunk = new byte[1024];
								int bytesRead = currentTransactionIS.read(transactionByteChunk);
								while (bytesRead > 0) {
									newDocBodyOS.write(transactionByteChunk, 0, bytesRead);
									bytesRead = currentTransactionIS.read(transactionByteChunk);
								}
								currentTransactionIS.close();

							} finally {
								// Cleanup temporary documents
								tmpDoc.deleteUnpersisted();
								if (useTranslatedOutput) {
									translatedDoc.deleteUnpersisted();
								}
							}
							
									 // Example: prefix "GROUP-17-SND-RCV-850" and SE control
									 // number "0002" give "BAD_GROUP-17-SND-RCV-850-0002";
									 // replaceXMLChars applies to the document name only, the body
									 // name keeps the raw text.
									 complianceReport.setErrorDocId(newdoc.getDocumentId());
									completeDocName.setLength(0);
									completeDocName.append("BAD_");
									completeDocName.append(docNamePrefix.toString());
									completeDocName.append('-');
									completeDocName.append(trailerTransactionSetControlNumber.trim());
									String processDataDocName = replaceXMLChars(completeDocName.toString(), this.charsToReplace);
									newdoc.setDocumentName(processDataDocName);
									newdoc.setBodyName(completeDocName.toString());
							
									newDocBodyOS.close();
									complianceReport.setCorrelations(createTransactionCorrelation(newdoc.getDocumentId(), false, false));
									complianceReport.setCustomCorrelations(createTransactionCustomCorrelations());
									newdoc.trackStatusError();
								if (ddHarness != null) {
									ddHarness.transactionError(complianceReport, null, null);
								}

								// With a transaction error process, one is queued for the bad
								// document with interchange, group and transaction data, process
								// data from bad transactions, its bin documents and, when a report
								// name is configured, the compliance report document.
								if (complianceReport.getErrorBPName() != null) {
									badTransactionDocs.put(processDataDocName, newdoc);

									binDocuments.addToList(allBinDocs);
									InitialWorkFlowContext workFlow = new InitialWorkFlowContext();
									workFlow.setWorkFlowName(complianceReport.getErrorBPName());
									workFlow.putPrimaryDocument(newdoc);
									saveInterchangeData(workFlow);
									saveGroupData(workFlow);
									saveTransactionData(workFlow);
									addProcessDataToWorkflow(
										workFlow,
										workFlowPDFromBadTrans,
										true);
									
		                            // add the compliance report of the rejected transaction
									if ((complianceReport.getNumErrors() > 0 || !complianceReport.isAccepted()) && TRANSLATION_ERROR_REPORT_NAME != null) {
										Document transreportdoc = wfc.newDocument();
										XMLDOMWriter xmlDOMWriter = new XMLDOMWriter(new PrintWriter(new OutputStreamWriter(transreportdoc.getOutputStream(), "UTF-8")));
										xmlDOMWriter.write("<?xml version=\"1.0\" encoding=\"" + this.encoding + "\" standalone=\"no\"?>");
										xmlDOMWriter.write("<![CDATA[" + complianceReport.toString() + "]]>");
										xmlDOMWriter.flush();
										xmlDOMWriter.close();
										workFlow.putDocument(TRANSLATION_ERROR_REPORT_NAME, transreportdoc);
									}

									binDocuments.addToWorkFlow(workFlow, false);
									badTransactionIWFCs.add(workFlow);
								} else {
								// Without an error process, the bad document and its bin documents
								// go straight into the context, and the collected bad-transaction
								// process data is cleared.
								if (wfc.getDocument(processDataDocName) != null) {
									processDataDocName = processDataDocName + "-" + uniqueNameIndex++;
								} 	
								wfc.putDocument(processDataDocName, newdoc);	
				 				binDocuments.addToWorkFlow(wfc, false);
								foundErrorsNotSentToErrorBP = true;	
								workFlowPDFromBadTrans.clear();
								}							
								allTransactionDocs.put(newdoc.getDocumentId(), newdoc);
								newdoc = null;
							

					} //end compliance error

				// Counts every transaction of the current batch, accepted or not.
				currentTransactionCount++;

				currentTransactionSetId = transactionSetIDCode;
				currentImplementationConventionReference = implementationConventionReference;

				// Reset so the next extractTransaction counts from zero.
				segmentCount = 0;

				// Reads the next segment; false means it was not ST, normally the GE, which ends
				// the loop.
				moreTransactions = nextTransaction(bufferedInputStream);
				
				// The current document closes when not batching, at the last transaction, or when
				// the set ID or implementation convention reference changes; e.g. 850, 850, 850,
				// 810 closes one batch of three 850s before the 810.
				if (!batchMode || !moreTransactions || !currentTransactionSetId.equals(transactionSetIDCode)  
				|| (batchMode &&	!isEqual(currentImplementationConventionReference, implementationConventionReference))
				) {
					if (batchMode) {
						complianceReport.setIsLastInBatch(true);
						complianceReport.setNumInBatch(currentTransactionCount);
					}
					// The document is kept only when at least one of its transactions was
					// accepted, or when non-compliant ones are accepted.
					if (acceptNonCompliantTransactions
						|| currentTransactionsInError != currentTransactionCount) {
						// setupTranslatedDocument describes a kept translation; otherwise the
						// document is marked as X12 data in the input encoding.
						if (this.performDocumentComplianceCheck && this.keepTranslatedDocument) {
							setupTranslatedDocument(doc);
						} else {
							doc.setContentType("Application");
							doc.setContentSubType("EDI-X12");
							doc.setCharEncoding(this.inDocEncoding);
						}
						completeDocName.setLength(0);
						completeDocName.append(docNamePrefix.toString());
						completeDocName.append('-');
						completeDocName.append(trailerTransactionSetControlNumber.trim());

						// The name uses the last transaction's SE control number.
						String processDataDocName = replaceXMLChars(completeDocName.toString(), this.charsToReplace);
						doc.setDocumentName(processDataDocName);
				
						doc.setBodyName(completeDocName.toString());
						
						newBodyOS.close();
						// Batch correlations go on the last report and cover every control number
						// in the batch.
						if (batchMode ) {
						     complianceReport.setBatchCorrelations(createTransactionCorrelation(doc.getDocumentId(), true, true));
						} 

						// SpecifyContract and LookupContract record the contract's process name
						// and id as attributes of the document in process data; SpecifyBP records
						// the named definition.
						if (invokeBPMode.equals("SpecifyContract")) {
							if (this.contractProxy != null) {
								wfc.setWFContent(processDataDocName + "/@"
								+ "ContractWorkFlowName",
								contractProxy.getWorkFlowName(), true);
								wfc.setWFContent(processDataDocName + "/@"
								+ "b2b-contract-id",
								contractProxy.getContractID(), true);
								this.complianceReport.setBPName(contractProxy.getWorkFlowName());
								this.complianceReport.setContractID(contractProxy.getContractID());
							}
						} else if (invokeBPMode.equals("SpecifyBP")) {
							if (wfd != null) {
								wfc.setWFContent(processDataDocName + "/@"
								+ "ContractWorkFlowName", wfd.getName(), true);
								complianceReport.setBPName(wfd.getName());
							}
						} else if (invokeBPMode
							.equals("LookupContract")) {									
							if (contractProxy == null ||
									!currentTransactionSetId.equals(transactionSetIDCode)) {
									contractProxy = lookupContract();
							}
								if (contractProxy != null) {
									wfc.setWFContent(processDataDocName + "/@"
										+ "ContractWorkFlowName",
										contractProxy.getWorkFlowName(), true);
									wfc.setWFContent(processDataDocName + "/@"
										+ "b2b-contract-id", contractProxy.getContractID(), true);
									this.complianceReport.setBPName(contractProxy.getWorkFlowName());
									this.complianceReport.setContractID(contractProxy.getContractID());
								}
						}
						// With a process name and BPInvokeOrSetInPD set to Invoke, a process is
						// queued for the document; otherwise the document goes into the context
						// with WFD_NAME and EnvelopeID values.
						if (complianceReport.getBPName() != null && invokeBPForDocs) {
							// Example: a second "GROUP-17-SND-RCV-850-0003" becomes
							// "GROUP-17-SND-RCV-850-00031", the counter appended without a dash.
							if (transactionDocs.get(processDataDocName) != null) {
								processDataDocName = processDataDocName + uniqueNameIndex2++; 
							} 

						
							transactionDocs.put(processDataDocName, doc);
							
							InitialWorkFlowContext workFlow = new InitialWorkFlowContext();
							workFlow.putPrimaryDocument(doc);
							saveInterchangeData(workFlow);
							saveGroupData(workFlow);
							saveTransactionData(workFlow);
							
							// Good and bad transaction process data are merged into the new
							// process.
							addProcessDataToWorkflow(workFlow, mergeProcessData(this.workFlowPDFromGoodTrans, this.workFlowPDFromBadTrans, false, true), true);
							workFlow.setWorkFlowName(complianceReport.getBPName());
							if (complianceReport.getErrorBPName() != null) {
								workFlow.addContentElement("BAD_WFD_NAME", complianceReport.getErrorBPName());
							}
							Document myDoc = null;
							// All waiting bin documents of accepted transactions go with this
							// process and are kept in allBinDocs.
							for (ListIterator iter = this.goodBinDocs.listIterator(); iter.hasNext();) {
								myDoc = (Document) iter.next();
								this.allBinDocs.add(myDoc);
							    workFlow.putDocument(myDoc.getDocumentName(), myDoc);
							   
							}
							this.goodBinDocs.clear();
							this.transactionIWFCs.add(workFlow);
						} else {

							if (wfc.getDocument(processDataDocName) != null) {
								processDataDocName = processDataDocName + "-" + uniqueNameIndex++;
							} 	
							wfc.putDocument(processDataDocName, doc);	
							if (complianceReport.getBPName() != null)
							    wfc.setWFContent(processDataDocName + "/WFD_NAME",complianceReport.getBPName());
							wfc.setWFContent(processDataDocName + "/EnvelopeID",envelope.getId());
							binDocuments.addToWorkFlow(wfc, true);
						}
						// Forces a new output document at the top of the loop.
						doc = null;
					}
							// Merges the WTX transaction report at index currentTransactionCount -
							// 1, read before the counters below are reset.
							if (wtxGroupComplianceReport != null) {
								Vector vecComplianceReports = wtxGroupComplianceReport.getSubComplianceReports();
								if (vecComplianceReports != null && vecComplianceReports.size() > 0 && (currentTransactionCount > 0)) {					
										mergeComplianceReports((ComplianceReport)vecComplianceReports.get(currentTransactionCount - 1), complianceReport, false);
								}
							}

					totalTransactionsInError += currentTransactionsInError;
					totalTransactionCount += currentTransactionCount;
					currentTransactionsInError = 0;
					currentTransactionCount = 0;
					// The next batch opens its stream on a new document.
					newBodyOS = null;
				} 
				
				// The WTX group report is merged into the group report once per group; its code
				// 531 value becomes strGroupStatus, and a rejected group writes REJECT into each
				// transaction's code 533.
				if (this.wtxGroupComplianceReport != null) {
					if (!bMergedGroupReport) {
						strGroupStatus = (String)replaceComplianceReportEntry(this.wtxGroupComplianceReport, this.groupComplianceReport, (short) 531);
						mergeComplianceReports(this.wtxGroupComplianceReport, this.groupComplianceReport, true);
						bMergedGroupReport = true;
					}
					// Runs only while a batch is still open, since closing one sets
					// currentTransactionCount to 0.
					Vector vecComplianceReports = this.wtxGroupComplianceReport.getSubComplianceReports();
					if (vecComplianceReports != null && vecComplianceReports.size() > 0 && currentTransactionCount > 0) {
						mergeComplianceReports((ComplianceReport)vecComplianceReports.get(currentTransactionCount - 1), this.complianceReport, false);
					}
								
					if ("REJECT".equals(strGroupStatus)) {
						replaceComplianceReportEntry(strGroupStatus, this.complianceReport, (short) 533);
					}
				}	
								
				// Every transaction report, accepted or not, becomes a sub-report of the group;
				// processData walks them for tracking.
				groupComplianceReport.addSubComplianceReport(complianceReport);					
				if (complianceReport.getNumErrors() > 0 || !complianceReport.isAccepted())
					statusReportBuffer.append(complianceReport.toString());


			}
		} catch (WorkFlowException e) {
			// Marks the error as reported so the catch in processGroups does not report it again.
			if (ddHarness != null) {
				workflowErrorLoggedToHarness = true;
				ddHarness.transactionError(complianceReport, e,
					getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception1"));
			}
			throw e;
		} catch (ComplianceException e) {
			// A structural transaction error ends this group's remaining transactions but not the
			// run.
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception36", e);
			complianceReport.addEntry(new ErrorEntry(e.getError()));
			if (ddHarness != null) {
				ddHarness.transactionError(complianceReport, e,
					getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception36"));
			}
		} catch (EnvelopeLockedException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception37", e);
			commitDespiteError = false;
			if (ddHarness != null) {
				ddHarness.transactionError(complianceReport, e,
					getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception37"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (ControlNumberLockedException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception38", e);
			commitDespiteError = false;
			if (ddHarness != null) {
				ddHarness.transactionError(complianceReport, e,
					getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception38"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (JDBCConnectionException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception39", e);
			commitDespiteError = false;
			if (ddHarness != null) {
				ddHarness.transactionError(complianceReport, e,
					getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception39"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (SQLException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception40", e);
			commitDespiteError = false;
			if (ddHarness != null) {
				ddHarness.transactionError(complianceReport, e,
					getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception40"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (CorrelationException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception41", e);
			commitDespiteError = false;
			if (ddHarness != null) {
				ddHarness.transactionError(complianceReport, e,
					getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception41"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} catch (IOException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception42", e);
			commitDespiteError = false;
			if (ddHarness != null) {
				ddHarness.transactionError(complianceReport, e,
					getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception42"));
			}
			throw new WorkFlowException(e.getLocalizedMessage(), 6);
		} finally {
			// The harness hears that the group finished even on failure.
			if (ddHarness != null) {
				ddHarness.groupCompleted();
			}
			
			if (tmpDocIS != null) {
				try {
					if (tmpDocIS != null)
						tmpDocIS.close();
					if (tmpBodyOS != null)
						tmpBodyOS.close();
					if (translatedDocOS != null)
						translatedDocOS.close();
				} catch (IOException exc) {
					EDIBase.logEdiException(
						"EDI",
						"EDI_X12DEENVELOPING",
						"ERR_DeenvelopeX12ServiceImpl_exception43",
						exc);
				}
			}
		}
		// totalTransactionsInError accumulates over all groups, so once one group has errors every
		// later group keeps this status.
		if (totalTransactionsInError >= 1 && !acceptNonCompliantTransactions) {
			this.serviceWFCStatus = 1;
			if (!errorMessages.contains("Transaction-Non-Compliant"))
				errorMessages.add("Transaction-Non-Compliant");
		}
	}

	/**
	 * Builds "<prefix>-<header control number>-BIN-" in the shared buffer, e.g.
	 * "GROUP-17-SND-RCV-850-0001-BIN-".
	 */
	private StringBuffer getBinDocName(StringBuffer docNamePrefix)
	{
		 binDocName.setLength(0);
		 binDocName.append((docNamePrefix).toString());
		 binDocName.append("-");
		 binDocName.append(this.headerTransactionSetControlNumber.trim());
		 binDocName.append("-");
		 binDocName.append("BIN");
		 binDocName.append("-");
		
		return binDocName;
	}
	
	
	/**
	 * Finds one ISA envelope for the sender, receiver, version and test indicator, narrowed by the
	 * ID qualifiers, and loads its settings. Status 0 means one match, 1 none, 2 several; every
	 * status but 0 appends the filter and qualifiers to the status report and throws, so the
	 * method never returns false.
	 */
	private boolean findISAEnvelope()throws WorkFlowException, SQLException, EDIException {
     	
		EnvelopeFilter filter = new EnvelopeFilter("ISA IEA", 1, interchangeSenderID, interchangeReceiverID);
				
		filter.createParm("InterchangeControlVersionNumber", interchangeControlVersionNumber);
		filter.createParm("InterchangeTestIndicator", interchangeTestIndicator);


		Vector matchingEnvelopes = new Vector();
		this.envelopeStatus = findEnvelope(matchingEnvelopes, filter);
		
		
			// narrow the matches by sender and receiver ID qualifiers
			QualifierMatcher interchangeQualifierMatcher = new QualifierMatcher(this.envelopeStatus,
				  "InterchangeSenderIDQualifier", interchangeSenderIDQualifier,
				  "InterchangeReceiverIDQualifier", interchangeReceiverIDQualifier);

			this.envelopeStatus = interchangeQualifierMatcher.matchQualifiers(matchingEnvelopes, envelope);
			if (this.envelopeStatus == 0) {
				envelope = interchangeQualifierMatcher.getEnvelope();
			}
		
		
		if (this.envelopeStatus == 0) {

			super.loadEnvelopeParms(wfc);

			
            // WTX checking is turned off, with a note in the status report, when the envelope asks
            // for it but isWtxInstalled is false.
            useWtxComplianceChecking =  (("YES".equalsIgnoreCase(envelope.getParm("UseWtxComplianceChecking", "NO"))));
            if(useWtxComplianceChecking && !isWtxInstalled){

            		useWtxComplianceChecking=false;
				statusReportBuffer.append("\nWebSphere Transformation Extender compliance checking specified in envelope but this node does not have WebSphere Transformation Extender integrated.\n"
						+ "Processing will continue without WebSphere Transformation Extender compliance checking");
    	    	
            }
			
			// Exactly "YES" accepts non-compliant interchanges; GenerateAcknowledgement defaults
			// to ON_REQUEST and is compared with NEVER and ALWAYS in processData.
			acceptNonCompliantInterchanges = envelope.getParm("AcceptNonCompliantInterchanges", "NO").equals("YES");	
			interchangeGenerateAcknowledgement = envelope.getParm("GenerateAcknowledgement","ON_REQUEST");
			
			accepterLookupAliasTA1Format = Integer.parseInt(envelope.getParm("TA1ALAFormat", "1"));
			
			interchangeErrorBPName = envelope.getParm("ErrorBP");
			
			String ala_ta1=generateTA1ALA(accepterLookupAliasTA1Format, interchangeControlVersionNumber,  interchangeTestIndicator);
			interchangeComplianceReport.addNameValuePair("ALA_TA1",ala_ta1);
			
			postProcessorMode = envelope.getParm("EDIPostProcessorMode", "queue");
			// The envelope can replace the input encoding; later decoding of segment text uses the
			// new value.
			if(envelope.getParm("SpecifyInFileEncoding", "NO").equals("YES")){
				inDocEncoding=envelope.getParm("InFileEncoding"); 
			}
			if(envelope.getParm("SpecifyOutDocEncoding", "NO").equals("YES")){
				outDocEncoding=envelope.getParm("OutDocEncoding");
			}	
			
				if (envelope.getGenerateControlNumberName()) {
					//generate control number name

					String ctrlNumName = null;
					boolean useTestIndicator = envelope.getParm("GenCtrlNumTestIndicator", "0" ).equalsIgnoreCase("1");
					
					ctrlNumName = generateEDITemplateName(true,true,true,true,true,false,false,false,useTestIndicator,envelope.getStandard(),interchangeSenderIDQualifier,interchangeSenderID,interchangeReceiverIDQualifier,interchangeReceiverID,null,null,null,interchangeTestIndicator,0,"ISA");
					interchangeComplianceReport.setGeneratedControlNumberName(ctrlNumName);
	
				}
			return (this.envelopeStatus == 0);
		}

		else if (this.envelopeStatus == 1) {
			EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str1");
			
			if (!errorMessages.contains("ISA Envelope Lookup Failed")) {
				errorMessages.add("ISA Envelope Lookup Failed");
			}
			statusReportBuffer.append("\nNo matching ISA envelope was found.  Interchange not processed. Please configure the appropriate inbound EDI envelopes and restart this business process.\n");
		}
		else if (this.envelopeStatus == 2) {
			EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str2");
			
			if (!errorMessages.contains("Ambiguous ISA Envelopes")) {
				errorMessages.add("Ambiguous ISA Envelopes");
			}
			statusReportBuffer.append("\nAmbiguous ISA envelopes were found.  Please correct your inbound EDI envelopes and restart this process.\n");
		}
		
		statusReportBuffer.append(filter.toString());
		
		statusReportBuffer.append("\nSender ID Qualifier: ");
		if (interchangeSenderIDQualifier != null) statusReportBuffer.append(interchangeSenderIDQualifier);
		statusReportBuffer.append("\nReceiver ID Qualifier: ");
		if (interchangeReceiverIDQualifier != null) statusReportBuffer.append(interchangeReceiverIDQualifier);
		
		
		
		// FAILURE REPORT
		this.serviceWFCStatus = 1;
		foundErrorsNotSentToErrorBP = true;
		commitDespiteError = false;
		// Status 6 when halting on lookup failure is configured, otherwise 5.
		if (haltOnEnvelopeLookupFailure) {
			throw new WorkFlowException(statusReportBuffer.toString(), 6);
		}
		else{
			throw new WorkFlowException(statusReportBuffer.toString(), 5);
		}
	}
	/**
	 * Same lookup for the GS envelope, matched on sender, receiver, functional ID, version and
	 * agency code and narrowed by the interchange ID qualifiers. On success it loads
	 * acknowledgement, error process and control number name settings into the current group
	 * report; it returns true or throws.
	 */
	private boolean findGSEnvelope()throws WorkFlowException, SQLException {
	
		EnvelopeFilter filter = new EnvelopeFilter("GS GE", 1, groupApplicationSenderCode, groupApplicationReceiverCode);
		
		filter.createParm("GroupFunctionalIDCode", groupFunctionalIDCode);
		filter.createParm("GroupVersionReleaseIDCode", groupVersionReleaseIDCode);
	    filter.createParm("GroupResponsibleAgencyCode", groupResponsibleAgencyCode);		
		
		Vector matchingEnvelopes = new Vector();
		this.envelopeStatus = findEnvelope(matchingEnvelopes, filter);
		
		
			// narrow the matches by sender and receiver ID qualifiers
			QualifierMatcher groupQualifierMatcher = new QualifierMatcher(this.envelopeStatus,
				  "GroupSenderIDQualifier", interchangeSenderIDQualifier,
				  "GroupReceiverIDQualifier", interchangeReceiverIDQualifier);

			this.envelopeStatus = groupQualifierMatcher.matchQualifiers(matchingEnvelopes, envelope);
			if (this.envelopeStatus == 0) {
				envelope = groupQualifierMatcher.getEnvelope();
			}
		
		
		if (this.envelopeStatus == 0) {
			try {
				super.loadEnvelopeParms(wfc);
			} catch (EDIException e) {
				throw new WorkFlowException(e);
			}

			// Only YES, ignoring case, enables group acknowledgements; the format (default 997),
			// detail level and send-immediately flag are then loaded.
			generateAcknowledgement = envelope.getParm("GenerateAcknowledgement", "NO").equalsIgnoreCase("YES");
			acceptNonCompliantGroups = envelope.getParm("AcceptNonCompliantGroups", "NO").equals("YES");
			groupErrorBPName = envelope.getParm("ErrorBP");
			
					// if we generate acks for groups (default NO)
			if (generateAcknowledgement) {
				ackFormat = (envelope.getParm("AcknowledgementFormat", "997"));
		        ackDetailLevel = envelope.getParm("AcknowledgementDetailLevel", "Data Element");
				send997Immediately=envelope.getParm("SendAckImmediately","NO").equals("YES");
				accepterLookupAlias997Format = Integer.parseInt(envelope.getParm("997ALAFormat", "1"));
				String ala_997=generate997ALA(accepterLookupAlias997Format, groupVersionReleaseIDCode,  interchangeTestIndicator,  ackFormat);
				groupComplianceReport.addNameValuePair("ALA_997",ala_997);
				groupComplianceReport.addNameValuePair("AcknowledgementFormat",ackFormat);


			}
			
	
		   boolean useTrnsSetID=false;
		   boolean useGroupVersion=false;
		   boolean useFuncGroupId=false;
	
			if (envelope.getGenerateControlNumberName()) {
				//generate control number name
	
				//try each enabled naming option set; if no such control number exists yet,
				//use the first name generated
				String ctrlNumName = null;
				String firstCtrlNumName = null;
				boolean foundCtrlNum = false;
				boolean useTestIndicator = false;
				
				// Up to three naming options are tried in order; the first name whose control
				// number already exists wins, otherwise the first name generated. Example: options
				// 1 and 2 enabled, neither existing, gives the option 1 name; with all disabled
				// the name is null.
				for (int i = 1; i<=3; i++) {
					if ("YES".equalsIgnoreCase(envelope.getParm("UseCtrlNameOpts"+i,"YES"))) {
						
						useGroupVersion = envelope.getParm("GenCtrlNumNameGrpVersion" + i, "0").equalsIgnoreCase("1");
						useFuncGroupId = envelope.getParm("GenCtrlNumNameFuncGrpID" + i, "0").equalsIgnoreCase("1");
						useTestIndicator = envelope.getParm("GenCtrlNumTestIndicator"+i, "0" ).equalsIgnoreCase("1");
						 
						ctrlNumName = generateEDITemplateName(true,false,true,false,true,useTrnsSetID,useGroupVersion,useFuncGroupId,useTestIndicator,envelope.getStandard(),null,groupApplicationSenderCode,null,groupApplicationReceiverCode,null,groupVersionReleaseIDCode,groupFunctionalIDCode,interchangeTestIndicator,0,"GS");
						
						if (SIControlNumber.checkExistsByName(ctrlNumName, groupApplicationSenderCode, groupApplicationReceiverCode) != null) {
							foundCtrlNum = true;
							break;
						}
						else if (firstCtrlNumName == null) {
							firstCtrlNumName = ctrlNumName;
						}
					}
				}
				if (!foundCtrlNum) {
					ctrlNumName = firstCtrlNumName;
				}
				groupComplianceReport.setGeneratedControlNumberName(ctrlNumName);

			}
			return (this.envelopeStatus == 0);
		}

		else if (this.envelopeStatus == 1) {
			EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str3");
			if (!errorMessages.contains("GS Envelope Lookup Failed")) {
				errorMessages.add("GS Envelope Lookup Failed");
			}
			statusReportBuffer.append("\nNo matching GS envelope was found.  Interchange not processed. Please configure the appropriate inbound EDI envelopes and restart this business process.\n");

		}
		else if (this.envelopeStatus == 2) {
			EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str4");
			if (!errorMessages.contains("Ambiguous GS Envelopes")) {
				errorMessages.add("Ambiguous GS Envelopes");
			}
			statusReportBuffer.append("\nAmbiguous GS envelopes were found.  Please correct your inbound EDI envelopes and restart this process.\n");

		}

		statusReportBuffer.append(filter.toString());
		
		statusReportBuffer.append("\nSender ID Qualifier: ");
		if (interchangeSenderIDQualifier != null) statusReportBuffer.append(interchangeSenderIDQualifier);
		statusReportBuffer.append("\nReceiver ID Qualifier: ");
		if (interchangeReceiverIDQualifier != null) statusReportBuffer.append(interchangeReceiverIDQualifier);

		
		// FAILURE REPORT
		this.serviceWFCStatus = 1;
		foundErrorsNotSentToErrorBP = true;
		commitDespiteError = false;
		if (haltOnEnvelopeLookupFailure) {
			throw new WorkFlowException(statusReportBuffer.toString(), 6);
		}
		else{
			throw new WorkFlowException(statusReportBuffer.toString(), 5);
		}

	}

    //Looks up the ST envelope for the transaction set and loads the control number, map and BP settings from it
    private boolean findSTEnvelope() throws SQLException, WorkFlowException {

        EnvelopeFilter filter;
        Vector matchingEnvelopes;
        String firstCtrlNumName;
        boolean useTrnsSetID;
        boolean useICR;
        boolean useGroupVersion;
        boolean useFuncGroupId;
        boolean useTestIndicator;
        boolean mapNameUseStandard;
        boolean mapNameUseSenderID;
        boolean mapNameUseReceiverID;
        boolean mapNameUseTrnsSetID;
        boolean mapNameUseICR;
        boolean mapNameUseGroupVersion;
        boolean mapNameUseTestIndicator;
        boolean bpNameUseStandard;
        boolean bpNameUseSenderID;
        boolean bpNameUseReceiverID;
        boolean bpNameUseTrnsSetID;
        boolean bpNameUseICR;
        boolean bpNameUseGroupVersion;
        boolean bpNameUseTestIndicator;
        boolean foundCtrlNum;
        StringBuffer namesTried;
        boolean nameGenerationErrors;
        // make filter to find ST_SE
        filter = new EnvelopeFilter("ST SE", 1, groupApplicationSenderCode, groupApplicationReceiverCode);
        filter.createParm("GroupVersionReleaseIDCode", groupVersionReleaseIDCode);
        filter.createParm("TransactionSetIDCode", transactionSetIDCode);

        // An empty or missing implementation convention reference is listed in nullParms for
        // findEnvelope instead of being a filter value.
        ArrayList nullParms = new ArrayList();
        if (implementationConventionReference != null && implementationConventionReference.length() != 0)
            filter.createParm("ImplementationConventionReference", implementationConventionReference);
        else
            nullParms.add("ImplementationConventionReference");
        filter.createParm("InterchangeTestIndicator", interchangeTestIndicator);
        //Returns a Status that combines the outcomes of findEnvelope and matchQualifiers
        matchingEnvelopes = new Vector();
        envelopeStatus = findEnvelope(matchingEnvelopes, filter, null, null, nullParms);
        QualifierMatcher transactionQualifierMatcher = new QualifierMatcher(envelopeStatus, "TransactionSenderIDQualifier", interchangeSenderIDQualifier, "TransactionReceiverIDQualifier", interchangeReceiverIDQualifier);
        envelopeStatus = transactionQualifierMatcher.matchQualifiers(matchingEnvelopes, envelope);
        if (envelopeStatus == 0)
            envelope = transactionQualifierMatcher.getEnvelope();

        if (envelopeStatus == 0) {
            try {
                super.loadEnvelopeParms(wfc);
            } catch (EDIException e) {
                throw new WorkFlowException(e);
            }
            // HIPAA checking requires the HIPAA component license; without it the run stops with
            // status 6.
            performHIPAAComplianceCheck = envelope.getParm(
                    "PerformHIPAACompCheck", "NO").equalsIgnoreCase("YES");
            if (performHIPAAComplianceCheck) {
                if (!LM.checkLicense("Component", "HIPAA")) {
                    serviceWFCStatus = 1;
                    if (!errorMessages.contains("HIPAA License Error"))
                        errorMessages.add("HIPAA License Error");
                    foundErrorsNotSentToErrorBP = true;
                    statusReportBuffer.append("HIPAA compliance check is turned on, but it is not licensed in this system.\n");
                    commitDespiteError = false;
                    throw new WorkFlowException(statusReportBuffer.toString(), 6);
                }
                hipaaValidationLevel = envelope.getParm("HIPAAValidationLevel");
            }
            firstCtrlNumName = null;

            useTrnsSetID = false;
            useICR = false;
            useFuncGroupId = false;
            useGroupVersion = false;

            nameGenerationErrors = false;
            namesTried = new StringBuffer();
            if (envelope.getGenerateControlNumberName()) {
                //Transaction Set Control Number (ST02)
                firstCtrlNumName = null;
                foundCtrlNum = false;
                useTestIndicator = false;
                // Same three-option control number naming as for GS, adding the set ID and
                // implementation convention reference options.
                for (int i = 1; i <= 3; i++) {
                    if ("YES".equalsIgnoreCase(envelope.getParm("UseCtrlNameOpts" + i, "YES"))) {
                        useGroupVersion = envelope.getParm("GenCtrlNumNameGrpVersion" + i, "0").equalsIgnoreCase("1");
                        useTrnsSetID = envelope.getParm("GenCtrlNumNameTrnsSetID" + i, "0").equalsIgnoreCase("1");
                        useICR = envelope.getParm("GenCtrlNumNameICR" + i, "0").equalsIgnoreCase("1");
                        useTestIndicator = envelope.getParm("GenCtrlNumTestIndicator" + i, "0").equalsIgnoreCase("1");
                        transactionGeneratedControlNumberName = generateEDITemplateName(true, false, true, false, true,
                                useTrnsSetID, useICR, useGroupVersion, useFuncGroupId, useTestIndicator,
                                envelope.getStandard(), null, groupApplicationSenderCode, null,
                                groupApplicationReceiverCode, transactionSetIDCode, implementationConventionReference,
                                groupVersionReleaseIDCode, null, interchangeTestIndicator, 0, "ST");
                        if (SIControlNumber.checkExistsByName(transactionGeneratedControlNumberName, groupApplicationSenderCode, groupApplicationReceiverCode) != null) {
                            foundCtrlNum = true;
                            break;
                        }
                        else if (firstCtrlNumName == null) {
                            firstCtrlNumName = transactionGeneratedControlNumberName;
                        }
                    }
                }
                if (!foundCtrlNum)
                    transactionGeneratedControlNumberName = firstCtrlNumName;
            }

            // Compliance checking defaults to on; in Generate mode up to four map names are tried
            // and the first existing active map wins.
            performDocumentComplianceCheck = envelope.getParm("PerformComplianceCheck", "YES").equals("YES");
            if (performDocumentComplianceCheck) {
                if (envelope.getParm("MapNameMode", "Specify").equals("Generate")) {
                    boolean foundComplianceCheckMap = false;
                    namesTried.setLength(0);
                    useTestIndicator = false;
                    for (int i = 1; i <= 4; i++) {
                        if ("YES".equalsIgnoreCase(envelope.getParm("UseMapName" + i, "YES"))) {
                            mapNameUseStandard = envelope.getParm("MapNameStandard" + i, "0").equalsIgnoreCase("1");
                            mapNameUseSenderID = envelope.getParm("MapNameSender" + i, "0").equalsIgnoreCase("1");
                            mapNameUseReceiverID = envelope.getParm("MapNameReceiver" + i, "0").equalsIgnoreCase("1");
                            mapNameUseTrnsSetID = envelope.getParm("MapNameTrnsSet" + i, "0").equalsIgnoreCase("1");
                            mapNameUseICR = envelope.getParm("MapNameICR" + i, "0").equalsIgnoreCase("1");
                            mapNameUseGroupVersion = envelope.getParm("MapNameGroupVersion" + i, "0").equalsIgnoreCase("1");
                            mapNameUseTestIndicator = envelope.getParm("MapNameTestIndicator" + i, "0").equalsIgnoreCase("1");
                            complianceMapName = generateEDITemplateName(mapNameUseStandard, false, mapNameUseSenderID,
                                    false, mapNameUseReceiverID, mapNameUseTrnsSetID, mapNameUseICR,
                                    mapNameUseGroupVersion, false, mapNameUseTestIndicator, envelope.getStandard(),
                                    null, groupApplicationSenderCode, null, groupApplicationReceiverCode,
                                    transactionSetIDCode, implementationConventionReference, groupVersionReleaseIDCode,
                                    null, interchangeTestIndicator, 0, null);
                            if (mapExistsAndActive(wfc, complianceMapName)) {
                                foundComplianceCheckMap = true;
                                break;
                            }
                            namesTried.append(complianceMapName);
                            namesTried.append("\n");
                        }
                    }
                    if (foundComplianceCheckMap) {
                    }
                    else {
                        // No map found: ErrorIfMapNotFound NO turns checking off for these
                        // transactions; otherwise the tried names go to the status report and the
                        // method throws at the end.
                        if (envelope.getParm("ErrorIfMapNotFound", "YES").equalsIgnoreCase("NO"))
                            performDocumentComplianceCheck = false;
                        else {
                            serviceWFCStatus = 1;
                            if (!errorMessages.contains("No active maps found"))
                                errorMessages.add("No active maps found");
                            statusReportBuffer.append("\nEnvelope '");
                            statusReportBuffer.append(envelope.getName());
                            statusReportBuffer.append("' is configured to generate the name of the \n"
                                    + "compliance map, ");
                            statusReportBuffer.append("but no active maps were found in the system for the data.  ");
                            statusReportBuffer.append("The map names \nattempted were: \n");
                            statusReportBuffer.append(namesTried.toString());
                            statusReportBuffer.append("If you wish to use a map for compliance checking/translation, you \n");
                            statusReportBuffer.append("should create one with one of these names (i.e. a name that matches \n");
                            statusReportBuffer.append("the name generation conventions specified in the envelope definition) \n");
                            statusReportBuffer.append("and check it into the system.\n");
                            commitDespiteError = false;
                            nameGenerationErrors = true;
                        }
                        complianceMapName = null;
                    }
                }
                else
                    complianceMapName = envelope.getParm("ComplianceCheckMapName");

            }
            acceptNonCompliantTransactions = envelope.getParm("AcceptNonCompliantTransactions", "NO").equals("YES");
            // Error process names are generated the same way; a definition id of -1 or an
            // SQLException counts as not found. When none is found the name is null, and with
            // ErrorIfErrorBPNotFound YES the tried names are reported and the method throws at the
            // end.
            if (envelope.getParm("ErrorBPNameMode", "Specify").equals("Generate")) {
                boolean foundErrorBP = false;
                namesTried.setLength(0);
                useTestIndicator = false;
                for (int i = 1; i <= 4; i++) {
                    if ("YES".equalsIgnoreCase(envelope.getParm("UseErrorBPName" + i, "YES"))) {
                        bpNameUseStandard = envelope.getParm("ErrorBPNameStandard" + i, "0").equalsIgnoreCase("1");
                        bpNameUseSenderID = envelope.getParm("ErrorBPNameSender" + i, "0").equalsIgnoreCase("1");
                        bpNameUseReceiverID = envelope.getParm("ErrorBPNameReceiver" + i, "0").equalsIgnoreCase("1");
                        bpNameUseTrnsSetID = envelope.getParm("ErrorBPNameTrnsSet" + i, "0").equalsIgnoreCase("1");
                        bpNameUseICR = envelope.getParm("ErrorBPNameICR" + i, "0").equalsIgnoreCase("1");
                        bpNameUseGroupVersion = envelope.getParm("ErrorBPNameGroupVersion" + i, "0").equalsIgnoreCase("1");
                        bpNameUseTestIndicator = envelope.getParm("ErrorBPNameTestIndicator" + i, "0").equalsIgnoreCase("1");
                        errorBPName = generateEDITemplateName(bpNameUseStandard, false, bpNameUseSenderID, false,
                                bpNameUseReceiverID, bpNameUseTrnsSetID, bpNameUseICR, bpNameUseGroupVersion, false,
                                bpNameUseTestIndicator, envelope.getStandard(), null, groupApplicationSenderCode, null,
                                groupApplicationReceiverCode, transactionSetIDCode, implementationConventionReference,
                                groupVersionReleaseIDCode, null, interchangeTestIndicator, 0, "Error");
                        try {
                            if (WorkFlowDef.getIDForName(errorBPName) != -1) {
                                foundErrorBP = true;
                                break;
                            }
                            namesTried.append(errorBPName);
                            namesTried.append("\n");
                        } catch (SQLException sqle) {
                            namesTried.append(errorBPName);
                            namesTried.append("\n");
                        }
                    }
                }
                if (foundErrorBP) {
                }
                else {
                    if (envelope.getParm("ErrorIfErrorBPNotFound", "YES").equalsIgnoreCase("YES")) {
                        if (!errorMessages.contains("No error business process found"))
                            errorMessages.add("No error business process found");
                        statusReportBuffer.append("\nEnvelope '");
                        statusReportBuffer.append(envelope.getName());
                        statusReportBuffer.append("' is configured to generate the name of \n" + "the business process ");
                        statusReportBuffer.append("to invoke for non-compliant, or 'error' data, but no business process ");
                        statusReportBuffer.append("was found in the system for this data.  \nThe attempted names were: \n");
                        statusReportBuffer.append(namesTried.toString());
                        statusReportBuffer.append("If you wish to run a business process for non-compliant documents, \n");
                        statusReportBuffer.append("you should create one with one of these names (i.e. a name that matches \n");
                        statusReportBuffer.append("the name generation conventions specified in the envelope definition) \n");
                        statusReportBuffer.append("and check it into the system.\n");
                        commitDespiteError = false;
                        nameGenerationErrors = true;
                    }
                    errorBPName = null;
                }
            }
            else
                errorBPName = envelope.getParm("ErrorBP");
            batchMode = envelope.getParm("BatchLikeTransactions", "NO").equals("YES");
            userDefinedValue1 = envelope.getParm("UserDefinedValue1");
            userDefinedValue2 = envelope.getParm("UserDefinedValue2");
            // InvokeBPMode defaults to LookupContract.
            invokeBPMode = envelope.getParm("InvokeBPMode", "LookupContract");
            invokeBPForDocs = envelope.getParm("BPInvokeOrSetInPD",
                    "Invoke").equalsIgnoreCase("Invoke");

            try {
                // SpecifyContract loads the contract named by ContractID; SpecifyBP loads the
                // named definition and turns an InvalidWorkFlowDefException into a
                // WorkFlowException.
                if (invokeBPMode.equals("SpecifyContract")) {
                    if (envelope.getParm("ContractID") != null) {
                        contractProxy = new ContractProxy();
                        contractProxy.findByContractID(envelope.getParm("ContractID"));
                    }
                }
                else if (invokeBPMode.equals("SpecifyBP")) {
                    if (envelope.getParm("BP") != null) {
                        try {
                            wfd = new WorkFlowDef(WorkFlowDef.getIDForName(envelope.getParm("BP")));
                        }
                        catch (InvalidWorkFlowDefException e) {
                            commitDespiteError = false;
                            throw new WorkFlowException(e);
                        }
                    }
                    else
                        wfd = null;
                }
                else if (invokeBPMode.equals("GenerateBP")) {
                    // GenerateBP tries up to four names; the mode then becomes SpecifyBP, so
                    // processTransactions treats a found definition like a named one.
                    String bpName = null;
                    boolean foundBP = false;
                    namesTried.setLength(0);
                    useTestIndicator = false;
                    for (int i = 1; i <= 4; i++) {
                        if ("YES".equalsIgnoreCase(envelope.getParm("UseBPName" + i, "YES"))) {
                            bpNameUseStandard = envelope.getParm("BPNameStandard" + i, "0").equalsIgnoreCase("1");
                            bpNameUseSenderID = envelope.getParm("BPNameSender" + i, "0").equalsIgnoreCase("1");
                            bpNameUseReceiverID = envelope.getParm("BPNameReceiver" + i, "0").equalsIgnoreCase("1");
                            bpNameUseTrnsSetID = envelope.getParm("BPNameTrnsSet" + i, "0").equalsIgnoreCase("1");
                            bpNameUseICR = envelope.getParm("BPNameICR" + i, "0").equalsIgnoreCase("1");
                            bpNameUseGroupVersion = envelope.getParm("BPNameGroupVersion" + i, "0").equalsIgnoreCase("1");
                            bpNameUseTestIndicator = envelope.getParm("BPNameTestIndicator" + i, "0").equalsIgnoreCase("1");
                            bpName = generateEDITemplateName(bpNameUseStandard, false, bpNameUseSenderID, false,
                                    bpNameUseReceiverID, bpNameUseTrnsSetID, bpNameUseICR, bpNameUseGroupVersion, false,
                                    bpNameUseTestIndicator, envelope.getStandard(), null, groupApplicationSenderCode,
                                    null, groupApplicationReceiverCode, transactionSetIDCode,
                                    implementationConventionReference, groupVersionReleaseIDCode, null,
                                    interchangeTestIndicator, 0, null);
                            try {
                                if (WorkFlowDef.getIDForName(bpName) != -1) {
                                    foundBP = true;
                                    break;
                                }
                                namesTried.append(bpName);
                                namesTried.append("\n");
                            } catch (SQLException sqle) {
                                namesTried.append(bpName);
                                namesTried.append("\n");
                            }
                        }
                    }
                    if (foundBP) {
                    }
                    else {
                        if (envelope.getParm("ErrorIfBPNotFound", "YES").equalsIgnoreCase("YES")) {
                            serviceWFCStatus = 1;
                            if (!errorMessages.contains("No business process found"))
                                errorMessages.add("No business process found");
                            statusReportBuffer.append("\nEnvelope '");
                            statusReportBuffer.append(envelope.getName());
                            statusReportBuffer.append("' is configured to generate the name of the \n"
                                    + "business process ");
                            statusReportBuffer.append("to invoke for compliant data, but no business process ");
                            statusReportBuffer.append("was found in the system for this data.  \nThe attempted names were: \n");
                            statusReportBuffer.append(namesTried.toString());
                            statusReportBuffer.append("If you wish to run a business process for compliant documents, \n");
                            statusReportBuffer.append("you should create one with one of these names (i.e. a name that matches \n");
                            statusReportBuffer.append("the name generation conventions specified in the envelope definition) \n");
                            statusReportBuffer.append("and check it into the system.\n");
                            commitDespiteError = false;
                            nameGenerationErrors = true;
                        }
                        wfd = null;
                    }
                    // the generated BP is from now on handled as a specified one
                    invokeBPMode = "SpecifyBP";
                    if (foundBP && !nameGenerationErrors) {
                        try {
                            wfd = new WorkFlowDef(WorkFlowDef.getIDForName(bpName));
                        } catch (Exception e) {
                            EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
                                    "ERR_DeenvelopeX12ServiceImpl_exception44", e);
                            commitDespiteError = false;
                            throw new WorkFlowException(e.getLocalizedMessage(), 6);
                        }
                    }
                }
            } catch (ProfileException e) {
                // A contract profile failure is only logged.
                EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception45", e);
            }
            // Naming failures are collected first so every tried name appears in one status
            // report, then the run stops with status 6.
            if (nameGenerationErrors) {
                foundErrorsNotSentToErrorBP = true;
                throw new WorkFlowException(statusReportBuffer.toString(), 6);
            }
        } else {
            if (envelopeStatus == 1) {
                EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str5");
                if (!errorMessages.contains("ST Envelope Lookup Failed"))
                    errorMessages.add("ST Envelope Lookup Failed");
                statusReportBuffer.append("\nNo matching ST envelope was found. Interchange not processed. "
                        + "Please configure the appropriate inbound EDI envelopes and restart this business process.\n");
            } else if (envelopeStatus == 2) {
                EDIBase.logEdiError("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_str6");
                if (!errorMessages.contains("Ambiguous ST Envelopes"))
                    errorMessages.add("Ambiguous ST Envelopes");
                statusReportBuffer.append("\nAmbiguous ST envelopes were found.  Please correct your inbound EDI envelopes and restart this process.\n");
            }
            statusReportBuffer.append(filter.toString());
            statusReportBuffer.append("\nSender ID Qualifier: ");
            if (interchangeSenderIDQualifier != null)
                statusReportBuffer.append(interchangeSenderIDQualifier);
            statusReportBuffer.append("\nReceiver ID Qualifier: ");
            if (interchangeReceiverIDQualifier != null)
                statusReportBuffer.append(interchangeReceiverIDQualifier);
            serviceWFCStatus = 1;
            foundErrorsNotSentToErrorBP = true;
            commitDespiteError = false;
            if (haltOnEnvelopeLookupFailure)
                throw new WorkFlowException(statusReportBuffer.toString(), 6);
            else
                throw new WorkFlowException(statusReportBuffer.toString(), 5);
        }
        return envelopeStatus == 0;
    }

	/**
	 * Reads the first segment, which must be ISA (error 103 otherwise), and derives every
	 * delimiter from it in the input encoding; the tag separator is the element separator. A
	 * deenvelope harness also gets the delimiters and "X12" as standard.
	 */
	private void parseISAEnvelopeHeader(BufferedInputStream body) throws IOException, ComplianceException, EDIException {
		String envelope = beginParseSegment(body);

		if((envelope == null) || !envelope.equals("ISA")) {
			throw new ComplianceException((short) 103);
		}

		Map info = null;
		if(ddHarness != null){
			info = new HashMap();
		}

		isaHeaderSegmentBytes = parseISA(body,info);
		streamSegments = checkStreamSegments(body);

		segmentTerminatorString = getEncodedDelimString(segmentTerminator,inDocEncoding,null);
		segmentTerminatorEncoded = getEncodedDelimFromString(segmentTerminatorString,segmentTerminator);
		elementSeparatorString = getEncodedDelimString(elementSeparator,inDocEncoding,null);
		elementSeparatorEncoded = getEncodedDelimFromString(elementSeparatorString,elementSeparator);
		tagSeparatorString = elementSeparatorString;
		tagSeparatorEncoded = elementSeparatorEncoded;
		subElementSeparatorString = getEncodedDelimString(subElementSeparator,inDocEncoding,null);
		subElementSeparatorEncoded = getEncodedDelimFromString(subElementSeparatorString,subElementSeparator);
		// The repetition character comes from the ISA value read into
		// interchangeRepeatingElementSeparator.
		repetitionCharacter = interchangeRepeatingElementSeparator;
		repetitionCharacterString = getEncodedDelimString(repetitionCharacter,inDocEncoding,null);
		repetitionCharacterEncoded = getEncodedDelimFromString(repetitionCharacterString,repetitionCharacter);
		releaseCharacterString = getEncodedDelimString(releaseCharacter,inDocEncoding,null);
		releaseCharacterEncoded = getEncodedDelimFromString(releaseCharacterString,releaseCharacter);
		decimalSeparatorString = getEncodedDelimString(decimalSeparator,inDocEncoding,null);
		decimalSeparatorEncoded = getEncodedDelimFromString(decimalSeparatorString,decimalSeparator);

		if(info!=null){
			info.put("SegmentTerminator",segmentTerminatorString);
			info.put("ElementSeparator",elementSeparatorString);
			info.put("TagSeparator", tagSeparatorString);
			info.put("SubElementSeparator",subElementSeparatorString);
			info.put("RepetitionCharacter",repetitionCharacterString);
			info.put("ReleaseCharacter",releaseCharacterString);
			info.put("DecimalSeparator",decimalSeparatorString);
			info.put("Standard","X12");
		}

		if(ddHarness != null){
			ddHarness.setInterchangeEnvelopeInfo(info);
		}
	}

	/**
	 * Reads no new segment: it decodes the tag already in segmentStream from the last
	 * beginParseSegment, which must start with IEA (error 104).
	 */
	private void parseISAEnvelopeTrailer(BufferedInputStream body)throws IOException, ComplianceException {
		String envelope = new String(segmentStream.toByteArray(), inDocEncoding);

		if(!envelope.startsWith("IEA")) {
			throw new ComplianceException((short) 104);
		}

		ieaTrailerSegmentBytes = parseIEA(body);
	}

	/**
	 * processingGroups true is used on the second read of a group, so the parsed GS values go into
	 * the group report and its header field values; while splitting nothing is recorded.
	 */
	private void parseGSEnvelopeHeader(BufferedInputStream body, boolean processingGroups) throws IOException, ComplianceException {
		String envelope = beginParseSegment(body);

		if((envelope == null) || !envelope.equals("GS")) {
			throw new ComplianceException((short) 200);
		}

		Map info = null;
		if(ddHarness != null){
			info = new HashMap();
		}

		if(processingGroups) {
			gsHeaderSegmentBytes = parseGS(body, groupComplianceReport, info);
			groupComplianceReport.setHeaderFieldValues(info);
		}
		else {
			gsHeaderSegmentBytes = parseGS(body, null,info);
		}
	}

	/**
	 * Like the IEA parse, relies on the last segment read being GE (error 201).
	 */
	private void parseGSEnvelopeTrailer(BufferedInputStream body) throws IOException, ComplianceException {
		String envelope = new String(segmentStream.toByteArray(), inDocEncoding);

		if(!envelope.startsWith("GE")) {
			throw new ComplianceException((short) 201);
		}

		geTrailerSegmentBytes = parseGE(body);
	}


	/**
	 * Accepts a GS segment in front of ST, so reading can start at the top of a group document;
	 * anything other than ST after that is error 300.
	 */
	private void parseSTEnvelopeHeader(BufferedInputStream body) throws IOException, ComplianceException {

		String envelope = beginParseSegment(body);

		if(envelope.equals("GS")) {
			gsHeaderSegmentBytes = parseGS(body,null);

			envelope = beginParseSegment(body);
			if(!envelope.equals("ST")) {
				throw new ComplianceException((short) 300);
			}
		}

		if(envelope.equals("ST")) {
   			stHeaderSegmentBytes = parseST(body);
		}
		else {
			throw new ComplianceException((short) 300);
		}

   	}

	private void parseSTEnvelopeTrailer(BufferedInputStream body)  throws IOException, ComplianceException {
		String envelope = beginParseSegment(body);

		if(!envelope.equals("SE")) {
			throw new ComplianceException((short) 301);
		}

   		seTrailerSegmentBytes = parseSE(body);
  	}

	/**
	 * Copies each TA1 segment directly after ISA to ta1sBodyOS, each followed by the end-of-line
	 * marker, and returns how many there were; the output stream is closed before returning.
	 */
	private int extractTA1Segments(BufferedInputStream bufferedInputStream, OutputStream ta1sBodyOS) throws IOException {
		int ta1Count = 0;
		String segmentIndicator;

		BufferedOutputStream outputStream = null;
		while(true) {
			// mark so the first segment that is not a TA1 can be read again after the loop
			bufferedInputStream.mark(30);

			segmentIndicator = beginParseSegment(bufferedInputStream);
			if(!segmentIndicator.equals("TA1")) {
				break;
			}
			ta1Count++;

			if(outputStream == null) {
				outputStream = new BufferedOutputStream(ta1sBodyOS);
			}

			while(nextElement(bufferedInputStream) != null) ;

			outputStream.write(segmentStream.toByteArray());
			outputStream.write(EOL_MARKER_BYTES);
			outputStream.flush();
		}

		// Returns to the mark set before the last beginParseSegment so the first non-TA1 segment
		// is read again; BufferedInputStream only guarantees this when no more than 30 bytes were
		// read since the mark.
		bufferedInputStream.reset();

		if(outputStream != null) {
			outputStream.close();
		}
		ta1sBodyOS.close();

		return ta1Count;
	}

	/**
	 * Validates ISA codes through the cached code list for the version and adds the errors to the
	 * interchange report; returns true when the collected list is empty.
	 */
	protected boolean complianceCheckISAEnvelope() {

		ArrayList<ErrorEntry> errors = new ArrayList();

		EDICodesList cl = (EDICodesList)CacheManager.get("EDICodesCache",new EDICodesKey("X",interchangeControlVersionNumber,"ISA"));

		if(!cl.validateCodeValue(ISA01,interchangeAuthorizationInformationQualifier))
			errors.add(new ErrorEntry((short) 100));

		if(!cl.validateCodeValue(ISA03,interchangeSecurityInformationQualifier))
			errors.add(new ErrorEntry((short) 101));

		if(!cl.validateCodeValue(ISA05,interchangeSenderIDQualifier))
			errors.add(new ErrorEntry((short) 105));

		if(!cl.validateCodeValue(ISA07,interchangeReceiverIDQualifier))
			errors.add(new ErrorEntry((short) 106));

		if(interchangeDateTime == null)
			errors.add(new ErrorEntry((short) 4));

		// String order: "00401" is below "00402", so ISA11 is checked as a standards identifier;
		// from "00402" on it is the repetition separator, which must differ from the element
		// separator.
		if(interchangeControlVersionNumber.compareTo("00402") < 0) {
			if(!cl.validateCodeValue(ISA11,interchangeControlStandardsIdentifier))
				errors.add(new ErrorEntry((short) 108));
		}
		else if(interchangeRepeatingElementSeparator == elementSeparator) {
			errors.add(new ErrorEntry((short) 109));
		}

		// Example: the trailer declares 2 groups but 3 were split off, giving error 114.
		if(interchangeNumberOfIncludedFunctionalGroups != groupCount)
			errors.add(new ErrorEntry((short) 114));

		if(!cl.validateCodeValue(ISA14,interchangeAcknowledgmentRequested))
			errors.add(new ErrorEntry((short) 112));

		if(!cl.validateCodeValue(ISA15,interchangeTestIndicator))
			errors.add(new ErrorEntry((short) 111));

		if(elementSeparatorEncoded == segmentTerminatorEncoded)
			errors.add(new ErrorEntry((short) 116));

		if(subElementSeparatorEncoded == segmentTerminatorEncoded)
			errors.add(new ErrorEntry((short) 117));

		// A missing control number adds error 110 straight to the report, outside the list, so it
		// does not affect the return value; differing header and trailer numbers add 115.
		if(headerInterchangeControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 110);
			entry.addInfo((short) 504, headerInterchangeControlNumber);
			interchangeComplianceReport.addEntry(entry);
		}
		else if(trailerInterchangeControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 110);
			entry.addInfo((short) 505, trailerInterchangeControlNumber);
			interchangeComplianceReport.addEntry(entry);
		}
		else if(!headerInterchangeControlNumber.equals(trailerInterchangeControlNumber))
			errors.add(new ErrorEntry((short) 115));

		for(int i = 0; i < errors.size(); i++) {
			(interchangeComplianceReport).addEntry(errors.get(i));
		}

		interchangeComplianceReport.setSequenceCheckRequired(performControlNumberSequenceCheck);
		interchangeComplianceReport.setDuplicateControlNumberCheckRequired(performDuplicateControlNumberCheck);
		interchangeComplianceReport.setEnvelopeID(isaEnvelopeID);
		interchangeComplianceReport.setControlNumberInData(headerInterchangeControlNumber);

		return errors.size() == 0;
	}

	/**
	 * Checks functional ID code, transaction count and control numbers of the group; returns true
	 * when the group report holds no errors, earlier ones included.
	 */
	protected boolean complianceCheckGSEnvelope() {

		EDICodesList cl = (EDICodesList)CacheManager.get("EDICodesCache",new EDICodesKey(groupResponsibleAgencyCode,groupVersionReleaseIDCode,"GS"));

		if(!cl.validateCodeValue(1,groupFunctionalIDCode)) {
			groupComplianceReport.addEntry(new ErrorEntry((short) 208));
		}

		// Example: GE declares 3 but 2 ST/SE pairs were counted, giving error 202 with both
		// numbers.
		if(groupNumberOfIncludedTransactionSets != transactionCount) {
			ErrorEntry entry = new ErrorEntry((short) 202);
			entry.addInfo((short) 515, String.valueOf(groupNumberOfIncludedTransactionSets));
			entry.addInfo((short) 516, String.valueOf(transactionCount));
			groupComplianceReport.addEntry(entry);
		}

		if(headerGroupControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 203);
			entry.addInfo((short) 513, headerGroupControlNumber);
			groupComplianceReport.addEntry(entry);
		}
		else if(trailerGroupControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 203);
			entry.addInfo((short) 514, trailerGroupControlNumber);
			groupComplianceReport.addEntry(entry);
		}
		else if(!headerGroupControlNumber.equals(trailerGroupControlNumber)) {
			ErrorEntry entry = new ErrorEntry((short) 209);
			entry.addInfo((short) 513, headerGroupControlNumber);
			entry.addInfo((short) 514, trailerGroupControlNumber);
			groupComplianceReport.addEntry(entry);
		}

		groupComplianceReport.setSequenceCheckRequired(performControlNumberSequenceCheck);
		groupComplianceReport.setDuplicateControlNumberCheckRequired(performDuplicateControlNumberCheck);
		groupComplianceReport.setEnvelopeID(gsEnvelopeID);
		groupComplianceReport.setControlNumberInData(headerGroupControlNumber);

		return groupComplianceReport.getNumErrors() <= 0;
	}

	/**
	 * Checks the set ID code, segment count and control numbers of one transaction; returns true
	 * when its report holds no errors.
	 */
	protected boolean complianceCheckSTEnvelope() {

		EDICodesList cl = (EDICodesList)CacheManager.get("EDICodesCache",new EDICodesKey(groupResponsibleAgencyCode,groupVersionReleaseIDCode,"ST"));

		if(!cl.validateCodeValue(1,transactionSetIDCode))
			complianceReport.addEntry(new ErrorEntry((short) 305));

		// segmentCount is the segments copied between ST and SE plus 2 for ST and SE; e.g. 10 body
		// segments give 12, compared with transactionSetNumberOfIncludedSegments.
		if(transactionSetNumberOfIncludedSegments != segmentCount) {
			ErrorEntry entry = new ErrorEntry((short) 302);
			entry.addInfo((short) 522, String.valueOf(transactionSetNumberOfIncludedSegments));
			entry.addInfo((short) 523, String.valueOf(segmentCount));
			complianceReport.addEntry(entry);
		}

		if(headerTransactionSetControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 304);
			entry.addInfo((short) 520, headerTransactionSetControlNumber);
			complianceReport.addEntry(entry);
		}
		else if(trailerTransactionSetControlNumber == null) {
			ErrorEntry entry = new ErrorEntry((short) 304);
			entry.addInfo((short) 521, trailerTransactionSetControlNumber);
			complianceReport.addEntry(entry);
		}
		else if(!headerTransactionSetControlNumber.equals(trailerTransactionSetControlNumber)) {
			ErrorEntry entry = new ErrorEntry((short) 303);
			entry.addInfo((short) 520, headerTransactionSetControlNumber);
			entry.addInfo((short) 521, trailerTransactionSetControlNumber);
			complianceReport.addEntry(entry);
		}

		// HIPAA envelopes also validate ST03, and from version 5010 a repeated header control
		// number in the interchange adds error 312; e.g. "005010X222" gives 5010 and is checked,
		// "004010X092" gives 4010 and is not.
		if(performHIPAAComplianceCheck){
			// Validate implementation convention reference for HIPAA envelopes
			ErrorEntry entry = HIPAAComplianceChecker.validateST03(groupVersionReleaseIDCode,implementationConventionReference);
			if(entry != null){
				complianceReport.addEntry(entry);
			}

			// HIPAA: check duplicate transaction set control numbers
			String strGroupVersion = "";
			int xLoc = groupVersionReleaseIDCode.indexOf("X");
			if(xLoc == -1){
				strGroupVersion = groupVersionReleaseIDCode.substring(0, groupVersionReleaseIDCode.length());
			}else{
				strGroupVersion = groupVersionReleaseIDCode.substring(0,xLoc);
			}

			if(strGroupVersion.length() > 0){
				groupVersion = Integer.valueOf(strGroupVersion);
				if(groupVersion.intValue() >= 5010){
					// The first occurrence stores 1; each repeat increments the count and adds
					// error 312.
					Integer occurrences = stHeaderControlNumberMap.get(headerTransactionSetControlNumber);
					if(occurrences == null){
						occurrences = Integer.valueOf(1);
					}else if(occurrences.intValue() >= 1){
						occurrences = Integer.valueOf(occurrences.intValue()+1);
						entry = new ErrorEntry((short) 312);
						entry.addInfo((short) 520, headerTransactionSetControlNumber);
						complianceReport.addEntry(entry);
					}
					stHeaderControlNumberMap.put(headerTransactionSetControlNumber, occurrences);
				}
			}
		}

		return complianceReport.getNumErrors() <= 0;
	}

	/**
	 * Builds the TA1 from the interchange report and returns null when no document is built. The
	 * document is encoded and its body replaced with the report text in the encoder's delimiters
	 * and encoding; with envelopeImmediately it is enveloped by a separate process and stored as
	 * X12-TA1-<control number>.
	 */
	protected Document generateTA1(boolean envelopeImmediately) throws EDIException {

		// *** Generate TA1 to send as ALA ***

		TA1 ta1Report = new TA1(interchangeComplianceReport,wfc);
		Document ta1Doc = ta1Report.getTA1Document();

		if(ta1Doc != null){
			createTA1EnvelopingCorrelations(ta1Doc, interchangeComplianceReport.getCorrelations(), wfc);

			// send ta1Doc through enveloper
			EDIEncoder encoder = new EDIEncoder();
			ta1Doc = encoder.encodeDocument(ta1Doc, "X12", ta1Report.senderId, ta1Report.senderIdQual, ta1Report.receiverId, ta1Report.receiverIdQual, interchangeComplianceReport.getNameValuePairValue("ALA_TA1") , wfc, envelopeImmediately);
			// set encoded body, not report body
			try {
				ta1Doc.setBody(ta1Report.toString(encoder.getTagSeparator(),
						encoder.getElementSeparator(),encoder.getSegmentTerminator()).getBytes(encoder.getEncoding()));
				ta1Doc.setCharEncoding(encoder.getEncoding());
			} catch (IOException e) {
				throw new EDIException(e);
			}

			// start a new workflow where TA1 is actually enveloped
			if(envelopeImmediately){
				// envelopeTA1 returns a context to start; without a process name, the enveloped
				// document it holds is kept as ENVELOPED_TA1.
				EnvelopeX12ServiceImpl envX12 = new EnvelopeX12ServiceImpl();
				try {
					InitialWorkFlowContext iwfc = envX12.envelopeTA1(ta1Doc, wfc);
					if (iwfc.getWorkFlowName() != null){
						iwfc.setOrigWFCID(wfc.getWorkFlowContextId());
						iwfc.setInitiatorName(wfc.getServiceName());
						String userId = wfc.getUserToken();
						if (userId != null){
							iwfc.setUserToken(userId);
						}
						try {
							// start workflow to envelope TA1 Doc body
							wfc = iwfc.start(wfc);
							WorkFlowContextCookie wfcCookie = iwfc.getDeferredWFCCookie(wfc);
							if(wfcCookie != null){
								long instanceId = wfcCookie.getWorkFlowId();
								if(workFlowInstanceIds == null)
									workFlowInstanceIds = new VectorLight();
								workFlowInstanceIds.add(String.valueOf(instanceId));
							}
						} catch (InitialWorkFlowContextException e) {
							EDIBase.logEdiException("EDI","EDI_X12DEENVELOPING","ERR_DeenvelopeX12ServiceImpl_exception46",e);
							statusReportBuffer.append("\nUnable to start workflow for TA1 - ");
							statusReportBuffer.append(e.getLocalizedMessage());
						}
					}else{
						// keep the enveloped document if no workflow is started
						Document envelopedTA1 = iwfc.getDocument(iwfc.getPrimaryDocumentkey());
						if(envelopedTA1 != null){
							wfc.putDocument("ENVELOPED_TA1", envelopedTA1);
						}
					}
				} catch (EDIException e) {
					// An enveloping failure sets the service status but the encoded TA1 is still
					// stored and returned.
					EDIBase.logEdiException("EDI","EDI_X12DEENVELOPING","ERR_DeenvelopeX12ServiceImpl_exception47",e);
					statusReportBuffer.append("\nError enveloping TA1 - ");
					statusReportBuffer.append(e.getLocalizedMessage());
					serviceWFCStatus = 1;
					if (!errorMessages.contains("Error enveloping TA1"))
						errorMessages.add("Error enveloping TA1");
					foundErrorsNotSentToErrorBP = true;
				}

				if (ta1Doc != null){
					wfc.putDocument("X12-TA1-"+headerInterchangeControlNumber,ta1Doc);
				}
			}
		}

		return ta1Doc;
	}

   /**
    * Adds info entry 528 with control number, date, IDs and envelope name. With a sequence or
    * duplicate check and no errors the entry goes in without 529 and 530; otherwise 529 is "A"
    * without errors, "E" for accepted errors, "R" for errors that reject the report, and 530 comes
    * from the first error entry's code.
    */
   protected void addTA1DataToComplianceReport() {
      InfoEntry entry = new InfoEntry((short)528);
      entry.addInfo((short)504, this.headerInterchangeControlNumber);
      if (this.interchangeDateTime != null) {
         entry.addInfo((short)508, this.interchangeDateTime);
      } else {
         entry.addInfo((short)508, new String("Invalid Date/Time"));
      }

      entry.addInfo((short)503, this.interchangeReceiverID);
      entry.addInfo((short)502, this.interchangeSenderID);
      if (this.isaEnvelopeName != null) {
         entry.addInfo((short)553, this.isaEnvelopeName);
      }

      if ((this.interchangeComplianceReport.isSequenceCheckRequired() || this.interchangeComplianceReport.isDuplicateControlNumberCheckRequired()) && this.interchangeComplianceReport.getNumErrors() <= 0) {
         this.interchangeComplianceReport.addEntry(entry);
      } else {
         if (this.interchangeComplianceReport.getNumErrors() == 0) {
            entry.addInfo((short)529, "A");
            entry.addInfo((short)530, "000");
         } else if (this.interchangeComplianceReport.getNumErrors() > 0) {
            if (this.acceptNonCompliantInterchanges) {
               entry.addInfo((short)529, "E");
            } else {
               entry.addInfo((short)529, "R");
               this.interchangeComplianceReport.setIsAccepted(false);
            }

            Iterator errIter = this.interchangeComplianceReport.getErrorEntries();
            if (errIter.hasNext()) {
               ErrorEntry ie = (ErrorEntry)errIter.next();
               String code = null;
               // Example: a first error code 114 gives "024"; a code not listed gives "022".
               switch(ie.getCode()) {
               case 0:
                  code = "023";
                  break;
               case 4:
                  code = "014";
                  break;
               case 100:
                  code = "010";
                  break;
               case 101:
                  code = "012";
                  break;
               case 105:
                  code = "005";
                  break;
               case 106:
                  code = "007";
                  break;
               case 110:
                  code = "018";
                  break;
               case 112:
                  code = "019";
                  break;
               case 113:
                  code = "021";
                  break;
               case 114:
                  code = "024";
                  break;
               case 115:
                  code = "001";
                  break;
               case 116:
                  code = "026";
                  break;
               case 117:
                  code = "027";
                  break;
               case 122:
                  code = "025";
                  break;
               default:
                  code = "022";
               }

               if (code != null) {
                  entry.addInfo((short)530, code);
               }
            }
         }

         this.interchangeComplianceReport.addEntry(entry);
      }

   }

   /**
    * Adds info entry 500 with the GS values, both transaction counts and the envelope name, and
    * copies the send-immediately flag to the group report.
    */
   protected void addGSEnvelopeInfoToComplianceReport() {
      InfoEntry entry = new InfoEntry((short)500);
      entry.addInfo((short)510, this.groupApplicationSenderCode);
      entry.addInfo((short)511, this.groupApplicationReceiverCode);
      entry.addInfo((short)512, this.groupFunctionalIDCode);
      entry.addInfo((short)509, this.groupVersionReleaseIDCode);
      entry.addInfo((short)517, this.groupDateTime);
      entry.addInfo((short)513, this.headerGroupControlNumber);
      entry.addInfo((short)515, String.valueOf(this.groupNumberOfIncludedTransactionSets));
      entry.addInfo((short)516, String.valueOf(this.transactionCount));
      if (this.gsEnvelopeName != null) {
         entry.addInfo((short)554, this.gsEnvelopeName);
      }

      // Accept or reject is recorded only without sequence and duplicate checks; with them the
      // group report's accepted flag is left as it is.
      if (!this.groupComplianceReport.isSequenceCheckRequired() && !this.groupComplianceReport.isDuplicateControlNumberCheckRequired()) {
         entry.addInfo((short)531, this.acceptOrRejectGroup);
         if (this.acceptOrRejectGroup.equals("REJECT")) {
            this.groupComplianceReport.setIsAccepted(false);
         }
      }

      entry.addInfo((short)518, this.acceptNonCompliantGroups ? "YES" : "NO");
      entry.addInfo((short)532, this.ackDetailLevel);
      this.groupComplianceReport.addEntry(entry);
      this.groupComplianceReport.setSendAckImmediately(this.send997Immediately);
   }

   /**
    * Adds info entry 500 with the ST values, envelope and map names and, without sequence and
    * duplicate checks, the transaction's accept or reject status.
    */
   protected void addSTEnvelopeInfoToComplianceReport() {
      InfoEntry entry = new InfoEntry((short)500);
      entry.addInfo((short)519, this.transactionSetIDCode);
      entry.addInfo((short)568, this.implementationConventionReference);
      entry.addInfo((short)520, this.headerTransactionSetControlNumber);
      if (this.envelope != null) {
         entry.addInfo((short)555, this.envelope.getName());
      }

      if (this.complianceMapName != null) {
         entry.addInfo((short)526, this.complianceMapName);
      }

      // REJECT when there are errors and non-compliant transactions are not accepted; the report
      // is then marked not accepted.
      if (!this.complianceReport.isSequenceCheckRequired() && !this.complianceReport.isDuplicateControlNumberCheckRequired()) {
         String transactionStatus = "ACCEPT";
         if (this.complianceReport.getNumErrors() > 0 && !this.acceptNonCompliantTransactions) {
            transactionStatus = "REJECT";
         }

         entry.addInfo((short)533, transactionStatus);
         if (transactionStatus.equals("REJECT")) {
            this.complianceReport.setIsAccepted(false);
         }
      }

      entry.addInfo((short)525, this.acceptNonCompliantTransactions ? "YES" : "NO");
      this.complianceReport.addEntry(entry);
   }

   private void extractTransaction(BufferedInputStream body, BufferedOutputStream newBody, StringBuffer docNamePrefix, boolean isWtxMap) throws IOException, ComplianceException {
      // End-of-line markers follow envelope segments only when segments are not streamed and the
      // terminator is not itself an end-of-line character.
      boolean writeEOL = !this.streamSegments && !EOL_MARKER.contains(Character.toString(this.segmentTerminatorEncoded));
      boolean bCRLF = EOL_MARKER_BYTES[0] == 13 && EOL_MARKER_BYTES[1] == 10;
      // With retainEnvelope each transaction is wrapped in the ISA, GS and ST headers and SE, GE
      // and IEA trailers of its interchange.
      if (this.retainEnvelope) {
         // For type 6 maps with a CR LF marker, a header whose last byte is CR or LF loses that
         // byte; trimming ISA also turns on the end-of-line marker for the following segments.
         if (bCRLF && isWtxMap && (this.isaHeaderSegmentBytes[this.isaHeaderSegmentBytes.length - 1] == 13 || this.isaHeaderSegmentBytes[this.isaHeaderSegmentBytes.length - 1] == 10)) {
            newBody.write(this.isaHeaderSegmentBytes, 0, this.isaHeaderSegmentBytes.length - 1);
            writeEOL = true;
         } else {
            newBody.write(this.isaHeaderSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }

         if (bCRLF && isWtxMap && (this.gsHeaderSegmentBytes[this.gsHeaderSegmentBytes.length - 1] == 13 || this.gsHeaderSegmentBytes[this.gsHeaderSegmentBytes.length - 1] == 10)) {
            newBody.write(this.gsHeaderSegmentBytes, 0, this.gsHeaderSegmentBytes.length - 1);
         } else {
            newBody.write(this.gsHeaderSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }

         if (bCRLF && isWtxMap && (this.stHeaderSegmentBytes[this.stHeaderSegmentBytes.length - 1] == 13 || this.stHeaderSegmentBytes[this.stHeaderSegmentBytes.length - 1] == 10)) {
            newBody.write(this.stHeaderSegmentBytes, 0, this.stHeaderSegmentBytes.length - 1);
         } else {
            newBody.write(this.stHeaderSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }
      }

      // The copy returns the number of body segments, and adding 2 counts ST and SE; bin segments
      // are looked for only when one was found earlier.
      if (this.binSegmentFound) {
         this.segmentCount = super.copyEncodedDocument(body, newBody, "SE".getBytes(inDocEncoding), false, this.getBinDocName(docNamePrefix), this.wfc, true, false, this.useWtxComplianceChecking) + 2;
      } else {
         this.segmentCount = super.copyEncodedDocument(body, newBody, "SE".getBytes(inDocEncoding), false, null, this.wfc, false, false, false) + 2;
      }

      this.parseSTEnvelopeTrailer(body);
      if (this.retainEnvelope) {
         if (bCRLF && isWtxMap && (this.seTrailerSegmentBytes[this.seTrailerSegmentBytes.length - 1] == 13 || this.seTrailerSegmentBytes[this.seTrailerSegmentBytes.length - 1] == 10)) {
            newBody.write(this.seTrailerSegmentBytes, 0, this.seTrailerSegmentBytes.length - 1);
         } else {
            newBody.write(this.seTrailerSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }

         // For WTX maps the GE and IEA counts are rewritten as "1" and CR/LF bytes are dropped
         if (isWtxMap) {
            // For type 6 maps the GE count becomes 1: the first three bytes (tag and separator),
            // then byte 49, ASCII '1', then everything from the next element separator on without
            // CR or LF; e.g. "GE*5*17~" becomes "GE*1*17~".
            newBody.write(this.geTrailerSegmentBytes, 0, 3);
            newBody.write(49);
            boolean ok2write = false;

            for(int i = 3; i < this.geTrailerSegmentBytes.length; ++i) {
               if (!ok2write && this.geTrailerSegmentBytes[i] == this.elementSeparatorEncoded) {
                  ok2write = true;
               }

               if (ok2write && (!bCRLF || this.geTrailerSegmentBytes[i] != 13 && this.geTrailerSegmentBytes[i] != 10)) {
                  newBody.write(this.geTrailerSegmentBytes[i]);
               }
            }
         } else {
            newBody.write(this.geTrailerSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }

         if (isWtxMap) {
            // The IEA count is rewritten the same way after its first four bytes.
            newBody.write(this.ieaTrailerSegmentBytes, 0, 4);
            newBody.write(49);
            boolean ok2write = false;

            for(int i = 4; i < this.ieaTrailerSegmentBytes.length; ++i) {
               if (!ok2write && this.ieaTrailerSegmentBytes[i] == this.elementSeparatorEncoded) {
                  ok2write = true;
               }

               if (ok2write && (!bCRLF || this.ieaTrailerSegmentBytes[i] != 13 && this.ieaTrailerSegmentBytes[i] != 10)) {
                  newBody.write(this.ieaTrailerSegmentBytes[i]);
               }
            }
         } else {
            newBody.write(this.ieaTrailerSegmentBytes);
         }

         if (writeEOL) {
            newBody.write(EOL_MARKER_BYTES);
         }
      }

   }

   /**
    * Returns true after parsing the next ST header and keeping its bytes for retained envelopes;
    * false when the next segment is not ST.
    */
   private boolean nextTransaction(BufferedInputStream body) throws IOException {
      String segment = this.beginParseSegment(body);
      if (!segment.equals("ST")) {
         return false;
      } else {
         this.parseST(body);
         this.stHeaderSegmentBytes = this.segmentStream.toByteArray();
         body.mark(255);
         body.reset();
         return true;
      }
   }

   /**
    * Tries three cache keys from specific to general: with test indicator, group version and set
    * ID; then without the test indicator; then sender and receiver only. A missing or inactive
    * contract moves on to the next key, and null is returned when all fail.
    */
   protected ContractProxy lookupContract() {
      String contractID = null;
      ContractProxy contract = null;
      String interchangeTestInd = this.interchangeTestIndicator;
      // A null interchange test indicator falls back to the envelope's InterchangeTestIndicator
      // parm.
      if (interchangeTestInd == null) {
         interchangeTestInd = this.envelope.getParm("InterchangeTestIndicator");
      }

      String cacheKey = ContractProxy.generateX12CacheKey(this.envelope.getSenderId(), this.envelope.getReceiverId(), interchangeTestInd, this.envelope.getParm("GroupVersionReleaseIDCode"), this.envelope.getParm("TransactionSetIDCode"));
      contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
      if (contract == null || !contract.isActive()) {
         cacheKey = ContractProxy.generateX12CacheKey(this.envelope.getSenderId(), this.envelope.getReceiverId(), (String)null, this.envelope.getParm("GroupVersionReleaseIDCode"), this.envelope.getParm("TransactionSetIDCode"));
         contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
      }

      if (contract == null || !contract.isActive()) {
         cacheKey = ContractProxy.generateX12CacheKey(this.envelope.getSenderId(), this.envelope.getReceiverId(), (String)null, (String)null, (String)null);
         contract = (ContractProxy)CacheManager.get("ContractCache", cacheKey);
      }

      if (contract == null || !contract.isActive()) {
         if (EDIBase.isLogDebug() && contract != null && contract.getCacheProfileException() != null) {
            EDIBase.logEdiDebug("EDI", "EDI_X12DEENVELOPING", "DEB_DeenvelopeX12ServiceImpl_ExceptionFindingContract", new Object[]{"" + contract.getCacheProfileException()});
         }

         contract = null;
      }

      return contract;
   }

   /**
    * Clears the state this class adds on top of super.resetState; processData calls it before each
    * interchange.
    */
   @Override
   protected void resetState() {
      super.resetState();
      this.groupDocuments.clear();
      this.allBinDocs.clear();
      this.commitDespiteError = true;
      this.compliantWithOutputTxErrors = false;
      this.errorMessages.clear();
      this.foundErrorsNotSentToErrorBP = false;
      this.hipaaValidationLevel = null;
      this.workflowErrorLoggedToHarness = false;
      this.currentGroupCommonTransSetID = null;
      this.currentGroupCommonEnvelope = null;
      this.stHeaderControlNumberMap = null;
   }

   /**
    * Copies interchange values that are set into a new process's content; delimiters with value 0
    * are skipped.
    */
   protected void saveInterchangeData(InitialWorkFlowContext workFlow) {
      if (this.interchangeSenderID != null) {
         workFlow.addContentElement("InterchangeSenderID", this.interchangeSenderID);
      }

      if (this.interchangeReceiverID != null) {
         workFlow.addContentElement("InterchangeReceiverID", this.interchangeReceiverID);
      }

      if (this.interchangeControlVersionNumber != null) {
         workFlow.addContentElement("InterchangeControlVersionNumber", this.interchangeControlVersionNumber);
      }

      if (this.interchangeTestIndicator != null) {
         workFlow.addContentElement("InterchangeTestIndicator", this.interchangeTestIndicator);
      }

      if (this.interchangeAcknowledgmentRequested != null) {
         workFlow.addContentElement("InterchangeAcknowledgmentRequested", this.interchangeAcknowledgmentRequested);
      }

      if (this.segmentTerminatorEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "SegmentTerminator", this.segmentTerminatorEncoded);
      }

      if (this.elementSeparatorEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "ElementSeparator", this.elementSeparatorEncoded);
      }

      if (this.tagSeparatorEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "TagSeparator", this.tagSeparatorEncoded);
      }

      if (this.subElementSeparatorEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "SubElementSeparator", this.subElementSeparatorEncoded);
      }

      if (this.repetitionCharacterEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "RepetitionCharacter", this.repetitionCharacterEncoded);
      }

      if (this.releaseCharacterEncoded != 0) {
         this.putIWFCDelimiter(workFlow, "ReleaseCharacter", this.releaseCharacterEncoded);
      }

      if (this.isaEnvelopeID != null) {
         workFlow.addContentElement("InterchangeEnvelopeID", this.isaEnvelopeID);
      }

      if (this.isaEnvelopeName != null) {
         workFlow.addContentElement("InterchangeEnvelopeName", this.isaEnvelopeName);
      }

      if (this.headerInterchangeControlNumber != null) {
         workFlow.addContentElement("InterchangeControlNumber", this.headerInterchangeControlNumber);
      }

   }

   /**
    * Same values into this context's process data; the envelope ID is written only when the
    * envelope field is set.
    */
   protected void saveWFInterchangeData() {
      if (this.interchangeSenderID != null) {
         this.wfc.setWFContent("InterchangeSenderID", this.interchangeSenderID);
      }

      if (this.interchangeReceiverID != null) {
         this.wfc.setWFContent("InterchangeReceiverID", this.interchangeReceiverID);
      }

      if (this.interchangeControlVersionNumber != null) {
         this.wfc.setWFContent("InterchangeControlVersionNumber", this.interchangeControlVersionNumber);
      }

      if (this.interchangeTestIndicator != null) {
         this.wfc.setWFContent("InterchangeTestIndicator", this.interchangeTestIndicator);
      }

      if (this.interchangeAcknowledgmentRequested != null) {
         this.wfc.setWFContent("InterchangeAcknowledgmentRequested", this.interchangeAcknowledgmentRequested);
      }

      if (this.segmentTerminatorEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "SegmentTerminator", this.segmentTerminatorEncoded);
      }

      if (this.elementSeparatorEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "ElementSeparator", this.elementSeparatorEncoded);
      }

      if (this.tagSeparatorEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "TagSeparator", this.tagSeparatorEncoded);
      }

      if (this.subElementSeparatorEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "SubElementSeparator", this.subElementSeparatorEncoded);
      }

      if (this.repetitionCharacterEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "RepetitionCharacter", this.repetitionCharacterEncoded);
      }

      if (this.releaseCharacterEncoded != 0) {
         this.putWFCDelimiter(this.wfc, "ReleaseCharacter", this.releaseCharacterEncoded);
      }

      if (this.envelope != null) {
         this.wfc.setWFContent("InterchangeEnvelopeID", this.isaEnvelopeID);
      }

      if (this.headerInterchangeControlNumber != null) {
         this.wfc.setWFContent("InterchangeControlNumber", this.headerInterchangeControlNumber);
      }

   }

   /**
    * Copies group values into a new process's content, including the extract settings that
    * saveWFGroupData leaves out.
    */
   protected void saveGroupData(InitialWorkFlowContext workFlow) {
      if (this.groupApplicationSenderCode != null) {
         workFlow.addContentElement("GroupApplicationSenderCode", this.groupApplicationSenderCode);
      }

      if (this.groupApplicationReceiverCode != null) {
         workFlow.addContentElement("GroupApplicationReceiverCode", this.groupApplicationReceiverCode);
      }

      if (this.groupVersionReleaseIDCode != null) {
         workFlow.addContentElement("GroupVersionReleaseIDCode", this.groupVersionReleaseIDCode);
      }

      if (this.groupFunctionalIDCode != null) {
         workFlow.addContentElement("GroupFunctionalIDCode", this.groupFunctionalIDCode);
      }

      if (this.gsEnvelopeID != null) {
         workFlow.addContentElement("GroupEnvelopeID", this.gsEnvelopeID);
      }

      if (this.envelope != null) {
         workFlow.addContentElement("GroupEnvelopeName", this.gsEnvelopeName);
      }

      if (this.headerGroupControlNumber != null) {
         workFlow.addContentElement("GroupControlNumber", this.headerGroupControlNumber);
      }

      if (this.extractDirectory != null) {
         workFlow.addContentElement("ExtractDirectory", this.extractDirectory);
      }

      if (this.extractFilename != null) {
         workFlow.addContentElement("ExtractFilename", this.extractFilename);
      }

      if (this.extractMailbox != null) {
         workFlow.addContentElement("ExtractMailbox", this.extractMailbox);
      }

      if (this.extractMailboxMessageName != null) {
         workFlow.addContentElement("ExtractMailboxMessageName", this.extractMailboxMessageName);
      }

   }

   protected void saveWFGroupData() {
      if (this.groupApplicationSenderCode != null) {
         this.wfc.setWFContent("GroupApplicationSenderCode", this.groupApplicationSenderCode);
      }

      if (this.groupApplicationReceiverCode != null) {
         this.wfc.setWFContent("GroupApplicationReceiverCode", this.groupApplicationReceiverCode);
      }

      if (this.groupVersionReleaseIDCode != null) {
         this.wfc.setWFContent("GroupVersionReleaseIDCode", this.groupVersionReleaseIDCode);
      }

      if (this.groupFunctionalIDCode != null) {
         this.wfc.setWFContent("GroupFunctionalIDCode", this.groupFunctionalIDCode);
      }

      if (this.gsEnvelopeID != null) {
         this.wfc.setWFContent("GroupEnvelopeID", this.gsEnvelopeID);
      }

      if (this.envelope != null) {
         this.wfc.setWFContent("GroupEnvelopeName", this.gsEnvelopeName);
      }

      if (this.headerGroupControlNumber != null) {
         this.wfc.setWFContent("GroupControlNumber", this.headerGroupControlNumber);
      }

   }

   /**
    * Copies transaction values into a new process's content.
    */
   protected void saveTransactionData(InitialWorkFlowContext workFlow) {
      if (this.transactionSetIDCode != null) {
         workFlow.addContentElement("TransactionSetIDCode", this.transactionSetIDCode);
      }

      if (this.implementationConventionReference != null) {
         workFlow.addContentElement("ImplementationConventionReference", this.implementationConventionReference);
      }

      if (this.envelope != null) {
         workFlow.addContentElement("EnvelopeID", this.envelope.getId());
      }

      if (this.envelope != null) {
         workFlow.addContentElement("EnvelopeName", this.envelope.getName());
      }

      if (this.complianceMapName != null) {
         workFlow.addContentElement("ComplianceCheckMapName", this.complianceMapName);
      }

      // The control number is added only outside batch mode, since a batch document holds several.
      if (!this.batchMode && this.headerTransactionSetControlNumber != null && this.complianceReport != null) {
         workFlow.addContentElement("TransactionSetControlNumber", this.complianceReport.getControlNumberInData());
      }

   }
	
	
	/**
	 * Saves a sequence check record with the ISA envelope id, ISA document id and control number,
	 * then resets the ISA document's lifespan when configured; a failure stops the run with status
	 * 6.
	 */
	protected void addInterchangeToSequenceCheckQueue()	throws WorkFlowException
	{
		try
		{
			EDISequenceCheck edisq = new EDISequenceCheck();
			edisq.setEnvelopeID(isaEnvelopeID);
			edisq.setInterchangeDocID(isaDocument.getDocumentId());
			edisq.setControlNum(headerInterchangeControlNumber);
			edisq.save();
			
			if(bResetLifespan)
			{
				isaDocument.setDocumentLifeSpan(lifespan);
			}
		}
		catch(EDIException e)
		{
			EDIBase.logEdiException ("EDI",
									 "EDI_X12DEENVELOPING",
									 "ERR_DeenvelopeX12ServiceImpl_exception48",
									 e);
			commitDespiteError = false;
			throw new WorkFlowException (e.getLocalizedMessage(),
										 6);
		}
	}
	
	/**
	 * Extract control information from the current ISA/IEA envelope to populate the transaction correlations
	 * 
	 * @param stDocID the id of the document being tracked
	 * @param useBatchControlNumbers specifies whether the individual set ids/control numbers should be incorporated 
	 *        into the correlations instead of information from the complianceReport
	 * @param compliant specifies whether the transaction is compliant
	 * @return Correlations the correlations associated with the current document
	 */
	protected Correlations createTransactionCorrelation(String stDocID, boolean useBatchControlNumbers, boolean compliant) throws CorrelationException{

		// Common correlations are built once per group from the current transaction and stored on
		// the group report; each transaction then adds only its own values, plus set ID and
		// envelope when they differ from the common ones.
		if( !txCorrelsStoredInGroupRpt )
		{
			//store single set of correlations in parent doc report object (instead of re-creating common fields for each ST)
			Correlations commonCorrelations = groupComplianceReport.getCommonTransactionCorrelations();
			commonCorrelations.setScope("EDI");
			commonCorrelations.setWFID(wfc.getWorkFlowId());
	
            addOldCorrelation(commonCorrelations, "TransactionSenderID", groupApplicationSenderCode);
            if(interchangeSenderIDQualifier != null && interchangeSenderIDQualifier.length() > 0){            
            	addOldCorrelation(commonCorrelations, "TransactionSenderIDQualifier", interchangeSenderIDQualifier);
            }
            if (groupApplicationReceiverCode != null){
            	addOldCorrelation(commonCorrelations, "TransactionReceiverID", groupApplicationReceiverCode.trim());
                if(interchangeReceiverIDQualifier != null && interchangeReceiverIDQualifier.length() > 0){                
                	addOldCorrelation(commonCorrelations, "TransactionReceiverIDQualifier", interchangeReceiverIDQualifier);
                }
            }
            
            currentGroupCommonTransSetID = complianceReport.getTransactionSet();
            addOldCorrelation(commonCorrelations, "TransactionSetID", currentGroupCommonTransSetID);
            if ( envelope != null ){
            	currentGroupCommonEnvelope = envelope;
            	addOldCorrelation(commonCorrelations, "TransactionEnvelopeName", envelope.getName());
            	addOldCorrelation(commonCorrelations, "TransactionEnvelopeVersion", String.valueOf(envelope.getVersion()));
            	addOldCorrelation(commonCorrelations, "TransactionEnvelopeType", "ST SE");
            }
            addOldCorrelation(commonCorrelations, "Standard", "EDI-X12");
            addOldCorrelation(commonCorrelations, "TransactionVersion", groupVersionReleaseIDCode);
            
            addOldCorrelation(commonCorrelations, "InterchangeControlNumber", headerInterchangeControlNumber);
            addOldCorrelation(commonCorrelations, "GroupControlNumber", headerGroupControlNumber);
            addOldCorrelation(commonCorrelations, "Level", "Transaction");
            addOldCorrelation(commonCorrelations, "Direction", "Inbound");
            String testIndicator = interchangeTestIndicator;
            if (testIndicator.equalsIgnoreCase("P"))
                addOldCorrelation(commonCorrelations, "TestMode", "Production");
            else if (testIndicator.equalsIgnoreCase("T"))
                addOldCorrelation(commonCorrelations, "TestMode", "Test Data");
            else if(testIndicator.equalsIgnoreCase("I"))
                addOldCorrelation(commonCorrelations, "TestMode", "Information");
	
	
			groupComplianceReport.setCommonTransactionCorrelations( commonCorrelations );
			txCorrelsStoredInGroupRpt = true;
		}


        initCorrelations(wfc.getWorkFlowId());
        addOldCorrelation("ContainerDocID", gsDocument.getDocumentId());
        
        String transSetID = complianceReport.getTransactionSet();
        if( currentGroupCommonTransSetID == null || !currentGroupCommonTransSetID.equals( transSetID ) )
        	addOldCorrelation("TransactionSetID", transSetID);
        
        if ( envelope != null  && !( envelope.equals( currentGroupCommonEnvelope ) ) ){
        	addOldCorrelation("TransactionEnvelopeName", envelope.getName());
        	addOldCorrelation("TransactionEnvelopeVersion", String.valueOf(envelope.getVersion()));
        }
        
        // Example: a batch with control numbers "0001", "0002" and "0001" adds both numbers, a
        // count of 2 for "0001" when no sequence or duplicate check applies, and TransactionCount
        // 2, the number of distinct control numbers.
        if(useBatchControlNumbers)
        {
            Iterator controlIterator = controlNumberMap.keySet().iterator();

            while(controlIterator.hasNext()){
                String currentControlNumberValue = (String)controlIterator.next();
                addOldCorrelation("TransactionControlNumber", currentControlNumberValue);
                // only add the 'count' correlation if neither the control number sequence check
                // nor the duplicate control number check is performed
                if(!performControlNumberSequenceCheck && !performDuplicateControlNumberCheck)
                {
                    Integer occurrences = (Integer)controlNumberMap.get(currentControlNumberValue);
                    if(occurrences != null && occurrences.intValue() > 1)
                    {
                        addOldCorrelation("TransactionControlNumberCount_" + currentControlNumberValue, occurrences.toString());
                    }
                }
            }

            addOldCorrelation("TransactionCount", String.valueOf(controlNumberMap.size()));
        }
        else
        {
            addOldCorrelation("TransactionCount", "1");
            addOldCorrelation("TransactionControlNumber", complianceReport.getControlNumberInData());
        }
        
        if(compliant)
        {
            addOldCorrelation("TransactionComplianceStatus", "OK");
        }
        else
        {
            addOldCorrelation("TransactionComplianceStatus", "NOT OK");
        }
        
        if (groupDateTime != null)
        {
            addOldCorrelation("TransactionDateTime", Correlation.dateToString(groupDateTime));
        }
                
        return trackingCorrelations;
	}
	
	
    /**
     * Turns the name/value pairs gathered by the translation harness into correlations and resets
     * them so the next transaction starts empty; without an engine only the initialized set is
     * returned.
     */
    protected Correlations createTransactionCustomCorrelations() throws CorrelationException{

        initCorrelations(wfc.getWorkFlowId());        

        if (null != translationEngine)
        {
            ExternalDataImpl harness = (ExternalDataImpl) translationEngine.getExternalDataHarness();

            NameValuePairs nvpCorrelations = harness.getCorrelationsNameValuePairs();
            NameValue nv;
            for (int i = 0; i < nvpCorrelations.size(); ++i) {
                nv = (NameValue) nvpCorrelations.get(i);
                addOldCorrelation(nv.name, (String) nv.value);
            }
            harness.resetCorrelationsNameValuePairs();
        }
        
        return trackingCorrelations;
    }
	
	
	/**
	 * Extract control information from the current ISA/IEA envelope to populate the group correlations
	 * 
	 * @param gsDocID the id of the document being tracked
	 * @return Correlations 
	 */
	protected Correlations createGroupCorrelation(String gsDocID) throws CorrelationException
	{
		initCorrelations(wfc.getWorkFlowId());

        addOldCorrelation("GroupSenderID", groupApplicationSenderCode);
        if(interchangeSenderIDQualifier != null && interchangeSenderIDQualifier.length()  > 0){            
            addOldCorrelation("GroupSenderIDQualifier", interchangeSenderIDQualifier);
        }
		if (groupApplicationReceiverCode != null){
			addOldCorrelation("GroupReceiverID", groupApplicationReceiverCode.trim());
            if(interchangeReceiverIDQualifier != null && interchangeReceiverIDQualifier.length()  > 0){                
            	addOldCorrelation("GroupReceiverIDQualifier", interchangeReceiverIDQualifier);
            }
        }
        
        addOldCorrelation("GroupControlNumber", headerGroupControlNumber);
        addOldCorrelation("FunctionalID", groupFunctionalIDCode);
        addOldCorrelation("GroupVersion", groupVersionReleaseIDCode);
        addOldCorrelation("Standard", "EDI-X12");
        addOldCorrelation("InterchangeControlNumber", headerInterchangeControlNumber);
        addOldCorrelation("Level", "Group");
        addOldCorrelation("Direction", "Inbound");
        addOldCorrelation("ContainerDocID", isaDocument.getDocumentId());
        // TransactionCount is added only for accepted groups.
        if (acceptOrRejectGroup.equals ("ACCEPT"))
        {
            addOldCorrelation("TransactionCount", String.valueOf(transactionCount));
        }
        
        if ( envelope != null ){
        	addOldCorrelation("GroupEnvelopeName", envelope.getName());
        	addOldCorrelation("GroupEnvelopeVersion", String.valueOf(envelope.getVersion()));
        	addOldCorrelation("GroupEnvelopeType", "GS GE");
        }
            
        if (groupDateTime != null)
        {
            addOldCorrelation("GroupDateTime", Correlation.dateToString(groupDateTime));
        }
        String testIndicator = interchangeTestIndicator;
        if (testIndicator.equalsIgnoreCase("P"))
            addOldCorrelation("TestMode", "Production");
        else if (testIndicator.equalsIgnoreCase("T"))
            addOldCorrelation("TestMode", "Test Data");
        else if(testIndicator.equalsIgnoreCase("I"))
            addOldCorrelation("TestMode", "Information");
        
        if (groupComplianceReport.getNumErrors() > 0)
        {
            addOldCorrelation("GroupComplianceStatus", "NOT OK");
        }
        else
        {
            addOldCorrelation("GroupComplianceStatus", "OK");
        }

		return trackingCorrelations;
	}

	/**
	 * Extract control information from the current ISA/IEA envelope to populate the interchange correlations
     *
     *@param isaDocID the id of the document being tracked
	 * @return Correlations 
	 */
	protected Correlations createInterchangeCorrelation(String isaDocID) throws CorrelationException{

        initCorrelations(wfc.getWorkFlowId());

        addOldCorrelation("InterchangeAuthInfoQualifier", interchangeAuthorizationInformationQualifier);
        if(interchangeAuthorizationInformation != null && interchangeAuthorizationInformation.length()  > 0){
        	addOldCorrelation("InterchangeAuthInfo", interchangeAuthorizationInformation);
        }
        addOldCorrelation("InterchangeSecInfoQualifier", interchangeSecurityInformationQualifier);
        if(interchangeSecurityInformation != null && interchangeSecurityInformation.length()  > 0){
        	addOldCorrelation("InterchangeSecAuthInfo", interchangeSecurityInformation);
        }
        addOldCorrelation("InterchangeSenderIDQualifier", interchangeSenderIDQualifier);
        addOldCorrelation("InterchangeSenderID", interchangeSenderID);
        addOldCorrelation("InterchangeReceiverIDQualifier", interchangeReceiverIDQualifier);
        addOldCorrelation("InterchangeReceiverID", interchangeReceiverID);
        addOldCorrelation("InterchangeControlNumber", 
        headerInterchangeControlNumber);
        addOldCorrelation("Standard", "EDI-X12");
        if (interchangeDateTime != null)
        {
            addOldCorrelation("InterchangeDateTime", Correlation.dateToString(interchangeDateTime));
        }
        addOldCorrelation("Level", "Interchange");
        addOldCorrelation("Direction", "Inbound");
        if(isaParentID != null){
            addOldCorrelation("ContainerDocID", isaParentID);
        }
        
        // if the interchange contains errors and we're not accepting them then don't count the groups/transactions
        if((interchangeComplianceReport.getNumErrors() == 0) || (interchangeComplianceReport.getNumErrors() > 0 && acceptNonCompliantInterchanges)){
            addOldCorrelation("GroupCount", String.valueOf(groupCount));
            addOldCorrelation("TransactionCount", String.valueOf(totalTransactionCount));
        }
        if (isaEnvelopeName != null)
        {
            addOldCorrelation("InterchangeEnvelopeName", isaEnvelopeName);
        }
        if (isaEnvelopeVersion != null)
        {
            addOldCorrelation("InterchangeEnvelopeVersion", isaEnvelopeVersion);
            addOldCorrelation("InterchangeEnvelopeType", "ISA IEA");
        }
        // Any value other than "0", including "1", gives InterchangeAckRequested YES; null gives
        // NO.
        if (interchangeAcknowledgmentRequested != null && !interchangeAcknowledgmentRequested.equals("0"))
        {
           addOldCorrelation("InterchangeAckRequested", "YES");
        }
        else
        {
            addOldCorrelation("InterchangeAckRequested", "NO");
        }
        
        String testIndicator = interchangeTestIndicator;
        if (testIndicator.equalsIgnoreCase("P"))
            addOldCorrelation("TestMode", "Production");
        else if (testIndicator.equalsIgnoreCase("T"))
            addOldCorrelation("TestMode", "Test Data");
        else if(testIndicator.equalsIgnoreCase("I"))
            addOldCorrelation("TestMode", "Information");
        
        if(interchangeComplianceReport.getNumErrors() > 0)
        {
            addOldCorrelation("InterchangeComplianceStatus", "NOT OK");
        }
        else
        {
            addOldCorrelation("InterchangeComplianceStatus", "OK");
        }

		return trackingCorrelations;

	}
	
	/**
	 * Copies the live correlations of one document to another: each gets its id cleared and the
	 * new object id, and the list is saved as a set under the new document; failures only go to
	 * the log and status report.
	 */
	private void copyCorrelations(String prevDocID, String newDocID) 
	{
		try {
			CorrelationDBAccess cdba  = new CorrelationDBAccess();
			List prevCorrels = cdba.listObjects(prevDocID, "DOCUMENT", "live");
			if(null != prevCorrels)
			{
				Correlation cor = null;
				for(int i=0; i < prevCorrels.size(); i++)
				{
					cor = (Correlation)(prevCorrels.get(i));
					if(null != cor)
					{
						cor.setCorrelationID(null);
						cor.setObjectID(newDocID);
						prevCorrels.set(i,cor);
					}
				}
				
				Correlations correls  = new Correlations(prevCorrels);
				correls.setType("DOCUMENT");
				correls.setIdentifier(newDocID);
				correls.setWFID(wfc.getWorkFlowId());
				correls.save();				
			}
		}
		catch (CorrelationException ce) 
		{
			LogService.logException("DeenvelopeX12ServiceImpl - Error copying correlations from " + prevDocID + " to " + newDocID , ce);
			statusReportBuffer.append("\nError copying correlations "+ prevDocID + " to " + newDocID);
			statusReportBuffer.append(ce.getLocalizedMessage());
		}
		catch (NeoDatabaseException nde) 
		{
			LogService.logException("DeenvelopeX12ServiceImpl - Error copying correlations from " + prevDocID + " to " + newDocID, nde); 
			statusReportBuffer.append("\nError copying correlations "+ prevDocID + " to " + newDocID);
			statusReportBuffer.append(nde.getLocalizedMessage());
		}
	}
    
   /** 
    * Retrieves the transaction set level Document object and associates the correlations
    *@param docID the document id
    *@param correls the correlations associated with the document id
    */
    private void trackTransactionDoc(String docID, Correlations correls, boolean statusError) 
    {
    	// A null id is skipped; an id not found in allTransactionDocs still gets its correlations
    	// saved, without a link to document tracking.
    	if(null != docID)
    	{
    	   try {
			   Document transactionDoc = (Document)allTransactionDocs.get(docID);
			   if(transactionDoc != null)
			   {
				   track(transactionDoc, wfc, correls, isaDocument, null,
	                   "X12 Transaction", statusError);
			   }
			   else
			   {
			   	   Tracking.getLogger().logError("[DeenvelopeX12Service:" + wfc.getWorkFlowId() + "] Failed to locate transaction document for id '"+
			   	   	docID + "'. Correlation will be stored without link to document tracking records.");
			   	   correls.setIdentifier(docID);
			   	   correls.setWFID(wfc.getWorkFlowId());
			   	   correls.save();			   	   
			   }
		   }
		   catch (SQLException sqle) {
			   EDIBase.logEdiException ("EDI",
			                            "EDI_X12DEENVELOPING",
			                            "ERR_DeenvelopeX12ServiceImpl_exception49",
										sqle);
		       statusReportBuffer.append("\nError saving transaction correlations - ");
			   statusReportBuffer.append(sqle.getLocalizedMessage());
		   }	
		   catch (CorrelationException ce) 
		   {
			   EDIBase.logEdiException ("EDI",
			                            "EDI_X12DEENVELOPING",
			                            "ERR_DeenvelopeX12ServiceImpl_exception50",
										ce);
			   statusReportBuffer.append("\nError saving transaction correlations - ");
			   statusReportBuffer.append(ce.getLocalizedMessage());
		   }
		   catch (NeoDatabaseException sqle) 
		   {
			   EDIBase.logEdiException ("EDI",
			                            "EDI_X12DEENVELOPING",
			                            "ERR_DeenvelopeX12ServiceImpl_exception51",
										sqle);
			   statusReportBuffer.append("\nError saving transaction correlations - ");
			   statusReportBuffer.append(sqle.getLocalizedMessage());
		   }
		}

    }

    /**
     * Puts each document into the context, resetting its lifespan when configured and adding "-n"
     * when the name is taken.
     */
    private void persistDocsToWorkflow(Iterator iter)
    {
    	Document curDoc = null;
        String docName = null;
        while(iter.hasNext())
        {
            curDoc = (Document)iter.next();
            
            if(bResetLifespan)
            {
                curDoc.setDocumentLifeSpan(lifespan);
            }
            docName = curDoc.getDocumentName();
            if(wfc.getDocument(docName) != null)
            {
                // for the case of multiple like doc names, append a unique suffix to the 
                // doc name
                docName = docName + "-" + uniqueNameIndex++;
            }
            wfc.putDocument(docName, curDoc);
        }
    }
    
    /**
     * Reads service-level values from process data and the tracking level; it needs this.wfc to be
     * set first.
     */
    private void loadServiceParms()
    {
		String tmp =(String) wfc.getWFContent("CompliantWithOutputTxErrors");
		if((tmp != null) && (tmp.equalsIgnoreCase("YES"))){
			compliantWithOutputTxErrors = true;
		}
		
		loadTrackingLevelParm(wfc);
    }
    
    /**
     * Compares two strings with null ok.  
     * 
     * Return true if both args are null, or equal and are not null otherwise returns false;
     *
     *@param arg1 the first string argument
     *@param arg2 the second string argument
     *@return boolean true if both args are null, or equal and are not null otherwise returns false;
     */
    private boolean isEqual(String arg1, String arg2){
        // Example: (null, null) is true, ("A", null) false, ("A", "A") true.
        if((arg1 == null && arg2 == null) || (arg1 != null && arg2 != null && arg1.equals(arg2))){
            return true;
        }
        return false;
    }
    
    /**
     * Uses the engine's harness when an engine exists, otherwise the harness field set in
     * processInterchange, and passes it to the superclass reset.
     */
    protected void resetDataHarness(WorkFlowContext wfc,
            String senderEntityID, String receiverEntityID, Document doc)
    {
        if (null != translationEngine)
        {
            harness = (ExternalDataImpl) translationEngine.getExternalDataHarness();
        }
        
        super.resetDataHarness(wfc, senderEntityID, receiverEntityID, doc, harness);
    }
    
    /**
     * Merges the entries of one compliance report into another.
     * @param srcReport the report whose entries are copied
     * @param targetReport the report that receives the entries
     * @param bOnlyErrors whether only the error entries are copied
     */
    private void mergeComplianceReports(ComplianceReport srcReport, ComplianceReport targetReport, boolean bOnlyErrors){
        if(!bOnlyErrors){
            Iterator<InfoEntry> iterInfo = srcReport.getInfoEntries();
            if(iterInfo != null){
                while( iterInfo.hasNext() ) {
                    InfoEntry entry = iterInfo.next();
                    targetReport.addEntry(entry);
                }
            }
        }
        Iterator<ErrorEntry> iterError = srcReport.getErrorEntries();
        if(iterError != null){
            while( iterError.hasNext() ) {
                ErrorEntry entry = iterError.next();
                targetReport.addEntry(entry);
            }
            // Whenever the source returns an error iterator, the target's code 533 values become
            // REJECT.
            replaceComplianceReportEntry("REJECT", targetReport,(short)533);
        }
        if(!bOnlyErrors){
            Iterator<WarningEntry> iterWarning = srcReport.getWarningEntries();
            if(iterWarning != null){
                while( iterWarning.hasNext() ) {
                    WarningEntry entry = iterWarning.next();
                    targetReport.addEntry(entry);
                }
            }
        }
    }
    
    /**
     * Copies the value for the given code from the first info entry of one compliance report
     * into the first info entry of another.
     * @param wtxGroupComplianceReport the report the value is taken from
     * @param complianceReport the report the value is written to
     * @param code the code of the value
     * @return the copied value, or null if nothing was copied
     */
    private Object replaceComplianceReportEntry(ComplianceReport wtxGroupComplianceReport, ComplianceReport complianceReport, short code){
        // Only the first info entry of each report is used; the loop leaves i at names.length when
        // the code is absent, which the size check then rejects.
        Iterator iterGroupEntries = complianceReport.getInfoEntries();
        Iterator iterWTXGroupEntries = wtxGroupComplianceReport.getInfoEntries();
        if(iterGroupEntries.hasNext() && iterWTXGroupEntries.hasNext()) {
            InfoEntry entry = (InfoEntry)iterGroupEntries.next();
            InfoEntry wtxEntry = (InfoEntry)iterWTXGroupEntries.next();        
            Vector vecVals = entry.values();
            short[] names = entry.names();
            // Example: names [519, 533] and code 533 stop the loop at i = 1.
            int i=-1;
            do{
                i++;
            }while(i<names.length && code!=names[i]);
            
            Vector vecWTXVals  = wtxEntry.values();
            short[] wtxNames = wtxEntry.names();
            int j=-1;
            do{
                j++;
            }while(j<wtxNames.length && code!=wtxNames[j]);
            if(i<vecVals.size() && j<vecWTXVals.size()){
                vecVals.set(i,vecWTXVals.get(j));
                return vecWTXVals.get(j);
            }
        }
        return null;
    }
    
    /**
     * Replaces the value for the given code in every info entry of a compliance report.
     * @param value the new value
     * @param complianceReport the report to update
     * @param code the code of the value
     */
    private void replaceComplianceReportEntry(Object value, ComplianceReport complianceReport, short code){
        // Every info entry of the report is searched, and each one holding the code gets the new
        // value.
        Iterator iterEntries = complianceReport.getInfoEntries();
        while(iterEntries.hasNext()) {
            InfoEntry entry = (InfoEntry)iterEntries.next();        
            Vector vecVals = entry.values();
            short[] names = entry.names();
            int i=-1;
            do{
                i++;
            }while(i<names.length && code!=names[i]);
            
            if(i<vecVals.size()){
                vecVals.set(i,value);
            }
        }
    }
}
