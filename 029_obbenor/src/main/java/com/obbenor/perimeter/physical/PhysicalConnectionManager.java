/*
 * Central, process-wide coordinator for physical connections: one eagerly built instance owns the
 * I/O dispatcher, hands out client, server, loopback and listener connections, and tracks live
 * ones through connectionEvent callbacks. start loads configuration, resolves the optional
 * external interface, starts the dispatcher and memory manager, and schedules PCMTimer. That timer
 * re-arms itself every five seconds while running, runs registered heartbeat tasks and logs
 * connection counts. shutdown sets the state to stopping and queues closeAllRunnable on the
 * dispatcher. Once activeConnections is empty, whether right there or in a later disconnect event,
 * shutdownDispatcher stops the dispatcher and memory manager. Configuration reloads reach update,
 * which re-resolves the external interface.
 */
package com.obbenor.perimeter.physical;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.gmm.MemoryManager;
import com.obbenor.perimeter.dispatcher.ConnectionObserver;
import com.obbenor.perimeter.dispatcher.Dispatcher;
import com.obbenor.perimeter.dispatcher.ObservableConnection;
import com.obbenor.perimeter.log.PSLogLevel;
import com.obbenor.perimeter.muxrat.BoolConfigValue;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.muxrat.IntConfigValue;
import com.obbenor.perimeter.muxrat.MuxratManager;
import com.obbenor.perimeter.net.ServerSocketChannel;
import com.obbenor.perimeter.net.SocketAccessException;
import com.obbenor.perimeter.util.AbstractIoFactory;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;
import com.obbenor.perimeter.util.SynchronizedState;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class PhysicalConnectionManager
	implements ConnectionObserver, Observer, Dumpable
{
  static final Logger LOG = PlatformFactory.getLogger();
  /**
   * Receives the errors from access-denied socket binds in testBind, kept apart from the general
   * log.
   */
  static final Logger LOG_SEC =
  	 Logger.getLogger("com.obbenor.perimeter.security");

  private static final String CLASS_NAME = "PhysicalConnectionManager.";
  /**
   * Period of PCMTimer: heartbeat tasks and the report check happen once per 5000 ms tick while
   * running.
   */
  private static final int TIMER_INTERVAL_MSEC = 5000;

  /**
   * Built during class initialization after LOG, which the constructor needs if dispatcher
   * creation fails; instance() returns this one object.
   */
  private static final PhysicalConnectionManager theInstance =
  	 new PhysicalConnectionManager();

  private static final int  DEFAULT_REPORT_INTERVAL_SEC = 2*60;   // 2 minutes
  private static final int ONE_DAY_IN_SECONDS = 60 * 60 * 24;     // 1 day
  
  /**
   * Seconds between connection reports, bounded to 0..86400; 0 turns reports off, and the default
   * 120 gives a report on the first timer tick after two minutes have passed.
   */
  static final IntConfigValue reportIntervalSec =
  	 new IntConfigValue("physicalConnMgr.reportInterval", DEFAULT_REPORT_INTERVAL_SEC,
  			 0, ONE_DAY_IN_SECONDS);
  /**
   * When true every report also lists each connection; otherwise the list is written only under
   * debug logging.
   */
  static final BoolConfigValue shouldDumpConnectionList =
  	 new BoolConfigValue("physicalConnMgr.dumpConnectionList", false);

  /**
   * Connections reported through connectionEvent while running; persistent ones stay across
   * disconnects until the manager leaves running. Its becoming empty while stopping is what
   * triggers shutdownDispatcher.
   */
  final Set<PhysicalConnection> activeConnections = new HashSet<PhysicalConnection>();
  Dispatcher disp;
  final SynchronizedState state;
  private InetAddress internalInterface;
  private InetAddress externalInterface;

  private final Set<MuxratManager> registeredMuxrats = new HashSet<MuxratManager>();
  /**
   * Runnables executed on each PCMTimer tick in insertion order; cleared, along with
   * registeredMuxrats, once shutdown completes with the dispatcher stopped.
   */
  List<Runnable> heartbeatTasks = new ArrayList<Runnable>();

  public static PhysicalConnectionManager instance()
  {
    return theInstance;
  }

  private PhysicalConnectionManager()
  {
    state = new SynchronizedState("PCM");
    try
    {
      // If the factory throws, disp is left null and the failure is only logged.
      disp = AbstractIoFactory.getFactory().getDispatcher();
    }
    catch (IOException ioe)
    {
      LOG.error("Fatal Error during construction of Dispatcher: " + ioe);
    }
  }

  public void start()
  {
    final String METHOD_NAME = CLASS_NAME + "start()";

    // Loads the perimeter properties into Configuration before anything below reads
    // localmode.interface from it.
    loadConfiguration();

    LOG.debug(METHOD_NAME + ": configuration loaded.");

    Configuration config = Configuration.getInstance();
    // Registered so a reload calls update to re-resolve the external interface; shutdown removes
    // this registration.
    config.addObserver(this);
    
    // "*", also the default when the key is absent, means no specific external address: external
    // stays null and connections bind to the wildcard.
    String externalString = config.getProperty("localmode.interface","*");
    InetAddress external = null;
    if (!("*".equals(externalString)))
    {
      try
      {
        external = InetAddress.getByName(externalString);
        LOG.log(PSLogLevel.ALWAYS,
                "Localmode using external address: " + external);
      }
      catch (UnknownHostException ignored)
      {
        LOG.error("Specified external address [" + externalString +
    		          "] is an unknown host. " +
    		          "Check localmode.interface in perimeter.properties " +
    		          "to ensure the address is correct");

        try
        {
            /*
             * The configured external address is invalid. Rather than fall back
             * to the wildcard, mark it with an address that should never be used.
             */
            external = InetAddress.getByName("32.254.254.254");
        }
        catch (UnknownHostException uhe)
        {
            LOG.error("Failed to mark external address as invalid, using wildcard. This should never happen");
            external = null;
        }
      }
    }

    // This path always leaves the internal interface null, so startInternalListener(name, port,
    // ob) listens on the wildcard.
    internalStart(null, external);
  }


  /**
   * Caller supplies both interfaces; configuration is neither loaded nor observed here, so reloads
   * never replace the given external address.
   */
  public void start(InetAddress internal, InetAddress external)
  {
    if (LOG.isDebugEnabled())
    {
      LOG.debug("In " + CLASS_NAME + "start().");
    }
    internalStart(internal, external);
  }

  private static void loadConfiguration()
  {
    final String METHOD_NAME = "PCM.loadConfiguration()";

    LOG.debug(METHOD_NAME + " 1");
    Configuration config = Configuration.getInstance();
    LOG.debug(METHOD_NAME + " 2: " + config);
    Properties props =
    		PlatformFactory.instance().getPerimeterProperties();
    LOG.debug(METHOD_NAME + " 3: " + props);
    config.newConfiguration(props);
    LOG.debug(METHOD_NAME + " 4");
  }

  private void internalStart(InetAddress internal, InetAddress external)
  {
    LOG.log(PSLogLevel.ALWAYS, "Starting with internal " +
    		"interface: " + internal + ", and external interface: " +
    		external);

    // Clears a stopping state left behind once the dispatcher has already stopped, so the move to
    // starting begins from stopped.
    if (state.isStopping() && disp.isStopped())
    {
      state.toStopped();
    }

    state.toStarting();

    internalInterface = internal;  // may be null
    externalInterface = external;  // may be null

    // The dispatcher thread must be up before the memory manager starts and the timer is queued;
    // an interrupt while waiting is logged and startup carries on anyway.
    disp.startDispatcherThread();
    try
    {
      disp.waitForRunning(); // still not fool-proof because we aren't watching for
                     // failure to start
    }
    catch (InterruptedException ignored)
    {
      LOG.warn(CLASS_NAME + "start(): InterruptedException ignored.");
    }

    MemoryManager.instance().start();

    // First tick comes five seconds after start; from then on the timer re-arms itself only while
    // the state is running.
    Runnable report = new PCMTimer();
    disp.executeAfter(TIMER_INTERVAL_MSEC, report);

    // Only from here do the getConnection and getLoopback factories accept calls, and
    // connectionEvent starts tracking connections instead of closing them.
    state.toRunning();
  }
 
  /*
   * Put a Runnable in the dispatcher that closes all active PhysicalConnections and
   * shuts down the dispatcher when PhysicalConnections is empty following that. 
   */
  public void shutdown()
  {
    final String METHOD_NAME = CLASS_NAME + "shutdown()";

    LOG.log(PSLogLevel.ALWAYS, METHOD_NAME);
    Configuration cfg = Configuration.getInstance();
    cfg.deleteObserver(this);
    
    // Stopping is set before the close-all work runs, so from now on connectionEvent closes new
    // connections and drops persistent ones on disconnect.
    state.toStopping();
    disp.submit(closeAllRunnable);
  }

  /*
   * If all sockets have been closed, shutdown the thread that does I/O.
   */
  void shutdownDispatcher()
  {
    LOG.log(PSLogLevel.ALWAYS, "PhysicalConnectionManager" +
            ": Shutdown of all connections is now complete. Shutting down Dispatcher and " +
                    "MemoryManager.");

    // Full cleanup of state, heartbeat tasks and muxrat registrations happens only if the
    // dispatcher reports stopped right away; otherwise the state stays stopping until isRunning or
    // isStopped forces it.
    if (disp.isRunning())
    {
      disp.shutdown(); // signal dispatcher to stop
    }

    MemoryManager.instance().shutdown();
    if (disp.isStopped())
    {
      LOG.log(PSLogLevel.ALWAYS, "PhysicalConnectionManager: Shutdown is now complete.");
      state.toStopped();
      heartbeatTasks.clear();
      registeredMuxrats.clear();
    }
  }

  public boolean isRunning()
  {
    // Reconciles with the dispatcher before reading: a stopped dispatcher with a non-stopped
    // state, such as after shutdownDispatcher found it still winding down, forces state to
    // stopped.
    if (disp.isStopped() && !state.isStopped())
    {
      state.forceStopped();
    }
    return (state.isRunning());
  }

  public boolean isStopped()
  {
    if (disp.isStopped() && !state.isStopped())
    {
      state.forceStopped();
    }
    return (state.isStopped());
  }

  public boolean isShuttingDown()
  {
    return (state.isStopping());
  }

  public PhysicalConnection getConnection(InetSocketAddress addr, ConnectionObserver ob)
          throws IOException
  {
    return getConnection(addr, ob, new PortCollection(0));
  }

  public PhysicalConnection getConnection(InetSocketAddress addr,
           ConnectionObserver ob, PortCollection ports)
  {
    // Each client factory demands the running state and throws IllegalStateException otherwise,
    // including while starting or stopping.
    if (!state.isRunning())
    {
      throw new IllegalStateException("PhysicalConnectionManager is not running.");
    }

    // Local bind address is the external interface, null when none is configured; the port
    // collection is attached to the new connection.
    PhysicalConnection client = PhysicalConnection.newPhysicalConnection(addr, ob,
                             externalInterface);
    client.addPortCollection(ports);

    return (client);
  }

  public PhysicalConnection getConnection(InetSocketAddress addr,
           InetSocketAddress localAddr, ConnectionObserver ob)
  {
    if (!state.isRunning())
    {
      throw new IllegalStateException("PhysicalConnectionManager is not running.");
    }

    // The caller's localAddr supplies both bind address and a single-port collection, so
    // externalInterface plays no part here.
    PhysicalConnection client = PhysicalConnection.newPhysicalConnection(addr, ob,
                             localAddr.getAddress());
    client.addPortCollection(new PortCollection(localAddr.getPort()));

    return (client);
  }

  public PhysicalConnection getConnection(String name, InetSocketAddress addr,
                       InetSocketAddress localAddr, ConnectionObserver ob)
  {
    if (!state.isRunning())
    {
      throw new IllegalStateException("PhysicalConnectionManager is not running.");
    }

    PhysicalConnection client =
    		PhysicalConnection.newPhysicalConnection(name, addr, ob,
                  localAddr.getAddress());
    client.addPortCollection(new PortCollection(localAddr.getPort()));

    return (client);
  }

  /**
   * Creates a linked pair of PConnections. In other words, when the Client
   * writes, the Server reads.
   *
   * @param client observer of the first connection
   * @param server observer of the second connection
   * @return a 2-element array of linked PhysicalConnections.
   */
  public PhysicalConnection[] getLoopback(ConnectionObserver client,
                         ConnectionObserver server)
  {
    if (LOG.isDebugEnabled())
    {
      LOG.debug("in " + CLASS_NAME + "getLoopback()");
    }
    if (!state.isRunning())
    {
      throw new IllegalStateException("PhysicalConnectionManager is not running.");
    }

    PhysicalConnection[] rval = PhysicalConnection.newLoopback(client, server);
    return (rval);
  }

  public PhysicalConnection newServerConnection(PortCollection ports, ConnectionObserver ob)
  {
    // -1 is the id used when the caller gives none.
    return newServerConnection(-1, ports, ob);
  }

  public PhysicalConnection newServerConnection(int id, PortCollection ports,
                                                ConnectionObserver ob)
  {
    // No running check here and the connection is neither started nor given persistence; it has no
    // name and binds to the external interface.
    PhysicalConnection server = PhysicalConnection.newServerPhysicalConnection(
            null, externalInterface, ob);
    server.setId(id);
    server.addPortCollection(ports);

    return (server);
  }

  public PhysicalConnection startInternalListener(String name, int port,
                                                  ConnectionObserver ob)
          throws IOException
  {
    // Listens on the internal interface, which is null after the no-argument start.
    return startInternalListener(name, internalInterface, port, ob);
  }

  public PhysicalConnection startInternalListener(String name,
                          InetAddress listenInterface,
                          int port, ConnectionObserver ob)
          throws IOException
  {
    if (LOG.isDebugEnabled())
    {
      LOG.debug("In " + CLASS_NAME + "startInternalListener().");
    }
    PhysicalConnection server = PhysicalConnection.newServerPhysicalConnection(
            name, listenInterface, ob);
    // Flagged as infrastructure, given persistence and started immediately, whereas
    // newServerConnection leaves starting to the caller.
    server.setInfrastructure(true);

    server.addPortCollection(new PortCollection(port));

    server.addPersistence();
    server.startConnection();
    return (server);
  }

  ////////////////////////////////////////////////////////////////////////
  // Public accessors

  /**
   * Gives access to the dispatcher, e.g. to schedule a reconnect attempt.
   */
  public Dispatcher getDispatcher()
  {
    return (disp);
  }

  ////////////////////////////////////////////////////////////////////////
  // ConnectionObserver interface methods

  /*
   * Keep track of all physical connections for two reasons:
   * run all the connections callbacks if we're asked to shutdown
   * diagnostics dump
   */
  public void connectionEvent(ObservableConnection rawConn, String event,
                              CloseCode details)
  {
    // Every observed connection must be a PhysicalConnection; any other type throws
    // ClassCastException here.
    PhysicalConnection conn = (PhysicalConnection)rawConn;

    final String METHOD_NAME =
    		CLASS_NAME + "connectionEvent";

    if (LOG.isDebugEnabled())
    {
      LOG.debug(METHOD_NAME + "(" + conn + ", " + event + ").");
    }

    // A new, listening or accepted connection is tracked only while running; during starting or
    // stopping it is closed at once. Each event also prunes stale entries.
    if ("connect".equals(event) ||
                  "listening".equals(event) ||
                  "accept".equals(event))
    {
      if (state.isRunning())
      {
        activeConnections.add(conn);
      }
      else // Shut down this socket
      {
        conn.close();
        activeConnections.remove(conn);
      }
      discardStaleConnections();
    }
    else if ("disconnect".equals(event))
    {
      // Persistent sockets are not removed from the active list until
      // we shutdown the PCM. However, if we're not running (stop()),
      // then they are removed.
      if ( ! (conn.isPersistent()) || ! state.isRunning())
      {
        activeConnections.remove(conn);
      }

      discardStaleConnections();

      if (state.isStopping() && LOG.isDebugEnabled() )
      {
        LOG.debug("Connection closed... Waiting for " + activeConnections.size() + " more");
      }

      // When the last tracked connection goes away during stopping, this disconnect finishes the
      // shutdown that closeAllRunnable began.
      if (activeConnections.isEmpty() && state.isStopping())
      {
        shutdownDispatcher();
      }
    }

    if (LOG.isDebugEnabled())
    {
      LOG.debug("PhysicalConnectionManager: active connection count: " +
                            activeConnections.size());
    }
  }


  /**
   * Self-rescheduling tick run through the dispatcher's executeAfter; lastReportTime lives in the
   * single instance created by internalStart.
   */
  protected class PCMTimer
    implements Runnable
  {
    private long lastReportTime;
    private static final int MSEC_PER_SEC = 1000;

    public void run()
    {
      // Re-armed before the work so the next tick is queued even if a report throws; once state
      // leaves running, this run is the last.
      if (state.isRunning())
      {
        disp.executeAfter(TIMER_INTERVAL_MSEC, this);
      }

      // A RuntimeException from one task is logged and the remaining tasks still run.
      for (Runnable heartbeatTask : heartbeatTasks)
      {
        try
        {
          heartbeatTask.run();
        }
        catch (RuntimeException e)
        {
          LOG.error("PCM: heartbeat task failed: " + heartbeatTask, e);
        }
      }

      long currTime = System.currentTimeMillis();
      // Seconds to milliseconds; the 86400 upper bound gives at most 86,400,000, within int range.
      int interval = reportIntervalSec.value() * MSEC_PER_SEC;

      // lastReportTime starts at 0, so the first tick reports; with the default 120, later reports
      // come on the first tick more than 120000 ms after the previous one.
      if (interval > 0 &&
          (currTime > (lastReportTime + interval)))
      {
        lastReportTime = currTime;
        writeConnectionReport(shouldDumpConnectionList.value());
      }
    }
  }

  public void writeConnectionReport(boolean dumpList)
  {
    // Copying to an array gives counting and listing one fixed snapshot.
    PhysicalConnection[] pcsnap = new PhysicalConnection[0];
    pcsnap = activeConnections.toArray(pcsnap);
    int normal = 0;
    int listening = 0;
    int loopback = 0;

    // Counted by subtype Normal, Server or LoopbackConnection; a connection of any other class is
    // listed below but counted in none.
    for (int i = 0; i < pcsnap.length; i++)
    {
      if (pcsnap[i] instanceof Normal)
      {
        normal++;
      }
      else if (pcsnap[i] instanceof Server)
      {
        listening++;
      }
      else if (pcsnap[i] instanceof LoopbackConnection)
      {
        loopback++;
      }
    }
    LOG.log(PSLogLevel.ALWAYS, "PhysicalConnectionManager connections: active: " + normal +
                            ", listening: " + listening + ", loopback: " + loopback);

    if (dumpList || LOG.isDebugEnabled())
    {
      for (int i = 0; i < pcsnap.length; i++)
      {
        LOG.log(PSLogLevel.ALWAYS, "...: " + pcsnap[i]);
      }
    }
  }

  void discardStaleConnections()
  {
    // Removing through the iterator lets the set change during the walk; a disconnected connection
    // survives only if persistent.
    for (Iterator<PhysicalConnection> it = activeConnections.iterator(); it.hasNext(); )
    {
      PhysicalConnection pc = it.next();
      if (!pc.isConnected() && !pc.isPersistent())
      {
        if (LOG.isDebugEnabled())
        {
          LOG.debug(CLASS_NAME + "discardStaleConnections() - discarding: " + pc);
        }
        it.remove();
      }
    }
  }


  public void registerMuxratManager(MuxratManager m)
  {
    registeredMuxrats.add(m);
  }

  public void unregisterMuxratManager(MuxratManager m)
  {
    registeredMuxrats.remove(m);
  }

  public Set<MuxratManager> getRegisteredMuxratManagers()
  {
    // Read-only view backed by the live set, so later register and unregister calls show through
    // it.
    return (Collections.unmodifiableSet(registeredMuxrats));
  }

  public void addHeartbeatTask(Runnable task)
  {
    heartbeatTasks.add(task);
  }
  
  /**
   * Queued by shutdown and run on the dispatcher.
   */
  private final Runnable closeAllRunnable = new Runnable()
  {

    public void run()
    {
      // Copied first so the loop is unaffected if closing a connection changes activeConnections.
      PhysicalConnection[] apc = activeConnections.toArray(
                                                  new PhysicalConnection[activeConnections.size()]);

      for (PhysicalConnection pc : apc)
      {
        if (LOG.isDebugEnabled())
        {
          LOG.debug("closing for shutdown: " + pc);
        }
        pc.close();
      }

      discardStaleConnections(); // remove connections that are still inactive after closing them

      if (LOG.isDebugEnabled())
      {
        LOG.debug("PhysicalConnectionManager.run(114): " + state +
                ", connections: " + activeConnections.size());
      }

      // If some connections are still connected after close, shutdown is finished later by
      // connectionEvent when the last one disconnects.
      if (activeConnections.isEmpty() && state.isStopping())
      {
        shutdownDispatcher();
      }
    }
  };


  public boolean testBind(InetSocketAddress addr)
  {
    // True only when testBind on a fresh server channel succeeds; access denials go to the
    // security log, other I/O failures to the main log, and both return false.
    boolean retVal = false;
    // Try to bind to the address. If this fails, we shouldn't listen on it.
    try
    {
      ServerSocketChannel sock = AbstractIoFactory.getFactory().createServerSocketChannel();
      sock.testBind(addr);
      retVal = true;
    }
    catch (IOException ioe)
    {
      LOG.error("Invalid address specified: [" + addr + ']', ioe);
    }
    catch (SocketAccessException e)
    {
      LOG_SEC.error(e.getMessage(), e.getCause());
    }
    return retVal;
  }

  /**
   * Need to be able to update external interface address during a
   *      config reload
   */
  public void update(Observable obs, Object arg)
  {
    Configuration config = Configuration.getInstance();
    String externalString = config.getProperty("localmode.interface","*");
    // Cleared first, so "*" or an unresolvable name both leave no external interface; only
    // connections created afterwards see the new value.
    externalInterface = null;
    if (!("*".equals(externalString)))
    {
      try
      {
        externalInterface = InetAddress.getByName(externalString);
      }
      catch (UnknownHostException ignored)
      {
        LOG.error("Specified external address [" + externalString +
    		            "] is an unknown host. " +
    		            "Check localmode.interface in perimeter.properties " +
    		            "to ensure the address is correct");
      }
    }
  }

  public void dump(DumpWriter dw)
  {
    dw.startBlock("PhysicalConnectionManager");
    dw.print("state", state);
    dw.print("registered MuxratManager count", registeredMuxrats.size());
    dw.print("active connection count", activeConnections.size());
    dw.print("heartbeat task count", heartbeatTasks.size());
    dw.endBlock();
  }

  public String toString()
  {
    return "PhysicalConnectionManager{" +
            "state=" + state +
            ", heartbeatTasks=" + heartbeatTasks.size() +
            ", activeConnections=" + activeConnections.size() +
            ", disp=" + disp +
            ", internalInterface=" + internalInterface +
            ", externalInterface=" + externalInterface +
            ", registeredMuxrats=" + registeredMuxrats.size() +
            '}';
  }
}
