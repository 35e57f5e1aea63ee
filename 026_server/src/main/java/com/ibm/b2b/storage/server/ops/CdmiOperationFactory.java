/*
 * Turns an incoming HTTP connection into the CDMI operation object that will serve it. build pulls
 * the request message from the connection's reader, rejects any missing piece with a
 * StoreRuntimeException, splits the request URL into a base URL and the URI, and passes these with
 * the headers to constructOperation. constructOperation asks each operation class's static accepts
 * check in a fixed order and builds the first that matches, with UnrecognizedOperation as the last
 * resort. contextPath and authorizationService go to every operation built, while the store from
 * storeContext goes only to the operations that read or change data.
 */
package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataReader;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPRequestData;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.core.spi.StoreContext;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.wsspi.genericbnf.HeaderField;
import com.ibm.b2b.wsspi.http.channel.HttpRequestMessage;
import com.ibm.b2b.wsspi.http.channel.exception.IllegalHttpBodyException;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

public class CdmiOperationFactory {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(CdmiOperationFactory.class);

    /**
     * Handed unchanged to every accepts check and every operation constructor.
     */
    private final  String contextPath;
    private final  StoreContext storeContext;
    private final  AuthorizationService authorizationService;

    /**
     * Keeps the three collaborators as given, with no null checks, so a null here only surfaces
     * later when an operation uses it.
     */
    public CdmiOperationFactory(final String contextPath, final StoreContext storeContext, final AuthorizationService authorizationService) {
        this.contextPath = contextPath;
        this.storeContext = storeContext;
        this.authorizationService = authorizationService;
    }


    /**
     * Walks connection, reader, request data and request message in turn; each step depends on the
     * one before, so each is null-checked before use and a failure ends the call with a
     * StoreRuntimeException instead of an operation.
     */
    public CdmiOperation build(final ChainTransportConnection conn, final String connectionId) {

        // The level check keeps the message string from being built when FINE logging is off.
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, "starting with connectionId=" + connectionId);
        }
        if (conn == null) {
            throw new StoreRuntimeException("Connection was null");
        }
        final ChainDataReader chainDataReader = conn.getReader();
        if (chainDataReader == null) {
            throw new StoreRuntimeException("Data reader was null");
        }
        HTTPRequestData httpRequestData = null;
        // Both checked failures from reading the HTTP data are wrapped unchecked, so callers of
        // build only ever see StoreRuntimeException from this step.
        try {
            httpRequestData = chainDataReader.getHTTPData();
        } catch (IllegalHttpBodyException e) {
            throw new StoreRuntimeException(e);
        } catch (IOException e) {
            throw new StoreRuntimeException(e);
        }
        if (httpRequestData == null) {
            throw new StoreRuntimeException("request data was null");
        }
        final HttpRequestMessage httpRequestMessage = httpRequestData.getHttpRequestMessage();
        if (httpRequestMessage == null) {
            throw new StoreRuntimeException("request message was null");
        }
        final String method = httpRequestMessage.getMethod();
        if (method == null) {
            throw new StoreRuntimeException("request method was null");
        }
        final String requestURL = httpRequestMessage.getRequestURLAsString();
        if (requestURL == null) {
            throw new StoreRuntimeException("request url was null");
        }
        final String uri = httpRequestMessage.getRequestURI();
        if (uri == null) {
            throw new StoreRuntimeException("request uri was null");
        }
        // The suffix check makes the subtraction below non-negative and meaningful.
        if (!requestURL.endsWith(uri)) {
            throw new StoreRuntimeException("request url did not end with uri");
        }
        final String baseURL = requestURL.substring(0, requestURL.length() - uri.length());
        final List<HeaderField> headerFieldList = httpRequestMessage.getAllHeaders();
        return constructOperation(conn, connectionId, method, baseURL, uri, headerFieldList);
    }

    /**
     * The order of checks matters: only the first class whose accepts returns true is built, so a
     * request accepted by two classes goes to the earlier one.
     */
    private CdmiOperation constructOperation(final ChainTransportConnection conn, final String connectionId, final String method, final String baseURL, final String uri, final List<HeaderField> headerFieldList) {

        try {
            // Checked before DataPostOperation, so a request both classes accept is handled as a
            // metadata update.
            if (MetaDataUpdatePostOperation.accepts(method, baseURL, uri, contextPath, headerFieldList)) {
                return new MetaDataUpdatePostOperation(conn, connectionId,
                                                       baseURL, uri,
                                                       headerFieldList,
                                                       storeContext.getStore(), contextPath, method, authorizationService);
            }
            if (DataPostOperation.accepts(method, baseURL, uri, contextPath, headerFieldList)) {
                return new DataPostOperation(conn, connectionId,
                                             baseURL, uri,
                                             headerFieldList,
                                             storeContext.getStore(), contextPath, method, authorizationService);
            }
            // Checked before DataGetOperation, so a request both accept is answered as a
            // capabilities query.
            if (CdmiCapabilitiesGetOperation.accepts(method, baseURL, uri, contextPath, headerFieldList)) {
                return new CdmiCapabilitiesGetOperation(conn, connectionId,
                                                        baseURL, uri,
                                                        headerFieldList, contextPath, method, authorizationService);
            }
            if (DataGetOperation.accepts(method, baseURL, uri, contextPath, headerFieldList)) {
                return new DataGetOperation(conn, connectionId,
                                            baseURL, uri,
                                            headerFieldList,
                                            storeContext.getStore(), contextPath, method, authorizationService);
            }
            if (DataDeleteOperation.accepts(method, baseURL, uri, contextPath, headerFieldList)) {
                return new DataDeleteOperation(conn, connectionId,
                                               baseURL, uri,
                                               headerFieldList,
                                               storeContext.getStore(), contextPath, method, authorizationService);
            }
            // Requests with URIs that no data operation accepted can still be answered here before
            // the final fallback.
            if (InvalidUriOperation.accepts(method, baseURL, uri, contextPath, headerFieldList)) {
                return new InvalidUriOperation(conn, connectionId,
                                               baseURL, uri,
                                               headerFieldList, contextPath, method, authorizationService);
            }
            // Reached only when every accepts check above returned false.
            return new UnrecognizedOperation(conn, connectionId,
                                             baseURL, uri,
                                             headerFieldList, contextPath, method, authorizationService);
        } catch (final StoreCipherException e) {

            // The three catches behave alike, covering failures while the store is obtained or an
            // operation is constructed; the cause goes to ContextFailureOperation, which logs it
            // and answers 500.
            return new ContextFailureOperation(conn, connectionId,
                                               baseURL, uri,
                                               headerFieldList, contextPath, method, authorizationService, e);
        } catch (final StoreInvalidValueException e) {

            return new ContextFailureOperation(conn, connectionId,
                                               baseURL, uri,
                                               headerFieldList, contextPath, method, authorizationService, e);
        } catch (final StoreIOException e) {

            return new ContextFailureOperation(conn, connectionId,
                                               baseURL, uri,
                                               headerFieldList, contextPath, method, authorizationService, e);
        }
    }
}
