/*
 * Stand-in for the channel framework's HTTP transport SPI, which no registry serves: a thin layer
 * over the JDK's com.sun.net.httpserver (see HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.comms.pscfwservices.cfw.transport;

import java.io.IOException;

/** Told when an asynchronous write of the response has completed or failed. */
public interface DataWriteCompletedCallBack {

    void complete(ChainTransportConnection connection, ChainDataWriter writer);

    void error(ChainTransportConnection connection, ChainDataWriter writer, IOException ioe);
}
