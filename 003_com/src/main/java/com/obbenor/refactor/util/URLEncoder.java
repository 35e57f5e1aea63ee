package com.obbenor.refactor.util;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a value for a URL's query string, in UTF-8.
 */
public class URLEncoder {

    private URLEncoder() {
    }

    public static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
