package com.obbenor.woodstock.services.oftp.protocolEngine;

/**
 * The engine that runs a session's OFTP state machine; actions get it handed in.
 */
public abstract class ProtocolEngine {
}
