package com.obbenor.woodstock.services.oftp.fsm.usermon;

/**
 * The negative end response of OFTP 2.0: the NERP fields plus the reason text, the hash of the
 * file and whether the originator asked for signed responses (no signature is made here).
 */
public class NERPDescriptionv2 extends NERPDescription {

    private final String fReasonText;
    private final byte[] fNERPHash;
    private final byte[] fNERPSignatur = null;
    private final boolean fSignedNerpNeeded;

    /** A NERP with the reason code given as number, written with two digits ("09"), and no reason text. */
    public NERPDescriptionv2(FileDescriptionv2 file, String creator, int reasonCode) {
        this(file, creator, (reasonCode < 10 ? "0" : "") + reasonCode, null);
    }

    public NERPDescriptionv2(FileDescriptionv2 file, String creator, String reasonCode, String reasonText) {
        super(129, file, creator, reasonCode);
        fReasonText = reasonText;
        fNERPHash = file.getFileHash();
        fSignedNerpNeeded = file.isSignedEERP();
    }

    public String getReasonText() {
        return fReasonText;
    }

    public byte[] getNERPHash() {
        return fNERPHash;
    }

    public byte[] getNERPSignatur() {
        return fNERPSignatur;
    }

    public boolean isSignedNerpNeeded() {
        return fSignedNerpNeeded;
    }
}
