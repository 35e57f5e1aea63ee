/*
 * Handles a CDMI DELETE of one stored data item, doing the whole job inside its constructor. The
 * data id comes from the URI, and validateDeletion checks an optional Content-MD5 header and, when
 * a user is authenticated, the Delete permission for the item's domain; only then is the data
 * removed and a 204 No Content sent. Store and authorization exceptions are turned into 403, 404
 * or 500 responses through sendFailureResponse, while failures writing the response are rethrown
 * as StoreRuntimeException. The writer-side complete callback closes the connection; the
 * reader-side one only logs.
 */
package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataReader;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataWriter;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPResponseData;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.core.spi.MetaData;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.exception.StoreContextDeletedException;
import com.ibm.b2b.storage.core.spi.exception.StoreDataDeleteFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreDataReadFailedException;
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

public class DataDeleteOperation extends CdmiOperationBase {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(DataDeleteOperation.class);


    public DataDeleteOperation(final ChainTransportConnection conn, final String connectionId,
                               final String baseURL, final String uri,
                               final List<HeaderField> headerFieldList, final Store store, final String contextPath,
                               final String method, final AuthorizationService authorizationService) {

        super(conn, connectionId, baseURL, uri, headerFieldList, contextPath, method, authorizationService);

        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "starting for " + getOpId());
        }

        // When the id is rejected the constructor returns early without touching the store.
        final String dataId = getDataIdFromURI(this.uri, this.contextPath);
        if (!isDataIdValid(dataId)) {
            return;
        }
        try {
            // A false result means validateDeletion has already sent its 400 response, so
            // returning here keeps a second response from being sent.
            if (!validateDeletion(store, dataId)) {
                return;
            }

            final HTTPResponseData httpResponseData = conn.getWriter().getHTTPData();

            // If the delete throws, the catch blocks below send a failure response and the
            // prepared response object is never sent.
            store.deleteData(dataId);

            final HttpResponseMessage httpResponseMessage = httpResponseData.getResponseMessage();

            // 204 carries no body, so only the status is set before sending.
            httpResponseMessage.setStatusCode(StatusCodes.NO_CONTENT);

            conn.getWriter().sendHTTPData(httpResponseData);

            finishResponse();

        } catch (final AuthorizationException ae) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logAuthorizationFailureWarning(getOpId(), ae);
            }
            // AuthorizationException comes from authorizeRequest inside validateDeletion and is
            // answered 403.
            sendFailureResponse(ae, StatusCodes.FORBIDDEN);
        } catch (final StoreUnknownDataException e) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logUnknownDataIdDeleteWarning(dataId, getOpId());
            }
            // Unknown, invalid and expired ids are all answered 404, so a client cannot tell these
            // cases apart from the status alone.
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (final StoreInvalidValueException e) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logInvalidDataIdWarning(dataId, getOpId());
            }
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (final StoreExpiredDataException e) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logExpiredDataIdDeleteWarning(dataId, getOpId());
            }
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (final StoreDataReadFailedException e) {
            // Failures reading the item are logged as metadata read errors, while StoreIOException
            // and delete failures are logged as delete failures; all four end in 500.
            handleMetaDataReadInternalError(dataId, e);
        } catch (final StoreIOException e) {
            handleDeleteFailedInternalError(dataId, e);
        } catch (final StoreInvalidMetadataException e) {
            handleMetaDataReadInternalError(dataId, e);
        } catch (final StoreDataDeleteFailedException e) {
            handleDeleteFailedInternalError(dataId, e);
        } catch (final IllegalResponseObjectException e) {
            // Failures building or sending the response cannot be answered on the same response,
            // so they escape as unchecked exceptions.
            throw new StoreRuntimeException(e);
        } catch (final IOException e) {
            throw new StoreRuntimeException(e);
        } catch (final StoreContextDeletedException e) {
            if (LOG.isLoggable(Level.SEVERE)) {
                LOG.logContextFailureError(getOpId(), e);
            }
            // A deleted store context is logged at SEVERE but answered 404, unlike the 500 that
            // ContextFailureOperation sends.
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        }
    }

    /**
     * Differs from handleDeleteFailedInternalError only in the log message; both answer 500.
     */
    private void handleMetaDataReadInternalError(final String dataId, final StoreException e) {
        if (LOG.isLoggable(Level.SEVERE)) {
            LOG.logMetaDataReadError(dataId, getOpId(), e);
        }
        sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
    }

    private void handleDeleteFailedInternalError(final String dataId, final StoreException e) {
        if (LOG.isLoggable(Level.SEVERE)) {
            LOG.logDeleteFailedError(dataId, getOpId(), e);
        }
        sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
    }


    /**
     * Returns true when the delete may go ahead and false after it has itself sent a 400; store
     * lookup and authorization failures are thrown to the constructor's handlers instead.
     */
    private boolean validateDeletion(final Store store, final String dataId) throws StoreInvalidValueException, StoreIOException, StoreInvalidMetadataException, StoreExpiredDataException, StoreUnknownDataException, StoreDataReadFailedException, AuthorizationException, StoreContextDeletedException {
        final String authUser = getAuthenticatedUser();
        String domain = null;
        String md5Header = null;

        // A StoreParseHeaderException here is logged as a multiple-MD5 warning and answered with
        // 400.
        try {
            md5Header = extractHeaderValue("Content-MD5", true);
        } catch (final StoreParseHeaderException e) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logMultipleMd5Warning(getOpId());
            }
            sendFailureResponse(e, StatusCodes.BAD_REQUEST);
            return false;
        }
        final String expectedMD5;
        // A blank header such as "  " counts as absent, so no MD5 comparison is made.
        if ((md5Header != null) && !md5Header.trim().isEmpty()) {
            expectedMD5 = md5Header;
        } else {
            expectedMD5 = null;
        }

        // The item is fetched in every case, so lookup exceptions from the store reach the
        // constructor's handlers even when no check follows.
        final ReadableData readableData = store.getReadableData(dataId);
        if (readableData == null) {
            throw new StoreRuntimeException(MessageFormat.format("ReadableData was unexpectedly null for dataId [{0}] and op id {1}", dataId, getOpId()));
        }

        // Metadata is read only when there is an MD5 to compare or a user to authorize.
        if ((expectedMD5 != null) || (authUser != null)) {
            String actualMD5 = null;
            final MetaData metaData = readableData.getMetaData();
            if (metaData == null) {
                throw new StoreRuntimeException(MessageFormat.format("Meta Data not available for dataId [{0}] and op id {1}", dataId, getOpId()));
            } else {
                actualMD5 = metaData.getMD5();
                domain = metaData.getDomain();
            }

            // Authorization runs before the MD5 comparison, so an unauthorized user gets 403 even
            // when the MD5 would also mismatch.
            if (authUser != null) {
                // this method throws an AuthorizationException if the authUser does not have the specified permission
                authorizeRequest(authUser, "Delete", domain);
            }

            // The comparison is exact and case-sensitive; if the stored MD5 is null no comparison
            // is made and the delete proceeds, e.g. header "abc" with no stored MD5 passes.
            if ((expectedMD5 != null) && (actualMD5 != null) && !expectedMD5.equals(actualMD5)) {
                if (LOG.isLoggable(Level.WARNING)) {
                    LOG.logMd5MismatchError(dataId, actualMD5, expectedMD5, getOpId());
                }
                // No exception caused this failure, so the cause passed is null.
                sendFailureResponse(null, StatusCodes.BAD_REQUEST);
                return false;
            }
        }
        return true;
    }


    /**
     * Matches any DELETE regardless of letter case, e.g. "delete", unless the URI's slashes are
     * unsuitable for a data id; baseURL, contextPath and headers are not consulted, and method
     * must be non-null, which build ensures.
     */
    public static boolean accepts(final String method, final String baseURL, final String uri,
                                  final String contextPath, final List<HeaderField> headerFieldList) {
        if (badSlashesForDataIdUri(uri)) {
            return false;
        }
        return method.equalsIgnoreCase("DELETE");
    }

    @Override
    public void complete(final ChainTransportConnection connection, final ChainDataWriter writer) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "called for " + getOpId());
        }
        // Closes the connection held by this operation, passing its virtual connection and no
        // exception.
        conn.close(conn.getVirtualConnection(), null);

    }

    /**
     * Reading needs no follow-up for a delete, so this callback only logs.
     */
    @Override
    public void complete(final ChainTransportConnection connection, final ChainDataReader reader) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, MessageFormat.format("called for {0}", getOpId()));
        }
    }

}
