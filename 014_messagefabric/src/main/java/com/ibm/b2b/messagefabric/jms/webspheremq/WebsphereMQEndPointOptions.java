package com.ibm.b2b.messagefabric.jms.webspheremq;

import com.ibm.b2b.messagefabric.EndPointOption;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This class contains options specific to a Webspheremq end point.
 */
public enum WebsphereMQEndPointOptions implements EndPointOption {

    /**
     * If the option is set to {@code true}, an exception caused by a full MQ queue is treated as a retryable error and
     * the error is not delivered to an {@link com.ibm.b2b.messagefabric.ErrorListener} (if present).
     * The default value is {@code false}.
     */
    QUEUE_FULL_IS_RETRYABLE("queueFullIsRetryable", false),

    /**
     * If the option is set to {@code true}, an exception caused by unavailable MQ queue space is treated as a retryable error and
     * the error is not delivered to an {@link com.ibm.b2b.messagefabric.ErrorListener} (if present).
     * The default value is {@code false}.
     */
    SPACE_UNAVAILABLE_IS_RETRYABLE("spaceUnavailableIsRetryable", false),

    /**
     * If the option is set to {@code true}, an exception caused by an inhibited MQ queue is treated as a retryable error and
     * the error is not delivered to an {@link com.ibm.b2b.messagefabric.ErrorListener} (if present).
     * The default value is {@code false}.
     */
    PUT_INHIBITED_IS_RETRYABLE("putInhibitedIsRetryable", false);

    public static final String TYPE = "jms.webspheremq.endpoint";

    private static final ConcurrentMap<String, WebsphereMQEndPointOptions> OPTIONS = new ConcurrentHashMap<String, WebsphereMQEndPointOptions>();

    private String stringRepresentation;
    private Object defaultValue;

    private WebsphereMQEndPointOptions(String stringRepresentation, Object defaultValue) {
        if (stringRepresentation == null) {
            throw new IllegalArgumentException("The stringRepresentation cannot be null");
        }
        // The stored name is fully qualified, so toString and toEnum work with
        // "messagefabric.jms.webspheremq.endpoint.queueFullIsRetryable" rather than the short
        // name.
        this.stringRepresentation = "messagefabric." + WebsphereMQEndPointOptions.TYPE + "." + stringRepresentation;
        this.defaultValue = defaultValue;
    }

    /**
     * @return the option's String representation.
     */
    public String toString() {
        return stringRepresentation;
    }

    /**
     * @return the string representation.
     */
    public String getStringRepresentation() {
        return stringRepresentation;
    }

    /**
     * @param stringRepresentation a String representation of the option.
     * @return the option corresponding to the given String.
     */
    public static WebsphereMQEndPointOptions toEnum(String stringRepresentation) {
        // The lookup map is filled lazily on first call; concurrent callers may both fill it,
        // which only repeats identical puts.
        if (OPTIONS.isEmpty()) {
            for (WebsphereMQEndPointOptions option : WebsphereMQEndPointOptions.values()) {
                // Keys are upper-cased so lookup ignores case; the caller must pass the full
                // prefixed name.
                OPTIONS.put(option.getStringRepresentation().toUpperCase(), option);
            }
        }
        // Returns null for an unknown name, and throws on a null argument.
        return OPTIONS.get(stringRepresentation.toUpperCase());
    }
    
    /**
     * @return the default value.
     */
    @Override
    public Object getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * Values are passed through unconverted; the defaults are Boolean false.
     */
    @Override
    public Object valueOf(Object param) {
        return param;
    }

}
