/*
 * Path-plus-cause exception; the path text becomes the message and stays available through
 * getPath.
 */
package com.ibm.b2b.storage.core.spi.exception;

import java.nio.file.Path;

public class LinkDeleteException extends PathOperationException {
	private static final long serialVersionUID = -6565568131190881023L;
	public LinkDeleteException(Path path, Throwable cause) { super(path, cause); }
}
