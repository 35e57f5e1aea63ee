/*
 * Carries payload bytes for one circuit as a list of ByteBuffer parts, with an optional paint tag
 * and an optional absolute stream offset. toBuffers writes a "DATA" header line and appends the
 * payload parts after it, and the size prefix covers the header and all parts. getData stamps each
 * part with the offset at which it starts in the stream, then hands the parts out as an array.
 */
package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataMessage extends CircuitMessage {
	/**
	 * Stays null after the no-argument constructor until setData is called.
	 */
	protected List<ByteBuffer> data;
	/**
	 * Only the destination circuit is required; P (paint) and O (offset) are optional.
	 */
	private final static Set requiredArgs = buildRequired(">");

	// Paint for tracking message
	private String paint;
	// Absolute offset in the stream
	private long streamOffset = -1;

	/* toString shows just the first few characters of the data. */
	private final static int MAX_TOSTRING_CHARACTERS = 20;


	public DataMessage() {
	}

	/**
	 * Copies the array into a new list; the ByteBuffer objects themselves are shared with the
	 * caller.
	 */
	public DataMessage(ByteBuffer[] buffs) {
	    this.data = new ArrayList();
        this.data.addAll(Arrays.asList(buffs));
	}

    public DataMessage(List<ByteBuffer> buffs) {
        this.data = new ArrayList(buffs);
    }

    /**
     * Only this single-buffer constructor takes the paint and stream offset from the buffer.
     */
    public DataMessage(ByteBuffer buff) {
        this.data = new ArrayList();
        this.data.add(buff);

        /*
         * Note that this is getting copied from the buffer onto the DataMessage so the stream offset of a DataMessage
         * is actually the stream offset of the first ByteBuffer part of the DataMessage
         */
        this.setPaint(buff.getPaint());
        this.setStreamOffset(buff.getStreamOffset());
        buff.logIfPainted("DataMessage.<init>");
    }

	/**
	 * Offsets are assigned cumulatively from streamOffset. With streamOffset 100 and parts of 10
	 * and 5 remaining bytes, the parts get offsets 100 and 110. Each call changes the buffers in
	 * place, and the paint is copied onto each part only when it is set. Null data yields an empty
	 * array.
	 */
	public ByteBuffer[] getData() {
		if (data == null) {
			return new ByteBuffer[0];
		} else {
		    /*
		     * Update the stream offset on the data buffers that are part of the DataMessage.
		     */
		    long workingOffset = streamOffset;
		    for (Object aData : data) {
                final ByteBuffer buf = (ByteBuffer) aData;
                buf.setStreamOffset(workingOffset);
                workingOffset += buf.remaining();
                if (paint != null) {
                    buf.setPaint(paint);
                }
            }
            // Logs on the first buffer, if there is one.
            if (!data.isEmpty())
                data.get(0).logIfPainted("DataMessage.getData()");

            ByteBuffer[] array = new ByteBuffer[data.size()];
            return data.toArray(array);
		}
	}

	/**
	 * For circuit 3, paint "t1" and offset 100 the header is "DATA >3 Pt1 O100".
	 * internalToBuffers(cmd, tail) places the data parts after it and recomputes the size over
	 * every buffer.
	 */
	public ByteBuffer[] toBuffers() {
		StringBuffer cmd = new StringBuffer("DATA");
		encodeArgument(cmd, '>', getDestCircuitId());
		if (paint != null)
		    encodeArgument(cmd, 'P', getPaint());
		if (streamOffset != -1)
		    encodeArgument(cmd, 'O', streamOffset);
		ByteBuffer[] tail = data.toArray(
                new ByteBuffer[data.size()]);

		return internalToBuffers(cmd, tail);
	}

	/**
	 * Shows at most 20 bytes of the first part, starting at its position and read by index, so the
	 * buffer position does not move. Each byte is cast straight to a char.
	 */
	public String toString() {
        StringBuffer aboutData = new StringBuffer("null data");
        if (data != null && data.size() > 0) {
            aboutData.setLength(0);
            aboutData.append("starting characters [");
            int count = 0;
            ByteBuffer data1 = this.data.get(0);
            for (int i = data1.position(); i < data1
                    .limit(); i++, count++) {
                if (count >= MAX_TOSTRING_CHARACTERS)
                    break;
                aboutData.append((char) data1.get(i));
            }
            aboutData.append("]");
        }
        return "DataMessage on circuit " + destCircuitId + " with " + aboutData;

	}

	public Set getRequired() {
		return new HashSet(requiredArgs);
	}

	/**
	 * Stores the given list itself, without a copy, so later changes the caller makes to that list
	 * are visible here.
	 */
	public void setData(List bits) {
		data = bits;
	}

	/**
	 * O is parsed with parseLong, because a stream offset can exceed the int range.
	 */
	public void loadArgument(String key, String value)
			throws InvalidMessageException {
		char kchar = key.charAt(0);
		switch (kchar) {
		case '>':
			this.setDestCircuitId(parseInt(value));
			break;
        case 'P':
            this.setPaint(value);
            break;
        case 'O':
            this.setStreamOffset(parseLong(value));
            break;
		default:
			throw new InvalidMessageException(
					"Unrecognized argument key [" + key + "]");
		}
	}

    public final void setPaint(String paint) {
        this.paint = paint;
    }

    public String getPaint() {
        return paint;
    }

    public long getStreamOffset() {
        return streamOffset;
    }

    public final void setStreamOffset(long streamOffset) {
        this.streamOffset = streamOffset;
    }
}
