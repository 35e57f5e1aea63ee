package com.obbenor.perimeter.api.gmm;

import com.obbenor.perimeter.util.PlatformFactory;

import org.apache.log4j.Logger;

/**
 * This interface defines the essential behavior of an allocation strategy for
 * the Managed Memory Manager.
 *
 */
public abstract class AllocationStrategy {

	/**
	 * Shared by every strategy subclass, so all of them log through the platform logger.
	 */
	protected static final Logger LOG = PlatformFactory.getLogger();

	/**
	 * Updates the configuration for the strategy. This may include setting a
	 * new target size for the strategy.
	 */
	void updateConfiguration() {

	}

	/**
	 * Sets the maximum memory size that the allocation strategy may allocate.
	 *
	 * @param max
	 *            The maximum size in bytes.
	 */
	abstract void setMaxAllocation(long max);

	/**
	 * Returns that current value for the used bytes as recorded by the
	 * allocation strategy. This is NOT the same as the bytes allocated as the
	 * most recent request may not have been satisfied yet.
	 *
	 * @return The number of bytes recorded as used.
	 */
	abstract long currentUsage();

	/**
	 * Called when the memory manager is being shut down and notifies the
	 * allocation strategy that it should release all of its references.
	 */
	abstract void resetStrategy();

	/**
	 * Returns a new ByteBuffer using the underlying allocation strategy.
	 *
	 * @param size
	 *            The size requested
	 *
	 * @return A new ByteBuffer or <code>null</code> if memory is not
	 *         sufficient.
	 */
	abstract ByteBuffer allocate(int size);

	/**
	 * Returns a token allowing the caller to callback and claim a buffer if the
	 * latter's requested size can be satisfied. Although this call is not
	 * strictly transactional, once it's completed, the
	 * MemoryManager will not make any other calls to the Allocation Strategy
	 * before the caller returns the buffer or invalidates the token. It may or
	 * may not reserve memory in its management but there are no guarantees as
	 * to the duration of the reservation.
	 * 
	 * @param size The number of desired bytes
	 * 
	 * @return a Token instance that may be used to finish the allocation or
	 *         <code>null</code> if the size cannot be satisfied.
	 */
	abstract Token preallocate(int size);

	/**
	 * Completes an allocation transaction begun with
	 * {@link #preallocate(int)}. If there had not been any changes recorded
	 * since the preallocation invocation, the token would be valid and a
	 * {@link ByteBuffer} instance is returned.
	 * 
	 * @param token
	 *            A token previously supplied by preallocate.
	 * 
	 * @return {@link ByteBuffer} if the token is valid.
	 * 
	 * @throws InvalidTokenException
	 *             If the token is not valid
	 * 
	 */
	abstract ByteBuffer finishAllocate(Token token) throws InvalidTokenException;

	/**
	 * Used to register memory size usage not associated with an actual
	 * allocation. Can be used, for example, when an existing
	 * <code>ByteBuffer</code> is wrapped in a <code>FragmentBuffer</code>.
	 * 
	 * @param size
	 *            The size of the block
	 */
	abstract void register(int size);

	/**
	 * Called when the ByteBuffer pool is notified that some amount of memory is
	 * to be returned. The buffer is collected and, if it holds a memory
	 * reference, the referenced bytes are passed to #release(int) and the
	 * reference is handed back to the memory manager.
	 * 
	 * @param byteBuffer
	 *            The buffer being released.
	 */
	void release(ByteBuffer byteBuffer) {

		// getReference() also clears the buffer's own field, so a second release of the same
		// buffer finds null and returns nothing to the strategy.
		MemoryReference ref = byteBuffer.getReference();

		// The buffer is collected before the bytes are returned, so it drops its references even
		// when it held no memory reference.
		byteBuffer.collect();

		if (ref != null) {
			// cleanClear() yields the byte count to give back; it is handed to release(int) before
			// the manager drops the reference and retries queued requests.
			release(ref.cleanClear());
			MemoryManager.instance().collect(ref);
		}
	}

	/**
	 * Called when the memory manager is notified that some amount of memory is
	 * to be returned. If the memory is not needed anymore, the strategy may
	 * return it to its pool of available memory.
	 *
	 * @param size
	 *            The size being returned to the pool.
	 */
	abstract void release(int size);

	/**
	 * Returns an allocation report if available. Occurs periodically based on
	 * Configuration. <i>Caution</i>: this may not be thread safe.
	 */
	String allocationReport() {
		// Default for strategies that keep no statistics; the periodic memory report prints this
		// text as is.
		return new String("Allocation strategy statistics are not implemented by this strategy.");
	}

}
