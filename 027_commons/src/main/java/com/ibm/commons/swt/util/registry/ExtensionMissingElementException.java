/*
 * Exception for a missing extension element, built on AbstractException. Every constructor
 * requires a cause. The message forms take zero to five extra arguments and pack them in call
 * order into a new Object array, so a call with a and b hands AbstractException the array {a, b}.
 */
package com.ibm.commons.swt.util.registry;

import com.ibm.commons.util.AbstractException;

public class ExtensionMissingElementException extends AbstractException {
    private static final long serialVersionUID = -3670482790800323227L;

    /**
     * Only the cause is passed on; no message or argument array is given.
     */
    public ExtensionMissingElementException(Throwable cause) {
		super(cause);
	}

	public ExtensionMissingElementException(Throwable cause, String message) {
		super(cause, message,new Object[]{});
	}

	public ExtensionMissingElementException(Throwable cause, String message,Object a) {
		super(cause, message,new Object[]{a});
	}

	public ExtensionMissingElementException(Throwable cause, String message,Object a,Object b) {
		super(cause, message,new Object[]{a,b});
	}

	public ExtensionMissingElementException(Throwable cause, String message,Object a,Object b,Object c) {
		super(cause, message,new Object[]{a,b,c});
	}

	public ExtensionMissingElementException(Throwable cause, String message,Object a,Object b,Object c,Object d) {
		super(cause, message,new Object[]{a,b,c,d});
	}

	public ExtensionMissingElementException(Throwable cause, String message,Object a,Object b,Object c,Object d,Object e) {
		super(cause, message,new Object[]{a,b,c,d,e});
	}

}
