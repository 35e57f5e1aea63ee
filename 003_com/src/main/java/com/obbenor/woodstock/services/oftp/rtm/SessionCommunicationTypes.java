package com.obbenor.woodstock.services.oftp.rtm;

/**
 * The kinds of network a session runs over.
 */
public interface SessionCommunicationTypes {

    int TYPE_TCPIP = 1;
}
