/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.channelfw;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The state of one connection that the channels of a chain share, such as the authenticated user. */
public class VirtualConnection {

    private final Map<Object, Object> stateMap = new ConcurrentHashMap<Object, Object>();

    public Map<Object, Object> getStateMap() {
        return stateMap;
    }
}
