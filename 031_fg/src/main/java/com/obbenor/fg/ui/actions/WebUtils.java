package com.obbenor.fg.ui.actions;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers of the web UI actions.
 */
public final class WebUtils {
    private WebUtils() {
    }

    /** The request parameters as name=[values], sorted by name, for the log. */
    public static String formatRequestParameters(Map parameters) {
        StringBuilder sb = new StringBuilder();
        for (Object e : new TreeMap(parameters).entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            Object value = entry.getValue();
            sb.append(sb.length() == 0 ? "" : ", ").append(entry.getKey()).append('=')
                    .append(value instanceof String[] ? Arrays.toString((String[]) value) : String.valueOf(value));
        }
        return sb.toString();
    }
}
