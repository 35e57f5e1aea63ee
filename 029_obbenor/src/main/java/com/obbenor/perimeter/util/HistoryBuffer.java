/*
 * Keeps a bounded, thread-safe text trail of marks after a leading "#", each appended as ",mark"
 * or ",mark[detail]". When the text exceeds capacity, the oldest characters are dropped from the
 * front, so only recent activity survives, and toString returns the trail as one string.
 */
package com.obbenor.perimeter.util;

import com.obbenor.perimeter.api.CloseCode;

public class HistoryBuffer {
    public static final int DEFAULT_CAPACITY = 1024;
    private static final int MINIMUM_CAPACITY = 200;

    private StringBuffer buffer;

    /** Maximum history buffer size before it will be truncated. */
    private final int capacity;
    
    /**
     * Construct buffer with the given capacity, at least MINIMUM_CAPACITY
     */
    public HistoryBuffer(int capacity) {
        this.capacity = Math.max(capacity, MINIMUM_CAPACITY);
        buffer = new StringBuffer(capacity);
        buffer.append("#");
    }
    
    public HistoryBuffer() {
        this(DEFAULT_CAPACITY);
    }

    public synchronized void add(String mark) {
        buffer.append(',').append(mark);
        if (buffer.length() > capacity) {
            // Trims to exactly capacity characters. This can cut through the start of an entry,
            // and it removes the leading "#" once the buffer first overflows.
            buffer.delete(0, buffer.length() - capacity);
        }
    }

    public synchronized void add(String mark, String detail) {
        buffer.append(',').append(mark);
        buffer.append('[').append(detail).append(']');
        if (buffer.length() > capacity) {
            buffer.delete(0, buffer.length() - capacity);
        }
    }

    public synchronized void add(String mark, boolean detail) {
        add(mark, String.valueOf(detail));        
    }
    
    public synchronized void add(String mark, CloseCode detail) {
        // detail must not be null, since its name is read directly.
        add(mark, detail.getName());
    }
    
    @Override
    public synchronized String toString() {
        return buffer.toString();
    }

    /**
     * This method is not synchronized itself, but it takes the lock through the two-argument add
     * it calls.
     */
    public void add(String mark, long detail) {
        add(mark, String.valueOf(detail));        
    }

}
