package com.obbenor.perimeter.api.gmm;

import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;

import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This AllocationStrategy uses a simple counter to track how much memory has
 * been allocated.
 * Any time the counter goes over the set maximum, allocation requests are denied.
 *
 * In this strategy, the maximum amount of memory for allocation purposes
 * can be set.  Finally, there is NO check to make sure the "real" maximum.
 * As such if an external user has more reason to limit the maximum allocation, 
 * it can use the "Register" and "Release" informational helper APIs.
 *
 * if someone wants additional protection, a second externally controlled
 * strategy can wrap this, but since that outside strategy could then prevent the code
 * from this strategy from running, it may deadlock, either outside or inside.  As such
 * I would recommend that the outside strategy have a single bar to encapsulate this
 * one.  Never use a total allocation here, becuase this allocation object will then make the
 * decision with respect to that number.
 **/
public class SingleBarAllocationStrategy extends AllocationStrategy
        implements Dumpable {
    /**
     * 384 MiB, which is 384 × 1,048,576 = 402,653,184 bytes.
     */
    private static final long DEFAULT_MAX = 384L * 0x100000; // 384M
    /** Number of bytes currently allocated */
    private long allocated = 0;
    /** The Maximum capacity at which maximum memory has been reached */
    private long maxAllocation;
    /** Maximum number of bytes ever allocated at any one time */
    private long maxAllocated = 0;
    /** Number of buffer currently allocated */
    private long allocatedCount = 0;
    /** Number of buffers allocated when the high water mark was reached */
    private long maxAllocatedCount = 0;
    /** Number of times allocation asked that were denied
     * because of max allocation reached */
    private long failedPreallocateCount = 0;
    /**
     * Count of failed preallocations caught during the last allocation report.
     * Used to determine if there has been a memory allocation shortage between
     * the last two reports.
     */
    private long previousFailedPreallocateCount = 0;
    /**
     * Constructs a SingleBarAllocationStrategy from the current configuration
     */
    public SingleBarAllocationStrategy() {
        updateConfiguration();
    }
    /**
     * Updates the max allocation capacity
     */
    public void updateConfiguration() {
        Configuration config = Configuration.getInstance();
        // This update is not synchronized, unlike setMaxAllocation.
        maxAllocation = config.getMemSizeProperty(
                "gmm.maxAllocation", DEFAULT_MAX );
        if (LOG.isDebugEnabled()) {
            LOG.debug("SingleBarAllocationStrategy - Configuration updated: maxAllocation now " +
                    maxAllocation + " current allocation at " + allocated);
        }
    }
    /**
     * Pushes a new value for the max allocation capacity
     */
    synchronized void setMaxAllocation( long max ) {
        maxAllocation = max;
        if (LOG.isDebugEnabled()) {
            LOG.debug("SingleBarAllocationStrategy - maxAllocation updated: now " +
                    maxAllocation + " current allocation at " + allocated);
        }
    }
    /**
     * Returns how much space was allocated when the method is called.
     */
    synchronized long currentUsage() {
        return allocated;
    }
    /**
     * Clears only the current usage; the high-water marks and the denial counts are kept.
     */
    synchronized void resetStrategy() {
        allocated = 0;
        allocatedCount = 0;
    }
    /**
     * Default allocation of byte buffer
     */
    public ByteBuffer allocate( int size ) {
        ByteBuffer buff = null;
        if( preallocate( size ) != null )
           buff = ByteBuffer.wrapInternal( new byte[size] );
        return buff;
    }
    
   /**
    * This function will look at the memory info and try to mark enough space
    * to perform the allocation.  If there is enough memory, a token will be
    * returned.  Otherwise, the request needs to be put on the queue.
    * @param size to be allocated, the token returned will always be this size.
    */
    synchronized Token preallocate( int size ) {
        // Adds the size first and backs it out on refusal. Example: max 100, allocated 90, size 20
        // gives 110, which is refused, and allocated goes back to 90. A request of exactly the
        // remaining space is accepted.
        allocated += size;
        if (allocated <= maxAllocation) {
            allocatedCount++;
            //those are just info and are unlikely to really get us.
            if (allocated > maxAllocated) {
                maxAllocated = allocated;
                maxAllocatedCount = allocatedCount;
            }
            return new AllocationToken(size);
        } else {
            allocated -= size;
            failedPreallocateCount++;
            return null;
        }
    }
    /**
     * Routine to be called after the preallocate was called and a token was
     * given to the scheduling queue.  After the scheduled request is
     * executed this allocation is called to in fact allocate the requested
     * buffer.
     * @param token Token for a preallocation.
     * @return a new buffer for further use.
     * @throws InvalidTokenException if the passed token was never allocated,
     * or if the finishAllocate has already been called.
     */
    ByteBuffer finishAllocate( Token token ) throws InvalidTokenException {
        // Reading the size invalidates the token, so a second call with the same token throws
        // InvalidTokenException.
        if( !( token instanceof AllocationToken ) )
            throw new IllegalArgumentException( "Wrong token type given." );
        ByteBuffer retVal = ByteBuffer.wrapInternal( new byte[((AllocationToken)token).getSize()] );
        // Note: the token will throw an exception if its a invalid token...
        return retVal;
    }
    /**
     * Counts memory allocated outside preallocate, with no check against the limit, so allocated
     * can exceed maxAllocation.
     */
    synchronized void register( int size ) {
        allocated += size;
        if( size > 0 ) {
            allocatedCount++;
        }
        if (allocated > maxAllocated) {
            maxAllocated = allocated;
            maxAllocatedCount = allocatedCount;
        }
    }
    /**
     * A size of 0 leaves the count unchanged. Going below zero is logged but not clamped.
     */
    synchronized void release( int size ) {
        allocated -= size;
        if( size > 0 ) {
            allocatedCount--;
        }
        if (allocated < 0) {
        	LOG.error("release() - Resource usage is tracked below 0 while trying to release " + size + " bytes... Please investigate",
        			new Exception("Negative Resource Trace"));
        }
    }
    /**
     * private class that represents how much was allocated, and that this
     * allocation was not consumed yet.
     */
    private static class AllocationToken implements Token {
        /**
         * Single use: getAndSet ensures only one caller ever gets the size back.
         */
        private AtomicBoolean valid = new AtomicBoolean( true );
        private final int size;
        AllocationToken( int someSize ) {
            size = someSize;
        }
        /**
         * Routine that will invalidate this token (because it was used
         * to allcoate the buffer back.)
         * @return the size of the read back, as well as invalidate
         * the instance.
         */
        public int getSize() throws InvalidTokenException {
            if (valid.getAndSet( false )) {
                return size;
            } else {
                throw new InvalidTokenException();
            }            
        }
        public boolean isValid() {
            return valid.get();
        }
    }
    /**
     * Reads the counters without the lock, so the values may be a mixed snapshot.
     */
    public void dump( DumpWriter dw )
    {
        dw.startBlock("SingleBarAllocationStrategy");
        dw.print("capacity", maxAllocation);
        dw.print("allocated", allocated);
        dw.print("maxAllocated", maxAllocated);
        dw.print("allocatedCount", allocatedCount);
        dw.print("maxAllocatedCount", maxAllocatedCount);
        dw.print("failedPreallocateCount", failedPreallocateCount);
        dw.endBlock();
    }
    /** this one just watches the total */
    public synchronized String allocationReport() {
        // Warns only when new denials happened since the previous report, then moves the baseline
        // forward.
        if( failedPreallocateCount > previousFailedPreallocateCount ) {
            LOG.error( "Perimeter services buffer shortage detected."
                    + " Please consider configuring a larger value for the gmm.maxAllocation property." );
        }
        previousFailedPreallocateCount = failedPreallocateCount;

        NumberFormat nf = NumberFormat.getInstance();
        return new String(
            "(SingleBar strategy) current allocated bytes: " + nf.format(allocated) 
            + ", current count: " + nf.format(allocatedCount)
            + ", high water mark: " + nf.format(maxAllocated)
            + ", h.w.m. count: " + nf.format(maxAllocatedCount)
            + ", denied preallocations: " + nf.format(failedPreallocateCount));
    }
}
