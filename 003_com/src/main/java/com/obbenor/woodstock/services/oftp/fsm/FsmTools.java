package com.obbenor.woodstock.services.oftp.fsm;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Conversions of the OFTP state machine. The protocol release levels of the SSID command (1, 2, 4, 5
 * for OFTP 1.2, 1.3, 1.4, 2.0) are held internally as revisions 0 to 3.
 */
public class FsmTools {

    private static final int[] LEVELS = { 1, 2, 4, 5 };
    private static final String[] VERSIONS = { "1.2", "1.3", "1.4", "2.0" };
    private static final AtomicLong sLastSessionNumber = new AtomicLong(System.currentTimeMillis());

    private FsmTools() {
    }

    /** The revision of a protocol release level, -1 for a level OFTP does not have. */
    public static int odetteAPLLevelToRevision(int level) {
        for (int rev = 0; rev < LEVELS.length; rev++) {
            if (LEVELS[rev] == level) {
                return rev;
            }
        }
        return -1;
    }

    /**
     * The revision of a protocol release level as the SSID carries it.
     * @throws NumberFormatException if the level is not a number
     */
    public static int oftpVersion2Rev(String level) {
        return odetteAPLLevelToRevision(Integer.parseInt(level.trim()));
    }

    /** The OFTP version of a revision, e.g. "2.0" for 3. */
    public static String oftpRev2Version(int revision) {
        return revision >= 0 && revision < VERSIONS.length ? VERSIONS[revision] : Integer.toString(revision);
    }

    /**
     * The two record delimiters as stored in the OFTP object table (e.g. {"013", "010"}) as
     * character codes; {-1, -1} when none are stored.
     */
    public static int[] stringDelimitersToDelimiters(String[] delimiters) {
        if (delimiters == null) {
            return new int[] { -1, -1 };
        }
        return new int[] { Integer.parseInt(delimiters[0].trim()), Integer.parseInt(delimiters[1].trim()) };
    }

    /** Two hexadecimal digits, upper case. */
    public static String byteToHexString(byte b) {
        String hex = Integer.toHexString(b & 0xFF).toUpperCase();
        return hex.length() == 1 ? "0" + hex : hex;
    }

    /** A new session name, unique in the process and over restarts: the prefix (e.g. IP), "_", a number. */
    public static String generateSessionName(String prefix) {
        return prefix + "_" + sLastSessionNumber.incrementAndGet();
    }

    /** The protocol release level of a revision, e.g. 5 for 3 (OFTP 2.0). */
    public static int revisionToOdetteAPLLevel(int revision) {
        return LEVELS[revision];
    }

    /** A reason code as the commands carry it: two digits, e.g. "05". */
    public static String reasonCodeToString(int reason) {
        return reason < 10 ? "0" + reason : Integer.toString(reason);
    }

    /** The text of an ESID reason code; an unknown code gets that of 99 (unspecified). */
    public static String esidReasonCodeToMessage(int reason) {
        return reasonText("ESID_REASON_", reason);
    }

    /** The text of an EFNA reason code; an unknown code gets that of 99 (unspecified). */
    public static String efnaReasonCodeToMessage(int reason) {
        return reasonText("EFNA_REASON_", reason);
    }

    /** The text of a mode error of Predicate.checkPredicateSCST_P2_SCST4, null for none. */
    public static String modeErrorToString(int modeError) {
        try {
            return ResourceBundle.getBundle(OFTPReasonMessages.BUNDLE_NAME).getString("MODE_ERROR_" + modeError);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    private static String reasonText(String prefix, int reason) {
        ResourceBundle texts = ResourceBundle.getBundle(OFTPReasonMessages.BUNDLE_NAME);
        try {
            return texts.getString(prefix + reasonCodeToString(reason));
        } catch (MissingResourceException e) {
            return texts.getString(prefix + "99");
        }
    }
}
