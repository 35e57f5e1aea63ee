package com.obbenor.woodstock.services.edi.deenvelopex12;

import com.obbenor.woodstock.envelopes.ControlNumberLockedException;
import com.obbenor.woodstock.envelopes.EnvelopeLockedException;
import com.obbenor.woodstock.profile.ContractProxy;
import com.obbenor.woodstock.profile.ProfileFinderException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.HIPAAComplianceChecker;
import com.obbenor.woodstock.services.edi.IDeenvelopeDataHarness;
import com.obbenor.woodstock.services.edi.generate997.EDI997Report;
import com.obbenor.woodstock.services.edi.reconcile997.Reconcile997;
import com.obbenor.woodstock.services.edi.report.ComplianceException;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.EntryInfo;
import com.obbenor.woodstock.services.edi.report.EnvelopeLevel;
import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.services.edi.report.InfoEntry;
import com.obbenor.woodstock.services.edi.report.WarningEntry;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.translator.interfaces.IMap;
import com.obbenor.woodstock.translator.report.ReportEntry;
import com.obbenor.woodstock.translator.report.TranslationReport;
import com.obbenor.woodstock.translator.util.XMLDOMWriter;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentOutputStream;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

public class DeenvelopeX12ServiceImpl extends DeenvelopeX12 implements IService
{

	/**
	 * Name under which a rejected transaction's compliance report is attached to the error
	 * business process; when it is null, no report document is attached.
	 */
	private static final String TRANSLATION_ERROR_REPORT_NAME = (String)Manager.getProperties("enveloping").get("X12TranslationErrorReportName");	
	
	private StringBuffer statusReportBuffer = new StringBuffer();
	private int serviceWFCStatus = 0;
	private ArrayList errorMessages = new ArrayList();
	private boolean foundErrorsNotSentToErrorBP = false;
	private boolean commitDespiteError = true;
	private boolean compliantWithOutputTxErrors = false;
	private boolean sequenceCheckRequired = false;
	private boolean duplicateControlNumberCheckRequired = false;
	private boolean performHIPAAComplianceCheck = false;
	private boolean reconcile997Status = true;
	
	private WorkFlowContext wfc;
	private Document isaDocument = null;
	private Document gsDocument = null;
	private Reconcile997 group997AckReconciler = new Reconcile997();
	int reconcile997ReportIndex = 1;
	int original997Index = 1;
	private int segmentCount = 0;
	private int totalTransactionsInError = 0;
	private int totalTransactionCount = 0;
	private int currentTransactionsInError = 0;
	private int currentTransactionCount = 0;
	private ContractProxy contractProxy = null;
	private boolean forceEnvelopeLookup = true;
	private HashMap controlNumberMap = null;
	
	private ArrayList transactionIWFCs = new ArrayList();
	private HashMap transactionDocs = new HashMap();
	private ArrayList badTransactionIWFCs = new ArrayList();
	private HashMap badTransactionDocs = new HashMap();
	private String transactionGeneratedControlNumberName = null;
	private HashMap allTransactionDocs = new HashMap();
	
	private int uniqueNameIndex = 1;
	private int uniqueNameIndex2 = 1;
	private WorkFlowDef wfd = null;
	private String errorBPName;
	
	private boolean txCorrelsStoredInGroupRpt;
	private ArrayList allBinDocs = new ArrayList();
	private ArrayList goodBinDocs = new ArrayList();
	
	private static boolean bResetLifespan;
	private static long lifespan;
	
	//HIPAA Compliance
	HIPAAComplianceChecker HIPAACompChecker;
	
	private boolean workflowErrorLoggedToHarness = false;
	private static String unpersistedStorageType;

	
	private IDeenvelopeDataHarness ddHarness = null;	
		
