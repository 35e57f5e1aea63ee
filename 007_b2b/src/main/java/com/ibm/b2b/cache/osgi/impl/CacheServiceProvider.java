/*
 * For a bundle's cache configuration, gives the interface name to register under, or null for
 * none, and builds that service.
 */
package com.ibm.b2b.cache.osgi.impl;

import com.ibm.b2b.cache.spi.GenericSessionException;

import java.util.Map;

import org.osgi.framework.Bundle;

public interface CacheServiceProvider {

    String provides(Map<Object, Object> cacheConfig, Bundle bundle);

    <T extends CacheService> T provideService(Map<Object, Object> cacheConfig, Bundle bundle) throws GenericSessionException;
}
