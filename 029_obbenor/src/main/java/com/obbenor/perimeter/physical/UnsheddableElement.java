package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.ObservableConnection;

/**
 * This element manages the unsheddable flag for connection stacks.
 */
public class UnsheddableElement extends StackElement {
    /**
     * A listener connection that is accepted must be marked as persistent by definition.
     */
    public void handleAccept(ObservableConnection conn) {
        // Only data agents can be marked; other connection types pass through unchanged but are
        // still forwarded.
        if (conn instanceof DataIPAgent)
            ((DataIPAgent) conn).turnOnUnsheddable();
        // Forwarded after marking, so watchers above already see the connection as unsheddable.
        watcher.handleAccept(conn);
    }

    /**
     * A client connection that is successfully connected must be marked as persistent.
     */
    public void handleConnect(ObservableConnection conn) {
        if (conn instanceof DataIPAgent)
            ((DataIPAgent) conn).turnOnUnsheddable();
        watcher.handleConnect(conn);
    }
}
