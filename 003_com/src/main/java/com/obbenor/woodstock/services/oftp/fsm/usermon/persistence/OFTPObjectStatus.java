package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

/**
 * The status of a row of the OFTP object table, stored as its name (column STATUS). The known
 * statuses have a number (their position in the list); a name that is not in the list keeps its
 * name and the number -1.
 */
public class OFTPObjectStatus {

    private static final String[] NAMES = { "SCHEDULED", "SENT", "RECEIVED", "FORWARDED", "WAIT_ON_FORWARDING",
            "FORWARDED_WAIT_ERP", "RETRY_PENDING", "FAIL", "RECEIVED_AND_NERP_CREATED",
            "FORWARD_FAILURE_AND_CREATED_NERP" };

    public static final OFTPObjectStatus RECEIVED_AS_OBJ = resolveAsStatus("RECEIVED");
    public static final OFTPObjectStatus RECEIVED_AND_NERP_CREATED_AS_OBJ = resolveAsStatus("RECEIVED_AND_NERP_CREATED");
    public static final OFTPObjectStatus FORWARD_FAILURE_AND_CREATED_NERP_AS_OBJ = resolveAsStatus("FORWARD_FAILURE_AND_CREATED_NERP");

    private final int fValue;
    private final String fName;

    private OFTPObjectStatus(int value, String name) {
        fValue = value;
        fName = name;
    }

    /** The status of that name; null for a null name. */
    public static OFTPObjectStatus resolveAsStatus(String name) {
        if (name == null)
            return null;
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name))
                return new OFTPObjectStatus(i, name);
        }
        return new OFTPObjectStatus(-1, name);
    }

    /** The name of the status of that number; null for a number that is no status. */
    public static String resolveAsString(int value) {
        return (value >= 0 && value < NAMES.length) ? NAMES[value] : null;
    }

    public int intValue() {
        return fValue;
    }

    public String stringValue() {
        return fName;
    }

    public boolean equals(Object other) {
        return (other instanceof OFTPObjectStatus) && ((OFTPObjectStatus) other).fName.equals(fName);
    }

    public int hashCode() {
        return fName.hashCode();
    }

    public String toString() {
        return fName;
    }
}
