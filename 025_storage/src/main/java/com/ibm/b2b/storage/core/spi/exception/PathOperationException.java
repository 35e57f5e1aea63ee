/*
 * StoreIOException base that keeps the affected Path and builds its message from it.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class PathOperationException extends StoreIOException {
	private static final long serialVersionUID = 7075356368487324725L;
	private final Path path;
	public PathOperationException(Path path, Throwable cause) {
		super(path.toString(), cause);
		this.path = path;
	}
	protected PathOperationException(Path path) {
		super(path.toString());
		this.path = path;
	}
	/**
	 * The message is msg + ":" + path, so "copy" with /a/b gives "copy:/a/b". Every constructor
	 * calls path.toString(), so a null path throws NullPointerException.
	 */
	protected PathOperationException(String msg, Path path) {
		super(msg + ":" + path.toString());
		this.path = path;
	}
	public Path getPath() { return path; }
}
