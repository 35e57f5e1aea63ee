/*
 * Checked exception that adds no state; its four constructors pass any message and cause unchanged
 * to the matching Exception constructors.
 */
package com.ibm.commons.swt.util.registry;

public class ExtensionInvalidElementException extends Exception {

	public ExtensionInvalidElementException() {
		super();
	}

	public ExtensionInvalidElementException(String message) {
		super(message);
	}

	public ExtensionInvalidElementException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExtensionInvalidElementException(Throwable cause) {
		super(cause);
	}

}
