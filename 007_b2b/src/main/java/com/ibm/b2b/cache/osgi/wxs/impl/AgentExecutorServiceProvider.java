/*
 * Builds the grid agent executor service from a cache configuration map and an OSGi bundle, and
 * reports which service interface a configuration supports. provides answers with the canonical
 * name of ExtremeScaleAgentExecutor only when the map's provider entry equals WXS_PROVIDER, and
 * with null otherwise. provideService parses the map into a WxsConfig whose resources resolve
 * through the bundle, opens a WxsSessionManager on it and wraps both in a
 * DefaultExtremeScaleAgentExecutor.
 */
package com.ibm.b2b.cache.osgi.wxs.impl;

import com.ibm.b2b.cache.osgi.impl.CacheService;
import com.ibm.b2b.cache.osgi.impl.CacheServiceProvider;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.SessionManagerFactory;
import com.ibm.b2b.cache.spi.util.BundleResourceResolver;
import com.ibm.b2b.cache.wxs.ExtremeScaleAgentExecutor;
import com.ibm.b2b.cache.wxs.impl.WxsConfig;
import com.ibm.b2b.cache.wxs.impl.WxsSessionManager;

import java.util.Map;

import org.osgi.framework.Bundle;

public class AgentExecutorServiceProvider implements CacheServiceProvider
{
    @Override
    @SuppressWarnings("unchecked")
    public <T extends CacheService> T provideService(Map<Object, Object> cacheConfig, Bundle bundle)
        throws GenericSessionException
    {
        if (cacheConfig == null)
        {
            throw new IllegalArgumentException("The cacheConfig cannot be null");
        }
        if (bundle == null)
        {
            throw new IllegalArgumentException("The bundle cannot be null");
        }
        WxsConfig config = new WxsConfig(cacheConfig, new BundleResourceResolver(bundle));
        // Because of erasure the cast to T is not checked here; a caller that expects a type
        // DefaultExtremeScaleAgentExecutor does not implement gets a ClassCastException at its own
        // assignment.
        return (T) new DefaultExtremeScaleAgentExecutor(config.getGridName(), new WxsSessionManager(config));
    }

    @Override
    public String provides(Map<Object, Object> cacheConfig, Bundle bundle)
    {
        if (cacheConfig == null)
        {
            throw new IllegalArgumentException("The cacheConfig cannot be null");
        }
        if (bundle == null)
        {
            throw new IllegalArgumentException("The bundle cannot be null");
        }
        String interfaceName = null;
        // Calling equals on the constant means a missing provider entry does not throw; a null or
        // different value leaves the result null.
        if ((SessionManagerFactory.WXS_PROVIDER.equals(cacheConfig.get(SessionManagerFactory.PROVIDER_KEY))))
        {
            interfaceName = ExtremeScaleAgentExecutor.class.getCanonicalName();
        }
        return interfaceName;
    }
}
