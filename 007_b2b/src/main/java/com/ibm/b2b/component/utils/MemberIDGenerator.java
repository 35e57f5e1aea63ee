/*
 * Builds member IDs from a single counter shared by all instances and seeded with the clock in
 * milliseconds when the class loads; each call atomically takes the next value and writes it as 12
 * zero-padded hex digits followed by "_MBR".
 */
package com.ibm.b2b.component.utils;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringUtils;

public class MemberIDGenerator implements UniqueIDGenerator {

	private static final AtomicLong ID_COUNTER = new AtomicLong(System.currentTimeMillis());

	public static final String CATEGORY_SUFFIX = "_MBR";

	@Override
	public final String generateID() {
		final long counter = ID_COUNTER.incrementAndGet();
		String formatted = Long.toHexString(counter);
		if(formatted.length() > 12) {
			//The chances of this ever occurring are equal to the chances of counter ever exceeding 2^48.
			throw new IllegalStateException("The member ID generated was longer than 12 characters and this is unexpected");
		}
		// For example, counter 0x18f3a2b4c5d has 11 hex digits and becomes 018f3a2b4c5d_MBR.
		formatted = StringUtils.leftPad(formatted, 12, '0');
		formatted += CATEGORY_SUFFIX;
		return formatted;
	}
}
