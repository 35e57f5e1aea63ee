/*
 * Serves a GET for one stored data item over an asynchronous connection. The constructor reads the
 * item's metadata from the store and, when a user is authenticated, checks Read rights on the
 * item's domain. It then sends the response headers and starts the first file read. After that the
 * body streams in a loop: each finished file read in completed hands its buffer to the network
 * writer, and each finished network write asks for the next file read. The loop ends when a read
 * yields no bytes. The fileABC channel is the state shared across these callbacks, and the
 * streaming callbacks close it on both the success and failure paths. Store failures during setup
 * become 403, 404 or 500 responses.
 */
package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataReader;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataWriter;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPResponseData;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;
import com.ibm.b2b.storage.core.spi.MetaData;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.exception.CorruptMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextDeletedException;
import com.ibm.b2b.storage.core.spi.exception.StoreDataReadFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreExpiredDataException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownDataException;
import com.ibm.b2b.storage.server.exception.AuthorizationException;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.wsspi.bytebuffer.WsByteBuffer;
import com.ibm.b2b.wsspi.channelfw.ChannelFrameworkFactory;
import com.ibm.b2b.wsspi.genericbnf.HeaderField;
import com.ibm.b2b.wsspi.genericbnf.exception.IllegalResponseObjectException;
import com.ibm.b2b.wsspi.http.channel.HttpResponseMessage;
import com.ibm.b2b.wsspi.http.channel.values.StatusCodes;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Acts as the completion handler for both sides of the copy: file reads arrive through completed
 * and failed, and network events arrive through the complete and error overrides.
 */
public class DataGetOperation extends CdmiOperationBase implements CompletionHandler<ByteBuffer, Void> {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(DataGetOperation.class);

    /**
     * Set in the constructor only after metadata and authorization succeed, so it can still be
     * null when setup fails; quietCloseFileABC allows for that.
     */
    private AsynchronousByteChannel fileABC;

