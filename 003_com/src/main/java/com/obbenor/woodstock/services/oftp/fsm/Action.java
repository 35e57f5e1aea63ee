package com.obbenor.woodstock.services.oftp.fsm;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * One step that a transition of the OFTP state machine runs on the session's run-time context.
 */
public abstract class Action {

    private final String fName;

    protected Action(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    /**
     * Runs the step for the event that fired the transition.
     * @return an event the step produces, or null
     */
    public abstract Event execute(Event actualEvent, Session runtimeContext, Event resultingEvent, ProtocolEngine engine) throws ActionException;
}
