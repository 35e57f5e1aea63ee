/*
 * Adapts a JaxbMessageValidationEventHandler to JAXB's ValidationEventHandler by binding it to one
 * message, so each validation event is forwarded together with that message.
 */
package com.ibm.b2b.messagefabric.message.jaxb.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.message.jaxb.JaxbMessageValidationEventHandler;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

public class MessageValidationEventHandler implements ValidationEventHandler {

	private JaxbMessageValidationEventHandler messageValidationEventHandler;

	private Message<?> message;

	public MessageValidationEventHandler(Message<?> message,
			JaxbMessageValidationEventHandler messageValidationEventHandler) {

		if (message == null) {
			throw new IllegalArgumentException("The message cannot be null");
		}
		this.message = message;

		if (messageValidationEventHandler == null) {
			throw new IllegalArgumentException(
					"The messageValidationEventHandler cannot be null");
		}
		this.messageValidationEventHandler = messageValidationEventHandler;

	}

	@Override
	public boolean handleEvent(ValidationEvent event) {
		// The delegate's answer goes straight back to JAXB: true lets the marshal or unmarshal
		// carry on, false ends it with an error.
		return messageValidationEventHandler.handleEvent(message, event);
	}
}
