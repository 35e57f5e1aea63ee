package com.obbenor.perimeter.api;

import EDU.oswego.cs.dl.util.concurrent.Callable;
import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.ReentrantLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.SyncSet;

import com.obbenor.perimeter.api.conduit.OneWayServerConduit;
import com.obbenor.perimeter.api.conduit.ServerConduitApiImpl;
import com.obbenor.perimeter.api.conduit.TwoWayConduit;
import com.obbenor.perimeter.dispatcher.Dispatcher;
import com.obbenor.perimeter.internal.connection.AcceptClient;
import com.obbenor.perimeter.internal.connection.DataClient;
import com.obbenor.perimeter.internal.connection.PsClient;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PortCollection;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Gives a Perimeter Server Client access to the services of its PsClient.
 *
 * Each upstream client will use a single instance of PerimeterServices
 *  to interact with all the services of their PsClient.
 */
public class PerimeterServices
{
    /**
     * Key for local access.
     */
    public static final String LOCAL_KEY = "local";

    /**
     * Static and shared by every instance.
     */
    static final Logger LOG = PlatformFactory.getLogger ();

    /** The PhysicalConnectionManager never changes so store a reference to it. */
    private final static PhysicalConnectionManager physConnMgr =
                PhysicalConnectionManager.instance ();

    /**
     * Maximum number of time to retry a connection.
     */
    public static final int MAX_RETRIES = 50;

    /**
     * Max number of milliseconds to delay between connection retries.
     * 2 hours.
     */
    public static final int MAX_RETRY_DELAY = 2*60*60*1000;

    /**
     * Min number of milliseconds to delay between connection retries.
     */
    public static final int MIN_RETRY_DELAY = 100;

    private Scheduler            adapterDispatcher;
    private Dispatcher           perimeterDispatcher;
    private PsClient             myClient;

    /** Set of active DataClients. */
    SyncSet dataClients =
        new SyncSet (new HashSet<> (), new ReentrantLock());

    /** Set of active AcceptClients. */
    SyncSet acceptClients =
        new SyncSet (new HashSet<> (), new ReentrantLock());

    private boolean     stopSchedulerOnShutdown;
    private String      myName;

    /**
     * Constructor for this object.
     *
     * @param aClient The PsClient object this object is associated with.
     * @param adapterSideScheduler A rendezvous with adapter upstream.
     * @param name  A String name describing this object.
     */
    PerimeterServices (PsClient aClient,
                       Scheduler adapterSideScheduler,
                       String    name)
      throws IOException
    {

        myName     = name;
        myClient   = aClient;
        adapterDispatcher = adapterSideScheduler;
        perimeterDispatcher = physConnMgr.getDispatcher ();
    }

    /**
     * Method to create a ServerConduit for a ServerAgent.
     *
     * @param serverAgent The ServerAgent that will be set as the agent
     *            of the ServerConduit.
     * @return ServerConduit object to be used in subsequent bind
     *          method call.
     */
    public ServerConduit newServerConduit (ServerAgent serverAgent)
    {
        return newServerConduit (serverAgent, myName + "[?]");
    }

    /**
     * Method to create a ServerConduit for a ServerAgent.
     *
     * @param serverAgent The ServerAgent that will be set as the agent
     *            of the ServerConduit.
     * @param connectionName name of connection used in tracking log
     *             messages.
     * @return ServerConduit object to be used in subsequent bind
     *          method call.
     */
    public ServerConduit newServerConduit (ServerAgent serverAgent, String connectionName)
    {
        Configuration config = Configuration.getInstance ();
        // The queue capacity defaults to 5 when the setting is absent.
        int size = config.getIntProperty ("perimeterServices.serverConduitCapacity", 5);
        OneWayServerConduit serverCond =
                new OneWayServerConduit (connectionName, size,
                        perimeterDispatcher,
                        adapterDispatcher);

        // Get the other end of the conduit so the agent can be set on it.
        ServerConduitApiImpl otherCond = serverCond.getFarConduit ();
        otherCond.setPerimeterServices (this);
        otherCond.setAgent (serverAgent);

        return otherCond;
    }

    /**
     * Method to bind a ServerConduit to one of the specified ports.
     *
     * @param cond The ServerConduit object to bind.
     * @param ports The range of acceptable ports to bind to.
     * @param retries The number of times to retry.
     * @param retryDelayMsecs The delay between retries in milliseconds.
     */
    public void bindConduit (OneWayServerConduit cond, PortCollection ports, int retries, int retryDelayMsecs)
    {
        // The retry arguments are passed on unchecked here, unlike in newOutboundConduit.
        myClient.getBindClient().bind (ports, cond, this, retries, retryDelayMsecs);
    }

