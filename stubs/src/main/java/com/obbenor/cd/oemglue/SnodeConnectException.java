// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

public class SnodeConnectException extends SnodeApiException {
	public SnodeConnectException(String message) {
		super(message);
	}
}
