/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.http.channel;

import com.ibm.b2b.wsspi.http.channel.values.StatusCodes;

import com.sun.net.httpserver.HttpExchange;

/** The status and headers of the reply, held until they are sent. */
public class HttpResponseMessage {

    private final HttpExchange exchange;
    private StatusCodes statusCode = StatusCodes.OK;

    public HttpResponseMessage(HttpExchange exchange) {
        this.exchange = exchange;
    }

    public void setStatusCode(StatusCodes statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCodes getStatusCode() {
        return statusCode;
    }

    public void appendHeader(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }
}
