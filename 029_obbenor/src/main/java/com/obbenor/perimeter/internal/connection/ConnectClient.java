package com.obbenor.perimeter.internal.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.conduit.TwoWayConduit;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.muxrat.Circuit;
import com.obbenor.perimeter.muxrat.CircuitResourcesException;
import com.obbenor.perimeter.muxrat.CircuitUser;
import com.obbenor.perimeter.muxrat.message.CircuitMessage;
import com.obbenor.perimeter.muxrat.message.ConnectFailedMessage;
import com.obbenor.perimeter.muxrat.message.ConnectMessage;
import com.obbenor.perimeter.muxrat.message.ConnectSuccessMessage;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Sends outbound connect requests on the connect circuit; a success joins the conduit to a
 * DataClient on the data circuit the external side named, a failure fails the conduit.
 */
public class ConnectClient implements CircuitUser
{
  private static final Logger LOG = PlatformFactory.getLogger();

  private Circuit circuit;
  private int nextId;
  /** Pending connects by request id: conduit, services and connection name. */
  private final Map<Integer, Object[]> pending = new HashMap<Integer, Object[]>();

  public void setCircuit(Circuit aCircuit)
  {
    circuit = aCircuit;
  }

  public void connect(final String name, final String addr, final int port, final DataConduit conduit,
      final PortCollection ports, final PerimeterServices ps, final int retries, final int retryDelay)
  {
    PhysicalConnectionManager.instance().getDispatcher().submit(new Runnable() {
      public void run()
      {
        doConnect(name, addr, port, (TwoWayConduit) conduit, ports, ps, retries, retryDelay);
      }
    });
  }

  private void doConnect(String name, String addr, int port, TwoWayConduit conduit, PortCollection ports,
      PerimeterServices ps, int retries, int retryDelay)
  {
    if (circuit == null)
    {
      LOG.error("ConnectClient: not connected to the perimeter server, connect [" + name + "] fails");
      conduit.connectionFailed(CloseCode.PS_DISCONNECT);
      return;
    }
    int id = nextId++;
    ConnectMessage msg = new ConnectMessage(id, addr, port, ports);
    msg.setName(name);
    if (retries > 0)
      msg.setRetries(retries, retryDelay);
    pending.put(id, new Object[] {conduit, ps, name});
    try
    {
      circuit.send(msg);
    }
    catch (ClosedPlatformException cpe)
    {
      pending.remove(id);
      conduit.connectionFailed(CloseCode.PS_DISCONNECT);
    }
  }

  public void received(CircuitMessage message)
  {
    if (LOG.isDebugEnabled())
      LOG.debug("ConnectClient received " + message);
    if (message instanceof ConnectSuccessMessage)
    {
      ConnectSuccessMessage msg = (ConnectSuccessMessage) message;
      Object[] conn = pending.remove(msg.getId());
      if (conn == null)
        return;
      TwoWayConduit conduit = (TwoWayConduit) conn[0];
      PerimeterServices ps = (PerimeterServices) conn[1];
      DataClient data = new DataClient(conduit, ps, "Data Circuit for " + conn[2]);
      try
      {
        data.setCircuit(circuit.getFactory().useCircuit(msg.getCircuitId(), data, data.getCircuitLabel()));
      }
      catch (CircuitResourcesException cre)
      {
        conduit.connectionFailed(cre.getCloseCode());
        return;
      }
      conduit.setPeerInfo(msg.getPeerInfo());
      ps.registerDataClient(data);
      conduit.finishConnect();
    }
    else if (message instanceof ConnectFailedMessage)
    {
      ConnectFailedMessage msg = (ConnectFailedMessage) message;
      Object[] conn = pending.remove(msg.getId());
      LOG.error("ConnectClient: connect " + msg.getId() + " failed: " + msg.getReasonCode());
      if (conn != null)
        ((TwoWayConduit) conn[0]).connectionFailed(msg.getReasonCode());
    }
    else
      LOG.warn("ConnectClient - Unsupported Command Message Encountered");
  }

  /**
   * The relay is gone: every pending connect fails.
   */
  public void circuitClosed(CloseCode reason)
  {
    circuit = null;
    for (Object[] conn : new ArrayList<Object[]>(pending.values()))
      ((TwoWayConduit) conn[0]).connectionFailed(CloseCode.PS_DISCONNECT);
    pending.clear();
  }

  public String getCircuitLabel()
  {
    return "ConnectClient's circuit";
  }
}
