package com.obbenor.perimeter.api;

/**
 * Agent that can be told when its ServerConduit is ready for actions.
 *
 */
public interface ServerAgent extends Agent {

    /**
     * Can finish binding on at least one of the ServerConduits in the group.
     *
     */
    public void canFinishBinding();

    /**
     * Can accept from at least one of the ServerConduits in the group
     *
     */
    public void canAccept();

}
