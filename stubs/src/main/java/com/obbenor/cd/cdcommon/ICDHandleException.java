// Stand-in for the C:D Java protocol engine of the larger program (cdcommon), not part of this project.
package com.obbenor.cd.cdcommon;

/** Tells which message ids of a failed step call for restarting the session. */
public interface ICDHandleException {
	boolean shouldRestart(String messageId);

	boolean isSessionFailure(String messageId);
}
