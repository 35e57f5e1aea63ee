package com.ibm.b2b.messagefabric.statistics.jmx;

/**
 * A set of ordered statistics.
 * 
 * <p>Implementations of this interface must be thread-safe.</p>
 */
public interface Statistics  {

    /**
     * @return the mark count.
     * @see ChannelStatistics#mark()
     */
    long getSinceLastMark();

    /**
     * @return the rate per second over the last 10 seconds.
     */
    long getInLastTenSeconds();

    /**
     * @return the rate per second over the last 60 second.
     */
    long getInLastMinute();

    /**
     * @return the rate per second over the last hour.
     */
    long getInLastHour();
    
    /**
     * @return the rate per second over the last day.
     */
    long getInLastDay(); 
    
}
