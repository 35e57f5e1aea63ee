package com.obbenor.perimeter.muxrat.relay;

/** Source of a sequence of integers. */
public interface IntegerGenerator {
   /**
     * Returns the next integer.
     * @return The next integer.
     */
    int next();
}
