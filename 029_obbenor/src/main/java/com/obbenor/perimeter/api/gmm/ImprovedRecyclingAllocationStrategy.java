package com.obbenor.perimeter.api.gmm;

import com.obbenor.perimeter.log.PSLogLevel;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * A recycling allocation strategy for ByteBuffers.  This strategy maintains a queue of preferredSize
 * buffers (and a second one of 64k buffers) for allocation and also creates buffers on demand.  There are
 * two limits that govern its behavior:
 * <ul>
 * <li>capacity: The maximum number of bytes allowable for recycled and on demand buffers.</li>
 * <li>preferredSize: The size of each recycled buffer.</li>
 * </ul>
 * When a recyclable buffer of one of the recycled sizes is released, it is returned to its recycle bin.
 * If a request is made for a buffer that cannot be served from a recycle bin, then used bytes will be
 * increased up to the maximum capacity and the buffer will be created on demand.
 * 
 *
 */
final class ImprovedRecyclingAllocationStrategy extends AllocationStrategy implements Dumpable {

	/**
	 * Default maximum capacity, 384 MB.  In actual use, the value is pulled out of local properties if it exists.
	 */
	private static final long DEFAULT_CAPACITY = 384*1024*1024L;

	/**
	 * Default size of a recycled buffer, 32k
	 */
	private static final int DEFAULT_PREFERRED_SIZE = 32 * 1024;
	
	/**
	 * Default smallest request size served from the recycle bin, 1K
	 */
	private static final int DEFAULT_NON_PREFERRED_THRESHOLD = 1024;

	/**
	 * Number of preferredSize buffers created at startup and after each reset.
	 */
	private static final int DEFAULT_STARTUP_BUFFER_COUNT = 1024;

	private long capacity;

	private final int preferredSize;

	private final int nonPreferredThreshold;

	private final int startupBufferCount;

	/**
	 * Bytes counted against capacity, both for buffers in use and buffers waiting in the bins; it
	 * is guarded by this object's lock in most paths.
	 */
	private long allocated = 0;

	/**
	 * The recycle bin for preferredSize buffers.
	 */
	private final RecycleBinConfigurationValue recycleBin = new RecycleBinConfigurationValue("gmm.bufferRecyclerClass");

	/**
	 * The recycle bin for 64k buffers
	 */
	private final RecycleBinConfigurationValue recycleBin64k = new RecycleBinConfigurationValue("gmm.bufferRecyclerClass");

	/**
	 * Tokens are reused so each successful preallocation does not allocate a new token object.
	 */
	private TokenPool tokenPool = new TokenPool();

	private static final int MAX_TOKEN_POOL = 100;

	ImprovedRecyclingAllocationStrategy() {
		Configuration config = Configuration.getInstance();

		// A configured limit below the primed size is handled by the drain right after priming.
		this.capacity = config.getMemSizeProperty("gmm.maxAllocation", DEFAULT_CAPACITY);
		this.preferredSize = (int) config.getMemSizeProperty("gmm.preferredSize", DEFAULT_PREFERRED_SIZE);
		this.nonPreferredThreshold = (int) config.getMemSizeProperty("gmm.nonPreferredThreshold",
				DEFAULT_NON_PREFERRED_THRESHOLD);
		this.startupBufferCount = config.getIntProperty("gmm.startupBufferCount", DEFAULT_STARTUP_BUFFER_COUNT);
		
		LOG.log(PSLogLevel.ALWAYS, "ImprovedRecyclingAllocationStrategy: capacity = " + this.capacity +
				", preferredSize = " + this.preferredSize + ", nonPreferredThreshold = " + this.nonPreferredThreshold +
				", startupBufferCount = " + this.startupBufferCount);

		primeRecycleBin();
		// Priming can exceed capacity, for example 1024 buffers of 32 KB make 32 MB; the drain
		// then discards bin buffers until allocated fits.
		drainDownTo(this.capacity);
	}
	
	/**
	 * Fills the recycle bin with startupBufferCount preferredSize buffers.
	 */
	private void primeRecycleBin() {
		for (int i = 0; i < this.startupBufferCount; ++i) {
			// Only buffers the bin accepts are counted, so a full bin does not inflate allocated.
			if (this.recycleBin.instance().recycle(new byte[this.preferredSize])) {
				this.allocated += this.preferredSize;
				this.tokenPool.put(new ReusableToken());
			}
		}
	}

