package com.obbenor.woodstock.ebXML.msh;

import com.obbenor.woodstock.services.ebXMLMessaging.Duration;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.xml.dsig.PayLoad;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One ebXML message that the MSH builds: the agreement it goes under (the CPA document, under a
 * root element "cpa", and its BPSS parameters under "bpssParams"), the header values, the
 * payloads (workflow documents), what to acknowledge of an inbound message (its "InboundMIME"
 * tree), and what the MSH made of it: the MIME message tree and the MIME document. Flags are the
 * strings "true" or "false"; values not set are empty.
 */
public class ebXMLMsg {
    private Document cpa;
    private String cpaId = "";
    private Document bpssParams;
    private Document inboundMIME;
    private String workflowId = "";
    private String conversationId = "";
    private String service = "";
    private String action = "";
    private String messageId = Util.createGUID() + "@ebxml";
    private String refToMessageId = "";
    private String fromRole = "";
    private String toRole = "";
    private String respondingTP = "";
    private String syncReplyMode = "";
    private String timeStamp = "";
    private String timeToLive = "";
    private String sendMSHAck = "false";
    private String sendReceiptAck = "false";
    private String sendAcceptanceAck = "false";
    private String sendExceptionAck = "false";
    private String isNonRepudiationReceiptRequired = "false";
    private String sigKeyInfoReqd = "false";
    private String originalMSHAckDocId = "";
    private String mimeDocId;
    private Node mimeMessage;
    private Element acknowledgment;
    private final List<PayLoad> payloads = new ArrayList<PayLoad>();

    public Document getCPA() {
        return cpa;
    }

    public void setCPA(Document cpa) {
        this.cpa = cpa;
    }

    public String getCPAId() {
        return cpaId;
    }

    public void setCPAId(String cpaId) {
        this.cpaId = cpaId;
    }

    public Document getBPSSParams() {
        return bpssParams;
    }

    public void setBPSSParams(Document bpssParams) {
        this.bpssParams = bpssParams;
    }

    /** The inbound message this one answers, or null. */
    public Document getInboundMIME() {
        return inboundMIME;
    }

    public void setInboundMIME(Document inboundMIME) {
        this.inboundMIME = inboundMIME;
    }

    /** The id of the process that sends the message. */
    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** A new unique id unless one is set. */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getRefToMessageId() {
        return refToMessageId;
    }

    public void setRefToMessageId(String refToMessageId) {
        this.refToMessageId = refToMessageId;
    }

    public String getFromRole() {
        return fromRole;
    }

    public void setFromRole(String fromRole) {
        this.fromRole = fromRole;
    }

    public String getToRole() {
        return toRole;
    }

    public void setToRole(String toRole) {
        this.toRole = toRole;
    }

    /** The trading partner expected to answer. */
    public String getRespondingTP() {
        return respondingTP;
    }

    public void setRespondingTP(String respondingTP) {
        this.respondingTP = respondingTP;
    }

    /** "sync" when the answer comes back on the same connection. */
    public String getSyncReplyMode() {
        return syncReplyMode;
    }

    public void setSyncReplyMode(String syncReplyMode) {
        this.syncReplyMode = syncReplyMode;
    }

    /** Stamps the message with the current time. */
    public void setTimeStamp() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeStamp = f.format(new Date());
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /** The message lives for the duration (e.g. the CPA's PersistDuration) from its time stamp. */
    public void setTimeToLive(String persistDuration) throws Exception {
        Duration duration = new Duration(persistDuration);
        if (!duration.isValid())
            throw new ebXMLMSHException("'PersistDuration' in CPA is wrong format");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeToLive = f.format(duration.addTo(f.parse(timeStamp)));
    }

    public String getTimeToLive() {
        return timeToLive;
    }

    public String getSendMSHAck() {
        return sendMSHAck;
    }

    public void setSendMSHAck(String sendMSHAck) {
        this.sendMSHAck = sendMSHAck;
    }

    public String getSendReceiptAck() {
        return sendReceiptAck;
    }

    public void setSendReceiptAck(String sendReceiptAck) {
        this.sendReceiptAck = sendReceiptAck;
    }

    public String getSendAcceptanceAck() {
        return sendAcceptanceAck;
    }

    public void setSendAcceptanceAck(String sendAcceptanceAck) {
        this.sendAcceptanceAck = sendAcceptanceAck;
    }

    public String getSendExceptionAck() {
        return sendExceptionAck;
    }

    public void setSendExceptionAck(String sendExceptionAck) {
        this.sendExceptionAck = sendExceptionAck;
    }

    public String getIsNonRepudiationReceiptRequired() {
        return isNonRepudiationReceiptRequired;
    }

    public void setIsNonRepudiationReceiptRequired(String required) {
        this.isNonRepudiationReceiptRequired = required;
    }

    /** Whether the signature carries the signing certificate. */
    public String getSigKeyInfoReqd() {
        return sigKeyInfoReqd;
    }

    public void setSigKeyInfoReqd(String sigKeyInfoReqd) {
        this.sigKeyInfoReqd = sigKeyInfoReqd;
    }

    /** The MIME document of an acknowledgment sent before, to send again. */
    public String getOriginalMSHAckDocId() {
        return originalMSHAckDocId;
    }

    public void setOriginalMSHAckDocId(String originalMSHAckDocId) {
        this.originalMSHAckDocId = originalMSHAckDocId;
    }

    public String getMIMEDocId() {
        return mimeDocId;
    }

    public void setMIMEDocId(String mimeDocId) {
        this.mimeDocId = mimeDocId;
    }

    /** The root of the MIME message tree. */
    public Node getMimeMessage() {
        return mimeMessage;
    }

    public void setMimeMessage(Node mimeMessage) {
        this.mimeMessage = mimeMessage;
    }

    /** The eb:Acknowledgment header element to send, or null. */
    public Element getAcknowledgment() {
        return acknowledgment;
    }

    public void setAcknowledgment(Element acknowledgment) {
        this.acknowledgment = acknowledgment;
    }

    public List<PayLoad> getPayLoads() {
        return payloads;
    }

    public void addPayLoad(PayLoad payload) {
        payloads.add(payload);
    }
}
