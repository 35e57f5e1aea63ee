/*
 * Prints a dot to the supplied writer every five seconds from one scheduled thread, as a progress
 * indicator while provisioning runs.
 */
package com.ibm.b2b.storage.server.provisioner;

import java.io.PrintWriter;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ProvisioningTicker implements Runnable
{
	PrintWriter outStream;
	
	ScheduledExecutorService execService = null;
	
	public ProvisioningTicker (PrintWriter outStream)
	{
		this.outStream = outStream;
	}
	
	@Override
	public void run ()
	{
		this.outStream.print(".");
		this.outStream.flush();
	}
	
	public ProvisioningTicker start ()
	{
		this.execService = Executors.newScheduledThreadPool(1);
		this.execService.scheduleAtFixedRate(this, 0, 5, TimeUnit.SECONDS );
		return this;
	}
	
	public void stop ()
	{
		// The executor is null until start runs, so stop must only follow start; a second stop
		// skips the shutdown.
		if ( ! this.execService.isShutdown())
		{
			this.execService.shutdownNow();
		}
	}
}
