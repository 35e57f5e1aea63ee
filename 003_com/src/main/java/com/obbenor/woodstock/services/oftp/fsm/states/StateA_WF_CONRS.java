package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;

/**
 * The partner's SSID is handed to the user monitor (F_CONNECT_IND): wait for its connect response.
 */
public class StateA_WF_CONRS extends State {

    public static final StateA_WF_CONRS state = new StateA_WF_CONRS();

    private StateA_WF_CONRS() {
        super("A_WF_CONRS");
    }
}
