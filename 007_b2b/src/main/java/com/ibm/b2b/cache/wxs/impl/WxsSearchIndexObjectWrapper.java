package com.ibm.b2b.cache.wxs.impl;

import com.ibm.b2b.cache.spi.GenericSearchIndexObject;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.websphere.objectgrid.IndexNotReadyException;
import com.ibm.websphere.objectgrid.IndexUndefinedException;
import com.ibm.websphere.objectgrid.Session;
import com.ibm.websphere.objectgrid.UndefinedMapException;
import com.ibm.websphere.objectgrid.plugins.index.FinderException;
import com.ibm.websphere.objectgrid.plugins.index.MapIndex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents a wrapper around a map index of a WXS session to allow querying.
 * 
 * To use this class, simply create this class via the constructor, set the index parameters for the index values,
 * and query the results.
 */
public class WxsSearchIndexObjectWrapper implements GenericSearchIndexObject {
    /**
     * Logger messages are resolved against the BaseMessages resource bundle.
     */
    private static Logger log = Logger.getLogger(WxsSearchIndexObjectWrapper.class.getName(),"com.ibm.b2b.meg.base.resources.BaseMessages");

    // name of index
    private String indexName = null;

    // the Map index
    private MapIndex index = null;

    // for index parameters
    private List<Object> indexSet = new LinkedList<Object>();

    /**
    * Protected CTOR to create the Wrapper class. 
    *
    * @throws IllegalArgumentException if an argument is null or the index cannot be obtained
    */   
    protected WxsSearchIndexObjectWrapper(Session session, String backingMapName, String indexName) throws GenericSessionException {
        // check session
        if (session == null) {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "session == null, throwing IllegalArguementException");
            }
            throw new IllegalArgumentException("session == null");
        }
        // check backingMapName
        if (backingMapName == null) {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "backingMapName == null, throwing IllegalArguementException");
            }
            throw new IllegalArgumentException("backingMapName == null");
        }
        // check indexName
        if (indexName == null) {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "indexName == null, throwing IllegalArguementException");
            }
            throw new IllegalArgumentException("indexName == null");
        }
        
        this.indexName = indexName;

        // get the local (non-global) index
        try {
            // The index is fetched once with the same flag as the global variant and cast to
            // MapIndex; any lookup failure is rethrown as IllegalArgumentException with the index
            // name.
            index =(MapIndex) session.getMap(backingMapName).getIndex(indexName, false);
        } catch (IndexUndefinedException e) {
            // thrown when some problem with the index occurred
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "setIndexName: IndexUndefinedException caught: " + e.getMessage() + INDEX_NAME_DEBUG_STRING + indexName);
            }
            throw new IllegalArgumentException("IndexUndefinedException: " + indexName, e);
        } catch (IndexNotReadyException e) {
            // thrown when some problem with the index occurred
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "setIndexName: IndexNotReadyException caught: " + e.getMessage() + INDEX_NAME_DEBUG_STRING + indexName);
            }
            throw new IllegalArgumentException("IndexNotReadyException: " + indexName, e);
        } catch (UndefinedMapException e) {
            // thrown when some problem with the map occurred
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "setIndexName: UndefinedMapException caught: " + e.getMessage() + INDEX_NAME_DEBUG_STRING + indexName);
            }
            throw new IllegalArgumentException("UndefinedMapException: " + indexName, e);
        }
    }
    
    /**
    * Returns the results out of the cache. If there is only one result, it will return a iterator with only one object. 
    *  
    * @return Iterator response
    * @throws IllegalArgumentException
    */
    @Override
	public Iterator getResults() throws GenericSessionException {
        // The parameters form one composite key in the order they were set; for example setting
        // "A" then 5 looks up the composite value {"A", 5}.
        Object[] compositeValue = indexSet.toArray();

        Iterator iter = null;
        try {
        	// To query using a composite value, you would use findAll.
            iter = index.findAll(compositeValue);

        } catch (FinderException e) {
            // thrown when the index lookup fails
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "getResults: FinderException caught: " + e.getMessage() + INDEX_NAME_DEBUG_STRING + indexName);
            }
            // A lookup failure is rethrown unchecked, so callers catching only
            // GenericSessionException will not see it.
            throw new IllegalArgumentException("FinderException: " + indexName, e); 
        }
        return iter;
    }
    
    /**
     * params to use for this index.
	 */
    @Override
	public void setParameter(Object value) {
        // null values are stored as the index's empty value
        if (value == null) {
        	// A null is replaced so it can be stored and matched as the index's empty value.
        	value = MapIndex.EMPTY_VALUE;
        }

        indexSet.add(value);
    }
    
	/**
	 * Unlike setParameter, a null is stored as null rather than as the empty value.
	 */
	@Override
	public void setParameterAllowNullValues(Object value) {
        indexSet.add(value);
    }
    
    private static final String INDEX_NAME_DEBUG_STRING = " index name ";
}
