/*
 * Starts the external server process. main loads remote_perimeter.properties into ServerSettings
 * and hands them to startServer. startServer selects the REMOTE platform factory, logs the
 * settings and may install a security manager. It then applies arguments and log settings, copies
 * buffer sizes into Configuration, starts the PhysicalConnectionManager and registers a
 * RemoteCommandHandler heartbeat. Finally it either dials out (reverse connect) or listens on the
 * configured port, wiring a new PsServer into a MuxratManager. The interface and remote addresses
 * live in static fields that parseArguments must fill before either start path reads them.
 */
package com.obbenor.perimeter.external.server;

import com.obbenor.perimeter.api.gmm.MemoryManager;
import com.obbenor.perimeter.external.connection.DataServer;
import com.obbenor.perimeter.external.connection.PsServer;
import com.obbenor.perimeter.log.PlatformStyleRollingFileAppender;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.muxrat.MuxratManager;
import com.obbenor.perimeter.muxrat.relay.IntegerGenerator;
import com.obbenor.perimeter.muxrat.relay.SequentialIntegerGenerator;
import com.obbenor.perimeter.physical.PhysicalConnection;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.DumpTools;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The main class for starting the External Server process.
 * <p>
 * This class includes a <code>main()</code> method that starts the External
 * Server process listening for incoming Internal Server connections.
 * 
 */
public class Shell
{
  /**
   * Assigned in startServer, so it is null while main runs.
   */
  private static Logger LOG;

  /**
   * Local address for the internal side; null, from a "*" setting, means any interface.
   */
  private static InetAddress internalInterface;
  private static InetAddress externalInterface;
  /**
   * Resolved only when reverse connect is enabled; otherwise it stays null.
   */
  private static InetAddress remoteAddress;

  /**
   * Multiplier for the max allocation setting: a setting of 4 becomes 4 × 1048576 = 4194304 passed
   * to setMaxAllocation.
   */
  private static final long DEFAULT_MAX_ALLOCATION = 1048576;

  /**
   * With 12 tries and a 15000 ms sleep after each failed one, a busy port is retried for up to 180
   * seconds before startup exits.
   */
  private static final int MAX_BIND_TRIES = 12;
  private static final int BIND_TRY_INTERVAL = 15000;

  /**
   * Default for log.maxlogsize when the property is missing or not an integer.
   */
  private static final int DEFAULT_MAXLOGSIZE = 100 * 1000;

  private static final String REMOTE_PERIMETER_PROPERTIES = "remote_perimeter.properties";

  /**
   * Holds only static members, so it is never instantiated.
   */
  private Shell()
  {
  }

  /**
   * The main method, called by the JVM when the External Server process
   * starts. This method simply registers the configuration properties and
   * begins listening for incoming Internal Server connections.
   * 
   * @param argv
   *          array containing command-line arguments; valid values are: <br>
   * <br>
   *          <code>-v</code> - enable "verbose" logging mode.
   */
  public static void main(String[] argv) throws IOException
  {
    File props = new File(REMOTE_PERIMETER_PROPERTIES);
    ServerSettings settings = new ServerSettings();
    try
    {
      // A read failure is not rethrown, so startup continues with whatever settings holds.
      settings.load(props);
    } catch (IOException ioe)
    {
      // LOG is only set up by startServer
      if (LOG != null && LOG.isDebugEnabled())
        LOG.debug("Cannot read settings file: " + ioe, ioe);
    }
    startServer(argv, settings);
  } // main()

  /**
   * Prints the canonical install directory. When the settings are restricted, it points
   * java.security.policy at restricted.policy in that directory and installs a default
   * SecurityManager.
   */
  private static void enableSecurity(ServerSettings settings)
  {
    File homedir = new File(".");
    try
    {
      // If canonicalization fails, the relative "." is kept.
      homedir = homedir.getCanonicalFile();
    } catch (IOException ioe)
    {
    }
    System.err.println("Install dir: " + homedir);

    if (!settings.isRestricted())
    {
      return;
    }

    System.setProperty("java.security.policy", new File(homedir, "restricted.policy").toString());

    System.setSecurityManager(new SecurityManager());

  }

  /**
   * Same as the two-argument form with no command-line arguments.
   */
  public static PhysicalConnection startServer(ServerSettings settings) throws IOException
  {
    return startServer(new String[0], settings);
  }

