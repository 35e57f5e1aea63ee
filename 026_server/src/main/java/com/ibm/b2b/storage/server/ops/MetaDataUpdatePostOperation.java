/*
 * Handles a POST to an existing data id that carries only a new domain value, and changes the
 * domain recorded in that object's metadata. The constructor takes the id from the URI. It answers
 * 400 if the request also has Content-Type, Content-Disposition, Content-MD5 or a body, or if it
 * lacks the domain header; otherwise it looks the object up in the store. When a user is
 * authenticated, that user must be allowed to update both from the current domain and to the new
 * one before the metadata changes and 200 OK is sent. Each store lookup failure maps to 404 or 500
 * by its kind.
 */
package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPResponseData;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.core.spi.MetaData;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.exception.StoreContextDeletedException;
import com.ibm.b2b.storage.core.spi.exception.StoreDataReadFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreDataUpdateFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreExpiredDataException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseHeaderException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;
import com.ibm.b2b.storage.server.exception.AuthorizationException;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.wsspi.genericbnf.HeaderField;
import com.ibm.b2b.wsspi.genericbnf.exception.IllegalResponseObjectException;
import com.ibm.b2b.wsspi.http.channel.HttpResponseMessage;
import com.ibm.b2b.wsspi.http.channel.values.StatusCodes;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.logging.Level;

/**
 * Implements a special case of POST data with X-IBM-MEG-Domain as the only header allowed.
 * This is used to update the meta data for a specific domain for the specified DataId.
 */
public class MetaDataUpdatePostOperation extends CdmiOperationBase {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(MetaDataUpdatePostOperation.class);

    private final Store store;

