package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A row of the OFTP object table (OFTP_OBJECT): a file, EERP or NERP queued for sending or
 * received, with its SFID fields, the document holding its data, its partner contracts, status,
 * retries and times. OFTPObjectTableProxy creates, reads and updates the rows.
 */
public class OFTPObject {

    private final long eventID;
    private final String type;
    OFTPObjectStatus status;
    private final String wfcID;
    private final long workflowID;
    private final long messageID;
    private String docID;
    private final LogicalPartnerContract lpc;
    private final String lpcName;
    private final String ppcName;
    String sfiddsn;
    Date sfiddate;
    int sfidtimec;
    private String sfidfmt;
    String sfiddest;
    String sfidorig;
    private String nerpcrea;
    private String nerpreas;
    private int sfidlrecl;
    private long sfidfsize;
    private long sfidrest;
    private String sfiduser;
    private String[] delimiter;
    private final int retries;
    private final Timestamp createDate;
    private final Timestamp lastModified;
    private final Timestamp sentDate;
    private int lastLockStatus = -1;
    private String sfnadesc;

    public OFTPObject(long eventID, String type, String status, String wfcID, long workflowID, long messageID,
            String docID, LogicalPartnerContract lpc, String ppcName, String sfiddsn, Date sfiddate, int sfidtimec,
            String sfidfmt, String sfiddest, String sfidorig, String nerpcrea, String nerpreas, int sfidlrecl,
            long sfidfsize, long sfidrest, String sfiduser, String[] delimiter, int retries) {
        this(eventID, type, status, wfcID, workflowID, messageID, docID, lpc, ppcName, sfiddsn, sfiddate, sfidtimec,
                sfidfmt, sfiddest, sfidorig, nerpcrea, nerpreas, sfidlrecl, sfidfsize, sfidrest, sfiduser, delimiter,
                retries, null, null, null);
    }

    /**
     * @param createDate when the row was created
     * @param lastModified when the row was last changed
     * @param sentDate when the object was last sent
     */
    public OFTPObject(long eventID, String type, String status, String wfcID, long workflowID, long messageID,
            String docID, LogicalPartnerContract lpc, String ppcName, String sfiddsn, Date sfiddate, int sfidtimec,
            String sfidfmt, String sfiddest, String sfidorig, String nerpcrea, String nerpreas, int sfidlrecl,
            long sfidfsize, long sfidrest, String sfiduser, String[] delimiter, int retries, Timestamp createDate,
            Timestamp lastModified, Timestamp sentDate) {
        this.eventID = eventID;
        this.type = type;
        this.status = OFTPObjectStatus.resolveAsStatus(status);
        this.wfcID = wfcID;
        this.workflowID = workflowID;
        this.messageID = messageID;
        this.docID = docID;
        this.lpc = lpc;
        this.lpcName = (lpc != null) ? lpc.getLogicalPartnerContractName() : null;
        this.ppcName = ppcName;
        this.sfiddsn = sfiddsn;
        this.sfiddate = sfiddate;
        this.sfidtimec = sfidtimec;
        this.sfidfmt = sfidfmt;
        this.sfiddest = sfiddest;
        this.sfidorig = sfidorig;
        this.nerpcrea = nerpcrea;
        this.nerpreas = nerpreas;
        this.sfidlrecl = sfidlrecl;
        this.sfidfsize = sfidfsize;
        this.sfidrest = sfidrest;
        this.sfiduser = sfiduser;
        this.delimiter = delimiter;
        this.retries = retries;
        this.createDate = createDate;
        this.lastModified = lastModified;
        this.sentDate = sentDate;
    }

