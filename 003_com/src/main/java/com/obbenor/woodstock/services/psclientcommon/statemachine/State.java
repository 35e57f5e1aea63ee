package com.obbenor.woodstock.services.psclientcommon.statemachine;

/** A named state of a StateMachine; states are compared by identity. */
public class State {
	private final String name;

	public State(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
