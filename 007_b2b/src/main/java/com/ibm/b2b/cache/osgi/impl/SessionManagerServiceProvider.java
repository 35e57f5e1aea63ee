/*
 * Builds SessionManager services from bundle cache configurations. For non-null arguments,
 * provides always returns the SessionManager interface name, so each bundle with a valid
 * configuration gets one. provideService creates a session manager through SessionManagerFactory,
 * with resources resolved from the bundle, and returns an object that delegates to it.
 */
package com.ibm.b2b.cache.osgi.impl;

import com.ibm.b2b.cache.spi.GenericCache;
import com.ibm.b2b.cache.spi.GenericSession;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.cache.spi.SessionManagerFactory;
import com.ibm.b2b.cache.spi.util.BundleResourceResolver;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;

public class SessionManagerServiceProvider implements CacheServiceProvider {

    /**
     * Joins both types, so the registered object can be used as a SessionManager and also
     * destroyed by the tracker customizer.
     */
    interface SessionManagerService extends CacheService, SessionManager {
    }

    public SessionManagerServiceProvider() {
    }

    @SuppressWarnings("unchecked")
    public <T extends CacheService> T provideService(Map<Object, Object> cacheConfig, Bundle bundle) throws GenericSessionException {
        if (cacheConfig == null) {
            throw new IllegalArgumentException("The cacheConfig cannot be null");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("The bundle cannot be null");
        }
        final SessionManager sessionManager = SessionManagerFactory.getSessionManager(cacheConfig, new BundleResourceResolver(bundle));

        // The cast is unchecked: the object is only a SessionManagerService, so a caller that
        // binds T to any other type gets a ClassCastException.
        return (T) new SessionManagerService() {

            @Override
            public GenericSession getSession() throws GenericSessionException {
                return sessionManager.getSession();
            }

            @Override
            public GenericCache getCache(String backingMapName, GenericSession session) throws GenericSessionException {
                return sessionManager.getCache(backingMapName, session);
            }

            @Override
            public void close() throws GenericSessionException {
                sessionManager.close();
            }

            // destroy and close both close the same underlying manager, whether the tracker
            // removes the service or a user closes it.
            @Override
            public void destroy() throws Exception {
                sessionManager.close();
            }

            @Override
            public Map<Object, Object> getProperties() {
                // A new empty map adds no properties, so the registration carries only
                // configurationId.
                return new HashMap<Object, Object>();
            }
        };
    }

    @Override
    public String provides(Map<Object, Object> cacheConfig, Bundle bundle) {
        if (cacheConfig == null) {
            throw new IllegalArgumentException("The cacheConfig cannot be null");
        }
        if (bundle == null) {
            throw new IllegalArgumentException("The bundle cannot be null");
        }
        return SessionManager.class.getCanonicalName();
    }

}
