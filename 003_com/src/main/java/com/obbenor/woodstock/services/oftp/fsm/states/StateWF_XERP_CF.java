package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * An EERP or NERP is sent (OFTP 2.0): wait for its confirmation.
 */
public class StateWF_XERP_CF extends State {

    public static final StateWF_XERP_CF state = new StateWF_XERP_CF();

    private StateWF_XERP_CF() {
        super("WF_XERP_CF");
    }
}
