package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * An EERP or NERP is sent (OFTP 1.x): wait for the partner's ready-to-receive.
 */
public class StateWF_RTR extends State {

    public static final StateWF_RTR state = new StateWF_RTR();

    private StateWF_RTR() {
        super("WF_RTR");
    }
}
