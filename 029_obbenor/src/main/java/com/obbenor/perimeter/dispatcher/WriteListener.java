package com.obbenor.perimeter.dispatcher;

/**
 * Callback for the outcome of an asynchronous write.
 */
public interface WriteListener{
	/**
	 *  @param aStatus Status code indicating success or failure.
	 */
	void writeCompleted( long aStatus ); 
}
