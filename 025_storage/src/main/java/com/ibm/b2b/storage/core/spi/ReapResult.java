/*
 * Outcome of reapOldestExpiredGroup: dates, counts and a more-work flag; add merges another result
 * in.
 */
package com.ibm.b2b.storage.core.spi;

import java.util.Calendar;
import java.util.Set;

public interface ReapResult {

	Set<Calendar> getReapedDates();

	long getReapCount();

	void add(ReapResult myReapResult);

	Calendar getEarliestReapedDate();

	int getReapedGroupCount();

	boolean moreWorkAvailable();
}
