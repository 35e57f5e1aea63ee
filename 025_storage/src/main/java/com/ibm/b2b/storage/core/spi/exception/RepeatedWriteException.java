/*
 * Message-less StoreRuntimeException; only the implicit no-argument constructor exists.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class RepeatedWriteException extends StoreRuntimeException {

	private static final long serialVersionUID = 7457001518430824016L;

}
