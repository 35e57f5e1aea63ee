/*
 * Id-carrying failure declared by MetaData.updateDomain; it has the same two constructors as the
 * read and delete variants.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreDataUpdateFailedException extends StoreDataIdException {
	private static final long serialVersionUID = -802527185246788301L;
	public StoreDataUpdateFailedException(String dataId, Throwable cause) { super(dataId, cause); }
	public StoreDataUpdateFailedException(String msg, String dataId) { super(msg, dataId); }
}
