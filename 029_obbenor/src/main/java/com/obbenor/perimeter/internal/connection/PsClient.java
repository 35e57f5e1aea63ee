package com.obbenor.perimeter.internal.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.PsClientInfo;
import com.obbenor.perimeter.api.PsServerInfo;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.muxrat.MuxratManager;
import com.obbenor.perimeter.muxrat.Profile;
import com.obbenor.perimeter.muxrat.relay.Relay;
import com.obbenor.perimeter.muxrat.relay.SequentialIntegerGenerator;
import com.obbenor.perimeter.physical.PhysicalConnection;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The internal side of one perimeter server: the Profile of the secure-area MuxratManager, with
 * the bind and connect clients on circuits 0 and 1. A remote client holds a persistent connection
 * to its external server (or, in reverse-connect mode, listens for it); the local client is joined
 * to an in-process PsServer by PerimeterServicesFactory.
 */
public class PsClient implements Profile
{
  private static final Logger LOG = PlatformFactory.getLogger();

  /** How long waitForConnected waits for the relay, in milliseconds. */
  private static final long CONNECT_WAIT = 30000;

  private final String psName;
  private PsServerInfo info;
  private boolean enabled = true;
  private Relay relay;
  private long connectTime;
  private PhysicalConnection connection;
  private MuxratManager muxrat;
  private final BindClient bindClient = new BindClient();
  private final ConnectClient connectClient = new ConnectClient();

  private PsClient(String name, PsServerInfo serverInfo)
  {
    psName = name;
    info = serverInfo;
  }

  public static PsClient makeNewPsClient(PsServerInfo serverInfo)
  {
    return new PsClient(serverInfo.getPsName(), serverInfo.clone());
  }

  public static PsClient makeNewLocalPsClient()
  {
    return new PsClient(PsServerInfo.LOCALNAME, null);
  }

  public BindClient getBindClient()
  {
    return bindClient;
  }

  public ConnectClient getConnectClient()
  {
    return connectClient;
  }

  public synchronized PsClientInfo getInfo()
  {
    PsClientInfo result = (info == null)
        ? new PsClientInfo(psName, "localhost", 0, isConnected(), enabled, connectTime)
        : new PsClientInfo(psName, info.getPsHost(), info.getPsPort(), isConnected(), enabled, connectTime);
    if (relay != null)
      result.setPeerVersionMismatch(relay.getVersionMismatch());
    return result;
  }

  @Override
  public String getPsName()
  {
    return psName;
  }

  public boolean isRemoteDNS()
  {
    return info != null && info.isRemoteDNS();
  }

  public synchronized boolean getEnabled()
  {
    return enabled;
  }

  public synchronized void setEnabled(boolean flag)
  {
    enabled = flag;
  }

  public synchronized boolean isConnected()
  {
    return relay != null;
  }

  /**
   * Stops using the perimeter server: the persistent connection and its relay are closed.
   */
  public synchronized boolean disable()
  {
    enabled = false;
    dropConnection();
    return true;
  }

  /**
   * Takes a changed server definition; a changed address drops the current connection, and an
   * enabled client then connects again.
   */
  public synchronized void refresh(PsServerInfo newInfo) throws IOException
  {
    if (info != null && !info.equals(newInfo))
      dropConnection();
    if (info != null)
      info = newInfo.clone();
    enabled = newInfo.getEnabledFlag();
    if (enabled)
      startClientConnect();
    else
      dropConnection();
  }

  /**
   * Starts the persistent connection to the external server, unless it is disabled, already
   * started, or local.
   */
  public synchronized void startClientConnect() throws IOException
  {
    if (info == null || !enabled || connection != null)
      return;
    PhysicalConnectionManager pcm = PhysicalConnectionManager.instance();
    if (pcm.isStopped())
      pcm.start();
    muxrat = new MuxratManager(this, new SequentialIntegerGenerator(3, 2));
    muxrat.sendConfiguration(true);
    pcm.registerMuxratManager(muxrat);
    InetAddress local = (info.getLocalAddress() == null || info.getLocalAddress().length() == 0)
        ? null : InetAddress.getByName(info.getLocalAddress());
    if (info.getReverseConnection())
    {
      LOG.info(this + ": listening for the perimeter server on port " + info.getLocalPort());
      connection = pcm.startInternalListener("PerListen[" + psName + "]", local, info.getLocalPort(), muxrat);
    }
    else
    {
      LOG.info(this + ": connecting to the perimeter server at " + info.getPsHost() + ":" + info.getPsPort());
      connection = pcm.getConnection(new InetSocketAddress(info.getPsHost(), info.getPsPort()), muxrat,
          new PortCollection(info.getLocalPort()));
      connection.setInfrastructure(true);
      connection.addPersistence();
      connection.startConnection();
    }
    muxrat.setConnection(connection);
  }

  /**
   * Waits until the relay to the perimeter server is up, or 30 seconds have passed.
   */
  public synchronized void waitForConnected() throws IOException
  {
    long end = System.currentTimeMillis() + CONNECT_WAIT;
    while (relay == null && enabled)
    {
      long left = end - System.currentTimeMillis();
      if (left <= 0)
        throw new IOException("Perimeter server [" + psName + "] did not connect");
      try
      {
        wait(left);
      }
      catch (InterruptedException ie)
      {
        throw new IOException("Interrupted waiting for perimeter server [" + psName + "]");
      }
    }
  }

  private void dropConnection()
  {
    if (muxrat != null)
      PhysicalConnectionManager.instance().unregisterMuxratManager(muxrat);
    if (connection != null)
      connection.close();
    connection = null;
    muxrat = null;
  }

  @Override
  public synchronized void setRelay(Relay newRelay)
  {
    relay = newRelay;
    if (newRelay != null)
      connectTime = System.currentTimeMillis();
    notifyAll();
  }

  @Override
  public Map getUserMap()
  {
    Map users = new HashMap();
    users.put(Integer.valueOf(0), bindClient);
    users.put(Integer.valueOf(1), connectClient);
    return users;
  }

  @Override
  public void connectionEvent(ObservableConnection conn, String event, CloseCode details)
  {
    if ("disconnect".equals(event))
    {
      LOG.info(this + ": perimeter server disconnected: " + details);
      setRelay(null);
    }
  }

  @Override
  public String getPersistentUsage()
  {
    return "Per[" + psName + "]";
  }

  @Override
  public String toString()
  {
    return "PsClient[" + psName + "]";
  }
}
