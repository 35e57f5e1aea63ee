/*
 * StoreException with only the implicit no-argument constructor, so it carries no message.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreContextDeletedException extends StoreException {

	private static final long serialVersionUID = 1260856443978863182L;
}
