/*
 * Push input channel bean. Beside the inherited message-execution counter it keeps four samplers,
 * for onMessage failures, onMessage time, poll count and poll time, plus a volatile polling flag.
 * Times are converted to milliseconds before they are added. Each average getter pairs a time
 * total with its own count: onMessage time with message executions, and polling time with poll
 * count. doMark and doReset run after the base class has handled the message counter and extend
 * the mark or reset to all four samplers.
 */
package com.ibm.b2b.msgintfmk.core.statistics.jmx;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.statistics.jmx.PushInputChannelStatistics;
import com.ibm.b2b.messagefabric.statistics.jmx.Statistics;
import com.ibm.b2b.msgintfmk.core.statistics.AverageStatistics;
import com.ibm.b2b.msgintfmk.core.statistics.PushInputChannelStatisticsSampler;
import com.ibm.b2b.msgintfmk.core.statistics.StatisticsSampler;

import java.util.concurrent.TimeUnit;

public class PushInputChannelStatisticsSupport extends ChannelStatisticsSupport implements PushInputChannelStatisticsSampler, PushInputChannelStatistics {

	//
	//	Instance fields
	//

	/** counts the onMessage execution failures */
	public final StatisticsSampler onMessageExecutionFailures = new StatisticsSampler();
	/** collects the counts of polls */
	public final StatisticsSampler pollingExecutions = new StatisticsSampler();
	/** collects the total time spent by all onMessage execution executed over the minute, hour, day */
	public final StatisticsSampler onMessageExecutionTimes = new StatisticsSampler();
	/** collects the total time spent by all polling execution */
	public final StatisticsSampler pollingExeuctionTimes = new StatisticsSampler();
	/** whether the channel is currently polling */
	private volatile boolean polling;

	//
	//	Constructors
	//

	public PushInputChannelStatisticsSupport(String channelId, EndPoint endPoint) {
		super(channelId, endPoint);
	}

	//
	//	PushInputChannelStatisticsSampler interface
	//

	@Override
	public final void incrementOnMessageFailureCount() {
		// Each call adds one failure; this count is not used in any average in this class.
		onMessageExecutionFailures.increment();
	}

	@Override
	public final void incrementOnMessageExecutionTime(long time, TimeUnit unit) {
		// Conversion truncates; 2 seconds given in TimeUnit.SECONDS add 2000 ms to the onMessage
		// time totals.
		onMessageExecutionTimes.increment(TimeUnit.MILLISECONDS.convert(time, unit));
	}

	@Override
	public final void setPolling(boolean polling) {
		// The field is volatile, so threads that call isPolling see the latest value written here.
		this.polling = polling;
	}

	@Override
	public final void incrementPollingCount() {
		// This count is the divisor for getAveragePollingTimes.
		pollingExecutions.increment();
	}

	@Override
	public final void incrementPollingTime(long pollTime, TimeUnit unit) {
		// Same conversion; 250000 microseconds add 250 ms to the poll time totals.
		pollingExeuctionTimes.increment(TimeUnit.MILLISECONDS.convert(pollTime, unit));
	}

	//
	//	PushInputChannelStatistics interface
	//

	@Override
	public final Statistics getOnMessageExecutionFailures() {
		return onMessageExecutionFailures;
	}

	@Override
	public final Statistics getAverageOnMessageExecutionTimes() {
		// Divides onMessage time by the inherited message-execution count. For example, 900 ms
		// over 3 executions in the last hour reads 300.
		return new AverageStatistics(onMessageExecutionTimes, getMessageExecutions());
	}

	@Override
	public final Statistics getTotalOnMessageExecutionTimes() {
		return onMessageExecutionTimes;
	}

	@Override
	public final boolean isPolling() {
		return polling;
	}

	@Override
	public final Statistics getTotalPollingTimes() {
		return pollingExeuctionTimes;
	}

	@Override
	public final Statistics getAveragePollingTimes() {
		// Polling time is averaged per poll, not per message. For example, 50 ms over 10 polls
		// reads 5 whatever the message count, and 7 ms over 2 polls reads 3.
		return new AverageStatistics(pollingExeuctionTimes, pollingExecutions);
	}

	@Override
	public final Statistics getPollingExecutionCounts() {
		return pollingExecutions;
	}

	@Override
	protected void doReset() {
		// Full reset of all four samplers, windowed counts included; the polling flag keeps its
		// current value.
		super.doReset();
		onMessageExecutionFailures.reset();
		onMessageExecutionTimes.reset();
		pollingExeuctionTimes.reset();
		pollingExecutions.reset();
	}

	@Override
	protected void doMark() {
		super.doMark();
		// Only the since-mark totals are cleared, so the windowed averages keep their history.
		onMessageExecutionFailures.mark();
		onMessageExecutionTimes.mark();
		pollingExeuctionTimes.mark();
		pollingExecutions.mark();
	}

	//
	//	Object overrides
	//

	@Override
	public String toString() {
		// Prints the failure sampler under the label failureCount and appends the base class
		// fields.
		return "PushInputChannelStatisticsSupport [failureCount=" + onMessageExecutionFailures + ", pollingExecutions=" + pollingExecutions + ", onMessageExecutionTimes=" + onMessageExecutionTimes
				+ ", pollingExecutionTimes=" + pollingExeuctionTimes + ", polling=" + polling + ", toString()=" + super.toString() + "]";
	}
}
