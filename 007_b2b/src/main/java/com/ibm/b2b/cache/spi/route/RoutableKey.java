/*
 * Pairs a cache key string with a separate routing object, so the grid picks a partition from the
 * routing object alone while equality and hashing use both fields. Entries with different real
 * keys but an equal routing object share a partition. The routing object is required; the real key
 * may be null.
 */
package com.ibm.b2b.cache.spi.route;

import com.ibm.websphere.objectgrid.plugins.PartitionableKey;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RoutableKey implements Serializable, Cloneable, PartitionableKey{
    /**
     * Serialization Id.
     */
    private static final long serialVersionUID = 1L;
    private static final String BUNDLE_NAME = "com.ibm.b2b.meg.base.resources.BaseMessages";
    private static Logger log = Logger.getLogger(RoutableKey.class.getName(), BUNDLE_NAME);
    private final String realKey;
    private final Object keyToRouteWith;


    public RoutableKey(String realKey, Object keyToRouteWith) {
        this.realKey = realKey;
        if (keyToRouteWith == null) {
            if(log.isLoggable(Level.FINE)){
                log.log(Level.FINE,"keyToRouteWith can not be null, throwing IllegalArgumentException");
            }
            throw new IllegalArgumentException("keyToRouteWith can not be null");
        }
        this.keyToRouteWith = keyToRouteWith;

    }

    @Override
    public Object ibmGetPartition() {
        // Partitioning uses only keyToRouteWith's hash, boxed as an Integer, so realKey never
        // affects placement. Routing objects with equal hashCode land together even if they are
        // unequal.
        return new Integer(keyToRouteWith.hashCode());
    }

    @Override
    public RoutableKey clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the same realKey and routing object references.
        return (RoutableKey)super.clone();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With realKey null and a routing hash h, the result is 31*(31+h)+0, that is 961+31h.
        result = prime * result + ((keyToRouteWith == null) ? 0 : keyToRouteWith.hashCode());
        result = prime * result + ((realKey == null) ? 0: realKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj){
        if (this == obj){
            return true;
        }
        if (obj == null){
            return false;
        }
        if (getClass() != obj.getClass()){
            return false;
        }
        RoutableKey other = (RoutableKey) obj;
        if (keyToRouteWith == null) {
            if (other.keyToRouteWith != null){
                return false;}
        } else if (!keyToRouteWith.equals(other.keyToRouteWith)){
            return false;}
        if (realKey == null) {
            if (other.realKey != null){
                return false;}
        } else if (!realKey.equals(other.realKey)){
            return false;}
        return true;
    }
}
