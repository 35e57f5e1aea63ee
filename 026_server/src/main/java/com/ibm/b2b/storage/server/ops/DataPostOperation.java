/*
 * Handles an HTTP POST to the bare context path by streaming the request body into a new data
 * object in the store and answering 201 Created with a Location header that holds the new id. The
 * constructor parses the Content-Type, Content-Disposition, Content-MD5 and domain headers, checks
 * authorization, builds the writable data, starts the put and asks for the first network read.
 * After that, each read callback hands its buffer to the store's asynchronous channel, and each
 * finished write asks for the next read, so reads and file writes alternate one at a time. An
 * empty read ends the upload through finishPutWritableData. A failure on either side cancels the
 * partial put and then either closes the connection or answers with an error status.
 */
package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataReader;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataWriter;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPResponseData;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.cdmi.common.HttpUtilities;
import com.ibm.b2b.storage.core.j7.nio.channels.AsynchronousByteChannel;
import com.ibm.b2b.storage.core.j7.nio.channels.CompletionHandler;
import com.ibm.b2b.storage.core.spi.DataBuilder;
import com.ibm.b2b.storage.core.spi.Store;
import com.ibm.b2b.storage.core.spi.WritableData;
import com.ibm.b2b.storage.core.spi.exception.DispatchLookupException;
import com.ibm.b2b.storage.core.spi.exception.StoreBuilderException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextDeletedException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextNotFoundException;
import com.ibm.b2b.storage.core.spi.exception.StoreContextRetiredException;
import com.ibm.b2b.storage.core.spi.exception.StoreDataCreateFailedException;
import com.ibm.b2b.storage.core.spi.exception.StoreException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidMetadataException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreMD5MismatchException;
import com.ibm.b2b.storage.core.spi.exception.StoreParseHeaderException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.server.exception.AuthorizationException;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.wsspi.bytebuffer.WsByteBuffer;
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
 * Also acts as the file channel's CompletionHandler, so every finished or failed write comes back
 * here; the Integer attachment is the byte count given to that write.
 */
public class DataPostOperation extends CdmiOperationBase implements CompletionHandler<Void, Integer> {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(DataPostOperation.class);

    private final Store store;
    /**
     * Stays null if the constructor fails before buildWritableData returns, which is why
     * fileFailureClose checks it before cancelling.
     */
    private WritableData writableData;
    private AsynchronousByteChannel fileABC;
    private String contentType;
    /**
     * May be blank; buildWritableData passes it on only when it holds non-whitespace text.
     */
    private String expectedMD5;
    private String domain;
    private String charset;
    private String contentDisposition;
    private String filename;
    /**
     * Set only from a parsed Content-Type header; stays null otherwise and is then not given to
     * the builder.
     */
    private Map<String, String> contentTypeParameters;

    public DataPostOperation(ChainTransportConnection conn,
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
            LOG.log(Level.FINE, getOpId() + " constructing");
        }

        store = theStore;

