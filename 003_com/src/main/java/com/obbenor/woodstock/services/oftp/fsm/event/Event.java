package com.obbenor.woodstock.services.oftp.fsm.event;

/**
 * An event of the OFTP state machine: a command received or to be sent, or a service primitive.
 */
public abstract class Event {

    private final String fName;

    protected Event(String name) {
        fName = name;
    }

    /** The event's name, e.g. "SSID". */
    public String getName() {
        return fName;
    }
}
