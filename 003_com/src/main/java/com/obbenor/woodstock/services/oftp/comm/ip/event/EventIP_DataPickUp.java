package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * Commands have arrived on the session's connection; the engine asks the driver for them when it is ready.
 */
public class EventIP_DataPickUp extends Event {

    public EventIP_DataPickUp() {
        super("IP_DataPickUp");
    }
}
