// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

public class DisconnectException extends Exception {
	public DisconnectException(String message) {
		super(message);
	}
}
