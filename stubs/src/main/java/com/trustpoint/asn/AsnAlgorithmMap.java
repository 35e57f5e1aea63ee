// Stand-in for the Trustpoint ASN.1 toolkit (com.trustpoint.asn), which no registry serves: maps an algorithm of
// one family to its counterpart in another, here a public key algorithm to the signature algorithm made with it
// (SHA-1, as the OFTP 2 cipher suites sign).
package com.trustpoint.asn;

import java.security.NoSuchAlgorithmException;

public final class AsnAlgorithmMap {

    private AsnAlgorithmMap() {
    }

    public static String getName(String fromFamily, String toFamily, String algorithm) throws NoSuchAlgorithmException {
        if ("PublicKeyAlgorithms".equals(fromFamily) && "SignatureAlgorithms".equals(toFamily)) {
            if ("RSA".equals(algorithm)) {
                return "SHA1withRSA";
            }
            if ("DSA".equals(algorithm)) {
                return "SHA1withDSA";
            }
            if ("EC".equals(algorithm)) {
                return "SHA1withECDSA";
            }
        }
        throw new NoSuchAlgorithmException("No " + toFamily + " entry for " + fromFamily + " " + algorithm);
    }
}
