/*
 * PathOperationException for a file path; the message-and-path form with "a" and /data/f gives
 * "a:/data/f", and the other forms use the path alone.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class FileCreateException extends PathOperationException {
	private static final long serialVersionUID = -2376593453764846234L;
	public FileCreateException(Path path, Throwable cause) { super(path, cause); }
	public FileCreateException(Path path) { super(path); }
	public FileCreateException(String msg, Path path) { super(msg, path); }
}
