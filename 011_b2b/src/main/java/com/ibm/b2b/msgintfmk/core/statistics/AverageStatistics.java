package com.ibm.b2b.msgintfmk.core.statistics;

import com.ibm.b2b.messagefabric.statistics.jmx.Statistics;

/**
 *	A {@link Statistics} bean that averages a set of {@link Statistics} beans. The implementation of each of the
 *	getters will ensure division by zero is handled by returning 0. In addition, a count of zero will mean the
 *	respective amount will be 0.
 */
public final class AverageStatistics implements Statistics {
	
	//
	//	Instance fields
	//
	
	private final Statistics totalTimes;
	private final Statistics executionCounts;
	
	//
	//	Constructors
	//

	public AverageStatistics(final Statistics totalTimes, final Statistics executionCounts) {
		// Both sources are required: a null here would otherwise surface later as a
		// NullPointerException inside a getter.
		if (totalTimes == null) {
			throw new IllegalArgumentException("The totalTimes cannot be null");
		}
		this.totalTimes = totalTimes;
		if (executionCounts == null) {
			throw new IllegalArgumentException("The executionCounts cannot be null");
		}
		this.executionCounts = executionCounts;
	}

	//
	//	Statistics interface
	//

	@Override
	public long getSinceLastMark() {
		// Integer division truncates. For example, 1000 ms over 3 executions gives 333. A zero or
		// negative count yields 0 instead of dividing.
		return executionCounts.getSinceLastMark() > 0 ? totalTimes.getSinceLastMark() / executionCounts.getSinceLastMark() : 0;
	}

	/**
	 * Each window divides the matching window of the two sources, so the numerator and denominator
	 * always cover the same period.
	 */
	@Override
	public long getInLastTenSeconds() {
		return executionCounts.getInLastTenSeconds() > 0 ? totalTimes.getInLastTenSeconds() / executionCounts.getInLastTenSeconds() : 0;
	}

	@Override
	public long getInLastMinute() {
		return executionCounts.getInLastMinute() > 0 ? totalTimes.getInLastMinute() / executionCounts.getInLastMinute() : 0;
	}

	@Override
	public long getInLastHour() {
		return executionCounts.getInLastHour() > 0 ? totalTimes.getInLastHour() / executionCounts.getInLastHour() : 0;
	}

	@Override
	public long getInLastDay() {
		return executionCounts.getInLastDay() > 0 ? totalTimes.getInLastDay() / executionCounts.getInLastDay() : 0;
	}
	
	//
	//	Object overrides
	//

	@Override
	public String toString() {
		return "AverageStatistics [totalTimes=" + totalTimes + ", executionCounts=" + executionCounts + "]";
	}
}
