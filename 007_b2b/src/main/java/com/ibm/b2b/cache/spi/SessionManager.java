package com.ibm.b2b.cache.spi;

/**
 * Provides access to a {@link GenericCache}. This is the main API in which plug-in cache providers expose
 * access to their specific APIs.
 * 
 * 
 */
public interface SessionManager
{
    GenericSession getSession() throws GenericSessionException;

    /**
     * The cache is bound to the given session, so its operations join that session's transaction.
     */
    GenericCache getCache(String backingMapName, GenericSession genericSession) throws GenericSessionException;

    void close() throws GenericSessionException;

}
