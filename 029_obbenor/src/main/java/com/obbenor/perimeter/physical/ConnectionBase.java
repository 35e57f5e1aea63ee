/*
 * The lowest element of a ConnectionStack: a stack worker that also receives connection events,
 * and that exposes its agent, its local address, its connection state and a descriptive info
 * string.
 */
package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.IPAgent;

import java.net.InetSocketAddress;

/**
 * Defines the required behavior for a base ConnectionStack element.
 */

public interface ConnectionBase extends StackWorker, ConnectionObserver {

    public IPAgent getAgent();

    public void setLocalPort(int aPort);

    public InetSocketAddress getLocalAddress();

    public boolean isConnected();

    public String connectionInfo();
    
    public void setInfrastructure(boolean infrastructure);
}
