package com.ibm.commons.iloader.node;

import com.ibm.commons.util.AbstractException;

/**
 * Failure while reading or writing a data node.
 */
public class NodeException extends AbstractException {

	private static final long serialVersionUID = 1L;

	public NodeException(Throwable cause, String message, Object... params) {
		super(cause, message, params);
	}
}
