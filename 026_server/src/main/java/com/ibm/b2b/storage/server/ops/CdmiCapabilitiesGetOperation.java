/*
 * Answers a GET on the CDMI capabilities URI, and it does all of this inside the constructor. The
 * constructor first runs validateHeaders. If that fails, validateHeaders has already sent a 400 or
 * 406 through the base class, and the constructor returns. Otherwise it serializes a new
 * CdmiSystemWideCapabilities to JSON with Jackson and puts it in a pooled buffer. It then sends
 * status 200 with two CDMI headers, hands the flipped buffer to the connection writer and starts a
 * write. The response is finished either straight after the write call or later from the
 * write-complete callback. Read or write errors close the connection.
 */
package com.ibm.b2b.storage.server.ops;

import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataReader;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainDataWriter;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.ChainTransportConnection;
import com.ibm.b2b.comms.pscfwservices.cfw.transport.HTTPResponseData;
import com.ibm.b2b.identity.service.AuthorizationService;
import com.ibm.b2b.storage.core.spi.exception.StoreParseHeaderException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.server.capabilities.CdmiSystemWideCapabilities;
import com.ibm.b2b.storage.server.logging.StorageServerLogPortal;
import com.ibm.b2b.wsspi.bytebuffer.WsByteBuffer;
import com.ibm.b2b.wsspi.bytebuffer.WsByteBufferPoolManager;
import com.ibm.b2b.wsspi.channelfw.ChannelFrameworkFactory;
import com.ibm.b2b.wsspi.genericbnf.HeaderField;
import com.ibm.b2b.wsspi.genericbnf.exception.IllegalResponseObjectException;
import com.ibm.b2b.wsspi.http.channel.HttpResponseMessage;
import com.ibm.b2b.wsspi.http.channel.values.StatusCodes;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Each instance serves the single request passed to its constructor, so constructing one sends the
 * whole response.
 */
public class CdmiCapabilitiesGetOperation extends CdmiOperationBase {

    private static final StorageServerLogPortal LOG = new StorageServerLogPortal(CdmiCapabilitiesGetOperation.class);

    public CdmiCapabilitiesGetOperation(ChainTransportConnection conn, String connectionId, String baseURL, String uri,
                                        List<HeaderField> headerFieldList, String contextPath, String method,
                                        AuthorizationService authorizationService) {
        super(conn, connectionId, baseURL, uri, headerFieldList, contextPath, method, authorizationService);

        if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "starting for " + getOpId());

        HTTPResponseData httpResponseData = conn.getWriter().getHTTPData();
        HttpResponseMessage httpResponseMessage = httpResponseData.getResponseMessage();

        WsByteBufferPoolManager byteBufferPool = ChannelFrameworkFactory.getBufferManager();

        // A false result means the failure response has already been sent and finished, so nothing
        // more may be written here.
        if (!validateHeaders(headerFieldList))
            return;

        // The buffer is taken from the pool only after the headers have passed, so a failed check
        // holds no pooled buffer.
        WsByteBuffer buffer = byteBufferPool.allocate(32 * 1024);

        httpResponseMessage.setStatusCode(StatusCodes.OK);
        // The JSON goes into the body buffer before any header is sent, and it must fit in the 32
        // * 1024 bytes allocated above.
        buffer.putString(getJSONCapabilities());
        
