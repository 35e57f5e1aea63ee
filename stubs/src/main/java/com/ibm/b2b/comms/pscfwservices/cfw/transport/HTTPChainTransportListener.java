/*
 * Stand-in for the channel framework's HTTP transport SPI, which no registry serves: a thin layer
 * over the JDK's com.sun.net.httpserver (see HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.comms.pscfwservices.cfw.transport;

import java.util.Map;

/**
 * Registered as an OSGi service; the transport hands it each request whose path starts with
 * getURI().
 */
public interface HTTPChainTransportListener {

    String getURI();

    void setChainName(String chainName);

    String getChainName();

    boolean finishBinding();

    Map<String, ChainTransportConnection> getConnections();

    int getPort();

    void setPort(int port);

    void readyToAccept(String connectionId, ChainTransportConnection connection);
}
