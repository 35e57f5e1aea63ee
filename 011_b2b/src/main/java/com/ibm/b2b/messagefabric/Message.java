package com.ibm.b2b.messagefabric;

import java.io.Serializable;

/**
 * Used to represent a message, which consists of a set of headers and a body.  
 * See {@link MessageHeaders} for information about the Message Fabric header model.
 * 
 * @param <T> The type of the message body.
 */
public interface Message<T> extends Serializable, Cloneable {

	/**
	 * Returns the headers associated with the message
	 * @return The headers
	 */
	public MessageHeaders getHeaders();
	
	/**
	 * Returns the message body
	 * @return The body
	 */
	public T getBody();
	
	/**
	 * Returns the message body as a string
	 * @return The body as a string
	 */
	public String getBodyAsString(); 

	/**
	 * Returns a copy of the message
	 * @return The copy
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException;
	
}
