// Stand-in for the host framework's unchecked failure (com.pelmevel.yfc.util).
package com.pelmevel.yfc.util;

public class YFCException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public YFCException(String msg) {
		super(msg);
	}

	public YFCException(String errorCode, String description) {
		super(errorCode + ": " + description);
	}

	public YFCException(Throwable cause) {
		super(cause);
	}
}
