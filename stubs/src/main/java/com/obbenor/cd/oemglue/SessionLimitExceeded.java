// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

public class SessionLimitExceeded extends Exception {
	public SessionLimitExceeded(String message) {
		super(message);
	}
}
