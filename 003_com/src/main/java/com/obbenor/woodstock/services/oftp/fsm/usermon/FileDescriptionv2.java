package com.obbenor.woodstock.services.oftp.fsm.usermon;

import java.io.InputStream;
import java.util.Date;

/**
 * The start file description of an OFTP 2.0 file: the SFID fields of 1.x plus original size,
 * security level, cipher suite, compression, enveloping format, signed EERP request, the file
 * description and the file hash.
 */
public class FileDescriptionv2 extends FileDescription {

    private final long fOrigSize;
    private final String fSecurityLevel;
    private final String fCipher;
    private final String fComp;
    private final String fEnvelopingFormat;
    private final String fDesc;
    private final boolean fSignedEERP;
    private byte[] fFileHash;

    /**
     * @param type the object type name of the stored object ("FILE_V2", "CERT_V2"); null for a file
     */
    public FileDescriptionv2(String fileName, char fileType, Date timeStamp, int timeCount, String destination,
            String originator, int recordLength, long fileSize, long restartPos, InputStream data, int delimiter1,
            int delimiter2, String fileUserField, long origSize, String securityLevel, String cipher, String comp,
            String envelopingFormat, String desc, boolean signedEERP, byte[] fileHash, String type)
            throws FieldFormatException {
        super(type != null && toObjectType(type) != 0 ? toObjectType(type) | 1 : 33, fileName, fileType, timeStamp,
                timeCount, destination, originator, recordLength, fileSize, restartPos, data, delimiter1, delimiter2,
                fileUserField);
        fOrigSize = origSize;
        fSecurityLevel = securityLevel;
        fCipher = cipher;
        fComp = comp;
        fEnvelopingFormat = envelopingFormat;
        fDesc = desc;
        fSignedEERP = signedEERP;
        fFileHash = fileHash;
    }

    public long getOrigSize() {
        return fOrigSize;
    }

    public String getSecurityLevel() {
        return fSecurityLevel;
    }

    public String getCipher() {
        return fCipher;
    }

    public String getComp() {
        return fComp;
    }

    public String getEnvelopingFormat() {
        return fEnvelopingFormat;
    }

    public String getDesc() {
        return fDesc;
    }

    public boolean isSignedEERP() {
        return fSignedEERP;
    }

    public byte[] getFileHash() {
        return fFileHash;
    }

    /** The hash of the file as received, known once its data is written. */
    public void setFileHash(byte[] fileHash) {
        fFileHash = fileHash;
    }

    public String toString() {
        return super.toString() + " origSize=" + fOrigSize + " security=" + fSecurityLevel + " cipher=" + fCipher
                + " compression=" + fComp + " enveloping=" + fEnvelopingFormat + " signedEERP=" + fSignedEERP;
    }
}
