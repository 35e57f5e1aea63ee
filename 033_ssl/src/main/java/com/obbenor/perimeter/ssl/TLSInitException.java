package com.obbenor.perimeter.ssl;

/**
 * A TLS connection could not be set up from its parameters.
 */
public class TLSInitException extends Exception {

    public TLSInitException(String message) {
        super(message);
    }

    public TLSInitException(Throwable cause) {
        super(cause);
    }
}
