/*
 * Declares the provider-neutral operations on one backing map: single-key reads and writes, bulk
 * reads and writes, builders for queries and index searches, registration for write-behind
 * failures, an element count and close. Every method can raise GenericSessionException, and create
 * also declares GenericSessionDuplicateKeyException for an existing key.
 */
package com.ibm.b2b.cache.spi;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface GenericCache
{
    /* Basic Operations. */
    void create(Object key, Object object) throws GenericSessionException, GenericSessionDuplicateKeyException;

    Object get(Object key) throws GenericSessionException;

    Object getForUpdate(Object key) throws GenericSessionException;

    boolean containsKey(Object key) throws GenericSessionException;

    /**
     * update and delete return an Object; AbstractCache casts it to its value type and returns it
     * as the previous or the deleted value.
     */
    Object update(Object key, Object object) throws GenericSessionException;

    Object delete(Object key) throws GenericSessionException;

    void clear() throws GenericSessionException;

    /* Bulk Operations */
    void deleteAll(Collection keys) throws GenericSessionException;

    /**
     * getAll takes and returns a List, while deleteAll accepts any Collection.
     */
    List getAll(List keys) throws GenericSessionException;

    void putAll(Map entries) throws GenericSessionException;

    /* Simple Query Operations */
    GenericQueryObject createGenericQueryObject(String whereClause) throws GenericSessionException;

    GenericQueryObject createGenericQueryByIndex(String indexName) throws GenericSessionException;

    GenericQueryObject createGenericQueryByIndex(String indexName, String sortField) throws GenericSessionException;

    // Creates the search index adapter
    GenericSearchIndexObject createGenericSearchIndexObject(String indexName) throws GenericSessionException;

    /* Utilities. */
    void registerForWriteBehindFailures(WriteBehindFailureHandler handler) throws GenericSessionException;

    int getElementCount() throws GenericSessionException;

    void close() throws GenericSessionException;
}
