package com.obbenor.woodstock.services.oftp.fsm.event;

import java.io.UnsupportedEncodingException;

import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.UnknownEventVersionException;

/**
 * F_START_FILE_RQ: the speaker starts to send a file (SFID): its name, date and time, user field,
 * destination and originator, format, record length, size in 1024-octet units and restart
 * position; from OFTP 2.0 on also the original size, security, cipher, compression, enveloping,
 * whether a signed EERP is wanted, and a description (UTF-8).
 */
public class EventF_START_FILE_RQ extends Event {

    private final String fFileName, fFileDate, fFileTime, fUserField, fDestination, fOriginator, fFormat;
    private final int fRecordLength, fRestartPosition;
    private final long fFileSize;
    private long fOriginalFileSize;
    private int fSecurityLevel, fCipherSuite, fCompression, fEnvelopingFormat;
    private boolean fSignedEERP;
    private byte[] fDescription;

    public EventF_START_FILE_RQ(int oftpRelease, String fileName, String fileDate, String fileTime, String userField,
            String destination, String originator, String format, int recordLength, long fileSize, int restartPosition)
            throws UnknownEventVersionException {
        super("F_START_FILE_RQ");
        checkOftpRevision(oftpRelease);
        fFileName = fileName;
        fFileDate = fileDate;
        fFileTime = fileTime;
        fUserField = userField;
        fDestination = destination;
        fOriginator = originator;
        fFormat = format;
        fRecordLength = recordLength;
        fFileSize = fileSize;
        fRestartPosition = restartPosition;
    }

    public EventF_START_FILE_RQ(int oftpRelease, String fileName, String fileDate, String fileTime, String userField,
            String destination, String originator, String format, int recordLength, long fileSize, int restartPosition,
            long originalFileSize, int securityLevel, int cipherSuite, int compression, int envelopingFormat, boolean signedEERP,
            String description) throws UnknownEventVersionException, UnsupportedEncodingException {
        this(oftpRelease, fileName, fileDate, fileTime, userField, destination, originator, format, recordLength, fileSize,
                restartPosition);
        fOriginalFileSize = originalFileSize;
        fSecurityLevel = securityLevel;
        fCipherSuite = cipherSuite;
        fCompression = compression;
        fEnvelopingFormat = envelopingFormat;
        fSignedEERP = signedEERP;
        fDescription = description == null ? new byte[0] : description.getBytes("UTF-8");
    }

    public String toString() {
        return getName() + "[" + fFileName + " " + fFileDate + fFileTime + " " + fUserField + " " + fOriginator + "->" + fDestination
                + " " + fFormat + fRecordLength + " " + fFileSize + "K restart " + fRestartPosition + " orig " + fOriginalFileSize
                + "K sec " + fSecurityLevel + " cipher " + fCipherSuite + " comp " + fCompression + " env " + fEnvelopingFormat
                + " signedEERP " + fSignedEERP + " desc " + (fDescription == null ? 0 : fDescription.length) + "]";
    }
}