    /** A row as the search lists it: no contract object, only the names. */
    public OFTPObject(long eventID, String type, String status, String lpcName, String ppcName, String sfiddsn,
            long sfidfsize, Date sfiddate, long messageID) {
        this.eventID = eventID;
        this.type = type;
        this.status = OFTPObjectStatus.resolveAsStatus(status);
        this.wfcID = null;
        this.workflowID = -1L;
        this.messageID = messageID;
        this.lpc = null;
        this.lpcName = lpcName;
        this.ppcName = ppcName;
        this.sfiddsn = sfiddsn;
        this.sfidfsize = sfidfsize;
        this.sfiddate = sfiddate;
        this.retries = 0;
        this.createDate = null;
        this.lastModified = null;
        this.sentDate = null;
    }

    public long getEventID() {
        return eventID;
    }

    /** The type name with version, e.g. "FILE_V2". */
    public String getType() {
        return type;
    }

    /** The type name without the "_V2" version suffix. */
    public String getTypeWithoutVersion() {
        return (type != null && type.endsWith("_V2")) ? type.substring(0, type.length() - 3) : type;
    }

    public OFTPObjectStatus getStatus() {
        return status;
    }

    public void setStatus(OFTPObjectStatus status) {
        this.status = status;
    }

    public long getWorkflowID() {
        return workflowID;
    }

    public String getDocID() {
        return docID;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public LogicalPartnerContract getLpc() {
        return lpc;
    }

    public String getPpcName() {
        return ppcName;
    }

    public String getSfiddsn() {
        return sfiddsn;
    }

    public void setSfiddsn(String sfiddsn) {
        this.sfiddsn = sfiddsn;
    }

    public Date getSfiddate() {
        return sfiddate;
    }

    public int getSfidtimec() {
        return sfidtimec;
    }

    public String getSfidfmt() {
        return sfidfmt;
    }

    public void setSfidfmt(String sfidfmt) {
        this.sfidfmt = sfidfmt;
    }

    public String getSfiddest() {
        return sfiddest;
    }

    public String getSfidorig() {
        return sfidorig;
    }

    public void setNerpcrea(String nerpcrea) {
        this.nerpcrea = nerpcrea;
    }

    public String getNerpreas() {
        return nerpreas;
    }

    public void setNerpreas(String nerpreas) {
        this.nerpreas = nerpreas;
    }

    public int getSfidlrecl() {
        return sfidlrecl;
    }

    public void setSfidlrecl(int sfidlrecl) {
        this.sfidlrecl = sfidlrecl;
    }

    public long getSfidfsize() {
        return sfidfsize;
    }

    public void setSfidfsize(long sfidfsize) {
        this.sfidfsize = sfidfsize;
    }

    public long getSfidrest() {
        return sfidrest;
    }

    public String getSfiduser() {
        return sfiduser;
    }

    public void setSfiduser(String sfiduser) {
        this.sfiduser = sfiduser;
    }

    /** The two record delimiters as stored, three characters each (e.g. {"013", "010"}); null when none are stored. */
    public String[] getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String[] delimiter) {
        this.delimiter = delimiter;
    }

    /** 0 unlocked, 1 locked, -1 unknown (as last read). */
    public void setLastLockStatus(int lastLockStatus) {
        this.lastLockStatus = lastLockStatus;
    }

    public void setSfnadesc(String sfnadesc) {
        this.sfnadesc = sfnadesc;
    }

    public String toShortString() {
        return "eventID=" + eventID + ", type=" + type + ", status=" + status + ", lpc=" + lpcName + ", ppc=" + ppcName
                + ", sfiddsn=" + sfiddsn + ", sfiddate=" + sfiddate + ", sfidtimec=" + sfidtimec + ", sfidorig="
                + sfidorig + ", sfiddest=" + sfiddest;
    }

    public String toString() {
        return toShortString() + ", docID=" + docID + ", wfcID=" + wfcID + ", workflowID=" + workflowID
                + ", messageID=" + messageID + ", nerpcrea=" + nerpcrea + ", retries=" + retries + ", created=" + createDate
                + ", modified=" + lastModified + ", sent=" + sentDate + ", lock=" + lastLockStatus
                + (sfnadesc != null ? ", sfnadesc=" + sfnadesc : "");
    }
}
