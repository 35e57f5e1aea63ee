package com.obbenor.woodstock.services.oftp.fsm;

import java.util.Hashtable;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * A state of an OFTP state machine. Each state knows the transitions that the events arriving in
 * it fire, one per kind of event; a subclass names them in defineTransitions, which runs the first
 * time the state is asked (so that states and transitions may name each other in their constants).
 */
public abstract class State {

    private final String fName;
    private Hashtable<Class<? extends Event>, Transition> fTransitions;

    protected State(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    /** Names the transitions of this state with addTransition; a state without any adds none. */
    protected void defineTransitions() {
    }

    protected void addTransition(Class<? extends Event> eventClass, Transition transition) {
        fTransitions.put(eventClass, transition);
    }

    /** The transition that the event fires in this state, null if the event is not expected here. */
    public synchronized Transition getTransition(Event event) {
        if (fTransitions == null) {
            fTransitions = new Hashtable<Class<? extends Event>, Transition>();
            defineTransitions();
        }
        return fTransitions.get(event.getClass());
    }

    public String toString() {
        return fName;
    }
}
