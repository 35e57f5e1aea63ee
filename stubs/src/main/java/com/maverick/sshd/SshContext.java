// Stand-in for the SSH server's context (com.maverick.sshd): it names the server that owns the session.
package com.maverick.sshd;

public class SshContext {
    private final Object server;

    public SshContext(Object server) {
        this.server = server;
    }

    public Object getServer() {
        return server;
    }
}
