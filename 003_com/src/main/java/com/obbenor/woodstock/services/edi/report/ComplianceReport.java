package com.obbenor.woodstock.services.edi.report;

import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.crl.Correlations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The compliance of one envelope level of inbound EDI data (an interchange, a group or a
 * transaction): its error, warning and information entries, named values, the delimiters and
 * parties of the data, where it went (documents, processes) and the correlations that track it.
 * A group's report holds those of its transactions, an interchange's those of its groups.
 */
public class ComplianceReport {
	private final EnvelopeLevel level;
	private final List<ComplianceEntry> entries = new ArrayList<ComplianceEntry>();
	private final Map<String, String> nameValuePairs = new LinkedHashMap<String, String>();
	private Vector subComplianceReports;
	private Correlations commonTransactionCorrelations;
	private final List<String> binDocIds = new ArrayList<String>();
	private String associatedDocID;
	private String envelopeType;
	private String docId;
	private String errorDocId;
	private String senderID;
	private String receiverID;
	private char segmentTerminator;
	private char elementSeparator;
	private char tagSeparator;
	private char releaseCharacter;
	private char subElementSeparator;
	private String errorBPName;
	private String bPName;
	private String contractID;
	private String envelopeID;
	private String controlNumberInData;
	private String transactionSet;
	private String implementationReference;
	private String generatedControlNumberName;
	private Correlations correlations;
	private Correlations customCorrelations;
	private Correlations batchCorrelations;
	private Map headerFieldValues;
	private Document externalAckDoc;
	private String externalAckDocID;
	private int numInBatch;
	private long longBatchFileOffset;
	private long longFileLength;
	private boolean acknowledgementRequested;
	private boolean sequenceCheckRequired;
	private boolean duplicateControlNumberCheckRequired;
	private boolean accepted = true;
	private boolean batched;
	private boolean lastInBatch;
	private boolean sendAckImmediately;

	public ComplianceReport(EnvelopeLevel level) {
		this.level = level;
	}

	public void addEntry(ComplianceEntry entry) {
		entries.add(entry);
	}

	public int getNumErrors() {
		int n = 0;
		for (ComplianceEntry entry : entries)
			if (entry instanceof ErrorEntry)
				n++;
		return n;
	}

	public Iterator getErrorEntries() {
		return entries(ErrorEntry.class);
	}

	public Iterator getWarningEntries() {
		return entries(WarningEntry.class);
	}

	public Iterator getInfoEntries() {
		return entries(InfoEntry.class);
	}

	private Iterator entries(Class kind) {
		List of = new ArrayList();
		for (ComplianceEntry entry : entries)
			if (kind.isInstance(entry))
				of.add(entry);
		return of.iterator();
	}

	public void addNameValuePair(String name, String value) {
		nameValuePairs.put(name, value);
	}

	public String getNameValuePairValue(String name) {
		return nameValuePairs.get(name);
	}

	public void addSubComplianceReport(ComplianceReport report) {
		if (subComplianceReports == null)
			subComplianceReports = new Vector();
		subComplianceReports.add(report);
	}

	public Vector getSubComplianceReports() {
		return subComplianceReports;
	}

	public void setSubComplianceReports(Vector reports) {
		subComplianceReports = reports;
	}

	/** The correlations that the group's transactions share; an empty set until some are added. */
	public Correlations getCommonTransactionCorrelations() {
		if (commonTransactionCorrelations == null)
			commonTransactionCorrelations = new Correlations(new ArrayList<Correlation>());
		return commonTransactionCorrelations;
	}

	public void setCommonTransactionCorrelations(Correlations correlations) {
		commonTransactionCorrelations = correlations;
	}

	public void addBinDocIds(List<String> ids) {
		binDocIds.addAll(ids);
	}

	public void setAssociatedDocID(String associatedDocID) {
		this.associatedDocID = associatedDocID;
	}

