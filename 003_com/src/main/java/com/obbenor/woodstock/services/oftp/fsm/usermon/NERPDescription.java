package com.obbenor.woodstock.services.oftp.fsm.usermon;

/**
 * The negative end response (NERP) for a file that could not be delivered: it names the file,
 * goes back from the file's destination to its originator, and carries the creator (the OFTP
 * user ID that found the failure) and the two-digit reason code.
 */
public class NERPDescription extends OFTPTransferObjectDescription {

    private final String fNERPCreator;
    private final String fReasonCode;

    public NERPDescription(FileDescription file, String creator, String reasonCode) {
        this(128, file, creator, reasonCode);
    }

    protected NERPDescription(int objectType, FileDescription file, String creator, String reasonCode) {
        super(objectType, file);
        fNERPCreator = creator;
        fReasonCode = reasonCode;
    }

    public String getNERPCreator() {
        return fNERPCreator;
    }

    public String getReasonCode() {
        return fReasonCode;
    }
}