    /**
     * Method to create an outbound connection to a specified address
     * and port.
     *
     * @param connectionName name of connection used in tracking log
     *             messages.
     * @param connectAgent The ConnectAgent set as the agent of the new
     *             conduit.
     * @param addr The address to create the outbound connection to.
     * @param port The port to create the outbound connection to.
     */
    public void newOutboundConduit (String connectionName, ConnectAgent connectAgent, String addr, int port)
        throws UnknownHostException
    {
        // Passing null ports and 0 retries means any local port and a single attempt.
        newOutboundConduit (connectionName, connectAgent, addr, port, null, 0, 0);
    }

    public void newOutboundConduit (String connectionName, ConnectAgent connectAgent, String addr, int port, PortCollection ports)
        throws UnknownHostException
    {
        newOutboundConduit (connectionName, connectAgent, addr, port, ports, 0, 0);
    }

    public void newOutboundConduit (String connectionName, ConnectAgent connectAgent, String addr, int port, PortCollection ports, int retries, int retryDelayMsecs)
        throws UnknownHostException
    {
        // Retries must be 0..50. The delay is checked only when retrying, so with 0 retries any
        // delay is accepted.
        if ((retries < 0) || (retries > MAX_RETRIES))
            throw new IllegalArgumentException ("Retries must be greater than or equal to 0 "
                    + "and less than or equal to MAX_RETRIES");

        if (retries > 0  && (retryDelayMsecs < MIN_RETRY_DELAY ||
             retryDelayMsecs > MAX_RETRY_DELAY))
        {
            throw new IllegalArgumentException ("Retry delay cannot be less than < " + MIN_RETRY_DELAY +
                    "msecs  or > " + MAX_RETRY_DELAY + "msecs");
        }

        if (addr == null)
            throw new IllegalArgumentException ("addr may not be null");
        else if (port < 0 || port > 65535)
            throw new IllegalArgumentException ("Invalid destination port specified: " + port);

        // An empty PortCollection stands for no local port restriction.
        if (ports == null)
            ports = new PortCollection (0);

        if (LOG.isDebugEnabled ())
            LOG.debug ("Creating new Outbound conduit [" + connectionName + "] to " +
                    addr + " on port " + port + " from a port in: " + ports);

        Configuration config = Configuration.getInstance ();
        // The pipe capacity defaults to 6 when the setting is absent.
        int size = config.getIntProperty ("perimeterServices.outboundPipeCapacity", 6);
        TwoWayConduit pipe = new TwoWayConduit (size, perimeterDispatcher, adapterDispatcher);
        pipe.getFarConduit ().setAgent (connectAgent);

        // only do dns lookup if remoteDns is false
        if(myClient.isRemoteDNS() == false)
        {
            // Can block on DNS and throw UnknownHostException before any connection starts. With
            // remote DNS the hostname is sent unresolved.
            InetAddress iaddr = InetAddress.getByName (addr);
            addr = iaddr.getHostAddress();
        }

        // The near end goes to the connect client; the agent sits on the far end.
        myClient.getConnectClient().connect (connectionName, addr, port, pipe.getNearConduit(), ports,
            this, retries, retryDelayMsecs);
    }

    /**
     * Method to get the Scheduler to be used by Clients
     * to talk to this PerimeterServices Object.
     *
     * @return Scheduler to talk with this PerimeterServices object.
     */
    public Scheduler getClientSideDispatcher ()
    {
        return adapterDispatcher;
    }

    /**
     * Method used to register and associate an AcceptClient
     * with this PerimeterServices object.
     *
     * @param client AcceptClient object to be associated with this
     *           PerimeterServices object.
     */
    public void registerAcceptClient (AcceptClient client)
    {
        acceptClients.add (client);
    }

   /**
     * Method used to unregister and disassociate an AcceptClient
     * with this PerimeterServices object.
     *
     * @param client AcceptClient object to be unassociated with this
     *           PerimeterServices object.
     */
    public void unregisterAcceptClient (AcceptClient client)
    {
        acceptClients.remove (client);
    }

    /**
     * Method used to register and associate a DataClient
     * with this PerimeterServices object.
     *
     * @param client DataClient object to be associated with this
     *           PerimeterServices object.
     */
    public void registerDataClient (DataClient client)
    {
        dataClients.add (client);
    }

