package com.obbenor.perimeter.api;

import com.obbenor.perimeter.util.PortCollection;

import java.io.IOException;

/**
 * Interface ServerConduit supports accepting connections.
 *
 */
public interface ServerConduit extends Conduit {

    /**
     * If returns true, its OK to call accept(). Otherwise use canAccept().
     *
     */
    boolean finishBinding() throws IOException;

    /**
     * Give self a port to bind to.
     *
     */
    void bind( int port );

    /**
     * Give self a global collection of ports, dynamically assigned.
     *
     */
    void bind( PortCollection ports );

   /**
    * Give self a global collection of ports, dynamically assigned.
    * Set port range per profile (belong to Community).
    *
    *
    */
    void bind( PortCollection ports, int profilePortMin, int profilePortMax );

    /**
     * Get a bound port
     *
     */
    int getBoundPort();

    /**
     * Set a flag indicating whether or not the ServerConduit is interested in knowing when new connections are ready to
     * be accepted.
     *
     */
    void wantToAccept(boolean want);

    /**
     * Accept connection.
     *
     */
    DataConduit accept() throws IOException;

}
