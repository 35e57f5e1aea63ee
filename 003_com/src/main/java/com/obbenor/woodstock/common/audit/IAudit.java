package com.obbenor.woodstock.common.audit;

/**
 * The audit log of the OFTP service: messages go to a group (one per session or service run),
 * each with a level bit (2 error, 4 warning, 16 info, 64 debug). The host that runs the OFTP
 * service hands the implementation in.
 */
public interface IAudit {

    boolean isDebug(String groupID);

    /** Whether debug messages are written at all, in any group. */
    boolean isDebug();

    void log(String groupID, int level, String message);

    void log(String groupID, int level, String message, Object[] parameters);

    void log(String groupID, int level, Throwable error);

    /** An error raised in the method of the source (an object, or a class for static methods). */
    void log(String groupID, int level, Throwable error, Object source, String method);
}
