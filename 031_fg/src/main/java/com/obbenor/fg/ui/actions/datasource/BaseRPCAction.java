package com.obbenor.fg.ui.actions.datasource;

import com.isomorphic.rpc.ClientMustResubmitException;
import com.isomorphic.rpc.RPCManager;
import com.obbenor.fg.util.FileGatewayLogFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;

/**
 * Base of the Struts actions that answer SmartClient RPC requests.
 */
public abstract class BaseRPCAction extends Action {
    protected static final Logger LOG = FileGatewayLogFactory.getUiLogger();

    protected RPCManager getRPCManager(HttpServletRequest request, HttpServletResponse response) throws ClientMustResubmitException {
        return new RPCManager(request, response);
    }

    /** Logs the failure with the chain of its causes. */
    protected static void logFormattedException(Throwable e) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) {
            sb.append(sb.length() == 0 ? "" : " <- caused by ").append(t);
        }
        LOG.error(sb.toString(), e);
    }
}
