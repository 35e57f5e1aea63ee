/*
 * Stack element that retries a worker's connect on a fixed timer until it connects or the retry
 * budget is spent, then reports one disconnect upward. startConnect arms a timer through the
 * manager's dispatcher and makes the first attempt. Each tick that finds no connection resets the
 * worker, spends a retry, re-arms and tries again. While retries remain, failed attempts are
 * absorbed, and the watcher hears handleDisconnect at most once per startConnect.
 */
package com.obbenor.perimeter.physical;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.Dispatcher;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.util.DumpWriter;

public class RetryElement extends StackElement
{
  private static final int DEFAULT_RETRY_INTERVAL_MSEC = 30 * 1000;
  
  private int numberOfRetries = 0;
  int retriesLeft = 0;
  private int retryTime = DEFAULT_RETRY_INTERVAL_MSEC;
  protected boolean connectedStatus = false;
  SynchronizedBoolean retryScheduled = new SynchronizedBoolean(false);
  protected SynchronizedBoolean disconnectSent = new SynchronizedBoolean(false);

  CloseCode recentDisconnect = CloseCode.CONNECTION_RESET;

  public RetryElement(int tries)
  {
    this.numberOfRetries = tries;
  }

  public RetryElement(int tries, int time)
  {
    this.numberOfRetries = tries;
    this.retryTime = time;
  }

  /**
   * Resets the retry count and schedules the first retry before connecting.
   */
  public void startConnect()
  {
    active.set(true);
    // With tries 2 this gives three attempts: one now, then ticks take retriesLeft 2 to 1 and 1 to
    // 0, and the second finds 0 and stops re-arming. A negative count is never decremented, so
    // retries never end.
    retriesLeft = numberOfRetries;
    connectedStatus = false;
    disconnectSent.set(false);
    scheduleRetry();
    worker.startConnect();
  }

  protected void scheduleRetry()
  {
    if (this.retriesLeft == 0)
    {
      active.set(false);
    }


    // SynchronizedBoolean.set returns the previous value, so a timer is armed only when none is
    // pending.
    if (active.get() && (!retryScheduled.set(true)))
    {
      Dispatcher disp =
              PhysicalConnectionManager.instance().getDispatcher();
      disp.executeAfter(this.retryTime, new Runnable()
    		  {
    			  public void run()
    			  {
    				  retryScheduled.set(false);
    				  // connectedStatus is reset by startConnect (and by a persistent element's
    				  // disconnect), so once connected, later timer runs do nothing.
    				  if (!connectedStatus)
    				  {
    					  worker.reset();

    					  if (active.get())
    					  {
    						  if (retriesLeft > 0)
    						  {
    							  retriesLeft--;
    						  }
    						  scheduleRetry();
    						  worker.startConnect();
    					  }
    					  else
    					  {
    						  trySendDisconnect(recentDisconnect);
    					  }
    				  }
    			  }
    		  });
    }
  }

  void trySendDisconnect(CloseCode details)
  {
    // Same test-and-set guard: the watcher sees at most one disconnect until startConnect clears
    // the flag.
    if (!disconnectSent.set(true))
    {
      watcher.handleDisconnect(details);
    }
  }

  public void handleConnect(ObservableConnection conn)
  {
    connectedStatus = true;
    gotConnect();
    watcher.handleConnect(conn);
  }

  public void handleListening(ObservableConnection conn)
  {
    connectedStatus = true;
    gotConnect();
    watcher.handleListening(conn);
  }

  public void handleDisconnect(CloseCode details)
  {
    recentDisconnect = details;

    // Reset the worker after the failed connection.
    worker.reset();
    gotDisconnect(details);

    // While active, a failed attempt is swallowed and the pending timer retries; once retries are
    // exhausted or the element was deactivated, the failure is reported.
    if (!active.get())
    {
      trySendDisconnect(details);
    }
  }

  /**
   * Connecting deactivates the element, so a later disconnect is reported at once instead of
   * retried.
   */
  protected void gotConnect()
  {
    active.set(false);
  }

  protected void gotDisconnect(CloseCode details)
  {
  }

  protected void dumpSpecifics(DumpWriter dw)
  {
    super.dumpSpecifics(dw);
    dw.print("connectedStatus", connectedStatus);
    dw.print("recentDisconnect", recentDisconnect);
    dw.print("retriesLeft", retriesLeft);
    dw.print("retryScheduled", retryScheduled.get());
    dw.print("numberOfRetries", numberOfRetries);
    dw.print("retryTime", retryTime);
  }
}
