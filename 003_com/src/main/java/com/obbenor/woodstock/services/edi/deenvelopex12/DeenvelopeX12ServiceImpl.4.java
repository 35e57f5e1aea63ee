package com.obbenor.woodstock.services.edi.deenvelopex12;
import com.obbenor.woodstock.envelopes.ControlNumberLockedException;
import com.obbenor.woodstock.envelopes.EnvelopeLockedException;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.DeenvelopeX12;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.IDeenvelopeDataHarness;
import com.obbenor.woodstock.services.edi.report.ComplianceException;
import com.obbenor.woodstock.services.edi.report.ComplianceReport;
import com.obbenor.woodstock.services.edi.report.EnvelopeLevel;
import com.obbenor.woodstock.services.edi.report.ErrorEntry;
import com.obbenor.woodstock.translator.util.VectorLight;
import com.obbenor.woodstock.translator.util.XMLDOMWriter;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCConnectionException;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.InitialWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * X12 deenveloping service.
 */
public class DeenvelopeX12ServiceImpl extends DeenvelopeX12 implements IService
{
	
	private static final String TRANSLATION_ERROR_REPORT_NAME = (String) Manager.getProperties("enveloping")
			.get("X12TranslationErrorReportName");
	
	private StringBuffer statusReportBuffer = new StringBuffer();
	
	private int serviceWFCStatus = 0;
	
	private ArrayList errorMessages = new ArrayList();
	
	private boolean foundErrorsNotSentToErrorBP = false;
	
	private boolean commitDespiteError = true;
	
	private boolean sequenceCheckRequired = false;
	
	private boolean groupErrorBP = false;
	
	private boolean duplicateControlNumberCheckRequired = false;

	private WorkFlowContext wfc;
	
	private String gsEnvelopeID;
	
	private String gsEnvelopeName;
	
	private VectorLight groupDocuments = new VectorLight();
	
	private Document gsDocument = null;
	
	private int transactionCount;
	
	private String acceptOrRejectGroup = "ACCEPT";
	
	private ArrayList badGroupIWFCs = new ArrayList();
	private ArrayList badGroupDocs = new ArrayList();
	
	private String groupErrorBPName;
	
	private boolean workflowErrorLoggedToHarness = false;
	
