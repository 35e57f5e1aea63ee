// Stand-in for the SSH server's transport connection (com.maverick.sshd): the addresses of its two ends.
package com.maverick.sshd;

import java.net.InetAddress;
import java.net.SocketAddress;

public class Connection {
    private final SocketAddress remoteAddress;
    private final InetAddress localAddress;

    public Connection(SocketAddress remoteAddress, InetAddress localAddress) {
        this.remoteAddress = remoteAddress;
        this.localAddress = localAddress;
    }

    public SocketAddress getRemoteAddress() {
        return remoteAddress;
    }

    public InetAddress getLocalAddress() {
        return localAddress;
    }
}
