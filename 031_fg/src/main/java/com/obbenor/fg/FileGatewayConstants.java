package com.obbenor.fg;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

/**
 * File Gateway settings, read once from the filegateway_ui properties set.
 */
public final class FileGatewayConstants {
    private static final Properties PROPERTIES = Manager.getProperties("filegateway_ui");

    /** Session timeout in seconds when neither the user nor the web application gives one. */
    public static final int DEFAULT_SESSION_TIMEOUT_VALUE = intProperty("session.timeout.default", 1800);
    /** Consecutive failed logins that lock the account; 0 or less turns locking off. */
    public static final int CONSEC_FAILED_ATTEMPTS = intProperty("login.consecutive_failed_attempts", 0);
    /** How long a locked account stays locked, in minutes. */
    public static final int LOCK_INTERVAL = intProperty("login.lock_interval", 15);

    private FileGatewayConstants() {
    }

    private static int intProperty(String key, int defaultValue) {
        String value = PROPERTIES == null ? null : PROPERTIES.getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
