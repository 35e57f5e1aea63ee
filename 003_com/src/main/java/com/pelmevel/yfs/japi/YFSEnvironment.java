package com.pelmevel.yfs.japi;

/**
 * The environment an XAPI call runs in; the context of the calling user and transaction
 * implements it.
 */
public interface YFSEnvironment {
}