        // Headers are parsed first because buildWritableData reads the fields they fill.
        // Authorization runs before any store call, so a denied request creates no data.
        try {
            extractContentType();
            extractContentDisposition();
            expectedMD5 = extractHeaderValue("Content-MD5", true);

            domain = extractHeaderValue("X-IBM-MEG-Domain", true);
            String authUser = getAuthenticatedUser();
            // With no authenticated user, no authorization check is made and creation proceeds.
            if (authUser != null) {
                authorizeRequest(authUser, "Create", domain);
            }
            writableData = buildWritableData();
            // Registers the put before any bytes are read, so later paths can cancel it with
            // cancelPutWritableData or complete it with finishPutWritableData.
            store.startPutWritableData(writableData);
            fileABC = writableData.getAsyncWritableByteChannel();
            // Only the first read is requested here; every later read is requested from completed
            // after the previous write finishes.
            requestNetworkRead();
        } catch (AuthorizationException ae) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.logAuthorizationFailureWarning(getOpId(), ae);
            }
            sendFailureResponse(ae, StatusCodes.FORBIDDEN);
        } catch (StoreInvalidMetadataException e) {
        	if (LOG.isLoggable(Level.WARNING))
        		LOG.logPostMetaDataReadWarning(getOpId(), e);
        	sendFailureResponse(e, StatusCodes.BAD_REQUEST);
        } catch (StoreParseHeaderException e) {
        	if (LOG.isLoggable(Level.WARNING))
        		LOG.logHeaderParseWarning(getOpId(), e);
        	sendFailureResponse(e, StatusCodes.BAD_REQUEST);
        } catch (StoreInvalidValueException e) {
        	// We should have already checked the validity of the bucket/variant
            throw new StoreRuntimeException("invalid bucket/variant", e);
        } catch (StoreIOException e) {
        	handlePostFailedInternalError(e);
        } catch (StoreCipherException e) {
            handlePostFailedInternalError(e);
        } catch (StoreContextRetiredException e) {
        	if (LOG.isLoggable(Level.SEVERE))
        		LOG.logContextRetiredError(getOpId(), e);
        	sendFailureResponse(e, StatusCodes.NOT_FOUND);
        } catch (StoreDataCreateFailedException e) {
            handlePostFailedInternalError(e);
        } catch (StoreBuilderException e) {
            // The cause is unwrapped two levels. Only a builder failure caused by a dispatch
            // lookup that did not find the context answers 404 with the bucket name; every other
            // builder failure answers 500.
            Throwable storeBuilderCause = e.getCause();
            if (storeBuilderCause instanceof DispatchLookupException) {
                Throwable dispatchLookupCause = storeBuilderCause.getCause();
                if (dispatchLookupCause instanceof StoreContextNotFoundException) {
                    handlePostFailedContextNotFoundWarning(((StoreContextNotFoundException)dispatchLookupCause).getBucketName(), e);
                } else {
                    handlePostFailedInternalError(e);
                }
            } else {
                handlePostFailedInternalError(e);
            }
        } catch (StoreContextDeletedException e) {
        	if (LOG.isLoggable(Level.SEVERE))
        		LOG.logContextFailureError(getOpId(), e);
        	sendFailureResponse(e, StatusCodes.NOT_FOUND);
		}
    }

    /*
     * POST without a DATAID URL is allowed only.
     */
    public static boolean accepts(String method,
            String baseURL,
            String uri,
            String contextPath,
            List<HeaderField> headerFieldList) {
        // Matches only the context path itself or the path with one trailing slash. For context
        // "/data", "/data" and "/data/" pass, while "/data/abc" does not. The method must also be
        // POST and hasDataId must be false.
        if (uri != null && (uri.equals(contextPath) || uri.equals(contextPath + '/'))) {
            if (!method.equalsIgnoreCase("POST")) {
                return false;
            }
            if (hasDataId(uri, contextPath)) {
                return false;
            }
            return true;
        }
        return false;
    }

	private WritableData buildWritableData()
			throws StoreContextRetiredException, StoreBuilderException,
				   StoreInvalidMetadataException, StoreContextDeletedException {
		// Each builder call returns the builder to keep using. Optional values are set only when
		// present, and a Content-MD5 that is empty after trimming counts as absent.
		DataBuilder dataBuilder = store.dataBuilder();
		if (expectedMD5 != null && !expectedMD5.trim().isEmpty()) {
		    dataBuilder = dataBuilder.md5(expectedMD5);
		}
		if (filename != null) {
			dataBuilder = dataBuilder.filename(filename);
		}
		if (contentType != null) {
			dataBuilder = dataBuilder.contentType(contentType);
		} else { // default when no Content-Type header was given
			dataBuilder = dataBuilder.contentType("application/octet-stream"); 
		}
		if (charset != null) {
			dataBuilder = dataBuilder.charset(charset);
		}
		if (contentTypeParameters != null) {
			dataBuilder = dataBuilder.contentTypeParameters(contentTypeParameters);
		}
		if (domain != null) {
			dataBuilder = dataBuilder.domain(domain);
		}
		return dataBuilder.buildWritable();
	}

    @Override
    public void complete(ChainTransportConnection ctc, ChainDataReader rsc) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, getOpId().toString());
        }

        // The buffer is taken from the connection's reader. A null or drained buffer is treated as
        // the end of the body and finishes the upload.
        WsByteBuffer buffer = conn.getReader().getBuffer();
        if (buffer == null || !buffer.hasRemaining()) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, MessageFormat.format("{0} got no data, doing normal close.", getOpId()));
            }
            doNormalClose();
        } else {
            ByteBuffer byteBuffer = buffer.getWrappedByteBuffer();
            // The byte count is passed as the write's attachment so that completed can add it to
            // the running total.
            int bytesToMove = byteBuffer.remaining();
            fileABC.write(byteBuffer, bytesToMove, this);
        }
    }

    @Override
    public void complete(ChainTransportConnection vc, ChainDataWriter wsc) {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, getOpId() + " write complete callback");
        }
    }

    @Override
    public void completed(Void result, Integer attachment) {
        // The Void result carries nothing, so the moved count comes from the attachment; the next
        // read is then requested, which keeps the read/write loop going.
        totalBytesMoved.addAndGet(attachment);
        requestNetworkRead();
    }

    /**
     * Used when the network side fails. The partial put is cancelled and the connection is closed
     * with the cause; no HTTP response is attempted.
     */
    private void doNetworkFailureClose(Exception ex) {
    	fileFailureClose();
        conn.close(conn.getVirtualConnection(), ex);
    }

	private void fileFailureClose() {
		try {
		    // A cancel failure is only logged at FINE and swallowed, so the callers' close or
		    // error response still happens.
		    if (store != null && writableData != null) {
		        store.cancelPutWritableData(writableData);
		    }
		} catch (StoreException e) {
		    if (LOG.isLoggable(Level.FINE)) {
		        LOG.log(Level.FINE, getOpId() + " partial file deletion error", e);
		    }
		}
	}

    private void doNormalClose() {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.log(Level.FINE, getOpId().toString());
        }
        try {
            fileABC.close();
            String dataId = store.finishPutWritableData(writableData);
            HTTPResponseData httpResponseData = conn.getWriter().getHTTPData();
            HttpResponseMessage httpResponseMessage = httpResponseData.getResponseMessage();
            httpResponseMessage.setStatusCode(StatusCodes.CREATED);
            httpResponseMessage.appendHeader("Location", baseURL + contextPath + "/" + dataId);
            conn.getWriter().sendHTTPData(httpResponseData);
            // Complete the response handling
            finishResponse();
        } catch (StoreMD5MismatchException e) {
        	// A body whose digest does not match Content-MD5 answers 400 Bad Request.
        	if (LOG.isLoggable(Level.WARNING))
        		LOG.logPostMd5MismatchWarning(getOpId(), e);
            doNonNetworkFailureClose(e, StatusCodes.BAD_REQUEST);
        } catch (IllegalResponseObjectException e) {
            // If the response itself cannot be written, the connection is closed and the error is
            // rethrown unchecked.
            conn.close(conn.getVirtualConnection(), e);
            throw new StoreRuntimeException(e);
        } catch (IOException e) {
            conn.close(conn.getVirtualConnection(), e);
            throw new StoreRuntimeException(e);
        } catch (StoreInvalidValueException e) {
            handlePostFailedInternalError(e);
        } catch (StoreIOException e) {
            handlePostFailedInternalError(e);
        } catch (StoreContextRetiredException e) {
        	// At this stage a retired context answers 400, while the constructor answers 404 for
        	// the same exception.
        	if (LOG.isLoggable(Level.SEVERE))
        		LOG.logContextRetiredError(getOpId(), e);
        	sendFailureResponse(e, StatusCodes.BAD_REQUEST);
		} catch (StoreContextDeletedException e) {
        	if (LOG.isLoggable(Level.SEVERE))
        		LOG.logContextFailureError(getOpId(), e);
        	sendFailureResponse(e, StatusCodes.NOT_FOUND);
		}
    }

    /**
     * Logs at SEVERE and answers 500 Internal Server Error.
     */
    private void handlePostFailedInternalError(StoreException e) {
    	if (LOG.isLoggable(Level.SEVERE))
    		LOG.logPostFailedError(getOpId(), e);
    	sendFailureResponse(e, StatusCodes.INTERNAL_ERROR);
	}

    /**
     * Logs the bucket name that was not found and answers 404 Not Found.
     */
    private void handlePostFailedContextNotFoundWarning(String bucketName, StoreException e) {
    	if (LOG.isLoggable(Level.SEVERE))
    		LOG.logPostFailedContextNotFoundWarning(bucketName, getOpId(), e);
    	sendFailureResponse(e, StatusCodes.NOT_FOUND);
	}

	@Override
    public void error(ChainTransportConnection vc, ChainDataReader rsc, IOException ioe) {
    	if (LOG.isLoggable(Level.SEVERE))
    		LOG.logNetworkReadError(getOpId(), ioe);
        doNetworkFailureClose(ioe);
    }

    @Override
    public void error(ChainTransportConnection vc, ChainDataWriter wsc, IOException ioe) {
        if (LOG.isLoggable(Level.SEVERE))
            LOG.logNetworkWriteError(getOpId(), ioe);
        doNetworkFailureClose(ioe);
    }

    private void extractContentDisposition()
            throws StoreParseHeaderException {
        // The filename is parsed only from a non-empty header; otherwise it stays null and the
        // builder gets no filename.
        contentDisposition = extractHeaderValue("Content-Disposition", true);
        if (contentDisposition != null && !contentDisposition.isEmpty()) {
            filename = HttpUtilities.parseContentDisposition(contentDisposition);
        }
    }

    private void extractContentType()
            throws StoreParseHeaderException {
        // The raw header is replaced by the parsed media type when the parse result holds a
        // "Content-Type" key; "Charset" and "Content-Type-Parameters" fill their own fields, and
        // other keys are ignored. A value that is only whitespace is not parsed and stays as
        // given.
        contentType = extractHeaderValue("Content-Type", true);
        if (contentType != null && !contentType.trim().isEmpty()) {
            Map<String, Object> parsedContentType = HttpUtilities.parseContentType(contentType);
            for (Map.Entry<String, Object> entry : parsedContentType.entrySet()) {
                String key = entry.getKey();
                if (key.equals("Content-Type")) {
                    contentType = (String) entry.getValue();
                } else if (key.equals("Charset")) {
                    charset = (String) entry.getValue();
                } else if (key.equals("Content-Type-Parameters")) {
                	contentTypeParameters =  (Map<String, String>) entry.getValue();
                }
            }
        }
    }

    @Override
    public void failed(Throwable exc, Integer attachment) {
    	if (LOG.isLoggable(Level.SEVERE))
    		LOG.logFileWriteError(getOpId(), exc);
        fileFailureClose();
        // This looks like an IO error, so I'm using an internal server error as the status code.
        StoreIOException ex = new StoreIOException(exc);
        doNonNetworkFailureClose(ex, StatusCodes.INTERNAL_ERROR);
    }

    private void requestNetworkRead() {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, getOpId().toString());
		}

		// The reply arrives through complete or error. Any non-null returned connection is treated
		// as an error: the put is cancelled, the connection is closed and an unchecked exception
		// is thrown.
		ChainTransportConnection ctc = conn.getReader().read(1L, this, true, 85000);
		if (ctc != null) {
			doNetworkFailureClose(new Exception("Unexpected ctc return"));
			throw new StoreRuntimeException(getOpId() + " got back unexpected connection on async read");
		}
	}

}