	/**
	 * Discards as many recycled buffers as necessary to get the
	 * allocation amount below the desired amount.
	 * @param limit
	 */
	private void drainDownTo(long limit) {
		// 64 KB buffers are discarded first, each lowering allocated by 65536; the loop stops when
		// the bin is empty even if still over the limit.
		while (this.allocated > limit && this.recycleBin64k.instance().getBuffer() != null) {
			this.allocated -= 64 * 1024;
		}
		
		while (this.allocated > limit && this.recycleBin.instance().getBuffer() != null) {
			this.allocated -= this.preferredSize;
		}
	}

	/**
	 * {@inheritDoc} Overridden to adjust properties based on Configuration values.
	 */
	@Override
	void updateConfiguration() {
		Configuration config = Configuration.getInstance();

		long tmpCapacity = config.getMemSizeProperty("gmm.maxAllocation",
				DEFAULT_CAPACITY);
		setMaxAllocation(tmpCapacity);
	}

	@Override
	synchronized void setMaxAllocation(long max) {
		this.capacity = max;
		// Lowering the limit drains recycled buffers at once; buffers in use are untouched, so
		// allocated may stay above capacity until they are released.
		if (this.allocated > this.capacity) {
			drainDownTo(this.capacity);
		}
	}

	@Override
	synchronized long currentUsage() {
		return this.allocated;
	}

	@Override
	 synchronized void resetStrategy() {
		this.recycleBin64k.instance().makeEmpty();
		this.recycleBin.instance().makeEmpty();
		// The counter is zeroed even though buffers still in use were counted; their later
		// releases subtract from the fresh count.
		this.allocated = 0;
		
		primeRecycleBin();
	}

	@Override
	 ByteBuffer allocate(int size) {
		 // Sizes from nonPreferredThreshold to preferredSize get a whole preferredSize buffer, for
		 // example a 2 KB request gets 32 KB, and 32K+1 to 64K get a 64 KB buffer; anything else
		 // is exact-size.
		 if (size >= this.nonPreferredThreshold && size <= this.preferredSize) {
			 // note that this strategy does not depend on the allocation request being exactly the preferred size
			 return preferredAllocate();
		 } else if (size > this.preferredSize && size <= 64 * 1024) {
			 return preferredAllocate64k();
		 } else {
			 return nonPreferredAllocate(size);
		 }
	}
	 
	/**
	 * Returns a recycled preferredSize buffer if one is available; its bytes are already counted
	 * as allocated. Otherwise falls back to an on-demand allocation.
	 * 
	 * @return a buffer, or null if capacity is exhausted
	 */
	 private ByteBuffer preferredAllocate() {
		byte [] buffer = this.recycleBin.instance().getBuffer();
		if (buffer != null) {
			// A buffer taken from the bin is already counted in allocated, so the counter is not
			// raised here.
			return ByteBuffer.wrapInternal( buffer );
		}
		return nonPreferredAllocate(this.preferredSize);
	}

	 private ByteBuffer preferredAllocate64k() {
		byte [] buffer = this.recycleBin64k.instance().getBuffer();
		if (buffer != null) {
			return ByteBuffer.wrapInternal( buffer );
		}
		return nonPreferredAllocate(64 * 1024);
	}
	

	 private synchronized ByteBuffer nonPreferredAllocate(int size) {
		if (this.allocated + size > this.capacity) {
			// Before refusing, recycled buffers are discarded to make room for this request.
			drainDownTo(this.capacity - size);
		}
		if (this.allocated + size <= this.capacity) {
			this.allocated += size;
			// Exact-size buffers are recyclable; on release only arrays of preferredSize or 64 KB
			// go to a bin, others are simply uncounted.
			return ByteBuffer.wrapInternal( new byte[size], true /* by definition, allowRecycling must be true */ );
		}
		return null;
	}

	@Override
	 Token preallocate(int size) {
		// The buffer is allocated here and counted at once; the token only carries it to
		// finishAllocate.
		ByteBuffer buffer = allocate(size);
		if (buffer == null) {
			return null;
		}

		ReusableToken token = tokenPool.take();
		token.setByteBuffer(buffer);

		return token;
	}

