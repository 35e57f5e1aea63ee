package com.pelmevel.yfs.japi;

/**
 * The failure an XAPI call reports to its caller.
 */
public class YFSException extends Exception {
}
