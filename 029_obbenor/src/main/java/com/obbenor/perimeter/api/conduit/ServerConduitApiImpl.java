/*
 * Serves as the accepting side of a server conduit. Binding goes through PerimeterServices with
 * otherSide. When the bind completes, bindFinished records the port and schedules canFinishBinding
 * on the agent, after which the agent calls finishBinding. Incoming DataConduits wait in
 * queueToRead, and the queue's takable callback triggers scheduleAccept, which calls the agent's
 * canAccept on the scheduler while accept interest is set. Every agent callback runs through
 * myScheduler. Closing merges CloseCodes from both sides and shuts the queue.
 */
package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.api.Agent;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.ServerAgent;
import com.obbenor.perimeter.api.ServerConduit;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;
import com.obbenor.perimeter.util.queue.BecameTakableListener;
import com.obbenor.perimeter.util.queue.ClosedQueueException;
import com.obbenor.perimeter.util.queue.EdgeTriggeredNotifyingQueue;

import java.io.IOException;

import org.apache.log4j.Logger;

public class ServerConduitApiImpl implements ServerConduit, BecameTakableListener, Dumpable
{
    private final static Logger LOG = PlatformFactory.getLogger();
    private final static Logger LOG_CT = Logger.getLogger("com.obbenor.perimeter.commtrace");

  private OneWayServerConduit otherSide;
  /**
   * Shows whether an accept callback is already queued, so a burst of takable notifications
   * produces at most one pending canAccept.
   */
  SynchronizedBoolean  acceptScheduled = new SynchronizedBoolean(false);
  SynchronizedBoolean  acceptInterest  = new SynchronizedBoolean(false);
  private boolean      binding         = false;
  boolean              bindFinished    = false;
  private PerimeterServices perim;
  private EdgeTriggeredNotifyingQueue queueToRead;
  Scheduler                myScheduler;
  private int boundPort = -1;

  CloseCode            closeReason     = CloseCode.NOT_CLOSING;
  ServerAgent          myAgent;
  private String       connectionName  = "";

  public ServerConduitApiImpl(String connectionName, final Scheduler s, OneWayServerConduit _otherSide) {
    this.connectionName = connectionName;
    otherSide = _otherSide;
    myScheduler = s;
  }

  public boolean isOpen()
  {
  	return closeReason == CloseCode.NOT_CLOSING;
  }

  public void setAgent(Agent _agent)
  {
    if(_agent instanceof ServerAgent)
      myAgent = (ServerAgent)_agent;
    else
      throw new IllegalArgumentException("A ServerConduit must be supplied with a ServerAgent.");
  }

  void setQueue(EdgeTriggeredNotifyingQueue _queue)
  {
    queueToRead = _queue;
  }

  public void setScheduler(Scheduler aScheduler)
  {
    myScheduler = aScheduler;
  }

  public int getBoundPort()
  {
    return boundPort;
  }

  /**
   * Returns true only after bindFinished(int) has run and set binding. It throws if any close code
   * has been recorded, including one set by closing() before the agent is told to finish binding.
   */
  public boolean finishBinding() throws IOException
  {
    if (closeReason != CloseCode.NOT_CLOSING)
      throw new IOException("Bind failed: " + closeReason);
    bindFinished = binding;
    return bindFinished;
  }

  void bindFinished(int chosenPort) {
    boundPort = chosenPort;
    binding = true;
    // The agent is notified on the scheduler rather than the caller's thread. If there is no
    // agent, or a close has already begun, the conduit shuts down instead.
    myScheduler.submit(new Runnable() {
      public void run()
      {
        if(myAgent != null && closeReason == CloseCode.NOT_CLOSING)
          myAgent.canFinishBinding();
        else
          shutdown();
      }
    });
  }

  public void bind(int port)
  {
    bind(new PortCollection(port), 0, 0);
  }

  public void bind(PortCollection ports)
  {
    bind(ports, 0, 0);
  }


  /**
   * Accepts retries from 0 to 50. When retries is above 0, the delay must be between 100 and
   * 7200000 ms. For example, (ports, 3, 50) throws, while (ports, 0, 50) passes because the delay
   * is not checked without retries. setPerimeterServices must have been called first.
   */
  public void bind(PortCollection ports, int retries, int retryDelayMsecs)
  {
    if (retries < 0 || retries > 50)
      throw new IllegalArgumentException("Retries must be greater than or equal to 0 and less than or equal to " +
        "PerimeterServices.MAX_RETRIES");
    else if (retries > 0) {
      if (retryDelayMsecs < 100 || retryDelayMsecs > 7200000)
        throw new IllegalArgumentException("Retry delay cannot be < MIN_RETRY_DELAY or > MAX_RETRY_DELAY");
    }

    if (perim == null) throw new IllegalStateException("PerimeterServices not set");
    LOG_CT.info(traceName() + " - bind to " + ports + " requested.");
    perim.bindConduit(otherSide, ports, retries, retryDelayMsecs);
  }

