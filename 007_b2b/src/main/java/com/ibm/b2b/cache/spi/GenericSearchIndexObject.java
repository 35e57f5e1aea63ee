/*
 * Search over a named index, created by GenericCache, taking one search value and returning
 * results through an Iterator.
 */
package com.ibm.b2b.cache.spi;

import java.util.Iterator;

public interface GenericSearchIndexObject
{
    Iterator getResults() throws GenericSessionException;

    void setParameter(Object val);

    void setParameterAllowNullValues(Object Object);

}
