package com.obbenor.fg.util;

import com.obbenor.woodstock.util.frame.Manager;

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
}
