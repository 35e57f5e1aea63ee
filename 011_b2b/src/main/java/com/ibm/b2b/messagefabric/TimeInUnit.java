package com.ibm.b2b.messagefabric;

import java.util.concurrent.TimeUnit;

/**
 * Class which represents a time period defined by a long value and its time unit
 */
public class TimeInUnit {

    private final TimeUnit unit;
    private final long time;

    /**
     * Constructor for the <code>TimeInUnit</code>
     * 
     * @param time
     *            the time to be set
     * @param unit
     *            the time unit to be set
     */
    public TimeInUnit(long time, TimeUnit unit) {
        // Any long is accepted, including zero and negative values; only the unit is checked.
        this.time = time;
        if (unit == null) {
            throw new IllegalArgumentException("The unit cannot be null");
        }
        this.unit = unit;
    }

    /**
     * Get the value of the unit property
     * 
     * @return the unit
     */
    public TimeUnit getUnit() {
        return unit;
    }

    /**
     * @return the time
     */
    public long getTime() {
        return time;
    }
}
