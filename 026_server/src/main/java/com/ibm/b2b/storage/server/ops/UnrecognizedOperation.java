package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.wsspi.genericbnf.HeaderField;
import com.ibm.b2b.wsspi.http.channel.values.StatusCodes;

import java.util.List;
import java.util.logging.Level;

/**
 * UnrecognizedOperation is a special handler called by the grammar when an operation is encountered that is not supported by Storage.  It will
 * send to the client an error response indicating that the request was not recognized by the back end server.
 */

public class UnrecognizedOperation extends CdmiOperationBase{
	/**
	 * Shared by all instances. The warning below is only built and written when WARNING is enabled
	 * for this logger.
	 */
	private static final StorageServerLogPortal LOG = new StorageServerLogPortal(UnrecognizedOperation.class);
	
	public UnrecognizedOperation(ChainTransportConnection conn, String connectionId, String baseURL, String uri, List<HeaderField> headerFieldList, String contextPath, String method, AuthorizationService authorizationService) {
		super(conn, connectionId, baseURL, uri, headerFieldList, contextPath, method, authorizationService);
		
		// The warning is tied to this operation's id from the base class, so the rejected request
		// can be traced in the log.
		if(LOG.isLoggable(Level.WARNING)){
			LOG.logUnrecognizedOperationWarning(getOpId());
		}
		
		// The response is sent from the constructor, so creating the object answers the client
		// with 404 and no body. No further call is needed.
		sendFailureResponse(null, StatusCodes.NOT_FOUND);
	}
	
}
