package com.obbenor.perimeter.dispatcher;

import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.muxrat.message.InvalidMessageException;

/**
 * Tells the read loop how much more data a message needs, so reads stop at message boundaries.
 */
public interface FramingStrategy {

	/**
	 * Return the number of bytes we still need before this message is ready to go
	 * to the ProtocolPlatform, or -1 if unknown.
	 */
	int getBytesNeeded(ByteBuffer buffer) throws InvalidMessageException;

	/**
	 * Return the size of the length prefix to use.
	 *
	 * @return The number of bytes to use; 0 or less means no length prefix.
	 */
	int getLengthPrefixSize();
}
