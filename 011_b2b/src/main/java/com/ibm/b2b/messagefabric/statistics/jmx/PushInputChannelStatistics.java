package com.ibm.b2b.messagefabric.statistics.jmx;

import javax.management.MXBean;

/**
 * Statistics for a push input channel.
 */
@MXBean
public interface PushInputChannelStatistics
	extends ChannelStatistics {

	/**
	 * Obtain the average onMessage execution time statistics.  This describes
	 * the average time spent by application onMessage executions.
	 * 
	 * @return the average onMessage execution time statistics.
	 */
	Statistics getAverageOnMessageExecutionTimes();

	/**
	 * Obtain the total onMessage execution time statistics.  This describes
	 * the time spent in total by application onMessage executions.  Failed
	 * onMessage executions are included in the total execution time.
	 * 
	 * @return the total onMessage execution time statistics.
	 */
	Statistics getTotalOnMessageExecutionTimes();
	
	/**
	 * Obtain the onMessage execution failure statistics.  Only executions
	 * that throw an exception or error count towards these failure 
	 * statistics.
	 * 
	 * @return the onMessage execution failure statistics.
	 */
	Statistics getOnMessageExecutionFailures();
	
	/**
	 * Obtain whether a polling thread is currently running.
	 * 
	 * @return {@code true} if a polling thread is running, 
	 *     {@code false} otherwise.
	 */
	boolean isPolling();
	
	/**
	 * Obtain the total polling thread execution statistics.
	 * 
	 * @return the total polling thread execution statistics.
	 */
	Statistics getPollingExecutionCounts();
	
	/**
	 * Obtain the total polling thread execution time statistics.
	 * 
	 * @return the total polling thread execution time statistics.
	 */
	Statistics getTotalPollingTimes();
	
	/**
	 * Obtain the average polling thread execution time statistics.
	 * 
	 * @return the average polling thread execution time statistics.
	 */
	Statistics getAveragePollingTimes();
}
