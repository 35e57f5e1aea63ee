package com.obbenor.woodstock.services.oftp.fsm.usermon;

/**
 * The end-to-end response (EERP) of OFTP 1.x for a received file: it names the file and goes back
 * from the file's destination to its originator, with the file's user field as user data.
 */
public class EERPDescription extends OFTPTransferObjectDescription {

    private final String fUserData;

    public EERPDescription(FileDescription file) {
        this(64, file);
    }

    protected EERPDescription(int objectType, FileDescription file) {
        super(objectType, file);
        fUserData = file.getFileUserField();
    }

    public String getUserData() {
        return fUserData;
    }
}