	private ExternalDataImpl harness = null;
	private ComplianceReport wtxGroupComplianceReport = null;	
	private String strGroupStatus = "ACCEPT";	
	private static boolean disable997Reconciliation;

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
                ComplianceReport rpt = (ComplianceReport)gsDocument.getExtension("ComplianceReport");
                if (rpt != null) {
                    // The group header values are passed to the harness once and then cleared from
                    // the report, so they are not carried with it any further.
                    ddHarness.setGroupEnvelopeInfo(rpt.getHeaderFieldValues());
                    rpt.setHeaderFieldValues(null);
                }
            }
            
			InputStream groupIS = gsDocument.getInputStream();		
			BufferedInputStream bufferedInputStream = new BufferedInputStream(groupIS);			

			boolean moreTransactions = true;
			String currentTransactionSetId = null;
			String currentImplementationConventionReference = null;
			contractProxy = null;
			ByteArrayOutputStream newBodyBAOS = null;
			ByteArrayOutputStream tmpBodyBAOS = null;
			OutputStream newBodyOS = null;
			BufferedOutputStream currentTransactionBody = null;
			StringBuffer docNamePrefix = new StringBuffer();
			StringBuffer completeDocName = new StringBuffer();

			parseSTEnvelopeHeader(bufferedInputStream);

			Document doc = wfc.newDocument();
			Document tmpDoc = null;
			controlNumberMap = new HashMap();
			txCorrelsStoredInGroupRpt = false;
			boolean bWtxX12RanOnce = false;
			boolean bWtxHipaaRanOnce = false;
			boolean needToLoadCheckMap = true;
			boolean bMergedGroupReport = false;
			int mapType = -1;
				
			while (moreTransactions) {
				if (doc == null) {
					doc = wfc.newDocument();
				}
				tmpDoc = wfc.newDocument();
				if (unpersistedStorageType.equalsIgnoreCase("FS")) {
					tmpDoc.storeInFS();
				}
				
				// Every document created here is tracked by ID so it can be found later; good
				// translated documents are removed from this map once they have been merged.
				allTransactionDocs.put(doc.getDocumentId(), doc);
				allTransactionDocs.put(tmpDoc.getDocumentId(), tmpDoc);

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
				
				// The ST envelope is looked up again whenever a lookup is forced, on the first
				// transaction, or when the transaction set ID or implementation reference differs
				// from the previous transaction; otherwise the previous envelope, contract and
				// document name prefix are reused.
				if (forceEnvelopeLookup
						|| currentTransactionSetId == null
						|| !currentTransactionSetId
								.equals(transactionSetIDCode)
						|| !isEqual(currentImplementationConventionReference, implementationConventionReference)
						){          
					// The duplicate count map only covers transactions that share one envelope, so
					// it is emptied each time a new envelope is looked up.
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

							if (invokeBPMode.equals("LookupContract")
							|| invokeBPMode.equals("SpecifyBP")) {
								// currentTransactionSetId is null on the first pass, but
								// contractProxy is also null then because it is reset before the
								// loop, so the short-circuit prevents dereferencing null.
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
								if (contractProxy != null) {
									resetDataHarness(wfc, contractProxy.getProductionProfileEntityID(),contractProxy.getConsumptionProfileEntityID(), doc);
									wfc.setWFContent("ReceiverIdentityID",contractProxy.getConsumptionProfileEntityID());
									wfc.setWFContent("SenderIdentityID",contractProxy.getProductionProfileEntityID());
								} else {
									resetDataHarness(wfc, null, null, null);
								}
							    }
                            } catch (ProfileFinderException e) {
							EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
									"ERR_DeenvelopeX12ServiceImpl_exception34", e);
							statusReportBuffer.append("\nError during contract lookup - ");
							statusReportBuffer.append(e.getLocalizedMessage());
						}
						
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
						// With no matching envelope, the next transaction must retry the lookup
						// rather than reuse stale envelope settings.
						forceEnvelopeLookup = true;
					}
				}
