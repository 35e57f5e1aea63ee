/*
 * Contract for registering a channel under an endpoint and getting back the sampler for its kind:
 * push input, pull input or output. Registration failures surface as EndPointException.
 */
package com.ibm.b2b.msgintfmk.core.statistics;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.exception.EndPointException;

public interface ChannelStatisticsRegistrar {
	PushInputChannelStatisticsSampler registerPushInputChannel(String channelId, EndPoint endPoint) throws EndPointException;
	PullInputChannelStatisticsSampler registerPullInputChannel(String channelId, EndPoint endPoint) throws EndPointException;
	OutputChannelStatisticsSampler registerOutputChannel(String channelId, EndPoint endPoint) throws EndPointException;
}
