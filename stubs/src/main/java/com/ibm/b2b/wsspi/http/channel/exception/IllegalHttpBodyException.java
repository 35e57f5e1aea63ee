/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.http.channel.exception;

public class IllegalHttpBodyException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalHttpBodyException(String message) {
        super(message);
    }
}
