/*
 * Runs one Callable against a session, and wraps the call in begin and commit when autoCommit is
 * set. Any failure is reported to the session manager before it is rethrown: runtime exceptions
 * unchanged, checked ones as ChannelException carrying the channel ID. The finally block rolls
 * back any transaction still active, so a failed call or commit leaves no transaction open.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.websphere.objectgrid.Session;

import java.util.concurrent.Callable;

/**
 * A Generic Container to deal with session lifecycle aspects when running Callables.
 * 
 */
public class SessionExecutionContainer<T> {

    private final Callable<T> call;
    private final Session session;
    private final Channel channel;
    private final boolean autoCommit;
    private final SessionManager sessionManager;

    public SessionExecutionContainer(Channel channel, boolean autoCommit, Session session, SessionManager sessionManager, Callable<T> callable) {
        if (channel == null) {
            throw new IllegalArgumentException("The channel cannot be null");
        }
        this.channel = channel;
        this.autoCommit = autoCommit;
        if (session == null) {
            throw new IllegalArgumentException("The session cannot be null");
        }
        this.session = session;
        if (sessionManager == null) {
            throw new IllegalArgumentException("The sessionManager cannot be null");
        }
        this.sessionManager = sessionManager;
        if (callable == null) {
            throw new IllegalArgumentException("The call cannot be null");
        }
        this.call = callable;
    }

    /**
     * Returns the callable's result. The session is not closed here.
     */
    public T runIt() throws ChannelException {
        T result = null;
        Exception cause = null;
        try {
            if (autoCommit) {
                session.begin();
            }
            result = call.call();

            if (autoCommit) {
                session.commit();
            }
        } catch (Exception e) {
            cause = e;
            sessionManager.onException(e);
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else if (e instanceof Exception) {
                throw new ChannelException(channel.getChannelId(), e);
            }
        } finally {
            try {

                // After a successful commit no transaction is active, so the rollback happens only
                // after a failure.
                if (autoCommit && session.isTransactionActive()) {
                    session.rollback();
                }
            } catch (Exception e) {
                // A rollback error becomes the thrown exception only when nothing failed before
                // it; otherwise it is attached to the original exception as suppressed.
                if (cause == null) {
                    throw new ChannelException(channel.getChannelId(), e);
                } else {
                    cause.addSuppressed(e);
                }

            }

        }

        return result;
    }
}
