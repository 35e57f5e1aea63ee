/*
 * Turns JAXB message bodies into XML strings and parses message body strings back into objects.
 */
package com.ibm.b2b.messagefabric.message.jaxb.impl;

import com.ibm.b2b.messagefabric.Message;

import javax.xml.bind.JAXBException;

public interface JaxbMessageSerializer {

	String marshal(JaxbMessage<?> message) throws JAXBException;

	Object unmarshal(Message<?> message) throws JAXBException;

}
