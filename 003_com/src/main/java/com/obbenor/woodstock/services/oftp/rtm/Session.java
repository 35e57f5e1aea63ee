package com.obbenor.woodstock.services.oftp.rtm;

import com.obbenor.woodstock.common.audit.IAudit;

/**
 * The run-time context of one OFTP session: its name, the audit group it logs to and its OFTP
 * register.
 */
public class Session {

    private final String fSessionID;
    private final String fGroupID;
    private final IAudit fAudit;
    private final OFTPRegister fOftpRegister = new OFTPRegister();

    public Session(String sessionID, String groupID, IAudit audit) {
        fSessionID = sessionID;
        fGroupID = groupID;
        fAudit = audit;
    }

    public String getName() {
        return fSessionID;
    }

    public String getGroupID() {
        return fGroupID;
    }

    public IAudit getIAudit() {
        return fAudit;
    }

    public OFTPRegister getOftpRegister() {
        return fOftpRegister;
    }
}
