/*
 * Runs map and reduce agents against a named map of an object grid, using one short-lived session
 * per call. Each call method gets a session from the grid held by the shared WxsSessionManager,
 * with or without a transaction timeout. It passes the agent, and a key collection where one is
 * given, to that map's agent manager. It closes the session in a finally block whether the agent
 * returns or throws. The grid name is kept only as a service property, and destroy closes the
 * session manager.
 */
package com.ibm.b2b.cache.osgi.wxs.impl;

import com.ibm.b2b.cache.osgi.impl.CacheService;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.wxs.ExtremeScaleAgentExecutor;
import com.ibm.b2b.cache.wxs.impl.WxsSessionManager;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.Session;
import com.ibm.websphere.objectgrid.datagrid.MapGridAgent;
import com.ibm.websphere.objectgrid.datagrid.ReduceGridAgent;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class DefaultExtremeScaleAgentExecutor implements ExtremeScaleAgentExecutor, CacheService
{
    /**
     * Shared by every call method and by destroy; each call fetches the object grid from it again
     * rather than keeping a grid or session.
     */
    private final WxsSessionManager wxsSessionManager;
    /**
     * Published through getProperties; holds the grid name under the key
     * com.ibm.b2b.cache.wxs.gridName.
     */
    private final Map<Object, Object> serviceProperties;

    public DefaultExtremeScaleAgentExecutor(String gridName, WxsSessionManager wxsSessionManager)
    {
        // Checked before the put below because ConcurrentHashMap rejects null values with a
        // NullPointerException, which would hide this clearer error.
        if (gridName == null)
        {
            throw new IllegalArgumentException(
                    "The gridName cannot be null");
        }
        this.serviceProperties = new ConcurrentHashMap<Object, Object>();
        this.serviceProperties.put("com.ibm.b2b.cache.wxs.gridName", gridName);

        if (wxsSessionManager == null)
        {
            throw new IllegalArgumentException(
                    "The wxsSessionManager cannot be null");
        }
        this.wxsSessionManager = wxsSessionManager;
    }

    @Override
    public Map<?, ?> callMapAgent(String mapName, MapGridAgent agent, long timeout, TimeUnit unit) throws GenericSessionException,
        ObjectGridException
    {
        // The session is acquired outside the try, so a failed acquisition leaves nothing to close
        // and the finally only ever closes a session that exists.
        Session session = getSession(timeout, unit);
        try
        {
            // With no key collection the agent manager chooses the entries itself; the returned
            // map is passed back unchanged.
            return session.getMap(mapName).getAgentManager().callMapAgent(agent);
        } finally
        {
            session.close();
        }
    }

    @Override
    public Map<?, ?> callMapAgent(String mapName, MapGridAgent agent) throws GenericSessionException, ObjectGridException
    {
        Session session = getSession();
        try
        {
            return session.getMap(mapName).getAgentManager().callMapAgent(agent);
        } finally
        {
            session.close();
        }
    }

    @Override
    public Map<?, ?> callMapAgent(String mapName, MapGridAgent agent, Collection<?> keys, long timeout, TimeUnit unit)
        throws GenericSessionException, ObjectGridException
    {
        Session session = getSession(timeout, unit);
        try
        {
            // keys is passed through as given; how an empty or null collection is treated is left
            // to the agent manager.
            return session.getMap(mapName).getAgentManager().callMapAgent(agent, keys);
        } finally
        {
            session.close();
        }
    }

    @Override
    public Map<?, ?> callMapAgent(String mapName, MapGridAgent agent, Collection<?> keys) throws GenericSessionException,
        ObjectGridException
    {
        Session session = getSession();
        try
        {
            return session.getMap(mapName).getAgentManager().callMapAgent(agent, keys);
        } finally
        {
            session.close();
        }
    }

    @Override
    public Object callReduceAgent(String mapName, ReduceGridAgent agent, long timeout, TimeUnit unit) throws GenericSessionException,
        ObjectGridException
    {
        Session session = getSession(timeout, unit);
        try
        {
            // A reduce agent yields one combined Object instead of a map of per-key results.
            return session.getMap(mapName).getAgentManager().callReduceAgent(agent);
        } finally
        {
            session.close();
        }
    }

    @Override
    public Object callReduceAgent(String mapName, ReduceGridAgent agent) throws GenericSessionException, ObjectGridException
    {
        Session session = getSession();
        try
        {
            return session.getMap(mapName).getAgentManager().callReduceAgent(agent);
        } finally
        {
            session.close();
        }
    }

    @Override
    public Object callReduceAgent(String mapName, ReduceGridAgent agent, Collection<?> keys, long timeout, TimeUnit unit)
        throws GenericSessionException, ObjectGridException
    {
        Session session = getSession(timeout, unit);
        try
        {
            return session.getMap(mapName).getAgentManager().callReduceAgent(agent, keys);
        } finally
        {
            session.close();
        }
    }

    @Override
    public Object callReduceAgent(String mapName, ReduceGridAgent agent, Collection<?> keys) throws GenericSessionException,
        ObjectGridException
    {
        Session session = getSession();
        try
        {
            return session.getMap(mapName).getAgentManager().callReduceAgent(agent, keys);
        } finally
        {
            session.close();
        }
    }

    /**
     * The timeout is converted to milliseconds and narrowed to int before being set; for example 5
     * with TimeUnit.SECONDS becomes 5000, while a converted value above Integer.MAX_VALUE loses
     * its high bits in the cast.
     */
    private Session getSession(long timeout, TimeUnit unit) throws GenericSessionException, ObjectGridException
    {
        Session session = this.wxsSessionManager.getObjectGrid().getSession();
        session.setTransactionTimeout((int) TimeUnit.MILLISECONDS.convert(timeout, unit));
        return session;
    }

    /**
     * Used by the overloads without a timeout, so the session keeps whatever transaction timeout
     * the grid gives it.
     */
    private Session getSession() throws GenericSessionException, ObjectGridException
    {
        return this.wxsSessionManager.getObjectGrid().getSession();
    }

    /**
     * Closes the shared session manager; the sessions opened by the call methods were already
     * closed in their own finally blocks.
     */
    @Override
    public void destroy() throws Exception
    {
        this.wxsSessionManager.close();
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes are seen by later callers.
     */
    @Override
    public Map<Object, Object> getProperties()
    {
        return this.serviceProperties;
    }

}
