/*
 * Query built by GenericCache: parameters are set by position or by name, setFirstResult and
 * setMaxResults page the results, and results come back as an Iterator or a Collection.
 */
package com.ibm.b2b.cache.spi;

import java.util.Collection;
import java.util.Iterator;

public interface GenericQueryObject
{
    Iterator getResults();

    Collection getResultsByIndex();

    void setMaxResults(int maxResults) throws IllegalArgumentException;

    void setFirstResult(int firstResult) throws IllegalArgumentException;

    void setParameter(int position, Object object) throws IllegalArgumentException;

    void setParameter(String query, Object object) throws IllegalArgumentException;

}
