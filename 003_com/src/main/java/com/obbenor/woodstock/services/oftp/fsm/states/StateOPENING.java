package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * A start file request is sent: wait for the answer to it.
 */
public class StateOPENING extends State {

    public static final StateOPENING state = new StateOPENING();

    private StateOPENING() {
        super("OPENING");
    }
}
