/*
 * Carries one log line as the required '=' argument of an RLOG message; loadArgument fills it when
 * parsed, or the one-argument constructor when built, and encodeArgument writes it back in
 * toBuffers.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

public class RemoteLogMessage extends Message {

	private static Set requiredArgs = buildRequired("=");
	private String message;

	public RemoteLogMessage() {
	}

	/**
	 * A copy, so the parser's removal of matched keys leaves the shared set intact; a missing '='
	 * fails the frame.
	 */
	public Set getRequired() {
		return new HashSet(requiredArgs);
	}
	
	public RemoteLogMessage(String message) {
		this.message = message;
	}
	
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("RemoteLogMessage[");
		result.append("message:").append(message).append(' ');
		// Removes the space after the last field, giving e.g. RemoteLogMessage[message:hello].
		result.setLength(result.length() - 1);
		result.append(']');
		return result.toString();
	}
	
	@Override
	public boolean equals(Object oth) {
		if (!(oth instanceof RemoteLogMessage)) {
			return false;
		}
		RemoteLogMessage other = (RemoteLogMessage)oth;
		// Two null messages count as equal; one null and one set do not.
		if (message == null) {
			if (other.message != null) {
				return false;
			}
		}
		else if (!message.equals(other.message)) {
			return false;
		}
		return true;
	}

	public void setMessage(String val) {
		message = val;
	}

	public String getMessage() {
		return message;
	}
	
	@Override
	public void loadArgument(String key, String value)
			throws InvalidMessageException {
		char kchar = key.charAt(0);
		switch (kchar) {
		case '=':
			setMessage(value);
			break;
		default:
			throw new InvalidMessageException("Unrecognized argument key ["
					+ key + "]");
		}
	}

	@Override
	public ByteBuffer[] toBuffers() {
		StringBuffer cmd = new StringBuffer("RLOG");
		encodeArgument(cmd, '=', message);
		return internalToBuffers(cmd);
	}
}