        if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, "sending http response data for " + getOpId());
        try {
            httpResponseMessage.appendHeader("Content-Type", "application/cdmi-capability");
            httpResponseMessage.appendHeader("X-CDMI-Specification-Version", "1.0.1");
            // Status and headers go out first; the body follows only once the buffer is attached
            // to the writer and requestWrite runs.
            conn.getWriter().sendHTTPData(httpResponseData);
            // flip readies the buffer for reading, so the write starts at the first JSON byte and
            // stops after the last one put above.
            buffer.flip();
            conn.getWriter().setBuffer(buffer);
            requestWrite();
        } catch (IOException e) {
            throw new StoreRuntimeException(e);
        } catch (IllegalResponseObjectException e) {
            throw new StoreRuntimeException(e);
        }
    }

    /**
     * @param headerFieldList List of headers present in the current request.
     * @return True will be returned if both headers i.e. X-CDMI-Specification-Version and Accept are present and have the right values.
     */
    public boolean validateHeaders(List<HeaderField> headerFieldList) {

        boolean specHeaderPresent = false;
        boolean acceptHeaderPresent = false;
        boolean acceptHeaderPresentAndValid = false;
        for (HeaderField header : headerFieldList) {
        	if (LOG.isLoggable(Level.FINE)) LOG.log(Level.FINE, "header for " + header.getName() + " : " + header.asString());
        	
            // The spec header counts only when its trimmed value equals 1.0.1, ignoring case; any
            // other value is treated as if the header were absent.
            if (header.getName().trim().equalsIgnoreCase("X-CDMI-Specification-Version") && header.asString().trim().equalsIgnoreCase("1.0.1")) {
                specHeaderPresent = true;
            }
            // Any Accept header marks presence, and if several are sent, one matching
            // application/cdmi-capability is enough to pass.
            if (header.getName().trim().equalsIgnoreCase("Accept")) {
                acceptHeaderPresent = true;
                if (header.asString().trim().equalsIgnoreCase("application/cdmi-capability"))
                    acceptHeaderPresentAndValid = true;
            }
        }

        // Worked cases: spec 1.0.1 with Accept text/html gives 406; spec 1.0.1 with no Accept
        // gives 400 naming Accept; a missing or wrong spec header gives 400 naming
        // X-CDMI-Specification-Version, whatever Accept holds.
        if (specHeaderPresent && acceptHeaderPresent && acceptHeaderPresentAndValid)
            return true;
        else if (specHeaderPresent && acceptHeaderPresent && !acceptHeaderPresentAndValid) {
            StoreParseHeaderException e = new StoreParseHeaderException("Accept");
            if (LOG.isLoggable(Level.WARNING))
                LOG.logHeaderParseWarning(getOpId(), e);
            sendFailureResponse(e, StatusCodes.NOT_ACCEPTABLE);
        } else if (specHeaderPresent && !acceptHeaderPresent)
            handleParseHeaderBadRequest("Accept");
        else
            handleParseHeaderBadRequest("X-CDMI-Specification-Version");

        return false;
    }

    private void handleParseHeaderBadRequest(String headerName) {
        StoreParseHeaderException e = new StoreParseHeaderException(headerName);
        if (LOG.isLoggable(Level.WARNING))
            LOG.logHeaderParseWarning(getOpId(), e);
        sendFailureResponse(e, StatusCodes.BAD_REQUEST);
    }

    /**
     * Only the method and the URI decide the match; baseURL and the headers are ignored, so a
     * request with bad headers still reaches this class and is rejected by validateHeaders.
     */
    public static boolean accepts(String method, String baseURL, String uri, String contextPath, List<HeaderField> headerFieldList) {
        return method.equalsIgnoreCase("GET") &&  isCapabilitiesURI(uri, contextPath);
    }

    private void requestWrite() throws IOException {
        if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, " starting  requestWrite for " + getOpId());
        // A non-null return finishes the response here; otherwise finishing is left to the
        // write-complete callback. The compareAndSet guard in finishResponse makes a second call
        // harmless.
        ChainTransportConnection chainTransportConnection = conn.getWriter().write(1L, this, true, CFW_IO_TIMEOUT_MILLIS);
        if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, "got chainTransportConnection=" + chainTransportConnection + " for " + getOpId());
        if (chainTransportConnection != null) {
            if (LOG.isLoggable(Level.FINE))
                LOG.log(Level.FINE, " when chainTransportConnection is not null, partial write complete callback for " + getOpId());
            finishResponse();
        }
    }

    @Override
    public void complete(ChainTransportConnection ctc, ChainDataWriter rsc) {
        if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, "partial write complete callback for " + getOpId());
        // Runs when the body write completes asynchronously, and ends the response the same way
        // the synchronous path in requestWrite does.
        finishResponse();
    }

    @Override
    public void error(ChainTransportConnection vc, ChainDataWriter wsc, IOException ioe) {
        if (LOG.isLoggable(Level.SEVERE)) LOG.logNetworkWriteError(getOpId(), ioe);
        // The IOException is passed to close, and finishResponse is not called on this path.
        conn.close(conn.getVirtualConnection(), ioe);
    }

    @Override
	public void complete(ChainTransportConnection vc, ChainDataReader rsc) {
        // This operation reads no request body, so a read completion only logs.
        if (LOG.isLoggable(Level.FINE))
            LOG.log(Level.FINE, "recieved partial read complete callback for " + getOpId());
	}
    
    @Override
    public void error(ChainTransportConnection vc, ChainDataReader rsc, IOException ioe) {
        if (LOG.isLoggable(Level.SEVERE)) LOG.logNetworkReadError(getOpId(), ioe);
        conn.close(conn.getVirtualConnection(), ioe);
    }
    
    /**
     * Builds a new ObjectMapper on each call and serializes a freshly constructed
     * CdmiSystemWideCapabilities. Every Jackson failure surfaces as StoreRuntimeException.
     */
    public String getJSONCapabilities() {

        ObjectMapper mapper = new ObjectMapper();
        String jsonString = null;
        try {
            jsonString = mapper.writeValueAsString(new CdmiSystemWideCapabilities());
        } catch (JsonGenerationException e) {
            throw new StoreRuntimeException(e);
        } catch (JsonMappingException e) {
            throw new StoreRuntimeException(e);
        } catch (IOException e) {
            throw new StoreRuntimeException(e);
        }
        return jsonString;

    }
}
