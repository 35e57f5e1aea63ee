/*
 * Tallies the bytes moved in one direction of traffic. Each amount goes into a resettable running
 * total and into three time-windowed counters. Readers get the total directly. They get each
 * windowed figure by asking that counter for the span it is named after.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.util.concurrent.TimeIntervalCounter;
import com.ibm.b2b.util.concurrent.WindowedTimeIntervalCounter;

import java.util.concurrent.atomic.AtomicLong;

public class ByteTransferCountsImpl implements ByteTransferCounts {

    private static final int FIVE_SECONDS = 5 * 1000;
    private static final int ONE_MINUTE = 60 * 1000;
    private static final int ONE_HOUR = 60 * 60 * 1000;
    private static final int ONE_DAY = 24 * 60 * 60 * 1000;
    private static final int FIVE_MINUTES = 5 * 60 * 1000;

    private final AtomicLong bytesTransferredSinceReset = new AtomicLong(0);;

    /**
     * Each counter is built from a period and a count whose product just exceeds the span later
     * asked of it: 5 s × 13 = 65 s for the minute, 5 min × 13 = 65 min for the hour, and 1 h × 25
     * = 25 h for the day.
     */
    private final TimeIntervalCounter bytesTransferredLastMinute = new WindowedTimeIntervalCounter(FIVE_SECONDS, 13);
    private final TimeIntervalCounter bytesTransferredLastHour = new WindowedTimeIntervalCounter(FIVE_MINUTES, 13);
    private final TimeIntervalCounter bytesTransferredLastDay = new WindowedTimeIntervalCounter(ONE_HOUR, 25);


    /**
     * Zeroes only the running total. The three windowed counters are not touched, so the minute,
     * hour and day figures carry on across a reset.
     */
    public void resetCounts() {
        bytesTransferredSinceReset.set(0);
    }


    @Override
    public long getBytesTransferredSinceReset() {
        return bytesTransferredSinceReset.get();
    }

    /**
     * The four counters are updated one after another, not as one atomic step, so a concurrent
     * reader can briefly see the total ahead of the windows.
     */
    public void incrementBytesTransferred(long count)
    {
        bytesTransferredSinceReset.addAndGet(count);
        bytesTransferredLastMinute.increment(count);
        bytesTransferredLastHour.increment(count);
        bytesTransferredLastDay.increment(count);
    }

    @Override
    public long getBytesTransferredLastMinute() {
        return bytesTransferredLastMinute.getCount(ONE_MINUTE);
    }

    @Override
    public long getBytesTransferredLastHour() {
        return bytesTransferredLastHour.getCount(ONE_HOUR);
    }

    @Override
    public long getBytesTransferredLastDay() {
        return bytesTransferredLastDay.getCount(ONE_DAY);
    }

}
