package com.ibm.b2b.cache.spi;

/**
 * Provides basic cache operations.
 * 
 * @param <KEY>
 *            The class that represents the key type used in the cache
 * @param <VALUE>
 *            The class that represents the value type used in the cache
 * 
 */
public interface EntityCache<KEY, VALUE>
{
    /**
     * Implementations in this package swallow session errors, so a failed create returns normally.
     */
    void create(KEY key, VALUE value);

    VALUE get(KEY key);

    VALUE update(KEY key, VALUE newValue);

    VALUE delete(KEY key);

    void clear();
}
