package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * Idle listener: the session is up and this side waits for the partner's next command.
 */
public class StateIDLELI extends State {

    public static final StateIDLELI state = new StateIDLELI();

    private StateIDLELI() {
        super("IDLELI");
    }
}
