package com.ibm.b2b.util.concurrent;

/**
 * Counts events over time, so that the count of a recent time window can be read.
 */
public interface TimeIntervalCounter {

	void increment();

	void increment(long value);

	/**
	 * @param windowMillis the length of the window that ends now
	 * @return the sum of the increments made within the window
	 */
	long getCount(long windowMillis);
}
