// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

/** What the SNode answered to a step. */
public interface ICDStatus {
	int getRc();

	String getMessageId();

	int getProcessNum();

	String getProcessName();

	/** node/host of this end. */
	String getLocalConnectionInfo();

	/** node/host of the other end. */
	String getRemoteConnectionInfo();
}
