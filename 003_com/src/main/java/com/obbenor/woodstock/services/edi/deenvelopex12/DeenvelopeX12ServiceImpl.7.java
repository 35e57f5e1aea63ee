package com.obbenor.woodstock.services.edi.deenvelopex12;
import com.obbenor.security.lc.LM;
import com.obbenor.woodstock.envelopes.EnvelopeFilter;
import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.ProfileException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.util.QualifierMatcher;
import com.obbenor.woodstock.workflow.InvalidWorkFlowDefException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Deenveloping service for X12 transaction sets; this class handles the ST-level envelope lookup
 * and the settings loaded from it. Failures are collected in statusReportBuffer and errorMessages
 * and raised as WorkFlowException.
 */
public class DeenvelopeX12ServiceImpl extends DeenvelopeX12 implements IService {
    /**
     * Accumulates the human-readable failure report; every error path appends here before
     * throwing, so the thrown message carries all earlier text.
     */
    private StringBuffer statusReportBuffer = new StringBuffer();
    private int serviceWFCStatus = 0;
    /**
     * Short error keys; each key is added at most once because callers check contains before
     * adding.
     */
    private ArrayList errorMessages = new ArrayList();
    private boolean foundErrorsNotSentToErrorBP = false;
    /**
     * Cleared on every error path that throws, so a failed lookup or configuration error stops the
     * work from being committed.
     */
    private boolean commitDespiteError = true;
    private boolean performHIPAAComplianceCheck = false;
    private WorkFlowContext wfc;
    private ContractProxy contractProxy = null;
    private String transactionGeneratedControlNumberName = null;
    private WorkFlowDef wfd = null;
    private String errorBPName;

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

        ArrayList nullParms = new ArrayList();
        if (implementationConventionReference != null && implementationConventionReference.length() != 0)
            filter.createParm("ImplementationConventionReference", implementationConventionReference);
        else
            nullParms.add("ImplementationConventionReference");
        filter.createParm("InterchangeTestIndicator", interchangeTestIndicator);
        //Returns a Status that combines the outcomes of findEnvelope and matchQualifiers
        matchingEnvelopes = new Vector();
        envelopeStatus = findEnvelope(matchingEnvelopes, filter, null, null, nullParms);
        QualifierMatcher transactionQualiferMatcher = new QualifierMatcher(envelopeStatus, "TransactionSenderIDQualifier", interchangeSenderIDQualifier, "TransactionReceiverIDQualifier", interchangeReceiverIDQualifier);
        envelopeStatus = transactionQualiferMatcher.matchQualifiers(matchingEnvelopes, envelope);
        if (envelopeStatus == 0)
            envelope = transactionQualiferMatcher.getEnvelope();

