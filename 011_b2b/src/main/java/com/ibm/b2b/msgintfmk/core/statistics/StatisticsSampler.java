package com.ibm.b2b.msgintfmk.core.statistics;

import com.ibm.b2b.messagefabric.statistics.jmx.Statistics;
import com.ibm.b2b.util.concurrent.WindowedTimeIntervalCounter;

import java.util.concurrent.atomic.AtomicLong;

/**
 *	{@link Statistics} bean implementation that can be used to track a collection of values recorded over time. This class is
 *	thread safe.
 */
public final class StatisticsSampler implements Statistics {
	
	//
	//	Instance fields
	//
	
	/** count of the value recorded since the last mark was set */
	private final AtomicLong sinceMark = new AtomicLong();
	
	/**
	 * Millisecond durations, used both to size the counters and as the query span of each getter.
	 */
	private static final int ONE_SECOND = 1000;
	private static final int HALF_SECOND = ONE_SECOND / 2;
	private static final int THREE_SECONDS = ONE_SECOND * 5;
	private static final int TEN_SECONDS = ONE_SECOND * 10;
	private static final int ONE_MINUTE = ONE_SECOND * 60;
	private static final int THREE_MINUTES = ONE_MINUTE * 3;
	private static final int ONE_HOUR = ONE_MINUTE * 60;
	private static final int ONE_DAY = ONE_HOUR * 24;
	
	/** interval counter for the value recorded within the last ten seconds. This has an accuracy of .5 seconds*/
	private volatile WindowedTimeIntervalCounter lastTenSeconds;
	/** interval counter for the value recorded within the last minute. This has an accuracy of 5 seconds*/
	private volatile WindowedTimeIntervalCounter lastMinute;
	/** interval counter for the value recorded within the last hour. This has an accuracy of 3 minutes*/
	private volatile WindowedTimeIntervalCounter lastHour;
	/** interval counter for the value recorded within the last day. This has an accuracy of 1 hour*/
	private volatile WindowedTimeIntervalCounter lastDay;
	
	//
	//	Constructors
	//
	
	public StatisticsSampler() {
		initIntervals();
	}
	
	//
	//	Instance methods
	//

	private void initIntervals() {
		// 30 intervals of 500 ms span 15 s, wider than the 10 s queried in getInLastTenSeconds.
		lastTenSeconds = new WindowedTimeIntervalCounter(HALF_SECOND, 30);
		lastMinute = new WindowedTimeIntervalCounter(THREE_SECONDS, 15);
		// 21 intervals of 3 minutes span 63 minutes, covering the one-hour query.
		lastHour = new WindowedTimeIntervalCounter(THREE_MINUTES, 21);
		// 25 intervals of one hour span 25 hours, covering the one-day query.
		lastDay = new WindowedTimeIntervalCounter(ONE_HOUR, 25);
	}
	
	/**
	 * Bumps the mark count and every window together, so all windows see the same events.
	 */
	public void increment() {
		sinceMark.incrementAndGet();
		lastTenSeconds.increment();
		lastMinute.increment();
		lastHour.increment();
		lastDay.increment();
	}
	
	/**
	 * Adds an amount, such as elapsed milliseconds, rather than one event.
	 */
	public void increment(final long value) {
		sinceMark.addAndGet(value);
		lastTenSeconds.increment(value);
		lastMinute.increment(value);
		lastHour.increment(value);
		lastDay.increment(value);
	}
	
	/**
	 *	Resets everything
	 */
	public void reset() {
		sinceMark.set(0);
		// Builds new counters instead of clearing the old ones. The volatile fields make the new
		// counters visible to other threads, but an increment racing with reset may still land in
		// a discarded counter.
		initIntervals();
	}
	
	/**
	 *	Resets sinceMark
	 */
	public void mark() {
		// Only the since-mark total is cleared; the windowed counts keep their history.
		sinceMark.set(0);
	}

	@Override
	public long getSinceLastMark() {
		return sinceMark.get();
	}
	
	@Override
	public long getInLastTenSeconds() {
		return lastTenSeconds.getCount(TEN_SECONDS);
	}

	@Override
	public long getInLastMinute() {
		return lastMinute.getCount(ONE_MINUTE);
	}
	
	@Override
	public long getInLastHour() {
		return lastHour.getCount(ONE_HOUR);
	}

	@Override
	public long getInLastDay() {
		return lastDay.getCount(ONE_DAY);
	}

	@Override
	public String toString() {
		return "StatisticsSampler [sinceMark=" + sinceMark + ", lastMinute=" + lastMinute + ", lastHour=" + lastHour + ", lastDay=" + lastDay + "]";
	}
}
