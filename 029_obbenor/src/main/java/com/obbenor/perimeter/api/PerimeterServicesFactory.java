package com.obbenor.perimeter.api;

import com.obbenor.perimeter.external.connection.PsServer;
import com.obbenor.perimeter.internal.connection.PsClient;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.muxrat.MuxratManager;
import com.obbenor.perimeter.muxrat.relay.IntegerGenerator;
import com.obbenor.perimeter.muxrat.relay.SequentialIntegerGenerator;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;
import com.obbenor.perimeter.util.DumpTools;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The <code>PerimeterServicesFactory</code> hands out PerimeterServices objects
 * and is responsible for controlling client connections.
 *
 */

public class PerimeterServicesFactory {
    /**
     * Clients are kept only for servers whose database node matches this name; every node check in
     * this class compares against it.
     */
    private static final String CLUSTER_NODE = PlatformFactory.instance().getClusterNodeName();

    private static final Logger LOG = PlatformFactory.getLogger();

    private static final String LOCAL_KEY = "local";

    private static final PhysicalConnectionManager physConnMgr
            = PhysicalConnectionManager.instance();

    /**
     * Maps server name to PsClient, plus one entry under LOCAL_KEY. It also serves as the lock for
     * loading configuration and for creating the local client.
     */
    private static final Map clientMap = new ConcurrentHashMap();

    /**
     * Set only inside the clientMap lock, after loadAllPsClients has filled the map. Cleared by
     * discardClients so that the next lookup reloads everything.
     */
    private static boolean configLoaded = false;

    private PerimeterServicesFactory() {
    }

    /**
     * Clears both the cache and the loaded flag, so the next factory call rebuilds all clients
     * from the database. The removed clients are not disabled here.
     */
    public static void discardClients() {
        clientMap.clear();
        configLoaded = false;
    }

    /**
     * Disables the entry for the designated perimeter services instance.
     * <p>The server is marked as disabled in the database. If its client belongs
     * to this node it is disabled now; otherwise any client cached here is
     * removed and disabled.</p>
     *
     * @param	cname		The simple name of the Perimeter Server being disabled.
     *
     */
    public static boolean disable(String cname) throws IOException {
        LOG.info("Disabling Perimeter Server named [" + cname + "]");
        // The local client has no database row, so it can never be disabled.
        if (LOCAL_KEY.equals(cname)) {
            throw new UnsupportedOperationException(
                    "A local Perimeter Services instance may not be disabled."
            );
        }

        PsServerInfo	srvInfo = null;
        try {
            srvInfo = PsServerInfoDb.lookup(cname);
            // An unknown name is not an error here; any client cached under that name is still
            // disabled further down.
            if (srvInfo != null) {
                srvInfo.setEnabledFlag(false);
                PsServerInfoDb.update(srvInfo);
            }
        }
        catch (PsDbException pdbe) {
            LOG.error(pdbe.getMessage(), pdbe);
            IOException ioException = new IOException(
                    "Could not access PerimeterServer");
            ioException.initCause(pdbe);
            throw ioException;
        }

        //	if in db and local, we need to deactivate now; if not local, the
        //	factory invokations will handle closing down existing clients;
        //	if not in db, deactivate now if we've got a client

        if (srvInfo != null && CLUSTER_NODE.equals(srvInfo.getGisNode())) {
            PsClient psclient = getClient(cname);
            if (psclient != null) {
                return psclient.disable();
            }
            return (true);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("PsServer " + cname + " has been deleted from node "
                    + CLUSTER_NODE);
        }

        // The server belongs to another node or is gone, so its client is dropped from the cache
        // before it is disabled. That way later calls do not reuse it.
        PsClient psClient = (PsClient) clientMap.remove(cname);
        if (psClient != null) {
            psClient.disable();
        }
        return (true);
    }

