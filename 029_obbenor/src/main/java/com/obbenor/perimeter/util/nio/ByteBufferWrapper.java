package com.obbenor.perimeter.util.nio;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is a wrapper for the NIO ByteBuffer class.
 */
public final class ByteBufferWrapper
    extends ByteBuffer
{


    /**
     * Construct a new empty ByteBuffer.
     * @param initialCapacity Initial capacity of buffer to construct
     */
    private 
    ByteBufferWrapper(
            int initialCapacity
    ){
        // A freshly allocated buffer starts with a zero reference count and may be recycled.
        super(new AtomicInteger(0), true);
        wrappedBuffer = java.nio.ByteBuffer.allocate(initialCapacity);
        updateStack();
    }


    /**
     * Construct a ByteBuffer wrapping the given array.
     * @param byteArray Array of bytes to be used for ByteBuffer
     */
    private 
    ByteBufferWrapper(
        byte[] byteArray
    ){
        this(byteArray, false);
    }


    /**
     * Construct a ByteBuffer wrapping the given array.
     * @param byteArray Array of bytes to be used for ByteBuffer
     * @param canRecycle true if the buffer may be recycled
     */
    private 
    ByteBufferWrapper(
        byte[] byteArray,
        boolean canRecycle
    ){
        super(new AtomicInteger(0),canRecycle);
        // The array is shared, not copied, so writes through either the buffer or the array are
        // seen by both.
        wrappedBuffer = java.nio.ByteBuffer.wrap(byteArray);
        updateStack();
    }


    /**
     * Construct a ByteBuffer wrapping a region of the given array.
     * @param byteArray Array of bytes to be used for ByteBuffer
     * @param offset Offset to first byte in array
     * @param length Number of bytes in array (limit)
     */
    private 
    ByteBufferWrapper(
        byte[] byteArray,
        int offset,
        int length
    ){
        // A region wrap starts with the position at offset and the limit at offset+length, and it
        // is never recyclable.
        super(new AtomicInteger(0),false);
        wrappedBuffer = java.nio.ByteBuffer.wrap(byteArray, offset, length);
        updateStack();
    }


    /**
     * Construct a ByteBuffer around an existing NIO buffer, sharing the
     * reference count of the buffer it was derived from. Used for slices
     * and duplicates.
     * @param nioByteBuffer new NIO ByteBuffer object.
     * @param theRefCount reference count from the original buffer.
     */
    private 
    ByteBufferWrapper(
        java.nio.ByteBuffer nioByteBuffer,
        AtomicInteger theRefCount
    ){
        // Sharing the AtomicInteger means a slice or duplicate counts against the same reference
        // count as its source.
        super(theRefCount,false);
        wrappedBuffer = nioByteBuffer;
        updateStack();
    }


    /**
     * Drops the NIO buffer; after this, most methods throw NullPointerException, while array,
     * hasArray and remaining return null, false and 0.
     */
    @Override
    public void collect() {
        wrappedBuffer = null;
    }
    
    
    /**
     * Returns the capacity of this buffer.
     * @return the capacity of this buffer.
     */
    @Override
    public
    int
    capacity()
    {
        updateStack();
        return wrappedBuffer.capacity();
    }
    

    /**
     * Returns the limit of this buffer.
     * @return the limit of this buffer.
     */
    @Override
    public
    int
    limit()
    {
        updateStack();
        return wrappedBuffer.limit();
    }
    

    /**
     * Sets the limit of this buffer.
     * @param newLimit the new value for the limit of this buffer.
     * @return this buffer instance.
     * @throws IllegalArgumentException If the requested new limit
     *         is greater than the capacity or negative.
     */
    @Override
    public
    ByteBuffer
    limit(
        int newLimit
    )
    throws IllegalArgumentException
    {
        updateStack();
        wrappedBuffer.limit(newLimit);
        return this;
    }
    

    /**
     * Returns the position of this buffer.  This is the value of the marker 
     * that helps keep track of the current state of the buffer during I/O
     * operations.
     * @return the position of this buffer.
     */
    @Override
    public
    int
    position()
    {
        updateStack();
        return wrappedBuffer.position();
    }


    /**
     * Sets the position of this buffer.  This is the value of the marker
     * that helps keep track of the current state of the buffer during I/O
     * operations.
     * @param newPosition the new value for the position of this buffer.
     * @return this buffer instance.
     */
    @Override
    public
    ByteBuffer
    position(
        int newPosition
    )
    {
        updateStack();
        wrappedBuffer.position(newPosition);
        return this;
    }


    /**
     * Returns an array that backs this buffer.
     * @return a byte array that backs this buffer, or null if the buffer
     *         has been collected.
     */
    @Override
    public
    byte[]
    array()
    {
        updateStack();
        if (wrappedBuffer == null) {
            return null;
        } else {
            return wrappedBuffer.array();
        }
    }


    /**
     * Indicates whether this buffer has a byte array backing it.
     * @return <code>true</code> if this buffer has a byte array
     *         backing it.
     */
    @Override
    public
    boolean
    hasArray()
    {
        updateStack();
        if (wrappedBuffer==null) {
            return false;
        } else {
            return wrappedBuffer.hasArray();
        }
    }


    /**
     * Returns an offset into the array that backs this buffer.
     * @return an offset into an array that backs this buffer.
     */
    @Override
    public
    int
    arrayOffset()
    {
        updateStack();
        return wrappedBuffer.arrayOffset();
    }


    /**
     * Returns the number of bytes remaining in this buffer.
     * @return the number of bytes remaining in this buffer.
     */
    @Override
    public
    int
    remaining()
    {
        // Checked before updateStack so that a collected buffer reports nothing remaining instead
        // of failing.
        if (wrappedBuffer==null) {
            return 0;
        }
        updateStack();
        return wrappedBuffer.remaining();
    }


    /**
     * Returns a byte at the given index of this buffer.
     * @param index position from which to get this byte.
     * @return a byte at the given index of this buffer.
     */
    @Override
    public
    byte
    get(
        int index
    )
    {
        updateStack();
        return wrappedBuffer.get(index);
    }


    // overloads

    /**
     * Retrieves a byte from this buffer.
     * @return a byte from this buffer.
     */
    @Override
    public
    byte
    get()
    {
        updateStack();
        return wrappedBuffer.get();
    }


    /**
     * Returns enough bytes from this buffer to fill (are stuffed into)
     * the supplied byte array.
     * @param byteArray the byte array that this method will fill with bytes
     *        removed from this buffer.
     * @return this buffer instance.
     */
    @Override
    public
    ByteBuffer
    get(
        byte[] byteArray
    )
    {
        updateStack();
        wrappedBuffer.get(byteArray);
        return this;
    }


    /**
     * Get the specified number of bytes from this buffer byte array.
     * The position field is incremented for each byte retrieved.
     * @param byteArray the byte array to receive the returned bytes.
     * @param offset offset into <code>byteArray</code>.
     * @param length number of bytes to return.
     * @return this buffer instance.
     */
    @Override
    public
    ByteBuffer
    get(
        byte[] byteArray,
        int offset,
        int length
    )
    {
        updateStack();
        wrappedBuffer.get(byteArray, offset, length);
        return this;
    }


    @Override
    public
    String
    getReadThumbprint()
    {
        // Hashes the readable bytes, from position up to limit.
        return getThumbprint('r', position(), limit());
    }


    @Override
    public
    String
    getWriteThumbprint()
    {
        // Hashes the bytes written so far, from zero up to position.
        return getThumbprint('w', 0, position());
    }


    @Override
    public
    String
    getThumbprint(
        char tag,
        int first,
        int last
    ){
        // The hash indexes array() directly with no arrayOffset, so for slices it covers the
        // backing array from its start. It needs a backing array and a live buffer.
        int arrayHash = 1;
        final byte[] bytes = array();
        for (int i=first; i<last; i++) {
            // This is the same 31-multiplier rolling hash as Arrays.hashCode, applied to the
            // signed byte values.
            arrayHash = arrayHash*31 + bytes[i];
        }

        if (getPaint()==null) {
            return String.format(
                "%s:[so:%d,f:%d,l:%d,r:%d,h:%08x]",
                tag,
                getStreamOffset(),
                first,
                last,
                last-first,
                arrayHash
            );
        } else {
            return String.format(
                "%s:[p{%s},so:%d,f:%d,l:%d,r:%d,h:%08x]",
                tag,
                getPaint(),
                getStreamOffset(),
                first,
                last,
                last-first,
                arrayHash
            );
        }
    }


    /**
     * Creates a new ByteBuffer whose content is taken from a particular 
     * region of the current ByteBuffer.  A slice ByteBuffer will start
     * wherever the current ByteBuffer's position is, and go all the way
     * up to the limit. Changes done to a slice buffer will appear in the
     * source. The slice shares the source's reference count and paint.
     * @return a new ByteBuffer that is a slice of this buffer.
     */
    @Override
    public 
    ByteBuffer
    slice()
    {
        updateStack();
        ByteBufferWrapper buf =
                new ByteBufferWrapper(wrappedBuffer.slice(),refCount);
        // A slice copies the paint while a duplicate does not, so only slices carry it.
        buf.setPaint(getPaint());
        // A derived buffer joins memory management only when its source is already managed.
        if (memRef!=null) {
            buf.enterManagement();
        }
        return buf;
    }


    /**
     * Creates a new ByteBuffer that shares this buffer's content. The
     * contents of the new ByteBuffer will be that of the source 
     * ByteBuffer. Change done to this buffer's content will be visible
     * in the new buffer, and vice versa; the two buffers' position,
     * limit and mark values will be independent.  The duplicate shares
     * the source's reference count.
     * @return a new ByteBuffer that shares this buffer's content.
     */
    @Override
    public
    ByteBuffer
    duplicate()
    {
        updateStack();
        ByteBufferWrapper buf =
                new ByteBufferWrapper(wrappedBuffer.duplicate(),refCount);
        if (memRef!=null) {
            buf.enterManagement();
        }
        return buf;
    }


    /**
     * Stuff an entire byte array into this buffer.
     * @param byteArray the byte array containing the data to be stuffed
     *        into this buffer.
     * @return this buffer instance.
     */
    @Override
    public
    ByteBuffer
    put(
        byte[] byteArray
    )
    {
        updateStack();
        wrappedBuffer.put(byteArray);
        return this;
    }


    @Override
    public
    ByteBuffer
    flip()
    {
        updateStack();
        wrappedBuffer.flip();
        return this;
    }


    @Override
    public
    ByteBuffer
    clear()
    {
        updateStack();
        wrappedBuffer.clear();
        return this;
    }


    /**
     * Stuff a byte into this buffer.
     * @param b the byte to be stuffed into this buffer.
     * @return this buffer instance.
     */
    @Override
    public
    ByteBuffer
    put(
        byte b
    )
    {
        updateStack();
        wrappedBuffer.put(b);
        return this;
    }


    /**
     * Set the <code>index</code>'th byte of this buffer to a specific
     * value.
     * @param index position at which to set the byte.
     * @param b byte to place in the <code>index</code>th position of
     *        this buffer.
     */
    @Override
    public
    void
    put(
        int index,
        byte b
    )
    {
        updateStack();
        wrappedBuffer.put(index,b);
    }


    /**
     * Stuff the specified number of bytes from the input byte array into
     * this buffer. The bytes are placed aligned with the buffer's position.
     * @param byteArray source byte array that provides the data to be
     *        stuffed into this buffer.
     * @param offset offset into <code>byteArray</code>.
     * @param length number of bytes to stuff.
     * @return this buffer instance.
     */
    @Override
    public
    ByteBuffer
    put(
        byte[] byteArray,
        int offset,
        int length
    )
    {
        updateStack();
        wrappedBuffer.put(byteArray, offset, length);
        return this;
    }


    /**
     * Stuff the remaining bytes in the source buffer into this buffer.
     * @param src source buffer whose remaining bytes will placed into this
     *        buffer.
     * @return this buffer instance.
     */
    @Override
    public
    ByteBuffer
    put(
        ByteBuffer src
    )
    {
        updateStack();
        // The source must be a ByteBufferWrapper or a ClassCastException is thrown. Its position
        // advances by the bytes copied.
        wrappedBuffer.put(((ByteBufferWrapper) src).wrappedBuffer);
        return this;
    }


    /**
     * Get the underlying wrapped NIO buffer. You should really only be using
     * this routine if you're doing special NIO stuff.
     * @return underlying NIO ByteBuffer
     */
    public java.nio.ByteBuffer
    getNioBuffer()
    {
        updateStack();
        return wrappedBuffer;
    }


    public static ByteBuffer
    internalWrap(
        byte[] byteArray
    ){
        return new ByteBufferWrapper(byteArray);
    }


    /**
     * The boolean is passed on as the canRecycle flag.
     */
    public static ByteBuffer
    internalWrap(
        byte[] byteArray,
        boolean checkCapacity
    ){
        return new ByteBufferWrapper(byteArray,checkCapacity);
    }


    public static ByteBuffer
    internalWrap(
        byte[] byteArray,
        int offset,
        int length
    ){
        return new ByteBufferWrapper(byteArray, offset, length);
    }


    public static ByteBuffer
    internalAllocate(
        int initialCapacity
    ){
        return new ByteBufferWrapper(initialCapacity);
    }


    private java.nio.ByteBuffer wrappedBuffer;


}
