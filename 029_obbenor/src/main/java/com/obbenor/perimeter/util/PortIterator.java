/*
 * Hands out each port of a PortCollection once as an int, starting at a random position and
 * wrapping past the last range back to the first. An any-port collection starts at its single
 * port-0 pair instead. availableCount, taken from size(), stops the walk after every port has been
 * returned once.
 */
package com.obbenor.perimeter.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

public class PortIterator {

    private PortCollection collection = null;
    private Iterator ranges = null;
    private RangePair range = null;
    private int offset = 0;
    private int availableCount;
    private static final Random RANDOM = new Random(System.currentTimeMillis());

    PortIterator(PortCollection col) {
        this.collection = col;
        this.ranges = collection.portList.iterator();
        this.availableCount = collection.size();
        if (!ranges.hasNext()) {
            throw new IllegalArgumentException("Empty ranges collection");
        }
        if (!collection.canUseAny()) {
            // Skips whole ranges until the start falls inside one: with "5-8,25" and startingPoint
            // 4, range 5-8 (size 4) is skipped, leaving 0, so iteration starts at 25.
            int startingPoint = RANDOM.nextInt(availableCount);
            while (range == null) {
                if (!ranges.hasNext()) {
                    resetIterator();
                }
                range = (RangePair) ranges.next();
                if (startingPoint >= range.size()) {
                    startingPoint -= range.size();
                    range = null;
                } else {
                    offset = startingPoint;
                }
            }
        } else {
            range = (RangePair) ranges.next();
        }
    }
    
    private void resetIterator() {
        ranges = collection.portList.iterator();
    }

    public boolean hasNext() {
        return availableCount > 0;
    }

    public int nextPort() {
        if (availableCount == 0) {
            throw new NoSuchElementException("PortIterator exhausted");
        }
        int retval = range.low + offset++;
        // At the end of a range the next one is fetched at once, wrapping to the first, so the
        // last call also reads ahead one range.
        if (range.size() == offset) {
            if (!ranges.hasNext()) {
                resetIterator();
            }
            range = (RangePair) ranges.next();
            offset = 0;
        }
        availableCount--;
        return retval;
    }
    
    public PortCollection getCollection() {
        return collection;
    }
}
