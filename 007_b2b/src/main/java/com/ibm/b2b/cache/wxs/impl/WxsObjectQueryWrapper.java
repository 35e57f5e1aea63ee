/*
 * Runs a grid query over one backing map, answering from an object query, from a global map index,
 * or from both. The constructor resolves the index from the session's map and builds the query,
 * and at least one of the two must be given. Each setParameter value is appended to indexSet and
 * also forwarded to the query when there is one; the collected values form the key that is looked
 * up in the index. getResults takes the index path when an index exists. Otherwise it runs the
 * query per partition of the backing map, using the ObjectGrid held by the base class, and chains
 * the iterators, so parameters must be set before results are read.
 */
package com.ibm.b2b.cache.wxs.impl;

import com.ibm.b2b.cache.spi.GenericQueryObject;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.ReconnectExceptionHandler;
import com.ibm.websphere.objectgrid.IndexNotReadyException;
import com.ibm.websphere.objectgrid.IndexUndefinedException;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.Session;
import com.ibm.websphere.objectgrid.UndefinedMapException;
import com.ibm.websphere.objectgrid.plugins.index.MapGlobalIndex;
import com.ibm.websphere.objectgrid.query.ObjectQuery;
import com.ibm.websphere.objectgrid.query.ObjectQueryException;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queries a backing map through an object query, a global map index, or both.
 *
 * The {@link ObjectGrid} is used to find out how many partitions the backing map has,
 * so that the query can be run over each partition.
 */
