/*
 * The PONG counterpart of PingMessage: no arguments are required or accepted, any two instances
 * are equal, and the encoded header holds only the command name.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

public class PongMessage extends Message {
	private static Set requiredArgs = buildRequired("");

	public PongMessage() {
	}

	public Set getRequired() {
		return new HashSet(requiredArgs);
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("PongMessage[");
		result.setLength(result.length() - 1);
		result.append(']');
		return result.toString();
	}

	@Override
	public boolean equals(Object oth) {
		// Having no fields, equality only checks the type.
		if (!(oth instanceof PongMessage)) {
			return false;
		}
		return true;
	}

	@Override
	public void loadArgument(String key, String value) throws InvalidMessageException {
		// Any key, e.g. "x", reaches the default branch, so a PONG frame with header arguments
		// fails parsing.
		char kchar = key.charAt(0);
		switch (kchar) {
		default:
			throw new InvalidMessageException("Unrecognized argument key ["
					+ key + "]");
		}
	}

	@Override
	public ByteBuffer[] toBuffers() {
		StringBuffer cmd = new StringBuffer("PONG");
		return internalToBuffers(cmd);
	}
}
