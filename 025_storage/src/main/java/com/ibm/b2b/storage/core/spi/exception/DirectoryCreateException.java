/*
 * PathOperationException that carries the path and its underlying cause; the message is the path's
 * text.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class DirectoryCreateException extends PathOperationException {
	private static final long serialVersionUID = 4710938290029266311L;
	public DirectoryCreateException(Path path, Throwable cause) { super(path, cause); }
}
