package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.exception.ChannelException;

import java.io.InterruptedIOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The default implementation of the interrupted exception processor.
 * When a channel exception has been caught the processor determines
 *    if the exception was caused by the thread being interrupted.  
 *    
 * If the thread has been interrupted an InterruptedException rather than
 * a ChannelException is thrown.
 *  
 * Otherwise if the exception is a ChannelException the exception is thrown.
 * If the exception is not a ChannelException, the exception is wrapped as
 * the cause of a ChannelException and the ChannelException is thrown.
 */

public class DefaultInterruptedChannelExceptionProcessor implements InterruptedChannelExceptionProcessor {

	
	private static final Logger LOG =  Logger.getLogger(DefaultInterruptedChannelExceptionProcessor.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

	private String channelId;
	
	/**
	 * The constructor of the processor.
	 * 
	 * @param channelId A channel identifier used to identify the source of any ChannelException thrown.
	 */
	public DefaultInterruptedChannelExceptionProcessor(String channelId)
	{
		if (channelId == null)
		{
			throw new IllegalArgumentException("The channelId cannot be null");
		}
		
		this.channelId = channelId;
	}
	
	@Override
	public void processException(Exception e) throws ChannelException, InterruptedException {
		
		// If the thread has been interrupted throw an interrupted exception.
		if (Thread.interrupted())
		{
			if (LOG.isLoggable(Level.FINER))
			{
				LOG.log(Level.FINER,"Thread was interrupted",e);
			}

			// Only the message is carried over; the original exception is not attached as the
			// cause on this path.
			throw new InterruptedException(e.getMessage());
		}

		if (isInterrupted(e))
		{
			InterruptedException ie = new InterruptedException();
			ie.initCause(e);
			
			// Clear the interrupted status before throwing the interrupted exception.
			Thread.interrupted();
			
			throw ie;
		}
		
		// The exception is a channel exception.
		if (e instanceof ChannelException)
		{
			throw (ChannelException)e;
		}
			
		// The exception is something else so wrap as a channel exception.
		throw new ChannelException(channelId, e);
	}
	

	/**
	 * This method determines if the exception was caused by an interrupted condition.  The exception
	 * is an interrupted error if any exception in its cause chain is of type InterruptedException
	 * or InterruptedIOException.
	 * 
	 * @param e The thrown exception.
	 * @return true if the exception was caused by an InterruptedException or InterruptedIOException.
	 */
	protected boolean isInterrupted(Exception e) throws InterruptedException
	{
		boolean interrupted = false;
		
		// First check the cause to see if it was an interrupted exception.
		Throwable cause = e.getCause();
		Throwable last;
		
		do 
		{
			// Set the interrupted error if the cause was an InterruptedException or an InterruptedIOException. 
			if (cause instanceof InterruptedException)
			{		
				interrupted = true;
			}
			else if (cause instanceof InterruptedIOException)
			{
				interrupted = true;
			}
				
			// Walk down the cause chain of the exception.
			last = cause;
			
			if (cause != null)
			{
				cause = cause.getCause();
			}
		} while (!interrupted && cause != null && cause != last);
		
		// Log a debug message about the interruption.
		if (interrupted && LOG.isLoggable(Level.FINER))
		{
			LOG.log(Level.FINER,"Thread was interrupted",e);
		}
		
		return interrupted;
	}
}
