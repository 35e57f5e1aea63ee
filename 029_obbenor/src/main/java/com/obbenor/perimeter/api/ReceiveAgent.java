package com.obbenor.perimeter.api;

/**
 * Agent that can receive notification that it has data to be received.
 *
 */
public interface ReceiveAgent extends Agent {

    /**
     * Can receive from at least one Receivable in the group.
     *
     */
    public void canReceive();

}
