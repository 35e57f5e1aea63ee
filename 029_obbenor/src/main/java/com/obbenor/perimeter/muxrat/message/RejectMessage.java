/*
 * Carries one required text argument under the '=' key: parsing stores it through loadArgument,
 * encoding writes it back with encodeArgument after the REJE command, and equality and toString
 * depend on the text alone.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.HashSet;
import java.util.Set;

public class RejectMessage extends Message {

	private static Set requiredArgs = buildRequired("=");
	private String text;

	public RejectMessage() {
	}

	/**
	 * Returns a copy because the parser strikes keys off it; a REJE header without '=' is reported
	 * as missing a required argument.
	 */
	public Set getRequired() {
		return new HashSet(requiredArgs);
	}
	
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer("RejectMessage[");
		result.append("text:").append(text).append(' ');
		// Drops the trailing space after the last field, e.g. RejectMessage[text:busy].
		result.setLength(result.length() - 1);
		result.append(']');
		return result.toString();
	}
	
	@Override
	public boolean equals(Object oth) {
		if (!(oth instanceof RejectMessage)) {
			return false;
		}
		RejectMessage other = (RejectMessage)oth;
		// A null text equals only another null text.
		if (text == null) {
			if (other.text != null) {
				return false;
			}
		}
		else if (!text.equals(other.text)) {
			return false;
		}
		return true;
	}

	public void setText(String val) {
		text = val;
	}

	public String getText() {
		return text;
	}
	
	@Override
	public void loadArgument(String key, String value)
			throws InvalidMessageException {
		char kchar = key.charAt(0);
		switch (kchar) {
		case '=':
			setText(value);
			break;
		default:
			throw new InvalidMessageException("Unrecognized argument key ["
					+ key + "]");
		}
	}

	@Override
	public ByteBuffer[] toBuffers() {
		StringBuffer cmd = new StringBuffer("REJE");
		encodeArgument(cmd, '=', text);
		return internalToBuffers(cmd);
	}
}
