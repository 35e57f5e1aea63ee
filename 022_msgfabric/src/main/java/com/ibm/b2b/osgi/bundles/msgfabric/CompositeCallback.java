/*
 * Fans one incoming message out to a list of callbacks while remembering which requestor id
 * registered each one. The flat list drives delivery in onMessage, and the per-requestor map tells
 * removeCallbacks what to take out of it. addCallback and removeCallbacks build a fresh instance
 * from copies of both structures and return it, so callers must use the result, and an instance
 * already held by a message handler keeps its own list.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.services.Utils;
import com.ibm.b2b.services.msgfabric.FlatMessage;
import com.ibm.b2b.services.msgfabric.IMessageCallback;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CompositeCallback implements IMessageCallback
{
    List<IMessageCallback>      callbacks;
    ConcurrentHashMap<String, List<IMessageCallback>> requestorCallbacksMap;
    
    private static Logger logger = Utils.getMsgFabricLogger();
    
    public CompositeCallback()
    {
        this.callbacks = new ArrayList<IMessageCallback>();
        this.requestorCallbacksMap = new ConcurrentHashMap<String, List<IMessageCallback>>();
    }

    public CompositeCallback(Map<String, List<IMessageCallback>> requestorCallbacks)
    {
        this.callbacks = new ArrayList<IMessageCallback>();
        this.requestorCallbacksMap = new ConcurrentHashMap<String, List<IMessageCallback>>();
        // The map keeps the caller's list objects rather than copies, and the flat list is built
        // from them in the map's iteration order, so a callback listed under two ids is delivered
        // twice.
        this.requestorCallbacksMap.putAll(requestorCallbacks);
        Iterator<List<IMessageCallback>> it = requestorCallbacks.values().iterator();
        while ( it.hasNext() ) {
            List<IMessageCallback> list = it.next();
            this.callbacks.addAll(list);
        }
     }
    
    /**
     * Adopts the given list and map without copying; used only with the fresh copies made by
     * addCallback and removeCallbacks.
     */
    private CompositeCallback(ArrayList<IMessageCallback> list, ConcurrentHashMap<String, List<IMessageCallback>> map)
    {
        this.callbacks = list;
        this.requestorCallbacksMap = map;
    }
    
    /**
     * Example: on an empty instance, addCallback("a", c1) returns list [c1] with map {a=[c1]};
     * calling addCallback("a", c2) on that result returns [c1, c2] with {a=[c1, c2]}.
     */
    public CompositeCallback addCallback(String requestorId, IMessageCallback callback)
    {
        ArrayList<IMessageCallback> list = new ArrayList<IMessageCallback>(this.callbacks);
        ConcurrentHashMap<String, List<IMessageCallback>> map = new ConcurrentHashMap<String, List<IMessageCallback>>();
        list.add(callback);
        copyRequestorMap(map); 
        List<IMessageCallback> requestorCallbacks = map.get(requestorId);
        if (requestorCallbacks == null) {
            requestorCallbacks = new ArrayList<IMessageCallback>();
            List<IMessageCallback> oldCallbacks = map.putIfAbsent(requestorId, requestorCallbacks);
            if (oldCallbacks != null) {
                this.callbacks = oldCallbacks;  
            }
        }
        requestorCallbacks.add(callback);
        return new CompositeCallback(list, map);
    }
    
    /**
     * Each of the requestor's callbacks is removed from the copied flat list once, by first match,
     * and its map entry is emptied but kept. An unknown id returns an unchanged copy. Continuing
     * the example, removeCallbacks("a") yields [] and {a=[]}, so hasCallbacks is false.
     */
    public CompositeCallback removeCallbacks(String requestorId)
    {
        ArrayList<IMessageCallback> list = new ArrayList<IMessageCallback>(this.callbacks);
        ConcurrentHashMap<String, List<IMessageCallback>> map = new ConcurrentHashMap<String, List<IMessageCallback>>();
        copyRequestorMap(map);  
        List<IMessageCallback> callbacks = map.get(requestorId);
        if (callbacks != null) {
            Iterator<IMessageCallback> it = callbacks.iterator();
            while ( it.hasNext() ) {
                IMessageCallback callback = it.next();
                list.remove(callback);
            }
            callbacks.clear();
        }
        return new CompositeCallback(list, map);
    }
    
    public boolean hasCallbacks()
    {
        return (this.callbacks.size() != 0);
    }
    
    /**
     * Calls each callback in turn on the caller's thread with the same target and message; an
     * exception from one ends the loop, so later callbacks miss that message.
     */
    @Override
    public void onMessage(String target, FlatMessage msg)
    {
        if (logger.debug)
            logger.logDebug("CompositeCallback.onMessage - msg = " + msg.getBody());
        Iterator<IMessageCallback> i = this.callbacks.iterator();
        while (i.hasNext())
        {
            IMessageCallback callback = i.next();
            callback.onMessage(target, msg);
        }
    }
    
    /**
     * Gives the copy a new list per requestor id so its lists change independently of this
     * instance's; the callback objects themselves are shared.
     */
    private void copyRequestorMap(ConcurrentHashMap<String, List<IMessageCallback>> map) {
        Enumeration<String> ids = this.requestorCallbacksMap.keys();
        while ( ids.hasMoreElements() ) {
            String id = ids.nextElement();
            List<IMessageCallback> callbacks = this.requestorCallbacksMap.get(id);
            ArrayList<IMessageCallback> newCallbacks = new ArrayList<IMessageCallback>(callbacks);
            map.put(id, newCallbacks);
        }
    }

}
