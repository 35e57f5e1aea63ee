/*
 * StoreRuntimeException with only the implicit no-argument constructor.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class RepeatedReadException extends StoreRuntimeException {

	private static final long serialVersionUID = 7457001518430824016L;

}
