package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ObservableConnection;

/**
 * Interface for objects that observe a ConnectionStack. This object will be used by ConnectionStack objects to watch 
 * for events from the connection establishment process.  
 *
 */
public interface StackWatcher {
    /**
     * Events flow upward from the base through each element to the owner; each implementation is
     * expected to forward them.
     */
    public void handleAccept(ObservableConnection agent);
    public void handleConnect(ObservableConnection agent);
    public void handleListening(ObservableConnection agent);
    public void handleDisconnect(CloseCode details);
    /**
     * Called by link so the watcher can reach the object below it.
     */
    public void setWorker(StackWorker e);
}