  public void setPerimeterServices(PerimeterServices _perim)
  {
    perim = _perim;
  }

  public void tryTaking() {
    scheduleAccept();
  }

  public void wantToAccept(boolean shouldTry)
  {
    // The interest flag is kept locally for scheduled callbacks to check, and is also passed to
    // the queue so it only signals takability while accepts are wanted.
    acceptInterest.set(shouldTry);
    queueToRead.setTakableInterest(shouldTry);
  }

  private void scheduleAccept()
  {
    // SynchronizedBoolean.set returns the previous value, so only the caller that changes it from
    // false to true submits the task.
    if(!acceptScheduled.set(true))
      myScheduler.submit(new Runnable() { public void run() {
        // The flag is cleared before interest is checked, so a takable notification that arrives
        // while canAccept runs can schedule another call.
        acceptScheduled.set(false);
        if(acceptInterest.get() && openForReceive())
          myAgent.canAccept();
      }
      });
    else
      if(LOG.isDebugEnabled())
        LOG.debug("Prevented a re-submitted canReceive() call");
  }

  public DataConduit accept() throws ClosedConduitException
  {
    DataConduit retVal = null;
    try
    {
      // Blocks until a conduit is taken. Interrupts are swallowed and the take is retried. Only a
      // closed queue ends the wait without a result, and it becomes ClosedConduitException
      // carrying the current closeReason.
      for (boolean done = false; !done; ) {
	      try {
	        retVal = (DataConduit)queueToRead.take();
	        done = true;
	      } catch (InterruptedException ie)
	      {  
	        // ignore - loop and try again
	      }
      }
    }
    catch(ClosedQueueException cqe)
    {
	  LOG.error(cqe.getMessage(), cqe);
	  throw new ClosedConduitException("Conduit is closed ", closeReason);
    }
    return retVal;
  }

  public boolean openForReceive()
  {
    return !closeReason.isReceivingOutboundClosed();
  }
  public void close()
  {
    close(CloseCode.NORMAL_UNBIND);
  }

  public void shutdown()
  {
    close(CloseCode.CONNECTION_CLOSED);
  }

  public void close(CloseCode _reason)
  {
    // The reason is switched to this side's perspective before merging. If needsCombine says it
    // changes nothing, for example on a repeat close, the queue is not shut again.
    if(closeReason.needsCombine(_reason.switchPerspective()))
    {
      closeReason = closeReason.combine(_reason.switchPerspective());      
      queueToRead.shutdown();
    }
  }


  public void closing()
  {
  	// Takes the close reason recorded on otherSide, and notifies the agent only when that reason
  	// changes the state here.
  	if(closeReason.needsCombine(otherSide.closeReason.switchPerspective()))
      {
        closeReason = closeReason.combine(otherSide.closeReason.switchPerspective());
        myScheduler.submit(new Runnable() { public void run()
          {
            if(myAgent != null)
            {
              // If binding never finished, the agent is sent canFinishBinding so its finishBinding
              // call sees the close code. Otherwise it receives closed with the merged reason.
              if(!bindFinished)
                myAgent.canFinishBinding();
              else
                myAgent.closed(closeReason);
            }
          }
        });        
      }
  }

  /**
   * Each pending element is treated as a DataConduit and closed with CONNECTION_CLOSED.
   */
  public void flushQueue(Object[] arr)
  {
    for(int i = 0; i < arr.length; i++)
      ((DataConduit)arr[i]).close(CloseCode.CONNECTION_CLOSED);
  }

  private String traceName() {
    return "ServerConduit[" + connectionName + "]";
  }

  private String debugName() {
    return "ServerConduitApiImpl[" + connectionName + "]";
  }

  public void dump(DumpWriter dw) {
    dw.startBlock(debugName());
    dw.print("boundPort", boundPort);
    dw.print("binding", binding);
    dw.print("bindFinished", bindFinished);
    dw.print("closeReason", closeReason);
    dw.print("scheduler", myScheduler);
    dw.print("queueToRead size", queueToRead.size());
    dw.dump("myAgent", myAgent);
    dw.endBlock();
  }
}
