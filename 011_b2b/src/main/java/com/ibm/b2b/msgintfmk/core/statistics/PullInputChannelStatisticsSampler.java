package com.ibm.b2b.msgintfmk.core.statistics;

import java.util.concurrent.TimeUnit;

/**
 *	Extends {@link ChannelStatisticsSampler} to add support for receive time
 */
public interface PullInputChannelStatisticsSampler extends ChannelStatisticsSampler {

	/**
	 * Increments the receive time.
	 */
	void incrementReceiveTime(long receiveTime, TimeUnit unit);

}
