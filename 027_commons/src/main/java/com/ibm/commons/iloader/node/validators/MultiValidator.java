package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Valid when every added validator is.
 */
public class MultiValidator implements IValidator {

	private final List<IValidator> validators = new ArrayList<IValidator>();

	public void add(IValidator validator) {
		validators.add(validator);
	}

	public boolean isBeingValid(String text) {
		for (IValidator v : validators) {
			if (!v.isBeingValid(text)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every validator runs, so the messages of all failures are collected.
	 */
	public boolean isValid(String text, Messages messages) {
		boolean ok = true;
		for (IValidator v : validators) {
			if (!v.isValid(text, messages)) {
				ok = false;
			}
		}
		return ok;
	}
}
