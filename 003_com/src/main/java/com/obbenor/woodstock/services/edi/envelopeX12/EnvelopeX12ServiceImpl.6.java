package com.obbenor.woodstock.services.edi.envelopeX12;

import com.obbenor.woodstock.envelopes.si.SIControlNumber;
import com.obbenor.woodstock.envelopes.si.SIEnvelope;
import com.obbenor.woodstock.services.IService;
import com.obbenor.woodstock.services.edi.EDIBase;
import com.obbenor.woodstock.services.edi.EDIException;
import com.obbenor.woodstock.services.edi.EnvelopeX12;
import com.obbenor.woodstock.services.edi.MessageCollection;
import com.obbenor.woodstock.services.edi.MessageSet;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.Document;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Builds the X12 envelope fields (ISA interchange, GS group, ST transaction) for one outbound
 * document, applying per-document correlation overrides to the values configured on the three
 * envelopes.
 */
public class EnvelopeX12ServiceImpl extends EnvelopeX12 implements IService {

	private String ackISAOverdueTime;
	private String ackISAOverdueTimeMinutes;

	private SIEnvelope stEnvelope;
	private SIEnvelope gsEnvelope;
	private SIEnvelope isaEnvelope;

	private String stControlNumberName = null;
	private String gsControlNumberName = null;
	private String gsEnvelopeSenderID = null;
	private String gsEnvelopeReceiverID = null;
	private String isaEnvelopeSenderID = null;
	private String isaEnvelopeReceiverID = null;

	// map naming convention attributes
	boolean useStandard = false;
	boolean useSenderIDQual = false;
	boolean useSenderID = false;
	boolean useReceiverIDQual = false;
	boolean useReceiverID = false;
	boolean useTrnsSetID = false;
	boolean useICR = false;
	boolean useGroupVersion = false;
	boolean useFuncGroupId = false;
	private String mapNameParm = null;
	private StringBuffer namesTried = new StringBuffer();
	private boolean nameGenerationFailure = false;

	private String transactionSetIdCode;
	private String implementationConventionReference;
	private String groupFunctionalIDCode;
	private String groupVersionReleaseIDCode;
	private String interchangeAuthorizationInformationQualifier;
	private String interchangeAuthorizationInformation;
	private String interchangeSecurityInformationQualifier;
	private String interchangeSecurityInformation;
	private int interchangeRecipAuthSecMode = 0;
	private String interchangeSenderIDQualifier;
	private String interchangeReceiverIDQualifier;
	private String interchangeControlStandardsIdentifier;
	private String interchangeControlVersionNumber;
	private String interchangeAcknowledgmentRequested;
	private String interchangeTestIndicator;
	private boolean envelopingAcks = false;
	private String interchangeCtrlNumberOverride = null;
	private String limitInterchangeSizeFlag = null;
	private String strMaxSize = null;
	private String strMaxDocs = null;
	private String limitTransInterchangeSizeFlag = null;
	private String strTransMaxSize = null;
	private int maxDocsPerInterchange = 0;

