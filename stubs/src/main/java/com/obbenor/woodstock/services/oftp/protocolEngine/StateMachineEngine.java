// Stand-in for the OFTP protocol engine of the larger program (the host that runs the state
// machines of the sessions): it keeps each session's state, runs the transition that the state
// names for an event and moves the session to the state the transition returns.
package com.obbenor.woodstock.services.oftp.protocolEngine;

import java.util.Hashtable;

import com.obbenor.woodstock.services.oftp.fsm.FsmMessages;
import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.Transition;
import com.obbenor.woodstock.services.oftp.fsm.TransitionException;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.rtm.Session;

public class StateMachineEngine extends ProtocolEngine {

    private final Hashtable<Session, State> fStates = new Hashtable<Session, State>();

    public void createNewState(Session session, State state) {
        fStates.put(session, state);
    }

    /** The state the session is in, null when its machine has ended. */
    public State getState(Session session) {
        return fStates.get(session);
    }

    /**
     * @throws TransferException if the session has no state, its state expects no such event, or
     *             the transition fails
     */
    public synchronized void transformEvent(Session session, Event event) throws TransferException {
        State state = fStates.get(session);
        if (state == null) {
            throw new TransferException(FsmMessages.ProtocolEngine_NoStateFor, new Object[] { session.getName() });
        }
        Transition transition = state.getTransition(event);
        if (transition == null) {
            throw new TransferException(FsmMessages.ProtocolEngine_NoTransitionFor, new Object[] { event.getName(), state.getName() });
        }
        transition.setCurrentProtocolEngine(this);
        State next;
        try {
            next = transition.switchTransition(session, event);
        } catch (TransitionException e) {
            throw new TransferException(e);
        }
        session.getIAudit().log(session.getGroupID(), 64, FsmMessages.ProtocolEngine_TransitionTrace,
                new Object[] { session.getName(), state.getName(), event.getName(), transition.getName(), next });
        if (next == null) {
            fStates.remove(session);
        } else {
            fStates.put(session, next);
        }
    }
}
