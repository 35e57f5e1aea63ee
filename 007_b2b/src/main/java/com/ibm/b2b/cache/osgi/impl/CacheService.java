/*
 * A cache service that exposes extra registration properties and a teardown hook.
 */
package com.ibm.b2b.cache.osgi.impl;

import java.util.Map;

public interface CacheService {

    Map<Object, Object> getProperties();

    void destroy() throws Exception;

}
