package com.obbenor.woodstock.services.edi.envelopeEDIFACT;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIFACTSecurity;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.services.edi.GroupInfo;
import com.obbenor.woodstock.services.edi.InterchangeInfo;
import com.obbenor.woodstock.services.edi.TransactionInfo;
import com.obbenor.woodstock.services.edi.util.WTXOutputStream;
import com.obbenor.woodstock.services.translation.ExternalDataImpl;
import com.obbenor.woodstock.translator.engine.TranslationEngine;
import com.obbenor.woodstock.translator.interfaces.ITranslationEngine;
import com.obbenor.woodstock.util.frame.sequencedlock.SequencingException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.SystemWorkFlowContext;
import com.obbenor.woodstock.workflow.WorkFlowException;
import com.obbenor.woodstock.workflow.track.BaseTrackingConstant;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements IService {
	private boolean usingGroups;

	// Instance variables used to hold name information that is to be set on documents
	private String unhControlNumberName = null;
	private String ungControlNumberName = null;
	private String unbControlNumberName = null;

	// Instance variables used to hold the resolved To and From IDs from the UNG or UNB segment.
	private String ungEnvelopeSenderID = null;
	private String ungEnvelopeReceiverID = null;
	private String unbEnvelopeSenderID = null;
	private String unbEnvelopeReceiverID = null;

	private SIEnvelope unhEnvelope;
	private SIEnvelope ungEnvelope;
	private SIEnvelope unbEnvelope;

	private String mapNameParm = null;

	private boolean nameGenerationFailure = false;

	private String secureTransactionOutbound;
	private String secureGroupOutbound;
	private String scopeOfSecurityApplication;

	private boolean translationErrorsEncountered = false;
	private boolean translationWarningsEncountered = false;
	private boolean sizeLimitErrorEncountered = false;	// if true, indicates that error was due to exceeding size limit

	Properties translatorProps = null;
	ITranslationEngine engine = null;		// ensure it is initialized to null
	ExternalDataImpl harness = null;

	private static String unpersistedStorageType;

	private boolean isInterchangeStructureSpecified = false;
	private int maxDocsPerInterchange = 0;

	/* *****************************************************************
	Return true if at least one transaction has been enveloped in an interchange

	Each element in groupList is the list of documents that make up a group
	***************************************************************** */
	private boolean buildInterchangeInfos(List<InterchangeInfo> interchanges, List<List<Document>> groupList, boolean outputReportToPD)
	throws SQLException, WorkFlowException, IOException, EDIException, SequencingException
	{
		int validTransactions = 0;

		Document nextDocumentToEnvelope = null;	// Enclosed doc currently being processed
		InputStream nextDocumentToEnvelopeIS = null;		// used to call engine.translate()
		OutputStream unbDocOS = null;

		InterchangeInfo currentInterchange = null;	//Interchange currently being constructed

		Iterator<List<Document>> groupIterator = groupList.iterator();

		int groupCount = 0;

		long autackOverheadSize = 0;
		long autackPerTransSize = 0;
		boolean autackInitialized = false;
		int securityType = 0;

		boolean isFirstTransaction = true;
		boolean interchangeResourcesLoaded = false;
		boolean bMissingParms = false;

		boolean okayToAddDoc = true;

		// This is the fixed cost of every interchange. The UNZ bound depends on the group count,
		// so it is taken from the size of groupList.
		long interchangeEnvelopeSize = getUNBSizeBound() + getUNZSizeBound(groupList.size());
		long currentGroupEnvelopeSize = 0;
		long currentTransSize = 0;
		int currentNumberOfDocuments = 0;

		// Used to hold the name of errant documents during report construction
		StringBuffer badDocName = new StringBuffer();

		long currentInterchangeSizeLimit = this.getSizeLimit();
		// An interchange starts with only its envelope size. Transactions add to it as they are
		// accepted.
		long currentInterchangeSize = interchangeEnvelopeSize;

		while (groupIterator.hasNext())
		{
			groupCount++;
			isFirstTransaction = true;
			GroupInfo groupInfo = null;

			List<Document> docList = (List<Document>)groupIterator.next();
			Iterator<Document> docIterator = docList.iterator();
			boolean groupEnvelopeLoaded = false;
			boolean groupResourcesLoaded = false;
			int docCount = 0;

			while (docIterator.hasNext())
			{
				docCount++;

				nextDocumentToEnvelope = (Document) docIterator.next();

				loadUNHEnvelope(nextDocumentToEnvelope);

				long nextInterchangeSizeLimit = getSizeLimit();

				bMissingParms = checkForMissingTransactionParmValues();
				if (bMissingParms){
					wfContext.setAdvancedStatus("Missing Envelope Values");
					throw new WorkFlowException(6);
				}


				// The group envelope comes from the first document of each group.
				if (!groupEnvelopeLoaded){
					groupEnvelopeLoaded = true;
					loadUNGEnvelope(nextDocumentToEnvelope);

					bMissingParms = checkForMissingGroupParmValues();
					if (bMissingParms){
						wfContext.setAdvancedStatus("Missing Envelope Values");
						throw new WorkFlowException(6);
					}
					if (usingGroups)
						currentGroupEnvelopeSize = getUNGSizeBound(false) + getUNESizeBound(false);
					else
						currentGroupEnvelopeSize = 0;
				}

				// Security is resolved from the first document only. It then applies to every
				// interchange built by this call. Scope "3" yields type 2 with groups and type 3
				// without.
				if (!autackInitialized){
					autackInitialized = true;
					 if ("YES".equalsIgnoreCase(secureTransactionOutbound)) {
						 if ("3".equalsIgnoreCase(scopeOfSecurityApplication)) {
							 if(usingGroups) {
								 securityType = 2;
							 } else {
								 securityType = 3;
							 }
						 } else {
							 securityType = 1;
						 }
					 } else if ("YES".equalsIgnoreCase(secureGroupOutbound)) {
						 securityType = 2;
					 }
					 if(securityType == 2 || securityType == 3) {
			                EDIFACTSecurity sec = initEDIFACTSecurity(securityType);
			                autackOverheadSize = getAUTACKOverheadSize(sec);
			                autackPerTransSize = getAUTACKPerTransSize(sec);
			                // The AUTACK overhead is charged once per interchange. Adding it to
			                // both sizes keeps every later interchange, which restarts from
			                // interchangeEnvelopeSize, charged as well. autackPerTransSize is
			                // charged per transaction instead.
			                interchangeEnvelopeSize += autackOverheadSize;
			                currentInterchangeSize += autackOverheadSize;
					 } else if(securityType == 1) {
			                autackPerTransSize = getEmbeddedAUTACKSize();
					 }

				}


				//Create first Interchange before any transactions have been processed
				if (!interchangeResourcesLoaded)
				{
					interchangeResourcesLoaded = true;

					loadInterchangeResources();
					// The first interchange is created lazily with the first document. This
					// happens after the UNH and UNG envelopes are loaded, so missing values fail
					// before any output document exists.
					currentInterchange = new InterchangeInfo(unbEnvelope, unbControlNumberName, unbEnvelopeSenderID, unbEnvelopeReceiverID, messageDocToEnvelope, 0, createNewInterchangeDocument());
				}

				// Start the group with its first document
				if (!groupResourcesLoaded)
				{
					groupResourcesLoaded = true;

					loadGroupResources();
					groupInfo = new GroupInfo (ungEnvelope, ungControlNumberName, ungEnvelopeSenderID, ungEnvelopeReceiverID, nextDocumentToEnvelope, 0);

		        }


				// Any resource name generation failure is treated as an error by this service
				loadTransactionResources();
				if (nameGenerationFailure) {
					wfContext.setAdvancedStatus("Resource name generation error");
					throw new WorkFlowException(6);
				}

				initTranslationEngine();

				// If there is a nextDocument to envelope
				if (nextDocumentToEnvelope != null)
				{
					checkParent(nextDocumentToEnvelope, wfContext,
								currentInterchange.getOutputDocument().getDocumentId());


					int docNumber = 0;
					boolean bTranslationEngine = true;

					// Without an engine the document is copied as is
					if (engine != null) {
						bTranslationEngine = engine instanceof TranslationEngine;
						nextDocumentToEnvelopeIS = nextDocumentToEnvelope.getInputStream();

					    // sets the translation properties to the enclosed docs character encoding
					    if (nextDocumentToEnvelope.getCharEncoding() == null) {
					    	// translatorProps is reused across documents, so the property is
					    	// removed to keep an earlier document's encoding from applying to this
					    	// one.
					    	translatorProps.remove("encodings.input.1");
					    } else {
					    	translatorProps.setProperty("encodings.input.1", nextDocumentToEnvelope.getCharEncoding());
					    }
					}

					boolean moreTransactions = true;
					while (moreTransactions) {

						Document unbDocTemp = null;
						OutputStream newBodyBytes = null;

						TransactionInfo info = null;

						unbDocTemp = wfContext.newDocument();

					    unbDocTemp.setContentType("Application");
					    unbDocTemp.setContentSubType("EDIFACT");


					    // Translate in-document --> out-document
					    if (engine != null) {
					    	// Document key built from the group index and the document index
							String docKey = getDocKey(groupCount, docCount);

							engine.setProperty("SIEngineProperty.SetDocName", docKey);

							// Temporary output goes to the file system only when the static
							// storage type is "FS". Otherwise the default storage applies.
							if (unpersistedStorageType.equalsIgnoreCase("FS")) {
								unbDocTemp.storeInFS();
							}
							unbDocTemp.setCharEncoding(encoding);	// set output document encoding
							unbDocOS = unbDocTemp.getOutputStream();

							if (bTranslationEngine) {
								// The WTX stream counts segments itself by watching the segment
								// terminator. The standard engine reports its output block count
								// instead.
								newBodyBytes = new BufferedOutputStream(unbDocOS);

							} else {
								newBodyBytes = new WTXOutputStream(unbDocOS);
						        ((WTXOutputStream)newBodyBytes).setSegmentTerminator((byte) segmentTerminatorEncoded);

								engine.setProperty("WFID", Long.toString(wfContext.getWFID()));
						        engine.setProperty("MapName", mapNameParm);

							}

	                        // Large File Translation support - set input size
							engine.setProperty("StandardProperty.EstimatedInputSize", String.valueOf(nextDocumentToEnvelope.getSize()));

							if(EDIBase.isLogDebug())
								EDIBase.logEdiDebug("EDI", "EDI_EDIFACTENVELOPING", "DEB_EnvelopeEDIFACTServiceImpl_TranslationLargeFileSupportEnabled", new Object[]{engine.getProperty("StandardProperty.EstimatedInputSize")});

							docNumber++;
							engine.setProperty("SIEngineProperty.SetDocNumber", String.valueOf(docNumber));
							engine.setProperty("SIEngineProperty.ReprocessUnmatchedInputBlockFromTopOfMap", Boolean.toString(true));

							setCorrelationDocumentID((ExternalDataImpl) engine.getExternalDataHarness(), nextDocumentToEnvelope.getDocumentId());
							engine.setInputContainerObject(nextDocumentToEnvelope);
							engine.setProperties(translatorProps);

							// The engine tells through isDataExhausted() whether more transactions remain
							report = engine.translate(nextDocumentToEnvelopeIS, newBodyBytes);

							if (report.containsErrors()) {
								addReport(report, null, null, outputReportToPD);
								translationErrorsEncountered = true;

								// On errors the partial output is discarded, and translation goes
								// on with the next transaction when the input still has data.
								unbDocOS.close();
								unbDocTemp.deleteUnpersisted();
								moreTransactions = !engine.isDataExhausted();
								continue;
							}

							if (report.containsWarnings()) {
								translationWarningsEncountered = true;
								addReport(report, null, null, outputReportToPD);
							}

							// get the count of blocks translated
							int segmentCount = 0;
							if (bTranslationEngine) {
								segmentCount = ((TranslationEngine) engine).getOutputBlockCount();
							} else {
						        segmentCount = ((WTXOutputStream)newBodyBytes).getSegmentCount();
							}
							// Flushing inside try with close in finally releases the output stream
							// even if the flush fails.
							try {newBodyBytes.flush();}
							finally {unbDocOS.close();}

						    // Empty output produces no TransactionInfo, so it is neither counted
						    // nor enveloped.
						    if (unbDocTemp.getSize() > 0) {
								++validTransactions;

								String senderID = null;
								String receiverID = null;
								 // Set correct sender and receiver IDs depending on enveloping structure
								if (unhControlNumberName != null)
								{
									if (usingGroups)
									{
										senderID = ungEnvelopeSenderID;
										receiverID = ungEnvelopeReceiverID;
									}
									else
									{
										senderID = unbEnvelopeSenderID;
										receiverID = unbEnvelopeReceiverID;
									}
								}

								// The count given here adds 2 for the UNH and UNT segments, which
								// the translated block count leaves out.
								info = new TransactionInfo (this.unhEnvelope, this.unhControlNumberName, senderID, receiverID, unbDocTemp, segmentCount + 2, nextDocumentToEnvelope, 0, docNumber);

							}

						    moreTransactions = !engine.isDataExhausted();
					    }
						else {
					    	// not using a translation engine
							moreTransactions = false;
							unbDocTemp.setCharEncoding(nextDocumentToEnvelope.getCharEncoding());	// set document encoding same as input document
							unbDocOS = unbDocTemp.getOutputStream();
							nextDocumentToEnvelopeIS = nextDocumentToEnvelope.getInputStream();
							// Output is written in the service's encoding. Input is read in the
							// document's own encoding when set, otherwise in the platform default.
							BufferedWriter newBody = new BufferedWriter(new OutputStreamWriter(unbDocOS,encoding));

							// Read with the input document's character encoding when it has one
							BufferedReader body;
							if (nextDocumentToEnvelope.getCharEncoding() != null ) {
								body = new BufferedReader(new InputStreamReader(nextDocumentToEnvelopeIS, nextDocumentToEnvelope.getCharEncoding()));
							} else {
								body = new BufferedReader(new InputStreamReader(nextDocumentToEnvelopeIS));
							}
							int segmentCount = copyEncodedDocument(body, newBody, null, false, wfContext);
							try {newBody.flush();}
							finally {unbDocOS.close();}

						    if (unbDocTemp.getSize() > 0) {
								++validTransactions;

								String senderID = null;
								String receiverID = null;
								 // Set correct sender and receiver IDs depending on enveloping structure
								if (unhControlNumberName != null)
								{
									if (usingGroups)
									{
										senderID = ungEnvelopeSenderID;
										receiverID = ungEnvelopeReceiverID;
									}
									else
									{
										senderID = unbEnvelopeSenderID;
										receiverID = unbEnvelopeReceiverID;
									}
								}

								// Without an engine a document is copied whole as one transaction,
								// so its number is always 1.
								info = new TransactionInfo (this.unhEnvelope, this.unhControlNumberName, senderID, receiverID, unbDocTemp, segmentCount + 2, nextDocumentToEnvelope, 0, 1);
						    }
						}

						// segmentCount does not include the open and close transaction segments, hence the + 2 above
						if (info != null) {
							// Must include group envelope size on first transaction
							currentTransSize = getUNHSizeBound(false) + getUNTSizeBound(info.getSegmentCount())
						                       + unbDocTemp.getSize() + autackPerTransSize;

							// The first transaction of a group also pays for the UNG/UNE envelope,
							// which is nonzero only when groups are used.
							if (isFirstTransaction)
								currentTransSize += currentGroupEnvelopeSize;


							// Determine whether to continue adding to this interchange or create new one
							// Two reasons exist for creating a new interchange
							//   1 - the maximum number of documents for an interchange has been reached
							//   2 - the size limit has been reached OR this current document may not be added to any interchange
							if (this.maxDocsPerInterchange > 0 && currentNumberOfDocuments >= this.maxDocsPerInterchange)
							{
								// This forces the rollover branch, which sets the flag back to
								// true. A maxDocsPerInterchange of 0 means no document count
								// limit.
								okayToAddDoc = false;
							}

							// The interchange must fit the smallest size limit of any document it
							// holds, so the check uses the lower of the running limit and this
							// document's limit. For example, with a limit of 1000 and a current
							// size of 850, a 120-character transaction fits (970), but a further
							// 80-character one (1050) starts a new interchange.
							if (okayToAddDoc && (currentTransSize + currentInterchangeSize <= Math.min(currentInterchangeSizeLimit, nextInterchangeSizeLimit)))
							{
								groupInfo.addTransaction(info);
								currentNumberOfDocuments++;
								if (isFirstTransaction)
									// The group is added to the interchange with its first transaction
									currentInterchange.addGroup(groupInfo);
								currentInterchangeSize += currentTransSize;
								currentInterchangeSizeLimit = Math.min(currentInterchangeSizeLimit, nextInterchangeSizeLimit);
							}
							else {
								// The current interchange is full; this transaction goes
								// into the next interchange, which is created below
								okayToAddDoc = true;

								// if the interchange structure is specified and exceeds the size limit - report this
								if (this.isInterchangeStructureSpecified)
								{
									// When correlations fix the interchange structure, a
									// transaction cannot be moved into a new interchange, so
									// exceeding the limit ends the service.
									sizeLimitErrorEncountered = true;
									wfcStatusReport.append("\nInterchange structure defined by correlations exceeds size limit of ");
									wfcStatusReport.append(nextInterchangeSizeLimit);
									wfcStatusReport.append(" characters.\n\n");
									wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
									wfcStatusReport.setLength(0);
									throw new EDIException ("", "Size Limit Error");
								}

								// The transaction would not fit even in an empty interchange. It
								// is uncounted, stored under a BAD_TRANS name, and skipped.
								// Because of the continue, isFirstTransaction stays unchanged and
								// correlations are not set.
								if ((currentTransSize + interchangeEnvelopeSize) > nextInterchangeSizeLimit)
								{
									//If the transaction alone exceeds the interchange size limit,
									//the transaction cannot be processed
									--validTransactions;
									translationErrorsEncountered = true;
									sizeLimitErrorEncountered = true;

									// When the engine is not used, the transaction number is unknown
									int transNum = 1;
									if (engine != null) {transNum = docNumber;}

									wfcStatusReport.append("\nTransaction ");
									wfcStatusReport.append(transNum);
									wfcStatusReport.append(" in document ");
									wfcStatusReport.append(nextDocumentToEnvelope.getDocumentName());
									wfcStatusReport.append(" exceeds size limit of ");
									wfcStatusReport.append(nextInterchangeSizeLimit);
									wfcStatusReport.append(" characters.\n\n");
									wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
									wfcStatusReport.setLength(0);
									badDocName.setLength(0);
									badDocName.append("BAD_TRANS-").append(transNum);
									badDocName.append("_GROUP-").append(groupCount);
									badDocName.append("_DOC-").append(docCount);
									unbDocTemp.setDocumentName(badDocName.toString());
						    		wfContext.putDocument(badDocName.toString(), unbDocTemp);
									continue;
								}

								//put the current interchange on the list of interchanges
								//ready for conversion to a document
								interchanges.add(currentInterchange);

								SystemWorkFlowContext tempSwfc = new SystemWorkFlowContext(wfContext);

								// Create interchange that has just been assembled
								createOutboundInterchange(currentInterchange);

								// Remove interchange correlationID so next interchange is not related to current corr data
								tempSwfc.remove(BaseTrackingConstant.CORRELATION_TRACKID);

								//Add current transaction to the new interchange instead
								currentInterchangeSize = interchangeEnvelopeSize + currentTransSize;
								// A transaction that is not the group's first did not carry the
								// group envelope size, but the new interchange opens a new group,
								// so that envelope is added here. A first transaction already
								// includes it in currentTransSize.
								if (!isFirstTransaction)
									currentInterchangeSize += currentGroupEnvelopeSize;

								currentInterchange = new InterchangeInfo(unbEnvelope, unbControlNumberName, unbEnvelopeSenderID, unbEnvelopeReceiverID, messageDocToEnvelope, 0, createNewInterchangeDocument());

								// Assign the same parent ID that will be set on each transaction
								checkParent(nextDocumentToEnvelope, wfContext, currentInterchange.getOutputDocument().getDocumentId());

								groupInfo = new GroupInfo (ungEnvelope, ungControlNumberName, ungEnvelopeSenderID, ungEnvelopeReceiverID, nextDocumentToEnvelope, 0);
								currentInterchange.addGroup(groupInfo);
								// The new interchange starts with only this document's limit,
								// dropping any lower limit carried by the previous one.
								currentInterchangeSizeLimit = nextInterchangeSizeLimit;
								groupInfo.addTransaction(info);
								currentNumberOfDocuments = 1;
							}

							// Set correlations for the output interchange document
							setTranslationCorrelations(currentInterchange.getOutputDocument().getDocumentId());

							// The same engine is used for all transactions so correlations need to be reset
							if (engine != null) {
								// The engine is shared by all transactions, so correlations
								// gathered for this transaction must not reach the next.
								harness.resetCorrelationsNameValuePairs();
							}
							// This is reached only for accepted or rolled-over transactions, so
							// the group envelope is charged exactly once per group.
							isFirstTransaction = false;

						} // if info != null

					} // loop for the number of transactions in a single data stream.

				}
			}// for all docs in a group - while (docIterator.hasNext())
		}//for all groups - while (groupIterator.hasNext())

		//Create last interchange if it contains any groups
		if (currentInterchange.getGroupCount() > 0)
			createOutboundInterchange(currentInterchange);
		interchanges.add(currentInterchange);

		// This is false when every transaction failed translation, was empty, or exceeded the size
		// limit.
		return validTransactions > 0;

	}

	/**
	 * Returns true if the document's correlations specify the enveloping interchange.
	 */
	private boolean isSpecifiedStructure(Document doc) throws EDIException {
		boolean bRet = false;
		Map correlations = getCorrelations(doc);

		// A document whose correlations name an enveloping interchange makes the interchange
		// structure fixed.
		bRet = correlations.containsKey("EnvelopingInterchangeID");
		return bRet;
	}



}
