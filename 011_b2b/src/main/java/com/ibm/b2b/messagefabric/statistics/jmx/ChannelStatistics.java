package com.ibm.b2b.messagefabric.statistics.jmx;

import javax.management.MXBean;

/**
 * A set of ordered statistics that describes channel throughput and timing.
 * 
 * <p>Implementations of this interface must be thread-safe.</p>
 */
@MXBean
public interface ChannelStatistics {

    /**
     * @return the channel ID for the channel this object describes.
     */
    String getId();
    
    /**
     * @return the end point name for the channel this object describes.
     */
    String getEndPointName();

    /**
     * @return the end point ID for the channel this object describes.
     */
    String getEndPointId();

    /**
     * @return the domain ID for the channel this object describes.
     */
    String getDomainId();

    /**
     * Obtain the set of channel message statistics.
     * 
     * @return the message statistics.
     */
    Statistics getMessageExecutions();
    
    /**
     * Resets the statistics.  After this method returns, all statistics
     * available by this class's and its subinterface's methods are set
     * to their default values.
     */
    void reset();
    
    /**
     * Marks the current state of the statistics, allowing statistics
     * over discrete periods.
     */
    void mark();
}