    /**
     * Enables the entry for the designated perimeter services instance.
     *
     * @param	cname		The simple name of the Perimeter Server being enabled.
     *
     */
    public static boolean enable(String cname) throws IOException {
        LOG.info("Enabling Perimeter Server named [" + cname + "]");
        // The local client is always treated as enabled, and no database row exists for it.
        if (LOCAL_KEY.equals(cname)) {
            return (true);
        }

        PsServerInfo	srvInfo = null;
        try {
            srvInfo = PsServerInfoDb.lookup(cname);
        }
        catch (PsDbException pdbe) {
            LOG.error(pdbe.getMessage(), pdbe);
            IOException ioException = new IOException(
                    "Could not access PerimeterServer");
            ioException.initCause(pdbe);
            throw ioException;
        }
        // Returns false, not an exception, when the name is not in the database.
        if (srvInfo == null) {
            return (false);
        }


        try {
            srvInfo.setEnabledFlag(true);
            PsServerInfoDb.update(srvInfo);
        }
        catch (PsDbException pdbe) {
            LOG.error(pdbe.getMessage(), pdbe);
            throw new IOException(
                    "Could not enable PerimeterServer due to: " +
                            pdbe.getMessage());
        }

        // A client that is already cached is refreshed in place. refreshClient also evicts it when
        // the server has moved to another node. Otherwise a new client is built, and that build
        // throws UnknownHostException if the server is on a different node.
        PsClient	client = (PsClient) clientMap.get(cname);
        if (client != null) {
            refreshClient(client, srvInfo);
        }
        else {
            createClient(cname);
        }

        return (true);
    }

    /**
     * Returns an array of <code>PsClientInfo</code> objects, one for each of the client
     * objects cached in this node that is still in the database (or is the local client).
     * A connection attempt is started for each reported client.
     *
     * @return	a (possibly 0-length) array of <code>PsClientInfo</code> objects
     */
    public static PsClientInfo[] getClientStatus() {
        loadConfiguration();

        // Copying the map first lets the loop call startClientConnect while enable or disable
        // change clientMap, and the array size stays fixed. The array is sized for the worst case;
        // only its first i entries get filled.
        Map	tmpMap = new HashMap(clientMap);
        PsClientInfo[]	tmpClients = new PsClientInfo[tmpMap.size()];
        PsClient	tmpClient;

        String	clientName;
        PsServerInfo	srvInfo;
        int i = 0;
        for (Iterator it=tmpMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry	entry = (Map.Entry) it.next();
            clientName = (String) entry.getKey();
            //	-- make sure this clientName is still in the DB

            try {
                srvInfo = PsServerInfoDb.lookup(clientName);
                // The local client is always reported. Other cached clients that have since been
                // deleted from the database are skipped.
                if (srvInfo != null || clientName.equals(LOCAL_KEY)) {
                    tmpClient = (PsClient) entry.getValue();
                    tmpClients[i++] = tmpClient.getInfo();
                    try {
                        // Reporting status also starts a connection attempt. A failure is logged
                        // at debug level only, so one bad client does not hide the status of the
                        // others.
                        startClientConnect(tmpClient);

                    } catch (IOException ioe) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("PerimeterServicesFactory " +
                                    "startClientConnect Exception " +
                                    ioe.getMessage());
                        }
                    }
                }
            }
            catch (PsDbException pdbe) {
                //	lookup failed; skip this client
                if (LOG.isDebugEnabled()) {
                    // This logs at error level, but only when debug logging is enabled.
                    LOG.error("PerimeterServicesFactory.ignore ", pdbe);
                }
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Reporting status "+ i +" for PServers");
        }

