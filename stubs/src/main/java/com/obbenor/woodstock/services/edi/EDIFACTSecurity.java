/*
 * Stand-in for the EDIFACT security (AUTACK) builder: it takes the security settings of an
 * interchange, but signing (embedded security segments or an AUTACK message) needs the
 * certificates of the node's certificate store, a host service not in this tree, so each build
 * refuses with an EDIFACTSecurityException.
 */
package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class EDIFACTSecurity {
	private final Map<String, String> values = new HashMap<String, String>();

	public void set_originalCharSetEncoding0507(String value) {
		values.put("originalCharSetEncoding0507", value);
	}

	public void set_roleOfSecurityProvider0509(String value) {
		values.put("roleOfSecurityProvider0509", value);
	}

	public void set_securityPartyQualifier0577(String value) {
		values.put("securityPartyQualifier0577", value);
	}

	public void set_securityReferenceNumber0534(String value) {
		values.put("securityReferenceNumber0534", value);
	}

	public void set_interchangeSenderID(String value) {
		values.put("interchangeSenderID", value);
	}

	public void set_interchangeReceiverID(String value) {
		values.put("interchangeReceiverID", value);
	}

	public void set_interchangeSenderCodeQualifier(String value) {
		values.put("interchangeSenderCodeQualifier", value);
	}

	public void set_interchangeSenderInternalID(String value) {
		values.put("interchangeSenderInternalID", value);
	}

	public void set_interchangeSenderInternalSubID(String value) {
		values.put("interchangeSenderInternalSubID", value);
	}

	public void set_interchangeRecipientCodeQualifier(String value) {
		values.put("interchangeRecipientCodeQualifier", value);
	}

	public void set_interchangeRecipientInternalID(String value) {
		values.put("interchangeRecipientInternalID", value);
	}

	public void set_interchangeRecipientInternalSubID(String value) {
		values.put("interchangeRecipientInternalSubID", value);
	}

	public void set_interchangeControlReference(String value) {
		values.put("interchangeControlReference", value);
	}

	public void set_certificateAlgorithm(String value) {
		values.put("certificateAlgorithm", value);
	}

	public void set_signAlgorithm(String value) {
		values.put("signAlgorithm", value);
	}

	public void set_securityService0501(String value) {
		values.put("securityService0501", value);
	}

	public void set_scopeOfSecurityApplication0541(String value) {
		values.put("scopeOfSecurityApplication0541", value);
	}

	public void set_responseType0503(String value) {
		values.put("responseType0503", value);
	}

	public void set_filterFunction0505(String value) {
		values.put("filterFunction0505", value);
	}

	public void set_useOfAlgorithm0523(String value) {
		values.put("useOfAlgorithm0523", value);
	}

	public void set_groupReferenceNumber(String value) {
		values.put("groupReferenceNumber", value);
	}

	public void set_messageReferenceNumber(String value) {
		values.put("messageReferenceNumber", value);
	}

	public void set_messageType(String value) {
		values.put("messageType", value);
	}

	public void set_messageVersionNumber(String value) {
		values.put("messageVersionNumber", value);
	}

	public void set_messageReleaseNumber(String value) {
		values.put("messageReleaseNumber", value);
	}

	public void set_messageControllingAgency(String value) {
		values.put("messageControllingAgency", value);
	}

	public void set_applicationSenderID(String value) {
		values.put("applicationSenderID", value);
	}

	public void set_applicationReceiverID(String value) {
		values.put("applicationReceiverID", value);
	}

	public void set_applicationSenderCodeQualifier(String value) {
		values.put("applicationSenderCodeQualifier", value);
	}

	public void set_applicationRecipientCodeQualifier(String value) {
		values.put("applicationRecipientCodeQualifier", value);
	}

	private EDIFACTSecurityException noCertificateStore() {
		return new EDIFACTSecurityException("EDIFACT security needs the certificate " + values.get("certificateAlgorithm")
				+ " from the certificate store, which this node does not have");
	}

	public long getNonRepudiationOfOrigHeaderTrailerSize(boolean autack, boolean usingGroups, Document document, EnvelopeEDIFACT service,
			WorkFlowContext wfc) throws EDIFACTSecurityException {
		throw noCertificateStore();
	}

	public long getNonRepudiationOfOrigUSXUSYSize(boolean usingGroups, EnvelopeEDIFACT service) throws EDIFACTSecurityException {
		throw noCertificateStore();
	}

	public String buildNonRepudiationHeaderSegments(EnvelopeEDIFACT service) throws EDIFACTSecurityException {
		throw noCertificateStore();
	}

	public String buildNonRepudiationTrailerSegments(byte[] data, EnvelopeEDIFACT service) throws EDIFACTSecurityException {
		throw noCertificateStore();
	}

	public String buildNonRepudiationOfOrigin(byte[] data, String certificate, String algorithm, EnvelopeEDIFACT service)
			throws EDIFACTSecurityException, SQLException {
		throw noCertificateStore();
	}

	public void buildNonRepudiationOfOrigin(InputStream data, OutputStream out, String certificate, String algorithm, EnvelopeEDIFACT service,
			WorkFlowContext wfc) throws EDIFACTSecurityException {
		throw noCertificateStore();
	}

	public void buildNonRepudiationOfOrigForMessage(boolean last, boolean usingGroups, Document document, EnvelopeEDIFACT service,
			WorkFlowContext wfc) throws EDIFACTSecurityException, SQLException {
		throw noCertificateStore();
	}

	/** The AUTACK message built; none is, without a certificate store. */
	public String getAutackMessage() {
		return null;
	}

	public long get_segmentCount() {
		return 0;
	}
}
