package com.obbenor.perimeter.api.gmm;

import com.obbenor.perimeter.util.PlatformFactory;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Phantom reference to a ByteBuffer that shares the buffer's reference counter. Only the reference
 * that drops the count to zero reports the array size as freed.
 */
public final class MemoryReference extends PhantomReference<ByteBuffer> {

    private static final Logger LOG =  PlatformFactory.getLogger();
    public static final boolean TRACKING_STACK = false;

    private final int size;
    private final AtomicInteger refCount;
    private boolean isFirst;

    private final Exception trace;

    /**
     * Rejects a null or released buffer before touching its array, so size and refCount are always
     * set once construction succeeds.
     */
    MemoryReference( ByteBuffer buff, ReferenceQueue<ByteBuffer> q) {
       super( buff, q);

       //need to check buffer and throw if bad.
       //need arraySize for deepmem tracking.
       //grab the refcount before we increment it.
       //also add ourselves to it, so the backing array can free it if need be.
       checkBuffer(buff);
      
       size = buff.array().length;
       refCount = buff.refCount();
       trace = null;

       // True only for the first reference taken on this counter, so a caller can count the
       // backing array once even when several buffers share it.
       isFirst = refCount.incrementAndGet() == 1;            
       // Registers this reference with the buffer only after the counter has been incremented.
       buff.setReference(this);

    }

    boolean isFirst() {
        return isFirst;
    }
    
    private static void checkBuffer(final ByteBuffer buff) {
        if (buff == null) {
            IllegalArgumentException iae = 
                new IllegalArgumentException("Cannot track a null buffer");
            LOG.error("Cannot track the null buffer",iae);
            throw iae;
        } else if (buff.array() == null) {
             IllegalArgumentException iae = 
                 new IllegalArgumentException("Cannot track a released buffer");
             LOG.error("Cannot track the released buffer ["+buff+']',iae);
             throw iae;
        }
    }


   // stack tracking is disabled, so there is nothing to update
   void updateStack() {
   }

   //release reference to the bytearray
   //this should also call up into the bytebuffer.
   int gcClear() {
      // Reached when the buffer was collected without an explicit release; the accounting is the
      // same as for cleanClear.
      LOG.debug("A ByteBuffer was garbage collected.");
      return cleanClear();
   }

   //release reference to the bytearray
   //this should also call up into the bytebuffer.
   int cleanClear() {
      // Drops the referent, then gives back the array size only for the last holder. Example: with
      // refCount 2 the first call returns 0, and the second returns size.
      super.clear();
      return (refCount.decrementAndGet() == 0) ? size : 0;
   }

}
