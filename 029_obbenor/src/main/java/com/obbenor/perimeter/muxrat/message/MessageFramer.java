package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.LinkedList;

/**
 * Splits a byte stream into frames, each starting with a six-digit decimal length that counts
 * itself. Bytes may arrive split anywhere, so state carries over between calls to add.
 */
public class MessageFramer {

	private static final int BETWEEN_FRAMES = 1;
	private static final int NEED_SIZE = 2;
	private static final int NEED_BYTES = 3;

	private static final int SIZE_DIGITS = 6;

	private LinkedList readyFrames = new LinkedList();
	private Frame partialFrame = null;
	private int state = BETWEEN_FRAMES;
	private final byte[] sizeBytes = new byte[SIZE_DIGITS];
	private int sizeNeeded;
	private int bodyNeeded;

	public void add(ByteBuffer buffer) throws InvalidMessageException {
		boolean cont = true;
		// Each pass handles one state. The loop stops when the buffer is used up or a collector
		// says to wait for more bytes.
		while (cont && buffer.remaining() != 0) {
			switch (state) {
			case BETWEEN_FRAMES:
				partialFrame = new Frame();
				sizeNeeded = SIZE_DIGITS;
				state = NEED_SIZE;
				break;
			case NEED_SIZE:
				cont = collectSize(buffer);
				break;
			case NEED_BYTES:
				cont = collectBody(buffer);
				break;
			}
		}
	}

	private boolean collectSize(ByteBuffer buffer) throws InvalidMessageException {
		int additionalBytes = buffer.remaining();
		if (additionalBytes < sizeNeeded) {
			// Only part of the prefix has arrived, so these bytes go after the ones already held.
			// For example, with 2 held and 3 arriving, they land at offsets 2 to 4.
			buffer.get(sizeBytes, SIZE_DIGITS - sizeNeeded, additionalBytes);
			sizeNeeded -= additionalBytes;
			buffer.release();
			return false;
		} else {
			buffer.get(sizeBytes, SIZE_DIGITS - sizeNeeded, sizeNeeded);
			additionalBytes = buffer.remaining();
			bodyNeeded = 0;
			for (int i = 0; i < SIZE_DIGITS; i++) {
				bodyNeeded *= 10;
				// Any non-digit in the prefix rejects the whole stream, and the state stays
				// NEED_SIZE.
				char ch = (char)(sizeBytes[i] & 0xFF);
				if (!Character.isDigit(ch)) {
					String size = new String(sizeBytes);
					throw new InvalidMessageException("Bad message length [" + size + "]");
				}
				bodyNeeded += Character.getNumericValue(ch);
			}
			// The length counts its own six digits. For example, "000010" leaves a body of 4
			// bytes.
			bodyNeeded -= SIZE_DIGITS;
			if (bodyNeeded < 0) {
				throw new InvalidMessageException("Bad message length [" + new String(sizeBytes) + "]");
			}
			state = NEED_BYTES;
			if (additionalBytes == 0) {
				/*
				 * We have a size complete and have exactly the right number of
				 * bytes. We can stop at the end of this routine and wait for
				 * more bytes.
				 */
				buffer.release();
				return false;
			} else {
				/*
				 * We have a size, but at least one byte of body has arrived.
				 * Collect it in the right place.
				 */
				return true;
			}
		}
	}

	private boolean collectBody(ByteBuffer buffer) {
		int additionalBytes = buffer.remaining();
		// The body is added to the frame without copying, so the buffer is released here only when
		// it ends exactly at a frame boundary.
		if (additionalBytes == bodyNeeded) {
			partialFrame.add(buffer);
			readyFrames.add(partialFrame);
			bodyNeeded = 0;
			state = BETWEEN_FRAMES;
			/*
			 * We have a full frame of data but no more. Stop at the end of this
			 * routine and wait for more data.
			 */
			return false;
		} else if (additionalBytes > bodyNeeded) {
			int oldPos = buffer.position();
			int oldLimit = buffer.limit();
			// Narrow the limit so that the slice covers only this frame's body. Then restore
			// position and limit so that the rest stays readable for the next frame.
			buffer.limit(oldPos + bodyNeeded);
			ByteBuffer firstChunk = buffer.slice();
			buffer.position(oldPos + bodyNeeded);
			buffer.limit(oldLimit);
			partialFrame.add(firstChunk);
			readyFrames.add(partialFrame);
			bodyNeeded = 0;
			state = BETWEEN_FRAMES;
			/*
			 * There is still data to be processed for the next frame. No need
			 * to wait for data.
			 */
			return true;
		} else { // count remaining < count needed
			// A short body is added whole. bodyNeeded counts down until the next buffer completes
			// the frame.
			partialFrame.add(buffer);
			bodyNeeded -= additionalBytes;
			return false;
		}
	}

	public boolean hasNext() {
		return !readyFrames.isEmpty();
	}

	/**
	 * Throws if no frame is ready, so call hasNext first.
	 */
	public Frame next() {
		return (Frame)readyFrames.removeFirst();
	}
}
