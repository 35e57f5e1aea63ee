/*
 * Stand-in for the channel framework's HTTP transport SPI, which no registry serves: a thin layer
 * over the JDK's com.sun.net.httpserver (see HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.comms.pscfwservices.cfw.transport;

import com.ibm.b2b.wsspi.bytebuffer.WsByteBuffer;
import com.ibm.b2b.wsspi.http.channel.HttpRequestMessage;
import com.ibm.b2b.wsspi.http.channel.exception.IllegalHttpBodyException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** Reads the request: its head at once, its body a buffer at a time, asynchronously. */
public class ChainDataReader {

    private static final int BUFFER_SIZE = 32 * 1024;

    private final ChainTransportConnection connection;
    private final HTTPRequestData httpRequestData;
    private volatile WsByteBuffer buffer;

    ChainDataReader(ChainTransportConnection connection) {
        this.connection = connection;
        this.httpRequestData = new HTTPRequestData(new HttpRequestMessage(connection.getExchange()));
    }

    /** The request line and headers; the body is read with read(). */
    public HTTPRequestData getHTTPData() throws IllegalHttpBodyException, IOException {
        return httpRequestData;
    }

    /** The data of the last completed read; it has nothing remaining at the end of the body. */
    public WsByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Starts reading the next part of the body and returns null; the callback is told on another
     * thread once it has been read.
     */
    public ChainTransportConnection read(long minBytes, final DataReadCompletedCallBack callBack, boolean forceQueue, int timeoutMillis) {
        connection.execute(new Runnable() {
            public void run() {
                try {
                    InputStream body = connection.getExchange().getRequestBody();
                    byte[] bytes = new byte[BUFFER_SIZE];
                    int count = body.read(bytes);
                    buffer = new WsByteBuffer(ByteBuffer.wrap(bytes, 0, Math.max(count, 0)));
                } catch (IOException e) {
                    callBack.error(connection, ChainDataReader.this, e);
                    return;
                }
                callBack.complete(connection, ChainDataReader.this);
            }
        });
        return null;
    }
}
