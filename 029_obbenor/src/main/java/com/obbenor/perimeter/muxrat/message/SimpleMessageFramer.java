/*
 * Turns one buffer holding exactly one frame into a Frame queued for hasNext and next; the
 * six-digit prefix gives the whole frame length, prefix included.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.LinkedList;

public class SimpleMessageFramer {

	private final LinkedList<Frame> readyFrames = new LinkedList<Frame>();

	public void add(ByteBuffer buffer) throws InvalidMessageException {
		int size = 0;
		for (int i = 0; i < 6; i++) {
			size *= 10;
			size += Character.getNumericValue(buffer.get(i));
		}
		// E.g. prefix 000010 fits only when 10 bytes remain, four of them body.
		if (size != buffer.remaining()) {
			throw new InvalidMessageException(String.format("Frame corrupt: size: %d, remaining:%d", size, buffer.remaining()));
		}
		Frame frame = new Frame();
		buffer.position(buffer.position() + 6);
		frame.add(buffer);
		readyFrames.add(frame);
	}

	public boolean hasNext() {
		return !readyFrames.isEmpty();
	}

	public Frame next() {
		return readyFrames.removeFirst();
	}
}
