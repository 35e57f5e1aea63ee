// Stand-in for the host framework's call context (com.pelmevel.shared.ycp): the environment of a
// user's XAPI call inside the host.
package com.pelmevel.shared.ycp;

import com.pelmevel.yfs.japi.YFSEnvironment;

public interface YFSContext extends YFSEnvironment {
	long getNextDBSeqNo(String seqName);
}
