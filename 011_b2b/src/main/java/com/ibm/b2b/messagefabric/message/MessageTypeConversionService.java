package com.ibm.b2b.messagefabric.message;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;

/**
 * Converts a message from one wrapper type to another.
 */
public interface MessageTypeConversionService {
    
	
	/**
	 * Converts a message of one type into another. The target type of the
	 * message is passed into the method.
	 * @param message the message to convert
	 * @param targetMessageType the type of the target message
	 * @return the converted message type
	 * @throws TypeConversionException the type conversion failed
	 */
    <T extends Message<?>> T convert(Message<?> message, Class<T> targetMessageType) throws TypeConversionException;
    
    /**
     * Checks to see whether a given message type can be converted to another.
     * @param message the message to possibly convert
     * @param targetMessageType the type of the target message
     * @return true if the message can be converted
     */
    boolean canConvert(Message<?> message, Class<? extends Message<?>> targetMessageType);
    
    
    /**
     * Converts a message to the target type of the message provider.
     * @param message the message to convert
     * @return the converted message type
     * @throws TypeConversionException the type conversion failed
     */
    Message<?> convert(Message<?> message) throws TypeConversionException;
	/**
     * Checks to see whether a given message can be converted to the target
     * type of this provider.
     * 
     * @param message the message to possibly convert
	 * @return true if the message can be converted to the target type of this provider
	 */
	boolean canConvert(Message<?> message);
}
