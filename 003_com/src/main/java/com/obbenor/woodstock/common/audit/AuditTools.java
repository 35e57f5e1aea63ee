package com.obbenor.woodstock.common.audit;

import com.obbenor.woodstock.util.frame.log.LogLevel;

/**
 * Conversions for the audit log settings of the OFTP profiles.
 */
public class AuditTools {

    private AuditTools() {
    }

    /** The int value of a log level name in any case; 0 (NONE) for a name that is no level. */
    public static int stringToLogLevel(String level) {
        return LogLevel.toLevel(level, LogLevel.NONE).intValue();
    }

    /** The name of an OFTP session log level (2 ERROR, 4 WARN, 16 INFO, 32 COMMTRACE, 64 DEBUG, 128 ALL); "" for another. */
    public static String logLevelToString(int level) {
        switch (level) {
        case 2:
            return "ERROR";
        case 4:
            return "WARN";
        case 16:
            return "INFO";
        case 32:
            return "COMMTRACE";
        case 64:
            return "DEBUG";
        case 128:
            return "ALL";
        default:
            return "";
        }
    }
}
