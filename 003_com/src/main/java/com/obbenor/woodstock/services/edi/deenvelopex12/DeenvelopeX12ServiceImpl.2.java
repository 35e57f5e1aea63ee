package com.obbenor.woodstock.services.edi.deenvelopex12;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.IDeenvelopeDataHarness;
import com.obbenor.woodstock.services.edi.envelopeservice.EDIEnveloper;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.EntryInfo;
import com.obbenor.woodstock.services.edi.report.InfoEntry;
import com.obbenor.woodstock.translator.util.VectorLight;
import com.obbenor.woodstock.translator.util.XMLDOMWriter;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.InitialWorkFlowContextException;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContextCookie;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.crl.Correlations;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Deenveloping service for one X12 interchange. Each call to processData resets and then rebuilds
 * the per-run state held in the fields below, so one instance handles one interchange at a time.
 */
public class DeenvelopeX12ServiceImpl extends DeenvelopeX12 implements IService
{

	/**
	 * Read once when the class loads. When the "enveloping" properties have no such key, this
	 * stays null and no translation error report document is attached to the interchange error
	 * process.
	 */
	private static final String TRANSLATION_ERROR_REPORT_NAME =
			(String) Manager.getProperties("enveloping").get("X12TranslationErrorReportName");

	private StringBuffer statusReportBuffer = new StringBuffer();

	/**
	 * Copied into the WFC basic status in the finally block. A TA1 generation failure sets it to
	 * 1.
	 */
	private int serviceWFCStatus = 0;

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
	 * The WFC we are currently processing
	 */
	private WorkFlowContext wfc;

	/**
	 * The namekey of the current ISA document. We store this so that we can
	 * store it in the WFD at the end
	 */
	private String isaDocID;

	/**
	 * The ISA Document being processed
	 */
	private Document isaDocument = null;

	/**
	 * The current set of GS/GE group documents being processed
	 */
	private VectorLight groupDocuments = new VectorLight();

	/**
	 * The ACK 997 docs we need to send immediately
	 */
	private HashMap ackDocumentsToSendImmediately = new HashMap();

	/**
	 * The list of iWFCs that we need to start, representing the error
	 * processes for the groups with compliance errors
	 */
	private ArrayList badGroupIWFCs = new ArrayList();

	/**
	 * Rejected group documents. They are put into the WFC only when the post processor completes
	 * the interchange.
	 */
	private ArrayList badGroupDocs = new ArrayList();

	/**
	 * The list of iWFCs that we need to start, representing the transaction
	 * processes for the correctly formed transactions
	 */
	private ArrayList transactionIWFCs = new ArrayList();

	/**
	 * Transaction documents that are persisted to the workflow when post processing is needed.
	 */
	private HashMap transactionDocs = new HashMap();

	/**
	 * The list of iWFCs that we need to start, to quarantine all rejected
	 * transactions
	 */
	private ArrayList badTransactionIWFCs = new ArrayList();

	/**
	 * Rejected transaction documents, persisted to the workflow alongside transactionDocs.
	 */
	private HashMap badTransactionDocs = new HashMap();

	/**
	 * Suffix counter used to avoid document name clashes in the WFC. If a name is already taken, a
	 * run of clashes yields "name-1", "name-2" and so on, and the counter rises across the whole
	 * run.
	 */
	private int uniqueNameIndex = 1;

	/**
	 * Created lazily when the first deferred cookie is seen, so it stays null if no started
	 * process returned one.
	 */
	private VectorLight workFlowInstanceIds = null;

	private ArrayList allBinDocs = new ArrayList();

	/**
	 * Static, so the lifespan override is shared by every instance of the service.
	 */
	private static boolean bResetLifespan;

	private static long lifespan;

	private IDeenvelopeDataHarness ddHarness = null;

