/*
 * Read-only view of bytes moved since a reset and over the trailing minute, hour and day.
 */
package com.ibm.b2b.storage.server.jmx;

public interface ByteTransferCounts {
    long getBytesTransferredSinceReset();
    long getBytesTransferredLastMinute();
    long getBytesTransferredLastHour();
    long getBytesTransferredLastDay();
}