	@Override
	 ByteBuffer finishAllocate(Token token) {
		// Only tokens from this strategy's preallocate are accepted; others fail with
		// IllegalArgumentException rather than InvalidTokenException.
		if (!(token instanceof ReusableToken)) {
			throw new IllegalArgumentException("Unexpected invalid token");
		}

		ReusableToken rToken = (ReusableToken) token;
		ByteBuffer buffer = rToken.getByteBuffer();

		// Recycle the token
		tokenPool.put(rToken);

		return buffer;
	}

	@Override
	 synchronized void register(int size) {
		this.allocated += size;
	}

	@Override
	 void release(ByteBuffer byteBuffer) {

		MemoryReference ref = byteBuffer.getReference();

		if (ref == null) {
			return;
		}

		// The array is taken before collect so it can still be put into a bin.
		final byte[] buffer = byteBuffer.getArrayAndCollect();
		final int releasableBytes = ref.cleanClear();

		// Zero releasable bytes means the memory was already returned, so it is not counted down
		// again.
		if (releasableBytes > 0) {
			boolean recycled = false;
			if ( byteBuffer.isAllowRecycling() )
			{
				if (buffer.length == preferredSize) {
					recycled = this.recycleBin.instance().recycle(buffer);
				} else if ( buffer.length == 64 * 1024 ) {
						recycled = this.recycleBin64k.instance().recycle(buffer);
				} 

				// else release (to be collected)
			}
			// A recycled array stays counted in allocated; only discarded arrays lower the count.
			if (!recycled) {
				release(releasableBytes);
			}
		}

		// Done even for zero bytes, so the manager drops the reference and retries waiting
		// requests.
		MemoryManager.instance().collect(ref);
	}

	@Override
	 synchronized void release(int size) {
		this.allocated -= size;
	}

	/**
	 * Instances of this class are returned by {@link #preallocate(int)} and
	 * consumed by {@link #finishAllocate(Token)} in this allocation strategy. The instances
	 * are managed by a pool to decrease the overhead of instantiating a new
	 * token for every successful request for allocation accomplished with the
	 * aforementioned calls.
	 * 
	 */
	private final static class ReusableToken implements Token {

		private ByteBuffer byteBuffer = null;

		public ReusableToken() {

		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.obbenor.perimeter.api.gmm.Token#isValid()
		 */
		@Override
		public boolean isValid() {
			return this.byteBuffer != null;
		}

		/**
		 * @return the byteBuffer
		 */
		public ByteBuffer getByteBuffer() {
			return byteBuffer;
		}

		/**
		 * @param byteBuffer
		 *            the byteBuffer to set
		 */
		public void setByteBuffer(ByteBuffer byteBuffer) {
			this.byteBuffer = byteBuffer;
		}

		/**
		 * Resets the token in preparation for reuse.
		 */
		public void reset() {
			this.byteBuffer = null;
		}
	}

	/**
	 * Maintains a pool of available tokens that are used by the allocation to
	 * prevent allocations of tokens every time a request succeeds.
	 * 
	 * <p>
	 * A token is taken from the pool for every preallocation and put back
	 * once the allocation is finished. If the pool is empty a new token is
	 * created; at most <code>MAX_TOKEN_POOL</code> tokens are kept.
	 * </p>
	 * 
	 */
	private final static class TokenPool {

		private Queue<ReusableToken> tokenQueue = new ArrayBlockingQueue<ReusableToken>(
				MAX_TOKEN_POOL);

		/**
		 * Allocation and initialization
		 */
		ReusableToken take() {
			ReusableToken token = tokenQueue.poll();
			// An empty pool creates a fresh token, so preallocation never waits for one.
			return token != null ? token : new ReusableToken();
		}

		/**
		 * Reset and pooling
		 */
		void put(ReusableToken token) {
			token.reset();
			// offer() drops the token when the pool already holds MAX_TOKEN_POOL tokens.
			tokenQueue.offer(token);
		}
	}
	
	
	@Override
	public void dump( DumpWriter dw )
    {
    	dw.startBlock( "ImprovedRecyclingAllocationStrategy" );
    	dw.print( "capacity", capacity );
     	dw.print( "allocated", allocated );
     	dw.dump( "RecycleBin", recycleBin );
     	dw.dump( "recycleBin64k", recycleBin64k );
     	dw.endBlock();
    }
}
