/*
 * Stores message headers in two levels: an outer concurrent map from namespace name to an inner
 * concurrent map of header key to value. The constructor creates the "defaultns" namespace and
 * seeds it with priority 4. Each overload without a namespace argument forwards to its
 * namespace-taking form using defaultNS. The typed getters read fixed keys from "defaultns", and
 * the typed setters write through put(key, value), or remove the key when given null. Queries
 * against a namespace that does not exist log at FINER and return false, 0 or null instead of
 * throwing, while put and putAll create the namespace on first use.
 */
package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.MessageHeaders;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StandardMessageHeaders implements Serializable, MessageHeaders {

    /**
     * The logger is bound to a resource bundle, and the {0} placeholder in DEBUG_NO_NAMESPACE_LOG
     * is filled with the namespace name that was not found.
     */
    private static Logger log = Logger.getLogger(StandardMessageHeaders.class.getName(),
            "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

    private static final long serialVersionUID = 7468682596636595848L;

    /**
     * The constructor always assigns a ConcurrentHashMap here, and every inner map is a
     * ConcurrentHashMap too. Both therefore reject null keys and null values with
     * NullPointerException. For that reason the typed setters remove a key instead of storing
     * null.
     */
    private final Map<String, Map<String, Object>> headers;

    private static final String DEBUG_NO_NAMESPACE_LOG = "Could not find name space: {0} in property map.";

    /**
     * Priorities are accepted only within the inclusive range MIN_PRIORITY..MAX_PRIORITY, that is
     * 0 to 9, and 4 is used when none is stored.
     */
    private static final int DEFAULT_PRIORITY = 4;
    private static final int MIN_PRIORITY = 0;
    private static final int MAX_PRIORITY = 9;

    /**
     * The no-namespace overloads and the constructor use this field, but the typed getters
     * hard-code "defaultns". Getters and setters address the same inner map only while this field
     * keeps that value.
     */
    protected String defaultNS = "defaultns";

    /**
     * A new instance is never empty: size() returns 1 and isEmpty() returns false, because
     * "priority" is already set to 4.
     */
    public StandardMessageHeaders() {
        headers = new ConcurrentHashMap<String, Map<String, Object>>();
        final Map<String, Object> defaultMap = new ConcurrentHashMap<String, Object>();
        headers.put(defaultNS, defaultMap);
        defaultMap.put("priority", DEFAULT_PRIORITY);
    }

    @Override
    public void clear() {
        clear(defaultNS);
    }

    @Override
    public void clear(String namespace) {
        // This lookup-then-log shape repeats in the read and remove methods below. A missing
        // namespace is not treated as an error, and it is never created by a read.
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            nsMap.clear();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        return containsKey(defaultNS, key);
    }

    @Override
    public boolean containsKey(String namespace, Object key) {
        boolean rc = false;
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            rc = nsMap.containsKey(key);
        }
        return rc;
    }

    @Override
    public boolean containsValue(Object value) {
        return containsValue(defaultNS, value);
    }

    @Override
    public boolean containsValue(String namespace, Object value) {
        boolean rc = false;
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            rc = nsMap.containsValue(value);
        }
        return rc;
    }

    /**
     * @param namespace
     * @return true only if the namespace was created in the synchronized branch
     */
    private boolean createNewNamespace(String namespace) {
        // The caller ignores the result and re-reads headers.get(namespace) instead. With the
        // ConcurrentHashMap that the constructor installs, the putIfAbsent branch always runs, so
        // this returns false even when it did create the namespace.
        boolean rc = false;
        // putIfAbsent means that two threads adding the same new namespace end up sharing one
        // inner map, and neither overwrites entries the other already put.
        if (headers instanceof ConcurrentHashMap) {
            ((ConcurrentMap<String, Map<String, Object>>) headers).putIfAbsent(namespace,
                    new ConcurrentHashMap<String, Object>());
        } else {
            // This branch runs only for a non-concurrent outer map, where the check and the insert
            // must happen under one lock to avoid replacing a map another thread just added.
            synchronized (headers) {
                if (headers.get(namespace) == null) {
                    headers.put(namespace, new ConcurrentHashMap<String, Object>());
                    rc = true;
                }
            }
        }
        return rc;
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return entrySet(defaultNS);
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet(String namespace) {
        Set<Map.Entry<String, Object>> rc = null;
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            // The wrapper blocks writes but is a live view: later puts or removes on this
            // namespace show up through it, and concurrent changes do not make iteration throw.
            rc = Collections.unmodifiableSet(nsMap.entrySet());
        }
        return rc;
    }

    @Override
    public Object get(Object key) {
        return get(defaultNS, key);
    }

    @Override
    public Object get(String namespace, Object key) {
        Object rc = null;
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            rc = nsMap.get(key);
        }
        return rc;
    }

    @Override
    public String getGroupId() {
        return (String) get("defaultns", "groupID");
    }

    @Override
    public void setGroupID(String groupID) {
        if (groupID == null) {
            remove("groupID");
        } else {
            this.put("groupID", groupID);
        }
    }

    @Override
    public String getMessageID() {
        return (String) get("defaultns", "messageID");
    }

    @Override
    public String getMessageType() {
        return (String) get("defaultns", "messageType");
    }

    @Override
    public void setMessageType(String msgType) {
        if (msgType == null) {
            remove("messageType");
        } else {
            this.put("messageType", msgType);
        }
    }

    @Override
    public int getPriority() {
        // An absent value reads as DEFAULT_PRIORITY. Otherwise "priority" must hold an Integer.
        Object priority = get("defaultns", "priority");
        // A value stored under "priority" through the generic put that is not an Integer, for
        // example the String "5", makes this cast throw ClassCastException.
        return priority != null ? (Integer) priority : DEFAULT_PRIORITY;
    }

    @Override
    public void setPriority(int priority) {
        // For example, setPriority(9) is stored, while setPriority(10) or setPriority(-1) throws
        // before anything is written, so the old value stays.
        if (priority < MIN_PRIORITY || priority > MAX_PRIORITY) {
            throw new IllegalArgumentException("The priority is out of the bounds [ " + MIN_PRIORITY + " - "
                    + MAX_PRIORITY + " ] ");
        }
        this.put("priority", priority);
    }

    @Override
    public Calendar getReceivedTimestamp() {
        return (Calendar) get("defaultns", "receivedTimestamp");
    }

    @Override
    public void setReceivedTimestamp(Calendar receivedTimestamp) {
        if (receivedTimestamp == null) {
            remove("receivedTimestamp");
        } else {
            this.put("receivedTimestamp", receivedTimestamp);
        }
    }

    @Override
    public boolean getRedeliveryFlag() {
        boolean redelivered = false;
        Boolean storedRedelivery = (Boolean) get("defaultns", "redeliveryFlag");
        // Both an absent entry and a stored Boolean.FALSE give false, so callers cannot tell the
        // two apart.
        if (storedRedelivery != null && storedRedelivery) {
            redelivered = true;
        }
        return redelivered;
    }

    @Override
    public void setRedeliveryFlag(boolean redeliverFlag) {
        // The boolean is autoboxed to Boolean. This setter has no null case, so the key stays
        // present once it is set.
        this.put("redeliveryFlag", redeliverFlag);
    }

    @Override
    public String getReplyTo() {
        return (String) get("defaultns", "replyTo");
    }

    @Override
    public void setReplyTo(String replyTo) {
        if (replyTo == null) {
            remove("replyTo");
        } else {
            this.put("replyTo", replyTo);
        }
    }

    @Override
    public String getCorrelationID() {
        return (String) get("defaultns", "correlationID");
    }

    @Override
    public String getSentFrom() {
        return (String) get("defaultns", "sentFrom");

    }

    @Override
    public void setSentFrom(String sentFrom) {
        if (sentFrom == null) {
            remove("sentFrom");
        } else {
            this.put("sentFrom", sentFrom);
        }
    }

    @Override
    public void setCorrelationId(String correlationId) {
        if (correlationId == null) {
            remove("correlationID");
        } else {
            this.put("correlationID", correlationId);
        }

    }

    @Override
    public String getMessageVersion() {
        return (String) get("defaultns", "messageVersion");
    }

    @Override
    public void setMessageVersion(String messageVersion) {
        if (messageVersion == null) {
            remove("messageVersion");
        } else {
            this.put("messageVersion", messageVersion);
        }

    }

    @Override
    public void setSentTimeStamp(Calendar sentTimeStamp) {
        if (sentTimeStamp == null) {
            remove("sentTimestamp");
        } else {
            this.put("sentTimestamp", sentTimeStamp);
        }
    }

    @Override
    public Calendar getSentTimeStamp() {
        return (Calendar) get("defaultns", "sentTimestamp");
    }

    @Override
    public void setSequenceTotal(int sequenceTotal) {
        // The value is stored as an Integer. getSequenceTotal reads back 0 when the key is absent,
        // so 0 is indistinguishable from never set.
        this.put("sequenceTotal", sequenceTotal);

    }

    @Override
    public int getSequenceTotal() {
        Object sequenceTotal = get("defaultns", "sequenceTotal");
        return sequenceTotal != null ? (Integer) sequenceTotal : 0;
    }

    @Override
    public void setSequenceNumber(int sequenceNumber) {
        this.put("sequenceNumber", sequenceNumber);

    }

    @Override
    public void setSequenceEndMarker(String sequenceEndMarker) {
        if (sequenceEndMarker == null) {
            remove("sequenceEndMarker");
        } else {
            this.put("sequenceEndMarker", sequenceEndMarker);
        }
    }

    @Override
    public String getSequenceEndMarker() {
        return (String) get("defaultns", "sequenceEndMarker");
    }

    @Override
    public int getSequenceNumber() {
        Object sequenceNumber = get("defaultns", "sequenceNumber");
        // As with the total, a missing key reads as 0, and a non-Integer stored under
        // "sequenceNumber" throws ClassCastException.
        return sequenceNumber != null ? (Integer) sequenceNumber : 0;
    }

    @Override
    public void setErrorDestination(String errorDestination) {
        if (errorDestination == null) {
            remove("errorDestination");
        } else {
            this.put("errorDestination", errorDestination);
        }

    }

    @Override
    public String getErrorDestination() {
        return (String) get("defaultns", "errorDestination");
    }

    @Override
    public void setFailoverDestination(String failoverDestination) {
        if (failoverDestination == null) {
            remove("failoverDestination");
        } else {
            this.put("failoverDestination", failoverDestination);
        }

    }

    @Override
    public String getFailoverDestination() {
        return (String) get("defaultns", "failoverDestination");
    }

    @Override
    public void setExpirationTimeStamp(Calendar expirationTimeStamp) {
        if (expirationTimeStamp == null) {
            remove("expirationTimestamp");
        } else {
            this.put("expirationTimestamp", expirationTimeStamp);
        }
    }

    @Override
    public Calendar getExpirationTimeStamp() {
        return (Calendar) get("defaultns", "expirationTimestamp");
    }

    @Override
    public Set<String> getNamespaces() {
        // This returns the outer map's live key set without an unmodifiable wrapper, so removing a
        // name through it drops that whole namespace and its headers.
        return headers.keySet();
    }

    @Override
    public boolean isEmpty() {
        return isEmpty(defaultNS);
    }

    @Override
    public boolean isEmpty(String namespace) {
        // A namespace that does not exist reports false here, even though size() reports 0 for it.
        // Check containsKey or getNamespaces to tell missing from empty.
        boolean rc = false;
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            rc = nsMap.isEmpty();
        }
        return rc;
    }

    @Override
    public Set<String> keySet() {
        return keySet(defaultNS);
    }

    @Override
    public Set<String> keySet(String namespace) {
        Set<String> rc = null;
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            rc = Collections.unmodifiableSet(nsMap.keySet());
        }
        return rc;
    }

    @Override
    public Object put(String key, Object value) {
        return put(defaultNS, key, value);
    }

    @Override
    public Object put(String namespace, String key, Object value) {
        // The first put into an unknown namespace creates it. The map is then fetched again,
        // because createNewNamespace's result does not say whether the namespace exists.
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            createNewNamespace(namespace);
            nsMap = headers.get(namespace);
        }
        // This returns the previous value for the key, or null if there was none. A null key or
        // value throws NullPointerException from the concurrent map.
        return nsMap.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m) {
        putAll(defaultNS, m);
    }

    @Override
    public void putAll(String namespace, Map<? extends String, ? extends Object> m) {
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            createNewNamespace(namespace);
            nsMap = headers.get(namespace);
        }
        // Entries are copied one at a time, not as a single atomic step. A concurrent reader can
        // see part of m applied, and a null key or value stops the copy midway.
        for (Map.Entry<? extends String, ? extends Object> entry : m.entrySet()) {
            nsMap.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Object remove(Object key) {
        return remove(defaultNS, key);
    }

    @Override
    public Object remove(String namespace, Object key) {
        Object rc = null;
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            // This removes only the key, so the namespace itself remains even when it becomes
            // empty.
            rc = nsMap.remove(key);
        }
        return rc;
    }

    @Override
    public int size() {
        return size(defaultNS);
    }

    @Override
    public int size(String namespace) {
        // A missing namespace and an empty one both give 0.
        int rc = 0;
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            rc = nsMap.size();
        }
        return rc;
    }

    @Override
    public Collection<Object> values() {
        return values(defaultNS);
    }

    @Override
    public Collection<Object> values(String namespace) {
        Collection<Object> rc = null;
        Map<String, Object> nsMap = headers.get(namespace);
        if (nsMap == null) {
            if (log.isLoggable(Level.FINER)) {
                log.log(Level.FINER, DEBUG_NO_NAMESPACE_LOG, namespace);
            }
        } else {
            rc = Collections.unmodifiableCollection(nsMap.values());
        }
        return rc;
    }

    @SuppressWarnings("unused")
    protected void dumpHeaders() {
        // Very verbose.
        for (String ns : getNamespaces()) {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "NameSpace: {0}", ns);
            }
            // The inner map is fetched again on each loop and per key. Output is produced only
            // when the FINE level is enabled.
            for (String k : headers.get(ns).keySet()) {
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.FINE, "K: {0} - {1}", new Object[]{k, headers.get(ns).get(k)});
                }
            }
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Because headers is final and always set, this evaluates to 31 + headers.hashCode(). That
        // value depends on every namespace's current contents, so it changes as headers are added.
        result = prime * result + ((headers == null) ? 0 : headers.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test accepts subclasses. Two instances are equal when their nested maps
        // hold the same namespaces with equal key/value pairs, including the seeded priority.
        if (obj == null || !(obj instanceof StandardMessageHeaders)) {
            return false;
        }
        StandardMessageHeaders other = (StandardMessageHeaders) obj;
        if (headers == null) {
            if (other.headers != null) {
                return false;
            }
        } else if (!headers.equals(other.headers)) {
            return false;
        }
        return true;
    }

    @Override
    public Map<String, Object> map(String namespace) {
        // This hands out the actual inner map rather than a view or a copy, so writes through it
        // bypass the typed setters' checks. It returns null for an unknown namespace, without
        // logging.
        return this.headers.get(namespace);
    }

}
