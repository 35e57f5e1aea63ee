package com.ibm.b2b.cache.agents;

import java.io.Serializable;
import java.util.Collection;

import com.ibm.websphere.objectgrid.ObjectMap;
import com.ibm.websphere.objectgrid.Session;
import com.ibm.websphere.objectgrid.datagrid.ReduceGridAgent;

/**
 * Counts the entries of a map: each partition counts its own entries, the partition counts are
 * summed to one Integer.
 */
public class MapEntriesCountingAgent implements ReduceGridAgent, Serializable {

    private static final long serialVersionUID = 1L;

    public Object reduce(Session session, ObjectMap map) {
        return Integer.valueOf(map.getJavaMap().size());
    }

    public Object reduce(Session session, ObjectMap map, Collection<?> keys) {
        int count = 0;
        for (Object key : keys) {
            if (map.getJavaMap().containsKey(key)) {
                count++;
            }
        }
        return Integer.valueOf(count);
    }

    public Object reduceResults(Collection<?> results) {
        int count = 0;
        for (Object result : results) {
            count += ((Integer) result).intValue();
        }
        return Integer.valueOf(count);
    }
}
