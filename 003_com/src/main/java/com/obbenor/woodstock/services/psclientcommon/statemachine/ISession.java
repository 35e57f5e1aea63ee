package com.obbenor.woodstock.services.psclientcommon.statemachine;

/** What a Command handler sees of the session it runs for. */
public interface ISession {
	State getState();

	void shutdown();
}
