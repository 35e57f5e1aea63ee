package com.obbenor.perimeter.api.gmm;

/**
 * Thrown when ByteBuffer allocation is finished with an invalid allocation
 * token. 
 * 
 *
 * @see Token
 */
public class InvalidTokenException extends Exception {

	/**
	 * Used when finishAllocate is handed a token that can no longer complete the allocation.
	 */
	public InvalidTokenException() {
		super("Token is invalid");
	}


}
