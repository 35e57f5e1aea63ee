package com.obbenor.perimeter.physical;

/**
 * Interface for objects that make up the method(s) that ConnectionStack uses to achieve stack connectivity.
 *
 */
public interface StackWorker {
    /**
     * Event names used by workers when reporting; Server compares against the same literal
     * strings, so changing a value breaks that match.
     */
    public String EVENT_CONNECT = "connect"; // event for successful client connection
    public String EVENT_DISCONNECT = "disconnect"; // event for general disconnect
    public String EVENT_LISTENING = "listening"; // event for successful listen() request
    public String EVENT_ACCEPT = "accept"; // event for accept'd connection

    /** Try to establish a connection. */
    public void startConnect();

    /** Cancel ongoing connection attempts. */
    public void reset();

    /**
     * Link this worker to the connection stack using the watcher object.
     * @param me Watcher object for this worker object
     */
    public void link(StackWatcher me);

    /**
     * Get the name of the connection this worker handles.
     *
     */
    String getConnectionName();
}
