package com.ibm.b2b.msgintfmk.core;

/**
 * A checked exception used by ResourceManager to report failures acquiring resources or closing
 * the manager.
 */
public class ResourceManagementException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param message The message
	 * @param cause The cause
	 */
	public ResourceManagementException(final String message, final Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Constructor
	 * @param cause The cause
	 */
	public ResourceManagementException(final Throwable cause) {
		super(cause);
	}

}
