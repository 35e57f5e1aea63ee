/*
 * Read-only view of attempted, successful and failed operation counts, each since a reset and over
 * trailing minute, hour and day windows.
 */
package com.ibm.b2b.storage.server.jmx;

public interface OperationCounts {
    long getAttemptedSinceReset();

    long getAttemptedLastMinute();

    long getAttemptedLastHour();

    long getAttemptedLastDay();

    long getSuccessfulSinceReset();

    long getSuccessfulLastMinute();

    long getSuccessfulLastHour();

    long getSuccessfulLastDay();

    long getFailedSinceReset();

    long getFailedLastMinute();

    long getFailedLastHour();

    long getFailedLastDay();
}
