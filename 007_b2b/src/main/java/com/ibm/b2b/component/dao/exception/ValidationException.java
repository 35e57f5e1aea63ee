package com.ibm.b2b.component.dao.exception;

import com.ibm.b2b.apiint.exception.B2BException;

/**
 * Thrown by a resource validator when an entity or id given to a DAO operation is not valid.
 */
public class ValidationException extends B2BException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
