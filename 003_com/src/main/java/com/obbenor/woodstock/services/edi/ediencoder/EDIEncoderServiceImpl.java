package com.obbenor.woodstock.services.edi.ediencoder;

import com.obbenor.woodstock.workflow.WorkFlowContext;

import javax.xml.transform.TransformerException;

/**
 * The EDI encoder's settings, from the step's parameters, else from the process data: the standard, the parties with their
 * qualifiers, the accepter lookup alias that names the message (e.g. the EDIFACT message type),
 * and whether the document is enveloped immediately (MODE IMMEDIATE).
 */
public class EDIEncoderServiceImpl {
	private String ediStandard;
	private String senderID;
	private String senderIDQual;
	private String receiverID;
	private String receiverIDQual;
	private String accepterLookupAlias;
	private boolean immediateMode;

	public void processInput(WorkFlowContext wfc) throws TransformerException {
		ediStandard = setting(wfc, "EDIStandard");
		senderID = setting(wfc, "SenderID");
		senderIDQual = setting(wfc, "SenderIDQual");
		receiverID = setting(wfc, "ReceiverID");
		receiverIDQual = setting(wfc, "ReceiverIDQual");
		accepterLookupAlias = setting(wfc, "AccepterLookupAlias");
		immediateMode = "IMMEDIATE".equals(setting(wfc, "MODE"));
	}

	/** TransformerException when the process data holds more than a text under the name. */
	private static String setting(WorkFlowContext wfc, String name) throws TransformerException {
		String value = wfc.getParm(name);
		if (value != null)
			return value;
		Object content = wfc.getWFContent(name, null, false, true);
		if (content != null && !(content instanceof String))
			throw new TransformerException("Process data " + name + " is not a text");
		return (String) content;
	}

	public String getEdiStandard() {
		return ediStandard;
	}

	public String getSenderID() {
		return senderID;
	}

	public String getSenderIDQual() {
		return senderIDQual;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public String getReceiverIDQual() {
		return receiverIDQual;
	}

	public String getAccepterLookupAlias() {
		return accepterLookupAlias;
	}

	public boolean getImmediateMode() {
		return immediateMode;
	}
}
