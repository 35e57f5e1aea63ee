/*
 * Answers a request with HTTP 500 when the store context could not be used. The constructor runs
 * the shared base setup, logs the cause at SEVERE when that level is enabled, then sends the
 * failure response at once, so the response is already sent by the time the factory returns this
 * operation.
 */
package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.wsspi.genericbnf.HeaderField;
import com.ibm.b2b.wsspi.http.channel.values.StatusCodes;

import java.util.List;
import java.util.logging.Level;

public class ContextFailureOperation extends CdmiOperationBase {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(ContextFailureOperation.class);

    public ContextFailureOperation(final ChainTransportConnection conn, final String connectionId,
                                   final String baseURL, final String uri,
                                   final List<HeaderField> headerFieldList, final String contextPath, final String method, final AuthorizationService authorizationService, final Exception cause) {
        super(conn, connectionId, baseURL, uri, headerFieldList, contextPath, method, authorizationService);
        if (LOG.isLoggable(Level.SEVERE)) {
            LOG.logContextFailureError(getOpId(), cause);
        }
        sendFailureResponse(cause, StatusCodes.INTERNAL_ERROR);
    }

}
