package com.obbenor.perimeter.api.gmm;

import EDU.oswego.cs.dl.util.concurrent.FutureResult;

import com.obbenor.perimeter.log.PSLogLevel;
import com.obbenor.perimeter.muxrat.MemSizeConfigValue;
import com.obbenor.perimeter.util.HexByte;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.nio.ByteBufferWrapper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Defines a subset of the functionality found in 
 * {@link java.nio.ByteBuffer} needed for Perimeter Services,
 * providing additional publicly visible API methods to manage 
 * in a managed manner.
 * 
 *
 */
public abstract class ByteBuffer {

	/**
	 * Shared by all buffer implementations for dumps and paint logging.
	 */
	protected static final Logger LOG = PlatformFactory.getLogger();

	/**
	 * The observed value for the size ByteBuffers are expected to request
	 */
	private static final MemSizeConfigValue basicBufferSize = new MemSizeConfigValue(
			"basicBufferSize", 131072L, 32768L, 512*1024);

	/**
	 * The MemoryReference that refers to the actual buffer
	 */
	protected MemoryReference memRef;

	/**
	 * The counter is supplied by the constructor, so buffers built over the same counter share one
	 * count.
	 */
	protected AtomicInteger refCount;

	/** True to allow the internal buffer, if any, to recycle */
	protected final boolean allowRecycling;

	/**
	 * Configuration setting for whether to create a stack frame trace for each
	 * ByteBufffer allocation.
	 */
	private static final boolean TRACKING_STACK = false;

	/** 
	 * Buffers can be <i>painted</i> for the purpose of debugging
	 * @see #setPaint(String)
	 */
	private String paint;

	/** offset of the first byte of this buffer in the stream */
	private long streamOffset = -1;

	/**
	 * Constructor for ByteBuffer
	 * 
	 * @param referenceCounter
	 *            The reference counter for this buffer
	 * @param allowRecycling
	 *            True to allow the internal buffer to be recycled
	 */
	protected ByteBuffer(AtomicInteger referenceCounter, boolean allowRecycling) {
		// The counter object is kept as given, not copied.
		refCount = referenceCounter;
		this.allowRecycling = allowRecycling;
	}

	/**
	 * Returns the basic size used by the ByteBuffer implementations.
	 * @return The basic buffer size in bytes
	 */
	public static int getBasicSize() {
		// The configured value is a long; the cast assumes it stays within int range, which holds
		// for the bounds given here.
		return (int) basicBufferSize.value();
	}
	
	/**
	 * Hook for recording the creation stack; currently does nothing.
	 */
	protected final void updateStack() {
	}

	/**
	 * Used to tell the memory manager to consider an already allocated buffer
	 * to be part of the buffer pool. This typically should be used in the case
	 * of ByteBuffer wrappers over another implementation. This method is a
	 * NOOP if the ByteBuffer is already registered.
	 */
	public void enterManagement() {
		// A non-null memRef means the buffer is already under management, so a second call does
		// not register its bytes twice.
		if (memRef == null) {
			MemoryManager.instance().registerBuffer(this);
		}
	}

	/**
	 * Allows a ByteBuffer to be returned to the memory manager for reuse
	 */
	public void release() {
		MemoryManager.instance().release(this);
	}

	/**
	 * "Cleans" the ByteBuffer of any references to other objects held by the
	 * ByteBuffer prior to release to the buffer pool. Usually this is either
	 * reference nulling or possibly component ByteBuffer "release" if applicable.
	 */
	public abstract void collect();

	void setReference(MemoryReference ref) {
		memRef = ref;
	}

	/**
	 * Reading the reference also clears it, so ownership of the reference passes to the caller;
	 * calling this twice returns null the second time.
	 */
	MemoryReference getReference() {
		MemoryReference retVal = memRef;
		memRef = null;
		return retVal;
	}
	
	/**
	 * @return The current reference count for the ByteBuffer
	 */
	public AtomicInteger refCount() {
		return this.refCount;
	}

	/**
	 * Wraps a byte[] (or hands it out in a proper ByteBuffer)
	 * 
	 * @param byteArray
	 *            The array to wrap
	 * 
	 * @return The ByteBuffer instance wrapping the array
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static ByteBuffer wrap(byte[] byteArray) {
		return wrapInternal(byteArray);
	}

	/**
	 * Wraps a byte[] (or hands it out in a proper ByteBuffer). Recycling is not allowed.
	 *
	 * @param byteArray
	 *            The array to wrap
	 *
	 * @return The ByteBuffer instance wrapping the array
	 */
	public static ByteBuffer wrapInternal(byte[] byteArray) {
		return wrapInternal(byteArray, false);
	}