	/**
	 * Main processing method: deenvelopes one interchange and starts or
	 * persists the resulting processes and documents
	 */
	public WorkFlowContext processData(WorkFlowContext wfc)
			throws WorkFlowException {
		// reset everything
		resetState();

		// Registration here is paired with unregisterThread in the finally block, which runs on
		// every exit path.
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

				// Notified only after every group has been processed.
				if (this.ddHarness != null) {
					this.ddHarness.interchangeCompleted();
				}

				// Correlation data must exist before the tracking calls below, because they read
				// it back through getCorrelations.
				try {
					//retrieve the correlation data
					interchangeComplianceReport
							.setCorrelations(createInterchangeCorrelation(isaDocID));
				} catch (CorrelationException e) {
					// A correlation failure is the one service error here that forces a bootstrap.
					// Clearing commitDespiteError before the throw lets the finally block pass
					// false to the WFC.
					EDIBase.logEdiException("EDI",
							"EDI_X12DEENVELOPING",
							"ERR_DeenvelopeX12ServiceImpl_exception1", e);

					// Since we couldn't save the isa data to the databasem we will bootstrap
					// and post an service error
					commitDespiteError = false;
					// The exception is still thrown after the bootstrap flag is cleared, so it
					// reaches the outer catch. The outer catch can suppress it in test mode.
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

					// Tracking failures are recorded in the status report only; they do not stop
					// the run.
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

					// In this branch no post processor runs, so every group and transaction is
					// tracked here, and the 997s are built here too.
					for (int i = 0; i < groupDocuments.size(); i++) {
						Document groupDoc = (Document) groupDocuments.get(i);
						ComplianceReport groupReport = null;

						try {
							groupReport = (ComplianceReport) groupDoc
									.getExtension("ComplianceReport");
						} catch (SQLException e) {
							// The failure is logged only when debug logging is on. groupReport
							// then stays null, and the next dereference of it throws a
							// NullPointerException.
							if (EDIBase.isLogDebug()) {
								EDIBase
										.logEdiException("EDI",
												"EDI_X12DEENVELOPING",
												"ERR_DeenvelopeX12ServiceImpl_exception3",
												e);
							}
						}
						// The last argument marks the group as in error when its report was not
						// accepted.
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

						// Reset for each group. They are reassigned for each transaction in the
						// inner loop.
						Correlations standardCorrels = null;
						Correlations customCorrels = null;
						Correlations batchCorrels = null;
						Correlations commonCorrels = groupReport
								.getCommonTransactionCorrelations();
						ComplianceReport transactionReport = null;

						// A group with no transaction sub-reports is skipped for transaction
						// tracking, but it can still produce a 997.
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
									// In a batch, only the last transaction carries the full batch
									// correlations. Earlier ones are tracked with their custom
									// correlations only.
									if (transactionReport.isLastInBatch()) {
										// the last transaction will have all
										// correlation data

										// is this the end
										if (batchCorrels != null) {
											// Custom correlations are merged into the batch set
											// only when the last transaction was accepted. A
											// rejected last transaction keeps its custom
											// correlations on its own error document instead.
											if (transactionReport.isAccepted()
													&& customCorrels != null) {
												//if no errors - add custom correls to all of the batch correels
												batchCorrels
														.addAll(customCorrels);
											}
											// Common group-level correlations are added in place
											// into batchCorrels before tracking.
											addCommonCorrelsToTransCorrels(
													commonCorrels,
													batchCorrels);

											// track the transaction data
											trackTransctionDoc(transactionReport
													.getDocId(), batchCorrels,
													false);

										}

									} else {
										// this is not the last one so it will
										// just have its custom correlations
										trackTransctionDoc(transactionReport
												.getDocId(), customCorrels,
												false);

									}

									// if not accepted we need to track the
									// individual one
									if (transactionReport.isAccepted() == false) {

										// addAll changes standardCorrels in place. The same report
										// object is reused later only through its getters.
										if (customCorrels != null) {
											standardCorrels
													.addAll(customCorrels);
										}

										// alter correlation with common
										// transaction correlations
										addCommonCorrelsToTransCorrels(
												commonCorrels, standardCorrels);

										// A rejected transaction is tracked against its error
										// document id with the error flag set, in addition to any
										// batch tracking above.
										trackTransctionDoc(transactionReport
												.getErrorDocId(),
												standardCorrels, true);

									} else {
										// Accepted, non-last batch members drop their standard
										// correlations, because the last member's batch set
										// already covers them.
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
									// The common correlations are added before the
									// accepted/rejected split, so both paths carry them.
									if (transactionReport.isAccepted() == false) {
										// it was rejected, so use the
										// error doc id
										if (customCorrels != null) {
											standardCorrels
													.addAll(customCorrels);
										}
										trackTransctionDoc(transactionReport
												.getErrorDocId(),
												standardCorrels, true);

									} else {
										if (customCorrels != null) {
											standardCorrels
													.addAll(customCorrels);
										}
										trackTransctionDoc(transactionReport
												.getDocId(), standardCorrels,
												false);
									}
								}
							}
						}

						// generate 997 for the group
						if (groupReport.isAcknowledgementRequested()) {
							// A null third argument is passed here. The resulting 997 documents
							// are expected to appear in ackDocumentsToSendImmediately, which is
							// enveloped below.
							processAcknowledgement(ackFormat, groupReport, null);
						}

					}
					// start the transaction BPs
					InitialWorkFlowContext iwfc;
					// Each start returns the WFC that the next start must be based on, so this.wfc
					// is reassigned on every pass. Order: good transactions first, then rejected
					// transactions, then rejected groups.
					for (int k = 0; k < transactionIWFCs.size(); k++) {
						iwfc = (InitialWorkFlowContext) transactionIWFCs.get(k);

						// The origin id and initiator are read from this.wfc, which may have been
						// replaced by the previous start.
						iwfc.setOrigWFCID(this.wfc.getWorkFlowContextId());
						iwfc.setInitiatorName(this.wfc.getServiceName());

						String userId = this.wfc.getUserToken();
						if (userId != null) {
							iwfc.setUserToken(userId);
						}

						// A failed start is logged and reported, and the loop continues with the
						// next process.
						try {
							this.wfc = iwfc.start(this.wfc);

							// Only deferred starts return a cookie. Their workflow ids are
							// collected as strings.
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
						// Same start sequence as above, with an error message added to the process
						// data.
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
						// Group error processes do not record deferred cookie ids, unlike the
						// transaction processes.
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
						// HashMap order, so which group's 997 set is enveloped first, and
						// therefore which set carries the TA1, is not fixed.
						Iterator grps = ackDocumentsToSendImmediately.keySet()
								.iterator();
						ArrayList ackDocs = null;
						boolean firstTime = true;
						while (grps.hasNext()) {

							ackDocs = (ArrayList) ackDocumentsToSendImmediately
									.get(grps.next());

							try {
								
								// A TA1 goes only with the first set. The condition reads as
								// (requested AND not "NEVER") OR "ALWAYS", so "ALWAYS" forces a
								// TA1 even when none was requested.
								if (firstTime
										&& (interchangeComplianceReport
												.isAcknowledgementRequested()
												&& !"NEVER"
														.equals(interchangeGenerateAcknowledgement) || "ALWAYS"
												.equals(interchangeGenerateAcknowledgement))) {
									Document ta1 = null;
									try {
										Vector vecSubComplianceReport = interchangeComplianceReport
												.getSubComplianceReports();
										for (int i = 0; i < vecSubComplianceReport
												.size(); i++) {
											ComplianceReport rep = (ComplianceReport) vecSubComplianceReport
													.get(i);
											// Triggered by the first sub-report that has errors.
											// At most one new 528 entry is added, because of the
											// break below.
											if (rep.getNumErrors() > 0) {

												// The new entry copies the infos of every existing
												// code 528 entry. Info 529 and info 530 are
												// overwritten with fixed values, and info 508 keeps
												// its Date type.
												InfoEntry ieNew = new InfoEntry(
														(short) 528);
												Iterator iterRpt = interchangeComplianceReport
														.getInfoEntries();
												while (iterRpt.hasNext()) {
													InfoEntry ie = (InfoEntry) iterRpt
															.next();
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
										// Called with false here, and with true where there are no
										// 997s. A null result is still added to ackDocs.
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
										// A TA1 failure does not stop the 997 enveloping that
										// follows. It sets the basic status to 1 and records "TA1
										// Generation Error" only once.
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
										// ta1 is assigned only when generateTA1 returns, so it is
										// always null inside this catch and the block below never
										// runs.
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
								
								// Enveloping replaces this.wfc. With false as the last argument,
								// enveloping errors surface as EDIException.
								this.wfc = enveloper.processDocuments(ackDocs,
										this.wfc, false);
							} catch (EDIException e) {
								// we don't want to bootstrap the service over
								// this enveloping problem, so we'll stuff the
								// outgoing
								// 997s back into the wfc
								for (int i = 0; i < ackDocs.size(); i++) {
									// On an enveloping failure the raw 997 documents are kept in
									// the WFC under unique names, so they are not lost.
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
							// Set after the first pass whether or not it succeeded, so a failed
							// first set still takes the TA1 slot.
							firstTime = false;
						}
					} else {
						// No 997s to send, so any TA1 is generated on its own, with true. Same
						// condition as above.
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
						// Same lookup as in the tracking loop. A SQL failure here leaves
						// groupReport null, and the next line then throws.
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

						// Sub-reports are dropped after use. They were needed only for tracking
						// and 997s in this run.
						groupReport.setSubComplianceReports(null);
					}

					// The interchange report is attached after the group sub-reports have been
					// cleared.
					isaDocument.addExtension("ComplianceReport",
							interchangeComplianceReport);
				} else {
					// the post processor completes the interchange
					this.wfc.setWFContent("POST_PROCESS", "YES");

					// In this branch, tracking, acknowledgements and process starts are left to
					// the post processor. This run persists only the documents it will need.
					isaDocument.addExtension("ComplianceReport",
							interchangeComplianceReport);
					// Any mode value other than "local" queues the interchange for sequence
					// checking.
					if (this.postProcessorMode.equals("local")) {
						this.wfc.setWFContent("EDIPostProcessorMode", "local");
					} else {
						addInterchangeToSequenceCheckQueue();
					}

					// ensure transaction documents are included in
					// the workflow

					Iterator docIterator = transactionDocs.values().iterator();
					persistDocsToWorkflow(docIterator);

					docIterator = badTransactionDocs.values().iterator();
					persistDocsToWorkflow(docIterator);

					ListIterator listIter = allBinDocs.listIterator();
					persistDocsToWorkflow(listIter);


					// the group documents go into the WFD as well when
					// group level error BPs are used
					if (groupErrorBP){

						// Always true, since the field is initialised and never set to null here.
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
					for (int i = 0; i < badGroupDocs.size(); i++) {
						curDoc = (Document)badGroupDocs.get(i);
						// The shared static lifespan override is applied to rejected group
						// documents before they are stored.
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
				// Interchange-level corruption path: the groups were not processed, so only the
				// interchange is tracked and handled.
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

						// Here the interchange is tracked with the error flag true, and a SQL
						// failure is only logged.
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
								// Written only when the interchange has errors or was not
								// accepted, and a report name is configured.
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
										// The declaration names the encoding field, but the stream
										// is always written as UTF-8.
										xmlDOMWriter
												.write("<?xml version=\"1.0\" encoding=\""
														+ encoding
														+ "\" standalone=\"no\"?>");
										xmlDOMWriter
												.write("<![CDATA["
														+ interchangeComplianceReport
																.toString()
														+ "]]>");
										// Closing flushes the writer into the document before it
										// is added to the process.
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
			// The test flag turns a thrown WorkFlowException into basic status 1. The finally
			// block then overwrites that with serviceWFCStatus.
			if ("YES".equalsIgnoreCase(wfc
					.getWFDContent("__GIS_TEST_SUPPRESS_WF_EXCEPTION"))) {
				wfc.setBasicStatus(1);
			} else {
				throw e;
			}
		} finally {
			// this.wfc is used from here on, which may be a WFC returned by a process start, not
			// the parameter.
			this.wfc.setCommitAndBootstrapDespiteError(commitDespiteError);

			this.wfc.setBasicStatus(serviceWFCStatus);

			// One message is used as it is. Several messages collapse to "Multiple Errors
			// Encountered".
			if (errorMessages.size() == 1) {
				serviceAdvancedStatus = (String) errorMessages.get(0);
			} else if (errorMessages.size() > 1) {
				serviceAdvancedStatus = "Multiple Errors Encountered";
			}

			// Errors that were all routed to error processes get a suffix. The "Will be" wording
			// is used when sequence checking will start that process later.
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
			// Called on the wfc parameter, the one registered at the start, not this.wfc.
			wfc.unregisterThread();
		}

		return this.wfc;
	}

}
