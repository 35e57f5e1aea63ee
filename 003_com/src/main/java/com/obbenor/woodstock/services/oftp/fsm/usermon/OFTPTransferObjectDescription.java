package com.obbenor.woodstock.services.oftp.fsm.usermon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What identifies an OFTP transfer object (a file, or the EERP/NERP answering it): virtual file
 * name, date and time counter, destination and originator, and the object type. The type code
 * carries the OFTP version in its lowest bit: 32/33 file, 64/65 EERP, 128/129 NERP, 256/257
 * certificate file, each odd code for OFTP 2.0.
 */
public abstract class OFTPTransferObjectDescription {

    /** The date and time format of the OFTP 2.0 date fields (SFIDDATE with SFIDTIME). */
    public static final SimpleDateFormat sYYMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");

    private static final int[] TYPES = { 32, 64, 128, 256 };
    private static final String[] TYPE_NAMES = { "FILE", "EERP", "NERP", "CERT" };

    private final String fFileName;
    private final Date fTimeStamp;
    private final int fTimeCount;
    private final String fDestination;
    private final String fOriginator;
    private final int fObjectType;
    private String fAdapterInstanceName;

    protected OFTPTransferObjectDescription(int objectType, String fileName, Date timeStamp, int timeCount,
            String destination, String originator) throws FieldFormatException {
        checkLength("fileName", fileName, 26);
        checkLength("destination", destination, 25);
        checkLength("originator", originator, 25);
        fObjectType = objectType;
        fFileName = fileName;
        fTimeStamp = timeStamp;
        fTimeCount = timeCount;
        fDestination = destination;
        fOriginator = originator;
    }

    /**
     * A description answering the given file (EERP, NERP): the same file name, date and counter, sent back from
     * the file's destination to its originator.
     */
    protected OFTPTransferObjectDescription(int objectType, OFTPTransferObjectDescription file) {
        fObjectType = objectType;
        fFileName = file.getFileName();
        fTimeStamp = file.getTimeStamp();
        fTimeCount = file.getTimeCount().intValue();
        fDestination = file.getOriginator();
        fOriginator = file.getDestination();
        fAdapterInstanceName = file.getAdapterInstanceName();
    }

    /** The file date field (SFIDDATE, EERPDATE): yyMMdd below OFTP 2.0 (revision 3), yyyyMMdd from it on. */
    public static String getFileDate(Date timeStamp, int oftpRevision) {
        return new SimpleDateFormat(oftpRevision < 3 ? "yyMMdd" : "yyyyMMdd").format(timeStamp);
    }

    /**
     * The file time field (SFIDTIME, EERPTIME): HHmmss below OFTP 2.0 (revision 3), from it on
     * followed by the time counter in four digits.
     */
    public static String getFileTime(Date timeStamp, int timeCount, int oftpRevision) {
        String time = new SimpleDateFormat("HHmmss").format(timeStamp);
        if (oftpRevision < 3) {
            return time;
        }
        String counter = "000" + timeCount;
        return time + counter.substring(counter.length() - 4);
    }

    protected static void checkLength(String field, String value, int maxLength) throws FieldFormatException {
        if (value != null && value.length() > maxLength) {
            throw new FieldFormatException("The field {0} is longer than {1} characters: {2}",
                    new Object[] { field, Integer.toString(maxLength), value });
        }
    }

    /** The type code of an object type name such as "FILE" or "NERP_V2" (the "_V2" suffix sets the version bit); 0 for another name. */
    public static int toObjectType(String typeName) {
        if (typeName == null)
            return 0;
        boolean v2 = typeName.endsWith("_V2");
        String name = v2 ? typeName.substring(0, typeName.length() - 3) : typeName;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPE_NAMES[i].equals(name))
                return TYPES[i] | (v2 ? 1 : 0);
        }
        return 0;
    }

    public int getOFTPObjectType() {
        return fObjectType;
    }

    public int getOFTPObjectTypeWithoutVersion() {
        return fObjectType & ~1;
    }

    public boolean isOFTPObjectVersionEQ20() {
        return (fObjectType & 1) == 1;
    }

    /** The type name without version, e.g. "FILE" for 32 and 33. */
    public String getOFTPObjectTypeWithoutVesionAsString() {
        int type = getOFTPObjectTypeWithoutVersion();
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type)
                return TYPE_NAMES[i];
        }
        return Integer.toString(type);
    }

    /** The type name with version, e.g. "FILE" for 32 and "FILE_V2" for 33. */
    public String getOFTPObjectTypeAsString() {
        return getOFTPObjectTypeWithoutVesionAsString() + (isOFTPObjectVersionEQ20() ? "_V2" : "");
    }

    public String getFileName() {
        return fFileName;
    }

    public Date getTimeStamp() {
        return fTimeStamp;
    }

    public Integer getTimeCount() {
        return Integer.valueOf(fTimeCount);
    }

    public String getDestination() {
        return fDestination;
    }

    public String getOriginator() {
        return fOriginator;
    }

    public String getAdapterInstanceName() {
        return fAdapterInstanceName;
    }

    public String toShortString() {
        return getOFTPObjectTypeAsString() + "[" + fFileName + ", " + (fTimeStamp != null ? sYYMMddHHmmss.format(fTimeStamp) : null)
                + ", " + fTimeCount + ", " + fOriginator + " -> " + fDestination + "]";
    }

    public String toString() {
        return toShortString();
    }
}