	/**
	 * Replaces each ISA field with its correlation override, if getOverrideValue returns one. A
	 * null return keeps the current value. The override flag comes from the ISA envelope, so every
	 * field here follows that envelope's override setting.
	 */
	private void loadISAEnvelopeOverrides(HashMap parms) {
		if (parms != null) {
			String value;
			int overrideFlag = getCorrelationOverrideFlag(this.isaEnvelope);
			value = getOverrideValue(this.interchangeAuthorizationInformationQualifier, parms,
					"Out_InterchangeAuthorizationInformationQualifier", overrideFlag, false, null);
			if (value != null) {
				this.interchangeAuthorizationInformationQualifier = value;
			}
			value = getOverrideValue(this.interchangeAuthorizationInformation, parms,
					"Out_InterchangeAuthorizationInformation", overrideFlag, false, null);
			if (value != null) {
				this.interchangeAuthorizationInformation = value;
			}
			value = getOverrideValue(this.interchangeSecurityInformationQualifier, parms,
					"Out_InterchangeSecurityInformationQualifier", overrideFlag, false, null);
			if (value != null) {
				this.interchangeSecurityInformationQualifier = value;
			}
			value = getOverrideValue(this.interchangeSecurityInformation, parms,
					"Out_InterchangeSecurityInformation", overrideFlag, false, null);
			if (value != null) {
				this.interchangeSecurityInformation = value;
			}
			// The sender/receiver IDs and their qualifiers pass true as the fifth argument, while
			// all other fields pass false. This gives the identity fields a different override
			// treatment.
			value = getOverrideValue(this.isaEnvelopeSenderID, parms, "Out_InterchangeSenderID",
					overrideFlag, true, null);
			if (value != null) {
				this.isaEnvelopeSenderID = value;
			}
			value = getOverrideValue(this.isaEnvelopeReceiverID, parms, "Out_InterchangeReceiverID",
					overrideFlag, true, null);
			if (value != null) {
				this.isaEnvelopeReceiverID = value;
			}
			value = getOverrideValue(this.interchangeSenderIDQualifier, parms,
					"Out_InterchangeSenderIDQualifier", overrideFlag, true, null);
			if (value != null) {
				this.interchangeSenderIDQualifier = value;
			}
			value = getOverrideValue(this.interchangeReceiverIDQualifier, parms,
					"Out_InterchangeReceiverIDQualifier", overrideFlag, true, null);
			if (value != null) {
				this.interchangeReceiverIDQualifier = value;
			}
			value = getOverrideValue(this.interchangeControlStandardsIdentifier, parms,
					"Out_InterchangeControlStandardsIdentifier", overrideFlag, false, null);
			if (value != null) {
				this.interchangeControlStandardsIdentifier = value;
			}
			value = getOverrideValue(this.interchangeControlVersionNumber, parms,
					"Out_InterchangeControlVersionNumber", overrideFlag, false, null);
			if (value != null) {
				this.interchangeControlVersionNumber = value;
			}
			// These two calls are the only ones that pass a non-null last argument, "0" and "P".
			value = getOverrideValue(this.interchangeAcknowledgmentRequested, parms,
					"Out_InterchangeAcknowledgmentRequested", overrideFlag, false, "0");
			if (value != null) {
				this.interchangeAcknowledgmentRequested = value;
			}
			value = getOverrideValue(this.interchangeTestIndicator, parms,
					"Out_InterchangeTestIndicator", overrideFlag, false, "P");
			if (value != null) {
				this.interchangeTestIndicator = value;
			}
			value = getOverrideValue(this.ackISAOverdueTime, parms,
					"Out_InterchangeAcknowledgementOverdueTime", overrideFlag, false, null);
			if (value != null) {
				this.ackISAOverdueTime = value;
			}
			value = getOverrideValue(this.ackISAOverdueTimeMinutes, parms,
					"Out_InterchangeAcknowledgementOverdueTimeMinutes", overrideFlag, false, null);
			if (value != null) {
				this.ackISAOverdueTimeMinutes = value;
			}
			value = getOverrideValue(this.userDefinedValue1, parms, "Out_UserDefinedValue1",
					overrideFlag, false, null);
			if (value != null) {
				this.userDefinedValue1 = value;
			}
			value = getOverrideValue(this.userDefinedValue2, parms, "Out_UserDefinedValue2",
					overrideFlag, false, null);
			if (value != null) {
				this.userDefinedValue2 = value;
			}
			value = getOverrideValue(this.interchangeCtrlNumberOverride, parms,
					"Out_InterchangeControlNumber", overrideFlag, false, null);
			if (value != null) {
				this.interchangeCtrlNumberOverride = value;
			}
			value = getOverrideValue(this.limitInterchangeSizeFlag, parms,
					"Out_LimitInterchangeSizeI", overrideFlag, false, null);
			if (value != null) {
				this.limitInterchangeSizeFlag = value;
			}
			value = getOverrideValue(this.strMaxSize, parms, "Out_MaxInterchangeSizeI", overrideFlag,
					false, null);
			if (value != null) {
				this.strMaxSize = value;
			}
			// strMaxDocs itself is never updated. Only the parsed int is stored, and a value that
			// cannot be parsed is ignored, which leaves maxDocsPerInterchange at its previous
			// value.
			value = getOverrideValue(this.strMaxDocs, parms, "Out_MaxDocsPerInterchange",
					overrideFlag, false, null);
			if (value != null) {
				try {
					this.maxDocsPerInterchange = Integer.parseInt(value);
				} catch (Throwable throwable) {
					Throwable exc = null;
				}
			}
		}
	}

