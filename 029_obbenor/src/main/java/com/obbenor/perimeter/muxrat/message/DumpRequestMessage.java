/*
 * Models the "DUMP" command. It takes no arguments, so every key passed to loadArgument is
 * rejected. Every DumpRequestMessage equals every other, and toBuffers emits just "DUMP" with CR
 * LF and the size prefix.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

/**
 * Class to model the syntax of a Dump request message.
 *
 */
public class DumpRequestMessage extends Message {
	/**
	 * buildRequired("") gives an empty set, so no argument is required.
	 */
	private static Set requiredArgs = buildRequired("");

	public Set getRequired() {
		return new HashSet(requiredArgs);
	}

	public String toString() {
		StringBuffer result = new StringBuffer("DumpRequestMessage[");

		// remove trailing whitespace character, if any
		if (result.charAt(result.length() - 1) == ' ')
			result.setLength(result.length() - 1);

		result.append(']');
		return result.toString();
	}

	/**
	 * No fields are compared, since the class has none.
	 */
	public boolean equals(Object oth) {
		if (!(oth instanceof DumpRequestMessage))
			return false;

		return true;
	}

	/**
	 * The switch has only a default branch, so any key throws InvalidMessageException.
	 */
	public void loadArgument(String key, String value)
			throws InvalidMessageException {
		char kchar = key.charAt(0);
		switch (kchar) {
                    default:
						throw new InvalidMessageException(
								"Unrecognized argument key [" + key + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public ByteBuffer[] toBuffers() {
		StringBuffer cmd = new StringBuffer("DUMP"); //$NON-NLS-1$
		return internalToBuffers(cmd);
	}

}
