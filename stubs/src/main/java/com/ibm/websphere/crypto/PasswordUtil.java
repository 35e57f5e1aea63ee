// Stand-in for the application server's password encoding (com.ibm.websphere.crypto), which no registry serves.
// A password is kept as "{algorithm}text"; this stand-in knows the algorithm "b64" (Base64 of the UTF-8 bytes).
package com.ibm.websphere.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.ibm.ws.crypto.util.UnsupportedCryptoAlgorithmException;

public final class PasswordUtil {
    private static final String ALGORITHM = "b64";

    private PasswordUtil() {
    }

    /** True when the text carries an algorithm tag, e.g. "{b64}...". */
    public static boolean isEncrypted(String password) {
        return password != null && password.startsWith("{") && password.indexOf('}') > 1;
    }

    public static String encode(String password) throws InvalidPasswordEncodingException, UnsupportedCryptoAlgorithmException {
        if (password == null || isEncrypted(password)) {
            throw new InvalidPasswordEncodingException();
        }
        return "{" + ALGORITHM + "}" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String encoded) throws InvalidPasswordDecodingException, UnsupportedCryptoAlgorithmException {
        if (!isEncrypted(encoded)) {
            throw new InvalidPasswordDecodingException();
        }
        int end = encoded.indexOf('}');
        String algorithm = encoded.substring(1, end);
        if (!ALGORITHM.equals(algorithm)) {
            throw new UnsupportedCryptoAlgorithmException(algorithm);
        }
        try {
            return new String(Base64.getDecoder().decode(encoded.substring(end + 1)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new InvalidPasswordDecodingException();
        }
    }
}
