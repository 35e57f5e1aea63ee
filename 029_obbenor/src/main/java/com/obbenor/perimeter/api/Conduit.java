package com.obbenor.perimeter.api;

/**
 * Conduit is the primary interaction point with Perimeter Services.
 *
 * There are several different low-level flavors of Conduits, however they
 * share some common methods.
 *
 */
public interface Conduit
{
    /**
     * Set the Agent responsible for this side of the Conduit.
     *
     * @param agent A Agent which is responsible for the communication.
     */
    void setAgent(Agent agent);

    /**
     * Set the Scheduler responsible for this side of the Conduit.
     *
     * @param scheduler A Scheduler that is delegated for this side of the
     *             communication.
     */
    void setScheduler(Scheduler scheduler);

    /**
     * Report if the Conduit is open for interaction.
     *
     * @return true if the conduit is open for interface.
     */
    boolean isOpen();

    /**
     * Shut down the Conduit.
     */
    void shutdown();

    /**
     * Close the Conduit.
     *
     * @param reason A CloseCode that indicates the reason the Conduit will be
     *             closing.
     */
    void close(CloseCode reason);
}
