/*
 * Same two constructors as DirectoryReadException; the path becomes both the stored path and the
 * exception message.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class DirectoryWriteException extends PathOperationException {
	private static final long serialVersionUID = -7650657658433084609L;
	public DirectoryWriteException(Path path, Throwable cause) { super(path, cause); }
	public DirectoryWriteException(Path path) { super(path); }
}
