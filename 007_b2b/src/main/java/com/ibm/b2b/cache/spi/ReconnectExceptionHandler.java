package com.ibm.b2b.cache.spi;

import com.ibm.websphere.objectgrid.ObjectGrid;

/**
 * This interface allows for a generic way to handle exception messages that can be remedied with a reconnect
 * (such as ObjectGridRuntimeException - CWOBJ1102). The concept is that in the case of a reconnect exception
 * the implementer of this will reconnect and return a new ObjectGrid to put the session back into a reusable
 * state.
 * 
 */
public interface ReconnectExceptionHandler
{

    /**
     * This method handles reconnecting to the grid in order to make the session reusable again.
     * 
     * @return an obectGrid that the session can be retrieved from again.
     */
    public ObjectGrid handleReconnectException();
}
