package com.ibm.b2b.apiint.messagedefinitions.messages.xml.basetypes;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB looks up this registry to create the error-related types in this package while
 * unmarshalling.
 */
@XmlRegistry
public class ObjectFactory {
	
	public ObjectFactory() {
	}
	/**
	 * Instantiate object {@link ErrorBodyType} 
	 */
	public ErrorBodyType createErrorBodyType() {
		// Returns an empty error body. All of its required attributes start as null.
		return new ErrorBodyType();
	}
	/**
	 * Instantiate object {@link ErrorMessageDataListType} 
	 */
	public ErrorMessageDataListType createErrorMessageDataListType(){
		// Returns a list holder whose list is created on the first call to getData.
		return new ErrorMessageDataListType();
	}
	/**
	 * Instantiate object {@link ErrorMessageDataType} 
	 */
	public ErrorMessageDataType createErrorMessageDataType(){
		return new ErrorMessageDataType();
	}
	/**
	 * Instantiate object {@link ErrorMessageTextType} 
	 */
	public ErrorMessageTextType createErrorMessageTextType(){
		return new ErrorMessageTextType();
	}
}
