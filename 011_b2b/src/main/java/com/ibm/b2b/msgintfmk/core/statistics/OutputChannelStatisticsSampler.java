/*
 * Adds send-time recording, with the duration given in any unit.
 */
package com.ibm.b2b.msgintfmk.core.statistics;

import java.util.concurrent.TimeUnit;

public interface OutputChannelStatisticsSampler extends ChannelStatisticsSampler{
	void incrementSendTime(long sendTime, TimeUnit unit);
}
