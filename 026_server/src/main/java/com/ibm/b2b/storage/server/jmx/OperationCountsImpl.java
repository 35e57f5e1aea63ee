/*
 * Counts one kind of operation as three independent outcome streams: attempts, successes and
 * failures. Each stream is a resettable running total plus minute, hour and day windowed counters.
 * A caller records an outcome through one increment method, which touches only that stream's four
 * counters. Nothing ties the streams together, so the caller decides whether an operation is
 * counted as an attempt and then as a success or failure. Readers query totals directly and
 * windowed figures by the matching span.
 */
package com.ibm.b2b.storage.server.jmx;

import com.ibm.b2b.util.concurrent.TimeIntervalCounter;
import com.ibm.b2b.util.concurrent.WindowedTimeIntervalCounter;

import java.util.concurrent.atomic.AtomicLong;

public class OperationCountsImpl implements OperationCounts {
    private static final int FIVE_SECONDS = 5 * 1000;
    private static final int ONE_MINUTE = 60 * 1000;
    private static final int ONE_HOUR = 60 * 60 * 1000;
    private static final int ONE_DAY = 24 * 60 * 60 * 1000;
    private static final int FIVE_MINUTES = 5 * 60 * 1000;

    /**
     * Running totals that grow until resetCounts clears them. The windowed counters are never
     * cleared here.
     */
    private final AtomicLong attemptedSinceReset = new AtomicLong(0);
    private final AtomicLong successfulSinceReset = new AtomicLong(0);
    private final AtomicLong failedSinceReset = new AtomicLong(0);

    /**
     * Minute windows use 5-second periods × 13 (65 s) and hour windows 5-minute periods × 13 (65
     * min). Day windows use 1-hour periods × 25 (25 h). Each product just covers the span later
     * passed to getCount.
     */
    private final TimeIntervalCounter attemptedLastMinute = new WindowedTimeIntervalCounter(FIVE_SECONDS, 13);
    private final TimeIntervalCounter failedLastMinute = new WindowedTimeIntervalCounter(FIVE_SECONDS, 13);
    private final TimeIntervalCounter successfulLastMinute = new WindowedTimeIntervalCounter(FIVE_SECONDS, 13);

    private final TimeIntervalCounter attemptedLastHour = new WindowedTimeIntervalCounter(FIVE_MINUTES, 13);
    private final TimeIntervalCounter failedLastHour = new WindowedTimeIntervalCounter(FIVE_MINUTES, 13);
    private final TimeIntervalCounter successfulLastHour = new WindowedTimeIntervalCounter(FIVE_MINUTES, 13);

    private final TimeIntervalCounter attemptedLastDay = new WindowedTimeIntervalCounter(ONE_HOUR, 25);
    private final TimeIntervalCounter failedLastDay = new WindowedTimeIntervalCounter(ONE_HOUR, 25);
    private final TimeIntervalCounter successfulLastDay = new WindowedTimeIntervalCounter(ONE_HOUR, 25);

    /**
     * Clears only the three running totals. The nine windowed counters are not touched, so the
     * minute, hour and day figures carry on across a reset.
     */
    public void resetCounts() {
        attemptedSinceReset.set(0);
        successfulSinceReset.set(0);
        failedSinceReset.set(0);
    }

    @Override
    public long getAttemptedSinceReset() {
        return attemptedSinceReset.get();
    }

    @Override
    public long getSuccessfulSinceReset() {
        return successfulSinceReset.get();
    }

    @Override
    public long getFailedSinceReset() {
        return failedSinceReset.get();
    }

    /**
     * Each of the four updates is a separate step, so a reader running concurrently can see the
     * total raised before the windows.
     */
    public void incrementAttempt() {
        attemptedSinceReset.incrementAndGet();
        attemptedLastMinute.increment();
        attemptedLastHour.increment();
        attemptedLastDay.increment();
    }

    public void incrementSuccess() {
        successfulSinceReset.incrementAndGet();
        successfulLastMinute.increment();
        successfulLastHour.increment();
        successfulLastDay.increment();
    }

    public void incrementFail() {
        failedSinceReset.incrementAndGet();
        failedLastMinute.increment();
        failedLastHour.increment();
        failedLastDay.increment();
    }

    /**
     * Each windowed getter asks its counter for the span in milliseconds: 60,000 for a minute,
     * 3,600,000 for an hour and 86,400,000 for a day.
     */
    @Override
    public long getAttemptedLastMinute() {
        return attemptedLastMinute.getCount(ONE_MINUTE);
    }

    @Override
    public long getAttemptedLastHour() {
        return attemptedLastHour.getCount(ONE_HOUR);
    }

    @Override
    public long getAttemptedLastDay() {
        return attemptedLastDay.getCount(ONE_DAY);
    }

    @Override
    public long getSuccessfulLastMinute() {
        return successfulLastMinute.getCount(ONE_MINUTE);
    }

    @Override
    public long getSuccessfulLastHour() {
        return successfulLastHour.getCount(ONE_HOUR);
    }

    @Override
    public long getSuccessfulLastDay() {
        return successfulLastDay.getCount(ONE_DAY);
    }

    @Override
    public long getFailedLastMinute() {
        return failedLastMinute.getCount(ONE_MINUTE);
    }

    @Override
    public long getFailedLastHour() {
        return failedLastHour.getCount(ONE_HOUR);
    }

    @Override
    public long getFailedLastDay() {
        return failedLastDay.getCount(ONE_DAY);
    }
}
