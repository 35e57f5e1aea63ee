/*
 * Pull input channel bean that keeps a receive-time sampler beside the inherited message-execution
 * counter. Receive durations are added as millisecond totals. The average getter divides them by
 * message executions for each window, and the mark and reset hooks clear the receive sampler
 * together with the counter.
 */
package com.ibm.b2b.msgintfmk.core.statistics.jmx;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.statistics.jmx.PullInputChannelStatistics;
import com.ibm.b2b.messagefabric.statistics.jmx.Statistics;
import com.ibm.b2b.msgintfmk.core.statistics.AverageStatistics;
import com.ibm.b2b.msgintfmk.core.statistics.PullInputChannelStatisticsSampler;
import com.ibm.b2b.msgintfmk.core.statistics.StatisticsSampler;

import java.util.concurrent.TimeUnit;

/**
 *	Extends {@link ChannelStatisticsSupport} to add bean method setters/getters for receive time
 */
public class PullInputChannelStatisticsSupport extends ChannelStatisticsSupport implements PullInputChannelStatisticsSampler, PullInputChannelStatistics {

	//
	//	Instance fields
	//

	/** collects the total time spent receiving */ 
	private final StatisticsSampler receiveTimes = new StatisticsSampler();
	
	//
	//	Constructors
	//
	
	public PullInputChannelStatisticsSupport(String channelId, EndPoint endPoint) {
		super(channelId, endPoint);
	}
	
	//
	//	PullInputChannelStatisticsSampler interface
	//

	@Override
	public final void incrementReceiveTime(long receiveTime, TimeUnit unit) {
		// Conversion truncates: 2 seconds in TimeUnit.SECONDS add 2000, and 1999 microseconds add
		// 1.
		receiveTimes.increment(TimeUnit.MILLISECONDS.convert(receiveTime, unit));
	}
	
	//
	//	PullInputChannelStatistics interface
	//

	@Override
	public final Statistics getAverageReceiveTimes() {
		// Built on each call over the live samplers. For example, 1000 ms of receive time over 3
		// executions reads 333 after integer division.
		return new AverageStatistics(receiveTimes, getMessageExecutions());
	}

	@Override
	public final Statistics getTotalReceiveTimes() {
		return receiveTimes;
	}

	@Override
	protected void doReset() {
		// Runs after the base class has reset the message counter, so both sides of the average
		// restart together.
		super.doReset();
		receiveTimes.reset();
	}

	@Override
	protected void doMark() {
		super.doMark();
		receiveTimes.mark();
	}

	//
	//	Object overrides
	//

	@Override
	public String toString() {
		return "PullInputChannelStatisticsSupport [receiveTimes=" + receiveTimes + ", toString()=" + super.toString() + "]";
	}
}
