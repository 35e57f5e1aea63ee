/*
 * Builds and reads the PING message, which carries no arguments: the required key set is empty,
 * every argument key is rejected, and toBuffers sends only the command name.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

public class PingMessage extends Message {

	private static Set requiredArgs = buildRequired("");

	public PingMessage() {
	}

	/**
	 * A fresh copy is returned because MessageParser removes keys from it while matching
	 * arguments, which would otherwise change the shared static set.
	 */
	public Set getRequired() {
		return new HashSet(requiredArgs);
	}
	
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("PingMessage[");
		result.setLength(result.length() - 1);
		result.append(']');
		return result.toString();
	}
	
	@Override
	public boolean equals(Object oth) {
		if (!(oth instanceof PingMessage)) {
			return false;
		}
		return true;
	}
	
	@Override
	public void loadArgument(String key, String value)
			throws InvalidMessageException {
		char kchar = key.charAt(0);
		switch (kchar) {
		default:
			throw new InvalidMessageException("Unrecognized argument key ["
					+ key + "]");
		}
	}

	@Override
	public ByteBuffer[] toBuffers() {
		StringBuffer cmd = new StringBuffer("PING");
		return internalToBuffers(cmd);
	}
}
