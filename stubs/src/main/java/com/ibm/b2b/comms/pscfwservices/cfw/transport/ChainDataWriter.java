/*
 * Stand-in for the channel framework's HTTP transport SPI, which no registry serves: a thin layer
 * over the JDK's com.sun.net.httpserver (see HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.comms.pscfwservices.cfw.transport;

import com.ibm.b2b.wsspi.bytebuffer.WsByteBuffer;
import com.ibm.b2b.wsspi.genericbnf.exception.IllegalResponseObjectException;
import com.ibm.b2b.wsspi.genericbnf.exception.MessageSentException;
import com.ibm.b2b.wsspi.http.channel.HttpResponseMessage;
import com.ibm.b2b.wsspi.http.channel.error.HttpError;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;

/**
 * Writes the response. sendHTTPData commits status and headers; they go out with the first body
 * write, with the length of a Content-Length header (else chunked), or with finishResponse when
 * there is no body.
 */
public class ChainDataWriter {

    private final ChainTransportConnection connection;
    private final HTTPResponseData httpResponseData;
    private volatile WsByteBuffer buffer;
    private boolean headersCommitted;
    private boolean headersSent;

    ChainDataWriter(ChainTransportConnection connection) {
        this.connection = connection;
        this.httpResponseData = new HTTPResponseData(new HttpResponseMessage(connection.getExchange()));
    }

    public HTTPResponseData getHTTPData() {
        return httpResponseData;
    }

    public synchronized void sendHTTPData(HTTPResponseData responseData) throws IllegalResponseObjectException, IOException {
        if (headersCommitted) {
            throw new IllegalResponseObjectException("response headers already sent");
        }
        headersCommitted = true;
    }

    public void setBuffer(WsByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** Starts writing the buffer set last and returns null; the callback is told once it is written. */
    public ChainTransportConnection write(long minBytes, final DataWriteCompletedCallBack callBack, boolean forceQueue, int timeoutMillis) {
        final WsByteBuffer toWrite = buffer;
        connection.execute(new Runnable() {
            public void run() {
                try {
                    sendHeaders(false);
                    if (toWrite != null) {
                        Channels.newChannel(connection.getExchange().getResponseBody()).write(toWrite.getWrappedByteBuffer());
                    }
                } catch (IOException e) {
                    callBack.error(connection, ChainDataWriter.this, e);
                    return;
                }
                callBack.complete(connection, ChainDataWriter.this);
            }
        });
        return null;
    }

    /** Ends the response body and returns null; the callback is told once it is ended. */
    public ChainTransportConnection finishResponse(final DataWriteCompletedCallBack callBack, boolean forceQueue, int timeoutMillis) {
        connection.execute(new Runnable() {
            public void run() {
                try {
                    sendHeaders(true);
                    connection.getExchange().getResponseBody().close();
                } catch (IOException e) {
                    callBack.error(connection, ChainDataWriter.this, e);
                    return;
                }
                callBack.complete(connection, ChainDataWriter.this);
            }
        });
        return null;
    }

    /** Replies with the error's status and text, unless a reply was already started. */
    public synchronized void sendError(HttpError error) throws MessageSentException {
        if (headersCommitted) {
            throw new MessageSentException("response already sent");
        }
        headersCommitted = true;
        headersSent = true;
        HttpExchange exchange = connection.getExchange();
        byte[] body = error.getMessage().getBytes(StandardCharsets.UTF_8);
        try {
            exchange.sendResponseHeaders(error.getErrorCode(), body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (IOException e) {
            exchange.close();
        }
    }

    private synchronized void sendHeaders(boolean noBody) throws IOException {
        if (headersSent) {
            return;
        }
        headersSent = true;
        headersCommitted = true;
        HttpExchange exchange = connection.getExchange();
        String contentLength = exchange.getResponseHeaders().getFirst("Content-Length");
        exchange.getResponseHeaders().remove("Content-Length");
        long length = contentLength == null ? 0 : Long.parseLong(contentLength);
        int status = httpResponseData.getResponseMessage().getStatusCode().getIntCode();
        exchange.sendResponseHeaders(status, noBody || (contentLength != null && length == 0) ? -1 : length);
    }
}