  public static PhysicalConnection startServer(String[] argv, ServerSettings settings)
      throws IOException
  {
    System.setProperty("PsPlatformFactory", "REMOTE");
    LOG = PlatformFactory.getLogger();
    DumpTools.writePropertiesToLog(REMOTE_PERIMETER_PROPERTIES, settings.getProperties());

    // Runs before parseArguments, so any security manager is already active while addresses are
    // resolved.
    enableSecurity(settings);
    DumpTools.logEnvironmentInfo();
    // Fills the static interface and remote address fields that pcm.start and both start paths
    // read, so it must run first.
    parseArguments(argv, settings);
    Configuration.getInstance().setMemSizeProperty("socket.receiveBufferSize",
        settings.getReceiveBufferSize());
    Configuration.getInstance().setMemSizeProperty("socket.sendBufferSize",
        settings.getSendBufferSize());
    // A value of 0 or less leaves basicBufferSize as configured.
    if (settings.getBasicBufferSize() > 0)
      Configuration.getInstance().setMemSizeProperty("basicBufferSize",
          settings.getBasicBufferSize());

    PhysicalConnectionManager pcm = PhysicalConnectionManager.instance();

    // A shutting-down manager only produces a warning; startup continues.
    if (pcm.isShuttingDown())
    {
      LOG.warn("The PCM is shutting down!!");
    }

    // Skipped when already running, so a repeated startServer reuses the manager with the
    // interfaces it was first started on.
    if (!pcm.isRunning())
      pcm.start(internalInterface, externalInterface);

    // To support remote configuration we register a heartbeat task
    pcm.addHeartbeatTask(new RemoteCommandHandler());

    // A value of 0 or less leaves the memory manager's limit untouched.
    if (settings.getMaxAllocation() > 0)
    {
      MemoryManager.instance().setMaxAllocation(settings.getMaxAllocation() * DEFAULT_MAX_ALLOCATION);
    }

    if (settings.isReverseConnect())
    {
      return startInitiatingConnection(pcm, settings);
    }
    else
    {
      return startListeningConnection(pcm, settings);
    }
  } // startServer()

  /**
   * Scans leading "-" options and stops at the first argument without a dash. For example, ["-v",
   * "x", "-q"] enables verbose logging and ignores "x" and "-q". An unknown option before that
   * point exits with status 1.
   */
  private static void parseArguments(String[] argv, ServerSettings settings)
  {
    int index;
    for (index = 0; index < argv.length; ++index)
    {
      if (argv[index].startsWith("-"))
      {
        if ("-v".equals(argv[index]))
        {
          // Logged at error level, so it appears under any log level down to ERROR.
          LOG.error("Verbose data logging enabled:  WARNING -- may contain secret data --- WARNING");
          DataServer.setVerboseLogging(true);
        }
        else
        {
          String msg = "Unrecognized argument: " + argv[index];
          LOG.error(msg);
          System.err.println(msg);
          System.exit(1);
        }
      }
      else
      {
        break;
      }
    }

    Properties logProps = settings.getLogProperties();
    String slev = logProps.getProperty("log.loglevel", "INFO");
    // COMMTRACE is not a log4j level: it sets INFO and leaves the commtrace loggers at their
    // configured levels.
    if (slev.equalsIgnoreCase("COMMTRACE"))
    {
      LOG.setLevel(Level.INFO);
    }
    else
    {
      // log4j's toLevel returns DEBUG for an unrecognised name.
      Level level = Level.toLevel(slev);
      LOG.setLevel(level);
      // At plain INFO, the commtrace logger is lowered to WARN while its pc child stays at INFO.
      if (level == Level.INFO)
      {
        Logger ctLog = Logger.getLogger("com.obbenor.perimeter.commtrace");
        Logger pcLog = Logger.getLogger("com.obbenor.perimeter.commtrace.pc");
        ctLog.setLevel(Level.WARN);
        pcLog.setLevel(Level.INFO);
      }
    }
//if i want to reset log props here, need to go through all appenders and setLevel
    Enumeration e = LOG.getAllAppenders();
    // Only appenders attached directly to LOG are visited; inherited ones are not adjusted.
    while (e.hasMoreElements())
    {
      Appender element = (Appender) e.nextElement();
      LOG.debug("Shell.parseArguments: found appender: " + element);
      if (element instanceof PlatformStyleRollingFileAppender)
      {
        PlatformStyleRollingFileAppender pa = (PlatformStyleRollingFileAppender) element;
        // Any value other than "true", ignoring case, disables rotation.
        pa.setRotatelogs(Boolean.valueOf(logProps.getProperty("log.rotatelogs", "false")));
        pa.setMaxlogsize(parseIntegerProperty(logProps, "log.maxlogsize", DEFAULT_MAXLOGSIZE));
        pa.setMaxnumlogs(parseIntegerProperty(logProps, "log.maxnumlogs", 10));
      }
    }

    // A "*" setting becomes null, the wildcard address used by pcm.start and the bind test.
    internalInterface = parseInterface(settings.getSecureIF());

    externalInterface = parseInterface(settings.getExternalIF());

    if (settings.isReverseConnect())
    {
      remoteAddress = parseRemoteAddress(settings.getRemoteAddress());
    }
  } // parseArguments

  /**
   * Returns defaultValue when the key is missing or unparsable, logging the bad value; for
   * example, "abc" for log.maxnumlogs gives 10.
   */
  private static int parseIntegerProperty(Properties logProps, String key, int defaultValue)
  {
    int result = defaultValue;
    String sval = logProps.getProperty(key);
    if (sval != null)
    {
      try
      {
        result = Integer.parseInt(sval);
      } catch (NumberFormatException nfe)
      {
        LOG.error("Invalid value for setting " + key + " found: [" + sval + "]");
        result = defaultValue;
      }
    }
    return result;
  }

