package com.obbenor.woodstock.services.edi.envelopeEDIFACT;
import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EDIState;
import com.obbenor.woodstock.services.edi.EnvelopeEDIFACT;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowDef;
import com.obbenor.woodstock.workflow.WorkFlowException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class EnvelopeEDIFACTServiceImpl extends EnvelopeEDIFACT implements IService {
	private boolean usingGroups;

	private boolean usingInterchange;

	private String unhControlNumberName = null;

	private String ungControlNumberName = null;

	private String unbControlNumberName = null;

	private String ungEnvelopeSenderID = null;

	private String ungEnvelopeReceiverID = null;

	private String unbEnvelopeSenderID = null;

	private String unbEnvelopeReceiverID = null;

	boolean useStandard = false;

	boolean useSenderIDQual = false;

	boolean useSenderID = false;

	boolean useReceiverIDQual = false;

	boolean useReceiverID = false;

	boolean useMsgType = false;

	boolean useVersion = false;

	private WorkFlowDef wfd;

	private SIEnvelope unhEnvelope;

	private SIEnvelope ungEnvelope;

	private SIEnvelope unbEnvelope;

	private String mapNameParm = null;

	private StringBuffer namesTried = new StringBuffer();

	private String messageType;

	private String messageVersionNumber;

	private String messageReleaseNumber;

	private String messageAssociationAssignedCode;

	private String groupMessageID;

	private String groupSenderIDCodeQualifier;

	private String groupRecipientIDCodeQualifier;

	private String groupMessageVersionNumber;

	private String groupMessageReleaseNumber;

	private String groupAssociationAssignedCode;

	private String interchangeSenderIDCodeQualifier;

	private String interchangeSenderInternalID;

	private String interchangeSenderInternalSubID;

	private String interchangeRecipientIDCodeQualifier;

	private String interchangeRecipientInternalID;

	private String interchangeRecipientInternalSubID;

	private String interchangeTestIndicator;

	private Map<String, Map> parmsCache = new HashMap<String, Map>();

	private boolean isEDIEncodeDocumentSet = false;

	private static int maxCorrelationLoop;

	private static boolean continueIfNoCorrelations;

	/**
	 * Returns the correlation map for a document and caches it by document ID, so later calls for
	 * the same document skip the database. Once cached, even an empty map is returned as is and
	 * the lookup is not retried.
	 */
	private Map getCorrelations(Document d, int overrideFlag) throws EDIException {
		Map parms = null;
		try {
			if ((parms = (HashMap) parmsCache.get(d.getDocumentId())) == null) {
				// With an encode document set there are no retries. Otherwise the lookup repeats
				// up to maxCorrelationLoop extra times, so a value of 3 allows at most 4 reads.
				int loop = isEDIEncodeDocumentSet ? 0 : maxCorrelationLoop;
				while (((parms = Correlation.getCorrelationsNoLock(d.getDocumentId())) == null || parms.size() <= 0)
						&& loop-- > 0)
					;

				// Correlations without an "EDIEncoderVersion" key are replaced by those of the
				// previous document. This is skipped when the first lookup returned null.
				if (d.getPreviousDocumentId() != null && parms != null && !parms.containsKey("EDIEncoderVersion"))
					parms = Correlation.getCorrelationsNoLock(d.getPreviousDocumentId());

				if (parms == null || parms.size() == 0) {
					// An empty result is fatal unless continueIfNoCorrelations is set, the
					// envelope's override flag is 2, or an encode document is set.
					if (!continueIfNoCorrelations && overrideFlag != 2 && !isEDIEncodeDocumentSet) {
						String msg = "No correlations found for document identifier: " + d.getDocumentId();
						if (d.getDocumentName() != null)
							msg += " document name: " + d.getDocumentName();

						throw new EDIException(msg);
					}
				}

				// A null result is cached as an empty map, so callers always receive a non-null
				// map.
				if (parms == null) {
					parms = new HashMap<String,String>();
				}

				parmsCache.put(d.getDocumentId(), parms);
			}
		} catch (SQLException sqle) {
			throw new EDIException(sqle);
		}

		return parms;
	}

	/**
	 * Finds the UNB envelope recorded in the document's EDI state, or in messageDocState when the
	 * document has none. It then loads the interchange parameters from the correlations. Without a
	 * UNB entry the interchange level is turned off and no parameters are loaded.
	 */
	private void loadUNBEnvelope(Document doc) throws SQLException, EDIException, WorkFlowException {
		EDIState docState;
		try {
			docState = (EDIState) doc.getExtension("EDI.STATE");
		} catch (SQLException e) {
			EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception2", e);
			throw new EDIException("EnvelopeEDIFACT.envelope(): A SQL Exception occurred while retrieving the document extension.", "Cannot retrieve the document extension.");
		}

		if (docState == null)
			docState = messageDocState;

		Object unbEnvelopeID = docState.getEnvelopes().get("UNB UNZ Syntax 4");

		setDelimiters();

		if (unbEnvelopeID == null) {
			usingInterchange = false;
		} else {
			usingInterchange = true;

			unbEnvelope = (SIEnvelope) CacheManager.get("SIEnvelopeCache", unbEnvelopeID);
			if (unbEnvelope == null)
				throw new EDIException("\nEnvelopeEDIFACT.loadEnvelopes(): Failed to load UNB envelope\n", "Envelope_Not_Found");
		}

		if (usingInterchange) {
			loadUNBEnvelopeParms(getCorrelations(doc, getCorrelationOverrideFlag(unbEnvelope)));
		}

		// The "*" wildcard in an interchange identifier or qualifier is stored as null, so name
		// generation treats it as absent.
		if ("*".equals(interchangeSenderIDCodeQualifier))
			interchangeSenderIDCodeQualifier = null;

		if ("*".equals(interchangeRecipientIDCodeQualifier))
			interchangeRecipientIDCodeQualifier = null;

		if ("*".equals(interchangeSenderInternalID))
			interchangeSenderInternalID = null;

		if ("*".equals(interchangeRecipientInternalID))
			interchangeRecipientInternalID = null;

		if ("*".equals(interchangeSenderInternalSubID))
			interchangeSenderInternalSubID = null;

		if ("*".equals(interchangeRecipientInternalSubID))
			interchangeRecipientInternalSubID = null;

		setDocEnoding();
	}

	private void loadInterchangeResources() {
		// Joins version and release with an underscore, so "D" and "96A" give "D_96A". A null part
		// becomes the text "null".
		String msgVersionAndReleaseCode = messageVersionNumber + "_" + messageReleaseNumber;
		String testIndicator = interchangeTestIndicator;

		// The UNB control number name always uses the standard, both qualifiers and both IDs. It
		// never uses message type or version. The test indicator is added only when
		// GenCtrlNumTestIndicator is "1".
		if (usingInterchange && unbEnvelope.getGenerateControlNumberName()) {
			boolean useTestIndicator;
			useTestIndicator = unbEnvelope.getParm("GenCtrlNumTestIndicator", "0").equalsIgnoreCase("1");

			unbControlNumberName = EDIBase.generateEDITemplateName(true, true, true, true, true, false, false, false,
					useTestIndicator, unbEnvelope.getStandard(), interchangeSenderIDCodeQualifier, unbEnvelopeSenderID,
					interchangeRecipientIDCodeQualifier, unbEnvelopeReceiverID, null, null, null, testIndicator, 1,
					"UNB");
		}

		if (usingInterchange && "GenerateBP".equals(invokeBPMode)) {
			String bpName = null;
			int bpID = -1;
			namesTried.setLength(0);
			boolean useTestIndicator = false;
			// Tries up to four business process naming options in order and stops at the first
			// name that resolves to a workflow ID. An option is skipped only when UseBPName<i> is
			// set to something other than "YES". A failed lookup counts as not found and the name
			// is recorded for the report.
			for (int i = 1; i <= 4; i++) {
				if ("YES".equalsIgnoreCase(unbEnvelope.getParm("UseBPName" + i, "YES"))) {
					useStandard = unbEnvelope.getParm("BPNameStandard" + i, "0").equalsIgnoreCase("1");
					useSenderIDQual = unbEnvelope.getParm("BPNameSenderQual" + i, "0").equalsIgnoreCase("1");
					useSenderID = unbEnvelope.getParm("BPNameSender" + i, "0").equalsIgnoreCase("1");
					useReceiverIDQual = unbEnvelope.getParm("BPNameReceiverQual" + i, "0").equalsIgnoreCase("1");
					useReceiverID = unbEnvelope.getParm("BPNameReceiver" + i, "0").equalsIgnoreCase("1");
					useMsgType = unbEnvelope.getParm("BPNameTrnsSet" + i, "0").equalsIgnoreCase("1");
					useVersion = unbEnvelope.getParm("BPNameGroupVersion" + i, "0").equalsIgnoreCase("1");
					useTestIndicator = unbEnvelope.getParm("BPNameTestIndicator" + i, "0").equalsIgnoreCase("1");
					bpName = EDIBase.generateEDITemplateName(useStandard, useSenderIDQual, useSenderID,
							useReceiverIDQual, useReceiverID, useMsgType, useVersion, false, useTestIndicator,
							unbEnvelope.getStandard(), interchangeSenderIDCodeQualifier, unbEnvelopeSenderID,
							interchangeRecipientIDCodeQualifier, unbEnvelopeReceiverID, messageType,
							msgVersionAndReleaseCode, null, testIndicator, 1, null);

					try {
						bpID = WorkFlowDef.getIDForName(bpName);
						if (bpID != -1)
							break;
						if (i != 1)
							namesTried.append(", ");
						namesTried.append(bpName);
					} catch (SQLException sqle) {
						if (i != 1)
							namesTried.append(", ");
						namesTried.append(bpName);
					}
				}
			}

			// The mode is switched whether or not a process was found, so later calls skip this
			// generation block.
			invokeBPMode = "SpecifyBP";

			try {
				if (bpID != -1)
					wfd = new WorkFlowDef(bpID);
				else {
					// When ErrorIfBPNotFound is "YES" or unset, the missing process is reported
					// with every name tried and nameGenerationFailure is set. In every case no
					// workflow is kept.
					if (unbEnvelope.getParm("ErrorIfBPNotFound", "YES").equalsIgnoreCase("YES")) {
						wfcStatusReport.append("\nEnvelope '");
						wfcStatusReport.append(unbEnvelope.getName());
						wfcStatusReport.append("' is configured to generate the name of the \nbusiness process ");
						wfcStatusReport.append("to invoke, but no business process ");
						wfcStatusReport.append("was found in the system for this data.  \nThe attempted ");
						wfcStatusReport.append("names were: ");
						wfcStatusReport.append(namesTried.toString());
						wfcStatusReport.append(".  If you wish to run a business process \nwith the enveloped documents, ");
						wfcStatusReport.append("you should create one with one of these names (i.e. a name that matches ");
						wfcStatusReport.append("the name \ngeneration conventions specified in the envelope definition) ");
						wfcStatusReport.append("and check it into the system.");

						wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
						wfcStatusReport.setLength(0);
						nameGenerationFailure = true;
					}

					wfd = null;
				}
			} catch (Exception e) {
				EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception24", e);
			}
		}
	}

	/**
	 * Finds the UNG envelope in the document's EDI state. A missing entry turns groups off rather
	 * than failing.
	 */
	private void loadUNGEnvelope(Document doc) throws SQLException, EDIException, WorkFlowException {
		EDIState docState;
		try {
			docState = (EDIState) doc.getExtension("EDI.STATE");
		} catch (SQLException e) {
			EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception2", e);
			throw new EDIException("EnvelopeEDIFACT.envelope(): A SQL Exception occurred while retrieving the document extension.", "Cannot retrieve the document extension.");
		}

		if (docState == null)
			docState = messageDocState;

		Object ungEnvelopeID = docState.getEnvelopes().get("UNG UNE Syntax 4");
		if (ungEnvelopeID == null) {
			usingGroups = false;
		} else {
			usingGroups = true;

			ungEnvelope = (SIEnvelope) CacheManager.get("SIEnvelopeCache", ungEnvelopeID);
			if (ungEnvelope == null)
				throw new EDIException("\nEnvelopeEDIFACT.loadEnvelopes(): Failed to load UNG envelope\n", "Envelope_Not_Found");
		}

		if (usingGroups) {
			loadUNGEnvelopeParms(getCorrelations(doc, getCorrelationOverrideFlag(ungEnvelope)));

			if (groupSenderIDCodeQualifier != null && groupSenderIDCodeQualifier.equals("*"))
				groupSenderIDCodeQualifier = null;

			if (groupRecipientIDCodeQualifier != null && groupRecipientIDCodeQualifier.equals("*"))
				groupRecipientIDCodeQualifier = null;

			// The group copies the current message-level values, so those fields must already hold
			// this message's data.
			groupMessageID = messageType;
			groupMessageVersionNumber = messageVersionNumber;
			groupMessageReleaseNumber = messageReleaseNumber;
			groupAssociationAssignedCode = messageAssociationAssignedCode;

			if ("*".equals(groupSenderIDCodeQualifier)) {
				groupSenderIDCodeQualifier = null;
			}
			if ("*".equals(groupRecipientIDCodeQualifier)) {
				groupRecipientIDCodeQualifier = null;
			}
		}
	}

	/**
	 * Picks the UNG control number name from up to three enabled options. The first name with an
	 * existing control number wins. Otherwise the first enabled candidate is used, or null when
	 * every option is disabled.
	 */
	private void loadGroupResources() {
		String msgVersionAndReleaseCode = messageVersionNumber + "_" + messageReleaseNumber;
		String testIndicator = interchangeTestIndicator;

		if (usingGroups && ungEnvelope.getGenerateControlNumberName()) {
			try {
				String ungControlNumberNameTemp = null;
				boolean foundNumber = false;
				boolean useTestIndicator = false;
				for (int i = 1; i <= 3; i++) {
					if ("YES".equalsIgnoreCase(ungEnvelope.getParm("UseCtrlNameOpts" + i, "YES"))) {
						useMsgType = ungEnvelope.getParm("GenCtrlNumNameMsgType" + i, "0").equalsIgnoreCase("1");
						useVersion = ungEnvelope.getParm("GenCtrlNumNameMsgVersionRelease" + i, "0")
								.equalsIgnoreCase("1");
						useTestIndicator = ungEnvelope.getParm("GenCtrlNumTestIndicator" + i, "0")
								.equalsIgnoreCase("1");
						ungControlNumberName = EDIBase.generateEDITemplateName(true, true, true, true, true, useMsgType,
								useVersion, false, useTestIndicator, ungEnvelope.getStandard(),
								groupSenderIDCodeQualifier, ungEnvelopeSenderID, groupRecipientIDCodeQualifier,
								ungEnvelopeReceiverID, messageType, msgVersionAndReleaseCode, null, testIndicator, 1,
								"UNG");
						// Existence is checked by name together with the group sender and receiver
						// IDs.
						if (SIControlNumber.checkExistsByName(ungControlNumberName, ungEnvelopeSenderID,
								ungEnvelopeReceiverID) != null) {
							foundNumber = true;
							break;
						}
						if (ungControlNumberNameTemp == null)
							ungControlNumberNameTemp = ungControlNumberName;
					}
				}
				if (!foundNumber)
					ungControlNumberName = ungControlNumberNameTemp;
			} catch (SQLException sqle) {
				EDIBase.logEdiError("EDI", "EDI_EDIFACTENVELOPING",
						"ERR_EnvelopeEDIFACTServiceImpl_ControlNumberNames1",
						new Object[] { "" + sqle.getLocalizedMessage() });
			}
		}
	}

	/**
	 * A UNH envelope is required. A missing entry or an envelope absent from the cache is fatal,
	 * unlike UNB and UNG.
	 */
	private void loadUNHEnvelope(Document doc) throws SQLException, EDIException, WorkFlowException {
		EDIState docState;
		try {
			docState = (EDIState) doc.getExtension("EDI.STATE");
		} catch (SQLException e) {
			EDIBase.logEdiException("EDI", "EDI_EDIFACTENVELOPING", "ERR_EnvelopeEDIFACTServiceImpl_exception2", e);
			throw new EDIException("EnvelopeEDIFACT.envelope(): A SQL Exception occurred while retrieving the document extension.", "Cannot retrieve the document extension.");
		}

		if (docState == null)
			docState = messageDocState;

		Object unhEnvelopeID = docState.getEnvelopes().get("UNH UNT Syntax 4");
		if (unhEnvelopeID == null) {
			throw new EDIException("\nEnvelopeEDIFACT.loadEnvelopes(): Document does not have envelope defined.\n", "No_Envelope_Defined");
		}

		unhEnvelope = (SIEnvelope) CacheManager.get("SIEnvelopeCache", unhEnvelopeID);
		if (unhEnvelope == null)
			throw new EDIException("\nEnvelopeEDIFACT.loadEnvelopes(): Failed to load UNH envelope\n", "Envelope_Not_Found");

		loadUNHEnvelopeParms(getCorrelations(doc, getCorrelationOverrideFlag(unhEnvelope)));
	}

	private void loadTransactionResources() {
		String msgVersionAndReleaseCode = messageVersionNumber + "_" + messageReleaseNumber;
		String senderIDQual = null;
		String senderID = null;
		String receiverIDQual = null;
		String receiverID = null;

		// Message-level names use group identifiers when groups are in use and interchange
		// identifiers otherwise.
		if (usingGroups) {
			senderIDQual = groupSenderIDCodeQualifier;
			senderID = ungEnvelopeSenderID;
			receiverIDQual = groupRecipientIDCodeQualifier;
			receiverID = ungEnvelopeReceiverID;
		} else {
			senderIDQual = interchangeSenderIDCodeQualifier;
			senderID = unbEnvelopeSenderID;
			receiverIDQual = interchangeRecipientIDCodeQualifier;
			receiverID = unbEnvelopeReceiverID;
		}

		String testIndicator = interchangeTestIndicator;

		// Same selection as for UNG. The first enabled name that already has a control number
		// wins, otherwise the first enabled candidate is used.
		if (unhEnvelope.getGenerateControlNumberName()) {
			try {
				String unhControlNumberNameTemp = null;
				boolean foundNumber = false;
				boolean useTestIndicator = false;
				for (int i = 1; i <= 3; i++) {
					if ("YES".equalsIgnoreCase(unhEnvelope.getParm("UseCtrlNameOpts" + i, "YES"))) {
						useMsgType = unhEnvelope.getParm("GenCtrlNumNameMsgType" + i, "0").equalsIgnoreCase("1");
						useVersion = unhEnvelope.getParm("GenCtrlNumNameMsgVersionRelease" + i, "0")
								.equalsIgnoreCase("1");
						useTestIndicator = unhEnvelope.getParm("GenCtrlNumTestIndicator" + i, "0")
								.equalsIgnoreCase("1");
						unhControlNumberName = EDIBase.generateEDITemplateName(true, true, true, true, true, useMsgType,
								useVersion, false, useTestIndicator, unhEnvelope.getStandard(), senderIDQual, senderID,
								receiverIDQual, receiverID, messageType, msgVersionAndReleaseCode, null, testIndicator,
								1, "UNH");
						if (SIControlNumber.checkExistsByName(unhControlNumberName, senderID, receiverID) != null) {
							foundNumber = true;
							break;
						}
						if (unhControlNumberNameTemp == null)
							unhControlNumberNameTemp = unhControlNumberName;
					}
				}
				if (!foundNumber)
					unhControlNumberName = unhControlNumberNameTemp;
			} catch (SQLException sqle) {
				EDIBase.logEdiError("EDI", "EDI_EDIFACTENVELOPING",
						"ERR_EnvelopeEDIFACTServiceImpl_ControlNumberNames2",
						new Object[] { "" + sqle.getLocalizedMessage() });
			}
		}

		// Map names are generated only in "Generate" mode and never for CONTRL messages.
		// messageType must be non-null when the mode is "Generate".
		if (unhEnvelope.getParm("MapNameMode", "Specify").equals("Generate")
				&& !messageType.equalsIgnoreCase("CONTRL")) {
			boolean foundMap = false;
			namesTried.setLength(0);
			boolean useTestIndicator = false;
			// Tries up to four map naming options and keeps the first active map. The shared use*
			// flags end up holding the settings of the last option tried.
			for (int i = 1; i <= 4; i++) {
				if ("YES".equalsIgnoreCase(unhEnvelope.getParm("UseMapName" + i, "YES"))) {
					useStandard = unhEnvelope.getParm("MapNameStandard" + i, "0").equalsIgnoreCase("1");
					useSenderIDQual = unhEnvelope.getParm("MapNameSenderQual" + i, "0").equalsIgnoreCase("1");
					useSenderID = unhEnvelope.getParm("MapNameSender" + i, "0").equalsIgnoreCase("1");
					useReceiverIDQual = unhEnvelope.getParm("MapNameReceiverQual" + i, "0").equalsIgnoreCase("1");
					useReceiverID = unhEnvelope.getParm("MapNameReceiver" + i, "0").equalsIgnoreCase("1");
					useMsgType = unhEnvelope.getParm("MapNameTrnsSet" + i, "0").equalsIgnoreCase("1");
					useVersion = unhEnvelope.getParm("MapNameGroupVersion" + i, "0").equalsIgnoreCase("1");
					useTestIndicator = unhEnvelope.getParm("MapNameTestIndicator" + i, "0").equalsIgnoreCase("1");
					mapNameParm = EDIBase.generateEDITemplateName(useStandard, useSenderIDQual, useSenderID,
							useReceiverIDQual, useReceiverID, useMsgType, useVersion, false, useTestIndicator,
							unhEnvelope.getStandard(), senderIDQual, senderID, receiverIDQual, receiverID, messageType,
							msgVersionAndReleaseCode, null, testIndicator, 1, null);

					if (mapExistsAndActive(wfContext, mapNameParm)) {
						foundMap = true;
						break;
					} else {
						if (i != 1)
							namesTried.append(", ");
						namesTried.append(mapNameParm);
					}
				}
			}

			// When no map is found the map name is cleared. When ErrorIfMapNotFound is "YES" or
			// unset, the names tried are reported and nameGenerationFailure is set.
			if (!foundMap) {
				if (unhEnvelope.getParm("ErrorIfMapNotFound", "YES").equalsIgnoreCase("YES")) {
					wfcStatusReport.append("\nEnvelope '");
					wfcStatusReport.append(unhEnvelope.getName());
					wfcStatusReport.append("' is configured to generate the name of the \ntranslation map, ");
					wfcStatusReport.append("but no active maps were found in the system for the data.  ");
					wfcStatusReport.append("The map names \nattempted were: ");
					wfcStatusReport.append(namesTried.toString());
					wfcStatusReport.append(".  If you wish to use a map for translation, ");
					wfcStatusReport.append("\nyou should create one with one of these names (i.e. a name that matches ");
					wfcStatusReport.append("the name generation conventions specified \nin the envelope definition) ");
					wfcStatusReport.append("and check it into the system.");
					wfContext.setWFStreamedStatusRpt(wfcStatusReport.toString());
					wfcStatusReport.setLength(0);
					nameGenerationFailure = true;
				}
				mapNameParm = null;
			}
		} else {
			// In any mode other than "Generate", and for CONTRL messages, the envelope's MapName
			// parameter is used as is.
			mapNameParm = unhEnvelope.getParm("MapName");
		}
	}

	/** Set when fatal problems occur during name generation */
	private boolean nameGenerationFailure = false;
}
