package com.obbenor.perimeter.api;

/**
 * Agent that can receive notification that it has data to be sent.
 *
 */
public interface SendAgent extends Agent {

    /**
     * Can send from at least one Sendable in the group.
     *
     */
    public void canSend();

}
