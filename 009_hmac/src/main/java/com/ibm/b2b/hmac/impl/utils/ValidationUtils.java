package com.ibm.b2b.hmac.impl.utils;

import com.ibm.b2b.hmac.HmacCFSetupException;

import org.apache.commons.lang.StringUtils;

/**
 * Checks the settings an HMAC channel filter is built from.
 */
public final class ValidationUtils {

	private ValidationUtils() {
	}

	/**
	 * @throws HmacCFSetupException if the value is null or blank; the message says which value
	 */
	public static void validateString(final String value, final String message) throws HmacCFSetupException {
		if (StringUtils.isBlank(value)) {
			throw new HmacCFSetupException(new IllegalArgumentException(message));
		}
	}
}
