package com.obbenor.perimeter.util.nio;

import com.obbenor.perimeter.api.gmm.MemoryManager;
import com.obbenor.perimeter.util.HexByte;

import java.nio.ByteBuffer;

/**
 * This class contains static methods for handling wrapped NIO ByteBuffers.
 * It is used to convert generic Perimeter ByteBuffers to their NIO
 * equivalent.
 */

public class ByteBufferUtil
{
    /**
     * Private so the class is used only through its static methods and never instantiated.
     */
    private ByteBufferUtil() {
    }

    /**
     * Convert a generic Perimeter ByteBuffer into an NIO ByteBuffer.
     * @param buf Perimeter ByteBuffer to be converted
     * @return Equivalent NIO ByteBuffer
     */
    public static ByteBuffer
    convertToNIO(
        com.obbenor.perimeter.api.gmm.ByteBuffer buf
    ){
        // Only wrappers made by this package carry an NIO buffer; any other implementation is
        // rejected rather than copied.
        if (buf instanceof ByteBufferWrapper) {
            return ((ByteBufferWrapper) buf).getNioBuffer();
        }
        throw new UnsupportedOperationException(
            "NIO ByteBufferUtil attempted to operate on an incompatible ByteBuffer wrapper: " + buf);
    }


    /**
     * Convert an array of generic Perimeter ByteBuffers into NIO ByteBuffers.
     * @param bufs Array of Perimeter ByteBuffer to be converted
     * @return Array of Equivalent NIO ByteBuffer
     */
    public static ByteBuffer[]
    convertToNIOArray(
        com.obbenor.perimeter.api.gmm.ByteBuffer[] bufs
    ) {
        // The result has the same length and order as the input; a null array throws
        // NullPointerException on this line.
        ByteBuffer[] result = new ByteBuffer[bufs.length];
        for (int i = 0; i < bufs.length; i++) {
            // A null element fails the instanceof test and so also raises
            // UnsupportedOperationException.
            if (bufs[i] instanceof ByteBufferWrapper) {
                result[i] = ((ByteBufferWrapper)bufs[i]).getNioBuffer();
            } else {
                throw new UnsupportedOperationException(
                    "NIO ByteBufferUtil attempted to operate on an incompatible ByteBuffer wrapper array: " + bufs[i]);
            }
        }
        return result;
    }


    /**
     * Transfer the contents of an array of Perimeter ByteBuffers into a
     * single new Perimeter ByteBuffer. The source buffers are released.
     * If only one buffer is given it is returned unchanged.
     * @param byteBuffers Array of ByteBuffers containing data to be merged
     * @return A single Perimeter ByteBuffer with the contents of all the
     * provided buffers.  The position is at zero and the limit is set such
     * that all the data may be extracted.
     */
    public static com.obbenor.perimeter.api.gmm.ByteBuffer
    mergeBuffers(
            com.obbenor.perimeter.api.gmm.ByteBuffer[] byteBuffers
    ){
        // A single buffer is handed back as is, so it is neither released nor flipped and keeps
        // its current position and limit.
        if (byteBuffers.length==1) {
            return byteBuffers[0];
        }
        // The total counts only the bytes between position and limit, e.g. buffers with 10 and 6
        // bytes remaining give 16. An empty array gives size 0.
        int size = 0;
        for (com.obbenor.perimeter.api.gmm.ByteBuffer buffer : byteBuffers) {
            size += buffer.remaining();
        }
        com.obbenor.perimeter.api.gmm.ByteBuffer result =
                MemoryManager.instance().mustAllocate(size);
        for (com.obbenor.perimeter.api.gmm.ByteBuffer buffer : byteBuffers) {
            // Each source is drained into the result before it is released, so its bytes are
            // copied before release is called.
            result.put(buffer);
            buffer.release();
        }
        // Flipping sets the limit to the bytes written and the position to zero, which is the
        // state the caller reads from.
        result.flip();
        return result;
    }


    /**
     * Given a Perimeter ByteBuffer return a String containing a tabular hex
     * dump of the contents.
     * @param buffer ByteBuffer to be dumped
     * @param position Offset into ByteBuffer to start dump from
     * @param length Number of bytes to be dumped
     * @return Formatted hex dump
     */
    public static String
    hexDump(
            com.obbenor.perimeter.api.gmm.ByteBuffer buffer,
            int position,
            int length) {
        // The position is relative to the buffer, so the array offset is added; the length is
        // clipped to capacity, e.g. capacity 100, position 90, length 32 dumps 10 bytes. The limit
        // is ignored.
        return HexByte.formattedDump(buffer.array(), buffer.arrayOffset()+position,
                Math.min(length, buffer.capacity()-position));
    }


    /**
     * Given an NIO ByteBuffer return a String containing a tabular
     * hex dump of the contents. If the buffer has no backing array the
     * bytes are copied into a temporary array first.
     * @param buffer ByteBuffer to be dumped
     * @param position Offset into ByteBuffer to start dump from
     * @param length Number of bytes to be dumped
     * @return Formatted hex dump
     */
    public static String
    hexDump(
            ByteBuffer buffer,
            int position,
            int length) {
        // The length is clipped to capacity, not to the limit, so bytes past the limit can appear
        // in the dump.
        int actualLength = Math.min(length, buffer.capacity()-position);
        if (buffer.hasArray()) {
            return HexByte.formattedDump(buffer.array(), buffer.arrayOffset()+position,
                    actualLength);
        }
        // With no backing array, absolute gets copy the bytes, so the buffer's position is not
        // moved.
        byte[] work = new byte[actualLength];
        for (int i=0; i<actualLength; i++) {
            work[i] = buffer.get(position+i);
        }
        return HexByte.formattedDump(work);
    }

}
