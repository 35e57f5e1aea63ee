package com.ibm.b2b.util.concurrent;

/**
 * A {@link TimeIntervalCounter} that keeps one bucket per interval in a ring of intervalCount
 * buckets. A window covers the current (partly filled) interval and as many whole intervals before
 * it as fit in the window, at most the ring's size, so that for example 13 five-second buckets
 * cover one minute.
 */
public class WindowedTimeIntervalCounter implements TimeIntervalCounter {

	private final long intervalMillis;

	private final long[] counts;

	private final long[] intervals;

	public WindowedTimeIntervalCounter(long intervalMillis, int intervalCount) {
		if (intervalMillis <= 0 || intervalCount <= 0) {
			throw new IllegalArgumentException("The interval and the interval count must be greater than 0");
		}
		this.intervalMillis = intervalMillis;
		this.counts = new long[intervalCount];
		this.intervals = new long[intervalCount];
	}

	@Override
	public void increment() {
		increment(1);
	}

	@Override
	public synchronized void increment(long value) {
		long interval = System.currentTimeMillis() / this.intervalMillis;
		int slot = (int) (interval % this.counts.length);
		if (this.intervals[slot] != interval) {
			this.intervals[slot] = interval;
			this.counts[slot] = 0;
		}
		this.counts[slot] += value;
	}

	@Override
	public synchronized long getCount(long windowMillis) {
		long current = System.currentTimeMillis() / this.intervalMillis;
		long buckets = Math.min(this.counts.length, windowMillis / this.intervalMillis + 1);
		long sum = 0;
		for (long interval = current; interval > current - buckets; interval--) {
			int slot = (int) (interval % this.counts.length);
			if (this.intervals[slot] == interval) {
				sum += this.counts[slot];
			}
		}
		return sum;
	}
}
