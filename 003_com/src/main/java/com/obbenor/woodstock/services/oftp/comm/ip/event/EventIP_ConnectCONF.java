package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * The connection the session asked for is made.
 */
public class EventIP_ConnectCONF extends Event {

    public EventIP_ConnectCONF() {
        super("IP_ConnectCONF");
    }
}