	/**
	 * Reads the correlations for the document and splits them into three sets: transaction-level
	 * overrides go to the MessageSet, group-level overrides go to the MessageCollection, and
	 * interchange-level overrides are stored in fields on this object. An SQLException from the
	 * correlation lookup is rethrown wrapped in an EDIException.
	 */
	private void loadEnvelopeOverrides(MessageCollection ms, MessageSet mset, Document doc) throws EDIException {
		HashMap parms = null;
		try {
			parms = Correlation.getCorrelations(doc.getDocumentId());
			// If the encoder version correlation is not on this document,
			// look for correlations on the previous document.
			if ((parms != null) && (!parms.containsKey("EDIEncoderVersion"))) {
				// The fallback applies only when the current document has correlations but none of
				// them is EDIEncoderVersion. A null result from the first lookup is not retried.
				parms = Correlation.getCorrelations(doc.getPreviousDocumentId());
			}
			if ((parms != null) && (parms.size() > 0)) {
				String value;
				HashMap<String, String> msgParms = new HashMap<String, String>();
				if (parms.containsKey("Out_TransactionControlNumber")) {
					msgParms.put("Out_TransactionControlNumber",
							(String) parms.get("Out_TransactionControlNumber"));
				}
				boolean found = true;
				// Collects Out_TransactionControlNumber_1, _2 and so on, stopping at the first
				// missing index. If _1 and _2 are present but _3 is absent, _4 and later are never
				// read.
				for (int idx = 1; found;) {
					String key = "Out_TransactionControlNumber_" + idx;
					// The index is incremented before the lookup, so the key built above still
					// holds the current index and the next pass reads the following one.
					idx++;
					value = (String) parms.get(key);
					if (value != null) {
						found = true;
						msgParms.put(key, value);
					} else {
						found = false;
					}
				}
				if (parms.containsKey("Out_TransactionSetIDCode")) {
					msgParms.put("Out_TransactionSetIDCode",
							(String) parms.get("Out_TransactionSetIDCode"));
				}
				if (parms.containsKey("Out_ImplementationConventionReference")) {
					msgParms.put("Out_ImplementationConventionReference",
							(String) parms.get("Out_ImplementationConventionReference"));
				}
				if (parms.containsKey("Out_PerformHIPAACompCheck")) {
					msgParms.put("Out_PerformHIPAACompCheck",
							(String) parms.get("Out_PerformHIPAACompCheck"));
				}
				if (parms.containsKey("Out_HIPAAValidationLevel")) {
					msgParms.put("Out_HIPAAValidationLevel",
							(String) parms.get("Out_HIPAAValidationLevel"));
				}
				// The MessageSet receives overrides only when at least one transaction-level key
				// was found, so an empty map never replaces existing overrides.
				if (msgParms.size() > 0) {
					mset.setMsgOverrides(msgParms);
				}
				// These two values are kept on this object rather than passed to the MessageSet.
				// Later correlation values overwrite the configured ones, and a missing key leaves
				// the field unchanged.
				if ((value = (String) parms.get("Out_LimitInterchangeSizeT")) != null) {
					this.limitTransInterchangeSizeFlag = value;
				}
				if ((value = (String) parms.get("Out_MaxInterchangeSizeT")) != null) {
					this.strTransMaxSize = value;
				}
				HashMap<String, String> grpParms = new HashMap<String, String>();
				if (parms.containsKey("Out_GroupControlNumber")) {
					grpParms.put("Out_GroupControlNumber",
							(String) parms.get("Out_GroupControlNumber"));
				}
				if (parms.containsKey("Out_GroupSenderID")) {
					grpParms.put("Out_GroupSenderID",
							(String) parms.get("Out_GroupSenderID"));
				}
				if (parms.containsKey("Out_GroupReceiverID")) {
					grpParms.put("Out_GroupReceiverID",
							(String) parms.get("Out_GroupReceiverID"));
				}
				if (parms.containsKey(OUT_GROUP_FUNCTIONAL_ID_CODE)) {
					grpParms.put(OUT_GROUP_FUNCTIONAL_ID_CODE, (String) parms.get(OUT_GROUP_FUNCTIONAL_ID_CODE));
				}
				if (parms.containsKey(OUT_GROUP_RESPONSIBLE_AGENCY_CODE)) {
					grpParms.put(OUT_GROUP_RESPONSIBLE_AGENCY_CODE,
							(String) parms.get(OUT_GROUP_RESPONSIBLE_AGENCY_CODE));
				}
				if (parms.containsKey(OUT_GROUP_VERSION_RELEASE_ID_CODE)) {
					grpParms.put(OUT_GROUP_VERSION_RELEASE_ID_CODE,
							(String) parms.get(OUT_GROUP_VERSION_RELEASE_ID_CODE));
				}
				if (parms.containsKey("Out_ExpectAcknowledgement")) {
					grpParms.put("Out_ExpectAcknowledgement",
							(String) parms.get("Out_ExpectAcknowledgement"));
				}
				if (parms.containsKey("Out_GroupAcknowledgementOverdueTime")) {
					grpParms.put("Out_GroupAcknowledgementOverdueTime",
							(String) parms.get("Out_GroupAcknowledgementOverdueTime"));
				}
				if (parms.containsKey("Out_GroupAcknowledgementOverdueTimeMinutes")) {
					grpParms.put("Out_GroupAcknowledgementOverdueTimeMinutes",
							(String) parms.get("Out_GroupAcknowledgementOverdueTimeMinutes"));
				}
				if (parms.containsKey("Out_AcknowledgementFormat")) {
					grpParms.put("Out_AcknowledgementFormat",
							(String) parms.get("Out_AcknowledgementFormat"));
				}
				if (grpParms.size() > 0) {
					ms.setGroupOverrides(grpParms);
				}
				// Interchange overrides are applied only when the correlation map is non-null and
				// non-empty.
				loadISAEnvelopeOverrides(parms);
			}
		} catch (SQLException sqle) {
			throw new EDIException(sqle);
		}
	}

