/*
 * Output channel bean that keeps a send-time sampler beside the inherited message-execution
 * counter. Send durations are added as millisecond totals, and the average getter divides those
 * totals by message executions, window by window. It extends the base mark and reset hooks so that
 * its own sampler is marked or reset along with the counter.
 */
package com.ibm.b2b.msgintfmk.core.statistics.jmx;

import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.statistics.jmx.OutputChannelStatistics;
import com.ibm.b2b.messagefabric.statistics.jmx.Statistics;
import com.ibm.b2b.msgintfmk.core.statistics.AverageStatistics;
import com.ibm.b2b.msgintfmk.core.statistics.OutputChannelStatisticsSampler;
import com.ibm.b2b.msgintfmk.core.statistics.StatisticsSampler;

import java.util.concurrent.TimeUnit;

public class OutputChannelStatisticsSupport extends ChannelStatisticsSupport implements OutputChannelStatisticsSampler, OutputChannelStatistics {
	
	//
	//	Instance fields
	//
	
	/** collects the total time spent by all attempts to send */
	private final StatisticsSampler sendTimes = new StatisticsSampler();

	public OutputChannelStatisticsSupport(final String channelId, final EndPoint endPoint) {
		super(channelId, endPoint);
	}
	//
	//	OutputChannelStatisticsSampler interface
	//
	
	@Override
	public final void incrementSendTime(final long sendTime, final TimeUnit unit) {
		// TimeUnit conversion truncates toward zero: 1500 microseconds add 1 ms, while 999
		// microseconds add nothing.
		sendTimes.increment(TimeUnit.MILLISECONDS.convert(sendTime, unit));
	}
	
	//
	//	OutputChannelStatistics interface
	//
	
	@Override
	public final Statistics getTotalSendTimes() {
		return sendTimes;
	}

	@Override
	public final Statistics getAverageSendTimes() {
		// A new AverageStatistics wraps the live samplers, so every read recomputes. For example,
		// 1200 ms over 4 executions in the last minute reads 300, and zero executions read 0.
		return new AverageStatistics(sendTimes, getMessageExecutions());
	}
	
	@Override
	protected void doReset() {
		super.doReset();
		sendTimes.reset();
	}

	@Override
	protected void doMark() {
		super.doMark();
		sendTimes.mark();
	}

	//
	//	Object overrides
	//

	@Override
	public String toString() {
		return "OutputChannelStatisticsSupport [sendTimes=" + sendTimes + ", toString()=" + super.toString() + "]";
	}
}
