/*
 * EndPoint exception for an endpoint that closed unexpectedly, built only from an endpoint and a
 * description.
 */
package com.ibm.b2b.messagefabric.exception;

import com.ibm.b2b.messagefabric.EndPoint;

public class UnexpectedCloseException extends EndPointException {

	public UnexpectedCloseException(EndPoint endPoint, String description) {
		super(endPoint, description);
	}
	
	private static final long serialVersionUID = 1L;

	/**
	 * Only delegates to the parent getter.
	 */
	@Override
	public EndPoint getEndPoint(){
		return super.getEndPoint();
	}

}
