/*
 * Single-constructor PathOperationException that passes the path and cause unchanged to the base
 * class.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class LinkReadException extends PathOperationException {
	private static final long serialVersionUID = -5036981610443646737L;
	public LinkReadException(Path path, Throwable cause) { super(path, cause); }
}