	public void setEnvelopeType(String envelopeType) {
		this.envelopeType = envelopeType;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getErrorDocId() {
		return errorDocId;
	}

	public void setErrorDocId(String errorDocId) {
		this.errorDocId = errorDocId;
	}

	public String getSenderID() {
		return senderID;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public char getSegmentTerminator() {
		return segmentTerminator;
	}

	public void setSegmentTerminator(char segmentTerminator) {
		this.segmentTerminator = segmentTerminator;
	}

	public char getElementSeparator() {
		return elementSeparator;
	}

	public void setElementSeparator(char elementSeparator) {
		this.elementSeparator = elementSeparator;
	}

	public char getTagSeparator() {
		return tagSeparator;
	}

	public void setTagSeparator(char tagSeparator) {
		this.tagSeparator = tagSeparator;
	}

	public void setReleaseCharacter(char releaseCharacter) {
		this.releaseCharacter = releaseCharacter;
	}

	public void setSubElementSeparator(char subElementSeparator) {
		this.subElementSeparator = subElementSeparator;
	}

	public String getErrorBPName() {
		return errorBPName;
	}

	public void setErrorBPName(String errorBPName) {
		this.errorBPName = errorBPName;
	}

	public String getBPName() {
		return bPName;
	}

	public void setBPName(String bPName) {
		this.bPName = bPName;
	}

	public String getContractID() {
		return contractID;
	}

	public void setContractID(String contractID) {
		this.contractID = contractID;
	}

	public void setEnvelopeID(String envelopeID) {
		this.envelopeID = envelopeID;
	}

	public String getControlNumberInData() {
		return controlNumberInData;
	}

	public void setControlNumberInData(String controlNumberInData) {
		this.controlNumberInData = controlNumberInData;
	}

	public String getTransactionSet() {
		return transactionSet;
	}

	public void setTransactionSet(String transactionSet) {
		this.transactionSet = transactionSet;
	}

	public void setImplementationReference(String implementationReference) {
		this.implementationReference = implementationReference;
	}

	public void setGeneratedControlNumberName(String generatedControlNumberName) {
		this.generatedControlNumberName = generatedControlNumberName;
	}

	public Correlations getCorrelations() {
		return correlations;
	}

	public void setCorrelations(Correlations correlations) {
		this.correlations = correlations;
	}

	public Correlations getCustomCorrelations() {
		return customCorrelations;
	}

	public void setCustomCorrelations(Correlations customCorrelations) {
		this.customCorrelations = customCorrelations;
	}

	public Correlations getBatchCorrelations() {
		return batchCorrelations;
	}

	public void setBatchCorrelations(Correlations batchCorrelations) {
		this.batchCorrelations = batchCorrelations;
	}

	public Map getHeaderFieldValues() {
		return headerFieldValues;
	}

	public void setHeaderFieldValues(Map headerFieldValues) {
		this.headerFieldValues = headerFieldValues;
	}

	public void setExternalAckDoc(Document externalAckDoc) {
		this.externalAckDoc = externalAckDoc;
	}

	public void setExternalAckDocID(String externalAckDocID) {
		this.externalAckDocID = externalAckDocID;
	}

	public void setNumInBatch(int numInBatch) {
		this.numInBatch = numInBatch;
	}

	public void setLongBatchFileOffset(long longBatchFileOffset) {
		this.longBatchFileOffset = longBatchFileOffset;
	}

	public void setLongFileLength(long longFileLength) {
		this.longFileLength = longFileLength;
	}

	public boolean isAcknowledgementRequested() {
		return acknowledgementRequested;
	}

	public void setAcknowledgementRequested(boolean acknowledgementRequested) {
		this.acknowledgementRequested = acknowledgementRequested;
	}

	public boolean isSequenceCheckRequired() {
		return sequenceCheckRequired;
	}

	public void setSequenceCheckRequired(boolean sequenceCheckRequired) {
		this.sequenceCheckRequired = sequenceCheckRequired;
	}

	public boolean isDuplicateControlNumberCheckRequired() {
		return duplicateControlNumberCheckRequired;
	}

	public void setDuplicateControlNumberCheckRequired(boolean duplicateControlNumberCheckRequired) {
		this.duplicateControlNumberCheckRequired = duplicateControlNumberCheckRequired;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setIsAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public boolean isBatched() {
		return batched;
	}

	public void setIsBatched(boolean batched) {
		this.batched = batched;
	}

	public boolean isLastInBatch() {
		return lastInBatch;
	}

	public void setIsLastInBatch(boolean lastInBatch) {
		this.lastInBatch = lastInBatch;
	}

	public boolean sendAckImmediately() {
		return sendAckImmediately;
	}

	public void setSendAckImmediately(boolean sendAckImmediately) {
		this.sendAckImmediately = sendAckImmediately;
	}

	/** The level, control number and entries, one a line; then the reports inside. */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(level.toString());
		if (controlNumberInData != null)
			s.append(' ').append(controlNumberInData);
		for (ComplianceEntry entry : entries)
			s.append('\n').append(entry);
		s.append('\n');
		return s.toString();
	}
}
