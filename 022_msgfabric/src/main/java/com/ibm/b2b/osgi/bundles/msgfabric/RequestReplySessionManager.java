package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.services.Utils;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Manager to keep track of reply-to's by requestors. Sessions are keyed by requester id,
 * and each session maps message ids to reply-to's.
 */
public class RequestReplySessionManager {
    /**
     * Static map, so every instance and caller shares one registry; it outlives any single session
     * and is only trimmed by unregister or cleanAllSessions.
     */
    private static ConcurrentHashMap<String, ConcurrentMap<String, String>> requestorReplyToMap = new ConcurrentHashMap<String, ConcurrentMap<String,String>>();
    private static RequestReplySessionManager instance = null;
    private static Logger logger = Utils.getMsgFabricLogger();

    /**
     * This has a void return type, so it is an ordinary private method, not a constructor; the
     * class keeps the default public constructor.
     */
    private void RequestReplySessionManager() {

    }

    /**
     * Not synchronized: two threads seeing null at once can each build an instance, though all
     * instances share the same static map.
     */
    public static RequestReplySessionManager getInstance() {
        if (instance == null) {
            instance = new RequestReplySessionManager();
        }
        return instance;
    }

    /**
     * registers the reply-to of a requester's message, serialized with the other session methods
     * 
     * @param String requesterId
     * @param String msgId
     * @param String replyTo
     * @return void
     */
    public synchronized void registerRequesterReplyTo(String requesterId, String msgId,
            String replyTo) {
        // Get-then-put stays consistent only because every method that creates sessions is
        // synchronized on the instance.
        ConcurrentMap<String, String> requestorMsgReplyToMap = requestorReplyToMap
                .get(requesterId);
        if (requestorMsgReplyToMap == null) {
            requestorMsgReplyToMap = new ConcurrentHashMap<String, String>();
            requestorReplyToMap.put(requesterId, requestorMsgReplyToMap);
        }
        // A second registration with the same msgId overwrites the earlier reply-to; a null msgId
        // or replyTo makes ConcurrentHashMap throw NullPointerException.
        requestorMsgReplyToMap.put(msgId, replyTo);
        if (logger.debug) {
            logger.logDebug("RequesterReplyTSessionManager.registerRequesterReplyTo requestorReplyToMap="
                    + requestorReplyToMap.toString() + "  requesterId=" + requesterId + "  msgId="
                    + msgId + "  replyTo=" + replyTo);
        }

    }

    /**
     * method call by threads to unregister msgId
     * 
     * @param String requesterId
     * @param String msgId
     * @return void
     */
    public synchronized void unregisterRequesterReplyTo(String requesterId, String msgId) {
        // An empty per-requester map is left in place after its last msgId goes, which is why
        // sessionExist also checks size.
        ConcurrentMap<String, String> requestorMsgReplyToMap = requestorReplyToMap
                .get(requesterId);
        if (requestorMsgReplyToMap != null) {
            if (msgId != null && requestorMsgReplyToMap.containsKey(msgId)) {
                requestorMsgReplyToMap.remove(msgId);
            }
        }
        if (logger.debug) {
            logger.logDebug("RequesterReplyTSessionManager.unregisterRequesterReplyTo requestorReplyToMap="
                    + requestorReplyToMap.toString());
        }

    }

    /**
     * method call by threads to check for registered sessions
     * 
     * @param String requesterId
     * @return boolean (true when found, else false)
     */
    public synchronized boolean sessionExist(String requesterId) {
        boolean exist = false;
        if (logger.debug) {
            logger.logDebug("RequesterReplyTSessionManager.sessionExist requesterId="
                    + requesterId);
            logger.logDebug("RequesterReplyTSessionManager.sessionExist requestorReplyToMap="
                    + requestorReplyToMap.toString());
        }
        ConcurrentMap<String, String> requestorMsgReplyToMap = requestorReplyToMap
                .get(requesterId);
        // A requester whose map exists but holds no message ids counts as having no session.
        if (requestorMsgReplyToMap != null && requestorMsgReplyToMap.size() > 0) {
            exist = true;
        }
        if (logger.debug) {
            logger.logDebug("RequesterReplyTSessionManager.sessionExist return =" + exist);
        }
        return exist;
    }
    
    /**
     * method call by threads to check for registered sessions
     * 
     * @param String requesterId
     * @param String requestMsgId
     * @return boolean (true when found, else false)
     */
    public synchronized boolean sessionExist(String requesterId, String requestMsgId) {
        boolean exist = false;
        if (logger.debug) {
            logger.logDebug("RequesterReplyTSessionManager.sessionExist requesterId="
                    + requesterId + " requestMsgId =" + requestMsgId + " requestorReplyToMap="
                    + requestorReplyToMap.toString());
        }
        ConcurrentMap<String, String> requestorMsgReplyToMap = requestorReplyToMap
                .get(requesterId);
        // The null check on requestMsgId matters because containsKey on a ConcurrentHashMap throws
        // on a null key.
        if (requestorMsgReplyToMap != null && requestMsgId != null
                && requestorMsgReplyToMap.containsKey(requestMsgId)) {
            exist = true;
        }
        return exist;
    }

    /**
     * method call to get a requestor's reply to sessions
     * 
     * @param String requesterId
     * @return map of message id to reply-to, or null when none registered
     */
    public ConcurrentMap<String, String> getAllSessions(String requesterId) {
        return requestorReplyToMap.get(requesterId);
    }

    
    /**
     * Drops every message id for the requester at once; unsynchronized, so a concurrent register
     * may land in the map just removed.
     */
    public void cleanAllSessions(String requesterId) {
        requestorReplyToMap.remove(requesterId);
    }
}
