package com.obbenor.woodstock.services.oftp.comm.ip.event;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;

/**
 * The engine asks the TCP/IP driver to send one OFTP command.
 */
public class EventIP_DataRQ extends Event {

    private final byte[] fData;

    public EventIP_DataRQ(byte[] data) {
        super("IP_DataRQ");
        fData = data;
    }

    public byte[] getData() {
        return fData;
    }
}
