/*
 * Binds a resource to the first thread that validates it and rejects any other thread until the
 * owning thread calls clear.
 */
package com.ibm.b2b.msgintfmk.core.transaction;

import java.util.concurrent.atomic.AtomicReference;

public class StrictResourceConcurrencyValidator implements ResourceConcurrencyValidator {
    
    private final AtomicReference<Thread> currentReference = new AtomicReference<Thread>();
    
    @Override
    public void validate() {
        Thread currentThread = Thread.currentThread();
        // The compare-and-set claims the resource when it is free. If it is already held, the call
        // passes only when the holder is the current thread, so repeated calls on one thread
        // succeed.
        if (!this.currentReference.compareAndSet(null, currentThread) && this.currentReference.get() != currentThread) {
            throw new ConcurrentResourceAccessException("A channel with cached resources cannot be used concurrently by two different threads");
        }
    }
    
    @Override
    public void clear() {
        // Only the owning thread can release it; a clear from any other thread changes nothing.
        this.currentReference.compareAndSet(Thread.currentThread(), null);
    }
    
    public class ConcurrentResourceAccessException extends IllegalStateException {

        private static final long serialVersionUID = 1L;

        public ConcurrentResourceAccessException(String message) {
            super(message);
        }
        
    }
}
