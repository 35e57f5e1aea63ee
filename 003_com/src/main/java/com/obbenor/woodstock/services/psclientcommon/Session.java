package com.obbenor.woodstock.services.psclientcommon;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.woodstock.services.psclientcommon.statemachine.Command;
import com.obbenor.woodstock.services.psclientcommon.statemachine.ISession;
import com.obbenor.woodstock.services.psclientcommon.statemachine.State;
import com.obbenor.woodstock.services.psclientcommon.statemachine.StateMachine;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A session driven by a StateMachine. handleCommand runs the named command's handler, telling it
 * whether the current state allows the command; the handler sees the state the command arrived in.
 * When the state allows it, the session then moves to the transition's state, tells its observers,
 * and issues the machine's follow-up command for that state, if any. A name that the machine does
 * not know runs its UNRECOGNIZED command with the whole text.
 */
public abstract class Session implements ISession {
	private final PerimeterServices perimeterServices;
	private final String sessionID;
	private final StateMachine stateMachine;
	private final Logger log;
	private final List<IStateChangeObserver> observers = new CopyOnWriteArrayList<IStateChangeObserver>();
	private volatile State state;

	protected Session(PerimeterServices perimeterServices, String sessionID, StateMachine stateMachine, Logger log) {
		this.perimeterServices = perimeterServices;
		this.sessionID = sessionID;
		this.stateMachine = stateMachine;
		this.log = log;
	}

	public PerimeterServices getPerimeterServices() {
		return perimeterServices;
	}

	public String getSessionID() {
		return sessionID;
	}

	public State getState() {
		return state;
	}

	public void setState(State newState, boolean successful) {
		state = newState;
		notifyObservers(newState, successful);
	}

	public void attach(IStateChangeObserver observer) {
		observers.add(observer);
	}

	public void notifyObservers(State newState, boolean successful) {
		for (IStateChangeObserver o : observers) {
			o.update(newState, successful);
		}
	}

	public void notifyObservers(String event, String details, boolean success) {
		for (IStateChangeObserver o : observers) {
			o.update(event, details, success);
		}
	}

	/** "NAME argument text": the first word names the command, the rest is its argument. */
	public void handleCommand(String fullCommandString) {
		String text = fullCommandString.trim();
		int space = text.indexOf(' ');
		if (space < 0) {
			handleCommand(text, null);
		} else {
			handleCommand(text.substring(0, space), text.substring(space + 1));
		}
	}

	public void handleCommand(String name, Object argument) {
		Command command = stateMachine.getCommand(name);
		if (command == null) {
			log.logWarn("Session " + sessionID + " got unknown command [" + name + "] in state [" + state + "].");
			stateMachine.getCommand("UNRECOGNIZED").execute(this, true, argument == null ? name : name + " " + argument);
			return;
		}
		State from = state;
		State next = stateMachine.nextState(from, name);
		boolean successful = command.execute(this, next != null, argument);
		if (next != null && state == from) {
			setState(next, successful);
			String followUp = stateMachine.followUp(this, next);
			if (followUp != null) {
				handleCommand(followUp);
			}
		}
	}
}
