package com.obbenor.woodstock.services.edi.envelopeEDIFACT;

import com.obbenor.woodstock.envelopes.ControlNumberLockedException;
import com.obbenor.woodstock.envelopes.EnvelopeLockedException;
import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.services.edi.InterchangeInfo;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoder;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoderServiceImpl;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.util.frame.sequencedlock.FromSequenceInfo;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencingException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.SystemWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import javax.xml.transform.TransformerException;

/**
 * An implementation of the EDIFACT envelope service.
 */
public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements IService {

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

    private boolean alwaysGenerateUNA;

    //when false, the DOC content is removed after enveloping
    private boolean needToPersistDocs = false;

    //interchange (UNB) envelope, unlocked on cleanup
    private SIEnvelope unbEnvelope;

    /**
     * These four flags are not set in envelope(). They are read after buildInterchangeInfos to
     * choose between halting, a partial-error status and storing the report.
     */
    private boolean translationErrorsEncountered = false;
    private boolean translationWarningsEncountered = false;
    private boolean isInterchangeCNUnlocked = false;
    private boolean sizeLimitErrorEncountered = false;
    /**
     * The finally block of envelope() checks this to release a control number lock it still holds.
     */
    ExternalDataImpl harness = null;

    private boolean       isInterchangeStructureSpecified  = false;
    private boolean       isEDIEncodeDocumentSet           = false;

    /**
     * Envelope the message document contained in the workflow context data
     * member.
     *
     * @throws WorkFlowException
     */
    private void envelope() throws WorkFlowException {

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
            // Renaming stops at the first gap. With DOC-1, DOC-2 and DOC-4, only the first two
            // move to group 1, and DOC/DOC-4 keeps its key.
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
                        wfContext.removeDocument(sourceKey);
                        wfContext.putDocument(getDocKey(1,docCount), nextDoc);
                    }
                }
            }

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
                // From here on only the primary document is processed, as a single group of one.
                usingPrimary = true;
            }

            // check that at least one incoming document is not empty
            ListIterator docKeyIterator = null;
            boolean haveDocToProcess = false;
            if (usingPrimary) {
                haveDocToProcess = messageDocToEnvelope.getSize() > 0;
            } else {

                SystemWorkFlowContext swfc;
                swfc = new SystemWorkFlowContext(wfContext);

                docKeyIterator = swfc.getDocKeys().listIterator();
                // Only keys starting with DOC/GROUP count, and one non-empty document is enough to
                // continue. Empty ones are still passed on to the group scan below.
                while (!haveDocToProcess && docKeyIterator.hasNext()) {
                    // then is there at least one doc to process
                    String docKey = (String) docKeyIterator.next();
                    if (docKey.startsWith("DOC/GROUP") &&
                        wfContext.getDocument(docKey).getSize() > 0) {
                        haveDocToProcess = true;
                    }
                }
            }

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
            // Only TRUE, in any case, disables the check. These flags are never set back to true
            // here, so once disabled they stay disabled for the rest of this instance's life.
            if (disableUNHContractsStr != null &&
                disableUNHContractsStr.equalsIgnoreCase("TRUE")) {
                unhContractEnabled = false;
            }

            // Check for "DisableOutputParms" parm to determine
            // whether or not output parms should be set for
            // UNB and UNG values read from the contract
            String disableOutputParmsStr =
                wfContext.getParm("DisableOutputParms");
            if (disableOutputParmsStr != null &&
                disableOutputParmsStr.equalsIgnoreCase("TRUE")) {
                outputParmsEnabled = false;
            }

            // The constant comes first so that a missing parm reads as false.
            isEDIEncodeDocumentSet = "TRUE".equalsIgnoreCase(wfContext.getParm("EDIEncodeDocument"));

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
                    // A failed encode is tracked against the document before the original
                    // exception is rethrown. A SQLException while tracking is only logged, so the
                    // encode error still propagates.
                    try {
                        // set up custom correlations
                        if (trackingCorrelations == null) {
                            initCorrelations(wfContext.getWorkFlowId());
                        }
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
            // Either path can leave the state null: the encoder may return none, or the document
            // was never encoded.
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
            // WorkFlowException is not caught by the EDIException handler below. The pause
            // therefore reaches the caller with the advanced status already set.
            boolean missingParms = checkForMissingInterchangeParmValues();
            if (missingParms) {
                wfContext.setAdvancedStatus("Missing Envelope Values");
                throw new WorkFlowException(6);
            }

            String alwaysGenerateUNAParm =
                (String) wfContext.getWFContent("AlwaysGenerateUNA");
            // This is read from workflow content, not from parms. A later false value does not
            // clear a true already set on this instance.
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
                List<Document> docList = Collections.singletonList(messageDocToEnvelope);
                groupList =  Collections.singletonList(docList);
            } else {
                groupList = new ArrayList<>(10);
                // Collect the documents of each group until a group has none
                boolean groupHadContents = true;
                int groupCount = 1;
                // Groups are numbered from 1, and so are the documents in each group. The first
                // missing key ends a group, and the first group with no document 1 ends the scan.
                // Example: GROUP-1 has DOC-1 and DOC-2, GROUP-2 has DOC-1 and GROUP-3 has none, so
                // groupList holds lists of sizes 2 and 1; a GROUP-4 would be ignored.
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
                    // docCount is still 1 only when document 1 of this group was missing.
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
            // Unlike the other switches, this one accepts YES as well as true, in any case.
            if (outputReportToPDParm != null &&
                (outputReportToPDParm.equalsIgnoreCase("YES") ||
                    outputReportToPDParm.equalsIgnoreCase("true"))) {

                outputReportToPD = true;
            }

            // False means every translated document came out empty.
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
                String  mode          = wfContext.getParm("MODE");

                if (mode != null && mode.equals("IMMEDIATE")) {
                  immediateMode = true;
                }
                boolean haltOnTransError = false;
                String  haltOnTransErrorParm = wfContext.getParm("HALT_ON_TRANS_ERROR");
                // HALT_ON_TRANS_ERROR wins when present: Yes or True in any case halts, and any
                // other value does not. When it is absent, the run halts only in immediate mode,
                // and MODE must equal IMMEDIATE exactly.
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

                if (haltOnTransError) {
                    // A size limit error takes priority over the generic translation error status.
                    if (sizeLimitErrorEncountered) {
                        throw new EDIException("",
                                               "Size Limit Error");
                    } else {
                        throw new EDIException("",
                                               "Translation Error");
                    }
                }
            }

            this.saveWFCParms(wfContext);
            this.setNextBusProcess(interchanges);

            wfContext.setCommitDespiteError(true);

            // By this point the parms and next business processes are already saved and the commit
            // flags are set. The work done therefore survives the throw that marks this run as
            // partly failed.
            if (translationErrorsEncountered) {
                wfContext.setCommitAndBootstrapDespiteError(true);
                throw new EDIException("\nTranslation errors produced on some documents\n",
                                       "Translation-Error-Some-Docs");
            }

            // On a clean run the translation report is stored only when warnings were written. On
            // errors the handler below stores it only when OUTPUT_REPORT_TO_PD is set.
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
                // This is reached only on success; failure paths leave the DOC content in place.
                wfContext.removeWFContent("DOC");
            }
            wfContext.setBasicStatus(0);
        }
        catch (EDIException e) {
            // An EDIException is logged and absorbed here, not rethrown. envelope() then returns
            // normally with basic status 1 and the exception's status as the advanced status. This
            // covers real failures and also the deliberate Translation-Error-Some-Docs throw
            // above.
            EDIBase.logEdiException("EDI",
                                    "EDI_EDIFACTENVELOPING",
                                    "ERR_EnvelopeEDIFACTServiceImpl_exception7", e);

            // The accumulated report is copied to the context, then cleared so the next run starts
            // empty.
            wfcStatusReport.append("\n\n").append(e.getLocalizedMessage());

            wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
            wfcStatusReport.setLength(0);

            wfContext.setBasicStatus(1);
            wfContext.setAdvancedStatus(e.getStatus());

            // Close the xmlReportWriter here if errors are detected
            // and place the translation report document in the WFC.
            if (translationErrorsEncountered && outputReportToPD && xmlReportWriter != null) {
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

            // These checked failures are logged and wrapped so they reach the caller, instead of
            // only setting a status the way an EDIException does.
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
            // A sequencing exception is not rethrown. The sequence info decides what happens to
            // the workflow, and any error message is logged first.
            final FromSequenceInfo info = e.getSequenceInfo();
            if (info.isError()) {
                EDIBase.logEdiError("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_info", new Object[]{"" + info.getMessage()});
            }
            info.process(wfContext);
        }
        finally {
            // Locks are released only when the harness still holds the interchange control number
            // lock and it has not been unlocked already. The UNB envelope is unlocked under the
            // same condition. This runs on every exit, including the status 6 pause.
            try {
                if(isInterchangeCNUnlocked == false && harness != null && harness.isControlNumberLocked()) {
                    SIControlNumber interchangeCN = (SIControlNumber) (Object) harness.getControlNumber();

                    if(unbEnvelope != null) {
                      unbEnvelope.unlock();
                    }

                    if(interchangeCN != null) {
                      interchangeCN.unlock();
                    }
                }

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

        if (EDIBase.isLogDebug()) {
            EDIBase.logEdiDebug("EDI",
              "EDI_EDIFACTENVELOPING",
              "DEB_EnvelopeEDIFACTServiceImpl_end");
        }
    }


}
