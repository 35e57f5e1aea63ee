package com.obbenor.woodstock.services.oftp.fsm.event;

import com.obbenor.woodstock.services.NLS;

/** An OFTP command that cannot be read or built; the message is the bundle text with its values. */
public class EventException extends Exception {
	private static final long serialVersionUID = 1L;

	public EventException(String message, Object[] args) {
		super(NLS.bind(message, args));
	}
}
