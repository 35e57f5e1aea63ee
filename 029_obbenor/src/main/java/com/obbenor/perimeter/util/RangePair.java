/*
 * Stores an inclusive range of ports within 0..65535 with low never above high. Zero is allowed
 * only when both ends are zero, which PortCollection uses as its any-port marker. Ordering by low
 * then high lets PortCollection.sort merge neighbours.
 */
package com.obbenor.perimeter.util;

class RangePair implements Comparable {
    int low;
    int high;

    private static final int UPPER_BOUND_PORT = 65535;

    RangePair(int lowPort, int highPort) {
        // XOR rejects exactly one zero end, while 0-0 passes.
        if (lowPort == 0 ^ highPort == 0) {
            throw new IllegalArgumentException("A range of ports cannot include 0");
        }
        if (lowPort > UPPER_BOUND_PORT || lowPort < 0) {
            throw new IllegalArgumentException("lowPort must be > 0 and <= " 
                    + UPPER_BOUND_PORT);
        } else if (highPort > UPPER_BOUND_PORT || highPort < 0) {
            throw new IllegalArgumentException("highPort must be > 0 and <= " 
                    + UPPER_BOUND_PORT);
        }
        low = Math.min(lowPort, highPort);
        high = Math.max(lowPort, highPort);
    }

    RangePair(int aPort) {
        if (aPort > UPPER_BOUND_PORT || aPort < 0) {
            throw new IllegalArgumentException("Port must be >= 0 and <= " 
                    + UPPER_BOUND_PORT);
        } else {
            low = aPort;
            high = aPort;
        }
    }
    
    int size() {
        // Inclusive count: 10-20 gives 11.
        return (high - low) + 1;
    }

    public String toString() {
        if (low == high) {
            return Integer.toString(low);
        } else {
            return Integer.toString(low) + "-" + Integer.toString(high);
        }
    }

    boolean contains(int i) {
        return low <= i && i <= high;
    }

    boolean containsAll(RangePair other) {
        return low <= other.low && other.high <= high;
    }
    
    public int compareTo(Object o) {
        // Subtraction cannot overflow because both ends stay within 0..65535.
        int lowCompare = low - ((RangePair)o).low;
        return lowCompare != 0 ? lowCompare : high - ((RangePair)o).high;
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof RangePair)) {
            return false;
        } else {
            RangePair other = (RangePair)o;
            return other.low == low && other.high == high;
        }
    }
    
}
