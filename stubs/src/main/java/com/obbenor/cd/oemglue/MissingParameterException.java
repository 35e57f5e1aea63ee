// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

public class MissingParameterException extends Exception {
	public MissingParameterException(String message) {
		super(message);
	}
}
