// Stand-in for the Trustpoint security utilities (com.trustpoint.security), which no registry serves: JCA engines
// by algorithm name.
package com.trustpoint.security;

import java.security.NoSuchAlgorithmException;
import java.security.Signature;

public final class SecurityUtils {

    private SecurityUtils() {
    }

    public static Signature getSignature(String algorithm) throws NoSuchAlgorithmException {
        return Signature.getInstance(algorithm);
    }
}
