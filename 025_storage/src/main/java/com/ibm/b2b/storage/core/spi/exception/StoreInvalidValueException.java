/*
 * Reports a value that broke a validation rule, keeping the field name, the offending value and
 * the rule as separate getters and also joining them into the exception message.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreInvalidValueException extends StoreException {

	private static final long serialVersionUID = 8188497253212707121L;

	private final String name;
	private final String incorrectValue;
	private final String violatedRule;

	public StoreInvalidValueException(String name, String incorrectValue,
			String violatedRule) {
		// Builds, for example, "name=dataId; incorrect value=abc; violated rule=length must be
		// 80", which is what DataId produces for an id of the wrong length; a null value prints as
		// "null".
		super("name=" + name + "; incorrect value=" + incorrectValue
				+ "; violated rule=" + violatedRule);
		this.name = name;
		this.incorrectValue = incorrectValue;
		this.violatedRule = violatedRule;
	}

	public StoreInvalidValueException(String name, String incorrectValue,
			String violatedRule, Throwable cause) {
		super("name=" + name + "; incorrect value=" + incorrectValue
				+ "; violated rule=" + violatedRule, cause);
		this.name = name;
		this.incorrectValue = incorrectValue;
		this.violatedRule = violatedRule;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the incorrectValue
	 */
	public String getIncorrectValue() {
		return incorrectValue;
	}

	/**
	 * @return the violatedRule
	 */
	public String getViolatedRule() {
		return violatedRule;
	}

}
