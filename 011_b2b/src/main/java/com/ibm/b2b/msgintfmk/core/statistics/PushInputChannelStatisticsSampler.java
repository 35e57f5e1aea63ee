package com.ibm.b2b.msgintfmk.core.statistics;

import java.util.concurrent.TimeUnit;

/**
 *	Extends {@link ChannelStatisticsSampler} to add support for onMessage execution time
 */
public interface PushInputChannelStatisticsSampler extends ChannelStatisticsSampler {
	/**
	 * Increments the count of payloads/messages received but failed processing.
	 */
	void incrementOnMessageFailureCount();
	
	/**
	 * Increments the onMessage time.
	 */
	void incrementOnMessageExecutionTime(long onMessageTime, TimeUnit unit);

	/**
	 * Records whether the channel is currently polling; exposed as a flag rather than a count.
	 */
	void setPolling(boolean polling);
	
	/**
	 * Increments the count of polls on the channel.
	 */
	void incrementPollingCount();
	
	/**
	 * Increments the polling time.
	 */
	void incrementPollingTime(long time, TimeUnit unit);
}
