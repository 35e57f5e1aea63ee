// Stand-in for the C:D Java protocol engine of the larger program (cdcommon), not part of this project.
package com.obbenor.cd.cdcommon;

import com.obbenor.cd.cdjava.CDWire;

/** The session failures of this engine: the connection was lost in the middle of a step. */
public class CDHandleException implements ICDHandleException {
	public boolean shouldRestart(String messageId) {
		return isSessionFailure(messageId);
	}

	public boolean isSessionFailure(String messageId) {
		return CDWire.SESSION_LOST.equals(messageId);
	}
}
