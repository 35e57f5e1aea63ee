package com.obbenor.woodstock.services.oftp.fsm.event;

import java.io.UnsupportedEncodingException;

import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * F_NERP_RQ: the negative end response for a file that could not be delivered (NERP, OFTP 2.0 and
 * as object also below): the file's name, date and time, destination, originator, the creator of
 * the NERP and the reason code; from OFTP 2.0 on also the reason text (UTF-8), the file's hash and
 * the signature.
 */
public class EventF_NERP_RQ extends Event {

    private final String fFileName, fFileDate, fFileTime, fDestination, fOriginator, fCreator;
    private final int fReason;
    private byte[] fReasonText, fFileHash, fSignature;

    public EventF_NERP_RQ(int oftpRelease, String fileName, String fileDate, String fileTime, String destination, String originator,
            String creator, int reason) throws UnknownEventVersionException {
        super("F_NERP_RQ");
        checkOftpRevision(oftpRelease);
        fFileName = fileName;
        fFileDate = fileDate;
        fFileTime = fileTime;
        fDestination = destination;
        fOriginator = originator;
        fCreator = creator;
        fReason = reason;
    }

    public EventF_NERP_RQ(int oftpRelease, String fileName, String fileDate, String fileTime, String destination, String originator,
            String creator, int reason, String reasonText, byte[] fileHash, byte[] signature)
            throws UnknownEventVersionException, UnsupportedEncodingException {
        this(oftpRelease, fileName, fileDate, fileTime, destination, originator, creator, reason);
        fReasonText = reasonText == null ? new byte[0] : reasonText.getBytes("UTF-8");
        fFileHash = fileHash;
        fSignature = signature;
    }

    public String toString() {
        return getName() + "[" + fFileName + " " + fFileDate + fFileTime + " " + fOriginator + "->" + fDestination + " by " + fCreator
                + " reason " + fReason + " text " + (fReasonText == null ? 0 : fReasonText.length) + " hash "
                + (fFileHash == null ? 0 : fFileHash.length) + " signature " + (fSignature == null ? 0 : fSignature.length) + "]";
    }
}
