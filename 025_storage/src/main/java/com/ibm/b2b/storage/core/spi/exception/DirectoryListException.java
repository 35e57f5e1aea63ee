/*
 * PathOperationException with three forms: path and cause, path alone, or a message joined to the
 * path as "msg:path".
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class DirectoryListException extends PathOperationException {
	private static final long serialVersionUID = 6093310798468542734L;
	public DirectoryListException(Path path, Throwable cause) { super(path, cause); }
	public DirectoryListException(Path path) { super(path); }
	public DirectoryListException(String msg, Path path) { super(msg, path); }
}
