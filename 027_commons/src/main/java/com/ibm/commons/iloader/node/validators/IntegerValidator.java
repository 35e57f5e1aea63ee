package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

/**
 * A whole number within optional bounds. Empty text is valid.
 */
public class IntegerValidator implements IValidator {

	/**
	 * Accepts 1 and more.
	 */
	public static final IntegerValidator positiveInstance = new IntegerValidator(1, null);

	private final Integer min;
	private final Integer max;

	public IntegerValidator(Integer min, Integer max) {
		this.min = min;
		this.max = max;
	}

	public boolean isBeingValid(String text) {
		return text.matches(min != null && min >= 0 ? "\\d*" : "-?\\d*"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isValid(String text, Messages messages) {
		if (text == null || text.length() == 0) {
			return true;
		}
		long value;
		try {
			value = Long.parseLong(text);
		} catch (NumberFormatException e) {
			messages.add("\"" + text + "\" is not a whole number"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		return Bounds.check(value, min != null ? Double.valueOf(min) : null, max != null ? Double.valueOf(max) : null, messages);
	}
}
