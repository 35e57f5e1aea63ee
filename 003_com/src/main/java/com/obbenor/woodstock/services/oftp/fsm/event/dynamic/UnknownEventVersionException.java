package com.obbenor.woodstock.services.oftp.fsm.event.dynamic;

import com.obbenor.woodstock.services.oftp.fsm.event.EventException;

/** An OFTP command, or a field of it, that the negotiated OFTP version does not have. */
public class UnknownEventVersionException extends EventException {
	private static final long serialVersionUID = 1L;

	public UnknownEventVersionException(String message, Object[] args) {
		super(message, args);
	}
}
