package com.obbenor.woodstock.services.oftp.comm.ip.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * The state a session's TCP/IP connection machine starts in: no connection yet, or one just
 * indicated and not yet accepted.
 */
public class StateIDLE extends State {

    public static final StateIDLE state = new StateIDLE();

    private StateIDLE() {
        super("IP_IDLE");
    }
}
