// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

/** The PNode end of one session: signs on at the SNode, then executes steps there. */
public interface IPNodeSession {
	IConnectStatus connect(String localNode, String remoteNode, String userId, String password,
			String processName, int processNumber) throws ConnectionException;

	ICDStatus execute(IStep step) throws ConnectionException, CopyException, DisconnectException,
			InvalidParameterException, InvalidSessionException, InvalidStepException, MissingParameterException;

	boolean isConnected();

	void close();
}
