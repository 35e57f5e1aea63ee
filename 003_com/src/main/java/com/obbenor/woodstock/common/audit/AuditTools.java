package com.obbenor.woodstock.common.audit;

import com.obbenor.woodstock.util.frame.log.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Conversions for the audit log settings of the OFTP profiles.
 */
public class AuditTools {

    private static final Map<String, Integer> GROUP_COUNTS = new HashMap<String, Integer>();

    private AuditTools() {
    }

    /** The ID of an audit group, its three parts joined with "_". */
    public static String toGroupID(String name, String direction, String id) {
        return name + "_" + direction + "_" + id;
    }

    /** Counts the groups of a service: 1 for its first call, 2 for the next, and so on. */
    public static synchronized int getGroupCount(String serviceName) {
        Integer count = GROUP_COUNTS.get(serviceName);
        int next = (count == null) ? 1 : count.intValue() + 1;
        GROUP_COUNTS.put(serviceName, Integer.valueOf(next));
        return next;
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