    public MetaDataUpdatePostOperation(ChainTransportConnection conn,
                                       String connectionId,
                                       String baseURL,
                                       String uri,
                                       List<HeaderField> headerFieldList,
                                       Store theStore,
                                       String contextPath,
                                       String method,
									   AuthorizationService authorizationService) {
        super(conn, connectionId, baseURL, uri, headerFieldList, contextPath, method, authorizationService);
        
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, getOpId() + " constructing for " + getOpId());
        }

        store = theStore;

        // When the URI yields no data id, the constructor ends without sending any response.
        String updateDataId = getDataIdFromURI(this.uri, this.contextPath);

        if (updateDataId != null) {
            String newDomain;
	        try {
	            newDomain = extractHeaderValue("X-IBM-MEG-Domain", true);
	            String contentType = extractHeaderValue("Content-Type");
	            String contentDisposition = extractHeaderValue("Content-Disposition");
	            String expectedMD5 = extractHeaderValue("Content-MD5");
	            String contentLength = extractHeaderValue("Content-Length");
	            String transferEncoding = extractHeaderValue("Transfer-Encoding");
	            // A body is assumed when Content-Length is non-zero or any Transfer-Encoding is
	            // present: "0" means no body, "12" means a body. A non-numeric Content-Length
	            // makes Integer.valueOf throw NumberFormatException, which the catch below does
	            // not handle.
	            boolean hasBody = (contentLength != null && Integer.valueOf(contentLength) != 0) || transferEncoding != null;
	            if (expectedMD5 != null ||
	                contentDisposition != null ||
	                contentType != null ||
	                hasBody ||
	                newDomain == null) {
	                // Only a new domain value in the header is allowed for an update, and it is mandatory.
	                if (LOG.isLoggable(Level.FINE))
	                    LOG.log(Level.FINE, "MD5: " + expectedMD5 +
	                                        ", contentDisposition: " + contentDisposition +
	                                        ", contentType: " + contentType +
	                                        "\n contentLength: " + contentLength +
	                                        ", transfer-encoding:" + transferEncoding +
	                                        ", hasBody: " + hasBody +
	                                        ", domain: " + newDomain);
	                // A parse exception naming the domain header is built only to carry the 400
	                // response.
	                handleBadUpdateHeadersBadRequest(new StoreParseHeaderException("X-IBM-MEG-Domain"));
	                return;
	            }
	        } catch (StoreParseHeaderException e) {
	            handleBadUpdateHeadersBadRequest(e);
	            return;
	        }

	        // Update the domain value in the meta data for this data object.
            updateExistingDataObjectDomain(updateDataId, newDomain);
        }
    }

    private void handleBadUpdateHeadersBadRequest(StoreParseHeaderException ex) {
    	if (LOG.isLoggable(Level.WARNING))
    		LOG.logBadUpdateHeadersWarning(getOpId());
        sendFailureResponse(ex, StatusCodes.BAD_REQUEST);
    }

    /*
     * Accepts POST requests that are valid domain-only update requests.
     */
    public static boolean accepts(String method,
            String baseURL,
            String uri,
            String contextPath,
            List<HeaderField> headerFieldList) {

        // The method is compared case-insensitively; isValidUpdateRequest decides on the URI and
        // headers.
        return  ((method.equalsIgnoreCase("POST")) &&
                 (isValidUpdateRequest(uri, contextPath, headerFieldList)));
    }

    private void updateExistingDataObjectDomain(String updateDataId, String newDomain) {
        try {
            // A null readable data or metadata is raised as StoreRuntimeException, which none of
            // the catches below handle, so it propagates out of the constructor.
            ReadableData readableData = store.getReadableData(updateDataId);
            if (readableData == null) {
            	throw new StoreRuntimeException(MessageFormat.format("ReadableData was unexpectedly null for dataId [{0}] and op id {1}", updateDataId,getOpId()));
            }
            MetaData metaData = readableData.getMetaData();
            if (metaData == null) {
                throw new StoreRuntimeException(MessageFormat.format("Meta Data not available for dataId [{0}] and op id {1}", updateDataId,getOpId()));
            }
            // Authorization checks
            String authUser = getAuthenticatedUser();
            // Both checks run before updateDomain, so a denial on either the current domain or the
            // target domain leaves the metadata unchanged. With no authenticated user, neither
            // check runs.
            if (authUser != null) {
            	authorizeRequest(authUser, "Update_From", metaData.getDomain());
            	authorizeRequest(authUser, "Update_To", newDomain);
            }

            // The domain is updated before the response is written, so a later response-writing
            // error leaves the new domain stored.
            metaData.updateDomain(newDomain);
            HTTPResponseData httpResponseData = conn.getWriter().getHTTPData();
            HttpResponseMessage httpResponseMessage = httpResponseData.getResponseMessage();
            httpResponseMessage.setStatusCode(StatusCodes.OK);
            conn.getWriter().sendHTTPData(httpResponseData);
            // Complete the response handling
            finishResponse();
	    } catch (AuthorizationException ae) {
			if (LOG.isLoggable(Level.WARNING)) {
				LOG.logAuthorizationFailureWarning(getOpId(), ae);
			}
			sendFailureResponse(ae, StatusCodes.FORBIDDEN);
        } catch (StoreDataUpdateFailedException e) {
            handleUpdateFailedInternalError(updateDataId, e);
        } catch (StoreIOException e) {
            handleUpdateFailedInternalError(updateDataId, e);
        } catch (StoreUnknownDataException e) {
            if (LOG.isLoggable(Level.WARNING))
            	LOG.logUnknownDataIdUpdateWarning(updateDataId, getOpId());
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (StoreInvalidValueException e) {
            if (LOG.isLoggable(Level.WARNING))
            	LOG.logInvalidDataIdWarning(updateDataId, getOpId());
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (StoreDataReadFailedException e) {
            handleUpdateFailedInternalError(updateDataId, e);
	    } catch (StoreInvalidMetadataException e) {
	        if (LOG.isLoggable(Level.SEVERE))
	            LOG.logMetaDataReadError(updateDataId, getOpId(), e);
	        sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
    	} catch (StoreExpiredDataException e) {
            if (LOG.isLoggable(Level.WARNING))
            	LOG.logExpiredDataIdUpdateWarning(updateDataId, getOpId());
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (IllegalResponseObjectException e) {
            throw new StoreRuntimeException(e);
        } catch (IOException e) {
            throw new StoreRuntimeException(e);
		} catch (StoreContextDeletedException e) {
	    	if (LOG.isLoggable(Level.SEVERE))
	    		LOG.logContextFailureError(getOpId(), e);
	    	sendFailureResponse(e, StatusCodes.NOT_FOUND);
		}
    }

    /**
     * Logs the data id with the cause at SEVERE and answers 500 Internal Server Error.
     */
    private void handleUpdateFailedInternalError(String updateDataId, StoreException e) {
    	if (LOG.isLoggable(Level.SEVERE))
    		LOG.logUpdateFailedError(updateDataId, getOpId(), e);
    	sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
	}

}
