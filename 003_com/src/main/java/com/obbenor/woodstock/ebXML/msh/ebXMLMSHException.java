package com.obbenor.woodstock.ebXML.msh;

/** A failure of the ebXML message service handler while it builds or sends a message. */
public class ebXMLMSHException extends Exception {
    private static final long serialVersionUID = 1L;

    public ebXMLMSHException(String message) {
        super(message);
    }

    public ebXMLMSHException(String message, Throwable cause) {
        super(message, cause);
    }
}
