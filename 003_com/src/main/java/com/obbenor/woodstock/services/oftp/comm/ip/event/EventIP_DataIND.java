package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * One OFTP command received on the session's connection.
 */
public class EventIP_DataIND extends Event {

    private final byte[] fData;

    public EventIP_DataIND(byte[] data) {
        super("IP_DataIND");
        fData = data;
    }

    public byte[] getData() {
        return fData;
    }
}