        if (envelopeStatus == 0) {
            try {
                // Envelope parameters can only be loaded once a single matching envelope has been
                // chosen, which is why this runs only when the status is 0.
                super.loadEnvelopeParms(wfc);
            } catch (EDIException e) {
                throw new WorkFlowException(e);
            }
            // The parameter defaults to NO, so the HIPAA check and license lookup only happen when
            // the envelope asks for them.
            performHIPAAComplianceCheck = envelope.getParm(
                    "PerformHIPAACompCheck", "NO").equalsIgnoreCase("YES");
            if (performHIPAAComplianceCheck) {
                // An unlicensed HIPAA check is fatal: the status, report and commit flag are set
                // first so the caller sees them along with the exception.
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
            // Up to three naming options are tried in order. The first name with an existing
            // control number wins; if none exists, the first enabled name generated is kept. If
            // all three options are disabled, the name ends up null.
            if (envelope.getGenerateControlNumberName()) {
                //Transaction Set Control Number (ST02)
                firstCtrlNumName = null;
                foundCtrlNum = false;
                useTestIndicator = false;
                // Options whose UseCtrlNameOpts value is missing count as enabled, because the
                // default is YES.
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
                        // Lookup is scoped by group sender and receiver codes, so the same
                        // generated name can resolve differently for different trading partners.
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

            // Compliance checking is on unless the envelope sets exactly "YES" otherwise; this
            // comparison is case-sensitive, unlike the HIPAA flag.
            performDocumentComplianceCheck = envelope.getParm("PerformComplianceCheck", "YES").equals("YES");
            if (performDocumentComplianceCheck) {
                if (envelope.getParm("MapNameMode", "Specify").equals("Generate")) {
                    boolean foundComplianceCheckMap = false;
                    // namesTried is shared by the map, error BP and BP searches, so it is cleared
                    // before each search. This keeps the report limited to the names from that one
                    // search.
                    namesTried.setLength(0);
                    useTestIndicator = false;
                    // Up to four map name patterns are tried in order; the first active map stops
                    // the search. Disabled patterns are not recorded in namesTried.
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
                        // With ErrorIfMapNotFound set to NO, a missing map turns compliance
                        // checking off instead of failing. Either way complianceMapName is cleared
                        // below.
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
                            // The exception is not thrown here; it is deferred until the business
                            // process settings are also resolved, so one report lists every
                            // missing name.
                            nameGenerationErrors = true;
                        }
                        complianceMapName = null;
                    }
                }
                else
                    complianceMapName = envelope.getParm("ComplianceCheckMapName");

            }
            acceptNonCompliantTransactions = envelope.getParm("AcceptNonCompliantTransactions", "NO").equals("YES");
            // Same four-pattern search as for the map, but the name is tagged "Error" and
            // existence is tested by looking up a workflow ID. An ID of -1 means not found.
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
                    // A missing error BP can fail the service, yet serviceWFCStatus is not set
                    // here, unlike the map and BP branches.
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
                    // Cleared whenever no error BP was found, even when missing it is allowed, so
                    // later code sees null and not the last name tried.
                    errorBPName = null;
                }
            }
            else
                errorBPName = envelope.getParm("ErrorBP");
            batchMode = envelope.getParm("BatchLikeTransactions", "NO").equals("YES");
            userDefinedValue1 = envelope.getParm("UserDefinedValue1");
            userDefinedValue2 = envelope.getParm("UserDefinedValue2");
            // Contract lookup is the default mode. SpecifyContract, SpecifyBP and GenerateBP are
            // handled below; any other value leaves both contractProxy and wfd untouched.
            invokeBPMode = envelope.getParm("InvokeBPMode", "LookupContract");
            invokeBPForDocs = envelope.getParm("BPInvokeOrSetInPD",
                    "Invoke").equalsIgnoreCase("Invoke");

            try {
                if (invokeBPMode.equals("SpecifyContract")) {
                    // Without a ContractID no proxy is created, so contractProxy stays null.
                    if (envelope.getParm("ContractID") != null) {
                        contractProxy = new ContractProxy();
                        contractProxy.findByContractID(envelope.getParm("ContractID"));
                    }
                }
                else if (invokeBPMode.equals("SpecifyBP")) {
                    if (envelope.getParm("BP") != null) {
                        try {
                            // An unknown BP name is passed through as whatever ID getIDForName
                            // returns. Only InvalidWorkFlowDefException from the constructor is
                            // turned into a failure.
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
                    String bpName = null;
                    boolean foundBP = false;
                    namesTried.setLength(0);
                    useTestIndicator = false;
                    // Four patterns are tried, as for the error BP, but with no name tag. The last
                    // tried name stays in bpName even when nothing matched.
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
                    // The definition is built only when a BP was found and no naming errors came
                    // from any of the three searches. A failure here is logged and raised with
                    // code 6.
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
                EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception45", e);
            }
            // All deferred naming errors are raised together here, after every search has added
            // its names to the report.
            if (nameGenerationErrors) {
                foundErrorsNotSentToErrorBP = true;
                throw new WorkFlowException(statusReportBuffer.toString(), 6);
            }
        } else {
            // Status 1 means no envelope matched and 2 means more than one matched. Other non-zero
            // values get only the shared filter and qualifier details below.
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
            // The filter values and both qualifiers are added so the report shows exactly what was
            // searched for. Null qualifiers are left blank.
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
            // The exception code depends on the halt setting: 6 when halting on lookup failure, 5
            // otherwise. Both paths are marked as errors and not committed.
            if (haltOnEnvelopeLookupFailure)
                throw new WorkFlowException(statusReportBuffer.toString(), 6);
            else
                throw new WorkFlowException(statusReportBuffer.toString(), 5);
        }
        // Every non-zero status throws above, so in practice this only ever returns true.
        return envelopeStatus == 0;
    }
}
