// Stand-in for the application server's crypto utilities (com.ibm.ws.crypto.util), which no registry serves.
package com.ibm.ws.crypto.util;

/** The encoded password names an algorithm that the password utility does not know. */
public class UnsupportedCryptoAlgorithmException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnsupportedCryptoAlgorithmException(String algorithm) {
        super(algorithm);
    }
}
