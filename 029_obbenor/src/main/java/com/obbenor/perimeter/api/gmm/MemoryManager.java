package com.obbenor.perimeter.api.gmm;

import com.obbenor.perimeter.dispatcher.Dispatcher;
import com.obbenor.perimeter.log.PSLogLevel;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.muxrat.IntConfigValue;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import java.lang.ref.ReferenceQueue;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Manages the flow of ByteBuffer creation and release by applying
 * limits on how much memory the server may allocate.
 * 
 * This implementation also queues up ByteBuffer "requests" (a use of the
 * Command pattern) that have not yet been covered by available resources.
 * 
 * <br />
 * The metaphor of fuel is used in
 * code comments as an analogue to resources/memory.
 * 
 *
 */
public class MemoryManager implements Observer, Dumpable {

	private static final Logger LOG = PlatformFactory.getLogger();

	private static MemoryManager theMemoryManager;

	/**
	 * The allocation strategy in use. By default it uses
	 * the {@link SingleBarAllocationStrategy} class.
	 */
	private final AllocationStrategy allocStrat;

	/**
	 * The shedding strategy in use. By default it uses
	 * the {@link SingleFIFOSheddingStrategy} class.
	 */
	private final SheddingStrategy shedStrat;

	/**
	 * The list of elements waiting for the MemoryManager to come through.
	 */
	private final RequestQueue reqQueue;

	private ReferenceQueue<ByteBuffer> refQueue;

	private ReferenceSet refSet;
	
	/** 
	 * The maximum request allowable.
	 * @see Request#requestedSize()
	 */
	public static final int MAX_REQUEST_SIZE = 500 * 1024;

	/**
	 * Tracks whether or not the MM state should be "locked"
	 */
	private boolean barFixed;

	private final AtomicBoolean running = new AtomicBoolean(
			false);

	// 2 minutes (in seconds)
	private static final int DEFAULT_REPORT_INTERVAL_SEC = 120;

	private static final int ONE_DAY_IN_SECONDS = 86400;
	
	/** Controls reporting interval in seconds */
	static final IntConfigValue reportIntervalSec = new IntConfigValue(
			"memoryMgr.reportInterval", DEFAULT_REPORT_INTERVAL_SEC, 0, ONE_DAY_IN_SECONDS); 
	
	/** Thread scheduler used for memory reporting */
	protected  Dispatcher reportScheduler;
	
	/** Timer used for memory reporting */
	private MMTimer reportTimer;	
	
	/**
	 * @return the MemoryManager in use
	 */
	public static synchronized MemoryManager instance() {
		// Lazily created under the class lock; the instance is registered so configuration changes
		// reach update().
		if (theMemoryManager == null) {
			theMemoryManager = new MemoryManager();
			Configuration.getInstance().addObserver(theMemoryManager);
		}
		return theMemoryManager;
	}

	private MemoryManager() {
		reqQueue = new FIFOQueue();
		allocStrat = new SingleBarAllocationStrategy();
		shedStrat = new SingleFIFOSheddingStrategy(reqQueue);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.util.Observer#update(Observable,
	 *      Object)
	 */
	@Override
	public void update(Observable obs, Object arg) {
		// After setMaxAllocation fixes the limit, configuration changes no longer reset it;
		// shedding settings still update.
		if (!barFixed) {
			allocStrat.updateConfiguration();
		}
		shedStrat.updateConfiguration();
	}

	/**
	 * Overrides the memory allocation limit. Only the first call takes effect;
	 * afterwards configuration updates no longer change it.
	 * 
	 * @param maxAllocation The new allocation size in bytes.
	 */
	public void setMaxAllocation(long maxAllocation) {
		if (!barFixed) {
			barFixed = true;
			allocStrat.setMaxAllocation(maxAllocation);
		}
	}

	/**
	 * Shuts down the MemoryManager and resets the shedding and allocation
	 * strategies.
	 */
	public void shutdown() {
		// getAndSet makes only the first call of a pair of calls reset the strategies.
		if (running.getAndSet(false)) {
			// Don't need to set refSet, refQueue to null
			shedStrat.resetStrategy();
			allocStrat.resetStrategy();
		}
	}

