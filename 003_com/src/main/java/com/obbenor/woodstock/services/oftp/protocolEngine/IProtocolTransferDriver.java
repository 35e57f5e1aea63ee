package com.obbenor.woodstock.services.oftp.protocolEngine;

import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.rtm.Session;

/**
 * A driver that carries out the requests a protocol engine hands it for a session (connect,
 * send data, disconnect).
 */
public interface IProtocolTransferDriver {

    void transferEvent(Session session, Event event) throws TransferException;
}
