package com.ibm.commons.xml;

import com.ibm.commons.util.AbstractException;

/**
 * Failure while handling an XML document or expression.
 */
public class XMLException extends AbstractException {

	private static final long serialVersionUID = 1L;

	public XMLException(Throwable cause, String message, Object... params) {
		super(cause, message, params);
	}
}
