package com.ibm.b2b.cache.spi;

/**
 * Defines an object that implements the Dependency Injection pattern to provide guaranteed automatic session
 * transaction execution capabilities.
 * 
 * 
 */
public interface SessionExecutionContainer
{
    <T> T runInNewTransaction(SessionManager sessionManager, SessionExecutionCallable<T> callable) throws SessionExecutionException;

    interface SessionExecutionCallable<T>
    {
        public T call(GenericSession session, SessionManager sessionManager) throws Exception;
    }
}
