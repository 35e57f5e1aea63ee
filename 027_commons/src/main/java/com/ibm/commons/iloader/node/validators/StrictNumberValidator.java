package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

/**
 * A decimal number, written in full (no exponent), within optional bounds. Empty text is valid.
 */
public class StrictNumberValidator implements IValidator {

	private final Double min;
	private final Double max;

	public StrictNumberValidator(Double min, Double max) {
		this.min = min;
		this.max = max;
	}

	public boolean isBeingValid(String text) {
		return text.matches("[-+]?\\d*\\.?\\d*"); //$NON-NLS-1$
	}

	public boolean isValid(String text, Messages messages) {
		if (text == null || text.length() == 0) {
			return true;
		}
		if (!text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)")) { //$NON-NLS-1$
			messages.add("\"" + text + "\" is not a number"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		return Bounds.check(Double.parseDouble(text), min, max, messages);
	}
}
