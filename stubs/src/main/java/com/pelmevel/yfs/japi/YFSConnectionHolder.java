// Stand-in for the host framework's holder of an XAPI call's connection (com.pelmevel.yfs.japi).
package com.pelmevel.yfs.japi;

public interface YFSConnectionHolder {
}
