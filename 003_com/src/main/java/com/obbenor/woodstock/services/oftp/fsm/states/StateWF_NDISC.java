package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * The session has ended on this side (ESID sent): wait for the network to disconnect.
 */
public class StateWF_NDISC extends State {

    public static final StateWF_NDISC state = new StateWF_NDISC();

    private StateWF_NDISC() {
        super("WF_NDISC");
    }
}
