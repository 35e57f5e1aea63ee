package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

/**
 * Text of min to max characters.
 */
public class LengthValidator implements IValidator {

	private final int min;
	private final int max;

	public LengthValidator(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public boolean isBeingValid(String text) {
		return text.length() <= max;
	}

	public boolean isValid(String text, Messages messages) {
		int length = text != null ? text.length() : 0;
		if (length < min || length > max) {
			messages.add("The text must have " + min + " to " + max + " characters"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return false;
		}
		return true;
	}
}
