/*
 * Abstract base that keeps the data id apart from the message, so callers can read the id through
 * getDataId.
 */
package com.ibm.b2b.storage.core.spi.exception;

public abstract class StoreDataIdException extends StoreException {
	private static final long serialVersionUID = 688370565776433708L;
	private final String dataId;
	/**
	 * With a cause, the id also serves as the whole message.
	 */
	protected StoreDataIdException(String dataId, Throwable cause) {
		super(dataId, cause);
		this.dataId = dataId;
	}
	/**
	 * The message is msg + ":" + dataId; a null dataId yields "msg:null", while getDataId returns
	 * null.
	 */
	protected StoreDataIdException(String msg, String dataId) {
		super(msg + ":" + dataId);
		this.dataId = dataId;
	}
	protected StoreDataIdException(String dataId) {
		super(dataId);
		this.dataId = dataId;
	}
	public String getDataId() { return dataId; }
}
