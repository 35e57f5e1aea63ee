/*
 * Rejects request URIs whose slashes are malformed for a data-id path. accepts matches any method
 * when badSlashesForDataIdUri flags the URI. The constructor then logs a warning and answers 400
 * Bad Request at once, without using a store or the body.
 */
package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.wsspi.genericbnf.HeaderField;
import com.ibm.b2b.wsspi.http.channel.values.StatusCodes;

import java.util.List;
import java.util.logging.Level;

/**
 * Dummy operation used to filter out bad URI.
 */
public class InvalidUriOperation extends CdmiOperationBase {

	private static final StorageServerLogPortal LOG = new StorageServerLogPortal(InvalidUriOperation.class);

	public InvalidUriOperation(ChainTransportConnection conn, String connectionId, String baseURL, String uri,
			List<HeaderField> headerFieldList, String contextPath, String method,
			AuthorizationService authorizationService) {

		super(conn, connectionId, baseURL, uri, headerFieldList, contextPath, method, authorizationService);

		if (LOG.isLoggable(Level.WARNING)) {
			LOG.logInvalidUriWarning(uri, getOpId());
		}

		// No underlying exception caused this failure, so null is passed as the cause.
		sendFailureResponse(null, StatusCodes.BAD_REQUEST);
	}

	public static boolean accepts(String method, String baseURL, String uri, String contextPath, List<HeaderField> headerFieldList) {
		// The method, base URL, context path and headers play no part in the decision.
		if (badSlashesForDataIdUri(uri)) {
			return true;
		}
		return false;
	}
}
