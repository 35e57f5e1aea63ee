/*
 * Acts as the profile handed to a MuxratManager. It owns one BindServer and one ConnectServer and
 * exposes them in a map under keys 0 and 1. setRelay stores a relay and also passes it to the
 * security logger's "security" appender when that appender is a SecurityAppender. A "disconnect"
 * connection event clears the relay the same way. The dump shows the relay while one is set, and
 * otherwise the two servers.
 */
package com.obbenor.perimeter.external.connection;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.log.SecurityAppender;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.muxrat.Profile;
import com.obbenor.perimeter.muxrat.relay.Relay;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;

public class PsServer
  implements Profile, Dumpable
{
  private static final Logger SECURITY_LOGGER = Logger
      .getLogger("com.obbenor.perimeter.security");

  private BindServer myBindServer = null;
  private ConnectServer myConnectServer = null;

  private Relay myRelay = null;

  public PsServer()
  {
    myBindServer = new BindServer();
    myConnectServer = new ConnectServer();
  }

  @Override
  public void setRelay(Relay newRelay)
  {
    myRelay = newRelay;
    // The appender may be absent or of another type; in that case only the field is updated.
    Appender ap = SECURITY_LOGGER.getAppender("security");
    if (ap instanceof SecurityAppender)
    {
      SecurityAppender secApp = (SecurityAppender) ap;
      secApp.setRelay(newRelay);
    }
  }

  public Relay getRelay()
  {
    return myRelay;
  }

  public BindServer getBindServer()
  {
    return myBindServer;
  }

  public ConnectServer getConnectServer()
  {
    return myConnectServer;
  }

  @Override
  public Map getUserMap()
  {
    // A new map is built on each call, so callers changing it do not affect this object.
    Map servers = new HashMap();
    servers.put(new Integer(0), myBindServer);
    servers.put(new Integer(1), myConnectServer);
    return servers;
  }

  @Override
  public void connectionEvent(ObservableConnection conn, String event, CloseCode details)
  {
    if ("disconnect".equals(event))
      setRelay(null);
  }

  @Override
  public String getPsName()
  {
    return Configuration.getInstance().getProperty("psName", null);
  }

  @Override
  public String getPersistentUsage()
  {
    return "Per[-]";
  }

  @Override
  public void dump(DumpWriter pw)
  {
    pw.startBlock("PsServer[" + getPsName() + "]");
    if (myRelay != null)
      pw.dump("relay", myRelay);
    else
    {
      pw.dump("bindServer", myBindServer);
      pw.dump("connect server", myConnectServer);
    }
    pw.endBlock();
  }

  @Override
  public String toString()
  {
    return "PsServer[" + getPsName() + "]";
  }
}
