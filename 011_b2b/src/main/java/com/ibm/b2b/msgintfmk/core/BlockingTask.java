package com.ibm.b2b.msgintfmk.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface BlockingTask
{
	/**
	 * A task whose execution may block with no time limit.
	 */
	public interface Unbounded<T> {
		public T execute() throws ExecutionException, InterruptedException;
	}

    /**
     * A task whose execution may block for a bounded set of time.
     */
	public interface Bounded<T> {
		public T execute() throws ExecutionException, TimeoutException, InterruptedException;
	    /**
	     * Instead of throwing TimeoutException, this form returns the result of the handler once
	     * the timeout elapses.
	     */
	    public T execute(BlockingTask.Bounded.TimeoutHandler<T> timeoutHandler) throws ExecutionException, InterruptedException;
		
        /**
         * A timeout handler.  The timeout handler is called once the timeout has elapsed.
         */
		public interface TimeoutHandler<T> {
	        /**
	         * Allows you to get the value when a timeout occurs.
	         * 
	         * @return T the return object.
	         * @throws Exception When a problem occurs getting the object.
	         */
			public T get() throws Exception;
		}
	}
}
