/*
 * Chooses and builds a SessionManager from a cache configuration map. The map must hold a provider
 * name under PROVIDER_KEY, and only WXS_PROVIDER is recognised. That provider yields a
 * WxsSessionManager over a WxsConfig that resolves resources through the given resolver, and the
 * one-argument form supplies a DefaultResourceResolver. A null map or a missing provider throws
 * IllegalArgumentException, while an unknown provider throws the checked GenericSessionException.
 */
package com.ibm.b2b.cache.spi;

import com.ibm.b2b.cache.spi.util.DefaultResourceResolver;
import com.ibm.b2b.cache.wxs.impl.WxsConfig;
import com.ibm.b2b.cache.wxs.impl.WxsSessionManager;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionManagerFactory
{
    private static Logger log = Logger.getLogger(SessionManagerFactory.class.getName(),
            "com.ibm.b2b.meg.base.resources.BaseMessages");

    /**
     * Also read by AgentExecutorServiceProvider.provides, so both select the grid provider by the
     * same key and value.
     */
    public static final String PROVIDER_KEY = "com.ibm.b2b.cache.provider";

    public static final String WXS_PROVIDER = "WXS";

    public static SessionManager getSessionManager(Map<Object, Object> cacheConfig, ResourceResolver resolver)
        throws GenericSessionException
    {
        SessionManager sessionManager = null;

        if (cacheConfig == null)
        {
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "The cacheConfig cannot be null");
            }
            throw new IllegalArgumentException("The cacheConfig can't be null");
        }

        if (log.isLoggable(Level.FINE))
        {
            log.log(Level.FINE, "getSessionManager: cacheConfig[ " + cacheConfig.toString() + "]");
        }

        // The cast throws ClassCastException if the entry is present but is not a String.
        final String sessionManagerProvider = (String) cacheConfig.get(PROVIDER_KEY);

        if (sessionManagerProvider == null)
        {
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "The sessionManagerProvider cannot be null");
            }
            throw new IllegalArgumentException("The sessionManagerProvider can't be null");
        }
        // The match is exact and case-sensitive: a value of "wxs" falls through to the
        // GenericSessionException below.
        if (sessionManagerProvider.equals(WXS_PROVIDER))
        {
            sessionManager = new WxsSessionManager(new WxsConfig(cacheConfig, resolver));
            return sessionManager;
        }

        if (log.isLoggable(Level.FINE))
        {
            log.log(Level.FINE, "Unable to locate session manager provider " + sessionManagerProvider);
        }

        throw new GenericSessionException("Unable to locate session manager provider " + sessionManagerProvider);
    }

    public static SessionManager getSessionManager(Map<Object, Object> cacheConfig) throws GenericSessionException
    {
        return getSessionManager(cacheConfig, new DefaultResourceResolver());

    }

}
