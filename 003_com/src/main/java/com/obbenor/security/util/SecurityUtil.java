package com.obbenor.security.util;

import com.obbenor.woodstock.util.Util;

/**
 * Helpers of the security layer.
 */
public class SecurityUtil {

    private SecurityUtil() {
    }

    /** A new globally unique id, as object ids of certificates and mappings take. */
    public static String createGUID() {
        return Util.createGUID();
    }
}
