package com.obbenor.woodstock.services.edi.deenvelopex12;
import com.obbenor.woodstock.envelopes.ControlNumberLockedException;
import com.obbenor.woodstock.envelopes.EnvelopeLockedException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.IDeenvelopeDataHarness;
import com.obbenor.woodstock.services.edi.ediencoder.EDIEncoder;
import com.obbenor.woodstock.services.edi.generate997.EDI997Report;
import com.obbenor.woodstock.services.edi.generate999.EDI999Report;
import com.obbenor.woodstock.services.edi.reconcileta1.TA1Reconciler;
import com.obbenor.woodstock.services.edi.report.ComplianceException;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.EnvelopeLevel;
import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.services.translation.ExternalDataHarnessCreator;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.translator.util.VectorLight;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class DeenvelopeX12ServiceImpl extends DeenvelopeX12 implements IService {

	/**
	 * Read once when the class loads; if the "enveloping" properties lack checkForBINSegment, the
	 * equalsIgnoreCase call throws and the class fails to initialize.
	 */
	private static final boolean CHECK_FOR_BIN_DURING_COPY = ((String) Manager.getProperties(
			"enveloping").get("checkForBINSegment"))
			.equalsIgnoreCase("true");

	/**
	 * Instance fields hold per-run state: status text, error list and flags are appended to across
	 * a run, so an instance carries state from one interchange into the next unless reset.
	 */
	private StringBuffer statusReportBuffer = new StringBuffer();
	private int serviceWFCStatus = 0;
	private ArrayList errorMessages = new ArrayList();
	private boolean foundErrorsNotSentToErrorBP = false;
	private boolean commitDespiteError = true;
	private boolean sequenceCheckRequired = false;
	private boolean duplicateControlNumberCheckRequired = false;

	private WorkFlowContext wfc;
	private String isaDocID;
	private String isaParentID;
	private Document isaDocument = null;
	private String isaEnvelopeID;
	private String isaEnvelopeName;
	private String isaEnvelopeVersion;
	private VectorLight groupDocuments = new VectorLight();
	/**
	 * Key is "senderID+receiverID"; each value is an ArrayList of encoded ack documents that share
	 * that pair and are to be sent together.
	 */
	private HashMap ackDocumentsToSendImmediately = new HashMap();
	private HashMap<String, Integer> stHeaderControlNumberMap = null;
	private int uniqueNameIndex = 1;

	private String interchangeErrorBPName;
	private boolean workflowErrorLoggedToHarness = false;

	private IDeenvelopeDataHarness ddHarness = null;
	private ExternalDataImpl harness = null;

	/**
	 * Builds, names, correlates and encodes a 997 or 999 for one group; any format other than
	 * "997" is treated as 999.
	 */
	private void processAcknowledgement(String strFormat,
			ComplianceReport groupReport, Document ackDoc) {
		EDIEncoder encoder = new EDIEncoder();
		try {
			String ackName = "";
			// When ackDoc is passed in, ackReport stays null, so the encodeDocument call below
			// dereferences null; callers that supply ackDoc reach a NullPointerException here.
			if (strFormat.equals("997")) {
				EDI997Report ackReport = null;
				if (ackDoc == null) {
					ackReport = new EDI997Report(groupReport, wfc,
							groupReport.getNameValuePairValue("ALA_997"));
					ackDoc = ackReport.get997Document();
				}
				ackName = "X12-" + strFormat + "-"
						+ groupReport.getControlNumberInData();
				ackDoc.setDocumentName(ackName);
				// Correlations are attached before encoding so the encoded document carries both
				// interchange-level and group-level links.
				create997EnvelopingCorrelations(ackDoc,
						interchangeComplianceReport.getCorrelations(),
						groupReport.getCorrelations(), wfc);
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
			// Immediate acks are gathered by sender/receiver pair instead of being placed in the
			// workflow context.
			if (groupReport.sendAckImmediately()) {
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
				// Two groups with the same control number would produce the same name; the first
				// keeps the plain name, later ones get "-1", "-2" and so on from the shared
				// counter, e.g. X12-997-0001 then X12-997-0001-1.
				if (wfc.getDocument(ackName) != null) {
					ackName = ackName + "-" + uniqueNameIndex++;
				}
				wfc.putDocument(ackName, ackDoc);
			}
		} catch (EDIException e) {
			// On encoding failure the unencoded ack is still saved under a unique name so it stays
			// in the workflow context, and the run is marked as failed.
			String ackName = "X12-" + strFormat + "-"
					+ groupReport.getControlNumberInData();
			if (wfc.getDocument(ackName) != null) {
				ackName = ackName + "-" + uniqueNameIndex++;
			}
			wfc.putDocument(ackName, ackDoc);
			serviceWFCStatus = 1;
			// Each error kind appears once in errorMessages however many groups fail.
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
	 * Splits the primary ISA document into GROUP-n documents, reconciles any TA1 segments, and
	 * compliance-checks the envelope. Returns false only when the interchange has errors and
	 * non-compliant interchanges are not accepted.
	 */
	private boolean processInterchange() throws WorkFlowException {
		boolean ret = true;
		boolean foundGroups = false;

		// Reset per interchange so maps and group lists never carry over from an earlier call.
		this.stHeaderControlNumberMap = new HashMap();
		this.groupDocuments = new VectorLight();

		interchangeComplianceReport = new ComplianceReport(EnvelopeLevel.INTERCHANGE);
		interchangeComplianceReport.addNameValuePair("DeenvelopeWFID",
				String.valueOf(wfc.getWorkFlowId()));
		interchangeComplianceReport.addNameValuePair("RootWFID",
				String.valueOf(wfc.getRootWFID()));
		interchangeComplianceReport.addNameValuePair("DeenvelopeWFCID",
				String.valueOf(wfc.getWorkFlowContextId()));

		isaDocument = wfc.getPrimaryDocument();
		// With no primary document nothing can be committed, so commitDespiteError is cleared
		// before the error is thrown.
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
			// Encoding order: workflow content "InDocEncoding", then the document's own encoding,
			// then "UTF8" when both are null or empty.
			this.inDocEncoding = (String) wfc
					.getWFContent("InDocEncoding");
			if (this.inDocEncoding == null) {
				this.inDocEncoding = isaDocument.getCharEncoding();
				if ((this.inDocEncoding == null)
						|| (this.inDocEncoding.length() == 0)) {
					this.inDocEncoding = "UTF8";
				}
			}
			bufferedInputStream = new BufferedInputStream(
					isaDocument.getInputStream());
			// The harness is kept in every case; ddHarness is set only when it implements the
			// deenvelope interface, and stays null otherwise.
			if ((this.harness = ExternalDataHarnessCreator.create(wfc)) instanceof IDeenvelopeDataHarness) {
				this.ddHarness = (IDeenvelopeDataHarness) this.harness;
			}
			// The ISA header must be parsed first; the separators and sender/receiver IDs it sets
			// are used by everything below.
			parseISAEnvelopeHeader(bufferedInputStream);

			if (findISAEnvelope()) {
				isaEnvelopeID = envelope.getId();
				isaEnvelopeName = envelope.getName();
				isaEnvelopeVersion = String.valueOf(envelope
						.getVersion());
			}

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
			// TA1 segments are pulled off the stream before group parsing. The stream is closed
			// before reconciliation so the reconciler reads complete content; it is then set to
			// null so the finally block does not close it again.
			if (extractTA1Segments(bufferedInputStream, ta1OS) > 0) {
				interchangeContainsTA1s = true;
				ta1Doc.setCharEncoding(this.inDocEncoding);
				ta1Doc.setBodyName("TA1-IN");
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
					EDIBase.logEdiException("Error reconciling TA1s", e);
					statusReportBuffer
							.append("\nError during TA1 reconciliation!\n");
					serviceWFCStatus = 1;
					if (!errorMessages.contains("TA1 Reconcile Error")) {
						errorMessages.add("TA1 Reconcile Error");
					}
					foundErrorsNotSentToErrorBP = true;
					// On reconciliation failure the raw TA1 document is kept in the context.
					wfc.putDocument("TA1", ta1Doc);
				}
			}

			try {
				// A ComplianceException on the first GS means the interchange has no groups. That
				// is only an error when no TA1 was found.
				parseGSEnvelopeHeader(bufferedInputStream, false);
				foundGroups = true;
			} catch (ComplianceException ce) {
				foundGroups = false;
			}

			// If there is TA1's in the interchange, it is ok to not have
			// groups.
			if ((!foundGroups) && (!interchangeContainsTA1s)) {
				throw new ComplianceException((short) 2);
			}

			if (super.performControlNumberSequenceCheck) {
				sequenceCheckRequired = true;
			}

			if (super.performDuplicateControlNumberCheck) {
				duplicateControlNumberCheckRequired = true;
			}

			if (foundGroups) {
				String groupDocName = "GROUP-";
				boolean moreGroups = true;
				groupCount = 0;
				binSegmentFound = false;
				Document groupDoc = null;
				BufferedOutputStream bufferedOutputStream = null;
				// Each pass copies one group, from its GS header through GE, into its own
				// document. The loop ends when the next GS header cannot be parsed.
				while (moreGroups) {
					groupDoc = wfc.newDocument();
					try {
						bufferedOutputStream = new BufferedOutputStream(
								groupDoc.getOutputStream());
						bufferedOutputStream.write(gsHeaderSegmentBytes);
						// The EOL marker is added after the GS header only when segments are not
						// streamed and the segment terminator is not itself an end-of-line
						// character, so lines are never broken twice.
						if ((streamSegments)
								|| (EOL_MARKER.contains(Character
										.toString(segmentTerminatorEncoded)))) {
						} else {
							bufferedOutputStream
									.write(EOL_MARKER_BYTES);
						}

						// A return of -1 means no GE was found before the input ended.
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
								// A close failure is ignored; the group document is still
								// registered below.
								bufferedOutputStream = null;
							}
						}
					}
					groupDoc.setContentType("Application");
					groupDoc.setContentSubType("EDI-X12");
					groupDoc.setCharEncoding(this.inDocEncoding);
					// Names count from 1: GROUP-1, GROUP-2, and so on.
					groupDoc.setDocumentName(groupDocName
							+ (groupCount + 1));
					groupDoc.setBodyName(groupDoc.getDocumentName());
					groupDocuments.add(groupDoc);
					groupCount += 1;
					try {
						parseGSEnvelopeHeader(bufferedInputStream, false);
					} catch (IOException ioe) {
						moreGroups = false;
					} catch (ComplianceException ce) {
						moreGroups = false;
					}
				}
			}
			// A bad IEA trailer is recorded in the compliance report instead of stopping
			// processing, so the groups already split are kept.
			try {
				parseISAEnvelopeTrailer(bufferedInputStream);
			} catch (ComplianceException e) {
				LogService.logException("EDI", "EDI_X12DEENVELOPING",
						"ERR_DeenvelopeX12ServiceImpl_exception52", e);
				interchangeComplianceReport.addEntry(new ErrorEntry(e
						.getError()));
			}

			complianceCheckISAEnvelope();

			addTA1DataToComplianceReport();

			interchangeComplianceReport.setAssociatedDocID(isaDocID);
			interchangeComplianceReport.setEnvelopeType("ISA IEA");

			// Only the value "1" in the acknowledgment-requested field marks a TA1 request.
			if ((this.interchangeAcknowledgmentRequested != null)
					&& (this.interchangeAcknowledgmentRequested.equals("1"))) {
				interchangeComplianceReport
						.setAcknowledgementRequested(true);
			}

			// Any stale InterchangeComplianceReport extension is removed from the input document.
			if (isaDocument.getExtension(
					"InterchangeComplianceReport", true) != null) {
				isaDocument.removeExtension("InterchangeComplianceReport");
			}
		} catch (WorkFlowException e) {
			// The flag ensures the harness is told of a workflow error at most once per instance.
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
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception19", e);
			interchangeComplianceReport.addEntry(new ErrorEntry(e
					.getError()));
		} catch (EnvelopeLockedException e) {
			EDIBase.logEdiException("EDI", "EDI_X12DEENVELOPING",
					"ERR_DeenvelopeX12ServiceImpl_exception20", e);
			// Lock, database, EDI and I/O failures clear commitDespiteError, notify the harness,
			// and are rethrown as WorkFlowException with code 6.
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

			// ta1OS is non-null here only if no TA1 segments were found or an exception came
			// before the close above.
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

		// Errors fail the run only when non-compliant interchanges are not accepted. When no error
		// BP is configured, the errors are flagged as not sent to one.
		if (interchangeComplianceReport.getNumErrors() > 0) {
			if (!acceptNonCompliantInterchanges) {
				if (this.ddHarness != null) {
					this.ddHarness.interchangeError(
							interchangeComplianceReport, null, null);
				}
				serviceWFCStatus = 1;
				errorMessages.add("Interchange-Non-Compliant");
				if (interchangeErrorBPName == null) {
					foundErrorsNotSentToErrorBP = true;
				}
				statusReportBuffer.append(interchangeComplianceReport
						.toString());
				ret = false;
			}
		}

		if (this.interchangeErrorBPName != null) {
			interchangeComplianceReport
					.setErrorBPName(this.interchangeErrorBPName);
		}

		// Runs on every path that does not throw, including a false return.
		saveWFInterchangeData();
		return ret;
	}

}
