package com.obbenor.perimeter.api;

/**
 * Agent is the base Conduit client which knows when a Conduit is closed.
 *
 */
public interface Agent
{
    /**
     * Notification that the Conduit has closed for some reason.
     *
     * @param why A CloseCode that indicates why the Conduit has closed.
     */
    void closed(CloseCode why);
}
