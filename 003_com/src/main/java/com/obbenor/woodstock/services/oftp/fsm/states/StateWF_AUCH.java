package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventAUCH;
import com.obbenor.woodstock.services.oftp.fsm.transitions.TransitionSCST_A9;

/**
 * OFTP 2.0 secure authentication: wait for the partner's challenge (AUCH), which SCST_A9 answers.
 */
public class StateWF_AUCH extends State {

    public static final StateWF_AUCH state = new StateWF_AUCH();

    private StateWF_AUCH() {
        super("WF_AUCH");
    }

    protected void defineTransitions() {
        addTransition(EventAUCH.class, new TransitionSCST_A9());
    }
}