	/**
	 * Starts the MemoryManager and schedules the periodic memory report.
	 */
	public void start() {
		if (!running.getAndSet(true)) {
			refSet = new ReferenceSet();
			refQueue = new ReferenceQueue<ByteBuffer>();
			shedStrat.startTimer();
			reportTimer = new MMTimer();
			reportScheduler = PhysicalConnectionManager.instance().getDispatcher();
			if (reportIntervalSec.value() > 0) {
				// An interval of 0 turns the periodic report off; seconds are converted to
				// milliseconds.
				reportScheduler.executeAfter(reportIntervalSec.value() * 1000, reportTimer);
			}
			
		}
	}

	/**
	 * <b>Request should only be called by root callers</b><br />
	 * Adds a newly created request to the <u>tail</u> of the request queue. An
	 * attempt will be made by MemoryManager to perform the request immediately
	 * if fuel exists and nothing else has been scheduled.
	 * 
	 * 
	 * @param req The request to satisfy
	 */
	public void request(Request req) {

		if (!running.get()) {
			LOG.error("Request encountered while MM is not running... rejecting");
			req.reject();
			return;
		}
		ByteBuffer buff;
		// A direct allocation is tried only when nobody is waiting, so new requests cannot jump
		// ahead of queued ones.
		if (reqQueue.size() == 0) {
			shedStrat.resetTimer();
			Token tok = allocStrat.preallocate(req.requestedSize());
			if (tok != null) {
				try {
					buff = allocStrat.finishAllocate(tok);
					refSet.add(new MemoryReference(buff, refQueue));
					req.execute(buff);
					return;
				} catch (InvalidTokenException ite) {
					LOG.error("Token is bad... Scheduling", ite);
					// The request is queued once, below.
				}
			}
		}

		req.needsScheduling();
		reqQueue.put(req);
		attempt();
	}

	/**
	 * <b>should be referred to ByteBuffer.release()</b><br />
	 * Releases the buffer. The allocation
	 * strategy will decide what to do with this buffer - recycle or release.
	 * 
	 * @param buff
	 */
	void release(ByteBuffer buff) {
		if (!running.get()) {
			if (refSet != null) {
				// Runs while stopped, after the strategy was reset, so the bytes are not returned
				// to the strategy.
				refSet.remove(buff.getReference());
			}
			buff.collect();
			return;
		}

		// else
		allocStrat.release(buff);
	}

	/**
	 * Called by the allocation strategy when a buffer's memory reference is
	 * returned. Notifies the Shedding Strategy that the timer should be reset.
	 * 
	 */
	void collect(MemoryReference ref) {
		shedStrat.resetTimer();
		// Removing the reference lets it be collected; attempt then serves queued requests with
		// the freed memory.
		refSet.remove(ref);

		attempt();
	}

	/**
	 * Services requests competing for available memory, attempting to execute
	 * as many queued requests as possible.
	 */
	private void attempt() {
		// References to buffers already collected are handled first, so their bytes are returned
		// before queued requests are tried.
		clearReferences();
		while (runNextReadyRequest()) {
			// continue until we can't process any more
		}
	}
	
	private void clearReferences() {
		MemoryReference ref;
		while (refQueue != null) {
			ref = (MemoryReference) refQueue.poll();
			if (ref == null)
				break;
			// gcClear returns the bytes of a buffer that was never released explicitly.
			allocStrat.release(ref.gcClear());
			refSet.remove(ref);
		}
	}

	/**
	 * Tries to run the request at the head of the queue.
	 *
	 * @return true if the request was handled, false if it wasn't (there were no requests in the queue, or there was not enough memory)
	 */
	private boolean runNextReadyRequest() {
		final Request req;
		final Token tok;
		// Peek, preallocate and poll run under one lock so the request that got the token is the
		// one removed.
		synchronized(reqQueue) {
			req = reqQueue.peek();
			if ( null == req) {
				return false;
			}
			tok = allocStrat.preallocate(req.requestedSize());
			// The head request blocks those behind it, so a large request holds up smaller later
			// ones.
			if (tok == null) {
				return false;
			}
			if (req != reqQueue.poll(0)) {
				throw new IllegalStateException("Somehow got a different Request from the queue. Check it's thread safety.");
			}
		}
		// else
		try {
			ByteBuffer buff = allocStrat.finishAllocate(tok);
			refSet.add(new MemoryReference(buff, refQueue));
			req.execute(buff);
			return true;
		} catch (InvalidTokenException ite) {
			LOG.error("Somehow we got this here... Rescheduling", ite);
			reqQueue.put(req);
			return false;
		}
	}


