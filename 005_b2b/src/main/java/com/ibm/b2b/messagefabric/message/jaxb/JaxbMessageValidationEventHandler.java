/*
 * Callback for JAXB validation events that also receives the message being processed.
 */
package com.ibm.b2b.messagefabric.message.jaxb;

import com.ibm.b2b.messagefabric.Message;

import javax.xml.bind.ValidationEvent;

public interface JaxbMessageValidationEventHandler {

	public boolean handleEvent(Message<?> message, ValidationEvent event);

}
