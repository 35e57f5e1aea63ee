package com.obbenor.perimeter.internal.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.TransferAgent;
import com.obbenor.perimeter.api.conduit.TwoWayConduit;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.ServerConfiguration;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.muxrat.message.DataMessage;
import com.obbenor.perimeter.muxrat.message.WindowAdjustMessage;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.queue.DataRemovedListener;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Bridges one data circuit and the near end of the adapter's conduit, with the same byte-count
 * flow control as the external DataServer: data the adapter sends goes out while the send window
 * lasts, and bytes the adapter takes are returned to the peer as window adjustments.
 */
public class DataClient implements CircuitUser, TransferAgent, DataRemovedListener
{
  private static final Logger LOG = PlatformFactory.getLogger();

  private final TwoWayConduit conduit;
  private final PerimeterServices services;
  private final String label;
  private Circuit circuit;
  private int sendWindow = 128000;
  private int windowAdjustLevel = 64000;
  private int pendingReceiveWindowAdjust;
  /** Circuit data not yet taken by the conduit. */
  private final LinkedList<ByteBuffer> toConduit = new LinkedList<ByteBuffer>();
  /** Set when the circuit closes; the conduit closes once toConduit is empty. */
  private CloseCode closeAfterFlush;

  public DataClient(TwoWayConduit near, PerimeterServices ps, String name)
  {
    conduit = near;
    services = ps;
    label = name;
  }

  public synchronized void setCircuit(Circuit cir)
  {
    circuit = cir;
    ServerConfiguration serverConfiguration = cir.getServerConfiguration();
    if (serverConfiguration != null)
    {
      sendWindow = serverConfiguration.getWindowSize();
      windowAdjustLevel = sendWindow * serverConfiguration.getWindowAdjustFactor() / 100;
    }
    conduit.setAgent(this);
    conduit.setDataRemovedListener(this);
    conduit.wantToReceive(true);
  }

  public synchronized void received(CircuitMessage message)
  {
    if (message instanceof DataMessage)
    {
      for (ByteBuffer buf : ((DataMessage) message).getData())
        toConduit.add(buf);
      canSend();
    }
    else if (message instanceof WindowAdjustMessage)
    {
      sendWindow += ((WindowAdjustMessage) message).getAdjustment();
      if (LOG.isDebugEnabled())
        LOG.debug(this + ": sendWindow is now: " + sendWindow);
      if (sendWindow > 0)
        conduit.wantToReceive(true);
    }
  }

  /**
   * Moves circuit data into the conduit as far as it has room.
   */
  public synchronized void canSend()
  {
    try
    {
      while (!toConduit.isEmpty())
      {
        if (!conduit.offer(toConduit.getFirst(), 0))
        {
          conduit.wantToSend(true);
          return;
        }
        toConduit.removeFirst();
      }
    }
    catch (ClosedConduitException cce)
    {
      toConduit.clear();
    }
    conduit.wantToSend(false);
    if (closeAfterFlush != null)
      conduit.close(closeAfterFlush);
  }

  /**
   * Moves the adapter's data onto the circuit while the send window lasts.
   */
  public synchronized void canReceive()
  {
    try
    {
      while (sendWindow > 0 && circuit != null)
      {
        ByteBuffer buf = conduit.poll();
        if (buf == null)
          break;
        sendWindow -= buf.remaining();
        circuit.send(new DataMessage(buf));
      }
    }
    catch (ClosedConduitException cce)
    {
      return;
    }
    catch (ClosedPlatformException cpe)
    {
      circuitClosed(CloseCode.IO_EXCEPTION);
      return;
    }
    if (sendWindow <= 0)
      conduit.wantToReceive(false);
  }

  public synchronized void dataRemoved(int bytes)
  {
    pendingReceiveWindowAdjust += bytes;
    if (pendingReceiveWindowAdjust > windowAdjustLevel && circuit != null)
    {
      try
      {
        circuit.send(new WindowAdjustMessage(pendingReceiveWindowAdjust));
      }
      catch (ClosedPlatformException e)
      {
        LOG.debug(this + ": circuit closed when sending window adjust.");
      }
      pendingReceiveWindowAdjust = 0;
    }
  }

  /**
   * The adapter closed its conduit.
   */
  public synchronized void closed(CloseCode why)
  {
    services.unregisterDataClient(this);
    if (circuit != null)
      circuit.close(why);
    circuit = null;
  }

  /**
   * The partner side closed; the conduit closes once the data already received is handed on.
   */
  public synchronized void circuitClosed(CloseCode reason)
  {
    if (LOG.isDebugEnabled())
      LOG.debug(this + " closed from external side: " + reason);
    if (reason.isFinal())
      circuit = null;
    closeAfterFlush = reason;
    canSend();
  }

  public synchronized void shutdown()
  {
    toConduit.clear();
    conduit.close(CloseCode.DATACLIENT_SHUTDOWN);
    closed(CloseCode.DATACLIENT_SHUTDOWN);
  }

  public String getCircuitLabel()
  {
    return label;
  }

  public String toString()
  {
    return "DataClient[" + label + "]";
  }
}
