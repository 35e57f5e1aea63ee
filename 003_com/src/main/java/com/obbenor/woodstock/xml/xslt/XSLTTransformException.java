package com.obbenor.woodstock.xml.xslt;

/** A stylesheet that cannot be compiled, or a transform that fails. */
public class XSLTTransformException extends Exception {
	private static final long serialVersionUID = 1L;

	public XSLTTransformException(String message, Throwable cause) {
		super(message, cause);
	}
}
