/*
 * Marks messages as redelivered by tracking message IDs in a per-topic map named after the topic
 * plus "_RECEIVED". The ID is checked and recorded through a session from the non-transactional
 * manager, and removed through a session from the transactional manager. Both sessions are closed
 * in a finally block. A grid exception is passed to both managers before it is rethrown.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.ObjectMap;
import com.ibm.websphere.objectgrid.Session;

/**
 * Provides a mechanism to detect redelivered messages
 */
public class TransactionalRedeliveryManager implements RedeliveryManager {
    private static final String RECEIVED_MAP_SUFFIX = "_RECEIVED";
    private final SessionManager transactionalSessionManager;
    private final SessionManager nonTransactionalSessionManager;

    public TransactionalRedeliveryManager(SessionManager transactionalSessionManager, SessionManager nonTransactionalSessionManager) {
        super();
        if (transactionalSessionManager == null) {
            throw new IllegalArgumentException("The transactionalSessionManager cannot be null");
        }
        this.transactionalSessionManager = transactionalSessionManager;
        if (nonTransactionalSessionManager == null) {
            throw new IllegalArgumentException("The nonTransactionalSessionManager cannot be null");
        }
        this.nonTransactionalSessionManager = nonTransactionalSessionManager;
    }

    /**
     * Provides a mechanism to detect redelivered messages
     * 
     * @param mapName The topic name
     * @param message The message
     * @throws ResourceManagementException If a resource error occurs
     * @throws ObjectGridException If a grid error occurs
     */
    @Override
    public void handleRedeliveredMessage(String mapName, Message<?> message) throws ResourceManagementException, ObjectGridException {
        if (mapName == null) {
            throw new IllegalArgumentException("The mapName cannot be null");
        }
        if (message == null) {
            throw new IllegalArgumentException("The message cannot be null");
        }
        Session nonTransactionalSession = null;
        Session transactionalSession = null;
        try {
            // If the second acquire fails, the first session is still closed in the finally block.
            nonTransactionalSession = nonTransactionalSessionManager.acquireResource();
            transactionalSession = transactionalSessionManager.acquireResource();
            // The message ID serves as both key and value in the received map.
            String messageId = message.getHeaders().getMessageID();
            // Determine if we've received the message already
            String receivedMapName = mapName + RECEIVED_MAP_SUFFIX;
            ObjectMap receivedMap = nonTransactionalSession.getMap(receivedMapName);
            // Example: the first delivery of ID m1 finds no entry, so m1 is put and the flag stays
            // unset. A second delivery of m1 finds the entry and sets the redelivery flag.
            if (receivedMap.containsKey(messageId)) {
                message.getHeaders().setRedeliveryFlag(true);
            } else {
                nonTransactionalSession.getMap(receivedMapName).put(messageId, messageId);
            }
            // Remove the entry from the received map in the transactional session
            transactionalSession.getMap(receivedMapName).remove(messageId);
        } catch (ObjectGridException e) {
            // Both managers see the exception, so either one's factory can drop a broken
            // connection. ResourceManagementException from acquireResource is not caught here.
            nonTransactionalSessionManager.onException(e);
            transactionalSessionManager.onException(e);
            throw e;
        } finally {
            if (nonTransactionalSession != null) {
                nonTransactionalSession.close();
            }
            if (transactionalSession != null) {
                transactionalSession.close();
            }
        }
    }

}
