package com.ibm.b2b.messagefabric.statistics.jmx;

import javax.management.MXBean;

/**
 * Statistics for a pulling input channel.
 */
@MXBean
public interface PullInputChannelStatistics
	extends ChannelStatistics {

	/**
	 * Obtain the average time taken statistics for receive processing.  If a
	 * receive fails or times out, the time taken for the receive is included
	 * in the statistics.
	 * 
	 * @return the average time taken statistics.
	 */
	Statistics getAverageReceiveTimes();
	
	/**
	 * Obtain the total time taken statistics for receive invocations.  If a
	 * receive fails or times out, the time taken for the receive is included 
	 * in the statistics.
	 * 
	 * @return the total time taken statistics.
	 */
	Statistics getTotalReceiveTimes();
}
