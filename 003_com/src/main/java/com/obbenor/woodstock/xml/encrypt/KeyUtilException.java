package com.obbenor.woodstock.xml.encrypt;

/** A key or certificate that cannot be had. */
public class KeyUtilException extends Exception {
    private static final long serialVersionUID = 1L;

    public KeyUtilException(String message, Throwable cause) {
        super(message, cause);
    }
}
