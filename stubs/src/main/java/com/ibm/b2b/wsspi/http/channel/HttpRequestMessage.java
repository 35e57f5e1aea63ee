/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.http.channel;

import com.ibm.b2b.wsspi.genericbnf.HeaderField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/** The request line and headers of an exchange. */
public class HttpRequestMessage {

    private final HttpExchange exchange;

    public HttpRequestMessage(HttpExchange exchange) {
        this.exchange = exchange;
    }

    public String getMethod() {
        return exchange.getRequestMethod();
    }

    /** The path, without the query. */
    public String getRequestURI() {
        return exchange.getRequestURI().getRawPath();
    }

    /** scheme://host:port followed by the path. */
    public String getRequestURLAsString() {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + getRequestURI();
    }

    public List<HeaderField> getAllHeaders() {
        List<HeaderField> headers = new ArrayList<HeaderField>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            for (String value : header.getValue()) {
                headers.add(new HeaderField(header.getKey(), value));
            }
        }
        return headers;
    }
}