	/**
	 * Wraps a byte[] (or hands it out in a proper ByteBuffer)
	 *
	 * @param byteArray
	 *            The array to wrap
	 * @param canRecycle
	 *            true if the byteArray can be recycled.
	 *
	 * @return The ByteBuffer instance wrapping the array
	 */
	public static ByteBuffer wrapInternal(byte[] byteArray, boolean canRecycle) {
		if (byteArray == null) {
			throw new IllegalArgumentException("Cannot wrap null byte[]");
		}

		// A recyclable array may later go into a recycle bin and be reused by another buffer, so
		// it must not be used elsewhere after release.
		return ByteBufferWrapper.internalWrap(byteArray, canRecycle);
	}

	/**
	 * Wraps a byte array starting at <code>offset</code> and limited to
	 * <code>length</code>.
	 *
	 * @param byteArray
	 *            The array to wrap
	 * @param offset
	 *            The starting index
	 * @param length
	 *            The final size
	 *
	 * @return The ByteBuffer instance wrapping the array
	 *
	 * @deprecated
	 */
	@Deprecated
	public static ByteBuffer wrap(byte[] byteArray, int offset, int length) {
		if (byteArray == null) {
			throw new IllegalArgumentException("Cannot wrap null byte[]");
		}

		// Unlike wrapInternal, this overload takes no recycling flag.
		return ByteBufferWrapper.internalWrap(byteArray, offset, length);
	}

	/**
	 * Allocate a buffer with a particular size
	 * 
	 * @param initialCapacity The size of the desired buffer
	 * 
	 * @deprecated
	 * @see ByteBuffer#blockingAllocate(int)

	 */
	@Deprecated
	public static ByteBuffer allocate(int initialCapacity) {
		return ByteBufferWrapper.internalAllocate(initialCapacity);
	}

	/**
	 * Allocate a buffer with a particular size.  This method does not return
	 * until a ByteBuffer is ready or an error occurs.
	 * 
	 * @param initialCapacity 
	 * 		The size of the desired buffer
	 * 
	 * @return The allocated buffer
	 * 
	 * @throws BufferAllocationException
	 * 		If no memory is available
	 * 
	 * @see ByteBuffer#allocate(int)
	 * @see ByteBuffer#wrap(byte[])
	 */
	public static ByteBuffer blockingAllocate(int initialCapacity)
			throws BufferAllocationException {
		// The request fills this result from its run() callback; get() blocks until then.
		final FutureResult result = new FutureResult();
		Request req = new Request(initialCapacity) {
			@Override
			public void run() {
				result.set(this.buffer);
			}
		};
		MemoryManager.instance().request(req);

		ByteBuffer buffer = null;

		try {
			// An interrupt does not stop the wait; the loop retries get() until the request
			// finishes, so the calling thread's interrupt is consumed.
			while (true) {
				try {
					buffer = (ByteBuffer) result.get();
					break;
				} catch (InterruptedException ie) {

				}
			}
		} catch (InvocationTargetException ite) {
			// If the result ends in an exception, buffer stays null and the method throws
			// BufferAllocationException below.
			LOG.error("Caught Exception trying to get a future result.",
					ite.getTargetException());
		}

		// A rejected or unsatisfied request leaves null in the result; callers get an exception
		// rather than null.
		if (buffer == null) {
			throw new BufferAllocationException();

		}

		buffer.updateStack();

		return buffer;
	}

	/**
	 * @return The capacity of the ByteBuffer
	 */
	public abstract int capacity();

	/**
	 * @return The limit of the ByteBuffer
	 */
	public abstract int limit();

	public abstract ByteBuffer limit(int newLimit);

	public abstract int position();

	public abstract ByteBuffer position(int newPosition);

	/**
	 * @return The limit of the buffer minus its current position
	 */
	public abstract int remaining();

	public abstract ByteBuffer flip();

	/**
	 * Gets a byte from the given @param index
	 * 
	 * @param index
	 *            The offset into the array
	 * 
	 * @return The byte if valid.
	 * 
	 * @exception IndexOutOfBoundsException
	 *                If the index is invalid.
	 */
	public abstract byte get(int index);

	/**
	 * Clears the ByteBuffer of any remaining position or limit.
	 */
	public abstract ByteBuffer clear();

	public abstract ByteBuffer get(byte[] dst);
	
	public abstract ByteBuffer get(byte[] dst, int offset, int length);

	public abstract ByteBuffer put(byte b);

	public abstract ByteBuffer put(byte[] src);

	public abstract ByteBuffer put(byte[] src, int offset, int length);
	
