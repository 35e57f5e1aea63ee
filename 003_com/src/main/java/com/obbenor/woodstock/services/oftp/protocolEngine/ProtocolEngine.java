package com.obbenor.woodstock.services.oftp.protocolEngine;

import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * The engine that runs a session's OFTP state machine; actions get it handed in. Drivers start a
 * session's machine in a state and hand the engine the events of their side.
 */
public abstract class ProtocolEngine {

    /** Starts the state machine of the session in the state given. */
    public abstract void createNewState(Session session, State state);

    /** Runs the event through the session's state machine. */
    public abstract void transformEvent(Session session, Event event) throws TransferException;
}
