/*
 * Shared base for the channel statistics beans. It holds the channel id and endpoint, counts
 * message executions in a StatisticsSampler, and reads the endpoint name, id and domain id from
 * the endpoint on each call. mark and reset are template methods: they act on the message counter
 * and the mark time, then call doMark or doReset, which the subclasses override to mark or reset
 * their own samplers.
 */
package com.ibm.b2b.msgintfmk.core.statistics.jmx;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.statistics.jmx.ChannelStatistics;
import com.ibm.b2b.messagefabric.statistics.jmx.Statistics;
import com.ibm.b2b.msgintfmk.core.statistics.ChannelStatisticsSampler;
import com.ibm.b2b.msgintfmk.core.statistics.StatisticsSampler;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Abstract implementation of {@link ChannelStatistics}.
 */
public abstract class ChannelStatisticsSupport implements ChannelStatisticsSampler, ChannelStatistics {
	private final String channelId;
	private final EndPoint endPoint;

	/** number of message executions by the channel */
	private final StatisticsSampler messageCounts = new StatisticsSampler();
	/** time at which the stats were last marked */
	protected final AtomicLong lastMarkTime = new AtomicLong(System.currentTimeMillis());
	
	/**
	 * Both arguments are required; a null one throws IllegalArgumentException and no object is
	 * built.
	 */
	public ChannelStatisticsSupport(final String channelId, final EndPoint endPoint) {
		if (channelId == null) {
			throw new IllegalArgumentException("The channelId cannot be null");
		}
		this.channelId = channelId;
		if (endPoint == null) {
			throw new IllegalArgumentException("The endPoint cannot be null");
		}
		this.endPoint = endPoint;
	}
	
	@Override
	public final void incrementMessageExecution() {
		messageCounts.increment();
	}

	@Override
	public final String getId() {
		return channelId;
	}

	@Override
	public final String getEndPointName() {
		return endPoint.getName();
	}
	
	@Override
	public final String getEndPointId() {
		return endPoint.getId();
	}

	@Override
	public final String getDomainId() {
		return endPoint.getDomain().getId();
	}

	@Override
	public final Statistics getMessageExecutions() {
		return messageCounts;
	}
	
	@Override
	public void mark() {
		// Marking clears only the since-last-mark total; the windowed counts keep running, whereas
		// reset below also rebuilds them.
		messageCounts.mark();
		lastMarkTime.set(System.currentTimeMillis());
		doMark();
	}
	
	/**
	 * Empty hook; subclasses call super first and then mark their own samplers, so these run after
	 * the message counter and mark time are updated.
	 */
	protected void doMark() {}
	
	@Override
	public void reset() {
		messageCounts.reset();
		lastMarkTime.set(System.currentTimeMillis());
		doReset();
	}

	protected void doReset() {}
	
	@Override
	public String toString() {
		return "ChannelStatisticsSupport [channelId=" + channelId + ", endPoint=" + endPoint + ", messageCounts=" + messageCounts + ", lastMarkTime=" + lastMarkTime + "]";
	}
}
