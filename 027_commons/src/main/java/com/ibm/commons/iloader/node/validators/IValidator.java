package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

/**
 * Checks text typed for a value.
 */
public interface IValidator {

	/**
	 * False when text, being typed, can no longer become valid: the keystroke is refused.
	 */
	public boolean isBeingValid(String text);

	/**
	 * False when the finished text is invalid; the reasons are added to messages.
	 */
	public boolean isValid(String text, Messages messages);
}
