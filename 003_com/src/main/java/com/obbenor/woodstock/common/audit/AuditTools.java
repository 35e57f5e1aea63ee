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
}
