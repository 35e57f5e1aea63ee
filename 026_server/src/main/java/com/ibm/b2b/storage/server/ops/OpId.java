package com.ibm.b2b.storage.server.ops;

import java.text.MessageFormat;

/**
 * Small class to reduce the complexity of logging.
 */
public class OpId {

    private final String id;

    public OpId(String connectionId, String method, String baseURL, String uri) {
        id = MessageFormat.format("[{0}]{1}:{2}{3}", connectionId, method, baseURL, uri);
    }

    @Override
    public String toString() {
        return id;
    }
}
