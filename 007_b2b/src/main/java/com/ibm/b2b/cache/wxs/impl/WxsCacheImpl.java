/*
 * Adapts one named map of an ObjectGrid to the GenericCache contract, so callers can do key/value,
 * bulk, query and count operations without touching the grid API. Every operation first calls
 * isConnected() from the reconnection base, then asks the wrapped session for a fresh ObjectMap
 * and calls the matching ObjectMap method. Every ObjectGridException from a map call goes to
 * checkAndHandleReconnectException before a GenericSessionException is thrown, so a failed call is
 * never retried here. Only create inspects the backing map's lock strategy and may run its own
 * short transaction.
 */
package com.ibm.b2b.cache.wxs.impl;

import com.ibm.b2b.cache.agents.MapEntriesCountingAgent;
import com.ibm.b2b.cache.spi.GenericCache;
import com.ibm.b2b.cache.spi.GenericQueryObject;
import com.ibm.b2b.cache.spi.GenericSearchIndexObject;
import com.ibm.b2b.cache.spi.GenericSessionDuplicateKeyException;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.ReconnectExceptionHandler;
import com.ibm.b2b.cache.spi.WriteBehindFailureHandler;
import com.ibm.websphere.objectgrid.BackingMap;
import com.ibm.websphere.objectgrid.DuplicateKeyException;
import com.ibm.websphere.objectgrid.KeyNotFoundException;
import com.ibm.websphere.objectgrid.LockMode;
import com.ibm.websphere.objectgrid.LockStrategy;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.ObjectGridException;
import com.ibm.websphere.objectgrid.ObjectMap;
import com.ibm.websphere.objectgrid.Session;
import com.ibm.websphere.objectgrid.TransactionAlreadyActiveException;
import com.ibm.websphere.objectgrid.UndefinedMapException;
import com.ibm.websphere.objectgrid.datagrid.AgentManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class WxsCacheImpl extends WXSReconnectionBase implements GenericCache
{
  private static Logger log = Logger.getLogger(WxsCacheImpl.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");
  private static final String KEY_STRING = " ] key [ ";
  private static final String MAP_STRING = ", map= ";
  /**
   * Name used for every getMap lookup, log line and error message; the constructor rejects null.
   */
  private final String backingMapName;
  /**
   * Backing map looked up from the grid once, at construction; create only reads its lock
   * strategy, and when it is null create takes the plain insert path.
   */
  private final BackingMap backingMap;
  /**
   * Wrapper whose underlying Session is fetched again on each operation through getSession(), and
   * whose own commit and rollback are used by create.
   */
  private final WxsSessionImpl session;
  
  public WxsCacheImpl(ObjectGrid grid, String backingMapName, WxsSessionImpl session, ReconnectExceptionHandler reconnectExceptionHandler)
    throws GenericSessionException
  {
    // The base class receives the grid and reconnect handler before any argument is checked, so it
    // is set up even when a null argument is then rejected.
    super(grid, reconnectExceptionHandler);
    if (backingMapName == null) {
      throw new IllegalArgumentException("The backingMapName cannot be null");
    }
    this.backingMapName = backingMapName;
    // The map is looked up only after the name check, so getMap is never asked for a null name;
    // the session argument is checked only after this lookup.
    this.backingMap = grid.getMap(backingMapName);
    if (session == null) {
      throw new IllegalArgumentException("The session cannot be null");
    }
    this.session = session;
  }
  
  /**
   * Inserts a key that must not yet exist and reports an existing key as
   * GenericSessionDuplicateKeyException. Under a pessimistic strategy the key is locked and tested
   * before the insert; under any other strategy, or with no backing map, the grid's own duplicate
   * detection on insert is relied on.
   */
  public void create(Object key, Object value)
    throws GenericSessionException, GenericSessionDuplicateKeyException
  {
    isConnected();
    boolean localSession = false;
    try
    {
      // Only pessimistic maps take the lock-then-insert path.
      if ((this.backingMap != null) && (this.backingMap.getLockStrategy() == LockStrategy.PESSIMISTIC))
      {
        // begin() fails when a transaction is already active; only a transaction started here is committed or rolled back here
        localSession = true;
        try
        {
          if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "Testing to see if we are currently participating in a transaction.");
          }
          getSession().begin();
        }
        catch (TransactionAlreadyActiveException e)
        {
          if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "Recieved TransactionAlreadyActiveException so I guess we are already part of a transaction.");
          }
          localSession = false;
        }
        // An upgradable lock on the key returns true when the entry is already present; the lock
        // is held in the current transaction, so a concurrent create of the same key waits instead
        // of also passing the check.
        if (getObjectMap().lock(key, LockMode.UPGRADABLE))
        {
          if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "Item is in the grid so throwing GenericSessionDuplicateKeyException to indicate this.");
          }
          if (localSession)
          {
            if (log.isLoggable(Level.FINE)) {
              log.log(Level.FINE, "Rolling back local transaction since the item was found in the grid.");
            }
            // Rolled back before throwing so the lock is released at once; the finally block then
            // sees no active transaction and does nothing more.
            this.session.rollback();
          }
          GenericSessionDuplicateKeyException gse = new GenericSessionDuplicateKeyException("Unable to insert object into map due to duplicate key: " + status(key, value));
          









          throw gse;
        }
        if (log.isLoggable(Level.FINE)) {
          log.log(Level.FINE, "Item is NOT in the grid so inserting.");
        }
        // Runs while the upgradable lock is still held, so no other pessimistic create can insert
        // the same key between the check and this call.
        getObjectMap().insert(key, value);
        if (localSession)
        {
          if (log.isLoggable(Level.FINE)) {
            log.log(Level.FINE, "Committing local transaction.");
          }
          // Commit happens only when this method began the transaction; inside a caller's
          // transaction the insert stays pending until the caller commits.
          this.session.commit();
        }
      }
      else
      {
        if (log.isLoggable(Level.FINE)) {
          log.log(Level.FINE, "LockStrategy for map [ " + this.backingMapName + " ] is not PESSIMISTIC so just calling insert.");
        }
        // Without a lock check, an existing key surfaces only as a DuplicateKeyException from this
        // insert or from the commit that follows.
        getObjectMap().insert(key, value);
      }
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "create inserted value[ " + value + " ] for key [ " + key + " ] into map [ " + this.backingMapName + " ]");
      }
      return;
    }
    catch (DuplicateKeyException dke)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "DuplicateKeyException caught when inserting into map [ " + this.backingMapName + " ] key [ " + key + " ]");
      }
      // A duplicate found directly by insert or lock is turned into the duplicate-key type with
      // the status text and no reconnect handling.
      GenericSessionDuplicateKeyException gse = new GenericSessionDuplicateKeyException("Unable to insert object into map due to duplicate key: " + status(key, value), dke);
      





      throw gse;
    }
    catch (ObjectGridException oge)
    {
      // A duplicate can also come wrapped in another grid exception, for example when it is found
      // at commit time; it is rethrown as a duplicate without a reconnect check.
      if ((oge.getCause() instanceof DuplicateKeyException))
      {
        if (log.isLoggable(Level.FINE)) {
          log.log(Level.FINE, "TransactionException caught but caused by a DuplicateKeyException ");
        }
        GenericSessionDuplicateKeyException gse = new GenericSessionDuplicateKeyException(oge);
        












        throw gse;
      }
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when inserting into map [ " + this.backingMapName + " ] key [ " + key + " ]");
      }
      // Reconnect handling runs only for failures that are not duplicates; its result only decides
      // whether success is logged.
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      // Thrown even after a successful reconnect, so the caller must retry the create itself.
      GenericSessionException gse = new GenericSessionException("Unable to insert object into map: " + status(key, value), oge);
      


      throw gse;
    }
    finally
    {
      // A transaction begun here that a failed lock, insert or commit left open is rolled back.
      if (localSession && getSession().isTransactionActive()) {
        this.session.rollback();
      }
    }
  }
  
  /**
   * Reads the value for the key within the current session; ObjectMap.get returns null for an
   * absent key, and that null is passed on unchanged.
   */
  public Object get(Object key)
    throws GenericSessionException
  {
    Object value = null;
    isConnected();
    try
    {
      value = getObjectMap().get(key);
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "get returned value[" + value + "] for key  [" + key + "] from map  [" + this.backingMapName + "]");
      }
      return value;
    }
    catch (ObjectGridException oge)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when getting from map [ " + this.backingMapName + " ] key [ " + key + " ]");
      }
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      GenericSessionException gse = new GenericSessionException("Unable to get object from map: " + status(key), oge);
      


      throw gse;
    }
  }
  
  /**
   * Like get, but asks the grid for the entry for update, so within a transaction the caller can
   * change it next without another writer slipping in.
   */
  public Object getForUpdate(Object key)
    throws GenericSessionException
  {
    Object value = null;
    isConnected();
    try
    {
      value = getObjectMap().getForUpdate(key);
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "getForUpdate returned value[" + value + "] for key   [" + key + "] from map   [" + this.backingMapName + "]");
      }
      return value;
    }
    catch (ObjectGridException oge)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when getForUpdate from map [ " + this.backingMapName + " ] key [ " + key + " ]");
      }
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      GenericSessionException gse = new GenericSessionException("Unable to getForUpdate object from map: " + status(key), oge);
      


      throw gse;
    }
  }
  
  /**
   * Reports presence of the key only, without returning the value.
   */
  public boolean containsKey(Object key)
    throws GenericSessionException
  {
    boolean value = false;
    isConnected();
    try
    {
      value = getObjectMap().containsKey(key);
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "containsKey returned value[" + value + "] for key [" + key + "] from map [" + this.backingMapName + "]");
      }
      return value;
    }
    catch (ObjectGridException oge)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when containsKey from map [ " + this.backingMapName + " ] key [ " + key + " ]");
      }
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      GenericSessionException gse = new GenericSessionException("Unable to containsKey object from map: " + status(key), oge);
      


      throw gse;
    }
  }
  
  /**
   * Replaces the value of an existing key; a missing key becomes a GenericSessionException with no
   * reconnect attempt, unlike other grid failures.
   */
  public Object update(Object key, Object newValue)
    throws GenericSessionException
  {
    isConnected();
    try
    {
      getObjectMap().update(key, newValue);
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "update updated value[" + newValue + "] for key [" + key + "] into map [" + this.backingMapName + "]");
      }
    }
    catch (KeyNotFoundException dke)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "KeyNotFoundException caught when updating map [ " + this.backingMapName + " ] key [ " + key + " ]");
      }
      // This path skips checkAndHandleReconnectException, since a missing key says nothing about
      // the connection.
      GenericSessionException gse = new GenericSessionException("Unable to update object into map due to key not found: " + status(key, newValue), dke);
      



      throw gse;
    }
    catch (ObjectGridException oge)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when updating map [ " + this.backingMapName + " ] key [ " + key + " ]");
      }
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      GenericSessionException gse = new GenericSessionException("Unable to update object into map: " + status(key, newValue), oge);
      

      throw gse;
    }
    return null;
  }
  
  /**
   * Removes the key and returns what ObjectMap.remove gives back for the old value.
   */
  public Object delete(Object key)
    throws GenericSessionException
  {
    Object oldValue = null;
    isConnected();
    try
    {
      oldValue = getObjectMap().remove(key);
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "delete removed for key [" + key + "] from map [" + this.backingMapName + "]");
      }
      return oldValue;
    }
    catch (ObjectGridException oge)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when deleting from map [" + this.backingMapName + " ] key [ " + key + "]");
      }
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      GenericSessionException gse = new GenericSessionException("Unable to delete object into map: " + status(key), oge);
      


      throw gse;
    }
  }
  
  /**
   * Empties the whole map through the current session.
   */
  public void clear()
    throws GenericSessionException
  {
    isConnected();
    try
    {
      getObjectMap().clear();
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "clear removed all from map [" + this.backingMapName + "]");
      }
      return;
    }
    catch (ObjectGridException oge)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when deleting from map [" + this.backingMapName + "]");
      }
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      // The message names grid and map only, since there is no key to report.
      GenericSessionException gse = new GenericSessionException("Unable to clear objects from map: grid=" + getObjectGrid().getName() + ", map= " + this.backingMapName, oge);
      

      throw gse;
    }
  }
  
  /**
   * The query wrapper gets a null index name, so it works from the query string alone; it receives
   * the current session and the reconnect handler.
   */
  public GenericQueryObject createGenericQueryObject(String queryString)
    throws GenericSessionException
  {
    isConnected();
    return new WxsObjectQueryWrapper(getSession(), 
      queryString, getObjectGrid(), 
      this.backingMapName, null, getReconnectExceptionHandler());
  }
  
  /**
   * Index-only form: the query string passed on is null.
   */
  public GenericQueryObject createGenericQueryByIndex(String indexName)
    throws GenericSessionException
  {
    isConnected();
    return new WxsObjectQueryWrapper(getSession(), 
      null, getObjectGrid(), 
      this.backingMapName, indexName, getReconnectExceptionHandler());
  }
  
  /**
   * Passes both the index name and a query string to the wrapper.
   */
  public GenericQueryObject createGenericQueryByIndex(String indexName, String queryString)
    throws GenericSessionException
  {
    isConnected();
    return new WxsObjectQueryWrapper(getSession(), 
      queryString, getObjectGrid(), 
      this.backingMapName, indexName, getReconnectExceptionHandler());
  }
  
  /**
   * Unlike the query factories, this wrapper receives no grid and no reconnect handler.
   */
  public GenericSearchIndexObject createGenericSearchIndexObject(String indexName)
    throws GenericSessionException
  {
    isConnected();
    return new WxsSearchIndexObjectWrapper(getSession(), this.backingMapName, indexName);
  }
  
  /**
   * Only writes a FINE log entry; the wrapped session and the grid are left untouched.
   */
  public void close()
    throws GenericSessionException
  {
    if (log.isLoggable(Level.FINE)) {
      log.log(Level.FINE, "close for grid [" + getObjectGrid().getName() + "] and map [" + this.backingMapName + "]:  no implementation");
    }
  }
  
  public void registerForWriteBehindFailures(WriteBehindFailureHandler notifier)
    throws GenericSessionException
  {
    isConnected();
    if (notifier == null)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "registerForWriteBehindFailures: notifier == null");
      }
      throw new IllegalArgumentException("notifier == null");
    }
  }
  
  /**
   * Removes all keys of the collection in a single ObjectMap call; errors are reported with grid
   * and map but no keys.
   */
  public void deleteAll(Collection keyList)
    throws GenericSessionException
  {
    isConnected();
    try
    {
      getObjectMap().removeAll(keyList);
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "removeAll from map [" + this.backingMapName + "]");
      }
      return;
    }
    catch (ObjectGridException oge)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when removeAll from map [" + this.backingMapName + "]");
      }
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      GenericSessionException gse = new GenericSessionException("Unable to removeAll objects from map: grid=" + getObjectGrid().getName() + ", map= " + this.backingMapName, oge);
      

      throw gse;
    }
  }
  
  /**
   * Returns the values for the keys in one ObjectMap call, in the list form that call produces.
   */
  public List getAll(List keyList)
    throws GenericSessionException
  {
    List returnValue = null;
    isConnected();
    try
    {
      returnValue = getObjectMap().getAll(keyList);
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "getAll from map [" + this.backingMapName + "]");
      }
      return returnValue;
    }
    catch (ObjectGridException oge)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when getAll from map [" + this.backingMapName + "]");
      }
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      GenericSessionException gse = new GenericSessionException("Unable to getAll objects from map: grid=" + getObjectGrid().getName() + ", map= " + this.backingMapName, oge);
      


      throw gse;
    }
  }
  
  /**
   * Writes every entry of the given map in one ObjectMap call.
   */
  public void putAll(Map map)
    throws GenericSessionException
  {
    isConnected();
    try
    {
      getObjectMap().putAll(map);
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "putAll from map [" + this.backingMapName + "]");
      }
      return;
    }
    catch (ObjectGridException oge)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "ObjectGridException caught when putAll from map [" + this.backingMapName + "]");
      }
      if ((checkAndHandleReconnectException(oge)) && 
        (log.isLoggable(Level.FINE))) {
        log.log(Level.FINE, "Reconnect was sucessful.");
      }
      GenericSessionException gse = new GenericSessionException("Unable to putAll objects from map: grid=" + getObjectGrid().getName() + ", map= " + this.backingMapName, oge);
      


      throw gse;
    }
  }
  
  /**
   * Counts entries by running a reduce agent through the map's AgentManager instead of reading
   * them into this process; no ObjectGridException is caught, so neither reconnect handling nor
   * wrapping happens here.
   */
  public int getElementCount()
    throws GenericSessionException
  {
    int count = 0;
    isConnected();
    ObjectMap map = getObjectMap();
    AgentManager amgr = map.getAgentManager();
    MapEntriesCountingAgent agent = new MapEntriesCountingAgent();
    // The reduce result is cast to Integer, so the agent must return an Integer; any other result
    // type fails with ClassCastException.
    count = ((Integer)amgr.callReduceAgent(agent)).intValue();
    return count;
  }
  
  /**
   * Delegates to the wrapper each time instead of caching, so a session the wrapper replaces is
   * picked up on the next call.
   */
  private Session getSession()
    throws GenericSessionException
  {
    return this.session.getSession();
  }
  
  /**
   * Looked up on every operation so the map is always bound to the session current at that moment;
   * an undefined map name is wrapped as a GenericSessionException.
   */
  private ObjectMap getObjectMap()
    throws GenericSessionException
  {
    ObjectMap map = null;
    try
    {
      map = getSession().getMap(this.backingMapName);
      return map;
    }
    catch (UndefinedMapException udme)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "UndefinedMapException caught when getting map: session [" + getSession() + "]  grid.getName() [" + getObjectGrid().getName() + "]");
      }
      throw new GenericSessionException(udme);
    }
  }
  
  private String status(Object key)
  {
    return status(key, null);
  }
  
  /**
   * Builds the diagnostic text for error messages; a null value is left out. For grid g, map m,
   * key 7 and value null the result is " grid=g, map= m, key=7", with its leading space.
   */
  private String status(Object key, Object value)
  {
    String status = " grid=" + getObjectGrid().getName() + ", map= " + this.backingMapName + ", key=" + key;
    if (value != null) {
      status = status + ", value=" + value;
    }
    return status;
  }
}
