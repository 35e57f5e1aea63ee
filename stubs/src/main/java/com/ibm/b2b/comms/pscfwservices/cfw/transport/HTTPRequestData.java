/*
 * Stand-in for the channel framework's HTTP transport SPI, which no registry serves: a thin layer
 * over the JDK's com.sun.net.httpserver (see HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.comms.pscfwservices.cfw.transport;

import com.ibm.b2b.wsspi.http.channel.HttpRequestMessage;

public class HTTPRequestData {

    private final HttpRequestMessage httpRequestMessage;

    public HTTPRequestData(HttpRequestMessage httpRequestMessage) {
        this.httpRequestMessage = httpRequestMessage;
    }

    public HttpRequestMessage getHttpRequestMessage() {
        return httpRequestMessage;
    }
}