  /**
   * An unresolvable name exits with status 1, so the result is null only for "*".
   */
  private static InetAddress parseInterface(String argument)
  {
    if ("*".equals(argument))
    {
      return null;
    }
    InetAddress result = null;

    try
    {
      result = InetAddress.getByName(argument);
    } catch (UnknownHostException uhe)
    {
      String msg = "Invalid interface address: [" + argument + "].";
      LOG.error(msg, uhe);
      System.err.println(msg);
      System.exit(1);
    }
    return result;
  }

  /**
   * Unlike parseInterface, "*" has no special meaning here and is resolved as a host name.
   */
  private static InetAddress parseRemoteAddress(String argument)
  {
    InetAddress result = null;
    try
    {
      result = InetAddress.getByName(argument);
    } catch (UnknownHostException uhe)
    {
      String msg = "Invalid remote address: [" + argument + "].";
      LOG.error(msg, uhe);
      System.err.println(msg);
      System.exit(1);
    }
    return result;
  }

  /**
   * Registers a MuxratManager around a fresh PsServer, checks that both interfaces exist locally,
   * then polls the internal address and port until it can bind before starting the listener.
   */
  private static PhysicalConnection startListeningConnection(PhysicalConnectionManager pcm,
      ServerSettings settings) throws IOException
  {
    if (LOG.isDebugEnabled())
      LOG.debug("startListeningConnection");
    IntegerGenerator generator = new SequentialIntegerGenerator(2, 2);
    PsServer server = new PsServer();
    MuxratManager muxratMgr = new MuxratManager(server, generator);
    pcm.registerMuxratManager(muxratMgr);
    // Only the internal interface and port take part in the bind test; the external interface is
    // validated but not bound here.
    validateInterface("internal", internalInterface);
    validateInterface("external", externalInterface);

    boolean canBind = false;
    for (int i = 0; i < MAX_BIND_TRIES; i++)
    {
      canBind = pcm.testBind(new InetSocketAddress(internalInterface, settings.getPort()));
      if (canBind)
        break;
      // This sleep also follows the last failed try, adding 15 seconds before the exit.
      try
      {
        Thread.sleep(BIND_TRY_INTERVAL);
      } catch (InterruptedException ie)
      {
        // An interrupt only cuts this wait short; the loop still runs its remaining tries.
        LOG.error("Interrupted sleep.", ie);
      }
    }

    // After 12 failures the process exits with status 1 instead of returning.
    if (!canBind)
    {
      String msg = "Can't use listening port [" + settings.getPort() + "]!!! Exiting";
      System.err.println(msg);
      LOG.error(msg);
      System.exit(1);
    }

    System.err.println(new Date() + " - External Server started properly");
    return pcm.startInternalListener("PerListen[-]", 
            settings.getPort(), muxratMgr);
  }

  /**
   * A null address is accepted as the wildcard. Otherwise the address must belong to a local
   * network interface, or the process exits with status 1.
   */
  private static void validateInterface(String tag, InetAddress addr)
  {
    if (addr == null)
    {
      LOG.info("Using " + tag + " interface [*]");
      return;
    }
    NetworkInterface iface = null;
    try
    {
      iface = NetworkInterface.getByInetAddress(addr);
    }
    catch (SocketException e)
    {
      String msg = "Unable to validate " + tag + " interface [" + addr + "].  Exiting";
      System.err.println(msg);
      LOG.error(msg, e);
      System.exit(1);
    }
    // Shouldn't get to here on exception
    if (iface == null)
    {
      String msg = "Invalid " + tag + " interface [" + addr + "] specified.  Exiting";
      System.err.println(msg);
      LOG.error(msg);
      System.exit(1);
    }
    else
    {
      LOG.info("Using " + tag + " interface [" + iface.getDisplayName() + "] at " + addr);
    }
  }

  /**
   * Connects out from internalInterface:port to remoteAddress:remotePort instead of listening,
   * reusing the same PsServer and MuxratManager wiring as the listening path.
   */
  private static PhysicalConnection startInitiatingConnection(PhysicalConnectionManager pcm,
      ServerSettings settings) throws IOException
  {
    if (LOG.isDebugEnabled())
      LOG.debug("startInitiatingConnection");
    IntegerGenerator generator = new SequentialIntegerGenerator(2, 2);
    PsServer server = new PsServer();
    MuxratManager muxratMgr = new MuxratManager(server, generator);
    pcm.registerMuxratManager(muxratMgr);

    PhysicalConnection pc = 
            pcm.getConnection(new InetSocketAddress(remoteAddress, 
                    settings.getRemotePort()),
          new InetSocketAddress(internalInterface, settings.getPort()), 
          muxratMgr);

    // The manager receives the connection and the flags are set before startConnection is called.
    muxratMgr.setConnection(pc);
    pc.setInfrastructure(true);
    pc.addPersistence();
    pc.startConnection();
    System.err.println(new Date() + " - External Server started properly");
    return pc;
  }
}
