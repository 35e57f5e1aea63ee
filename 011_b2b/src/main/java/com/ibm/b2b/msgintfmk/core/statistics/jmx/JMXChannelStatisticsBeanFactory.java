package com.ibm.b2b.msgintfmk.core.statistics.jmx;

import com.ibm.b2b.messagefabric.EndPoint;

/**
 * A factory for creating {@link ChannelStatisticsSampler} objects that are JMX compatible (also implement {@link ChannelStatistics})
 * for a channelId/endpoint combination.
 */
public interface JMXChannelStatisticsBeanFactory {
	/**
	 * Each method returns a bean that serves both as the sampler and as its JMX view.
	 */
	PushInputChannelStatisticsSupport createPushInputChannelStatisticsBean(String channelId, EndPoint endPoint);
	
	PullInputChannelStatisticsSupport createPullInputChannelStatisticsBean(String channelId, EndPoint endPoint);
	
	OutputChannelStatisticsSupport createOutputChannelStatisticsBean(String channelId, EndPoint endPoint);
}
