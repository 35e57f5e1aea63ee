/*
 * JAXB registry for the base message namespace, giving the binding runtime empty XMessage and
 * XMessageHeaders instances to fill when it reads XML.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.base;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	
	public ObjectFactory() {
	}

	/**
	 * Instantiate object {@link XMessage} 
	 */
	public XMessage createXMessage() {
		return new XMessage();
	}

	/**
	 * Instantiate object {@link XMessageHeaders} 
	 */
	public XMessageHeaders createXMessageHeaders() {
		// The no-argument constructor backs the headers with a new StandardMessageHeaders, so the
		// setters have a map to write into.
		return new XMessageHeaders();
	}

}
