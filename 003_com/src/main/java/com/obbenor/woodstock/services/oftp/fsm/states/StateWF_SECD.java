package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * OFTP 2.0 secure authentication: wait for the partner's SECD, which gives this side the turn to challenge.
 */
public class StateWF_SECD extends State {

    public static final StateWF_SECD state = new StateWF_SECD();

    private StateWF_SECD() {
        super("WF_SECD");
    }
}