	private IDeenvelopeDataHarness ddHarness = null;	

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
			// Segment names are encoded in the inbound document's encoding so byte matching
			// against the stream works; if that encoding is unknown the platform default is used
			// instead.
			endSegment = "SE".getBytes(inDocEncoding);
		}
		catch (Throwable t)
		{
			endSegment = "SE".getBytes();
		}
		
		for (int i=0; i<groupDocuments.size(); i++)
		{
			// Per-group state is reset here because these fields are instance members shared
			// across all iterations.
			acceptOrRejectGroup = "ACCEPT";
			
			groupComplianceReport = new ComplianceReport(EnvelopeLevel.GROUP);
			groupComplianceReport.addNameValuePair("DeenvelopeWFID", String.valueOf(this.wfc.getWorkFlowId()));
			groupComplianceReport.addNameValuePair("RootWFID", String.valueOf(this.wfc.getRootWFID()));
			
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
					try
					{
						parseSTEnvelopeHeader(groupBodyInputStream);
					}
					catch (Throwable t)
					{
						// A failed ST parse is only normal when the segment just read is GE, which
						// ends the group; anything else means the group structure is broken.
						if (!new String(segmentStream.toByteArray(), inDocEncoding).startsWith("GE"))
						{
							// Neither ST nor GE where a transaction was expected.
							acceptOrRejectGroup = "REJECT";
							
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
							// The group-level GE marker is local to this branch, so endSegment
							// still holds SE for later groups in the loop.
							bytesSkipped = skipEncodedDocument(
											   groupBodyInputStream,
											   groupEndSegment,
											   false,
											   wfc,
											   binSegmentFound);

							// A return of -1 means no GE was found before the stream ended; the
							// trailer is then left unparsed, but error 300 is raised either way.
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
							// Error 300 is caught below and added to the group report, so a
							// structural error rejects only this group and processing moves on to
							// the next one.
							throw new ComplianceException((short) 300);
						}
						
						// GE reached after at least one transaction closes the group normally.
						// With zero transactions the loop falls through and tries to skip to an
						// SE, so an empty group ends up rejected with error 301.
						if (transactionCount > 0)
						{
							// Set the group version and control number.
							parseGSEnvelopeTrailer(groupBodyInputStream);
										
							complianceCheckGSEnvelope();
							
							// If errors found and ack told to reject, do so.
							if ((groupComplianceReport.getNumErrors() > 0) && (!acceptNonCompliantGroups))
							{
								acceptOrRejectGroup = "REJECT";
							}
								
							groupComplianceReport.setCorrelations(
									createGroupCorrelation(gsDocument.getDocumentId()));									
							break;
						}
					}
					
					// Skips the transaction body up to its SE; the true flag differs from the GE
					// skip above, and each successful skip counts as one transaction.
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
				// The flag makes sure the harness hears about a workflow error only once, even
				// though the exception is rethrown to callers.
				if (ddHarness != null && !workflowErrorLoggedToHarness)
				{
					workflowErrorLoggedToHarness = true;
					ddHarness.transactionError(groupComplianceReport, e, getLogMessage("EDI", "EDI_X12DEENVELOPING", "ERR_DeenvelopeX12ServiceImpl_exception1"));
				}
				
				throw e;
			}
			catch (ComplianceException e)
			{
		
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

				// Envelope locks, control number locks, database and I/O failures are not
				// compliance problems, so each one blocks the commit and aborts the service with
				// status 6.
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
				if (groupBodyInputStream != null)
					try
					{
						groupBodyInputStream.close();
					}
					catch (Throwable t)
					{
						// A close failure is ignored so that it cannot hide the exception that
						// triggered the finally block.
						groupBodyInputStream = null;
					}
			}
			// Put the group assoc doc. Correlations have been attached to groupComplianceReport.
			groupComplianceReport.setAssociatedDocID(gsDocument.getDocumentId());
			
			// If no GS envelope definition matched, the report falls back to the literal type "GS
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
				// Once any group has an error BP configured, groupErrorBP stays true for the rest
				// of the run.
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
				if (ddHarness != null)
				{
					ddHarness.groupError(groupComplianceReport, null, null);
				}
					
				// Any rejected group sets status 1, even when other groups in the same interchange
				// are accepted.
				serviceWFCStatus = 1;

				// Keep track of non-compliant groups
				if (!errorMessages.contains("Group-Non-Compliant"))
					errorMessages.add("Group-Non-Compliant");
				
				// add group report to status report.
				statusReportBuffer.append(groupComplianceReport.toString());
				
				if (groupComplianceReport.getErrorBPName() != null)
				{
					// Make an IWFC for the error BP with the group document as primary.
					InitialWorkFlowContext workFlow = new InitialWorkFlowContext();
					workFlow.setWorkFlowName(groupComplianceReport.getErrorBPName());
					workFlow.putPrimaryDocument(gsDocument);
					
					// Save the current interchange and group data into the new IWFC.
					saveInterchangeData(workFlow);
					saveGroupData(workFlow);
					
					// The error report document is attached only when a report name is configured
					// and the group actually has errors or was not accepted.
					if ((groupComplianceReport.getNumErrors() > 0 ||
						 !groupComplianceReport.isAccepted()) &&
						(TRANSLATION_ERROR_REPORT_NAME != null))
					{
						Document transreportdoc;
						try
						{
							transreportdoc = wfc.newDocument();
							// The bytes are written as UTF-8 while the XML declaration names the
							// variable encoding, so the two agree only when encoding is UTF-8.
							// CDATA keeps the report text from being parsed as markup.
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
							
							// A failure to build the error report document aborts the service as
							// well, just like the envelope and database failures above.
							throw new WorkFlowException(
									e.getLocalizedMessage(),
									6);						
						}
					}

					// Error BP contexts are only collected here and are started elsewhere; the two
					// lists are kept in step by index.
					badGroupIWFCs.add(workFlow);
					badGroupDocs.add(gsDocument);
				}
				else
				{
					// If no error BP specified for a failed group check,  we're not going to
					// send the group off for processing elsewhere.   But we will still set the
					// WFC status.
					wfc.putDocument(gsDocument.getDocumentName(), gsDocument);
					// The rejected group is still placed in the workflow context so it is not lost
					// when no error BP takes it.
					foundErrorsNotSentToErrorBP = true;
				}
			}
			else // group had no compliance issues -- process its transactions.
			{
				// Only accepted groups get their group data saved and their transactions
				// processed.
				wfc.putDocument(gsDocument.getDocumentName(), gsDocument);
				// Save the group data to the workflow context.
				saveWFGroupData();
				
				processTransactions();
			}
		}
	}

}
