// Stand-in for the Trustpoint ASN.1 toolkit (com.trustpoint.*), which no registry serves: an ASN.1 encoding or decoding failure.
package com.trustpoint.asn;

public class AsnException extends Exception {
    private static final long serialVersionUID = 1L;

    public AsnException(String message, Throwable cause) {
        super(message, cause);
    }
}
