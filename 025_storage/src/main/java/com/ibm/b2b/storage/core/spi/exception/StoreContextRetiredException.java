/*
 * Message-less StoreException; Store.dataBuilder, both putData forms and both put-writable steps
 * declare it.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreContextRetiredException extends StoreException {

	private static final long serialVersionUID = 1560856444978863189L;

}
