package com.obbenor.woodstock.util.frame.cache;

/**
 * A node cache that a database context refreshes once its transaction has committed.
 */
public class CacheHandlerStruct {
}
