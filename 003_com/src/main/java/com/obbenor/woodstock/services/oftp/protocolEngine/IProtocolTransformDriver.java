package com.obbenor.woodstock.services.oftp.protocolEngine;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * A driver that turns what happens on its side (a connection, data, a disconnect) into events
 * for the protocol engine of the session.
 */
public interface IProtocolTransformDriver {

    void transformEvent(Session session, Event event) throws TransferException;
}
