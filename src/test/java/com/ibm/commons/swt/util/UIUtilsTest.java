package com.ibm.commons.swt.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The static helpers: durations in days to seconds, and token sorting.
 */
class UIUtilsTest {

	@Test
	void formatsDurationsUnitByUnit() {
		Date start = new Date(0);
		assertEquals("1 day(s) 1 hour(s) 1 minute(s) 2 second(s). ", UIUtils.formatDuration(start, new Date(90062000)));
		assertEquals("1 minute(s) 1 second(s). ", UIUtils.formatDuration(new Date(61000), start));
		assertEquals(". ", UIUtils.formatDuration(start, new Date(999)));
	}

	@Test
	void sortsTokensIgnoringCase() {
		assertEquals("apple\nBanana\ncherry", UIUtils.sortTokens("cherry, Banana,apple", ", "));
	}
}
