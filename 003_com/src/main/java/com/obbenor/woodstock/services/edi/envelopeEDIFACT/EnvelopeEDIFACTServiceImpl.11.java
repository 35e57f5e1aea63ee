package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.util.StringUtil;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import java.util.Map;

public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements IService {
    private String ackOverdueTime;
    private String ackOverdueTimeMinutes;
    private boolean usingGroups;
    private boolean alwaysGenerateUNA;
    private String ungEnvelopeSenderID = null;
    private String ungEnvelopeReceiverID = null;
    private String unbEnvelopeSenderID = null;
    private String unbEnvelopeReceiverID = null;
    private WorkFlowDef wfd;
    private ContractProxy unbContract;
    private SIEnvelope unbEnvelope;
    private String messageType;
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
     * When false, lookupUNHContract skips the lookup and returns null.
     */
    private boolean unhContractEnabled = true;
    private boolean useDefaultLevelBDelims = false;
    private boolean isPreSyntax4 = false;
    /**
     * Long.MAX_VALUE means no size limit.
     */
    private long interchangeSizeLimit = Long.MAX_VALUE;
    private String limitInterchangeSizeFlag = "INHERIT";
    /**
     * Static, so it is shared by all instances. It is used only when the envelope and parms give
     * no MaxDocsPerInterchange.
     */
    private static int maxDocsPerInterchangeFromProperty;
    private int maxDocsPerInterchange = 0;

    /**
     * Loads the UNB envelope settings, applies any Out_ overrides from parms, derives the size and
     * document limits, and fills in default delimiters. It expects unbEnvelope to be set before it
     * is called.
     */
    private void loadUNBEnvelopeParms(Map parms)
        throws EDIException {
        // Sets the shared envelope field before the extract settings below are read from it.
        envelope = unbEnvelope;

        timeZone = envelope.getParm("TimeZone");

        bpDataExtractMode = envelope.getParm("BPDataExtractMode");
        if (bpDataExtractMode != null) {
            if (bpDataExtractMode.equals("UseFileSystem")) {
                extractDirectory = envelope.getParm("ExtractDirectory");
                extractFilename = envelope.getParm("ExtractFilename");
                // The directory, file name and mailbox message name get substitution tokens
                // replaced from the workflow context. The mailbox name is stored as configured.
                // Without a context, none are published.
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
        // A null ID becomes the "*" wildcard, which then goes into the contract cache keys in
        // lookupUNHContract and lookupUNBContract.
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

        try {
            // ContractID takes precedence over BP. A lookup failure is logged and not thrown, so
            // unbContract or wfd stays as it was and processing continues.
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
        // The envelope setting can only turn UNA on. It never clears a true value left from an
        // earlier call.
        if ((una != null) && una.equals("YES")) {
            alwaysGenerateUNA = true;
        }
        String specifyDelims = unbEnvelope.getParm("SpecifyDelmiters", "NO");

        encodeDocument = unbEnvelope.getParm("EncodeDocument", "YES").equals("YES");

        timeZone = unbEnvelope.getParm("TimeZone");

        limitInterchangeSizeFlag = unbEnvelope.getParm("LimitInterchangeSizeI", "INHERIT");
        String strMaxSize = unbEnvelope.getParm("MaxInterchangeSizeI");
        String maxDocs = unbEnvelope.getParm("MaxDocsPerInterchange");

        // Overrides apply only when parms has entries. Each override replaces the envelope value
        // only when getOverrideValue returns non-null, so missing keys keep the envelope value.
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
            // Unlike the envelope setting, an override can switch UNA off. Any value other than
            // exactly "YES", including a different case, sets it to false.
            String unaVal = getOverrideValue(null, parms, "Out_Una", overrideFlag, false, null);
            if (unaVal != null) {
                if (unaVal.equals("YES")) {
                    alwaysGenerateUNA = true;
                } else {
                    alwaysGenerateUNA = false;
                }
            }

            // These three overrides are read straight from parms and bypass the correlation
            // override flag, unlike the fields above.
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

        // A value that does not parse is ignored and leaves maxDocsPerInterchange at its previous
        // value, initially 0. Only an absent setting falls back to the shared property value.
        if (maxDocs != null) {
            try {
                maxDocsPerInterchange = Integer.parseInt(maxDocs);
            } catch (Throwable t1) {
                // ignore
            }
        } else {
            maxDocsPerInterchange = maxDocsPerInterchangeFromProperty;
        }

        // Reset on every call so a limit from an earlier envelope does not carry over. Only "YES"
        // and "GLOBAL" change it; "INHERIT" or any other flag means no limit.
        interchangeSizeLimit = Long.MAX_VALUE;
        if ("YES".equalsIgnoreCase(limitInterchangeSizeFlag)) {
            try {
                // A missing MaxInterchangeSizeI makes parseLong(null) throw NumberFormatException,
                // which is rethrown as EDIException. A negative size such as -1 leaves the limit
                // at Long.MAX_VALUE.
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

        // Must run before the level B check below, which depends on isPreSyntax4. "*" is skipped
        // as a wildcard, and a non-numeric version throws an unchecked NumberFormatException out
        // of this method. isPreSyntax4 is only ever set here, never cleared, so a later call with
        // version 4 keeps a true value from an earlier call.
        if ((interchangeSyntaxVersionNumber != null) && !interchangeSyntaxVersionNumber.equals("*")
            && (Integer.parseInt(interchangeSyntaxVersionNumber) < 4)) {
            isPreSyntax4 = true;
        }
        // Level B control-character delimiters are used only for UN0B together with a syntax
        // version below 4. For example, UN0B with version 3 gives 0x1D, 0x1C and 0x1F instead of
        // '+', '\'' and ':'.
        if ((interchangeSyntaxIdentifier != null) && interchangeSyntaxIdentifier.equalsIgnoreCase("UN0B") && isPreSyntax4) {
            useDefaultLevelBDelims = true;
        }
        // Each delimiter is defaulted only when its encoded value is still 0, so delimiters set
        // earlier win. The encoded field is kept equal to the character so that later calls see it
        // as set.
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

        // With "YES" the repetition, release and decimal characters are not defaulted. The
        // element, segment and sub-element separators above are defaulted either way.
        if (!specifyDelims.equals("YES")) {
            // The repetition character is only defaulted for syntax version 4 and later, or when
            // the version is unknown or "*".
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
     * Returns null when UNH lookup is disabled, or when no active contract exists for either the
     * exact message type or the wildcard message type.
     */
    private ContractProxy lookupUNHContract() {
        if (!unhContractEnabled) {
            // Disable must not attempt to look up contract for UNH.
            return null;
        }
        ContractProxy contract = null;
        String sTempSenderID;
        String sTempReceiverID;
        // With groups, the lookup keys on the UNG sender and receiver. Otherwise it uses the UNB
        // IDs, which default to "*".
        if (usingGroups) {
            sTempSenderID = ungEnvelopeSenderID;
            sTempReceiverID = ungEnvelopeReceiverID;
        } else {
            sTempSenderID = unbEnvelopeSenderID;
            sTempReceiverID = unbEnvelopeReceiverID;
        }
        String cacheKey = ContractProxy.generateEDIFACTCacheKey(sTempSenderID, sTempReceiverID, null, messageType, null, null);

        contract = (ContractProxy) CacheManager.get("ContractCache", cacheKey);
        // A found but inactive contract counts as a miss, so the key without a message type is
        // tried next.
        if ((contract == null) || !contract.isActive()) {
            // assume UnhMessageType is * and try another lookup
            cacheKey = ContractProxy.generateEDIFACTCacheKey(sTempSenderID, sTempReceiverID, null, null, null, null);
            contract = (ContractProxy) CacheManager.get("ContractCache", cacheKey);
        }

        // An inactive contract is never returned. The cached profile exception is logged only at
        // debug level.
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
     * Always keys on the UNB sender and receiver, ignoring groups. It tries the message type
     * first, then no message type, and returns null if neither contract is active.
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
     * An InitialWorkFlowContext gets a content element. Any other type is cast to WorkFlowContext
     * and fails with ClassCastException if it is not one. A null wfc fails with
     * NullPointerException.
     */
    private void saveWFCParm(final Object wfc, final String name, final Object value) {
        if (wfc instanceof InitialWorkFlowContext) {
            ((InitialWorkFlowContext) wfc).addContentElement(name, value);
        } else {
            ((WorkFlowContext) wfc).setWFContent(name, value);
        }
    }
}