//--------------------------------------------------WTX Integration------------------------------------------------//						
				    if (this.useWtxComplianceChecking) {
						 // The WTX validation runs once for the whole interchange document, not
						 // per transaction; the flags stop it running again on later loop passes.
						 if (this.performHIPAAComplianceCheck && ! bWtxHipaaRanOnce) {
						    bWtxHipaaRanOnce = true;
						    needToLoadCheckMap = true;
						
							initEngine(wfc, inDocEncoding, null, null, 6, null);
						    this.translationEngine.setProperty("WFID", Long.toString(wfc.getWFID()));

							String strGroupVersion = "";
							// The group version is taken from the part of the version code before
							// the first "X"; for example "004010X098" gives "004010", and a code
							// without "X" is used whole.
							int xLoc = this.groupVersionReleaseIDCode.indexOf("X");
							if (xLoc == -1)
								strGroupVersion = this.groupVersionReleaseIDCode.substring(0, this.groupVersionReleaseIDCode.length());
							else
								strGroupVersion = this.groupVersionReleaseIDCode.substring(0, xLoc);

							// An empty prefix, as when the code starts with "X", leaves
							// groupVersion unchanged instead of failing the integer parse.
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
												
												// A failure to open the engine's work files aborts
												// the whole service and disables the commit-on-error
												// behaviour, rather than being recorded as a
												// transaction compliance error.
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
					mapType = loadComplianceCheckMap(wfc, this.harness, this.inDocEncoding, null, this.outDocEncoding);
					needToLoadCheckMap = false;
				}

				if (newBodyOS == null) {
					
					newBodyOS = doc.getOutputStream();
				}
					tmpBodyOS = tmpDoc.getOutputStream();
					currentTransactionBody = new BufferedOutputStream(tmpBodyOS);
					//extract the transaction from the group
					
					extractTransaction(bufferedInputStream, currentTransactionBody, docNamePrefix, mapType == 6);
					if (this.translationEngine != null)
					{
						this.translationEngine.getExternalBinaryDataHarness().setBinDocsMap(this.binDocuments.getBinDocsMap());
						this.translationEngine.setProperty("CheckForBinInInput", "false");
					}
				// The buffered stream must be flushed before tmpBodyOS is closed, or the tail of
				// the transaction would not reach tmpDoc before it is read for compliance
				// checking.
				try {
					// Only the case of exactly one error whose code is 181 is skipped; two or more
					// errors, or a single error with any other code, add error 307 to the
					// transaction report.
					currentTransactionBody.flush();
				} finally {
					tmpBodyOS.close();
				}
				if (ddHarness != null) {
					ddHarness.setCurrentTransactionDocument(tmpDoc);
				}
				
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
						this.serviceWFCStatus = 1;
						if (!errorMessages.contains("HIPAA Compliance Check Error"))
							errorMessages.add("HIPAA Compliance Check Error");
	           			//data errors
						foundErrorsNotSentToErrorBP = true;
						throw new WorkFlowException("Error performing HIPAA compliance check - " + e.getLocalizedMessage(), 5);
					} // catch
				} // if (performHIPAAComplianceCheck)

				Document translatedDoc = wfc.newDocument();
				allTransactionDocs.put(translatedDoc.getDocumentId(), translatedDoc);
				translatedDocOS = translatedDoc.getOutputStream();
				boolean useTranslatedOutput = false;		
				boolean rejectWithoutComplianceErrors = false;

				// Records whether envelope-level errors were already found before translation; the
				// process data flag for ignoring translation errors only applies when there were
				// none.
				boolean nonTxErrors = this.complianceReport.getNumErrors() > 0;
				if (this.performDocumentComplianceCheck) {
					wfc.setWFContent("TransactionSetIDCode", this.transactionSetIDCode);
					if(this.implementationConventionReference != null)
					{
						wfc.setWFContent("ImplementationConventionReference", this.implementationConventionReference);						
					}
					wfc.setWFContent("TransactionSetControlNumber", this.headerTransactionSetControlNumber);
					tmpDocIS = tmpDoc.getInputStream();

					this.translationEngine.setProperty(
									"StandardProperty.EstimatedInputSize",
									String.valueOf(tmpDoc.getSize()));
					if (EDIBase.isLogDebug()) {
						EDIBase.logEdiDebug("EDI", "EDI_X12DEENVELOPING", 						
						"DEB_DeenvelopeX12ServiceImpl_TranslationLargeFileSupportEnabled", 
									new Object[] { translationEngine.getProperty("StandardProperty.EstimatedInputSize") });
					}
					Document docToTrack = doc;

					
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
						     // Translation errors that are not input errors are reported as
						     // compliance errors unless compliantWithOutputTxErrors is set; in
						     // that case they become an info entry and the transaction is still
						     // rejected through rejectWithoutComplianceErrors.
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
						complianceCheckDocument(tmpDocIS, null);
					}
				
					try {
						String ignoreTxErrors =
							(String) wfc.getWFContent("CompliantWithTranslationErrors");
						if (!nonTxErrors
							&& ignoreTxErrors != null
							&& ignoreTxErrors.equalsIgnoreCase("YES")) {
							acceptNonCompliantTransactions = true;
							complianceReport.addNameValuePair("IgnoreErrorsInComplianceRpt", "YES");
						}
						// The flag is removed after each transaction so one transaction's setting
						// does not carry over to the next.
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

				// acceptNonCompliantTransactions overrides both the error count and the rejection
				// caused by output translation errors.
				if ((complianceReport.getNumErrors() == 0 && !rejectWithoutComplianceErrors) || acceptNonCompliantTransactions) {
					if (batchMode) {
						// The batch offset is the byte count already written to the shared batch
						// body before this transaction is appended, so the first transaction in a
						// batch gets offset 0 and each later one starts where the previous ended.
						complianceReport.setLongBatchFileOffset(
							((DocumentOutputStream) newBodyOS).getBytesWritten());
						
						if (useTranslatedOutput)
							complianceReport.setLongFileLength(((DocumentOutputStream) translatedDocOS).getBytesWritten());
						else
							complianceReport.setLongFileLength(((DocumentOutputStream) tmpBodyOS).getBytesWritten());	
																		
						// Counts how often each trailer control number appears in the current
						// batch; for example, two transactions with control number 0001 leave the
						// value 2 for that key.
						Integer occurrences =
							(Integer) controlNumberMap.get(trailerTransactionSetControlNumber);
						if (occurrences == null) {
							occurrences = new Integer(1);
						} else {
							occurrences = new Integer(occurrences.intValue() + 1);
						}
						controlNumberMap.put(trailerTransactionSetControlNumber, occurrences);
					}
					if (transactionSetIDCode != null && ( transactionSetIDCode.equals("997") 
					|| transactionSetIDCode.equals("999"))) {	
						// Acknowledgement reconciliation is skipped when a control number sequence
						// check is required; then the untranslated acknowledgement is kept as an
						// ORIGINAL document if translated output is kept.
						if (!this.sequenceCheckRequired) {
							if (!disable997Reconciliation) {
								try {
									tmpDoc.setCharEncoding(this.inDocEncoding);
									Document statusDoc = this.group997AckReconciler.reconcile997(tmpDoc, wfc, this.groupApplicationSenderCode, this.groupApplicationReceiverCode, 
																this.segmentTerminatorEncoded, this.elementSeparatorEncoded, this.tagSeparatorEncoded,
																this.repetitionCharacterEncoded, this.releaseCharacterEncoded, this.transactionSetIDCode);
									this.reconcile997Status = this.group997AckReconciler.getGroupAckSuccess();
				
									if (statusDoc != null) {
										wfc.putDocument("RECONCILE-" + this.transactionSetIDCode + "-REPORT-" + reconcile997ReportIndex++, statusDoc);									
									}
									if (!this.reconcile997Status) {
										// The report index was already advanced when the report
										// was stored, so it is stepped back to name the status of
										// that same report and then restored.
										reconcile997ReportIndex--;
										wfc.setWFContent("RECONCILE-" + this.transactionSetIDCode + "-REPORT-" + reconcile997ReportIndex + "-STATUS", "FAILED");
										reconcile997ReportIndex++;
	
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
						
						
						if (useTranslatedOutput) {
							translatedDoc.deleteUnpersisted();
						}
					}//finally
							// tmpDoc was deleted in the finally block above; only its document ID
							// is still used here to build the correlation.
							complianceReport.setCorrelations(createTransactionCorrelation(tmpDoc.getDocumentId(), false, true));
							complianceReport.setCustomCorrelations(createTransactionCustomCorrelations());
							
							allTransactionDocs.remove(translatedDoc.getDocumentId());
							translatedDoc = null;
							binDocuments.addToList(goodBinDocs);
							
					} else {
						OutputStream newDocBodyOS = null;

						Document newdoc = null;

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
							
									 complianceReport.setErrorDocId(newdoc.getDocumentId());
									completeDocName.setLength(0);
									completeDocName.append("BAD_");
									completeDocName.append(docNamePrefix.toString());
									completeDocName.append('-');
									completeDocName.append(trailerTransactionSetControlNumber.trim());
									// The process data name has XML-special characters replaced,
									// while the body name keeps the raw name built from the
									// envelope data.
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

								// Rejected transactions go to the error business process when one
								// is configured; otherwise they are put into this workflow and
								// mark that some errors were not sent to an error process.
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
								// Clashing names in the workflow get a "-n" suffix from a shared
								// counter, so two rejected transactions with the same control
								// number stay separate documents.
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

				currentTransactionCount++;

				currentTransactionSetId = transactionSetIDCode;
				currentImplementationConventionReference = implementationConventionReference;

				segmentCount = 0;

				moreTransactions = nextTransaction(bufferedInputStream);
				
				// A batch is closed when batching is off, the group has no more transactions, or
				// the next transaction changes the transaction set ID or implementation reference;
				// until then good transactions keep appending to the same doc and newBodyOS.
				if (!batchMode || !moreTransactions || !currentTransactionSetId.equals(transactionSetIDCode)  
				|| (batchMode &&	!isEqual(currentImplementationConventionReference, implementationConventionReference))
				) {
					if (batchMode) {
						complianceReport.setIsLastInBatch(true);
						complianceReport.setNumInBatch(currentTransactionCount);
					}
					// The batch document is only emitted when at least one transaction in it was
					// good, or when non-compliant transactions are accepted; if every transaction
					// failed, doc is left for the next batch and its output stream is reset below.
					if (acceptNonCompliantTransactions
						|| currentTransactionsInError != currentTransactionCount) {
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

						String processDataDocName = replaceXMLChars(completeDocName.toString(), this.charsToReplace);
						doc.setDocumentName(processDataDocName);
				
						doc.setBodyName(completeDocName.toString());
						
						newBodyOS.close();
						if (batchMode ) {
						     complianceReport.setBatchCorrelations(createTransactionCorrelation(doc.getDocumentId(), true, true));
						} 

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
						if (complianceReport.getBPName() != null && invokeBPForDocs) {
							// Within one run, a repeated document name for a started business
							// process gets the counter appended directly, without a dash.
							if (transactionDocs.get(processDataDocName) != null) {
								processDataDocName = processDataDocName + uniqueNameIndex2++; 
							} 

						
							transactionDocs.put(processDataDocName, doc);
							
							InitialWorkFlowContext workFlow = new InitialWorkFlowContext();
							workFlow.putPrimaryDocument(doc);
							saveInterchangeData(workFlow);
							saveGroupData(workFlow);
							saveTransactionData(workFlow);
							
							addProcessDataToWorkflow(workFlow, mergeProcessData(this.workFlowPDFromGoodTrans, this.workFlowPDFromBadTrans, false, true), true);
							workFlow.setWorkFlowName(complianceReport.getBPName());
							if (complianceReport.getErrorBPName() != null) {
								workFlow.addContentElement("BAD_WFD_NAME", complianceReport.getErrorBPName());
							}
							Document myDoc = null;
							// Binary documents from good transactions are collected until the
							// batch closes, then all attached to the one business process started
							// for the batch.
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
						doc = null;
					}
							if (wtxGroupComplianceReport != null) {
								Vector vecComplianceReports = wtxGroupComplianceReport.getSubComplianceReports();
								// WTX sub-reports are indexed by transaction count, so report n is
								// merged into the nth transaction of the current batch.
								if (vecComplianceReports != null && vecComplianceReports.size() > 0 && (currentTransactionCount > 0)) {					
										mergeComplianceReports((ComplianceReport)vecComplianceReports.get(currentTransactionCount - 1), complianceReport, false);
								}
							}

					totalTransactionsInError += currentTransactionsInError;
					totalTransactionCount += currentTransactionCount;
					currentTransactionsInError = 0;
					currentTransactionCount = 0;
					newBodyOS = null;
				} 
				
				if (this.wtxGroupComplianceReport != null) {
					// The WTX group results are merged into the group report only once per group;
					// when the group status is REJECT, each transaction report is marked with it.
					if (!bMergedGroupReport) {
						strGroupStatus = (String)replaceComplianceReportEntry(this.wtxGroupComplianceReport, this.groupComplianceReport, (short) 531);
						mergeComplianceReports(this.wtxGroupComplianceReport, this.groupComplianceReport, true);
						bMergedGroupReport = true;
					}
					Vector vecComplianceReports = this.wtxGroupComplianceReport.getSubComplianceReports();
					if (vecComplianceReports != null && vecComplianceReports.size() > 0 && currentTransactionCount > 0) {
						mergeComplianceReports((ComplianceReport)vecComplianceReports.get(currentTransactionCount - 1), this.complianceReport, false);
					}
								
					if ("REJECT".equals(strGroupStatus)) {
						replaceComplianceReportEntry(strGroupStatus, this.complianceReport, (short) 533);
					}
				}	
								
				groupComplianceReport.addSubComplianceReport(complianceReport);					
				if (complianceReport.getNumErrors() > 0 || !complianceReport.isAccepted())
					statusReportBuffer.append(complianceReport.toString());


			}
		} catch (WorkFlowException e) {
			if (ddHarness != null) {
				workflowErrorLoggedToHarness = true;
				ddHarness.transactionError(complianceReport, e,
					getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception1"));
			}
			throw e;
		} catch (ComplianceException e) {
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
			if (ddHarness != null) {
				ddHarness.groupCompleted();
			}
			
			// The streams are only closed here when tmpDocIS was opened, that is after compliance
			// checking began for at least one transaction.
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
		// Any rejected transaction in the group sets the service status to error unless
		// non-compliant transactions are accepted.
		if (totalTransactionsInError >= 1 && !acceptNonCompliantTransactions) {
			this.serviceWFCStatus = 1;
			if (!errorMessages.contains("Transaction-Non-Compliant"))
				errorMessages.add("Transaction-Non-Compliant");
		}
	}




}
