/*
 * Mirrors FileCreateException's three constructors; getPath returns the path given here, whichever
 * constructor is used.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class FileDeleteException extends PathOperationException {
	private static final long serialVersionUID = 8766851856074893302L;
	public FileDeleteException(Path path, Throwable cause) { super(path, cause); }
	public FileDeleteException(Path path) { super(path); }
	public FileDeleteException(String msg, Path path) { super(msg, path); }
}
