/*
 * Exception for a required extension attribute that is absent; getAttribute in
 * ExecutableConfigurationElement throws it with an IllegalStateException holding the attribute
 * name as cause. The constructors differ only in how many extra arguments they pack, in call
 * order, into the Object array handed to AbstractException.
 */
package com.ibm.commons.swt.util.registry;

import com.ibm.commons.util.AbstractException;

public class ExtensionMissingAttributeException extends AbstractException {
    private static final long serialVersionUID = -1271422183110676511L;

    /**
     * With no cause given, a new IllegalStateException is passed as the cause, together with an
     * empty argument array.
     */
    public ExtensionMissingAttributeException(String message) {
		super(new IllegalStateException(),message,new Object[]{});
	}

	public ExtensionMissingAttributeException(Throwable cause) {
		super(cause);
	}

	public ExtensionMissingAttributeException(Throwable cause, String message) {
		super(cause, message,new Object[]{});
	}

	public ExtensionMissingAttributeException(Throwable cause, String message,Object a) {
		super(cause, message,new Object[]{a});
	}

	public ExtensionMissingAttributeException(Throwable cause, String message,Object a,Object b) {
		super(cause, message,new Object[]{a,b});
	}

	public ExtensionMissingAttributeException(Throwable cause, String message,Object a,Object b,Object c) {
		super(cause, message,new Object[]{a,b,c});
	}

	public ExtensionMissingAttributeException(Throwable cause, String message,Object a,Object b,Object c,Object d) {
		super(cause, message,new Object[]{a,b,c,d});
	}

	public ExtensionMissingAttributeException(Throwable cause, String message,Object a,Object b,Object c,Object d,Object e) {
		super(cause, message,new Object[]{a,b,c,d,e});
	}
}
