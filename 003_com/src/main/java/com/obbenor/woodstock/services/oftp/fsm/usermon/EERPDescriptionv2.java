package com.obbenor.woodstock.services.oftp.fsm.usermon;

/**
 * The end-to-end response of OFTP 2.0: the EERP fields plus the hash of the received file and,
 * when the originator asked for a signed EERP, the signature.
 */
public class EERPDescriptionv2 extends EERPDescription {

    private final byte[] fEERPHash;
    private byte[] fEERPSignatur;

    public EERPDescriptionv2(FileDescription file) {
        super(65, file);
        fEERPHash = (file instanceof FileDescriptionv2) ? ((FileDescriptionv2) file).getFileHash() : null;
    }

    public byte[] getEERPHash() {
        return fEERPHash;
    }

    public byte[] getEERPSignatur() {
        return fEERPSignatur;
    }

    public void setEERPSignatur(byte[] signatur) {
        fEERPSignatur = signatur;
    }
}
