package com.obbenor.fg.util;

import com.obbenor.woodstock.util.frame.Manager;

import java.io.Closeable;
import java.io.IOException;
import java.util.UUID;

/**
 * Small helpers of the File Gateway.
 */
public final class Util {
    private Util() {
    }

    public static boolean isEmptyOrNull(String value) {
        return value == null || value.length() == 0;
    }

    /** A setting of the filegateway_ui properties set, or null. */
    public static String getFileGatwayUIProperty(String key) {
        return Manager.getProperty("filegateway_ui", key);
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /** Closes a stream, if any; a failure to close is ignored. */
    public static void closeQuietly(Closeable stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
