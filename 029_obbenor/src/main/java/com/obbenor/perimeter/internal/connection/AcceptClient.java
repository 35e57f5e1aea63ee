package com.obbenor.perimeter.internal.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.SendAgent;
import com.obbenor.perimeter.api.conduit.OneWayServerConduit;
import com.obbenor.perimeter.api.conduit.TwoWayConduit;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitResourcesException;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.muxrat.message.AcceptMessage;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.util.PlatformFactory;

import org.apache.log4j.Logger;

/**
 * The internal end of one bound port: each partner connection the external side accepts becomes
 * a DataClient on its data circuit, and its conduit is handed to the adapter's ServerConduit.
 */
public class AcceptClient implements CircuitUser, SendAgent
{
  private static final Logger LOG = PlatformFactory.getLogger();

  private final OneWayServerConduit serverConduit;
  private final PerimeterServices services;
  private final int port;
  private Circuit circuit;

  public AcceptClient(OneWayServerConduit cond, PerimeterServices ps, int boundPort)
  {
    serverConduit = cond;
    services = ps;
    port = boundPort;
  }

  public void setCircuit(Circuit aCircuit)
  {
    circuit = aCircuit;
  }

  public void received(CircuitMessage message)
  {
    if (!(message instanceof AcceptMessage))
    {
      LOG.warn("AcceptClient - Unsupported Command Message Error");
      return;
    }
    AcceptMessage msg = (AcceptMessage) message;
    if (LOG.isDebugEnabled())
      LOG.debug(this + " accepted " + msg.getPeerInfo());
    int size = Configuration.getInstance().getIntProperty("perimeterServices.inboundPipeCapacity", 6);
    TwoWayConduit pipe = serverConduit.newDataConduit(size);
    pipe.setPeerInfo(msg.getPeerInfo());
    DataClient data = new DataClient(pipe, services, "Data Circuit for port " + port);
    try
    {
      data.setCircuit(circuit.getFactory().useCircuit(msg.getCircuitId(), data, data.getCircuitLabel()));
      services.registerDataClient(data);
      serverConduit.send(pipe.getFarConduit());
    }
    catch (CircuitResourcesException cre)
    {
      LOG.error(this + ": no circuit for an accepted connection", cre);
    }
    catch (ClosedConduitException cce)
    {
      data.shutdown();
    }
  }

  public void canSend()
  {
  }

  /**
   * The adapter closed its ServerConduit: the external side stops listening.
   */
  public void closed(CloseCode why)
  {
    services.unregisterAcceptClient(this);
    if (circuit != null)
      circuit.close(CloseCode.NORMAL_UNBIND);
    circuit = null;
  }

  /**
   * The external side stopped listening, or the relay is gone.
   */
  public void circuitClosed(CloseCode reason)
  {
    circuit = null;
    services.unregisterAcceptClient(this);
    serverConduit.close(reason);
  }

  public void shutdown()
  {
    serverConduit.shutdown();
    closed(CloseCode.CONNECTION_CLOSED);
  }

  public String getCircuitLabel()
  {
    return "Accept Client circuit for port " + port;
  }

  public String toString()
  {
    return "AcceptClient[port:" + port + "]";
  }
}
