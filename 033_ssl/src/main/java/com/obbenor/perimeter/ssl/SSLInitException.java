package com.obbenor.perimeter.ssl;

/**
 * The SSL settings could not be applied.
 */
public class SSLInitException extends Exception {

    public SSLInitException(String message) {
        super(message);
    }
}
