package com.obbenor.woodstock.services.oftp.fsm;

import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * A transition of an OFTP state machine: what an event does in a state. It runs its actions,
 * hands the events it produces to the protocol engine that runs it, and returns the next state.
 */
public abstract class Transition {

    /** Deliver to the layer below: a command to send to the partner, a request to the protocol. */
    public static final int DELIVER_DOWN = 876;
    /** Deliver to the layer above: an indication or confirmation for the user monitor. */
    public static final int DELIVER_UP = 987;

    private final String fName;
    /** The engine that runs this transition; set by the engine before it switches. */
    protected ProtocolEngine currentProtocolEngine;

    protected Transition(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    public void setCurrentProtocolEngine(ProtocolEngine engine) {
        currentProtocolEngine = engine;
    }

    /**
     * Carries out the transition for the event.
     * @return the next state of the session, null when the session ends here
     */
    public abstract State switchTransition(Session session, Event event) throws TransitionException;

    protected void logTransition(Session session) {
        IAudit audit = session.getIAudit();
        if (audit.isDebug(session.getGroupID())) {
            audit.log(session.getGroupID(), 64, FsmMessages.Transition_started, new Object[] { fName, session.getName() });
        }
    }

    /**
     * Hands an event to the layer above or below through the engine.
     * @param direction DELIVER_UP or DELIVER_DOWN
     */
    protected void deliverEvent(Session session, Event event, int direction) throws TransitionException {
        IAudit audit = session.getIAudit();
        if (audit.isDebug(session.getGroupID())) {
            audit.log(session.getGroupID(), 64, direction == DELIVER_UP ? FsmMessages.Transition_DeliverEventUp
                    : FsmMessages.Transition_DeliverEventDown, new Object[] { fName, event.getName() });
        }
        try {
            currentProtocolEngine.deliverEvent(session, event, direction);
        } catch (GenericException e) {
            throw new TransitionException(e);
        }
    }
}
