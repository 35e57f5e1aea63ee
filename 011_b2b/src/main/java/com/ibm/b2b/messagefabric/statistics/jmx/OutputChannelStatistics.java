package com.ibm.b2b.messagefabric.statistics.jmx;

import javax.management.MXBean;

/**
 * Statistics for an output channel.
 * 
 * <p>Implementations of this interface must be thread-safe.</p>
 */
@MXBean
public interface OutputChannelStatistics
    extends ChannelStatistics {
    
    /**
     * Obtain the average send time statistics.
     * 
     * <p>If an send fails, the time taken for that send
     * is included in the statistics.</p>
     * 
     * @return the average send time statistics.
     */
    Statistics getAverageSendTimes();
    
    /**
     * Obtain the total send time statistics.
     * 
     * <p>If an send fails, the time taken for that send
     * is included in the statistics.</p>
     * 
     * @return the total send time statistics.
     */
    Statistics getTotalSendTimes();
    
}
