/*
 * Tells its caller how many more bytes complete a frame whose first six bytes are a decimal length
 * that counts those six bytes too.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.dispatcher.FramingStrategy;

public class MessageFramingStrategy implements FramingStrategy {

	@Override
	public int getLengthPrefixSize() {
		return 6;
	}

	@Override
	public int getBytesNeeded(ByteBuffer buffer) throws InvalidMessageException {
		// Until the prefix is whole, only its missing bytes are asked for: position 2 gives 4.
		if (buffer.position() < 6) {
			return 6 - buffer.position();
		}
		int bodyNeeded = 0;
		for (int i = 0; i < 6; i++) {
			bodyNeeded *= 10;
			char ch = (char)(buffer.get(i) & 0xFF);
			if (!Character.isDigit(ch)) {
				String size = new String(buffer.array(), 0, 6);
				throw new InvalidMessageException("Bad message length [" + size + "]");
			}
			bodyNeeded += Character.getNumericValue(ch);
		}
		if (bodyNeeded < 6) {
			throw new InvalidMessageException("Bad message length [" + new String(buffer.array(), 0, 6) + "]");
		}
		// A prefix of 000020 at position 6 gives 14 bytes still to read.
		bodyNeeded -= buffer.position();
		return bodyNeeded;
	}

}
