/*
 * Counts bytes as they are read through a wrapped stream and charges them to the put or get total
 * chosen at construction. Each read variant passes its result through unchanged and counts it
 * unless the stream has ended. Methods not overridden fall back to InputStream defaults. The
 * default skip reads through read(byte[], int, int), so skipped bytes are counted too.
 */
package com.ibm.b2b.storage.server.jmx;

import java.io.IOException;
import java.io.InputStream;

public class UsageCountingInputStream extends InputStream {

    private final StoreUsageCounter storeUsageCounter;
    private final InputStream innerInputStream;
    private final boolean forPut;

    public UsageCountingInputStream(StoreUsageCounter storeUsageCounter, InputStream inputStream, boolean forPut) {
        this.storeUsageCounter = storeUsageCounter;
        this.innerInputStream = inputStream;
        this.forPut = forPut;
    }



    @Override
    public int read() throws IOException {
        // A single-byte read returns a value from 0 to 255, or -1 at end of stream. Only the
        // former counts as one byte.
        int byteRead = innerInputStream.read();
        int bytesRead = 1;
        if (byteRead != -1) {
            incrementCounter(bytesRead);
        }
        return byteRead;
    }

    /**
     * Routes the count by the flag: to the put total when true, to the get total otherwise.
     */
    private void incrementCounter(int bytesRead) {
        if (forPut) {
            storeUsageCounter.incrementPutBytes(bytesRead);
        } else {
            storeUsageCounter.incrementGetBytes(bytesRead);
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        int bytesRead = innerInputStream.read(b);
        if (bytesRead != -1) {
            incrementCounter(bytesRead);
        }
        return bytesRead;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // A return of 0, as when len is 0, adds 0. A return of -1 adds nothing.
        int bytesRead = innerInputStream.read(b, off, len);
        if (bytesRead != -1) {
            incrementCounter(bytesRead);
        }
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        innerInputStream.close();
    }

}
