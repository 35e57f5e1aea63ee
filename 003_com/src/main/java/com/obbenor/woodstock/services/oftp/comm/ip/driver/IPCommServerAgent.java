package com.obbenor.woodstock.services.oftp.comm.ip.driver;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.ServerAgent;
import com.obbenor.perimeter.api.ServerConduit;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.comm.ip.IPMessages;

import java.io.IOException;

/**
 * The agent of the connector's server conduit: finishes the bind and tells the connector (BOUND,
 * or BINDING left as it was when the bind fails, so that start fails), then hands every accepted
 * connection to the connector.
 */
public class IPCommServerAgent implements ServerAgent {

    private final IPMachineProfile fMachineProfile;
    private final IAudit fAuditLogger;
    private final PerimeterConnector fConnector;
    private final String fGroupID;

    public IPCommServerAgent(IPMachineProfile machineProfile, IAudit audit, PerimeterConnector connector) {
        fMachineProfile = machineProfile;
        fAuditLogger = audit;
        fConnector = connector;
        fGroupID = machineProfile.getServiceName();
    }

    public void canFinishBinding() {
        final ServerConduit server = fConnector.getServerConduit();
        boolean bound;
        try {
            bound = server.finishBinding();
        } catch (IOException e) {
            fAuditLogger.log(fGroupID, 2, IPMessages.IPCommServerAgent_BindFailed, new Object[] { fConnector.getListenPort(), e.getMessage() });
            bound = false;
        }
        if (bound) {
            fConnector.setConnectorStatus(PerimeterConnector.IPConnStatus_BOUND);
            server.wantToAccept(true);
            fAuditLogger.log(fGroupID, 32, IPMessages.IPCommServerAgent_Bound, new Object[] { fConnector.getListenPort(), fMachineProfile.getPerimeterServerName() });
        }
        fConnector.notifyBinding();
    }

    public void canAccept() {
        DataConduit conduit;
        try {
            conduit = fConnector.getServerConduit().accept();
        } catch (IOException e) {
            fAuditLogger.log(fGroupID, 2, IPMessages.IPCommServerAgent_AcceptFailed, new Object[] { fConnector.getListenPort(), e.getMessage() });
            return;
        }
        if (conduit == null) {
            return;
        }
        try {
            fConnector.handleConnectIND(conduit);
        } catch (IPConnectException e) {
            fAuditLogger.log(fGroupID, 2, e);
            conduit.close(CloseCode.IO_EXCEPTION);
        }
    }

    /** While binding, the bind has failed; otherwise the port is no longer listened on. */
    public void closed(CloseCode why) {
        if (fConnector.getConnectorStatus() == PerimeterConnector.IPConnStatus_BINDING) {
            fAuditLogger.log(fGroupID, 2, IPMessages.IPCommServerAgent_BindFailed, new Object[] { fConnector.getListenPort(), why.getDescription() });
            fConnector.notifyBinding();
            return;
        }
        fConnector.setConnectorStatus(PerimeterConnector.IPConnStatus_CONN_CLOSED);
        fAuditLogger.log(fGroupID, 32, IPMessages.IPCommServerAgent_Closed, new Object[] { fConnector.getListenPort(), why.getDescription() });
    }
}