        // Trims the array to the clients actually reported. For example, 5 cached clients with 2
        // deleted from the database give a length of 3.
        PsClientInfo[]	retClients = new PsClientInfo[i];
        System.arraycopy(tmpClients, 0, retClients, 0, retClients.length);
        return (retClients);
    }

    private static void loadConfiguration() {
        synchronized (clientMap) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("PerimeterServicesFactory.loadConfiguration()");
            }
            // Loads once per process, or again after discardClients. The physical connection
            // manager is started before any client is created.
            if (!configLoaded) {

                if (LOG.isDebugEnabled()) {
                    LOG.debug("PerimeterServicesFactory.loadConfiguration() yes");
                }
                DumpTools.logEnvironmentInfo();

                if (physConnMgr.isStopped()) {
                    physConnMgr.start();

                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Not starting PCM because it's already running");
                    }
                }

                loadAllPsClients();
                // The flag is set before startAllClients, so a call back into loadConfiguration
                // from the same thread does not reload.
                configLoaded = true;
                startAllClients();
            }
        }
    }

    private static void startAllClients() {
        final String METHOD_NAME = ".startAllClients() - ";

        PsClient        client;
        PsServerInfo	psServerInfo;

        // Every entry was just put in the map, so client is normally not null and the existing
        // client is refreshed. The local key has no database row and fails the lookup with an
        // IOException, which is skipped.
        for (Iterator i=clientMap.keySet().iterator(); i.hasNext(); ) {
            String psName = (String) i.next();

            try {

                client = (PsClient) clientMap.get(psName);
                psServerInfo = getServerInfoAndCheckNode(psName);

                if (client == null) {
                    //  it's new, so add it to the pool
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("PerimeterServicesFactory.startAllClients() " +
                                "- client is new: "+ psName);
                    }

                    // loadPsClient writes to clientMap while it is being iterated.
                    // ConcurrentHashMap iterators tolerate this without
                    // ConcurrentModificationException.
                    client = loadPsClient(psServerInfo);
                    startClientConnect(client);

                    continue;
                }

                if (LOG.isDebugEnabled()) {
                    LOG.debug("PerimeterServicesFactory.startAllClients() - " +
                            "client is not new: "+ psName);
                }

                setServerProperties(psServerInfo);
                client.refresh(psServerInfo);

            } catch (IOException ioe) {

                if (LOG.isDebugEnabled()) {
                    LOG.debug("PerimeterServicesFactory.startAllClients() - " +
                            "client cannot be started: "+ psName + ", " + ioe);
                }
                continue;
            }
        }

    }

    private static void loadAllPsClients() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("PerimeterServicesFactory.loadAllPsClients()");
        }
        // Only servers assigned to this cluster node are loaded. The local client is always added
        // last.
        PsServerInfo[] infos = PsServerInfoDb.listAll(CLUSTER_NODE);
        for (int i = 0; i < infos.length; i++) {
            loadPsClient(infos[i]);
        }
        loadLocalPsClient();
        if (LOG.isDebugEnabled()) {
            LOG.debug("PerimeterServicesFactory.loadAllPsClients() done");
        }
    }

    private static PsClient loadPsClient(PsServerInfo info) {
        String name = info.getPsName();
        // The enabled flag is copied from the database row. Any earlier client under the same name
        // is replaced in the map.
        PsClient		client = PsClient.makeNewPsClient(info);
        client.setEnabled(info.getEnabledFlag());
        clientMap.put(name, client);
        if (LOG.isDebugEnabled()) {
            LOG.debug("PsServer " + name + " added to node "
                    + CLUSTER_NODE);
        }
        setServerProperties(info);
        return client;
    }

    private static void setServerProperties(PsServerInfo info) {
        String name = info.getPsName();

        // Properties are keyed by server name, for example "ps1.connection.inbound.highWater". A
        // mark of -1 leaves any earlier value in place, so a mark that has been cleared is not
        // removed.
        Configuration config = Configuration.getInstance();
        //	cache only the water marks that are set (-1 means unset)
        if (info.getInboundConnectionHighWater() != -1L) {
            config.setMemSizeProperty(name + ".connection.inbound.highWater",
                    info.getInboundConnectionHighWater());
        }

        if (info.getInboundConnectionLowWater() != -1L) {
            config.setMemSizeProperty(name + ".connection.inbound.lowWater",
                    info.getInboundConnectionLowWater());
        }

        if (info.getOutboundConnectionHighWater() != -1L) {
            config.setMemSizeProperty(name + ".connection.outbound.highWater",
                    info.getOutboundConnectionHighWater());
        }

        if (info.getOutboundConnectionLowWater() != -1L) {
            config.setMemSizeProperty(name + ".connection.outbound.lowWater",
                    info.getOutboundConnectionLowWater());
        }
    }

    private static void loadLocalPsClient() {
        clientMap.put(LOCAL_KEY, PsClient.makeNewLocalPsClient());
        // This sets the global "psName" property on the shared Configuration.
        Configuration.getInstance().setProperty("psName", "local");
    }

    /**
     * May trigger a full configuration load. Returns null when the name is not cached.
     */
    private static PsClient getClient(String psName) throws IOException {
        loadConfiguration();

        PsClient		client;

        client = (PsClient) clientMap.get(psName);
        return client;
    }

    private static PsClient createClient(String psName) throws IOException {
        loadConfiguration();

        PsClient		client;
        PsServerInfo	psServerInfo;

        client = (PsClient) clientMap.get(psName);
        // The lookup runs before the null check, so a name that is unknown or on another node
        // throws even when a client is already cached.
        psServerInfo = getServerInfoAndCheckNode(psName);

        if (client == null) {
            //  it's new, so add it to the pool
            if (LOG.isDebugEnabled()) {
                LOG.debug("PerimeterServicesFactory.client is new: "+ psName);
            }

            client = loadPsClient(psServerInfo);
            startClientConnect(client);

        } else {

            if (LOG.isDebugEnabled()) {
                LOG.debug("PerimeterServicesFactory.client is not new: "+
                        psName);
            }

            setServerProperties(psServerInfo);
            client.refresh(psServerInfo);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("PerimeterServicesFactory.client status connected: " +
                    client.isConnected() + ": enable flag:" +
                    client.getEnabled());
        }
        return (client);
    }

    private static void refreshClient(PsClient client,
            PsServerInfo psServerInfo) throws IOException {
        // Exact node match, unlike the prefix match in getServerInfoAndCheckNode.
        if (!CLUSTER_NODE.equals(psServerInfo.getGisNode())) {
            LOG.debug("Node "+ CLUSTER_NODE +" is not correct node for "+
                    "Perimeter Server ["+
                    psServerInfo.getPsName() +"] -- disabling.");
            client.disable();
            clientMap.remove(psServerInfo.getPsName());
            return;
        }
        setServerProperties(psServerInfo);
        client.refresh(psServerInfo);
        if (LOG.isDebugEnabled()) {
            LOG.debug( "PerimeterServicesFactory.client status connected: "+
                    client.isConnected() +": enable flag:"+
                    client.getEnabled());
        }
    }


    private static PsServerInfo getServerInfoAndCheckNode(String psName)
            throws IOException {

        //	look up the thing in the DB to see if it's there

        PsServerInfo	psServerInfo;
        try {
            psServerInfo = PsServerInfoDb.lookup(psName);
        }
        catch (PsDbException pdbe) {
            LOG.error(pdbe.getMessage(), pdbe);
            throw new IOException("Could not look up PerimeterServer due to: "+
                    pdbe.getMessage());
        }

        // Thrown as UnknownHostException, a subclass of IOException, so callers treat it like any
        // connection failure.
        if (psServerInfo == null) {
            throw new UnknownHostException(
                    "Don't know anything about perimeter server ["+ psName +
                            "]");
        }

        // When the stored node name is longer than this node's name, only its leading part must
        // match. For example, node "gis1" accepts a stored "gis1.x". A shorter stored name must
        // match exactly.
        if (CLUSTER_NODE.length() < psServerInfo.getGisNode().length()) {

            if (! CLUSTER_NODE.equals(psServerInfo.getGisNode().substring(0,
                    CLUSTER_NODE.length()))) {

                LOG.error("Node "+ CLUSTER_NODE +
                        " is not correct node for Perimeter Server ["+
                        psName + "]");

                throw new
                UnknownHostException("Node "+ CLUSTER_NODE +
                        " is not correct node for Perimeter Server ["+
                        psName + "]");
            }

        }

        else if (! CLUSTER_NODE.equals(psServerInfo.getGisNode())) {
            LOG.error("Node "+ CLUSTER_NODE +
                    " is not correct node for Perimeter Server ["+
                    psName + "]");

            throw new UnknownHostException("Node "+ CLUSTER_NODE +
                    " is not correct node for Perimeter Server ["+
                    psName + "]");
        }

        return (psServerInfo);
    }

    private static void startClientConnect(PsClient client) throws IOException {
        if (client == null) {
            return;
        }
        client.startClientConnect();
    }

    private static PsClient getLocalClient() throws IOException {
        PsClient client;
        synchronized (clientMap) {
            loadConfiguration();
            client = (PsClient) clientMap.get(LOCAL_KEY);

            // The local server runs in this process. A server-side muxrat is joined to the
            // client's muxrat through a loopback, and the call blocks until connected. This all
            // happens under the clientMap lock, so concurrent callers do not build two loopbacks.
            if (!client.isConnected() && client.getEnabled()) {
                //	need to instantiate and connect an instance of PsServer; set
                //	up a pair of Muxrats and put cable between them
                MuxratManager secureAreaMuxrat = makeClientMuxrat(client);
                MuxratManager perimeterMuxrat = makeServerMuxrat();

                physConnMgr.getLoopback(secureAreaMuxrat, perimeterMuxrat);
                client.waitForConnected();
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("PerimeterServicesFactory.getLocalClient() done");
        }
        return client;
    }

    private static MuxratManager makeClientMuxrat(PsClient client) {
        // The client side uses generator (3, 2) and the server side uses (2, 2). The two sides
        // must keep these distinct starting values.
        IntegerGenerator generator = new SequentialIntegerGenerator(3, 2);
        if (LOG.isDebugEnabled()) {
            LOG.debug("new PerimeterServices(): PsClient at: "+ client);
        }

        MuxratManager	muxratMgr = new MuxratManager(client, generator);
        physConnMgr.registerMuxratManager(muxratMgr);
        return muxratMgr;
    }

    private static MuxratManager makeServerMuxrat() {
        IntegerGenerator	generator = new SequentialIntegerGenerator(2, 2);
        PsServer		server = new PsServer();

        MuxratManager		muxratMgr = new MuxratManager(server, generator);
        physConnMgr.registerMuxratManager(muxratMgr);
        return muxratMgr;
    }

    /**
     * Get an instance of the Perimeter Services API for the
     * designated Perimeter Server.
     * <h3>NOTE: If you use this version of getPerimeterServices, the caller is responsible
     * for shutting down the given scheduler.</h3>
     *
     * @param	psName		The simple name of the Perimeter Server whose API instance
     *						you want retrieved.
     *
     * @param   aScheduler  A scheduler to associate with this PerimeterServices client
     *                      implementation.
     *
     * @return	an object representing the <code>PerimeterServices</code> API.
     *
     * @see PerimeterServices
     */
    public static synchronized PerimeterServices getPerimeterServices(
            String psName, Scheduler aScheduler) throws IOException {

        PsClient adapterClient;
        // Compares the literal "local", which equals LOCAL_KEY. A null psName throws
        // NullPointerException.
        if (psName.equals("local")) {
            adapterClient = getLocalClient();
        }
        else {
            adapterClient = createClient(psName);
        }

        return new PerimeterServices(adapterClient, aScheduler, psName);
    }

    /**
     * Get an instance of the Perimeter Services API for the
     * designated Perimeter Server, using a default scheduler that is
     * shut down when the API is done.
     *
     * @param	psName		The simple name of the Perimeter Server whose API instance
     *						you want retrieved.
     *
     * @param   adapter     A name to be associated with the scheduler created by this
     *                      API.
     *
     * @return	an object representing the <code>PerimeterServices</code> API.
     *
     * @see PerimeterServices
     */
    public static PerimeterServices getPerimeterServices(String psName, String adapter)
        throws IOException {
        Scheduler defaultScheduler = SchedulerManager.
                createDefaultScheduler(adapter +"-Scheduler");
        PerimeterServices ps = getPerimeterServices(psName, defaultScheduler);
        // The factory created this scheduler, so PerimeterServices must shut it down. With the
        // two-argument overload taking a Scheduler, the caller keeps ownership.
        ps.shutdownSchedulerWhenDone(true);
        return ps;
    }

    /**
     * Get an instance of the Perimeter Services API for the
     * designated Perimeter Server, with a default scheduler named after "Unknown".
     *
     * @param	psName		The simple name of the Perimeter Server whose API instance
     *						you want retrieved.
     *
     * @return	an object representing the <code>PerimeterServices</code> API.
     *
     * @see PerimeterServices
     */
    public static PerimeterServices getPerimeterServices(String psName) throws IOException
    {
        return getPerimeterServices(psName, "Unknown");
    }
}