    /**
     * Method used to unregister and disassociate a DataClient
     * with this PerimeterServices object.
     *
     * @param client DataClient object to be unassociated with this
     *           PerimeterServices object.
     */
    public void unregisterDataClient (DataClient client)
    {
        dataClients.remove (client);
    }

    /**
     * Method used to get the name associated with the PsClient
     * associated with this PerimeterServices object.
     *
     * @return String name associated with the client associated
     *              with this PerimeterServices object.
     */
    public String getPsName ()
    {
        return myClient.getPsName ();
    }

    /**
     * Method used to get the PsClientInfo object of the client.
     *
     * @return PsClientInfo object representing this client's information.
     */
    public PsClientInfo getClientInfo ()
    {
        return myClient.getInfo ();
    }

    /**
     * Method used to set the stopSchedulerOnShutdown flag which
     * indicates whether or not to shutdown the associated Scheduler when
     * this PerimeterServices object is shutdown.
     *
     * @param value true if the associated Scheduler should be shutdown when this
     *        PerimeterServices object is shutdown.
     */
    public void shutdownSchedulerWhenDone (boolean value)
    {
        stopSchedulerOnShutdown = value;
    }

    /**
     * Shuts down all registered AcceptClients and DataClients and, if
     * requested, the associated Scheduler.
     *
     */
    public void shutdown ()
    {
        if (LOG.isDebugEnabled ())
            LOG.debug ("PerimeterServices.shutdown() - entering");

        // Shut down the clients on the perimeter dispatcher and wait for it.
        FutureResult result =  perimeterDispatcher.submit (new Callable ()
        {
            public Object call ()
            {
                boolean done = false;
                Sync acceptLock = acceptClients.readerSync();
                boolean acceptHeld = false;

                while (!done)
                {
                    try
                    {
                        try
                        {
                            // The reader lock guards the unprotected iterator. An interrupt while
                            // acquiring retries the loop indefinitely.
                            acceptLock.acquire ();
                            acceptHeld = true;
                            Iterator iter = acceptClients.unprotectedIterator ();
                            while (iter.hasNext ())
                            {
                                ((AcceptClient)iter.next()).shutdown ();
                            }
                        }
                        catch (InterruptedException ignore)
                        {
                            LOG.warn("InterruptedException caught shutting down AcceptClients. Retrying...");
                            continue;
                        }

                        done = true;
                    }
                    finally
                    {
                        // The lock is released only when the acquire succeeded.
                        if (acceptHeld)
                            acceptLock.release();
                    }
                }

                done = false;
                Sync dataLock = dataClients.readerSync();
                boolean dataHeld = false;
                while (!done)
                {
                    try
                    {
                        try
                        {
                            dataLock.acquire ();
                            dataHeld = true;
                            Iterator iter = dataClients.unprotectedIterator ();
                            while (iter.hasNext ())
                            {
                                ((DataClient)iter.next()).shutdown ();
                            }
                        }
                        catch (InterruptedException ignore)
                        {
                            LOG.warn("InterruptedException caught shutting down DataClients. Retrying...");
                            continue;
                        }

                        done = true;
                    }
                    finally
                    {
                        if (dataHeld)
                            dataLock.release();
                    }
                }

                return null;
            }
        });

        if (LOG.isDebugEnabled ())
            LOG.debug ("PerimeterServices.shutdown() - waiting for submitted task");

        try
        {
            // Failures and interruption are only logged at debug level, so shutdown always
            // continues to the scheduler step.
            result.get ();
        }
        catch (InvocationTargetException ite)
        {
            if (LOG.isDebugEnabled ())
                LOG.debug ("PerimeterServices.shutdown() - Invocation exception ignored: " +
                    ite.getTargetException ());
        }
        catch (InterruptedException ignore)
        {
            if (LOG.isDebugEnabled ())
                LOG.debug ("PerimeterServices.shutdown() - interruption ignored");
        }

        // The adapter scheduler is stopped only if shutdownSchedulerWhenDone(true) was called
        // beforehand.
        if (stopSchedulerOnShutdown)
            adapterDispatcher.shutdown ();

        if (LOG.isDebugEnabled ())
            LOG.debug ("PerimeterServices.shutdown() - exiting");
    }

    /**
     * @see Object#toString()
     */
    public String toString ()
    {
        return "PerimeterServices[" + myName + ']';
    }
}
