package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * Idle speaker: the session is up and this side may start the next file, EERP or NERP.
 */
public class StateIDLESP extends State {

    public static final StateIDLESP state = new StateIDLESP();

    private StateIDLESP() {
        super("IDLESP");
    }
}