	/**
	 * Works out the translation map name, the ISA authorization and security values used when
	 * enveloping acknowledgments, and the ST and GS control number names. The ISA names are then
	 * handled by generateISAResourceNames.
	 */
	private void generateResourceNames() throws EDIException {
		// check if transaction map name needs to be generated
		if (this.stEnvelope.getParm("MapNameMode", "Specify").equals("Generate")
				&& ((!transactionSetIdCode.equalsIgnoreCase("997")) && !transactionSetIdCode.equalsIgnoreCase("999"))) {
			boolean foundComplianceCheckMap = false;
			this.namesTried.setLength(0);
			boolean useTestIndicator = false;
			// Tries up to four naming conventions in order, and the first active map found wins.
			// Each convention that is enabled but has no matching map is recorded for the error
			// report.
			for (int i = 1; i <= 4; i++) {
				if ("YES".equalsIgnoreCase(this.stEnvelope.getParm("UseMapName" + i, "YES"))) {
					// These flags are instance fields, so after the loop they hold the settings of
					// the last convention tried. The control number loops below overwrite
					// useTrnsSetID, useICR and useGroupVersion again.
					this.useStandard = this.stEnvelope.getParm("MapNameStandard" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useSenderIDQual = this.stEnvelope.getParm("MapNameSenderQual" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useSenderID = this.stEnvelope.getParm("MapNameSender" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useReceiverIDQual = this.stEnvelope.getParm("MapNameReceiverQual" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useReceiverID = this.stEnvelope.getParm("MapNameReceiver" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useTrnsSetID = this.stEnvelope.getParm("MapNameTrnsSet" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useICR = this.stEnvelope.getParm("MapNameICR" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					this.useGroupVersion = this.stEnvelope.getParm("MapNameGroupVersion" + i, "0").equalsIgnoreCase("1"); //$NON-NLS-1$ //$NON-NLS-2$
					useTestIndicator = this.stEnvelope.getParm("MapNameTestIndicator" + i, "0").equalsIgnoreCase("1");

					this.mapNameParm = generateEDITemplateName(this.useStandard, this.useSenderIDQual,
							this.useSenderID, this.useReceiverIDQual, this.useReceiverID, this.useTrnsSetID,
							this.useICR, this.useGroupVersion, false, useTestIndicator, this.stEnvelope.getStandard(), // envelopeStandard
							this.interchangeSenderIDQualifier, this.gsEnvelopeSenderID, this.interchangeReceiverIDQualifier,
							this.gsEnvelopeReceiverID, // envelopeReceiverID
							this.transactionSetIdCode, // transactionSetCode
							this.implementationConventionReference, this.groupVersionReleaseIDCode, null,
							this.interchangeTestIndicator, 1, // uniqueID
							null);

					if (mapExistsAndActive(this.wfContext, this.mapNameParm)) {
						foundComplianceCheckMap = true;
						break;
					} else {
						// The separator depends on i rather than on whether a name was already
						// added. If convention 1 is disabled, the list therefore begins with ", ".
						if (i != 1) { // no comma before first name
							this.namesTried.append(", "); //$NON-NLS-1$
						}
						this.namesTried.append(this.mapNameParm);
					}
				}
			}
			// if no generated map name was found
			if (!foundComplianceCheckMap) {
				// if we choose to error if map not found, log an error
				if (this.stEnvelope.getParm("ErrorIfMapNotFound", "YES").equalsIgnoreCase("YES")) {
					this.wfcStatusReport.append("\nEnvelope '"); //$NON-NLS-1$
					this.wfcStatusReport.append(this.stEnvelope.getName());
					this.wfcStatusReport.append("' is configured to generate the name of the \n");
					this.wfcStatusReport.append("translation map, "); //$NON-NLS-1$
					this.wfcStatusReport.append("but no active maps were found in the system for the data.  ");
					this.wfcStatusReport.append("The map names \n");
					this.wfcStatusReport.append("attempted were: ");
					this.wfcStatusReport.append(this.namesTried.toString());
					this.wfcStatusReport.append(".  If you wish to use a map for translation, "); //$NON-NLS-1$
					this.wfcStatusReport.append("\n");
					this.wfcStatusReport.append("you should create one with one of these names (i.e. a name that ");
					this.wfcStatusReport.append("matches "); //$NON-NLS-1$
					this.wfcStatusReport.append("the name generation \n");
					this.wfcStatusReport.append("conventions specified in the envelope definition) "); //$NON-NLS-1$
					this.wfcStatusReport.append("and check it into the system.");
					this.wfContext.setWFStreamedStatusRpt(this.wfcStatusReport.toString());
					this.wfcStatusReport.setLength(0);
					this.nameGenerationFailure = true;
				}
				// Clear out the map name
				this.mapNameParm = null;
			}
		} else {
			this.mapNameParm = this.stEnvelope.getParm("MapName"); //$NON-NLS-1$
		}
		// Chooses the ISA authorization and security values for enveloping acknowledgments. Mode 0
		// resets both qualifiers to "00" and clears the data. Mode 2 keeps the current qualifiers
		// and clears only the data whose qualifier is "00". Any other mode reloads all four values
		// from the ISA envelope parameters, which discards any correlation overrides loaded
		// earlier.
		if (this.envelopingAcks) {
			if (this.interchangeRecipAuthSecMode == 0) {
				this.interchangeAuthorizationInformationQualifier = "00";
				this.interchangeAuthorizationInformation = null;
				this.interchangeSecurityInformationQualifier = "00";
				this.interchangeSecurityInformation = null;
			} else if (this.interchangeRecipAuthSecMode == 2) {
				// Keep the qualifiers; clear the data field values
				// if the qualifier is 00.
				if (this.interchangeAuthorizationInformationQualifier.equals("00")) {
					this.interchangeAuthorizationInformation = null;
				}
				if (this.interchangeSecurityInformationQualifier.equals("00")) {
					this.interchangeSecurityInformation = null;
				}
			} else {
				// Otherwise the interchange receiver information will be the
				// parameters specified for the envelope.
				this.interchangeAuthorizationInformationQualifier = this.isaEnvelope
						.getParm("InterchangeAuthorizationInformationQualifier");
				this.interchangeAuthorizationInformation = this.isaEnvelope
						.getParm("InterchangeAuthorizationInformation");
				this.interchangeSecurityInformationQualifier = this.isaEnvelope
						.getParm("InterchangeSecurityInformationQualifier");
				this.interchangeSecurityInformation = this.isaEnvelope.getParm("InterchangeSecurityInformation");
			}
		}
		try {
			if (this.stEnvelope.getGenerateControlNumberName()) {
				String firstCtrlNumName = null;
				boolean foundCtrlNum = false;
				boolean useTestIndicator = false;
				// Tries up to three ST naming options and stops at the first name already present
				// in the database for this sender/receiver pair. If none exists, the first enabled
				// candidate is used. If every option is disabled, the name ends up null.
				for (int i = 1; i <= 3; i++) {
					// check if this control number option is enabled
					if ("YES".equalsIgnoreCase(this.stEnvelope.getParm("UseCtrlNameOpts" + i, "YES"))) {
						// get the values
						this.useGroupVersion = this.stEnvelope.getParm("GenCtrlNumNameGrpVersion" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						this.useTrnsSetID = this.stEnvelope.getParm("GenCtrlNumNameTrnsSetID" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						this.useICR = this.stEnvelope.getParm("GenCtrlNumNameICR" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						useTestIndicator = this.stEnvelope.getParm("GenCtrlNumTestIndicator" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$

						this.stControlNumberName = generateEDITemplateName(true, // Always use standard
								false, true, // Always use sender
								false, true, // Always use receiver
								this.useTrnsSetID, this.useICR, this.useGroupVersion, this.useFuncGroupId,
								useTestIndicator, this.stEnvelope.getStandard(), // envelopeStandard
								null, this.gsEnvelopeSenderID,
								null, this.gsEnvelopeReceiverID, // envelopeReceiverID
								this.transactionSetIdCode,
								this.implementationConventionReference, this.groupVersionReleaseIDCode, null,
								this.interchangeTestIndicator, 1, // uniqueID
								"ST");
						// Check for this control number name - if it already exists on
						// the database, we can stop.
						if (SIControlNumber.checkExistsByName(this.stControlNumberName, this.gsEnvelopeSenderID,
								this.gsEnvelopeReceiverID) != null) {
							foundCtrlNum = true;
							break;
						} else {
							// store the first control number name
							if (firstCtrlNumName == null) {
								firstCtrlNumName = this.stControlNumberName;
							}
						}
					}
				}
				// if none found, use the first control number name
				if (!foundCtrlNum) {
					this.stControlNumberName = firstCtrlNumName;
				}
			}
			if (this.gsEnvelope.getGenerateControlNumberName()) {
				String firstCtrlNumName = null;
				boolean foundCtrlNum = false;
				boolean useTestIndicator = false;
				// The same first-existing-else-first-candidate rule is applied to the GS control
				// number name, this time using the functional group ID and group version instead
				// of the transaction set values.
				for (int i = 1; i <= 3; i++) {
					// check if this control number option is enabled
					if ("YES".equalsIgnoreCase(this.gsEnvelope.getParm("UseCtrlNameOpts" + i, "YES"))) {
						this.useGroupVersion = this.gsEnvelope.getParm("GenCtrlNumNameGrpVersion" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						this.useFuncGroupId = this.gsEnvelope.getParm("GenCtrlNumNameFuncGrpID" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$

						useTestIndicator = this.gsEnvelope.getParm("GenCtrlNumTestIndicator" + i, "0") //$NON-NLS-1$ //$NON-NLS-2$
								.equalsIgnoreCase("1"); //$NON-NLS-1$
						this.gsControlNumberName = generateEDITemplateName(true, // Always use standard
								false, true, // Always use sender
								false, true, // Always use receiver
								false, this.useGroupVersion, this.useFuncGroupId, useTestIndicator,
								this.gsEnvelope.getStandard(), // envelopeStandard
								null, this.gsEnvelopeSenderID,
								null, this.gsEnvelopeReceiverID, // envelopeReceiverID
								null,
								this.groupVersionReleaseIDCode, this.groupFunctionalIDCode,
								this.interchangeTestIndicator, 1, // uniqueID
								"GS");
						if (SIControlNumber.checkExistsByName(this.gsControlNumberName, this.gsEnvelopeSenderID,
								this.gsEnvelopeReceiverID) != null) {
							foundCtrlNum = true;
							break;
						} else {
							// store the first control number name
							if (firstCtrlNumName == null) {
								firstCtrlNumName = this.gsControlNumberName;
							}
						}
					}
				}

				if (!foundCtrlNum) {
					// if none found, use the first control number name
					this.gsControlNumberName = firstCtrlNumName;
				}
			}
			generateISAResourceNames();
		} catch (SQLException sqle) {
			EDIBase.logEdiError("EDI", "EDI_X12ENVELOPING", "ERR_EnvelopeX12ServiceImpl_ControlNumberNames", //$NON-NLS-1$ //$NON-NLS-2$
					new Object[] { "" + sqle.getLocalizedMessage() }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

}
