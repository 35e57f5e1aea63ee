// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

/** The local side of an SNode session: signs the PNode's user on, besides holding the files. */
public interface ISNodeHost extends IConnectionHost {
	String getLocalCDName();

	boolean signOn(String remoteNode, String userId, String password, String processName, int processNumber);

	/** The session is over, however it ended. */
	void sessionEnded();
}
