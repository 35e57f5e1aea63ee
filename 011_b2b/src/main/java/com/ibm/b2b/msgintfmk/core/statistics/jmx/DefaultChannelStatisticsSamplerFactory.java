/*
 * Factory that builds a new statistics bean on every call, choosing the push input, pull input or
 * output support class to match the method called. It keeps no state and no cache, so two calls
 * with the same channel id and endpoint return two distinct objects.
 */
package com.ibm.b2b.msgintfmk.core.statistics.jmx;

import com.ibm.b2b.messagefabric.EndPoint;

/**
 *	The default implementation of type {@link JMXChannelStatisticsBeanFactory}.
 */
public final class DefaultChannelStatisticsSamplerFactory
		implements JMXChannelStatisticsBeanFactory {

	@Override
	public PushInputChannelStatisticsSupport createPushInputChannelStatisticsBean(String channelId, EndPoint endPoint) {
		return new PushInputChannelStatisticsSupport(channelId, endPoint);
	}

	@Override
	public PullInputChannelStatisticsSupport createPullInputChannelStatisticsBean(String channelId, EndPoint endPoint) {
		return new PullInputChannelStatisticsSupport(channelId, endPoint);
	}

	@Override
	public OutputChannelStatisticsSupport createOutputChannelStatisticsBean(String channelId, EndPoint endPoint) {
		return new OutputChannelStatisticsSupport(channelId, endPoint);
	}
}
