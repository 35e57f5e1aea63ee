package com.obbenor.woodstock.services.oftp.fsm.event;

/**
 * N_DISC_RQ: the network connection of the session is to be closed.
 */
public class EventN_DISC_RQ extends Event {

    public EventN_DISC_RQ(int oftpRelease) {
        super("N_DISC_RQ");
    }
}
