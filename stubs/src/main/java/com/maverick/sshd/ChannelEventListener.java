// Stand-in for the SSH server's channel listener (com.maverick.sshd): told when the session channel closes.
package com.maverick.sshd;

public interface ChannelEventListener {
    void onChannelClose(SessionChannel channel);
}
