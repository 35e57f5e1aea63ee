package com.obbenor.woodstock.services.oftp.fsm.states;

import com.obbenor.woodstock.services.oftp.fsm.State;
import com.obbenor.woodstock.services.oftp.fsm.event.dynamic.EventSSID;
import com.obbenor.woodstock.services.oftp.fsm.transitions.TransitionSCST_A4;

/**
 * The initiator has sent its SSID: wait for the responder's SSID, which SCST_A4 checks.
 */
public class StateWF_SSID extends State {

    public static final StateWF_SSID state = new StateWF_SSID();

    private StateWF_SSID() {
        super("WF_SSID");
    }

    protected void defineTransitions() {
        addTransition(EventSSID.class, new TransitionSCST_A4());
    }
}
