package com.obbenor.perimeter.muxrat.relay;

/**
 * Returns integers that start at a given value and are separated
 * by a fixed, non-zero skip. Note that this implementation does
 * not detect integer overflow.
 *
 */
public class SequentialIntegerGenerator implements IntegerGenerator {
	private int currentInteger;
	private int skip;

	/**
	 * Creates a new generator of sequential Integers.
	 *
	 * @param start	Generated integers will be separated by the skip argument
	 * 		beginning with start.
	 * @param skip	How much to skip between each next() integer.  Values
	 * 		should be non-zero so that integers are generated in sequence.
	 * @throws IllegalArgumentException will be thrown if skip is zero.
	 */
	public SequentialIntegerGenerator(int start, int skip) {
		// A skip of zero would return start forever, so a caller that searches for an unused id
		// would loop through every attempt without finding one.
		if (skip == 0)
			throw new IllegalArgumentException("The skip argument to "
					+ "a SequentialIntegerGenerator should be non-zero "
					+ "but was zero.");
		this.skip = skip;
		this.currentInteger = start;
	}

	public int next() {
		int returnValue = currentInteger;
		// The sum wraps silently on overflow. For example, start 2147483646 with skip 2 next gives
		// -2147483648.
		currentInteger += skip;
		return returnValue;
	}

	public int peek() {
		return currentInteger;
	}
}
