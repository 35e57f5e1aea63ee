/*
 * PathOperationException whose only constructor takes both the path and the underlying cause.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class LinkCreateException extends PathOperationException {
	private static final long serialVersionUID = 3533372777866771455L;
	public LinkCreateException(Path path, Throwable cause) { super(path, cause); }
}
