/*
 * Joins two DataConduitApiImpl endpoints in memory. This object is the near end and runs on
 * sSide's gated scheduler. The far end runs on cSide's gated scheduler. They share two bounded
 * queues, wired crosswise so that what one end writes the other reads. Connect success and failure
 * are reported to the far end's ConnectAgent through the far end's scheduler.
 */
package com.obbenor.perimeter.api.conduit;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ConnectAgent;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.util.queue.NotifyingBufferQueue;

public class TwoWayConduit extends DataConduitApiImpl
{
  public TwoWayConduit(int maxBuffer, Scheduler sSide, Scheduler cSide)
  {
    super(sSide.getGatedScheduler());
    setupQueues(maxBuffer, cSide.getGatedScheduler());
  }

  private void setupQueues(int maxBuffer, Scheduler s)
  {
    otherSide = new DataConduitApiImpl(s, this);
    // queueToRead here becomes the far end's write queue, and queueToWrite becomes its read queue.
    // setQueues receives them in swapped order for that reason.
    queueToRead = new NotifyingBufferQueue(maxBuffer, otherSide, this, otherSide);
    queueToWrite = new NotifyingBufferQueue(maxBuffer, this, otherSide, this);
    otherSide.setQueues(queueToWrite, queueToRead);
  }

  public DataConduit getNearConduit() { return this; }
  public DataConduit getFarConduit()  { return otherSide; }

  public void finishConnect()
  {
    otherSide.myScheduler.submit(new Runnable() {
      public void run() {
        ((ConnectAgent)otherSide.myAgent).finishConnect(otherSide);
      }
    });
  }

  /**
   * The far agent hears about the failure on its own scheduler, and this end is then closed with
   * the same code.
   */
  public void connectionFailed(final CloseCode code)
  {
    otherSide.myScheduler.submit(new Runnable() {
      public void run() {
        ((ConnectAgent)otherSide.myAgent).connectFailed(code.getDescription());
      }
      });
    close(code);
  }
}