	/**
	 * @return Usage in bytes. While this is allowed to be up to the max
	 *         allocation, it may overflow in times of brief excessive usage
	 */
	public long currentMemoryUsage() {
		return allocStrat.currentUsage();
	}

	void registerBuffer(ByteBuffer buff) {
		MemoryReference ref = new MemoryReference(buff, refQueue);
		// Only the first reference to a buffer counts its array length, so wrapping the same array
		// twice does not count it twice.
		if (ref.isFirst()) {
			allocStrat.register(buff.array().length);
		}
		refSet.add(ref);
	}

	/**
	 * Attempts an immediate allocation request if available. If no fuel,
	 * returns <code>null</code>. If there are pending Requests, the MM
	 * also assumes there isn't enough fuel.
	 * 
	 * 
	 * @return A ByteBuffer if successful, or <code>null</code> if there is no fuel.
	 */
	public ByteBuffer tryAllocate(int bufferSize) {
		if (!running.get()) {
			LOG.error("Request encountered while MM is not running... rejecting");
			return null;
		}
		ByteBuffer buff;
		if (reqQueue.size() == 0) {
			shedStrat.resetTimer();
			Token tok = allocStrat.preallocate(bufferSize);
			if (tok != null) {
				try {
					buff = allocStrat.finishAllocate(tok);
					refSet.add(new MemoryReference(buff, refQueue));
					return buff;
				} catch (InvalidTokenException ite) {
					LOG.error("Token is bad... failing", ite);
				}
			}
		}
		return null;

	}

	/**
	 * Returns a managed buffer if at all possible, otherwise a new unmanaged
	 * ByteBuffer wrapping a new byte[buffersize].
	 * 
	 * @param buffersize
	 * 
	 * @return A managed buffer or a buffer with a new byte[buffersize]
	 */
	public ByteBuffer mustAllocate(int buffersize) {
		ByteBuffer result = tryAllocate(buffersize);
		if (result != null)
			return result;
		// Falls back to an unmanaged array that is not counted against the memory limit.
		return ByteBuffer.wrapInternal(new byte[buffersize]);
	}

	/**
	 * Holds the outstanding memory references so they stay reachable.
	 * 
	 */
	private class ReferenceSet {

		private final ConcurrentHashMap<Object, Object> contents;

		public ReferenceSet() {
			contents = new ConcurrentHashMap<Object, Object>();

		}

		public void add(Object o) {
			// putIfAbsent keeps the first reference when an equal one is added again.
			contents.putIfAbsent(o, o);
		}

		public void remove(Object o) {
			contents.remove(o);

		}
	}
	
	@Override
	public void dump( DumpWriter dw )
    {
    	dw.startBlock( "MemoryManager" );
    	dw.print( "running", running.get() );
    	dw.dump( "allocStrat", allocStrat );
    	dw.dump( "shedStrat", shedStrat );
     	dw.print( "reqQueue size", reqQueue.size() );
    	dw.endBlock();
    }
	
	protected void writeMemoryReport() {
		LOG.log(PSLogLevel.ALWAYS, "MemoryManager " + this.allocStrat.allocationReport());
	}
	
	private class MMTimer implements Runnable {
		@Override
		public void run() {
			if (running.get()) {
				writeMemoryReport();	
			}
			// Checked again so the timer stops rescheduling once the manager is shut down.
			if (running.get()) {
				if (MemoryManager.reportIntervalSec.value()>0) {
					reportScheduler.executeAfter(MemoryManager.reportIntervalSec.value()*1000, this);
				}
			}
		}
	}	
}
