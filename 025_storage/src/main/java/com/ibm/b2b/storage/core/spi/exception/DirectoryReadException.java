/*
 * PathOperationException built from a path, with or without a cause; either way the message is the
 * path's text.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class DirectoryReadException extends PathOperationException {
	private static final long serialVersionUID = -7650657658433084609L;
	public DirectoryReadException(Path path, Throwable cause) { super(path, cause); }
	public DirectoryReadException(Path path) { super(path); }
}
