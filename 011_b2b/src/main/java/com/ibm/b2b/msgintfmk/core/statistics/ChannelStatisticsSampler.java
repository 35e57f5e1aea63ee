/*
 * Base sampler contract: each call records one message execution.
 */
package com.ibm.b2b.msgintfmk.core.statistics;

public interface ChannelStatisticsSampler {
	void incrementMessageExecution();
}
