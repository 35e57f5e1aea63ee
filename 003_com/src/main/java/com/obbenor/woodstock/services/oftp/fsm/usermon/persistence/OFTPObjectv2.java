package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import com.obbenor.woodstock.services.oftp.partner.LogicalPartnerContract;

import java.sql.Timestamp;
import java.util.Date;

/**
 * An OFTP 2.0 object: the row of OFTP_OBJECT with its extension row (OFTP_OBJECT_EXT), holding the
 * OFTP 2.0 SFID fields (original size, security level, cipher suite, compression, enveloping,
 * signed EERP request, description) and the hash and signature of an EERP or NERP.
 */
public class OFTPObjectv2 extends OFTPObject {

    private long sfidosiz;
    private String sfidsec;
    private String sfidciph;
    private String sfidcomp;
    private String sfidenv;
    private String sfidsign;
    private String description;
    private byte[] xerphsh;
    private byte[] xerpsig;

    public OFTPObjectv2(long eventID, String type, String status, String wfcID, long workflowID, long messageID,
            String docID, LogicalPartnerContract lpc, String ppcName, String sfiddsn, Date sfiddate, int sfidtimec,
            String sfidfmt, String sfiddest, String sfidorig, String nerpcrea, String nerpreas, int sfidlrecl,
            long sfidfsize, long sfidrest, String sfiduser, String[] delimiter, int retries) {
        super(eventID, type, status, wfcID, workflowID, messageID, docID, lpc, ppcName, sfiddsn, sfiddate, sfidtimec,
                sfidfmt, sfiddest, sfidorig, nerpcrea, nerpreas, sfidlrecl, sfidfsize, sfidrest, sfiduser, delimiter,
                retries);
    }

    public OFTPObjectv2(long eventID, String type, String status, String wfcID, long workflowID, long messageID,
            String docID, LogicalPartnerContract lpc, String ppcName, String sfiddsn, Date sfiddate, int sfidtimec,
            String sfidfmt, String sfiddest, String sfidorig, String nerpcrea, String nerpreas, int sfidlrecl,
            long sfidfsize, long sfidrest, String sfiduser, String[] delimiter, int retries, Timestamp createDate,
            Timestamp lastModified, Timestamp sentDate, long sfidosiz, String sfidsec, String sfidciph,
            String sfidcomp, String sfidenv, String sfidsign, String description, byte[] xerphsh, byte[] xerpsig) {
        super(eventID, type, status, wfcID, workflowID, messageID, docID, lpc, ppcName, sfiddsn, sfiddate, sfidtimec,
                sfidfmt, sfiddest, sfidorig, nerpcrea, nerpreas, sfidlrecl, sfidfsize, sfidrest, sfiduser, delimiter,
                retries, createDate, lastModified, sentDate);
        this.sfidosiz = sfidosiz;
        this.sfidsec = sfidsec;
        this.sfidciph = sfidciph;
        this.sfidcomp = sfidcomp;
        this.sfidenv = sfidenv;
        this.sfidsign = sfidsign;
        this.description = description;
        this.xerphsh = xerphsh;
        this.xerpsig = xerpsig;
    }

    public long getSfidosiz() {
        return sfidosiz;
    }

    public void setSfidosiz(long sfidosiz) {
        this.sfidosiz = sfidosiz;
    }

    /** The security level: 0 none, 1 encrypted, 2 signed, 3 signed and encrypted. */
    public String getSfidsec() {
        return sfidsec;
    }

    public void setSfidsec(String sfidsec) {
        this.sfidsec = sfidsec;
    }

    public String getSfidciph() {
        return sfidciph;
    }

    public void setSfidciph(String sfidciph) {
        this.sfidciph = sfidciph;
    }

    /** "1" when the file is compressed, "0" when not. */
    public String getSfidcomp() {
        return sfidcomp;
    }

    public void setSfidcomp(String sfidcomp) {
        this.sfidcomp = sfidcomp;
    }

    /** "1" when the file is a CMS envelope, "0" when not. */
    public String getSfidenv() {
        return sfidenv;
    }

    public void setSfidenv(String sfidenv) {
        this.sfidenv = sfidenv;
    }

    /** "Y" when a signed EERP (or NERP) is requested, "N" when not. */
    public String getSfidsign() {
        return sfidsign;
    }

    public void setSfidsign(String sfidsign) {
        this.sfidsign = sfidsign;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getXerphsh() {
        return xerphsh;
    }

    public void setXerphsh(byte[] xerphsh) {
        this.xerphsh = xerphsh;
    }

    public byte[] getXerpsig() {
        return xerpsig;
    }

    public void setXerpsig(byte[] xerpsig) {
        this.xerpsig = xerpsig;
    }
}
