package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * F_EERP_RQ: the end-to-end response for a file received (EERP): the file's name, date and time,
 * user data, destination and originator; from OFTP 2.0 on also the file's hash and the signature.
 */
public class EventF_EERP_RQ extends Event {

    private final String fFileName, fFileDate, fFileTime, fUserData, fDestination, fOriginator;
    private byte[] fFileHash, fSignature;

    public EventF_EERP_RQ(int oftpRelease, String fileName, String fileDate, String fileTime, String userData, String destination,
            String originator) throws UnknownEventVersionException {
        super("F_EERP_RQ");
        checkOftpRevision(oftpRelease);
        fFileName = fileName;
        fFileDate = fileDate;
        fFileTime = fileTime;
        fUserData = userData;
        fDestination = destination;
        fOriginator = originator;
    }

    public EventF_EERP_RQ(int oftpRelease, String fileName, String fileDate, String fileTime, String userData, String destination,
            String originator, byte[] fileHash, byte[] signature) throws UnknownEventVersionException {
        this(oftpRelease, fileName, fileDate, fileTime, userData, destination, originator);
        fFileHash = fileHash;
        fSignature = signature;
    }

    public String toString() {
        return getName() + "[" + fFileName + " " + fFileDate + fFileTime + " " + fUserData + " " + fOriginator + "->" + fDestination
                + " hash " + (fFileHash == null ? 0 : fFileHash.length) + " signature " + (fSignature == null ? 0 : fSignature.length) + "]";
    }
}
