package com.obbenor.woodstock.services.oftp.comm.ip.driver;

import com.certicom.tls.event.TLSHandshakeCompletedEvent;
import com.obbenor.perimeter.ssl.TLSParms;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.comm.ip.IPMessages;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * Told by the TLS conduit when its handshake is complete: logs the TLS session and, for a
 * session's connection, reports the completion to the connector.
 */
public class TLSHandshakeCompletedListener implements com.certicom.tls.event.TLSHandshakeCompletedListener {

    private final IAudit fAuditLogger;
    private final String fGroupID;
    private final Session fSession;
    private final PerimeterConnector fConnector;

    public TLSHandshakeCompletedListener(IAudit audit, String groupID) {
        this(audit, groupID, null, null);
    }

    public TLSHandshakeCompletedListener(IAudit audit, String groupID, Session session, PerimeterConnector connector) {
        fAuditLogger = audit;
        fGroupID = groupID;
        fSession = session;
        fConnector = connector;
    }

    public void handshakeCompleted(TLSHandshakeCompletedEvent event) {
        fAuditLogger.log(fGroupID, 64, IPMessages.TLSListener_HandshakeCompleted, new Object[] { TLSParms.getSessionInfo(event.getConnection()) });
        if (fSession != null) {
            fConnector.handleHandshakeCompleted(fSession);
        }
    }
}
