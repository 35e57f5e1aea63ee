/*
 * Stand-in for the channel framework's HTTP transport SPI, which no registry serves: a thin layer
 * over the JDK's com.sun.net.httpserver (see HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.comms.pscfwservices.cfw.transport;

import java.io.IOException;

/** Told when an asynchronous read of the request body has completed or failed. */
public interface DataReadCompletedCallBack {

    void complete(ChainTransportConnection connection, ChainDataReader reader);

    void error(ChainTransportConnection connection, ChainDataReader reader, IOException ioe);
}
