package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * A data record is sent: wait until it is confirmed before the next one.
 */
public class StateWF_DATA_CF extends State {

    public static final StateWF_DATA_CF state = new StateWF_DATA_CF();

    private StateWF_DATA_CF() {
        super("WF_DATA_CF");
    }
}
