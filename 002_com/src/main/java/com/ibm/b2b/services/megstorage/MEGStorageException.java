/*
 * Checked exception type offering no detail, a message, or a message with cause.
 */
package com.ibm.b2b.services.megstorage;

public class MEGStorageException extends Exception {
	public MEGStorageException() {
		super();
	}

	public MEGStorageException(String msg) {
		super(msg);
	}

	public MEGStorageException(String msg, Throwable thr) {
		super(msg, thr);
	}

}
