/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.http.channel.values;

/** The HTTP status codes that the storage server answers with. */
public enum StatusCodes {
    OK(200), CREATED(201), NO_CONTENT(204), BAD_REQUEST(400), FORBIDDEN(403), NOT_FOUND(404),
    NOT_ACCEPTABLE(406), INTERNAL_ERROR(500);

    private final int code;

    StatusCodes(int code) {
        this.code = code;
    }

    public int getIntCode() {
        return code;
    }
}
