package com.obbenor.woodstock.services.psclientcommon;

import com.obbenor.woodstock.services.psclientcommon.statemachine.State;

/** Told of each state a Session enters, and of connection events by name. */
public interface IStateChangeObserver {
	void update(State newState, boolean lastStateSuccessful);

	void update(String event, String details, boolean success);
}
