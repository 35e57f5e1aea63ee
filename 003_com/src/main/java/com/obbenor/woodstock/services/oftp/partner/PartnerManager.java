package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.common.audit.IAudit;

/**
 * Base of the partner profile tools that work through the profile items: the audit logger and
 * group of the run (one per process), the counts of the items performed per type and the errors.
 */
public abstract class PartnerManager {

    public static IAudit fAuditLogger = null;
    public static String fGroupId = null;

    protected int errorCount = 0;
    protected int ppCnt = 0;
    protected int ppcCnt = 0;
    protected int lpCnt = 0;
    protected int lpcCnt = 0;
    protected int clidCnt = 0;
    /** What is done to an item, in the messages (e.g. "exported"). */
    protected String performSubject = "performed";

    /** The audit logger and group every partner manager of the process logs to. */
    public static void init(IAudit auditLogger, String groupId) {
        fAuditLogger = auditLogger;
        fGroupId = groupId;
    }

    /** Logs the counts of the items performed so far, after the step named. */
    protected void reportNumberOfItemsPerformed(String step) {
        fAuditLogger.log(fGroupId, 64, PartnerMessages.PMS_ItemsPerformed, new Object[] { getClass().getSimpleName(), step,
                performSubject, Integer.toString(ppCnt), Integer.toString(ppcCnt), Integer.toString(lpCnt),
                Integer.toString(lpcCnt), Integer.toString(clidCnt), Integer.toString(errorCount) });
    }
}
