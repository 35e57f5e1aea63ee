/*
 * Watches physical connection events and turns each new link into a relay. On "connect", or on an
 * "accept" while no accepted link is active, it installs a Relay as the platform's protocol and
 * gives it to the profile. It then optionally sends the configuration and binds circuits 0 and 1
 * to the profile's two users. Further accepts get a reject message and are closed until a
 * "disconnect" event clears the flag, and a "listening" event records the connection for dump
 * output.
 */
package com.obbenor.perimeter.muxrat;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.dispatcher.ClosedPlatformException;
import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.DataIPAgent;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.dispatcher.ProtocolPlatform;
import com.obbenor.perimeter.muxrat.message.RejectMessage;
import com.obbenor.perimeter.muxrat.relay.IntegerGenerator;
import com.obbenor.perimeter.muxrat.relay.Relay;
import com.obbenor.perimeter.physical.PhysicalConnection;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import java.util.Map;

import org.apache.log4j.Logger;

public class MuxratManager implements ConnectionObserver, Dumpable
{
  private static final Logger LOG = PlatformFactory.getLogger();

  /**
   * One shared message, filled once at class load and sent to every rejected platform.
   */
  private static final RejectMessage REJECT = new RejectMessage();
  static {
    REJECT.setText("Rejected connection -- only one connection is allowed.\\r\\n");
  }

  private Profile userProfile;

  private IntegerGenerator integerGenerator;

  /**
   * Read in connected(), so a change affects only links set up afterwards.
   */
  private boolean sendConfig = false;

  /**
   * Set only on the accept path and cleared by any "disconnect" this manager observes; "connect"
   * events leave it alone, so those links do not count toward the limit.
   */
  private boolean connected = false;

  /**
   * Used only in dump output.
   */
  private ObservableConnection connection;

  public MuxratManager(Profile profile, IntegerGenerator generator)
  {
    userProfile = profile;
    if (userProfile == null)
      throw new IllegalArgumentException("A MuxratManager cannot be instantiated with null primordial profile.");
    if (generator == null)
      throw new IllegalArgumentException("A MuxratManager cannot be instantiated with a null IntegerGenerator.");

    integerGenerator = generator;
  }

  public void sendConfiguration(boolean flag)
  {
    sendConfig = flag;
  }

  public void connectionEvent(ObservableConnection conn, String event, CloseCode details)
  {
    if (LOG.isDebugEnabled())
      LOG.debug(this + ".connected(" + conn + ", " + event + ")");

    // The cast below depends on this check.
    if (!(conn instanceof PhysicalConnection))
      throw new RuntimeException("We should always get a Physical Connection in the Muxrat");

    ProtocolPlatform plat = ((PhysicalConnection) conn).getPlatform();

    if ("connect".equals(event)) {
      // Unlike the accept path, the manager does not observe this connection and leaves the
      // connected flag untouched.
      conn.addObserver(userProfile);
      connected(plat);
    }
    else if ("accept".equals(event)) {
      // Only one connection is allowed; reject any others.
      if (connected) {
        LOG.error(this + ": Redundent connection detected. rejecting...");
        try {
          // A ClosedPlatformException from either the send or the close is only logged, at debug
          // level.
          plat.send(REJECT.toBuffers());
          plat.close(CloseCode.NORMAL_CLOSE);
        } catch (ClosedPlatformException cpe) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(this + ": platform closed during reject send.");
          }
        }
      } else {
        connected = true;
        conn.addObserver(userProfile);
        // Registering here lets this connection's "disconnect" event reach the manager and clear
        // the flag.
        conn.addObserver(this);
        connected(plat);
      }
    }
    else if ("disconnect".equals(event)) {
      connected = false;
    }
    else if ("listening".equals(event)) {
      LOG.info("Now listening: " + conn);
      connection = conn;
    }
    else
      LOG.debug(this + " observed a [" + event + "] event; ignoring it.");
  }

  private void connected(ProtocolPlatform platform)
  {
    if (LOG.isDebugEnabled())
      LOG.debug(this + ".connected(ProtocolPlatform)");

    // Only a DataIPAgent platform receives the profile's persistent usage string; other platforms
    // skip this step.
    if (platform instanceof DataIPAgent) {
      DataIPAgent dipa = (DataIPAgent) platform;
      dipa.setUsage(userProfile.getPersistentUsage());
    }

    Relay relay = new Relay(integerGenerator, platform, userProfile.getPsName());
    platform.setProtocol(relay);

    userProfile.setRelay(relay);

    if (sendConfig)
      relay.sendConfiguration(userProfile.getPsName());

    Map users = userProfile.getUserMap();
    // Users are keyed by Integer 0 and 1, and both entries must be present, since getCircuitLabel
    // is called on each without a null check.
    CircuitUser binder = (CircuitUser) users.get(new Integer(0));
    CircuitUser connector = (CircuitUser) users.get(new Integer(1));
    // setCircuit runs only after both circuits are obtained; if either useCircuit fails, neither
    // user gets a circuit and the failure is only logged.
    try {
      Circuit bindCircuit = relay.useCircuit(0, binder, binder.getCircuitLabel());
      Circuit connectCircuit = relay.useCircuit(1, connector, connector.getCircuitLabel());

      binder.setCircuit(bindCircuit);
      connector.setCircuit(connectCircuit);
    }
    catch (CircuitResourcesException cre) {
      LOG.error(this + " A physical connection was received for which a circuit could not be setup", cre);
    }
  }

  public String toString()
  {
    return "MuxratManager[" + userProfile + "]";
  }

  public void dump(DumpWriter pw)
  {
    pw.startBlock(this + ": sendConfg=" + sendConfig + ", connected: " + connected);
    pw.dump("connection", connection);
    pw.dump("profile", userProfile);
    pw.endBlock();
  }

  /**
   * Replaces whatever a "listening" event recorded; the value is used only in dump output.
   */
  public void setConnection(ObservableConnection connection)
  {
    this.connection = connection;
  }

  public String getServerName()
  {
    return userProfile.getPsName();
  }
}