public class WxsObjectQueryWrapper extends WXSReconnectionBase implements GenericQueryObject {
	private static Logger log = Logger.getLogger(WxsObjectQueryWrapper.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");

	// ObjectQuery
	private final ObjectQuery objectQuery;	

	// backing map name
	private final String backingMapName;

	// index
	private final MapGlobalIndex index;

	// for index parameters
	private final List<Object> indexSet = new CopyOnWriteArrayList<Object>();

	public WxsObjectQueryWrapper(Session session, String queryString, ObjectGrid grid, String backingMapName, String indexName,
			ReconnectExceptionHandler reconnectExceptionHandler) throws GenericSessionException{
		// The base class keeps the grid and reconnect handler behind getObjectGrid and
		// checkAndHandleReconnectException.
		super(grid, reconnectExceptionHandler);
		
		if (session == null){
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "session == null, throwing IllegalArguementException");
			}
			throw new IllegalArgumentException("session == null");
		}
		if (backingMapName == null){
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "backingMapName == null, throwing IllegalArguementException");
			}
			throw new IllegalArgumentException("backingMapName == null");
		}
		this.backingMapName = backingMapName;
		// Either argument alone is enough, but with neither there is nothing to produce results
		// from.
		if (queryString == null && indexName == null){
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "queryString == null && indexName == null, throwing IllegalArguementException");
			}
			throw new IllegalArgumentException("queryString == null && indexName == null");
		}
		if (indexName != null){ // only use a index instead of the actual storage layer
			try {
				// The cast requires a global index, so a local index fails here with
				// ClassCastException rather than with the IllegalArgumentException mapping below.
				index = (MapGlobalIndex) session.getMap(backingMapName).getIndex(indexName, false);
			} catch (IndexUndefinedException e) {
				// thrown when some problem with the index occurred
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "setIndexName: IndexUndefinedException caught: " + e.getMessage() + " index name = " + indexName);
				}
				throw new IllegalArgumentException("IndexUndefinedException: " + indexName, e);
			} catch (IndexNotReadyException e) {
				// thrown when some problem with the index occurred
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "setIndexName: IndexNotReadyException caught: " + e.getMessage() + " index name = " + indexName);
				}
				throw new IllegalArgumentException("IndexNotReadyException: " + indexName, e);
			} catch (UndefinedMapException e) {
				// thrown when some problem with the map occurred
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "setIndexName: UndefinedMapException caught: " + e.getMessage() + " index name = " + indexName);
				}
				throw new IllegalArgumentException("UndefinedMapException: " + indexName, e);
			}
		} else {
			index = null;
		}
		if (queryString != null) { // we need to use a query
	    		try {
				objectQuery = session.createObjectQuery(queryString);
			} catch (ObjectQueryException e) {
			    	FFDCFilter.processException(e, getClass().getName() + ".WxsObjectQueryWrapper", "1");
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE,"ObjectQueryException caught when creating object query [ " + session + " ] [" + queryString + " ]");
				}
				// A successful reconnect is only logged and the exception is thrown in either
				// case, so the caller has to build a new wrapper.
				if (checkAndHandleReconnectException(e)) {
					if (log.isLoggable(Level.FINE)){
						log.log(Level.FINE, "Reconnect was successful.");
					} 
				} 
				GenericSessionException gse = new GenericSessionException("Unable to creating object query: queryString="+queryString, e);
				throw gse;        
			} 
		} else {
			objectQuery = null;
		}
		
		
	}
	/**
	 * With a query, the index only narrows which partitions to search, and each partition is then
	 * queried. Without a query, values come straight from the index. Returns null when no index
	 * was set.
	 */
	@Override
	public Collection getResultsByIndex() {
		if (index != null){ 
			if (objectQuery != null){ // we have a query string
				if(log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Have a query string so using that ");
				}
				Object findPartitionsParam = null;
				// A single parameter is passed as itself, while zero or several are wrapped as one
				// array. For example, "A","B" produce new Object[]{ new Object[]{"A","B"} }.
				if ( indexSet.size() == 1 ) {
					findPartitionsParam = indexSet.iterator().next();
				} else {
					findPartitionsParam = indexSet.toArray();
				}
				Collection partitions = index.findPartitions(new Object[]{findPartitionsParam});
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Number of partitions that I'm querying on is " + partitions.size());
				}
				// Merging into a HashSet drops results that are equal across partitions and loses
				// their order.
				Set masterSet = new HashSet();
				Iterator partitionsIterator = partitions.iterator();
				while (partitionsIterator.hasNext()){
					Integer partitionId = (Integer) partitionsIterator.next();
					// This reuses the shared objectQuery and sets its partition before each fetch.
					Iterator innerIterator = getResultsByPartition(partitionId);
					if (innerIterator.hasNext()){
						while (innerIterator.hasNext()){
							masterSet.add(innerIterator.next());
						}
					}
				}
				return masterSet;
			} else {   // using indexes only so we go directly to index
				if(log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Do not have a query string so using Index API only ");
				}
				Object findPartitionsParam = null;
				if ( indexSet.size() == 1 ) {
					findPartitionsParam = indexSet.iterator().next();
				} else {
					findPartitionsParam = indexSet.toArray();
				}
				Collection masterCollection = index.findValues(new Object[]{findPartitionsParam});
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Found " + masterCollection.size() + " in the collection");
				}
				return masterCollection;
			}
		} else {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "getResultsByIndex is being called with no index being set.");
			}
			return null;
		}
	}

	/**
	 * The index branch can dereference safely because getResultsByIndex returns non-null whenever
	 * index is set.
	 */
	@Override
	public Iterator getResults(){
		if (index != null){ // an index is set so the results come from the index
			return getResultsByIndex().iterator();
		} else {
			Iterator totalIterator = null;
			int numPartitions = getObjectGrid().getMap(backingMapName).getPartitionManager().getNumOfPartitions();
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "getResults(): number of partitions [ " + numPartitions + " ] for backing map [" + backingMapName + " ]");
			}
			
			// With 3 partitions, the compound iterator chains the queries pinned to partitions 0,
			// 1 and 2. With 0 or 1, the query runs without a partition being set here.
			if (numPartitions > 1){
				CompoundIterator iterator = new CompoundIterator();
				for (int i = 0; i < numPartitions; i++){
					iterator.addIterator(getResultsByPartition(i));
				}	
				totalIterator = iterator;
			} else {
				// at most one partition, so no need to combine iterators
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "getResults(): returning just the result iterator");
				}
				totalIterator = objectQuery.getResultIterator();
			}
			return totalIterator;
		}
	}
	/**
	 * Index-only wrappers ignore this call. The throw needs both fields to be null, which the
	 * constructor already rejects.
	 */
	@Override
	public void setMaxResults(int numResults) throws IllegalArgumentException{
		if (objectQuery != null){
			objectQuery.setMaxResults(numResults);
		} else if (index == null) { // something bad happened
			throw new IllegalStateException("setMaxResults should not be called when using index only." );
		}
	}
	@Override
	public void setFirstResult(int firstResult){
		if (objectQuery != null){
			objectQuery.setFirstResult(firstResult);
		} else if (index == null) {// something bad happened
			throw new IllegalStateException("setFirstResult should not be called when using index only." );
		}
	}
	/**
	 * The position is ignored for indexSet, so the order of the calls alone decides the index key.
	 * Values accumulate and are never cleared.
	 */
	@Override
	public void setParameter(int position, Object value)throws IllegalArgumentException{
		indexSet.add(value);
		if (objectQuery != null){
			objectQuery.setParameter(position, value);
		}
	}
	@Override
	public void setParameter(String name, Object value) throws IllegalArgumentException{
		indexSet.add(value);
		if (objectQuery != null){
			objectQuery.setParameter(name, value);
		}
	}
	
	/**
	 * The partition stays set on the shared query, so later getResultIterator calls on it keep
	 * that partition.
	 */
	private Iterator getResultsByPartition(int partitionId){
		objectQuery.setPartition(partitionId);
		return objectQuery.getResultIterator();
	}
}
