/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.http.channel.error;

/** An error reply: status code and a short text sent as the body. */
public class HttpError {

    private final int errorCode;
    private final String message;

    public HttpError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