	public abstract ByteBuffer put(ByteBuffer src);

	/**
	 * Creates a new ByteBuffer with a limit beginning after the most recently
	 * read byte ending at the end of this buffers initial capacity.
	 * <br>
	 * NOTE: clear() on this slice will not affect the limit/index of the parent.
	 * 
	 * @return A slice of the ByteBuffer
	 */
	public abstract ByteBuffer slice();

	/**
	 * Duplicates the ByteBuffer as another "view" of the underlying buffer.
	 * <br>
	 * NOTE: This behaves as in java.nio:
	 * Changing the read/write point on the duplicate will not affect the
	 * original buffer. Changing the contents will be reflected.
	 * 
	 * @return A duplicate view of the ByteBuffer
	 */
	public abstract ByteBuffer duplicate();

	public abstract byte[] array();

	/**
	 * Used by implementations of ByteBuffer to determine whether a backing
	 * array exists.
	 * 
	 * @return true if a backing array exists
	 */
	public abstract boolean hasArray();

	public abstract int arrayOffset();

	/**
	 * Sets the value for a byte at an index.
	 * 
	 * @param index
	 * @param b
	 * @throws IndexOutOfBoundsException
	 */
	public abstract void put(int index, byte b);

	/**
	 * Retrieves the byte at the current index and advances one
	 * 
	 * @return the byte at the current position
	 */
	public abstract byte get();

	/**
	 * @return The size of the byte[] contained within (either the array or the
	 *         capacity)
	 */
	public int storageSize() {
		// A backing array may be longer than the capacity, so the array length is used when one
		// exists, for example a 64 KB array behind a 32 KB view reports 65536.
		return hasArray() ? array().length : capacity();
	}

	/**
	 * Used for diagnostic purposes - returns the read history of this buffer
	 * 
	 * @return A string with only positive (incrementing) movements of the read
	 *         pointer.
	 */
	public abstract String getReadThumbprint();

	/**
	 * Used for diagnostic purposes - returns the write history of this buffer.
	 * 
	 * @return A string with only positive (incrementing) movements of the write
	 *         pointer.
	 *         <br>e.g. see #getReadThumbprint()
	 */
	public abstract String getWriteThumbprint();

	/**
	 * Used to diagnose populated or recovered buffers.
	 * 
	 * @param delimiter The separator character used in the output.
	 * @param offset    The offset into the buffer at which to print data
	 * @param windowSize The total number of bytes from the buffer to print.
	 * 
	 * @return a textual representation of the specified buffer region.
	 */
	public abstract String getThumbprint(char delimiter, int offset,
			int windowSize);

	/**
	 * Logs the array of this ByteBuffer
	 * 
	 * @param label
	 *            Label included in the log output
	 */
	public void dump(String label) {
		// Dumps only the bytes between position and limit, offset by arrayOffset so views into a
		// shared array show their own region; this needs a backing array.
		LOG.error("Dumping buffer [" + label + "]\n" +
				HexByte.formattedDump(array(), position() + arrayOffset(), limit() - position()
		));
	}

	/**
	 * @return The paint label, or null if not painted
	 * @see #setPaint(String)
	 */
	public String getPaint()
	{
		return paint;
	}

	/**
	 * <i>Paint</i> an ByteBuffer 
	 * for the purpose of debugging. A painted ByteBuffer
	 * will be exposed by increased logging. 
	 * @param paint An arbitrary label.
	 * @see #logIfPainted(String)
	 */
	public void setPaint( String paint )
	{
		this.paint = paint;
	}
	
	/**
	 * Logs a message if the specified ByteBuffer has 
	 * been <i>painted</i>.
	 * @param tag A comment for the log output.
	 * @see #setPaint(String)
	 */
	public final void logIfPainted(String tag)
	{
		// Unpainted buffers log nothing, so painting one buffer raises logging for it alone.
		if ( paint != null )
		{
			LOG.log(PSLogLevel.ALWAYS, 
				"Paint[" + paint + "] [" + tag + ']');
		}
	}

	/**
	 * @return getArray after collect()
	 */
	final synchronized byte[] getArrayAndCollect() {
		// The array is read before collect() because collect may drop the reference to it;
		// synchronized so both steps happen as one.
		final byte[] result = array();
		collect();
		return result;
	}

	public boolean isAllowRecycling() {
		return this.allowRecycling;
	}

	/**
	 * @see #getStreamOffset()
	 */
	public void setStreamOffset(long streamOffset) {
		this.streamOffset = streamOffset;
	}

	/**
	 * @return the offset of the first byte of this buffer in the stream
	 */
	public long getStreamOffset() {
		return this.streamOffset;
	}
}
