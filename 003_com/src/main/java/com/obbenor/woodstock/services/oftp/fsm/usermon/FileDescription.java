package com.obbenor.woodstock.services.oftp.fsm.usermon;

import java.io.InputStream;
import java.util.Date;

/**
 * The start file description of an OFTP 1.x file (the SFID fields): format, record length, size,
 * restart position, user field and record delimiters. The stream of the file's data is read by the
 * exchange reader, not kept here.
 */
public class FileDescription extends OFTPTransferObjectDescription {

    private final char fFileType;
    private final int fRecordLength;
    private long fFileSize;
    private final long fRestartPos;
    private final int fDelimiter1;
    private final int fDelimiter2;
    private final String fFileUserField;
    private long fThresholdValue;

    public FileDescription(String fileName, char fileType, Date timeStamp, int timeCount, String destination,
            String originator, int recordLength, long fileSize, long restartPos, InputStream data, int delimiter1,
            int delimiter2, String fileUserField) throws FieldFormatException {
        this(32, fileName, fileType, timeStamp, timeCount, destination, originator, recordLength, fileSize, restartPos,
                data, delimiter1, delimiter2, fileUserField);
    }

    protected FileDescription(int objectType, String fileName, char fileType, Date timeStamp, int timeCount,
            String destination, String originator, int recordLength, long fileSize, long restartPos, InputStream data,
            int delimiter1, int delimiter2, String fileUserField) throws FieldFormatException {
        super(objectType, fileName, timeStamp, timeCount, destination, originator);
        if ("FVUT".indexOf(fileType) < 0) {
            throw new FieldFormatException("The file format {0} is none of F, V, U, T", new Object[] { Character.toString(fileType) });
        }
        checkLength("fileUserField", fileUserField, 8);
        fFileType = fileType;
        fRecordLength = recordLength;
        fFileSize = fileSize;
        fRestartPos = restartPos;
        fDelimiter1 = delimiter1;
        fDelimiter2 = delimiter2;
        fFileUserField = fileUserField;
    }

    public char getFileType() {
        return fFileType;
    }

    public int getRecordLength() {
        return fRecordLength;
    }

    public long getFileSize() {
        return fFileSize;
    }

    public void setFileSize(long fileSize) {
        fFileSize = fileSize;
    }

    public long getRestartPos() {
        return fRestartPos;
    }

    public int getDelimiter1() {
        return fDelimiter1;
    }

    public int getDelimiter2() {
        return fDelimiter2;
    }

    public String getFileUserField() {
        return fFileUserField;
    }

    /** The bytes sent since the restart position, as far as the stored restart marker is updated. */
    public long getThresholdValue() {
        return fThresholdValue;
    }

    public void setThresholdValue(long thresholdValue) {
        fThresholdValue = thresholdValue;
    }

    public String toString() {
        return toShortString() + " format=" + fFileType + " recordLength=" + fRecordLength + " size=" + fFileSize
                + " restart=" + fRestartPos + " userField=" + fFileUserField;
    }
}
