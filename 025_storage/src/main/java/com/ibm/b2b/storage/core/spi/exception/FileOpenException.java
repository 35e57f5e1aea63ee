/*
 * PathOperationException with path-and-cause or path-only forms; it has no custom-message
 * constructor.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class FileOpenException extends PathOperationException {
	private static final long serialVersionUID = -2376593453764846234L;
	public FileOpenException(Path path, Throwable cause) { super(path, cause); }
	public FileOpenException(Path path) { super(path); }
}
