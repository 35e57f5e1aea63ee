/*
 * StoreRuntimeException subtype with only the implicit no-argument constructor, so it sets no
 * message.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class AlreadyInitializedException extends StoreRuntimeException {

	private static final long serialVersionUID = 5909835899104235488L;

}
