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

    /**
     * Opens the group of one run (a session, a service call): its ID is made of the name, the
     * direction and the run's ID (see AuditTools.toGroupID).
     */
    default String openGroup(String name, String direction, String id) {
        String groupID = AuditTools.toGroupID(name, direction, id);
        log(groupID, 16, "Audit group opened");
        return groupID;
    }

    /** Closes the group; nothing is logged to it afterwards. */
    default void closeGroup(String groupID) throws AuditException {
        if (groupID == null) {
            throw new AuditException("No audit group to close", null);
        }
        log(groupID, 16, "Audit group closed");
    }
}