    public DataGetOperation(ChainTransportConnection conn, String connectionId, String baseURL, String uri,
                            List<HeaderField> headerFieldList, Store store, String contextPath, String method,
                            AuthorizationService authorizationService) {
        super(conn, connectionId, baseURL, uri, headerFieldList, contextPath, method, authorizationService);

        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, getOpId().toString());
        }
        String dataId = getDataIdFromURI(this.uri, this.contextPath);

        // For an invalid id the constructor stops here, so no store lookup or response body is
        // started.
        if (!isDataIdValid(dataId)) {
            return;
        }

        // Get from the store
        String md5Hash = null;
        String contentType = null;
        String filename = null;
        String charset = null;
        Map<String,String> contentTypeParameters = null;
        Long size = null;
        String domain = null;
        String expiryDate = null;


        // All metadata is gathered before anything is written, because the headers must be
        // complete before the first body chunk goes out.
        try {
            ReadableData readableData = store.getReadableData(dataId);
            if (readableData == null) {
                // A null here is raised as a StoreRuntimeException rather than mapped to one of
                // the HTTP status codes below.
                throw new StoreRuntimeException(MessageFormat.format("ReadableData was unexpectedly null for dataId [{0}] and op id {1}", dataId, getOpId()));
            }

            MetaData metaData = readableData.getMetaData();
            if (metaData == null) {
                throw new StoreRuntimeException(MessageFormat.format("Meta Data not available for dataId [{0}] and op id {1}", dataId, getOpId()));
            }
            md5Hash = metaData.getMD5();
            contentType = metaData.getContentType();
            filename = metaData.getFilename();
            charset = metaData.getCharset();
            contentTypeParameters = metaData.getContentTypeParameters();
            size = metaData.getSize();
            domain = metaData.getDomain();
            expiryDate = metaData.getExpiryDate();

            // authorize request if needed
            String authUser = this.getAuthenticatedUser();
            // Only authenticated requests are checked against the item's domain; a denial is
            // caught below and answered with 403 FORBIDDEN.
            if(authUser != null) {
                authorizeRequest(authUser, "Read", domain);
            }
            
            // Opened only after authorization, so a refused caller never gets a channel onto the
            // stored bytes.
            fileABC = readableData.getAsyncReadableByteChannel();

            if (fileABC == null) {
                throw new StoreRuntimeException("Got null async byte channel " + getOpId());
            }

            HTTPResponseData httpResponseData = populateHeaders(conn, md5Hash, contentType, filename, charset,
                    contentTypeParameters, size, domain, expiryDate);

            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, getOpId() + " sending http response data");
            }
            // Headers must go out before the first read, because that read's completion writes
            // body bytes straight to the connection.
            conn.getWriter().sendHTTPData(httpResponseData);
            // Starts the read/write loop; from here on the callbacks drive it, and the constructor
            // returns without waiting.
            requestFilesystemRead();
        } catch (AuthorizationException ae) {
        	if (LOG.isLoggable(Level.WARNING)) {
        		LOG.logAuthorizationFailureWarning(getOpId(), ae);
        	}
        	sendFailureResponse(ae, StatusCodes.FORBIDDEN);
        } catch (CorruptMetadataException e) {
            if (LOG.isLoggable(Level.SEVERE)) {
                LOG.logMetaDataReadError(dataId, getOpId(), e);
            }
            sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
        } catch (StoreInvalidValueException e) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logInvalidDataIdWarning(dataId, getOpId());
            }
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (StoreDataReadFailedException e) {
            if (LOG.isLoggable(Level.SEVERE)) {
                LOG.logGetFailedError(dataId, getOpId(), e);
            }
            sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
        } catch(StoreIOException e) {
        	if (LOG.isLoggable(Level.SEVERE)) {
                LOG.logGetFailedError(dataId, getOpId(), e);
            }
            sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
        } catch (StoreInvalidMetadataException e) {
            if (LOG.isLoggable(Level.SEVERE)) {
                LOG.logMetaDataReadError(dataId, getOpId(), e);
            }
            sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
        } catch (StoreExpiredDataException e) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logExpiredDataIdGetWarning(dataId, getOpId());
            }
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (StoreUnknownDataException e) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logUnknownDataIdGetWarning(dataId, getOpId());
            }
            sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (StoreCipherException e) {
            if (LOG.isLoggable(Level.SEVERE)) {
                LOG.logGetFailedError(dataId, getOpId(), e);
            }
            sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
        } catch (IllegalResponseObjectException e) {
        	//No way to send failure response
        	throw new StoreRuntimeException(e);
        } catch (IOException e) {
        	throw new StoreRuntimeException(e);
        } catch (StoreContextDeletedException e) {
        	if (LOG.isLoggable(Level.SEVERE)) {
                LOG.logContextFailureError(getOpId(), e);
            }
        	sendFailureResponse(e, StatusCodes.NOT_FOUND);
        }
    }

    /**
     * Rejects URIs with malformed slashes first, then matches the method case-insensitively, so
     * both "get" and "GET" are accepted.
     */
    public static boolean accepts(String method, String baseURL, String uri, String contextPath, List<HeaderField> headerFieldList) {
        if (badSlashesForDataIdUri(uri)) {
            return false;
        }
        return method.equalsIgnoreCase("GET");
    }

    @Override
    public void complete(ChainTransportConnection vc, ChainDataReader rsc) {
        // Should never be called
        doFailureClose(null);
        throw new StoreRuntimeException(getOpId() + " network read complete, read was unintentional, got " + rsc.getBuffer());
    }

    @Override
    public void complete(ChainTransportConnection ctc, ChainDataWriter rsc) {
        // A chunk of data is done writing to the network, read next chunk
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, getOpId() + " network write complete, requesting more data from filesystem");
        }
        // A new file read starts only after the previous chunk is fully written, so at most one
        // chunk is in flight at a time.
        requestFilesystemRead();
    }

    @Override
    public void completed(ByteBuffer result, Void attachment) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, getOpId() + " file read complete, got " + result);
        }

        // if result has remaining bytes, write them, otherwise quietCloseFileABC and finishResponse().
        if(result != null && (result.hasRemaining())) {
            WsByteBuffer buffer = ChannelFrameworkFactory.getBufferManager().wrap(result);
            conn.getWriter().setBuffer(buffer);
            // The writer is expected to finish asynchronously and call back into complete or
            // error. A non-null return means it did not, so the loop cannot continue and the
            // connection is failed.
            ChainTransportConnection ctc = conn.getWriter().write(1L, this, true, 85000);
            if(ctc != null) {
                //Should never happen
                doFailureClose(new Exception("Unexpected ctc return"));
                throw new StoreRuntimeException(getOpId() + " got back unexpected connection on async write");
            }
        } else {
            doNormalClose();
        }
    }

    /**
     * Closes the file channel before the connection, so a failure does not leave the store channel
     * open.
     */
    private void doFailureClose(Exception ex) {
        quietCloseFileABC();
        conn.close(conn.getVirtualConnection(), ex);
    }

    /**
     * Releases the file channel before finishing the HTTP response.
     */
    private void doNormalClose() {
        quietCloseFileABC();
        finishResponse();
    }

    @Override
    public void error(ChainTransportConnection vc, ChainDataReader rsc, IOException ioe) {
        if (LOG.isLoggable(Level.SEVERE)) {
            LOG.logNetworkReadError(getOpId(), ioe);
        }
        doFailureClose(ioe);
    }

    @Override
    public void error(ChainTransportConnection vc, ChainDataWriter wsc, IOException ioe) {
        if (LOG.isLoggable(Level.SEVERE)) {
            LOG.logNetworkWriteError(getOpId(), ioe);
        }
        // A write error means nothing more can reach the client, so the channel and connection are
        // closed without any attempt at a response.
        failConnection(ioe);
    }

    private void failConnection(IOException ioe) {
        quietCloseFileABC();
        conn.close(conn.getVirtualConnection(), ioe);
    }

    @Override
    public void failed(Throwable th, Void attachment) {
        if (LOG.isLoggable(Level.SEVERE)) {
            LOG.logFileReadError(getOpId(), th);
        }
        // The Throwable is wrapped because the close path takes an Exception.
        doFailureClose(new Exception(th));
    }

    /**
     * Each header is added only when its value is non-null. For example, type "text/plain",
     * charset "utf-8" and parameters {format=flowed} give
     * "text/plain;charset=utf-8;format=flowed". The charset and parameters are dropped when the
     * type is null, and parameter order follows the map's iteration order.
     */
    private HTTPResponseData populateHeaders(ChainTransportConnection conn, String md5Hash, String contentType, String filename, String charset,
            Map<String, String> contentTypeParameters, Long size, String domain, String expiryDate) {
        HTTPResponseData httpResponseData = conn.getWriter().getHTTPData();
        HttpResponseMessage httpResponseMessage = httpResponseData.getResponseMessage();
        httpResponseMessage.setStatusCode(StatusCodes.OK);
        if (contentType != null) {
            StringBuilder contentTypeValue = new StringBuilder(contentType);
            if (charset != null) {
                contentTypeValue.append(";charset=").append(charset);
            }
            if (contentTypeParameters != null && (!contentTypeParameters.isEmpty())) {
                for (Map.Entry<String, String> entry : contentTypeParameters.entrySet()) {
                    contentTypeValue.append(";").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
            httpResponseMessage.appendHeader("Content-Type",contentTypeValue.toString());
        }
        if (filename != null) {
            // The filename is placed between the quotes exactly as stored.
            httpResponseMessage.appendHeader("Content-Disposition","attachment; filename=\"" + filename + "\"");
        }
        if (md5Hash != null) {
            httpResponseMessage.appendHeader("Content-MD5",md5Hash);
        }
        if (size != null) {
            // The size is written in base 10, so a 1024-byte item gives "Content-Length: 1024".
            httpResponseMessage.appendHeader("Content-Length",Long.toString(size, 10));
        }
        if (domain != null) {
            httpResponseMessage.appendHeader("X-IBM-MEG-Domain",domain);
        }
        if (expiryDate != null) {
            httpResponseMessage.appendHeader("Expires",expiryDate);
        }
        return httpResponseData;
    }

    /**
     * Safe to call more than once: the isOpen check skips a channel that is already closed. A
     * close failure is logged at FINE and swallowed, so the callers still go on to close the
     * connection or finish the response.
     */
    private void quietCloseFileABC() {
        if (fileABC != null && fileABC.isOpen()) {
            try {
                fileABC.close();
            } catch (IOException e) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.log(Level.FINE, MessageFormat.format("caught exception closing async byte channel for request {0}", getOpId()),e);
                }
            }
        }
    }

    private void requestFilesystemRead() {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, getOpId().toString());
        }
        // Passes no attachment and this object as the handler, so the result comes back through
        // completed or failed. Callers reach this only after fileABC has been checked as non-null.
        fileABC.read(null, this);
    }
}
