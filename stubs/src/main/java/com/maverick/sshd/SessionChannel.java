// Stand-in for the SSH server's session channel (com.maverick.sshd): its connection, the client's stderr stream,
// and the listeners the server tells when the channel closes.
package com.maverick.sshd;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SessionChannel {
    private final Connection connection;
    private final OutputStream stderr;
    private final List<ChannelEventListener> listeners = new ArrayList<ChannelEventListener>();

    public SessionChannel(Connection connection, OutputStream stderr) {
        this.connection = connection;
        this.stderr = stderr;
    }

    public Connection getConnection() {
        return connection;
    }

    public void addEventListener(ChannelEventListener listener) {
        listeners.add(listener);
    }

    public void sendStderrData(byte[] data) throws IOException {
        stderr.write(data);
        stderr.flush();
    }

    /** Closes the channel, as the server does when the client leaves, and tells the listeners. */
    public void close() {
        for (ChannelEventListener listener : new ArrayList<ChannelEventListener>(listeners))
            listener.onChannelClose(this);
    }
}
