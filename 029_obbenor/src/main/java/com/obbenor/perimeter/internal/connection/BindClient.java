package com.obbenor.perimeter.internal.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.conduit.OneWayServerConduit;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitResourcesException;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.message.BindFailedMessage;
import com.obbenor.perimeter.muxrat.message.BindMessage;
import com.obbenor.perimeter.muxrat.message.BindResponseMessage;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Sends bind requests on the bind circuit and, for each answer, either starts an AcceptClient on
 * the accept circuit the external side named or fails the server conduit.
 */
public class BindClient implements CircuitUser
{
  private static final Logger LOG = PlatformFactory.getLogger();

  private Circuit circuit;
  private int nextId;
  /** Pending binds by request id, with the services they were made for. */
  private final Map<Integer, Object[]> pending = new HashMap<Integer, Object[]>();

  public void setCircuit(Circuit aCircuit)
  {
    circuit = aCircuit;
  }

  /**
   * The request goes out on the perimeter dispatcher, where every circuit message is handled.
   */
  public void bind(final PortCollection ports, final OneWayServerConduit cond, final PerimeterServices ps,
      final int retries, final int retryDelay)
  {
    PhysicalConnectionManager.instance().getDispatcher().submit(new Runnable() {
      public void run()
      {
        doBind(ports, cond, ps, retries, retryDelay);
      }
    });
  }

  private void doBind(PortCollection ports, OneWayServerConduit cond, PerimeterServices ps, int retries,
      int retryDelay)
  {
    if (circuit == null)
    {
      LOG.error("BindClient: not connected to the perimeter server, bind to " + ports + " fails");
      cond.close(CloseCode.PS_DISCONNECT);
      return;
    }
    int id = nextId++;
    BindMessage msg = new BindMessage(id, ports);
    if (retries > 0)
      msg.setRetries(retries, retryDelay);
    pending.put(id, new Object[] {cond, ps});
    try
    {
      circuit.send(msg);
    }
    catch (ClosedPlatformException cpe)
    {
      pending.remove(id);
      cond.close(CloseCode.PS_DISCONNECT);
    }
  }

  public void received(CircuitMessage message)
  {
    if (LOG.isDebugEnabled())
      LOG.debug("BindClient received " + message);
    if (message instanceof BindResponseMessage)
    {
      BindResponseMessage msg = (BindResponseMessage) message;
      Object[] bind = pending.remove(msg.getId());
      if (bind == null)
        return;
      OneWayServerConduit cond = (OneWayServerConduit) bind[0];
      PerimeterServices ps = (PerimeterServices) bind[1];
      AcceptClient accept = new AcceptClient(cond, ps, msg.getPort());
      try
      {
        accept.setCircuit(circuit.getFactory().useCircuit(msg.getCircuitId(), accept,
            accept.getCircuitLabel()));
      }
      catch (CircuitResourcesException cre)
      {
        cond.close(cre.getCloseCode());
        return;
      }
      ps.registerAcceptClient(accept);
      cond.setAgent(accept);
      cond.finishBind(msg.getPort());
    }
    else if (message instanceof BindFailedMessage)
    {
      BindFailedMessage msg = (BindFailedMessage) message;
      Object[] bind = pending.remove(msg.getId());
      LOG.error("BindClient: bind " + msg.getId() + " failed: " + msg.getReasonCode());
      if (bind != null)
        ((OneWayServerConduit) bind[0]).close(msg.getReasonCode());
    }
    else
      LOG.warn("BindClient - Unsupported Command Message Error");
  }

  /**
   * The relay is gone: every pending bind fails.
   */
  public void circuitClosed(CloseCode reason)
  {
    circuit = null;
    for (Object[] bind : new ArrayList<Object[]>(pending.values()))
      ((OneWayServerConduit) bind[0]).close(CloseCode.PS_DISCONNECT);
    pending.clear();
  }

  public String getCircuitLabel()
  {
    return "BindClient's circuit";
  }
}
