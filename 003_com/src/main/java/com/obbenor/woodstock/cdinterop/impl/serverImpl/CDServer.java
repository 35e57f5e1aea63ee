/*
 * Acts as the adapter's node for transfers driven through the CDJava library: it opens outbound
 * Pnode sessions to remote nodes, accepts inbound Snode sessions from its listener, and runs copy,
 * submit, run-task and run-job steps on open sessions. startup() must run first, because it builds
 * the connection manager, the CDJava step factory, the Perimeter Services object and, last, the
 * listener. The listener's status changes come back through update() and drive this server's own
 * status code, which setStatus() passes on to its observers. Configuration lives in one volatile
 * state object that refreshCDServer() replaces, and nearly every getter reads through it. Session
 * steps find their Pnode connection by token and may rebuild it, and they report outcomes as
 * visibility events and as CDInterop exceptions that carry retry settings.
 */
package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import EDU.oswego.cs.dl.util.concurrent.FutureResult;
import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.obbenor.cd.cdcommon.ICDHandleException;
import com.obbenor.cd.cdjava.CdByteArrayInputStream;
import com.obbenor.cd.cdjava.CopyParameterParser;
import com.obbenor.cd.cdjava.ICopyParameterParser;
import com.obbenor.cd.oemglue.ConnectionException;
import com.obbenor.cd.oemglue.CopyException;
import com.obbenor.cd.oemglue.DisconnectException;
import com.obbenor.cd.oemglue.ICDJava;
import com.obbenor.cd.oemglue.ICDStatus;
import com.obbenor.cd.oemglue.IConnectStatus;
import com.obbenor.cd.oemglue.ICopy;
import com.obbenor.cd.oemglue.ICopyStatus;
import com.obbenor.cd.oemglue.IRunjob;
import com.obbenor.cd.oemglue.IRunjobStatus;
import com.obbenor.cd.oemglue.IRuntask;
import com.obbenor.cd.oemglue.IRuntaskStatus;
import com.obbenor.cd.oemglue.ISubmit;
import com.obbenor.cd.oemglue.InvalidParameterException;
import com.obbenor.cd.oemglue.InvalidSessionException;
import com.obbenor.cd.oemglue.InvalidStepException;
import com.obbenor.cd.oemglue.MissingParameterException;
import com.obbenor.cd.oemglue.SessionLimitExceeded;
import com.obbenor.cd.oemglue.SnodeApiException;
import com.obbenor.cd.oemglue.SnodeConnectException;
import com.obbenor.cd.oemglue.SnodeDisconnectException;
import com.obbenor.cd.oemglue.SubmitStatus;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.TransferAgent;
import com.obbenor.perimeter.api.conduit.ConduitStreamPair;
import com.obbenor.perimeter.muxrat.message.PeerInfo;
import com.obbenor.perimeter.util.PortCollection;
import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.cdinterop.CDInteropConnectionException;
import com.obbenor.woodstock.cdinterop.CDInteropException;
import com.obbenor.woodstock.cdinterop.CDInteropImplFactory;
import com.obbenor.woodstock.cdinterop.CDInteropPnodeLimitExhaustedException;
import com.obbenor.woodstock.cdinterop.CDInteropSessionLimitExceededException;
import com.obbenor.woodstock.cdinterop.CDSAAvailabilityException;
import com.obbenor.woodstock.cdinterop.CDSecurityException;
import com.obbenor.woodstock.cdinterop.NetmapInfo;
import com.obbenor.woodstock.cdinterop.NetmapNodeRecord;
import com.obbenor.woodstock.cdinterop.SessionNotFoundException;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.copy.ICopyHandler;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.db.IRepositoryDB;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.db.RepositoryDB;
import com.obbenor.woodstock.cdinterop.server.CDInteropCDJavaMessage;
import com.obbenor.woodstock.cdinterop.server.CDInteropRemoteNodeException;
import com.obbenor.woodstock.cdinterop.server.CDInteropServerException;
import com.obbenor.woodstock.cdinterop.server.CDServerCopyRequest;
import com.obbenor.woodstock.cdinterop.server.CDServerCopyResponse;
import com.obbenor.woodstock.cdinterop.server.CDServerFactory;
import com.obbenor.woodstock.cdinterop.server.CDServerRunRequest;
import com.obbenor.woodstock.cdinterop.server.CDServerRunResponse;
import com.obbenor.woodstock.cdinterop.server.CDServerSecurePlusPolicy;
import com.obbenor.woodstock.cdinterop.server.CDServerSubmitResponse;
import com.obbenor.woodstock.cdinterop.server.CDSessionToken;
import com.obbenor.woodstock.cdinterop.server.IBPInvokerAgent;
import com.obbenor.woodstock.cdinterop.server.ICDServer;
import com.obbenor.woodstock.cdinterop.server.IListenerObserver;
import com.obbenor.woodstock.cdinterop.server.NetMapCheckException;
import com.obbenor.woodstock.cdinterop.server.SNodeRunResponse;
import com.obbenor.woodstock.cdinterop.util.CDInteropMailboxExtractionPolicy;
import com.obbenor.woodstock.cdinterop.util.DigitalCertificateUtil;
import com.obbenor.woodstock.cdinterop.util.GenericUtil;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.services.cdinterop.CDInteropParameter;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.adapter.ObscureUtil;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.util.xml.XMLUtil;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

/**
 * Extends Observable so that its own status changes reach registered observers, and implements
 * Observer so that it hears status changes from the CDServerListener it creates in initListener().
 */
public class CDServer extends Observable implements ICDServer,
		IListenerObserver, Observer {

	/**
	 * CDServer class.
	 * 
	 * This class interacts with the CDJava library, manages the Pnode and
	 * Snode connections of the adapter and observes its listener.
	 */

	// Logging
	private static final String CLASS_NAME = "CDServer";
	protected static final Logger LOG = CDInteropImplFactory.getLogger();
	protected static final Logger CDJAVALOG = CDInteropImplFactory
			.getCDJavaLogger();
	private String logPrefix = "CDServer.";

	// Map of BPs per node <nodeName, BPName>
	private static final String BP_MAP_PROPS = "cdserveradapterBPMapping";

	// Members
	private CDConnectionManager connectionManager = null;
	/**
	 * Step factory taken from the connection manager in startup(). It is null before startup and
	 * after shutdown, and lookupPNodeConnection, endSession and isAvailable treat a null value as
	 * "not ready".
	 */
	private ICDJava cdjava = null;
	/**
	 * Inbound listener. It is created by initListener() only while this field is null, so
	 * shutdown, refresh and stopAcceptingConnections clear it before a new one can be made.
	 */
	private CDServerListener listener = null;
	/**
	 * Perimeter Services handle used to open outbound conduits and to serve the listener. It is
	 * rebuilt when a refresh changes the listener settings and is shut down in shutdown().
	 */
	private PerimeterServices psObject = null;

	// Copy direction passed to the CDJava copy step.
	private static final String LOCAL = "lcl";
	/**
	 * copyTo passes LOCAL and copyFrom passes REMOTE as the direction argument of the copy step's
	 * setParms call.
	 */
	private static final String REMOTE = "rmt";

	// Default socketReadTimeout value in seconds
	public static final int DEFAULT_SOCKET_READ_TIMEOUT = 90;

	// Maximum number of short term retry attempts
	public static final int MAX_SHORTTERM_RETRY_ATTEMPTS = 10;

	// Current state of the server (starts as stopped)
	private int status = 2;

	/**
	 * startup() replaces this with the properties named by BP_MAP_PROPS, or with an empty set when
	 * there are none. getCdBPMap() hands it out.
	 */
	private Properties cdBPMap = new Properties();
	
	/**
	 * Waiting BP invoker agents, keyed by session-based strings. Every access is synchronized on
	 * the map itself because HashMap is not thread-safe.
	 */
	private Map agentsMap = new HashMap();
	
	/**
	 * Decides SPOE user mapping for the authenticate methods. It is built by startupSpoe() during
	 * construction, before any configuration state exists.
	 */
	private CDSpoeManager spoeMgr = null;
	private CDDocumentPathManager docPathMgr = null;
	private CDTraceManager   traceMgr = null;

	// Checkpoint and process number repository
	private static IRepositoryDB repositoryDB = new RepositoryDB();

	// Current configuration; replaced on refresh.
	private volatile CDServerConfigurationState cfg;
	
	/**
	 * Source of local translate tables for getXlateTable(). Constructors create it and
	 * refreshCDServer() replaces it, so tables are reloaded on each refresh.
	 */
	private CDXlateTableManager xlateMgr;

	/**
	 * Constructor CDServer
	 */
	public CDServer(String adapterInstanceName,
			String nodeName,
			String IPAddr,
			int portNumber,
			String firewallPortRange,
			boolean filesysPersist,
			String checkNetmap,
			NetmapInfo netmap,
			int pnodeLimit,
			int snodeLimit,
			int copyBuffersize,
			String psName,
			CDServerSecurePlusPolicy securePlusPolicy,
			int longTermMaxRetries, int longTermRetryInterval,
			String runTaskBPName, String runJobBPName,
			int socketReadTimeout,
			CDInteropMailboxExtractionPolicy mbxExtractPolicy) {

		if (LOG.debug) {
			LOG.logDebug("CDServer.CDServer(...):"
					+ " adapterName=" + adapterInstanceName
					+ " pnodeName=" + nodeName
					+ " localHostIP=" + IPAddr
					+ " listeningPort=" + portNumber
					+ " firewallPortRange=" + firewallPortRange
					+ " filesysPersist=" + filesysPersist
					+ " checkNetmap=" + checkNetmap
					+ " pnodeLimit=" + pnodeLimit
					+ " snodeLimit=" + snodeLimit
					+ " copyBuffersize=" + copyBuffersize
					
					+ " psName="+ psName 
					+ " longTermMaxRetries=" + longTermMaxRetries
					+ " longTermRetryInterval="	+ longTermRetryInterval 
					+ " runTaskBPName=" + runTaskBPName
					+ " runJobBPName=" + runJobBPName 
					+ " socketReadTimeout="	+ socketReadTimeout);
		}

		// The SPOE, document-path and trace managers are set up before the configuration state,
		// because they need only the adapter name.
		startupSpoe(adapterInstanceName);
		startupLogMgr(adapterInstanceName);

		
		// Values this constructor does not take are fixed here: process number 1, timeouts of -1,
		// warm start, no short-term retries, and File Allocation Retry off.
		int processNumber = 1;
		int sessionEstablishmentTimeoutValue = -1;
		int runTaskForwardingTimeoutValue = -1;
		int runJobForwardingTimeoutValue = -1;
		String startChoice = CDInteropParameter.WARM_START.getValue();
		int shortTermMaxRetries = 0;
		int shortTermRetryInterval = 0;
		boolean farEnabled = false;

		// The argument order of the state constructor matters: each retry pair is passed as the
		// interval first and then the count, for short term and then long term. Swapping them
		// silently changes retry behaviour.
		this.cfg = new CDServerConfigurationState(
				adapterInstanceName, nodeName, IPAddr, portNumber,
				firewallPortRange, filesysPersist, checkNetmap,
				netmap, pnodeLimit, snodeLimit, copyBuffersize, psName,
				securePlusPolicy, processNumber,
				sessionEstablishmentTimeoutValue,
				runTaskForwardingTimeoutValue, runJobForwardingTimeoutValue,
				runTaskBPName, runJobBPName, startChoice,
				shortTermRetryInterval, shortTermMaxRetries,
				longTermRetryInterval, longTermMaxRetries, socketReadTimeout,
				mbxExtractPolicy, farEnabled);
		// A fresh translate-table manager per server. Refresh replaces it the same way.
		this.xlateMgr = new CDXlateTableManager();

	}

	/**
	 * Constructor CDServer
	 */
	public CDServer(String adapterInstanceName,
			String nodeName,
			String IPAddr,
			int portNumber,
			String firewallPortRange,
			boolean filesysPersist,
			String checkNetmap,
			NetmapInfo netmap,
			int pnodeLimit,
			int snodeLimit,
			int copyBuffersize,
			String psName,
			CDServerSecurePlusPolicy securePlusPolicy,
			int longTermMaxRetries, int longTermRetryInterval,
			String runTaskBPName, String runJobBPName) {

		if (LOG.debug) {
			LOG.logDebug("CDServer.CDServer(...): " + " adapterName="
					+ adapterInstanceName + " pnodeName=" + nodeName
					+ " localHostIP=" + IPAddr + " listeningPort=" + portNumber
					+ " firewallPortRange=" + firewallPortRange
					+ " filesysPersist=" + filesysPersist + " checkNetmap="
					+ checkNetmap + " pnodeLimit=" + pnodeLimit
					+ " snodeLimit=" + snodeLimit + " copyBuffersize="
					+ copyBuffersize

					+ " psName=" + psName + " longTermMaxRetries="
					+ longTermMaxRetries + " longTermRetryInterval="
					+ longTermRetryInterval + " runTaskBPName=" + runTaskBPName
					+ " runJobBPName=" + runJobBPName);
		}

		startupSpoe(adapterInstanceName);
		startupLogMgr(adapterInstanceName);

		// Unlike the first constructor, this one defaults the socket read timeout to
		// DEFAULT_SOCKET_READ_TIMEOUT (90 seconds) and builds a default mailbox extraction policy.
		int processNumber = 1;

		int sessionEstablishmentTimeoutValue = -1;
		int socketReadTimeout = DEFAULT_SOCKET_READ_TIMEOUT;
		int runTaskForwardingTimeoutValue = -1;
		int runJobForwardingTimeoutValue = -1;
		String startChoice = CDInteropParameter.WARM_START.getValue();
		int shortTermMaxRetries = 0;
		int shortTermRetryInterval = 0;
		CDInteropMailboxExtractionPolicy mbxExtractPolicy = new CDInteropMailboxExtractionPolicy();
		boolean farEnabled = false;
		
		this.cfg = new CDServerConfigurationState(
				adapterInstanceName, nodeName, IPAddr, portNumber,
				firewallPortRange, filesysPersist, checkNetmap,
				netmap, pnodeLimit, snodeLimit, copyBuffersize, psName,
				securePlusPolicy, processNumber,
				sessionEstablishmentTimeoutValue,
				runTaskForwardingTimeoutValue, runJobForwardingTimeoutValue,
				runTaskBPName, runJobBPName, startChoice,
				shortTermRetryInterval, shortTermMaxRetries,
				longTermRetryInterval, longTermMaxRetries, socketReadTimeout,
				mbxExtractPolicy, farEnabled);
		this.xlateMgr = new CDXlateTableManager();

	}

	/**
	 * Constructor CDServer
	 */
	public CDServer(String adapterInstanceName,
			String nodeName,
			String IPAddr,
			int portNumber,
			String firewallPortRange,
			boolean filesysPersist,
			String checkNetmap,
			NetmapInfo netmap,
			int pnodeLimit,
			int snodeLimit,
			int copyBuffersize,
			String psName,
			CDServerSecurePlusPolicy securePlusPolicy, 
			int processNumber,
			int sessionEstablishmentTimeoutValue,
			int runTaskForwardingTimeoutValue,
			int runJobForwardingTimeoutValue,
			String runTaskBPName,
			String runJobBPName,
			String startChoice,
			int shortTermRetryInterval,
			int shortTermMaxRetries,
			int longTermRetryInterval,
			int longTermMaxRetries,
			int socketReadTimeout,
			CDInteropMailboxExtractionPolicy mbxExtractPolicy, boolean farEnabled
			) {

	if (LOG.debug) {
			LOG.logDebug("CDServer.CDServer(...): " + " adapterName="
					+ adapterInstanceName + " pnodeName=" + nodeName
					+ " localHostIP=" + IPAddr + " listeningPort=" + portNumber
					+ " firewallPortRange=" + firewallPortRange
					+ " filesysPersist=" + filesysPersist + " checkNetmap="
					+ checkNetmap + " pnodeLimit=" + pnodeLimit
					+ " snodeLimit=" + snodeLimit + " copyBuffersize="
					+ copyBuffersize
					+ " psName=" + psName 
					+ " processNum=" + processNumber
					+ " sessionEstablishmentTimeoutValue="
					+ sessionEstablishmentTimeoutValue
					+ " runTaskForwardingTimeoutValue="
					+ runTaskForwardingTimeoutValue
					+ " runJobForwardingTimeoutValue="
					+ runJobForwardingTimeoutValue
					+ " runTaskBPName=" + runTaskBPName
					+ " runJobBPName=" + runJobBPName 
					+ " startChoice=" + startChoice
					+ " shortTermRetryInterval="
					+ shortTermRetryInterval 
					+ " shortTermMaxRetries=" + shortTermMaxRetries
					+ " longTermRetryInterval="	+ longTermRetryInterval 
					+ " longTermMaxRetries=" + longTermMaxRetries
					+ " socketReadTimeout=" + socketReadTimeout
					+ " farEnabled=" + farEnabled);
		}

		// The full-argument form. Every value comes from the caller, including the start choice
		// and the File Allocation Retry flag.
		startupSpoe(adapterInstanceName);
		startupLogMgr(adapterInstanceName);

		this.cfg = new CDServerConfigurationState(
				adapterInstanceName, nodeName, IPAddr, portNumber,
				firewallPortRange, filesysPersist, checkNetmap,
				netmap, pnodeLimit, snodeLimit, copyBuffersize, psName,
				securePlusPolicy, processNumber,
				sessionEstablishmentTimeoutValue,
				runTaskForwardingTimeoutValue, runJobForwardingTimeoutValue,
				runTaskBPName, runJobBPName, startChoice,
				shortTermRetryInterval, shortTermMaxRetries,
				longTermRetryInterval, longTermMaxRetries, socketReadTimeout,
				mbxExtractPolicy, farEnabled);

		this.xlateMgr = new CDXlateTableManager();
	}

	// Getters
	@Override
	public CDServerConfigurationState getConfigState() {
		// refreshCDServer() assigns a new state object instead of editing this one. A reference
		// taken earlier therefore keeps the previous values, while each getter call sees the
		// newest state.
		return this.cfg;
	}

	public boolean getCheckNetmap() {
		return getConfigState().getCheckNetmap();
	}

	public boolean getFilesysPersist() {
		return getConfigState().getFilesysPersist();
	}

	public CDInteropMailboxExtractionPolicy getMailboxExtractionPolicy() {
		return getConfigState().getMailboxExtractionPolicy();
	}
	
	/**
	 * Creates and starts the listener only when none exists. Every failure sets status 3 (failed
	 * to start) and is rethrown as a CDInteropException. An IOException is reported as a failure
	 * to get a bind client from Perimeter Services.
	 */
	private void initListener() throws CDInteropException {
		LOG.logDebug(logPrefix + "initListener() - " + CLASS_NAME
				+ ": nodeName: " + getNodeName() + " parameters: "
				+ getAdapterInstanceName() + ", " + getListeningPort() + ", "
				+ this.psObject + ", " + this);
		if (this.listener == null) {
			try {
				this.listener = new CDServerListener(
						getAdapterInstanceName(), 
						getListeningPort(), 
						this.psObject, this);
				// The observer is registered before startup(), so a status change the listener
				// raises while starting still reaches update().
				this.listener.addObserver(this);
				this.listener.startup();
			} catch (IOException ioe) {
				setStatus(3);
				LOG.logException(
						logPrefix
								+ "init() - Failed to obtain BindClient from Perimeter Services.",
						ioe);
				throw new CDInteropException(
						"Failed to obtain BindClient from Perimeter Services."
								+ ioe.getMessage(), ioe);
			} catch (CDInteropException cdi) {

				setStatus(3);
				String errorMsg = logPrefix
						+ "init() - Failed to start CDServerListener."
						+ cdi.getMessage();
				LOG.logException(errorMsg, cdi);
				throw cdi;
			} catch (Exception ex) {
				setStatus(3);
				String errorMsg = logPrefix
						+ "init() - Failed to start CDServerListener."
						+ ex.getMessage();
				LOG.logException(errorMsg, ex);
				throw new CDInteropException(errorMsg, ex);
			}
		}
	}

	public String getLocalHostIPAddress() {
		return getConfigState().getLocalHostIPAddress();
	}

	public void startup() throws CDInteropException {
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "startup() - Node [" + getNodeName()
					+ "] - Entering - StartChoice [" + getStartChoice() + "]");
		}

		LOG.log(CLASS_NAME
				+ ".startup() - SCI Security Mode: "
				+ SCISecurityMode.SECURITY_MODE);

		// The adapter refuses to start at all unless its security policy is NIST compliant. No
		// status change or resource setup happens before this check.
		if (!getSecurityPolicy().isNISTCompliant()) {
			LOG
					.logError(CLASS_NAME + ".startup(): "
							+ getAdapterInstanceName()
							+ " is NOT NIST compliant, the adapter will not be started.");
			CDSecurityException se = new CDSecurityException(
					getAdapterInstanceName());
			throw se;
		}
		
		// Populate the map of bps for the nodes
		this.cdBPMap = Manager.getProperties(BP_MAP_PROPS);
		// A missing property set is replaced by an empty one, so later lookups in the BP map never
		// hit null.
		if (this.cdBPMap == null) {
			this.cdBPMap = new Properties();
		}
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "startup() - " + CLASS_NAME + ": Node ["
					+ getNodeName() + "] bp map=" + this.cdBPMap);
		}
		// Status 0 means starting. It becomes 1 (started) only when update() hears the listener
		// report started.
		setStatus(0);

		// A cold start deletes this node's saved restart checkpoints and process number from the
		// shared repository. A warm start keeps them and only ages them.
		if (getStartChoice().equalsIgnoreCase(
				CDInteropParameter.COLD_START.getValue())) {
			if (LOG.debug) {
				LOG.logDebug(logPrefix + "startup() - " + CLASS_NAME
						+ ": Node [" + getNodeName() + "] is cold started");
			}
			repositoryDB.removeRestartCkPt(getNodeName());
			repositoryDB.removeProcNumberFromDB(getNodeName());
		} else {
			// Check the age of the existing checkpoints.
			ageCheckpointInfo(getNodeName());
		}
		// Create the connection manager that vends and manages the pnode and
		// snode connections for this adapter:
		this.connectionManager = new CDConnectionManager(this,
				getPnodeLimit(), getSnodeLimit(), getProcessNumber(), 1);
		// The step factory comes from the connection manager, so the two are always created, and
		// later cleared, as a pair.
		this.cdjava = this.connectionManager.getFactory();
		// Create CDListener.
		this.psObject = GenericUtil.createPSObject(getPsName(), getNodeName());
		// The listener is started last so that inbound notify() calls already find the connection
		// manager and the CDJava factory in place.
		initListener();

		if (LOG.debug) {
			LOG.logDebug(logPrefix + "startup() - " + CLASS_NAME
					+ ": nodeName: " + getNodeName() + " initialized and started.");
		}
	}

	public void refreshCDServer(Properties adapterProps) throws RemoteException,
			CDInteropException {
		// Only a started server (status 1) is refreshed. Calls made while it is starting,
		// stopping, refreshing or stopped return without effect.
		if (getStatus() != 1) {
			return; // return immediately
		}
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "refreshCDServer() - " + CLASS_NAME
					+ ": [" + getAdapterInstanceName() + "] bp map="
					+ this.cdBPMap);
		}
		setStatus(5);

		/* construct the new CDServer */
		ICDServer cdsa = null;

		boolean built = false;
		// If the factory throws, the finally block restores status 1 and the exception propagates
		// with the old configuration still in place.
		try {
			cdsa = CDServerFactory.createCDServerFromProperties(
					getAdapterInstanceName(), adapterProps);
			built = true;
		} finally {
			if (!built) {
				setStatus(1);
			}
		}

		// Only the configuration of the factory-built server is used. A copy of its state becomes
		// this server's state, and that server is never started.
		CDServerConfigurationState newState = new CDServerConfigurationState(cdsa.getConfigState());
		
		// The listener is rebuilt only when the node name, Perimeter Services name or local IP
		// differ (ignoring case) or the port differs. For example, changing only the pnode limit
		// leaves the listener running, while moving the port from 1364 to 1365 forces a restart.
		boolean listenerNeedsRestarting =
			!newState.getNodeName().equalsIgnoreCase(getNodeName())
			|| !newState.getPsName().equalsIgnoreCase(getPsName())
			|| !newState.getLocalHostIPAddress().equalsIgnoreCase(getLocalHostIPAddress())
			|| newState.getListeningPort() != getListeningPort();
		
		if (LOG.debug) {
			logConfigurationChanges(this.cfg, newState);
		}
		// The volatile write makes the new state visible to threads that are already running
		// session steps.
		this.cfg = newState;
		LOG.logDebug(logPrefix + "refreshCDServer() - " + CLASS_NAME
				+ ": [" + getAdapterInstanceName() + "] Configuration state updated.");


		// The connection manager is given the refreshed pnode and snode limits and process number
		// without being recreated, so open sessions survive the refresh.
		this.connectionManager.refresh(this, getPnodeLimit(), getSnodeLimit(), getProcessNumber(), 1);

		LOG.logDebug(logPrefix + "refreshCDServer() - Listener "
				+ (listenerNeedsRestarting ? "needs" : "does not need")
				+ " restarting.");
		// After a listener restart the status stays 5 (refreshing). It moves to 1 only when the
		// new listener reports started and update() handles it.
		if (listenerNeedsRestarting) {
			LOG.logDebug(logPrefix + "refreshCDServer() - " + CLASS_NAME
					+ ": [" + getAdapterInstanceName() + "] reissuing listen "
					+ "with new parameters: "
					+ getPsName() + ", " + getLocalHostIPAddress() + ", "
					+ getListeningPort());
			
			this.psObject.shutdown();
			this.listener = null;
			this.psObject = GenericUtil.createPSObject(getPsName(), getNodeName());
			initListener();

			
		} else {
			LOG.logDebug(logPrefix + "refreshCDServer() - setting status to STARTED");
			setStatus(1);
		}
		
		// Compliance is checked after the new state and listener are in place. A failing check
		// therefore throws with the refreshed configuration already active.
		if (!getSecurityPolicy().isNISTCompliant()) {
			LOG.logError(CLASS_NAME+".refreshCDServer() - "+CLASS_NAME+": ["+getAdapterInstanceName()+"] is NOT NIST compliant, the adapter will be " +
							"stopped.");
			CDSecurityException se = new CDSecurityException(getAdapterInstanceName());
			throw se;
		}
		this.xlateMgr = new CDXlateTableManager();
		LOG.logDebug(logPrefix + "refreshCDServer() - " + CLASS_NAME
				+ ": [" + getAdapterInstanceName() + "] initialized and started.");
	}

	/**
	 * Writes one debug line for each configuration field that differs between the old and new
	 * state, and does nothing unless debug logging is on. Most string fields are compared only
	 * when the old value is non-null. The firewall range and the BP names also report a change to
	 * or from null.
	 */
	protected void logConfigurationChanges(CDServerConfigurationState prev,
			CDServerConfigurationState succ) {
		if (LOG.debug) {
			if (prev.getAdapterInstanceName() != null
					&& prev.getAdapterInstanceName().compareTo(
							succ.getAdapterInstanceName()) != 0) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: AdapterName changed from: '"
						+ prev.getAdapterInstanceName() + "' to: '"
						+ succ.getAdapterInstanceName() + "'");
			}
			if (prev.getNodeName() != null
					&& prev.getNodeName().compareTo(succ.getNodeName()) != 0) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: NodeName changed from: '"
						+ prev.getNodeName() + "' to: '" + succ.getNodeName()
						+ "'");
			}

			if (prev.getLocalHostIPAddress() != null &&
					prev.getLocalHostIPAddress().compareTo(succ.getLocalHostIPAddress()) != 0) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: LocalHostIPAddress changed from: '"
						+ prev.getLocalHostIPAddress() + "' to: '"
						+ succ.getLocalHostIPAddress() + "'");
			}

			if (prev.getListeningPort() != succ.getListeningPort()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: ListeningPort changed from: '"
						+ prev.getListeningPort() + "' to: '"
						+ succ.getListeningPort() + "'");
			}

			if ((prev.getFirewallPortRange() == null && succ.getFirewallPortRange() != null) || 
				(prev.getFirewallPortRange() != null && succ.getFirewallPortRange() == null) ||
				(prev.getFirewallPortRange() != null && succ.getFirewallPortRange() != null &&
				 succ.getFirewallPortRange().compareTo(prev.getFirewallPortRange()) != 0)) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: FirewallPortRange changed from: '"
						+ prev.getFirewallPortRange() + "' to: '"
						+ succ.getFirewallPortRange() + "'");
			}
			
			// The persistence flag is reported as "File System" when true and "Database" when
			// false.
			if (prev.getFilesysPersist() != succ.getFilesysPersist()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Document Storage changed from: '"
						+ (prev.getFilesysPersist() ? "File System" : "Database")
						+ "' to: '"
						+ (succ.getFilesysPersist() ? "File System" : "Database")
						+ "'");
			}
			
			if (prev.getNetmapCheckingPolicy() != null
					&& prev.getNetmapCheckingPolicy().compareTo(
							succ.getNetmapCheckingPolicy()) != 0) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: NetmapCheckingPolicy changed from: '"
						+ prev.getNetmapCheckingPolicy() + "' to: '"
						+ succ.getNetmapCheckingPolicy() + "'");
			}

			logNetmapChanges(prev, succ);
			
			if (prev.getPnodeLimit() != succ.getPnodeLimit()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: PnodeLimit changed from: '"
						+ prev.getPnodeLimit() + "' to: '"
						+ succ.getPnodeLimit() + "'");
			}

			if (prev.getSnodeLimit() != succ.getSnodeLimit()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: SnodeLimit changed from: '"
						+ prev.getSnodeLimit() + "' to: '"
						+ succ.getSnodeLimit() + "'");
			}

			if (prev.getCopyBuffersize() != succ.getCopyBuffersize()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: CopyBuffersize changed from: '"
						+ prev.getCopyBuffersize() + "' to: '"
						+ succ.getCopyBuffersize() + "'");
			}

			if (prev.getPsName() != null
					&& prev.getPsName().compareTo(succ.getPsName()) != 0) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: PsName changed from: '"
						+ prev.getPsName() + "' to: '" + succ.getPsName() + "'");
			}

			logSecurePlusPolicyChanges(prev, succ);
			
			if (prev.getProcessNumber() != succ.getProcessNumber()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: ProcessNumber changed from: '"
						+ prev.getProcessNumber() + "' to: '"
						+ succ.getProcessNumber() + "'");
			}

			if ((prev.getRunTaskBPName() == null && succ.getRunTaskBPName() != null)
					|| (prev.getRunTaskBPName() != null && succ
							.getRunTaskBPName() == null)
					|| (prev.getRunTaskBPName() != null
							&& succ.getRunTaskBPName() != null && succ
							.getRunTaskBPName().compareTo(
									prev.getRunTaskBPName()) != 0)) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: RunTaskBPName changed from: '"
						+ prev.getRunTaskBPName() + "' to: '"
						+ succ.getRunTaskBPName() + "'");
			}

			if (prev.getRunTaskForwardingTimeoutValue() != succ
					.getRunTaskForwardingTimeoutValue()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: RunTaskForwardingTimeoutValue changed from: '"
						+ prev.getRunTaskForwardingTimeoutValue() + "' to: '"
						+ succ.getRunTaskForwardingTimeoutValue() + "'");
			}

			if ((prev.getRunJobBPName() == null && succ.getRunJobBPName() != null)
					|| (prev.getRunJobBPName() != null && succ
							.getRunJobBPName() == null)
					|| (prev.getRunJobBPName() != null
							&& succ.getRunJobBPName() != null && succ
							.getRunJobBPName().compareTo(
									prev.getRunJobBPName()) != 0)) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: RunJobBPName changed from: '"
						+ prev.getRunJobBPName() + "' to: '"
						+ succ.getRunJobBPName() + "'");
			}

			if (prev.getRunJobForwardingTimeoutValue() != succ
					.getRunJobForwardingTimeoutValue()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: RunJobForwardingTimeoutValue changed from: '"
						+ prev.getRunJobForwardingTimeoutValue() + "' to: '"
						+ succ.getRunJobForwardingTimeoutValue() + "'");
			}

			if (prev.getStartChoice() != null
					&& prev.getStartChoice().compareTo(succ.getStartChoice()) != 0) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: StartChoice changed from: '"
						+ prev.getStartChoice() + "' to: '"
						+ succ.getStartChoice() + "'");
			}

			if (prev.getShortTermMaxRetries() != succ.getShortTermMaxRetries()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: ShortTermMaxRetries changed from: '"
						+ prev.getShortTermMaxRetries() + "' to: '"
						+ succ.getShortTermMaxRetries() + "'");
			}

			if (prev.getShortTermRetryInterval() != succ.getShortTermRetryInterval()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: ShortTermRetryInterval changed from: '"
						+ prev.getShortTermRetryInterval() + "' to: '"
						+ succ.getShortTermRetryInterval() + "'");
			}

			if (prev.getLongTermRetryInterval() != succ.getLongTermRetryInterval()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: LongTermRetryInterval changed from: '"
						+ prev.getLongTermRetryInterval() + "' to: '"
						+ succ.getLongTermRetryInterval() + "'");
			}

			if (prev.getLongTermMaxRetries() != succ.getLongTermMaxRetries()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: LongTermMaxRetries changed from: '"
						+ prev.getLongTermMaxRetries() + "' to: '"
						+ succ.getLongTermMaxRetries() + "'");
			}

			if (prev.getSessionEstablishmentTimeoutValue() != succ
					.getSessionEstablishmentTimeoutValue()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: SessionEstablishmentTimeoutValue changed from: '"
						+ prev.getSessionEstablishmentTimeoutValue() + "' to: '"
						+ succ.getSessionEstablishmentTimeoutValue() + "'");
			}

			if (prev.getSocketReadTimeoutValue() != succ
					.getSocketReadTimeoutValue()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: SocketReadTimeoutValue changed from: '"
						+ prev.getSocketReadTimeoutValue() + "' to: '"
						+ succ.getSocketReadTimeoutValue() + "'");
			}
			
			logMailboxExtractionPolicyChanges(prev, succ);

			if (prev.getFarEnabled() != succ.getFarEnabled()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: File Allocation Retry changed from: '"
						+ (prev.getFarEnabled() ? "enabled" : "disabled") 
						+ "' to: '"
						+ (succ.getFarEnabled() ? "enabled" : "disabled") + "'"
						);
			}
		}
	}

	/**
	 * Reports netmap nodes that were added, removed or changed, but only at debug level. A netmap
	 * that appears or disappears is reported as a whole, with no per-node detail.
	 */
	protected void logNetmapChanges(CDServerConfigurationState prev,
			CDServerConfigurationState succ) {
		if (LOG.debug) {
		
			// Netmap changes are a little harder to identify, especially adds and deletes.
			if (prev.getNetmap() == null && succ.getNetmap() != null) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Netmap has been assigned");
			} else if (prev.getNetmap() != null && succ.getNetmap() == null) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: No netmap assigned!");
			} else {
				Iterator prevKeyIter;
				Iterator succKeyIter;
				NetmapNodeRecord prevNode;
				NetmapNodeRecord succNode;
				HashMap prevNetmap = prev.getNetmap().getAllSnodeRecords();
				Set prevKeys = prevNetmap.keySet();
				HashMap succNetmap = succ.getNetmap().getAllSnodeRecords();
				Set succKeys = succNetmap.keySet();
				Set prevUniqueNodes = new HashSet();
				Set succUniqueNodes = new HashSet();
				Set nodesInCommon = new HashSet();
				
				String key;
				// A key found in both maps is added to nodesInCommon by both loops. The set
				// ignores the second add, so each shared node is compared once.
				for (prevKeyIter = prevKeys.iterator();
					 prevKeyIter.hasNext(); ) {
				
					key = (String)prevKeyIter.next();
					if (succKeys.contains(key)) {
						nodesInCommon.add(key);
					} else {
						prevUniqueNodes.add(key);
					}
				}
				for (succKeyIter = succKeys.iterator();
				 	 succKeyIter.hasNext(); ) {
				
					key = (String)succKeyIter.next();
					if (prevKeys.contains(key)) {
						nodesInCommon.add(key);
					} else {
						succUniqueNodes.add(key);
					}
				}
				// Example: old keys {A, B} and new keys {B, C} give "A removed", "C added", and a
				// field comparison for B.
				Iterator prevUniqueIter = prevUniqueNodes.iterator();
				while (prevUniqueIter.hasNext()) {
					String node = (String)prevUniqueIter.next();
					LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Netmap node '" 
						+ node 
						+ "' has been removed.");
				}
				Iterator succUniqueIter = succUniqueNodes.iterator();
				while (succUniqueIter.hasNext()) {
					String node = (String)succUniqueIter.next();
					LOG.logDebug(logPrefix + "refreshCDServer() - "
							+ "Refresh change: Netmap node '" 
							+ node 
							+ "' has been added.");
				}
				// Shared nodes are compared field by field. Host address and alternate
				// communication info are compared ignoring case and include changes to or from
				// null. Port and session limits are compared as numbers.
				Iterator commonIter = nodesInCommon.iterator();
				while (commonIter.hasNext()) {
					String name = (String)commonIter.next();
					prevNode = prev.getNetmap().getSnodeRecord(name);
					succNode = succ.getNetmap().getSnodeRecord(name);
					if (prevNode == null || succNode == null) {
						LOG.logDebug(logPrefix + "refreshCDServer() - "
								+ "Refresh change: Netmap node '" 
								+ name 
								+ "' is missing.");
					} else {
						if ((prevNode.getHostAddress() != null && succNode.getHostAddress() == null) ||
							(prevNode.getHostAddress() == null && succNode.getHostAddress() != null) ||	
							(prevNode.getHostAddress() != null && succNode.getHostAddress() != null &&
							 prevNode.getHostAddress().compareToIgnoreCase(succNode.getHostAddress()) != 0)
						   ) {
							LOG.logDebug(logPrefix + "refreshCDServer() - "
									+ "Refresh change: Netmap node '" 
									+ name 
									+ "' host address changed from: '"
									+ prevNode.getHostAddress()
									+ "' to: '"
									+ succNode.getHostAddress()
									+ "'");
						}
						if (prevNode.getHostPort() != succNode.getHostPort()) {
							LOG.logDebug(logPrefix + "refreshCDServer() - "
									+ "Refresh change: Netmap node '" 
									+ name 
									+ "' host port changed from: '"
									+ prevNode.getHostPort()
									+ "' to: '"
									+ succNode.getHostPort()
									+ "'");
						}
						if (prevNode.getMaxPnodeSessions() != succNode.getMaxPnodeSessions()) {
							LOG.logDebug(logPrefix + "refreshCDServer() - "
									+ "Refresh change: Netmap node '" 
									+ name 
									+ "' max pnode sessions changed from: '"
									+ prevNode.getMaxPnodeSessions()
									+ "' to: '"
									+ succNode.getMaxPnodeSessions()
									+ "'");
						}
						if (prevNode.getMaxSnodeSessions() != succNode.getMaxSnodeSessions()) {
							LOG.logDebug(logPrefix + "refreshCDServer() - "
									+ "Refresh change: Netmap node '" 
									+ name 
									+ "' max snode sessions changed from: '"
									+ prevNode.getMaxSnodeSessions()
									+ "' to: '"
									+ succNode.getMaxSnodeSessions()
									+ "'");
						}
						if ((prevNode.getAltCommInfo() != null && succNode.getAltCommInfo() == null) ||
								(prevNode.getAltCommInfo() == null && succNode.getAltCommInfo() != null) ||
								(prevNode.getAltCommInfo() != null && succNode.getAltCommInfo() != null &&
								 prevNode.getAltCommInfo().compareToIgnoreCase(succNode.getAltCommInfo()) != 0)
							   ) {
								LOG.logDebug(logPrefix + "refreshCDServer() - "
										+ "Refresh change: Netmap node '" 
										+ name 
										+ "' alt comm info changed from: '"
										+ prevNode.getAltCommInfo()
										+ "' to: '"
										+ succNode.getAltCommInfo()
										+ "'");
							}
					}
				}
			}
		}
	}

	/**
	 * Logs changes to the Secure+ policy at debug level. It returns early when either state has no
	 * policy, because every comparison below reads both policies.
	 */
	protected void logSecurePlusPolicyChanges(
			CDServerConfigurationState prev,
			CDServerConfigurationState succ) {
		if (LOG.debug) {
			if (prev.getSecurityPolicy() == null
					|| succ.getSecurityPolicy() == null) {
				return;
			}
			if (prev.getSecurityPolicy().isSecurePlusEnabled() != succ
					.getSecurityPolicy().isSecurePlusEnabled()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Secure+ Policy Enable changed from: '"
						+ prev.getSecurityPolicy().isSecurePlusEnabled()
						+ "' to: '"
						+ succ.getSecurityPolicy().isSecurePlusEnabled() + "'");
			}

			if (prev.getSecurityPolicy().isNodeOverrideEnabled() != succ
					.getSecurityPolicy().isNodeOverrideEnabled()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Secure+ Policy Node Override changed from: '"
						+ prev.getSecurityPolicy().isNodeOverrideEnabled()
						+ "' to: '"
						+ succ.getSecurityPolicy().isNodeOverrideEnabled() + "'");
			}

			// Each CA list is flattened into one comma-terminated string, so a single compare
			// detects an added, removed or reordered certificate. For example, ["ca1", "ca2"]
			// becomes "ca1,ca2,".
			StringBuffer sb = new StringBuffer();
			ArrayList caCerts = prev.getSecurityPolicy().getCaCertificates();
			Iterator itr = caCerts.iterator();

			while (itr.hasNext()) {
				sb.append((String) itr.next());
				sb.append(",");
			}
			String prevCAs = sb.toString();
			sb = new StringBuffer();
			caCerts = succ.getSecurityPolicy().getCaCertificates();
			itr = caCerts.iterator();
			while (itr.hasNext()) {
				sb.append((String) itr.next());
				sb.append(",");
			}
			String succCAs = sb.toString();
			if ((prevCAs == null && succCAs != null)
					|| (prevCAs != null && succCAs == null)
					|| (prevCAs != null && succCAs != null && prevCAs
							.compareTo(succCAs) != 0)) {
				LOG.logDebug(logPrefix
						+ "refreshCDServer() - "
						+ "Refresh change: Secure+ Policy CA Certificate changed from: '"
						+ prevCAs + "' to: '" + succCAs + "'");
			}

			if ((prev.getSecurityPolicy().getCertCommonName() == null && succ
					.getSecurityPolicy().getCertCommonName() != null)
					|| (prev.getSecurityPolicy().getCertCommonName() != null && succ
							.getSecurityPolicy().getCertCommonName() == null)
					|| (prev.getSecurityPolicy().getCertCommonName() != null
							&& succ.getSecurityPolicy().getCertCommonName() != null && prev
							.getSecurityPolicy().getCertCommonName().compareTo(
									succ.getSecurityPolicy().getCertCommonName()) != 0)) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Secure+ Policy Common Name changed from: '"
						+ prev.getSecurityPolicy().getCertCommonName()
						+ "' to: '"
						+ succ.getSecurityPolicy().getCertCommonName() + "'");
			}
			if ((prev.getSecurityPolicy().getKeyCertificate() == null && succ
					.getSecurityPolicy().getKeyCertificate() != null)
					|| (prev.getSecurityPolicy().getKeyCertificate() != null && succ
							.getSecurityPolicy().getKeyCertificate() == null)
					|| (prev.getSecurityPolicy().getKeyCertificate() != null
							&& succ.getSecurityPolicy().getKeyCertificate() != null && prev
							.getSecurityPolicy().getKeyCertificate().compareTo(
									succ.getSecurityPolicy()
											.getKeyCertificate()) != 0)) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Secure+ Policy System Certificate changed from: '"
						+ prev.getSecurityPolicy().getKeyCertificate()
						+ "' to: '"
						+ succ.getSecurityPolicy().getKeyCertificate() + "'");
			}
			if (prev.getSecurityPolicy().getSecurityProtocol().compareTo(
					succ.getSecurityPolicy().getSecurityProtocol()) != 0) {
				LOG.logDebug(logPrefix
						+ "refreshCDServer() - "
						+ "Refresh change: Secure+ Policy Protocol changed from: '"
						+ prev.getSecurityPolicy().getSecurityProtocol()
						+ "' to: '"
						+ succ.getSecurityPolicy().getSecurityProtocol() + "'");
			}
			// Cipher suites are flattened the same way as the CA list, so any difference in order
			// or content is reported.
			sb = new StringBuffer();
			String[] suites = prev.getSecurityPolicy().getCipherSuites();
			for (int i = 0; i < suites.length; i++) {
				sb.append(suites[i]);
				sb.append(",");
			}
			String prevCiphers = sb.toString();
			sb = new StringBuffer();
			suites = succ.getSecurityPolicy().getCipherSuites();
			for (int i = 0; i < suites.length; i++) {
				sb.append(suites[i]);
				sb.append(",");
			}
			String succCiphers = sb.toString();

			if ((prevCiphers == null && succCiphers != null)
					|| (prevCiphers != null && succCiphers == null)
					|| (prevCiphers != null && succCiphers != null && prevCiphers
							.compareTo(succCiphers) != 0)) {
				LOG.logDebug(logPrefix
						+ "refreshCDServer() - "
						+ "Refresh change: Secure+ Policy Cipher Suites changed from: '"
						+ prevCiphers + "' to: '" + succCiphers + "'");
			}
			if (prev.getSecurityPolicy().isClientAuthRequired() != succ
					.getSecurityPolicy().isClientAuthRequired()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Secure+ Policy ClientAuth Required changed from: '"
						+ prev.getSecurityPolicy().isClientAuthRequired()
						+ "' to: '"
						+ succ.getSecurityPolicy().isClientAuthRequired() + "'");
			}
		}
	}

	/**
	 * Logs mailbox extraction policy changes at debug level. The mode is compared ignoring case,
	 * while count and extractable are compared directly. Nothing is logged when either policy is
	 * null.
	 */
	protected void logMailboxExtractionPolicyChanges(
			CDServerConfigurationState prev,
			CDServerConfigurationState succ) {
		if (LOG.debug) {
			if (prev.getMailboxExtractionPolicy() == null
					|| succ.getMailboxExtractionPolicy() == null) {
				return;
			}
		
			if ((prev.getMailboxExtractionPolicy().getExtractabilityMode() == null
					&& succ.getMailboxExtractionPolicy().getExtractabilityMode() != null) ||
				(prev.getMailboxExtractionPolicy().getExtractabilityMode() != null
				&& succ.getMailboxExtractionPolicy().getExtractabilityMode() == null) ||
				(prev.getMailboxExtractionPolicy().getExtractabilityMode() != null
				&& succ.getMailboxExtractionPolicy().getExtractabilityMode() != null &&
				prev.getMailboxExtractionPolicy().getExtractabilityMode().compareToIgnoreCase(
							succ.getMailboxExtractionPolicy().getExtractabilityMode()) != 0)
		 	  ) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Mailbox Extraction Policy - Mode changed from: '"
						+ prev.getMailboxExtractionPolicy().getExtractabilityMode()
						+ "' to: '"
						+ succ.getMailboxExtractionPolicy().getExtractabilityMode() + "'");
			}
			
			if (prev.getMailboxExtractionPolicy().getExtractabilityCount()
					!= succ.getMailboxExtractionPolicy().getExtractabilityCount()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Mailbox Extraction Policy - Count changed from: '"
						+ prev.getMailboxExtractionPolicy().getExtractabilityCount()
						+ "' to: '"
						+ succ.getMailboxExtractionPolicy().getExtractabilityCount() + "'");
			}
			
			if (prev.getMailboxExtractionPolicy().getExtractabilityExtractable()
					!= succ.getMailboxExtractionPolicy().getExtractabilityExtractable()) {
				LOG.logDebug(logPrefix + "refreshCDServer() - "
						+ "Refresh change: Mailbox Extraction Policy - Extractable changed from: '"
						+ prev.getMailboxExtractionPolicy().getExtractabilityExtractable()
						+ "' to: '"
						+ succ.getMailboxExtractionPolicy().getExtractabilityExtractable() + "'");
			}

		}
	}
	
	public void shutdown() throws CDInteropException {
		// Only a started or starting server is shut down.
		if (getStatus() != 1 && getStatus() != 0) {
			return; // return immediately
		}
		setStatus(4);

		if (this.listener != null) {

			// Shutdown CDListener.
			try {
				// The condition holds for any listener status other than 0, so a listener that is
				// still starting is not shut down here, although the reference to it is still
				// dropped below.
				if (this.listener.getStatus() == 1
						|| this.listener.getStatus() != 0) {

					this.listener.shutdown();
					this.listener.deleteObserver(this);
				}

			} catch (Exception e) {
				LOG.logException(logPrefix + "shutdown() - " + CLASS_NAME
						+ ": nodeName: " + getNodeName()
						+ " shutdown of listener received exception.", e);
				// A failing listener shutdown moves the server straight to stopped (2) instead of
				// waiting for update() to see the listener report stopped.
				setStatus(2);
			}

			this.listener = null;
		}

		// Shutdown PNode and SNode Connection Cache.
		getConnectionManager().shutdown(true);
		// With the manager and factory cleared, getConnectionManager() throws
		// CDSAAvailabilityException and isAvailable() returns false until the next startup.
		this.connectionManager = null;
		this.cdjava = null;
		this.psObject.shutdown();

		if (LOG.debug) {
			LOG.logDebug(logPrefix + "shutdown() - " + CLASS_NAME
					+ ": nodeName: " + getNodeName() + " shutdown successful.");
		}
	}

	/**
	 * Establishes a new pnode connection with the remote CD server.
	 */
	public CDSessionToken beginSession(
			String userToken, 
			String remoteNodeName, 
			String remoteUserName,
			String remotePwd, 
			boolean remotePwdIsObscured,
			String plexClass, 
			String processName,
			int shortTermRetryInterval,
			int shortTermMaxRetries,
			int longTermRetryInterval,
			int longTermMaxRetries, 
			WorkFlowContext wfc
			) throws CDInteropException {

		if (LOG.debug) {
			LOG.logDebug("CDServer '"
					+ getAdapterInstanceName() 
					+ "' Current sessions: "
					+ getConnectionManager().getPnodeTotal() 
					+ " Pnode, " 
					+ getConnectionManager().getSnodeTotal()
					+ " Snode");
		}
		
		if (LOG.debug) {
			LOG.logDebug(CLASS_NAME + ".beginSession(...):"
				+ " userToken=" + userToken 
				+ "remoteNodeName=" + remoteNodeName
				+ "remoteUserName=" + remoteUserName 
				+ "remotePwd=" + (remotePwd != null ? "******" : "null") 
				+ "remotePwdIsObscured=" + remotePwdIsObscured 
				+ "plexClass=" + plexClass 
				+ "processName=" + processName 
				+ "shortTermRetryInterval=" + shortTermRetryInterval
				+ "shortTermMaxRetries=" + shortTermMaxRetries
				+ "longTermRetryInterval=" + longTermRetryInterval
				+ "maxRetries=" + longTermMaxRetries);
		}

		// createPNodeConnection takes each retry pair as the count first and then the interval,
		// which is the reverse of this method's parameter order. A -1 from the caller is replaced
		// by the configured value there.
		PNodeConnection pnodeConnection = createPNodeConnection(
				userToken, 
				null,
				remoteNodeName, 
				remoteUserName, 
				remotePwd, 
				remotePwdIsObscured, 
				plexClass, 
				processName, 
				-1, // No proc number, this is an initial session. 
				null, // No submit time, this is an initial session. 
				false, 
				shortTermMaxRetries,
				shortTermRetryInterval,
				longTermMaxRetries,
				longTermRetryInterval, 
				wfc);

		return (pnodeConnection.getCDSessionToken());
	}

	public CDSessionToken beginSession(
			String userToken, 
			String remoteNodeName, 
			String remoteUserName,
			String remotePwd, 
			boolean remotePwdIsObscured,
			String plexClass,
			String processName,
			int shortTermRetryInterval,
			int shortTermMaxRetries,
			int longTermRetryInterval,
			int longTermMaxRetries
			) throws CDInteropException {
		// Same as the full form, with no workflow context.
		return beginSession(
				userToken,
				remoteNodeName, 
				remoteUserName,
				remotePwd, 
				remotePwdIsObscured,
				plexClass, 
				processName,
				shortTermRetryInterval, 
				shortTermMaxRetries,
				longTermRetryInterval, 
				longTermMaxRetries,
				(WorkFlowContext)null);
	}

	public PNodeConnection recreatePNodeConnection(
			CDSessionToken sessionToken, WorkFlowContext wfc
			) throws CDInteropException {
		// Defaults to restarting, so the rebuilt connection is flagged for restart and gets the
		// submit time stored in the token.
		return recreatePNodeConnection(sessionToken, wfc, true);
	}
	
	public PNodeConnection recreatePNodeConnection(
			CDSessionToken sessionToken, WorkFlowContext wfc, boolean restarting
			) throws CDInteropException {
		if (LOG.debug) {
			LOG.logDebug(CLASS_NAME 
					+ ".recreatePNodeConnection(..., restarting=" + restarting + ") - with SessionToken ["
					+ sessionToken + "]");
		}
		boolean remotePwdIsObscured = false;
		// Every connection detail comes from the token. The session id is given a new archive id,
		// and the stored password is passed as not obscured, so no reveal step runs.
		PNodeConnection pnodeConnection = createPNodeConnection(sessionToken
				.getUserToken(), DmiVisEventFactory
				.replaceOldSesArcIdWithNewId(sessionToken.getSessionID()),
				sessionToken.getRemoteNode(), sessionToken.getRemoteUserId(),
				sessionToken.getRemotePassword(), remotePwdIsObscured,
				sessionToken.getPlexClass(), sessionToken.getProcessName(),
				sessionToken.getProcessNumber(), sessionToken.getSubmitTime(),
				restarting,
				sessionToken.getNumShortTermRetries(),
				sessionToken.getShortTermRetryInterval(),
				sessionToken.getNumRetries(),
				sessionToken.getRetryInterval(),
				wfc);
		return (pnodeConnection);
	}

	/**
	 * Builds an outbound session in a fixed order: compliance check, retry defaults, netmap
	 * lookup, session allocation, connection setup, outbound conduit, and then a timed wait for
	 * the Perimeter Services callback. Each failure after allocation closes the connection and
	 * throws a CDInterop exception carrying the effective retry settings. The session is
	 * registered with the manager only on success.
	 */
	private PNodeConnection createPNodeConnection(
			String userToken, 
			String sessionId, 
			String remoteNodeName,
			String remoteUserName, 
			String remotePwd, 
			boolean remotePwdIsObscured,
			String plexClass, 
			String processName, 
			int processNumber,
			String submitTime,
			boolean restart, 
			int shortTermMaxRetriesOverride,
			int shortTermRetryIntervalOverride,
			int longTermMaxRetriesOverride,
			int longTermRetryIntervalOverride,
			WorkFlowContext wfc 
			) throws CDInteropException {

		// When node override is enabled the exception names the remote node; otherwise it names
		// only the adapter.
		if (!getSecurityPolicy().isNISTCompliant(remoteNodeName)) {
			CDSecurityException se;

			if (getSecurityPolicy().isNodeOverrideEnabled()) {
				se = new CDSecurityException(
						getAdapterInstanceName(), remoteNodeName);
			} else {
				se = new CDSecurityException(getAdapterInstanceName());
			}
			LOG.logError(CLASS_NAME + ".createPNodeConnection(..., restart="
					+ restart + ") - " + se.getMessage());
			throw se;
		}

		// A value of -1 means: use the configured value.
		if (longTermMaxRetriesOverride == -1) {
			longTermMaxRetriesOverride = getLongTermMaxRetries();
		}
		if (longTermRetryIntervalOverride == -1) {
			longTermRetryIntervalOverride = getLongTermRetryInterval();
		}
		if (shortTermMaxRetriesOverride == -1) {
			shortTermMaxRetriesOverride = getShortTermMaxRetries();
		}
		if (shortTermRetryIntervalOverride == -1) {
			shortTermRetryIntervalOverride = getShortTermRetryInterval();
		}

		// if we have a long term retry count, it must have an interval:
		if (longTermMaxRetriesOverride > 0 && longTermRetryIntervalOverride == 0) {
			// Example: with a long-term count of 3 and an interval of 0, the interval becomes 1. A
			// count of 0 leaves the interval of 0 unchanged.
			longTermRetryIntervalOverride = 1;
			if (LOG.debug) {
				LOG.logDebug("Long Term retry interval changed from 0 to the minimum value of 1. "
					+ "Long Term Retry count is "+longTermMaxRetriesOverride+".");
			}
		}
		// if we have a short term retry count, it must have an interval:
		if (shortTermMaxRetriesOverride > 0 && shortTermRetryIntervalOverride == 0) {
			shortTermRetryIntervalOverride = 1;
			if (LOG.debug) {
				LOG.logDebug("Short Term retry interval changed from 0 to the minimum value of 1. "
					+ "Short Term Retry count is "+shortTermMaxRetriesOverride+".");
			}
		}

		if (this.connectionManager == null) {
			CDInteropServerException ex = new CDInteropServerException(
					"SessionManager is null!");
			ex.setMaxRetries(longTermMaxRetriesOverride);
			ex.setRetryInterval(longTermRetryIntervalOverride);
			ex.setShortTermMaxRetries(shortTermMaxRetriesOverride);
			ex.setShortTermRetryInterval(shortTermRetryIntervalOverride);
			ex.setRetryable(false);
			throw ex;
		}

		// Do local Netmap checking.
		NetmapNodeRecord nrec = lookupNetmapRecord(remoteNodeName);
		// A node missing from the local netmap is marked not retryable, unlike the session-limit
		// and connection failures below.
		if (nrec == null) {
			NetMapCheckException ex = new NetMapCheckException(
					" Local NetMap Checking for " + remoteNodeName
							+ " Failed ");
			ex.setMaxRetries(longTermMaxRetriesOverride);
			ex.setRetryInterval(longTermRetryIntervalOverride);
			ex.setShortTermMaxRetries(shortTermMaxRetriesOverride);
			ex.setShortTermRetryInterval(shortTermRetryIntervalOverride);
			ex.setRetryable(false);
			throw ex;
		}

		if (LOG.debug) {
			LOG.logDebug("Netmap host: " + nrec.getHostAddress() 
					+ " port: " + nrec.getHostPort()
					+ " maxPnodeSessions: " + nrec.getMaxPnodeSessions()
					+ " maxSnodeSessions: " + nrec.getMaxSnodeSessions());
		}

		// Allocate the CD Java Session
		
		PNodeConnection pNodeConnection = null;
		long startTime = 0;
		long endTime = 0;
		boolean bSuccessful = false;
		startTime = System.currentTimeMillis();
		String emsg = "success";
		boolean acquired = false;
		// There are two limit outcomes. CDInteropSessionLimitExceededException becomes a
		// pnode-limit exception and propagates at once. SessionLimitExceeded is only logged, which
		// leaves acquired false so that the retryable exception below carries its message.
		try {
			pNodeConnection = getConnectionManager().createPNodeConnection(
					sessionId, remoteNodeName,
					userToken, processNumber, wfc
					);
			acquired = true;
		} catch (CDInteropSessionLimitExceededException slee) {
			LOG.logException(logPrefix + "createPNodeConnection() - " 
					+ "CDInterop sess. limit.", slee);
			// Map the session limit error onto the pnode limit error.
			CDInteropPnodeLimitExhaustedException plee = new CDInteropPnodeLimitExhaustedException(
					slee.getLimitName(), 
					slee.getLimitValue(), 
					slee.getCurrentValue());
			plee.fillInStackTrace();
			throw plee;
		} catch (SessionLimitExceeded sle) {
			emsg = sle.getMessage();
			LOG.logException(logPrefix + "createPNodeConnection() - " 
					+ "Sess. limit.", sle);
		}
		if (!acquired) {
			// No session could be allocated; report a retryable error.
			throw new CDInteropException(emsg, longTermMaxRetriesOverride,
					longTermRetryIntervalOverride, shortTermMaxRetriesOverride,
					shortTermRetryIntervalOverride, true);
		}
		endTime = System.currentTimeMillis();
		
		// Handed to the connection agent. The timed wait below reads the connection outcome, or
		// the wrapped failure, from it.
		FutureResult resultRelay = new FutureResult();

		String clearTextRemotePasswd = remotePwd;
		if (remotePwdIsObscured) {
			// The salt is the remote user name, or the literal "RemoteUserId" when there is none.
			// The same salt must have been used to obscure the password for the reveal to succeed.
			String obscureSalt = (remoteUserName == null ? "RemoteUserId" : remoteUserName);
			ObscureUtil obscurer = new ObscureUtil(obscureSalt);
			
			try {
				clearTextRemotePasswd = obscurer.revealString(remotePwd);
			} catch (Exception e) {
				LOG.logException(logPrefix + "createPNodeConnection() - " 
						+ "revealString failed; resuming using the obscured password.", e);
			
				clearTextRemotePasswd = remotePwd;
			}
		}

		pNodeConnection.setNetmapNodeRecord(nrec);
		pNodeConnection.setFirewallPortRange(getFirewallPortRange());
		pNodeConnection.setUserToken(userToken);
		// Only the remote password is kept on the connection; the local user password is set to
		// empty.
		pNodeConnection.setUserPwd("");
		pNodeConnection.setRemoteUserName(remoteUserName);
		pNodeConnection.setRemotePwd(clearTextRemotePasswd);
		pNodeConnection.setProcessName(processName);
		pNodeConnection.setPlexClass(plexClass);
		pNodeConnection.setAdapterName(getAdapterInstanceName());
		pNodeConnection.setRestart(restart);
		pNodeConnection.setRetryMax(longTermMaxRetriesOverride);
		pNodeConnection.setRetryInterval(longTermRetryIntervalOverride);
		pNodeConnection.setShortTermRetryMax(shortTermMaxRetriesOverride);
		pNodeConnection.setShortTermRetryInterval(shortTermRetryIntervalOverride);
		if (restart) {
			// A restarted session reuses the original submit time. A new session leaves it unset.
			pNodeConnection.setSubmitDateTime(submitTime);
		}

		PNodeConnectionAgent pNodeConnectAgent = new PNodeConnectionAgent(
				pNodeConnection, resultRelay, getSocketReadTimeoutValue());

		try {
			String firewallPortRange = getFirewallPortRange();

			if (firewallPortRange != null) {
				// With a firewall range, the outbound conduit is limited to those local source
				// ports. The target host and port always come from the netmap record.
				PortCollection firewallPorts = new PortCollection(
						firewallPortRange);
				if (LOG.debug) {
					LOG.logDebug(logPrefix + "createPNodeConnection()"
							+ " setting firewall source ports="
							+ firewallPortRange + " where PortCOllection ="
							+ firewallPorts);
				}

				this.psObject.newOutboundConduit("cdserver", 
						pNodeConnectAgent, 
						nrec.getHostAddress(), 
						nrec.getHostPort(),
						firewallPorts);
			} else {
				this.psObject.newOutboundConduit("cdserver", 
						pNodeConnectAgent,
						nrec.getHostAddress(), 
						nrec.getHostPort());
			}
		} catch (UnknownHostException uhe) {
			LOG.logException(logPrefix + "createPNodeConnection() - " 
					+ "Unknown host.", uhe);
			pNodeConnection.closeWithoutConnection();
			throw new CDInteropException("Unknown host: " + uhe.getMessage(),
					longTermMaxRetriesOverride, longTermRetryIntervalOverride,
					shortTermMaxRetriesOverride,
					shortTermRetryIntervalOverride, true);
		}
		
		//
		// Get the entities for the DmiVisEventFactory.fireCommConnectEvent() method call
		//
		Integer processNum = new Integer(pNodeConnection.getCdProcessNumber());

		int workflowId = -1;
			
		// Process names of the form B<number> carry the workflow id.
		String processNameNumber = processName;
		// Examples: "B4711" gives workflow id 4711. "BATCH" fails to parse, the
		// NumberFormatException is ignored, and the id stays -1. A name not starting with B keeps
		// -1.
		if (processNameNumber.length() > 0 && processNameNumber.charAt(0) == 'B') {
			processNameNumber = processName.substring(1);
			try {
				Integer workflowInteger = new Integer(processNameNumber);
				workflowId = workflowInteger.intValue();

			} catch (NumberFormatException e) {
				LOG.logDebug("Ignoring NumberFormatException while parsing workflowId");

			} catch (Exception e) {
				LOG.logException(logPrefix + "createPNodeConnection() - " 
						+ "Process Name exception: ", e);
				pNodeConnection.closeWithoutConnection();
				throw new CDInteropException("Process Name: " + e.getMessage(), 
						longTermMaxRetriesOverride, 
						longTermRetryIntervalOverride,
						shortTermMaxRetriesOverride, 
						shortTermRetryIntervalOverride, 
						true, e);
			}
		}
			
		// The remote port reported in connect events. The local port (endPort2) is read from the
		// agent only after the conduit was attempted.
		int endPort1 = nrec.getHostPort();
		
		if (LOG.debug) {
			getSecurityPolicy().logEffectiveSecurityPolicy(
					pNodeConnection.getRemoteCDName());
		}

		Object result = null;

		try {
			// Wait for Perimeter Services to call back with the connection result.
			result = resultRelay.timedGet(getSessionEstablishmentTimeoutValue());
			// The connection is registered with the manager only after the callback succeeded.
			// Every failure branch below closes it without registering it.
			getConnectionManager().addNewConnection(pNodeConnection);
			
			int endPort2 = pNodeConnectAgent.getLocalOutboundPort();
			fireCommConnectEvent(pNodeConnection, workflowId, startTime, endPort1, endPort2, processNum, userToken, true, null);
			
			// Now fire a Comm Authentication event to the visibility data manager
			try {
				
				// The authentication event names the remote user when one is given, and the local
				// user token otherwise. The password itself is always masked.
				DmiVisEventFactory.fireCommAuthenticationEvent(5
						, ExceptionLevel.NORMAL 
						, Util.createGUID()
						, pNodeConnection.getSessionId()
						, -1L
						, -1
						, System.currentTimeMillis()
						, true
						, ((remoteUserName != null && remoteUserName.length() >= 1) ? remoteUserName : userToken)
						, "password"
						, "******"
						, true);
			} catch (InvalidEventException iee) {
				String errMsg = " encountered InvalidEventException while trying to fire CommAuthentication event:";
				LOG.logException("CDServer.createConnectionStep()" + errMsg, iee);						
			}     



		} catch (TimeoutException toex) {
			String errorMsg = logPrefix + "createPNodeConnection() - "
					+ "got TimeoutException exception from FutureResult on Pnode Session Id= "
					+ pNodeConnection.getId() +
					"Exception=" + toex.getMessage() +
					" Perimeter Services did not call back within 60 seconds "
					+ " Thread=" + Thread.currentThread().getName();
			LOG.logException(errorMsg, toex);
			
			String msg = "Connection request timed out: Perimeter Services did not call back within 60 seconds - " + toex.getMessage();
			
			int endPort2 = pNodeConnectAgent.getLocalOutboundPort();
			fireCommConnectEvent(pNodeConnection, workflowId, startTime, endPort1, endPort2, processNum, userToken, false, msg);
			
			// The agent is told the request was abandoned before the connection is closed. The
			// timeout then surfaces as a retryable connection exception.
			pNodeConnectAgent.setConnectionRequestAborted(true);
			pNodeConnection.closeWithoutConnection();
			CDInteropConnectionException ex = new CDInteropConnectionException(toex);
			ex.setMaxRetries(longTermMaxRetriesOverride);
			ex.setRetryInterval(longTermRetryIntervalOverride);
			ex.setShortTermMaxRetries(shortTermMaxRetriesOverride);
			ex.setShortTermRetryInterval(shortTermRetryIntervalOverride);
			ex.setRetryable(true);
			throw ex;
		} catch (InterruptedException ex) {
			String errorMsg = logPrefix + "createPNodeConnection() - "
					+ "got InterruptedException exception from FutureResult on Pnode Session Id= "
					+ pNodeConnection.getId() +
					"Exception=" + ex.getMessage() + " Thread="
					+ Thread.currentThread().getName();
			LOG.logException(errorMsg, ex);

			String msg = "Connection request interrupted: " + ex.getMessage();
			
			int endPort2 = pNodeConnectAgent.getLocalOutboundPort();
			fireCommConnectEvent(pNodeConnection, workflowId, startTime, endPort1, endPort2, processNum, userToken, false, msg);
			
			pNodeConnection.closeWithoutConnection();
			CDInteropException cdex = new CDInteropException(ex);
			cdex.setMaxRetries(longTermMaxRetriesOverride);
			cdex.setRetryInterval(longTermRetryIntervalOverride);
			cdex.setShortTermMaxRetries(shortTermMaxRetriesOverride);
			cdex.setShortTermRetryInterval(shortTermRetryIntervalOverride);
			cdex.setRetryable(true);
			throw cdex;
		} catch (InvocationTargetException iex) {
			String errorMsgIEX = logPrefix + "createPNodeConnection() - "
					+ "got InvocationTargetException exception from FutureResult on Pnode Session Id= "
					+ pNodeConnection.getId() +
					"Exception=" + iex.getMessage() + " Thread="
					+ Thread.currentThread().getName();
			LOG.logException(errorMsgIEX, iex);

			IConnectStatus connStatus = pNodeConnection.getConnectionStatus();

			// A non-empty message id from the connect status means the remote node refused. It
			// becomes a retryable CDInteropRemoteNodeException carrying that id.
			if (connStatus != null
					&& connStatus.getMsgId() != null
					&& connStatus.getMsgId().length() > 0) {
				String errorMsg = logPrefix + "createPNodeConnection() - "
						+ "MessageId of Error Return Code :"
						+ connStatus.getMsgId();
				LOG.logError(errorMsg);

				String msgId = connStatus.getMsgId();
				
				String msg = "Connection request failed: " + connStatus.getMsgId();
				
				int endPort2 = pNodeConnectAgent.getLocalOutboundPort();
				fireCommConnectEvent(pNodeConnection, workflowId, startTime, endPort1, endPort2, processNum, userToken, false, msg);

				pNodeConnection.closeWithoutConnection();
				CDInteropRemoteNodeException ex = new CDInteropRemoteNodeException(msgId);
				ex.setMaxRetries(longTermMaxRetriesOverride);
				ex.setRetryInterval(longTermRetryIntervalOverride);
				ex.setShortTermMaxRetries(shortTermMaxRetriesOverride);
				ex.setShortTermRetryInterval(shortTermRetryIntervalOverride);
				ex.setRetryable(true);
				throw ex;

			} else {
				Throwable throwable = (Exception)iex.getTargetException();
				String errorMsg = logPrefix
						+ "createPNodeConnection()-CONNECTION STATUS IN "
						+ "CDSERVER IS NULL, and throwable is: "
						+ throwable.getMessage();
				LOG.logError(errorMsg);

				String msg = "Connection request failed: " + throwable.getMessage();
				
				int endPort2 = pNodeConnectAgent.getLocalOutboundPort();
				fireCommConnectEvent(pNodeConnection, workflowId, startTime, endPort1, endPort2, processNum, userToken, false, msg);
				
				pNodeConnection.closeWithoutConnection();
				// A wrapped CDInteropConnectionException is rethrown as is, after its retry
				// settings are overwritten. Any other cause is wrapped in a new CDInteropException
				// with the same settings.
				if (throwable instanceof CDInteropConnectionException){
					CDInteropConnectionException ex = (CDInteropConnectionException)throwable;
					ex.setMaxRetries(longTermMaxRetriesOverride);
					ex.setRetryInterval(longTermRetryIntervalOverride);
					ex.setShortTermMaxRetries(shortTermMaxRetriesOverride);
					ex.setShortTermRetryInterval(shortTermRetryIntervalOverride);
					ex.setRetryable(true);
					throw ex;
				}
				CDInteropException ex = new CDInteropException(throwable);
				ex.setMaxRetries(longTermMaxRetriesOverride);
				ex.setRetryInterval(longTermRetryIntervalOverride);
				ex.setShortTermMaxRetries(shortTermMaxRetriesOverride);
				ex.setShortTermRetryInterval(shortTermRetryIntervalOverride);
				ex.setRetryable(true);
				throw ex;
			}
		} catch (Exception e) {
			
			// Any other failure still produces a failed connect event, using the class name when
			// the exception has no message, and is rethrown as retryable.
			String msg = "Connection request failed: " + (e.getMessage() != null ? e.getMessage() : "Caught " + e.getClass().getName());
			
			int endPort2 = pNodeConnectAgent.getLocalOutboundPort();
			fireCommConnectEvent(pNodeConnection, workflowId, startTime, endPort1, endPort2, processNum, userToken, false, msg);
			
			pNodeConnection.closeWithoutConnection();
			throw new CDInteropException(e.getMessage(), longTermMaxRetriesOverride,
					longTermRetryIntervalOverride, shortTermMaxRetriesOverride,
					shortTermRetryIntervalOverride, true, e);
		}

		if (LOG.debug) {
			LOG.logDebug(CLASS_NAME + ".createPNodeConnection() - "
					+ "Got result=" + result
					+ " for nonSecurePlus Pnode Session Id= "
					+ pNodeConnection.getSessionId()
					+ " on CDServer: " + getAdapterInstanceName());
		}

		return pNodeConnection;
	}

	/**
	 * Ends a sessions and removes the connection
	 * from the SessionManager.
	 */
	public void endSession(
			String sessionId
			) throws CDInteropException {

		try {
			if (LOG.debug) {
				LOG.logDebug(CLASS_NAME + ".endSession(" + sessionId
						+ ") - begin ");
			}
			boolean bSuccessful = false;

			PNodeConnection pNodeConnection = null;
			ICDStatus cdStatus = null;
			// Connections are stored under the session id without its suffix, so the same stripped
			// key is used for both lookup and removal.
			String sessionIdPrefix = DmiVisEventFactory.removeSessionIdSuffix(sessionId);			
			pNodeConnection = (PNodeConnection) getConnectionManager()
					.getConnection(sessionIdPrefix);
			
			if (pNodeConnection == null) {
				if (LOG.debug) {				
					LOG.logDebug(CLASS_NAME + ".endSession(" + sessionId
						+ ") - connection not found! (session previously closed by previous call to endSession or this is a bad session ID) ");
				}
				throw new SessionNotFoundException(
						"Invald session ID: " + sessionId + "; the session context is already closed (or does not exist)");
			}
			
			// A missing factory means the server is starting or stopped. The call fails before it
			// touches the connection.
			if (this.cdjava == null) {
				if (LOG.debug) {				
					LOG.logDebug(CLASS_NAME + ".endSession(" + sessionId
						+ ") - bad state; the CDServer is not properly initialized, is it starting up (or shutting down)?");
				}
				throw new CDInteropServerException(
						"CDJava instance is null!");
			}
			
			try {
				// The disconnect protocol runs only on an active connection. An inactive one is
				// simply removed from the manager.
				if (pNodeConnection.isActive()) {
					LOG.logDebug(CLASS_NAME + ".endSession(" + sessionId
							+ ") - the connection is active, executing disconnect protocol...");
					
					cdStatus = pNodeConnection
							.execute(this.cdjava.getDisconnect());
				}
			} catch (Exception e1) {
				LOG.logException(CLASS_NAME + ".endSession(" + sessionId
						+ ") - Disconnect error: " + e1.getMessage(), e1);
				throw new CDInteropException(e1.getMessage());
			} finally {
				try {
					// Removal sits in finally, so the session leaves the manager even when the
					// disconnect throws. A removal error is only logged, so it never hides that
					// exception.
					this.connectionManager.removeConnection(sessionIdPrefix);
				} catch (InvalidSessionException ise) {
					LOG.logError(CLASS_NAME + ".endSession(" + sessionId
							+ ") - Connection release error: "
							+ ise.getMessage());
				}
			}

			// Report a failed disconnect protocol.
			if ( null != cdStatus && (0 != cdStatus.getRc())) {
				LOG.logError(CLASS_NAME + ".endSession(" + sessionId
						+ ") - Disconnect protocol error: "
						+ cdStatus.toString());
				throw (new CDInteropRemoteNodeException(cdStatus
						.getMessageId()));
			}
		} finally {

			if (LOG.debug) {
				LOG.logDebug(logPrefix + "endSession(" + sessionId + ") - "
						+ "ENDED Pnode Session on CDServer: "
						+ getPnodeNameDescriptor());
			}
		}

	}

	/**
	 * Decides whether an inbound session from remoteNode may be accepted, and counts it against
	 * that node's netmap record. A null or empty node name, or a node without a netmap record, is
	 * always accepted. The check and the acquisition are serialized on the connection manager.
	 */
	public boolean areSnodeSessionsAvailableForThisNode(String remoteNode) {

		// Age the existing checkpoint info.
		ageCheckpointInfo(getNodeName());

		boolean available = true;

		// Validate the node name param.
		if (remoteNode == null || remoteNode.length() < 1) {
			// Ignore the sent value and do not attempt to enforce our local
			// limit.
			return available;
		}

		// Serialize the check and acquisition of snode sessions.
		synchronized (this.connectionManager) {

			// Get the global snode limit for this node.
			if (LOG.debug) {
				LOG.logDebug(logPrefix
						+ "areSnodeSessionsAvailableForThisNode() - "
						+ getNodeName() + " specifies snode session limit: "
						+ getSnodeLimit());
			}

			// Does this remote's netmap entry have an override for snode
			// sessions? (-1 means "unlimited" or "undefined")
			NetmapNodeRecord nrec = lookupNetmapRecord(remoteNode);
			if (nrec == null) {
				// Allow the connection. Any errors
				// dealing with this node's netmap will show up elsewhere.
				return true;
			}
			
			int nodeSnodeLimit = nrec.getMaxSnodeSessions();
			if (LOG.debug) {
				LOG.logDebug(logPrefix
						+ "areSnodeSessionsAvailableForThisNode() - "
						+ getNodeName() + "'s netmap entry "+remoteNode+" specifies snode session limit: "
						+ nodeSnodeLimit);
			}

			// The effective limit is the smaller of the local limit and the
			// netmap entry's limit, unless the latter is undefined.
			int effectiveSnodeSessionlimit = 0;
			if (nodeSnodeLimit > -1) {
				// Example: a local limit of 10 with a netmap limit of 4 gives 4. A netmap value of
				// -1 falls to the else branch and uses the local 10.
				effectiveSnodeSessionlimit = 
						Math.min(getSnodeLimit(), nodeSnodeLimit);
				if (LOG.debug) {
					LOG.logDebug(logPrefix
							+ "areSnodeSessionsAvailableForThisNode() - "
							+ getNodeName() + "'s effective " 
							+ "snode session limit with "+remoteNode
							+ " is: "+effectiveSnodeSessionlimit
							+ " - MIN("+getSnodeLimit()+", "+nodeSnodeLimit+")"
							);
				}
			} else {
				effectiveSnodeSessionlimit = getSnodeLimit();
				if (LOG.debug) {
					LOG.logDebug(logPrefix
						+ "areSnodeSessionsAvailableForThisNode() - "
						+ getNodeName() + "'s effective " 
						+ "snode session limit with "+remoteNode
						+ " is: "+effectiveSnodeSessionlimit
						+ " - Defaulting to "+getNodeName()+"'s setting ("+getSnodeLimit()+")"
						);
				}
			}
			
			if (LOG.debug) {
			}
			
			// The record's own acquisition decides availability against the effective limit
			// computed above.
			available = nrec.acquireSNodeConnection(effectiveSnodeSessionlimit);
			
			if (!available) {
				// Count the rejected session by acquiring against a limit one
				// above the current total.
				int maxSnodeValue = nrec.getSnodeTotal() + 1;
				// The logged counts below subtract one from the total that the record reports
				// after acquisition.
				nrec.acquireSNodeConnection(maxSnodeValue);
				
				LOG.logError(logPrefix + "areSnodeSessionsAvailableForThisNode() - " 
						+ getNodeName() + "'s current snode session count with "
						+ remoteNode + " is: " + (nrec.getSnodeTotal()-1) 
						+ " (limit="
						+ effectiveSnodeSessionlimit + ") - Session rejected."
						);
			} else {
				if (LOG.debug) {
					LOG.logDebug("CDServer.areSnodeSessionsAvailableForThisNode() - " 
						+ getNodeName() + "'s current snode session count with "
						+ remoteNode + " is: " + (nrec.getSnodeTotal()-1) 
						+ " - Session accepted."
						);
				}
			}
			return available;
		}
	}

	/**
	 * Returns true without checking when netmap checking is off. It returns false when checking is
	 * on but no netmap is configured. Otherwise the netmap decides, matching by name only or by
	 * name and IP, according to getCheckNodeNameOnly().
	 */
	public boolean validateNetmapNode(String nodeName, InetAddress ipaddr) {
		boolean valid = false;

		if (LOG.debug) {
			LOG.logDebug("Netmap Validation is: "
					+ (getCheckNetmap() ? "ON" : "OFF") + " "
					+ (getCheckNodeNameOnly() ? "(Name Only)" : "(Name/IP)"));
		}
		if (!getCheckNetmap()) { // no validation requested, return immediately
									// success.
			valid = true;
		} else if (getNetmap() == null) { // The node actually needs a netmap
											// record, otherwise fail the
											// validation check.
			LOG.logError(logPrefix + "validateNetmapNode() - "
					+ "Netmap is null ! ");
		} else { // see if the netmap matches this node and ip.
			valid = getNetmap().isNetmapNodeValid(nodeName, ipaddr, getCheckNodeNameOnly());
		}
		
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "validateNetmapNode() Netmap node "
					+ nodeName
					+ (valid ? " was validated successfully "
							: " could not be validated successfully"));
		}

		return valid;
	}

	protected void startupSpoe(String adapterName) {
		try {
			// If construction throws, spoeMgr keeps its previous value, and startupDocPathMgr
			// below receives whatever value it holds.
			this.spoeMgr = new CDSpoeManager();
		} catch (Exception e) {
			if (LOG.debug) {
				LOG.logDebug(logPrefix
						+ "startupSpoe() - caught exception while initializing the SPOE Manager: "
						+ e.getMessage());
				if (this.spoeMgr != null) {
					this.spoeMgr.restoreDefaults();
				}
			}
		}
		startupDocPathMgr(this.spoeMgr, adapterName);
	}
	
	public CDDocumentPathManager pathMgr() {
		return this.docPathMgr;
	}
	
	private void pathMgr(CDDocumentPathManager m) {
		this.docPathMgr = m;
	}
	
	protected void startupDocPathMgr(CDSpoeManager spoeMgr, String adapterName) {
		try {
			String name = adapterName; // Attempt to determine the simple node name if possible from the adapterName.
			// Example: "NODEA_CDSERVER_ADAPTER" yields "NODEA". Because pos must be above 0, a
			// name that starts with the suffix, or lacks it, is used whole.
			int pos = adapterName.indexOf("_CDSERVER_ADAPTER");
			if (pos > 0)
				name = adapterName.substring(0,pos);
				
			pathMgr(new CDDocumentPathManager(spoeMgr, name));
		} catch (Exception e) {
			LOG.logException("CDServer"
				+"startupDocPathMgr() - Exception: "
				, e);
			if (this.docPathMgr != null) {
				this.docPathMgr.restoreDefaults();
			}
		}
	}
	

	public CDTraceManager getTraceMgr() {
		return this.traceMgr;
	}
	
	private void setTraceMgr(CDTraceManager m) {
		this.traceMgr = m;
	}
	
	protected void startupLogMgr(String adapterName) {
		try {
			String name = adapterName; // Attempt to determine the simple node name if possible from the adapterName.
			// Uses the same name trimming as startupDocPathMgr, so both managers see the same node
			// name.
			int pos = adapterName.indexOf("_CDSERVER_ADAPTER");
			if (pos > 0)
				name = adapterName.substring(0,pos);
				
			setTraceMgr(new CDTraceManager(name));
		} catch (Exception e) {
			LOG.logException("CDServer"
				+"startupLogMgr() - Exception: "
				, e);
			if (this.traceMgr != null) {
				this.traceMgr.restoreDefaults();
			}
		}
	}
	
	/**
	 * Returns a status for a BP. Success is set as "User Authenticated" with code 0, and failure
	 * as a message id with code 8, both with "-1" and bpname. With a null bpname the status is
	 * returned with nothing set.
	 */
	public SubmitStatus authenticateUser(String userId, String nodename, String password, String bpname,
			String[] effectiveUserid) {

		// Both paths fill in the status when a BP name is given.
		SubmitStatus status = new SubmitStatus();
		boolean valid = false;

		if (this.spoeMgr.isSpoePolicyEnabled()) {
			if (LOG.debug) {
				LOG.logDebug( CLASS_NAME + " SPOE policy is: ENABLED.");
			}
			// User mapping and password are not used when SPOE authentication is enabled.
			String localId = lookupLocalUserid(userId, nodename);
			if (localId != null) {
				if ( effectiveUserid != null ) {
					effectiveUserid[0] = localId;
				}
				valid = true;
			}
			if (bpname != null) {
				if (valid) {
					status.setResults( "User Authenticated", 0, "-1", bpname);
				} else {
					status.setResults( CDInteropCDJavaMessage.INVALID_USERID.getId(), 8, "-1", bpname);
				}
			}
		} else { // Use GIS authentication
			if (LOG.debug) {
				LOG.logDebug( CLASS_NAME + " SPOE policy is: DISABLED.");
			}

			// Without SPOE the password is checked against the cached account, and the caller's
			// own id becomes the effective user.
			valid = authenticateGisUser(userId, password, status, bpname);

			if (valid && effectiveUserid != null ) {
				effectiveUserid[0] = userId;
			}
		}
		
		return status;
	}
	
	/**
	 * Same decision as the status-returning form, reported only as a boolean. No status is filled
	 * in.
	 */
	public boolean authenticateUser(String userId, String nodename, String password,
			String[] effectiveUserid) {

		boolean valid = false;

		if (this.spoeMgr.isSpoePolicyEnabled()) {
			if (LOG.debug) {
				LOG.logDebug( CLASS_NAME + " SPOE policy is: ENABLED.");
			}
			// User mapping and password are not used when SPOE authentication is enabled.
			String localId = lookupLocalUserid(userId, nodename);
			if (localId != null) {
				if ( effectiveUserid != null ) {
					effectiveUserid[0] = localId;
				}
				valid = true;
			}
		} else { // Use GIS authentication
			if (LOG.debug) {
				LOG.logDebug( CLASS_NAME + " SPOE policy is: DISABLED.");
			}

			valid = authenticateGisUser(userId, password, null, null);

			if (valid && effectiveUserid != null ) {
				effectiveUserid[0] = userId;
			}
		}
		
		return valid;
	}

	/**
	 * Outcome by policy. With SPOE off, the password is checked. With SPOE on and SNODEID not
	 * allowed, the result is always false. With SNODEID allowed and allowed to override, the
	 * password is checked. With SNODEID allowed but not allowed to override, the mapping is looked
	 * up and the password is ignored.
	 */
	public boolean authenticateSpoeUser(String userId, String nodename, String password,
			String[] effectiveUserid) {

		// Only authenticate by password if the policy is enabled and the
		// snodeId parameter is permitted _AND_ may override spoe, else
		// authenticate by map.

		boolean valid = false;

		if (this.spoeMgr.isSpoePolicyEnabled()) {
			if (LOG.debug) {
				LOG.logDebug( CLASS_NAME + " SPOE policy is: ENABLED.");
			}
			// Does the SNODEID param get considered?
			if (this.spoeMgr.isSnodeIdAllowed()) {
				if (LOG.debug) {
					LOG.logDebug( CLASS_NAME + " SNODEID parameter is: PERMITTED.");
				}
				// If the SNODEID param may override SPOE auth, authenticate
				// the provided user and password, else use the SPOE mapping.
				if (this.spoeMgr.maySnodeIdOverride()) {
					if (LOG.debug) {
						LOG.logDebug( CLASS_NAME + " SNODEID parameter may override "
								+ "SPOE auth: YES.");
					}

					valid = authenticateGisUser(userId, password, null, null);

					if (valid && effectiveUserid != null ) {
						effectiveUserid[0] = userId;
					}
				} else { // The SNODEID param shouldn't override SPOE prior to authenticating.
					String localId = lookupLocalUserid(userId, nodename);
					if (localId != null) {
						if ( effectiveUserid != null ) {
							effectiveUserid[0] = localId;
						}
						valid = true;
					}
				}
			} else { // The SNODEID param is not permitted and the SPOE policy has been violated.
				LOG.logError(CLASS_NAME + " SPOE authentication failed; policy "
				+ "prohibits the SNODEID process parameter.");
			}
		} else { // Use GIS authentication
			if (LOG.debug) {
				LOG.logDebug( CLASS_NAME + " SPOE policy is: DISABLED.");
			}

			valid = authenticateGisUser(userId, password, null, null);

			if (valid && effectiveUserid != null ) {
				effectiveUserid[0] = userId;
			}
		}
		
		return valid;
	}

	/**
	 * Checks the password against the account in "UserCache". Null input, an unknown account or a
	 * wrong password all return false. When both status and bpname are given, the outcome is also
	 * written into status with code 0 or 8.
	 */
	protected boolean authenticateGisUser(String userId, String password, SubmitStatus status, String bpname) {
		boolean valid = false;
		if (userId != null && password != null) {
			User user = (User)CacheManager.get("UserCache",  userId);
			if ( user != null ) {
				valid = user.isAuthenticated( password );
				if (!valid) {
					if (LOG.debug) {
						LOG.logDebug( CLASS_NAME + " GIS authentication failed;"
							+" invalid password");
					}
					if (status != null && bpname != null) {
						status.setResults( CDInteropCDJavaMessage.INVALID_PASSWORD.getId(), 8, "-1", bpname);
					}
				} else {
					if (status != null && bpname != null) {
						status.setResults( "User Authenticated", 0, "-1", bpname);
					}
				}
			} else {
				LOG.logError(CLASS_NAME + " SI authentication failed; user "
						+userId+" is not a valid SI account.");
				if (status != null && bpname != null) {
					status.setResults( CDInteropCDJavaMessage.INVALID_USERID.getId(), 8, "-1", bpname);
				}
			}
		} else {
			LOG.logError(CLASS_NAME + " Error: Null values sent to "
				+ "authenticateGisUser( userId="+userId +", "+"password="+ (password != null ? "******" : "null") + ")");
			if (status != null && bpname != null) {
				status.setResults( CDInteropCDJavaMessage.NULL_USERID_OR_PASSWORD.getId(), 8, "-1", bpname);
			}
		}
		return valid;
	}

	/**
	 * Maps a remote "user1@NODEA" identity to a local id through the SPOE manager, then requires
	 * that local id to exist in "UserCache". Any missing step, or null input, logs an error and
	 * returns null.
	 */
	protected String lookupLocalUserid(String userId, String nodename) {

		if (userId != null && nodename != null) {
			String localId = this.spoeMgr.lookupLocalUserid(userId, nodename);
			if (localId == null) {
				LOG.logError(CLASS_NAME + " SPOE authentication failed; "
						+ "'"+userId+ "@"+nodename+"' not found.");
				return null;
			}
			User user = (User)CacheManager.get("UserCache",  localId);
			if ( user == null ) {
				LOG.logError(CLASS_NAME + " SPOE authentication failed; "
						+ "'"+userId+"@"+nodename
						+"' is associated with an invalid SI user "
						+"account ("+localId+").");
				return null;
			}
			if (LOG.debug) {
				LOG.logDebug( CLASS_NAME + " '"+userId+"@"+nodename
						+"' assumes the effective local identity '"
						+ localId + "'");
			}
			return localId;
		} else {
			LOG.logError(CLASS_NAME + " Error: Null values sent to "
				+ "lookupLocalUserid(userId="+userId +", "+
					"nodename="+ nodename+ ")");
		}
		return null;
	}

	public boolean isSpoePolicyEnabled() {
		return this.spoeMgr.isSpoePolicyEnabled();
	}

	/**
	 * Runs one inbound session to completion on the calling thread, using the conduit the listener
	 * accepted. All failures are logged and never thrown back to the listener. The conduit is
	 * always closed on exit: a normal close when the stream pair was built, a reset otherwise.
	 */
	public void notify(TransferAgent transferAgent, DataConduit dataConduit) {
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "notify() _ Received notify from Listener");
		}

		ConduitStreamPair csp = null;
		// Before startup or after shutdown there is no manager. The conduit is then reset without
		// any session.
		if (this.connectionManager != null) {
			SNodeConnection sNodeConnection = null;

			try {
				// Needs to create a Snode Connection.
				sNodeConnection = getConnectionManager()
						.createSNodeConnection();

				if (LOG.debug) {
					LOG.logDebug(logPrefix
							+ "notify() - Created Snode Session Id= "
							+ sNodeConnection.getSessionId()
							+ " on CDServer: "
							+ getAdapterInstanceName()
							+ " with socketReadTimeout(sec) = "
							+ getSocketReadTimeoutValue());
				}

				csp = new ConduitStreamPair(dataConduit, "cdinteroplogger");
				// The configured value is in seconds. For example, 90 becomes a 90000 ms read
				// timeout on the stream pair.
				csp.setTimeout(getSocketReadTimeoutValue() * 1000);
				InputStream is = csp.getInputStream();
				OutputStream os = csp.getOutputStream();
				PeerInfo peer = dataConduit.getPeerInfo();
				InetAddress peerAddress = peer.getInetAddress();

				// Record the peer address in the Snode connection.
				sNodeConnection.setRemoteNodeLocation(peerAddress.getHostAddress());

				// The condition reduces to "Secure+ enabled or node override enabled". Either one
				// selects the secure beTheNode form.
				if ((!this.getSecurityPolicy().isSecurePlusEnabled() && this
						.getSecurityPolicy().isNodeOverrideEnabled())
						|| this.getSecurityPolicy().isSecurePlusEnabled()) {
					// Check to see if we're doing SSL and if so, set up the
					// certificate/protocol/cipher data

					if (LOG.debug) {
						LOG.logDebug(logPrefix
								+ "notify() - Trying to start a SecurePlus Snode Session Id= "
								+ sNodeConnection.getSessionId() + " on  "
								+ getAdapterInstanceName());
						LOG.logDebug(logPrefix + "notify() - Protocol="
								+ this.getSecurityPolicy().getSecurityProtocol());
						LOG.logDebug(logPrefix + "notify() - System Cert="
								+ this.getSecurityPolicy().getKeyCertificate());
						LOG.logDebug(logPrefix + "notify() - Cert Common Name="
								+ this.getSecurityPolicy().getCertCommonName());
						LOG.logDebug(logPrefix + "notify() - CA Certs=["
								+ this.getSecurityPolicy().getCaCertificates()
								+ "]");
						LOG.logDebug(logPrefix + "notify() - Ciphers=["
								+ Arrays.asList(this.getSecurityPolicy()
										.getCipherSuites()) + "]");
						LOG.logDebug(logPrefix + "notify() - local override="
								+ this.getSecurityPolicy()
										.isNodeOverrideEnabled());
					}

					// The certificate streams stay null when the node
					// override is enabled.

					InputStream keyCertificateStream = null;
					ByteArrayInputStream caCertificateStream = null;
					if (!this.getSecurityPolicy().isNodeOverrideEnabled()) {
						keyCertificateStream = DigitalCertificateUtil
								.getKeyCertificateByName(this
										.getSecurityPolicy()
										.getKeyCertificate(), sNodeConnection
										.getLocalCDName());

						caCertificateStream = DigitalCertificateUtil
								.getCACertificates(this.getSecurityPolicy()
										.getCaCertificates());
					}

					if (LOG.debug) {
						LOG.logDebug(logPrefix
								+ "notify() - before secure beTheNode() - keyCertStream ["
								+ keyCertificateStream + "] - caCertSream ["
								+ caCertificateStream + "]");
					}
					//
					// Get the entities for the
					// BaseSNodeSession.beTheNode() method call
					//
					String sessionId = sNodeConnection.getSessionId();
					String nonArchivedSessionId = sNodeConnection.getId();
					String endPoint2 = sNodeConnection.getLocalCDName();
					String adapterName = endPoint2;
					String psInstance = sNodeConnection.getCDServer()
							.getPsName();
					Integer processNum = new Integer(getProcessNumber());
					sNodeConnection.getUserName();
					getConnectionManager()
							.getConnection(nonArchivedSessionId)
							.getProcessName();
					Integer endPort1 = new Integer(peer.getPort());
					Integer endPort2 = new Integer(getListeningPort());

					// Connection details for the session's connect event. The two branches differ
					// only in the "isSSL" value.
					HashMap sNodeHashMap = new HashMap();

					sNodeHashMap.put("sessionId", sessionId);
					sNodeHashMap.put("endPort1", endPort1);
					sNodeHashMap.put("endPoint2", endPoint2);
					sNodeHashMap.put("endPort2", endPort2);
					sNodeHashMap.put("adapterName", adapterName);
					sNodeHashMap.put("psInstance", psInstance);
					sNodeHashMap.put("processNum", processNum);
					sNodeHashMap.put("isSSL", "true");

					sNodeConnection.setConnectHashMap(sNodeHashMap);

					// The secure form also takes the protocol and certificate streams. Those
					// streams are null when node override is enabled.
					sNodeConnection.getSNodeSession().beTheNode(
							sNodeConnection,
							is,
							os,
							getCopyBuffersize(),
							this.getSecurityPolicy().getSecurityProtocol(),
							keyCertificateStream,
							caCertificateStream,
							sNodeConnection.getLocalCDName(),
							peerAddress
							);

					if (LOG.debug) {
						LOG.logDebug(logPrefix + "notify() - after secure beTheNode()");
					}
				} else { // Do a regular beTheNode()
					if (LOG.debug) {
						LOG
								.logDebug(logPrefix
										+ "notify() - before non-secure beTheNode()");
					}
					//
					// Get the entities for the
					// BaseSNodeSession.beTheNode() method call
					//
					String sessionId = sNodeConnection.getSessionId();
					String endPoint2 = sNodeConnection.getLocalCDName();
					String adapterName = endPoint2;
					String psInstance = sNodeConnection.getCDServer().getPsName();
					Integer processNum = new Integer(getProcessNumber());

					sNodeConnection.getUserName();
					Integer endPort1 = new Integer(peer.getPort());
					Integer endPort2 = new Integer(getListeningPort());

					HashMap sNodeHashMap = new HashMap();

					sNodeHashMap.put("sessionId", sessionId);
					sNodeHashMap.put("endPort1", endPort1);
					sNodeHashMap.put("endPoint2", endPoint2);
					sNodeHashMap.put("endPort2", endPort2);
					sNodeHashMap.put("adapterName", adapterName);
					sNodeHashMap.put("psInstance", psInstance);
					sNodeHashMap.put("processNum", processNum);
					sNodeHashMap.put("isSSL", "false");

					sNodeConnection.setConnectHashMap(sNodeHashMap);

					sNodeConnection.getSNodeSession().beTheNode(
							sNodeConnection, is, os, getCopyBuffersize(), peerAddress);

					if (LOG.debug) {
						LOG.logDebug(logPrefix + "notify() - after non-secure beTheNode()");
					}
				}

				String sessionId = sNodeConnection.getSessionId();
				if (LOG.debug) {
					LOG.logDebug(logPrefix
							+ "notify() - Completed Snode Session Id= "
							+ sessionId + " on CDServer " + getAdapterInstanceName());
				}
			} catch (SnodeConnectException sce) {
				LOG.logException(logPrefix + "notify() - Exception creating Snode session :", sce);
			} catch (SnodeDisconnectException sde) {
				LOG.logException(logPrefix + "notify() - Exception creating Snode session :", sde);
			} catch (SnodeApiException sae) {
				LOG.logException(logPrefix + "notify() - Exception creating Snode session :", sae);
			} catch (Exception e) {
				LOG.logException(logPrefix + "notify() - Exception creating Snode session :", e);
			}
		} else {
			LOG.logError(logPrefix + "notify() - SessionManager is null; cannot create Snode session");
		}

		if (LOG.debug) {
			LOG.logDebug(logPrefix + "notify() - Closing down the dataConduit");
		}
		if (csp != null) {
			csp.close(CloseCode.NORMAL_CLOSE);
		} else {
			dataConduit.close(CloseCode.CONNECTION_RESET);
		}
	}

	/**
	 * A document id is valid exactly when constructing a Document for it does not throw.
	 */
	private boolean isDocumentValid(String docId) {

		boolean result = true;

		try {
			new Document(docId);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public CDServerCopyResponse copyTo(CDServerCopyRequest copyRequest)
			throws CDInteropException, CopyException {
		// Same as the full form, with no workflow context.
		return copyTo(copyRequest, (WorkFlowContext)null);
	}
	
	// Copies a document from Interchange to a remote CD server.
	public CDServerCopyResponse copyTo(CDServerCopyRequest copyRequest, WorkFlowContext wfc)
			throws CDInteropException, CopyException {

		if (LOG.debug) {
			LOG.logDebug(logPrefix + "copyTo() - Entering");
			if (copyRequest != null) {
				LOG.logDebug(logPrefix + "copyTo() - ["
						+ copyRequest.toString() + "]");
			}
		}

		// The lookup may rebuild a missing or inactive session only when the request has restart
		// attempts above 0. Otherwise a missing session throws SessionNotFoundException.
		CDServerCopyResponse copyResponse = new CDServerCopyResponse();
		//
		// Get the existing session
		//
		PNodeConnection pNodeConnection = 
			lookupPNodeConnection(copyRequest.getSessionToken(), wfc, copyRequest.getRestartAttempts());

		//
		// Verify that the document ID exists within
		// the Document Repository:
		//
		if (!isDocumentValid(copyRequest.getLocalDocumentId())) {
			LOG.logError(logPrefix
					+ "copyTo()  payload document does not exist, documendId: "
					+ copyRequest.getLocalDocumentId());
			throw new CDInteropException("CopyTo payload documendId: "
					+ copyRequest.getLocalDocumentId() + " does not exist.");
		}

		// Synchronizing on the connection lets only one step run on a session at a time, including
		// its state changes and restart flag.
		synchronized (pNodeConnection) {
			ICopy copy = this.cdjava.getCopyStep();

			// The parser is local to this call, so concurrent copyTo calls on different sessions
			// do not share it.
			ICopyParameterParser cpParser = setupCopyParameterParser(copyRequest);

			// The default form leaves translation to CDJava. The other form passes the request's
			// own translate, strip-blanks and VB flags, for a BP that handles translation itself.
			if (copyRequest.useDefaultBehavior()) {
				if (LOG.debug) {
					LOG
							.logDebug(logPrefix
									+ "copyTo() - CDJava is handling copy translation transparently");
				}
				copy.setParms(
						copyRequest.getLocalDocumentId(), 
						copyRequest
								.getRemoteFileName(), LOCAL,
								copyRequest.getCheckPoint(),
								copyRequest.getBinaryMode(),
								copyRequest.getCompression(),
								copyRequest.getDisp(),
								copyRequest.getRecordType(),
								getCDJavaRestartVector(), pNodeConnection
										.isRestart(),
								copyRequest.getLocalFromCodePage(),
								copyRequest.getLocalToCodePage(), 
								"", "", 
								pNodeConnection, copyRequest.getSysOpts(),
								cpParser,
								copyRequest.getLocalFileNameLabel(), 
								copyRequest.getLocalKill(), 
								copyRequest.getLocalXlateTable(),
								copyRequest.isAutoDetectTerminator()
								);
			}
			else {
				if (LOG.debug) {
					LOG
							.logDebug(logPrefix
									+ "copyTo() - BP takes responsibility for copy translation");
				}

				copy.setParms(copyRequest.getLocalDocumentId(),
						copyRequest.getRemoteFileName(), LOCAL,
								copyRequest.getCheckPoint(),
								copyRequest.getBinaryMode(),
								copyRequest.getCompression(),
								copyRequest.getDisp(),
								copyRequest.getRecordType(),
								getCDJavaRestartVector(), pNodeConnection
										.isRestart(),
								copyRequest.getLocalFromCodePage(),
								copyRequest.getLocalToCodePage(), 
								"", 
								"", 
								pNodeConnection,
								copyRequest.getSysOpts(), 
								cpParser,
								copyRequest.getLocalFileNameLabel(),
								copyRequest.isLocalXlate(),
								copyRequest.isLocalStripBlanks(), 
								copyRequest.isVb(), 
								copyRequest.getLocalKill(), 
								copyRequest.getLocalXlateTable(),
								copyRequest.isAutoDetectTerminator());
			}

			// Age the existing checkpoints:
			ageCheckpointInfo(getNodeName());

			ICopyStatus copyStatus = null;
			ICDStatus cdStatus = null;

			try {
				// The connection is moved into the copy-to state before the step runs. Every path
				// that gets past the step returns it to the active state.
				pNodeConnection.gotoCopyToState();
				
				LOG.logDebug(logPrefix + "copyTo() ENTRY: "
						+ "["
						+ "RESTART="+pNodeConnection.isRestart() + ", "
						+ "PNUM="+pNodeConnection.getCdProcessNumber() + ", " 
						+ "DFN="+copyRequest.getRemoteFileName() + ", " 
						+ "LID="+pNodeConnection.getUserToken() + ", " 
						+ "RID="+pNodeConnection.getRemoteUserName() + ", " 
						+ "SID="+pNodeConnection.getId()
						+ "]"
				);
				
				cdStatus = pNodeConnection.execute(copy);
				if (LOG.debug) {
					LOG.logDebug(logPrefix + "copyTo() - Finished copying "
							+ "the file to Remote Connect:Direct  "
							+ "and details of response from "
							+ "Copy Execution : " + cdStatus.toString());

				}
				copyStatus = copy.getStatus();
				
				LOG.logDebug(logPrefix + "copyTo() - copy status: "
						+ copyStatus.toString());
			} catch (ConnectionException cn) {
				// Only a connection failure closes the session. The other step exceptions leave it
				// open. Each one fires the failed-transfer events for an existing document before
				// rethrowing.
				pNodeConnection.close();
				LOG.logException(cn.getMessage(), cn);
				fireFileTransferFailedEventSequence_FileExists(cn.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropConnectionException(cn.getMessage(), cn);
			} catch (CopyException ce) {
				LOG.logException(logPrefix + "copyTo() :" + ce.getMessage(), ce);
				fireFileTransferFailedEventSequence_FileExists(ce.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(ce.getMessage(), ce);
			} catch (DisconnectException de) {
				LOG.logException(logPrefix + "copyTo() :" + de.getMessage(), de);
				fireFileTransferFailedEventSequence_FileExists(de.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(de.getMessage(), de);
			} catch (InvalidParameterException ipe) {
				LOG.logException(logPrefix + "copyTo() :" + ipe.getMessage(),
						ipe);
				fireFileTransferFailedEventSequence_FileExists(ipe.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(ipe.getMessage(), ipe);
			} catch (InvalidSessionException ise) {
				LOG.logException(logPrefix + "copyTo() :" + ise.getMessage(),
						ise);
				fireFileTransferFailedEventSequence_FileExists(ise.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(ise.getMessage(), ise);
			} catch (InvalidStepException iste) {
				LOG.logException(logPrefix + "copyTo() :" + iste.getMessage(),
						iste);
				fireFileTransferFailedEventSequence_FileExists(iste.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(iste.getMessage(), iste);
			} catch (MissingParameterException mpe) {
				LOG.logException(logPrefix + "copyTo() :" + mpe.getMessage(),
						mpe);
				fireFileTransferFailedEventSequence_FileExists(mpe.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(mpe.getMessage(), mpe);
			} finally {
				// The restart flag is one-shot: clear it after the first
				// copy attempt.
				if (pNodeConnection.isRestart()) {
					LOG.logDebug(logPrefix + "copyTo() "
							+ "["
							+ "RESTART=CLEARED,"
							+ "PNUM="+pNodeConnection.getCdProcessNumber() + ", " 
							+ "DFN="+copyRequest.getRemoteFileName() + ", " 
							+ "LID="+pNodeConnection.getUserToken() + ", " 
							+ "RID="+pNodeConnection.getRemoteUserName() + ", " 
							+ "SID="+pNodeConnection.getId()
							+ "]"
					);
					pNodeConnection.setRestart(false);
				}
			}

			Document doc = null;
			boolean isFilesysPersist = false;
			// The handler is closed first, and only then asked for the document and persistence
			// flag it produced.
			ICopyHandler copyHandler = pNodeConnection.getCopyHandler();
			if ( copyHandler != null) {
				copyHandler.close();

				doc = copyHandler.getDocument();
				isFilesysPersist = copyHandler.isFilesysPersist();
				if (LOG.debug) {
					if (doc != null) {
						LOG.logDebug(logPrefix + "copyTo() - DocumentId in CopyHandler is "
								+ doc.getDocumentId());
					} else {
						LOG.logDebug(logPrefix + "copyTo() - Document is null");
					}						
				}										
			}

			if (cdStatus != null) {

				// Return codes 0 and 4 count as success.
				if (cdStatus.getRc() != 0 && cdStatus.getRc() != 4) {

					boolean isRestartable = false;
						// For a restartable message id the session is closed and the outcome is
						// logged as NEEDS_RESTART. The caller still gets a
						// CDInteropRemoteNodeException either way.
						isRestartable = shouldRestart(cdStatus
							.getMessageId());
					String tmpStatus = "ERROR";
					if (isRestartable) {
						pNodeConnection.close();
						tmpStatus = "NEEDS_RESTART";
					}
					LOG.logDebug(logPrefix + "copyTo() EXIT: "
							+ "["
							+ "STATUS="+tmpStatus+" ("+cdStatus.getMessageId()+ "), "
							+ "PNUM="+pNodeConnection.getCdProcessNumber() + ", " 
							+ "DFN="+copyRequest.getRemoteFileName() + ", " 
							+ "LID="+pNodeConnection.getUserToken() + ", " 
							+ "RID="+pNodeConnection.getRemoteUserName() + ", " 
							+ "SID="+pNodeConnection.getId()
							+ "]"
					);
					copyResponse.setStatus("ERROR : " + cdStatus.getMessageId());
					if (LOG.debug) {
						LOG.logDebug(logPrefix + "copyTo() - Exiting");
					}

					// The restart flag and active state are reset before the throw, so a later
					// step on this session is not left in the copy-to state.
					pNodeConnection.postCopyComplete(); // make sure restart
					// is turned off.
					pNodeConnection.gotoActiveState(); // put back into active
					// status (unless closed)
					throw new CDInteropRemoteNodeException(cdStatus
							.getMessageId());
				}

				copyResponse.setStatus("SUCCESS");
				LOG.logDebug(logPrefix + "copyTo() EXIT: "
						+ "["
						+ "STATUS=SUCCESS, "
						+ "PNUM="+pNodeConnection.getCdProcessNumber() + ", " 
						+ "DFN="+copyRequest.getRemoteFileName() + ", " 
						+ "LID="+pNodeConnection.getUserToken() + ", " 
						+ "RID="+pNodeConnection.getRemoteUserName() + ", " 
						+ "SID="+pNodeConnection.getId()
						+ "]"
				);
				copyResponse.setPNodeName(getPnodeNameDescriptor());
				copyResponse.setSNodeName(pNodeConnection.getRemoteCDName());
				copyResponse.setBytesSent(copyStatus.getBytes());
				copyResponse.setProcessNumber(String.valueOf(cdStatus.getProcessNum()));
				copyResponse.setProcessName(cdStatus.getProcessName());
				copyResponse.setDocument(doc);
				copyResponse.setRemoteFileName(copyRequest.getRemoteFileName());
				// The receiving file name from the copy status replaces the requested remote name
				// set just above.
				copyResponse.setRemoteFileName(copyStatus.getReceivingFileName());
				copyResponse.setIsFilesysPersist(isFilesysPersist);
			}
			if (LOG.debug) {
				LOG.logDebug(logPrefix + "copyTo() - Exiting");
			}

			pNodeConnection.postCopyComplete(); // make sure restart is turned
			// off.

			pNodeConnection.gotoActiveState(); // put back into active status (unless closed)

		} // END synchronized
		return copyResponse;
	}

	/**
	 * Builds a parser over a one-byte stream and fills it only through the explicit parse calls.
	 * The old DCB/DISP forms are parsed before the current ones, followed by the remaining
	 * allocation parameters.
	 */
	private ICopyParameterParser setupCopyParameterParser(
			CDServerCopyRequest copyRequest) throws CopyException {
		ICopyParameterParser cpParser = null;
		byte b[] = new byte[1];
		b[0] = '0';

		if (LOG.debug) {
			LOG.logDebug(logPrefix + "CDServer.setupCopyParameterParser() entered.");
		}
		
		// ***************************************************************
		// Make sure that parameters set on the interop request are passed
		// through the CDJAVA parser.

		CdByteArrayInputStream bis = new CdByteArrayInputStream(b);

		CopyParameterParser parser = new CopyParameterParser(bis);

		// Both the old and the current DCB/DISP forms are parsed.
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "CDServer.setupCopyParameterParser() before getOldDcb().");
		}
		((ICopyParameterParser) parser).parseOldDcb(copyRequest.getOldDcb());
		((ICopyParameterParser) parser).parseOldDisp(copyRequest.getOldDisp());
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "CDServer.setupCopyParameterParser() before getdcb().");
		}
		((ICopyParameterParser) parser).parseDcb(copyRequest.getDcb());
		((ICopyParameterParser) parser).parseDisp(copyRequest.getDisp());

		((ICopyParameterParser) parser).parseSms(copyRequest.getSms());

		((ICopyParameterParser) parser).parseLabel(copyRequest.getLabel());

		((ICopyParameterParser) parser).parseMsvgp(copyRequest.getMsvgp());

		((ICopyParameterParser) parser).parseSpace(copyRequest.getSpace());

		((ICopyParameterParser) parser).parseUnit(copyRequest.getUnit());

		((ICopyParameterParser) parser).parseVol(copyRequest.getVol());

		((ICopyParameterParser) parser).parseBufnd(copyRequest.getBufnd());

		((ICopyParameterParser) parser).parseIoexit(copyRequest.getIoexit());

		((ICopyParameterParser) parser).parseDataexit(copyRequest.getDataexit());

		if (LOG.debug) {
			LOG.logDebug(logPrefix + "CDServer.setupCopyParameterParser() exited.");
		}
		return (ICopyParameterParser) parser;
	}

	public CDServerCopyResponse copyFrom(CDServerCopyRequest copyRequest)
			throws CDInteropException {
		// Same as the full form, with no workflow context.
		return copyFrom(copyRequest, (WorkFlowContext)null);
	}

	// Copies a file from a remote CD server into Interchange.
	public CDServerCopyResponse copyFrom(CDServerCopyRequest copyRequest, WorkFlowContext wfc)
			throws CDInteropException {

		if (LOG.debug) {
			LOG.logDebug(logPrefix + "copyFrom() - Entering");
			if (copyRequest != null) {
				LOG.logDebug(logPrefix + "copyFrom() - ["
						+ copyRequest.toString() + "]");
			}
		}

		CDServerCopyResponse copyResponse = new CDServerCopyResponse();
		//
		// Get the existing session
		//
		PNodeConnection pNodeConnection = 
			lookupPNodeConnection(copyRequest.getSessionToken(), wfc, copyRequest.getRestartAttempts());

		// Default the disposition to replace.
		if (copyRequest.getDisp() == null) {
			copyRequest.setDisp("rpl");
		}
		
		// Serializes steps on this session, as copyTo does.
		synchronized (pNodeConnection) {
			ICopy copy = this.cdjava.getCopyStep();

			// Unlike copyTo, this passes the DCB string and an empty string where copyTo passes
			// the parser and label. It has no terminator auto-detection argument.
			if (copyRequest.useDefaultBehavior()) {
				if (LOG.debug) {
					LOG.logDebug(logPrefix
							+ "copyFrom() - CDJava is handling copy translation transparently");
				}

				copy.setParms(
						copyRequest.getRemoteFileName(), 
						copyRequest.getLocalDocumentName(), 
						REMOTE,
						copyRequest.getCheckPoint(),
						copyRequest.getBinaryMode(),
						copyRequest.getCompression(),
						copyRequest.getDisp(),
						copyRequest.getRecordType(),
						getCDJavaRestartVector(), 
						pNodeConnection.isRestart(), 
						copyRequest.getLocalFromCodePage(), 
						copyRequest.getLocalToCodePage(), 
						"", 
						"", 
						pNodeConnection,
						copyRequest.getSysOpts(), 
						copyRequest.getDcb(), "", 
						copyRequest.getLocalKill(),
						copyRequest.getLocalXlateTable()
						);
			} else {
				if (LOG.debug) {
					LOG.logDebug(logPrefix
							+ "copyFrom() - BP takes responsibility for copy translation");
				}
				copy.setParms(
						copyRequest.getRemoteFileName(), 
						copyRequest.getLocalDocumentName(), 
						REMOTE,
						copyRequest.getCheckPoint(),
						copyRequest.getBinaryMode(),
						copyRequest.getCompression(),
						copyRequest.getDisp(),
						copyRequest.getRecordType(),
						getCDJavaRestartVector(), 
						pNodeConnection.isRestart(), 
						copyRequest.getLocalFromCodePage(), 
						copyRequest.getLocalToCodePage(), 
						"", 
						"", 
						pNodeConnection,
						copyRequest.getSysOpts(), 
						copyRequest.getDcb(), "", 
						copyRequest.isLocalXlate(), 
						copyRequest.isLocalStripBlanks(), 
						copyRequest.isVb(), 
						copyRequest.getLocalKill(),
						copyRequest.getLocalXlateTable()
						);
			}

			if (LOG.debug) {
				LOG.logDebug(logPrefix + "copyFrom() - copy.setParms: "
						+ copy.toString());
			}

			// Age the existing checkpoints:
			ageCheckpointInfo(getNodeName());

			ICopyStatus copyStatus = null;
			ICDStatus cdStatus = null;

			try {
				pNodeConnection.gotoCopyFromState();
				
				LOG.logDebug(logPrefix + "copyFrom() ENTRY: "
						+ "["
						+ "RESTART="+pNodeConnection.isRestart() + ", "
						+ "PNUM="+pNodeConnection.getCdProcessNumber() + ", " 
						+ "DFN="+copyRequest.getRemoteFileName() + ", " 
						+ "LID="+pNodeConnection.getUserToken() + ", " 
						+ "RID="+pNodeConnection.getRemoteUserName() + ", " 
						+ "SID="+pNodeConnection.getId()
						+ "]"
				);

				cdStatus = pNodeConnection.execute(copy);
				if (LOG.debug) {
					LOG.logDebug(logPrefix + "copyFrom() - Finished copying "
							+ "the file from Remote Connect:Direct and "
							+ "details of response returned from copy "
							+ "execution : " + cdStatus.toString());
				}
				copyStatus = copy.getStatus();
				
				LOG.logDebug(logPrefix + "copyFrom() - copy status: "
						+ copyStatus.toString());
			} catch (ConnectionException cn) {
				// A connection failure closes the session. Every step exception fires the
				// failed-transfer events for the no-document case before rethrowing.
				pNodeConnection.close();
				LOG.logException(logPrefix + "copyFrom() :" + cn.getMessage(),
						cn);
				fireFileTransferFailedEventSequence_NoFileExists(cn.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropConnectionException(cn.getMessage(), cn);
			} catch (CopyException ce) {
				LOG.logException(logPrefix + "copyFrom() :" + ce.getMessage(),
						ce);
				fireFileTransferFailedEventSequence_NoFileExists(ce.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(ce.getMessage(), ce);
			} catch (DisconnectException de) {
				LOG.logException(logPrefix + "copyFrom() :" + de.getMessage(),
						de);
				fireFileTransferFailedEventSequence_NoFileExists(de.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(de.getMessage(), de);
			} catch (InvalidParameterException ipe) {
				LOG.logException(logPrefix + "copyFrom() :"
						+ ipe.getMessage(), ipe);
				fireFileTransferFailedEventSequence_NoFileExists(ipe.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(ipe.getMessage(), ipe);
			} catch (InvalidSessionException ise) {
				LOG.logException(logPrefix + "copyFrom() :"
						+ ise.getMessage(), ise);
				fireFileTransferFailedEventSequence_NoFileExists(ise.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(ise.getMessage(), ise);
			} catch (InvalidStepException iste) {
				LOG.logException(logPrefix + "copyFrom() :"
						+ iste.getMessage(), iste);
				fireFileTransferFailedEventSequence_NoFileExists(iste.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(iste.getMessage(), iste);
			} catch (MissingParameterException mpe) {
				LOG.logException(logPrefix + "copyFrom() :"
						+ mpe.getMessage(), mpe);
				fireFileTransferFailedEventSequence_NoFileExists(mpe.getMessage(), copyRequest, pNodeConnection);
				throw new CDInteropException(mpe.getMessage(), mpe);
			} finally {
				// The restart flag is one-shot: clear it after the first
				// copy attempt.
				if (pNodeConnection.isRestart()) {
					LOG.logDebug(logPrefix + "copyFrom() "
							+ "["
							+ "RESTART=CLEARED,"
							+ "PNUM="+pNodeConnection.getCdProcessNumber() + ", " 
							+ "DFN="+copyRequest.getRemoteFileName() + ", " 
							+ "LID="+pNodeConnection.getUserToken() + ", " 
							+ "RID="+pNodeConnection.getRemoteUserName() + ", " 
							+ "SID="+pNodeConnection.getId()
							+ "]"
					);
					pNodeConnection.setRestart(false);

				}
			}

			// "none" stays as the document id when there is no handler or no document.
			String docId = "none";
			Document doc = null;
			boolean isFilesysPersist = false;

			ICopyHandler copyHandler = pNodeConnection.getCopyHandler();
			if ( copyHandler != null ) {
				doc = copyHandler.getDocument();
				if (doc != null) {
					docId = doc.getDocumentId();
				}
				isFilesysPersist = copyHandler.isFilesysPersist();
			}
			if (LOG.debug) {
				LOG.logDebug(logPrefix + "copyFrom() - Document Id from DocumentConduit inside CopyHandler is " + docId);
			}

			if (cdStatus != null) {

				// Return codes 0 and 4 count as success.
				if (cdStatus.getRc() != 0 && cdStatus.getRc() != 4) {

					// For a restartable message id the session is closed. The failure events are
					// then fired and a CDInteropRemoteNodeException is thrown.
					boolean isRestartable = 
						shouldRestart(cdStatus.getMessageId());

 					String tmpStatus = "ERROR";
					if (isRestartable) {
						pNodeConnection.close();
 						tmpStatus = "NEEDS_RESTART";
					}
 	 				LOG.logDebug(logPrefix + "copyFrom() EXIT: "
 	 						+ "["
 	 						+ "STATUS="+tmpStatus+" ("+cdStatus.getMessageId()+ "), "
 	 						+ "PNUM="+pNodeConnection.getCdProcessNumber() + ", " 
 	 						+ "DFN="+copyRequest.getRemoteFileName() + ", " 
 	 						+ "LID="+pNodeConnection.getUserToken() + ", " 
 	 						+ "RID="+pNodeConnection.getRemoteUserName() + ", " 
 	 						+ "SID="+pNodeConnection.getId()
 	 						+ "]"
 	 				);

					// Fire the failed transfer events; no local document exists.
					DmiVisEventFactory.fireCommFileXferEventsForFailedTransfer_NoDocumentExists(
							5,
							pNodeConnection.getSessionId(),
							false,
							copyRequest.getLocalDocumentName(),
							copyRequest.getWfid(),
							copyRequest.getWfStepId(),
							System.currentTimeMillis(),
							copyRequest.getRemoteFileName(),
							"null",
							-1L,
							"null",
							cdStatus.toString() /* reason */,
							copyRequest.isBinary(),
							pNodeConnection.isSecurePlusEnabled(),
							pNodeConnection.isRestart(),
							true
					);
 					
					copyResponse.setStatus("ERROR : " + cdStatus.getMessageId());

					throw new CDInteropRemoteNodeException(cdStatus
							.getMessageId());
				}
				copyResponse.setStatus("SUCCESS");
				LOG.logDebug(logPrefix + "copyFrom() EXIT: "
						+ "["
						+ "STATUS=SUCCESS, "
						+ "PNUM="+pNodeConnection.getCdProcessNumber() + ", " 
						+ "DFN="+copyRequest.getRemoteFileName() + ", " 
						+ "LID="+pNodeConnection.getUserToken() + ", " 
						+ "RID="+pNodeConnection.getRemoteUserName() + ", " 
						+ "SID="+pNodeConnection.getId()
						+ "]"
				);

				copyResponse.setPNodeName(getPnodeNameDescriptor());
				copyResponse.setSNodeName(pNodeConnection.getRemoteCDName());
				copyResponse.setDocumentId(docId);
				copyResponse.setBytesReceived(copyStatus.getBytes());
				copyResponse.setProcessNumber(String.valueOf(cdStatus.getProcessNum()));
				copyResponse.setProcessName(cdStatus.getProcessName());
				copyResponse.setDocument(doc);
				copyResponse.setRemoteFileName(copyRequest.getRemoteFileName());
				// The sending file name from the copy status replaces the requested remote name
				// set just above.
				copyResponse.setRemoteFileName(copyStatus.getSendingFileName());
				copyResponse.setIsFilesysPersist(isFilesysPersist);

			}
			if (LOG.debug) {
				LOG.logDebug(logPrefix + "copyFrom() - Exiting");
			}

			pNodeConnection.postCopyComplete(); // make sure restart is turned
			// off.
			pNodeConnection.gotoActiveState(); // put back into active status (unless closed)
		}
		return copyResponse;
	}

	/**
	 * Fires an ABNORMAL transfer-complete event with zero bytes for the given transfer. Because
	 * isSuccessful is false, the error message is always included.
	 */
	private void fireFailedFileXferCompleteEvent(PNodeConnection pNodeConnection, String transferId, String errorMsg) {

		try {
			int bytesMoved = 0;
			boolean isSuccessful = false;
			boolean isPnode=true;
			boolean isPut=false;
			if (LOG.debug) {
				LOG.logDebug("CDServer.fireFailedFileXferCompleteEvent() - Entering - "
						+ " transferId " + transferId);
			}
			DmiVisEventFactory.fireCommFileXferCompleteEvent(5, 
															 ExceptionLevel.ABNORMAL, 
															 transferId,
															 pNodeConnection.getSessionId(), 															  
															 bytesMoved, 
															 System.currentTimeMillis(), 
															 isSuccessful, 
															 isSuccessful ? null : errorMsg, 
															 isPnode, 
															 isPut) ;
		} catch (InvalidEventException iee) {
			String errMsg = " encountered InvalidEventException while trying to fire CommFileXferUpdate event:";
			LOG.logException("CDServer.updateCopyActivityForPostXfer()" + errMsg, iee);
		}

	}

	public CDServerSubmitResponse submit(CDSessionToken sessionToken,
			String submitUserId, String submitPasswd, String remoteProcessFile,
			String remoteProcessParms) throws CDInteropException, CopyException {

		//
		// Get the existing session
		//
		PNodeConnection pNodeConnection = lookupPNodeConnection(sessionToken, (WorkFlowContext)null);
		
		boolean submitLocal = false;
		boolean bSuccessful = false;
		long startTime = 0;
		long endTime = 0;
		String errorMsg = null;

		// A null process parameter string is replaced by an empty one before it reaches the submit
		// step.
		if (remoteProcessParms == null) {
			remoteProcessParms = "";
		}
		String submitNewPasswd = null; // No new password is set.
		ISubmit submitStep = this.cdjava.getSubmitStep();
		// The process is submitted for remote execution (submitLocal false) on the existing
		// session, with no new password.
		submitStep.setParms(remoteProcessFile, 
				remoteProcessParms,
				submitLocal, 
				pNodeConnection, 
				submitUserId, 
				submitPasswd,
				submitNewPasswd);
		ICDStatus cdStatus = null;
		CDServerSubmitResponse submitResponse = new CDServerSubmitResponse();

		try
		{
			pNodeConnection.gotoSubmitState();
			startTime = System.currentTimeMillis();
			cdStatus = pNodeConnection.execute(submitStep);
			endTime = System.currentTimeMillis();

			if (LOG.debug) {
				LOG.logDebug(logPrefix
						+ "submit() - Finished submitting onto Remote Connect:Direct  "
						+ "and details of response from Submit Execution are : "
						+ cdStatus.toString());
			}
		} catch (Exception ce) {
			// Every step failure is rethrown as a plain CDInteropException. No events fire on this
			// path.
			LOG.logException(logPrefix + "submit() : " + ce.getMessage(), ce);
			throw new CDInteropException(ce.getMessage(), ce);
		}

		if (cdStatus != null) {
			// Only return code 0 counts as success. Any other code throws a remote-node exception
			// carrying the message id, before any event is fired.
			if (0 != cdStatus.getRc()) {
				submitResponse.setStatus("ERROR");
				errorMsg = cdStatus.getMessageId();
				throw new CDInteropRemoteNodeException(cdStatus.getMessageId());
			}

			// Populate the response object on success
			submitResponse.setStatus("SUCCESS");
			submitResponse.setPNodeName(getCDNode(cdStatus
					.getLocalConnectionInfo()));
			submitResponse.setSNodeName(getCDNode(cdStatus
					.getRemoteConnectionInfo()));
			submitResponse.setProcessNum(String.valueOf(cdStatus.getProcessNum()));
			submitResponse.setProcessName(cdStatus.getProcessName());
		}

		// The session goes back to the active state only after a successful submit, or when there
		// is no status.
		pNodeConnection.gotoActiveState(); // put back into active state (unless closed)
		
		// Establish success state.
		if (submitResponse.getStatus() == "SUCCESS") {
			bSuccessful = true;
		}
						
		// Fire the comm non-transfer event
		try {
			// Fired after a successful submit. The event names the process as "file/parms", the
			// form also used in the authorization event below.
			DmiVisEventFactory.fireCommNonTransferEvent(
					5,
						(bSuccessful ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL), 
						Util.createGUID(),
						sessionToken.getSessionID(), 
						"BP",
						remoteProcessFile + "/" + remoteProcessParms,
						bSuccessful,
						null,
						startTime,
						endTime,
						-2L,
						-1);
		} catch (InvalidEventException iee) {
			String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";
			LOG.logException("CDServer.submit()" + errMsg, iee);						
		}  
							

		// Fire the comm authorization event
		try {
			// The authorization event names the submit user when one is given, and the session
			// token's user otherwise.
			DmiVisEventFactory.fireCommAuthorizationEvent(
					5, 
							bSuccessful ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, 
							Util.createGUID(), 
							sessionToken.getSessionID(), 
							System.currentTimeMillis(), 
							bSuccessful, 
							bSuccessful ? null : errorMsg, 
							submitUserId == null ? sessionToken.getUserToken() : submitUserId,
							"BP",
							remoteProcessFile + "/" + remoteProcessParms, 
							"submit");
		} catch (InvalidEventException iee) {
			String errMsg = " encountered InvalidEventException while trying to fire CommAuthorization event:";
			LOG.logException("CDServer.submit()" + errMsg, iee);						
		}
		
		
		return submitResponse;
	}

	/**
	 * Runs a program on the remote node over an existing session. A non-zero return code does not
	 * throw; it is reported as status "ERROR" in the response together with the message id and
	 * code.
	 */
	public CDServerRunResponse runTask(CDServerRunRequest runRequest)
			throws CDInteropException, CopyException {

		if (LOG.debug) {
			LOG.logDebug(logPrefix + "runTask() - Begin Run Task ");
		}

		//
		// Get the existing session
		//
		PNodeConnection pNodeConnection = lookupPNodeConnection(runRequest.getSessionToken(), (WorkFlowContext)null);

		CDServerRunResponse runResponse = new CDServerRunResponse();
		IRuntask runTask = this.cdjava.getRuntaskStep();

		// Parameters are only set when no byte parameters are supplied.
		if (runRequest.getByteParms() == null) {
			runTask.setParms(runRequest.getProgram(), runRequest.getSysOpts());
		}
		IRuntaskStatus runTaskStatus = null;
		ICDStatus cdStatus = null;

		try
		{
			// The connection is in the run-task state while the step runs, and returns to active
			// after the response is built.
			pNodeConnection.gotoRunTaskState();

			cdStatus = pNodeConnection.execute(runTask);

			if (LOG.debug) {
				LOG.logDebug(logPrefix + "runTask() - Finished execution of task from Remote Connect:Direct and "
						+ "details of response returned from runTask execution : " + cdStatus.toString());
			}
			runTaskStatus = runTask.getStatus();
			if (LOG.debug) {
				LOG.logDebug(logPrefix + "runTask() - Got the IRunTaskStatus after RunTask is finished "
						+ runTaskStatus.toString());
			}

		} catch (ConnectionException cn) {
			LOG.logException(logPrefix + "runTask() : " + cn.getMessage(), cn);
			throw new CDInteropException(cn.getMessage(), cn);
		} catch (CopyException ce) {
			LOG.logException(logPrefix + "runTask() : " + ce.getMessage(), ce);
			throw new CDInteropException(ce.getMessage(), ce);
		} catch (DisconnectException de) {
			LOG.logException(logPrefix + "runTask() : " + de.getMessage(), de);
			throw new CDInteropException(de.getMessage(), de);
		} catch (InvalidParameterException ipe) {
			LOG.logException(logPrefix + "runTask() : " + ipe.getMessage(), ipe);
			throw new CDInteropException(ipe.getMessage(), ipe);
		} catch (InvalidSessionException ise) {
			LOG.logException(logPrefix + "runTask() : " + ise.getMessage(), ise);
			throw new CDInteropException(ise.getMessage(), ise);
		} catch (InvalidStepException iste) {
			LOG.logException(logPrefix + "runTask() : " + iste.getMessage(), iste);
			throw new CDInteropException(iste.getMessage(), iste);
		} catch (MissingParameterException mpe) {
			LOG.logException(logPrefix + "runTask() : " + mpe.getMessage(), mpe);
			throw new CDInteropException(mpe.getMessage(), mpe);
		}

		if (cdStatus != null) {

			if (0 == cdStatus.getRc()) {
				runResponse.setStatus("SUCCESS");
			} else {
				runResponse.setStatus("ERROR");
			}
			runResponse.setPNodeName(getCDNode(cdStatus.getLocalConnectionInfo()));
			runResponse.setSNodeName(getCDNode(cdStatus.getRemoteConnectionInfo()));
			runResponse.setMessageId(runTaskStatus.getMessageId());
			runResponse.setReturnCount(cdStatus.getRc());
			runResponse.setRecordType(runTaskStatus.getRecordType());
			runResponse.setProcessNum(String.valueOf(cdStatus.getProcessNum()));
			runResponse.setProcessName(cdStatus.getProcessName());
		}
		pNodeConnection.gotoActiveState();
		return runResponse;
	}

	/**
	 * Same flow as runTask for a remote job. It takes only system options and reports a non-zero
	 * code as "ERROR" instead of throwing.
	 */
	public CDServerRunResponse runJob(CDServerRunRequest runRequest)
			throws CDInteropException, CopyException {
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "runJob() - Begin Run Job ");
		}

		//
		// Get the existing session
		//
		PNodeConnection pNodeConnection = lookupPNodeConnection(runRequest.getSessionToken(), (WorkFlowContext)null);

		CDServerRunResponse runResponse = new CDServerRunResponse();
		IRunjob runJob = this.cdjava.getRunjobStep();

		runJob.setParms(runRequest.getSysOpts());

		IRunjobStatus runJobStatus = null;
		ICDStatus cdStatus = null;

		try {
			pNodeConnection.gotoRunJobState();
			cdStatus = pNodeConnection.execute(runJob);
			if (LOG.debug) {
				LOG.logDebug(logPrefix + "runJob() - Finished execution of job from Remote Connect:Direct and "
						+ "details of response returned from Run Job execution : " + cdStatus.toString());
			}
			runJobStatus = runJob.getStatus();
			if (LOG.debug) {
				LOG.logDebug(logPrefix + "runJob() - Got the IRunJobStatus after RunJob is finished "
						+ runJobStatus.toString());
			}
		} catch (ConnectionException cn) {
			LOG.logException(logPrefix + "runJob() : " + cn.getMessage(), cn);
			throw new CDInteropException(cn.getMessage(), cn);
		} catch (CopyException ce) {
			LOG.logException(logPrefix + "runJob() : " + ce.getMessage(), ce);
			throw new CDInteropException(ce.getMessage(), ce);
		} catch (DisconnectException de) {
			LOG.logException(logPrefix + "runJob() : " + de.getMessage(), de);
			throw new CDInteropException(de.getMessage(), de);
		} catch (InvalidParameterException ipe) {
			LOG.logException(logPrefix + "runJob() : " + ipe.getMessage(), ipe);
			throw new CDInteropException(ipe.getMessage(), ipe);
		} catch (InvalidSessionException ise) {
			LOG.logException(logPrefix + "runJob() : " + ise.getMessage(), ise);
			throw new CDInteropException(ise.getMessage(), ise);
		} catch (InvalidStepException iste) {
			LOG.logException(logPrefix + "runJob() : " + iste.getMessage(), iste);
			throw new CDInteropException(iste.getMessage(), iste);
		} catch (MissingParameterException mpe) {
			LOG.logException(logPrefix + "runJob() : " + mpe.getMessage(), mpe);
			throw new CDInteropException(mpe.getMessage(), mpe);
		}

		if (cdStatus != null) {

			if (0 == cdStatus.getRc()) {
				runResponse.setStatus("SUCCESS");
			} else {
				runResponse.setStatus("ERROR");
			}
			runResponse.setPNodeName(getCDNode(cdStatus.getLocalConnectionInfo()));
			runResponse.setSNodeName(getCDNode(cdStatus.getRemoteConnectionInfo()));
			runResponse.setMessageId(runJobStatus.getMessageId());
			runResponse.setReturnCount(cdStatus.getRc());
			runResponse.setRecordType(runJobStatus.getRecordType());
			runResponse.setProcessNum(String.valueOf(cdStatus.getProcessNum()));
			runResponse.setProcessName(cdStatus.getProcessName());
		}
		
		pNodeConnection.gotoActiveState();
		return runResponse;
	}

	private String getCDNode(String connectionInfo) {
		int index = connectionInfo.indexOf("/");
		String cdNode = connectionInfo.substring(0, index);

		LOG.logDebug(logPrefix + "getCDNode() : Passed ConnectionInfo :"
				+ connectionInfo + " and returned CDNode : " + cdNode);

		return cdNode;
	}

	public Vector getCDJavaRestartVector() {
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "getRestartVector() - Entering ");
		}
		// A new restart vector bound to this server is built on each call, so each copy step gets
		// its own.
		CDJavaRestartVector cdJavaRestartVector = new CDJavaRestartVector(this);

		if (LOG.debug) {
			LOG.logDebug(logPrefix + "getRestartVector() - Exiting ");
		}
		return cdJavaRestartVector;
	}

	 public String getNodeName() {
		 return getConfigState().getNodeName();
	 }

	 public Properties getCdBPMap() {
	 	return this.cdBPMap;
	 }

	 public CDServerSecurePlusPolicy getSecurityPolicy() {
		return getConfigState().getSecurityPolicy();
	 }

	private PNodeConnection lookupPNodeConnection(
			CDSessionToken sessionToken, WorkFlowContext wfc, int restartAttempts
			) throws CDInteropException {
		// Any restart attempt count above 0 allows the lookup to rebuild a missing session.
		return lookupPNodeConnection(sessionToken, wfc, restartAttempts > 0);
	}
	
	private PNodeConnection lookupPNodeConnection(
			CDSessionToken sessionToken, WorkFlowContext wfc) throws CDInteropException {
		return lookupPNodeConnection(sessionToken, wfc, false);
	}	
	
	/**
	 * Finds the session for a token and may rebuild it. A missing session is rebuilt only when
	 * restarting; otherwise SessionNotFoundException is thrown. An inactive session is removed
	 * from the manager and always rebuilt.
	 */
	private PNodeConnection lookupPNodeConnection(
			CDSessionToken sessionToken, WorkFlowContext wfc, boolean restarting
			) throws CDInteropException {

		if (this.connectionManager == null || this.cdjava == null) {
			throw new CDInteropServerException(
					"SessionManager or CDJava instance is null!");
		}

		if (sessionToken == null) {
			throw new CDInteropServerException("SessionID is null!");
		}

		PNodeConnection pNodeConnection = null;
		try {
			pNodeConnection = (PNodeConnection) getConnectionManager().getConnection(DmiVisEventFactory.removeSessionIdSuffix(sessionToken.getSessionID()));
			if (pNodeConnection == null) // try a restart:
			{
				if (!restarting) {
					LOG.logDebug("CDServer.lookupPNodeConnection('" + sessionToken.getSessionID()
						+"') Invalid session ID; the session context is closed "
						+"(or does not exist) is not restarting.");
					throw new SessionNotFoundException(
							"Invald session ID: "
							+sessionToken.getSessionID()
							+"; the session context is closed (or does not exist)");
				} 
				
				LOG.logDebug("CDServer.lookupPNodeConnection('" + sessionToken.getSessionID()
						+"') this session does not exist, restarting...");
				
				pNodeConnection = recreatePNodeConnection(sessionToken, wfc, restarting);
			} else if (pNodeConnection.isInactive()) {
				LOG.logDebug("CDServer.lookupPNodeConnection('" + sessionToken.getSessionID()
					+"') this session is inactive (ie. disconnected), restarting...");
				getConnectionManager()
					.removeConnection(DmiVisEventFactory.removeSessionIdSuffix(sessionToken.getSessionID()));
				pNodeConnection = recreatePNodeConnection(sessionToken, wfc, restarting);
			} else {
				LOG.logDebug("CDServer.lookupPNodeConnection('" + sessionToken.getSessionID()
					+"') session ID is active, proceeding.");
			}
		} catch (Exception e) {
			// A remote-node failure while rebuilding takes its retry settings from the token and
			// is marked retryable. Other CDInterop exceptions pass through unchanged, and anything
			// else is wrapped.
			if (e instanceof CDInteropException) {
				if (e instanceof CDInteropRemoteNodeException) {
					CDInteropRemoteNodeException rne = (CDInteropRemoteNodeException)e;
					rne.setMaxRetries(sessionToken.getNumRetries());
					rne.setRetryInterval(sessionToken.getRetryInterval());
					rne.setShortTermMaxRetries(sessionToken.getNumShortTermRetries());
					rne.setShortTermRetryInterval(sessionToken.getShortTermRetryInterval());
					rne.setRetryable(true);
				} 
				throw (CDInteropException) e;
			}
			throw new CDInteropException(e.getMessage(), e);
		}

		if (pNodeConnection == null) {
			throw new CDInteropConnectionException(logPrefix
					+ "lookupPNodeConnection() - couldn't locate or recreate the PNodeConnection.");
		}

		return pNodeConnection;
	}

	/**
	 * Throws CDSAAvailabilityException, naming the current status, whenever no manager exists,
	 * that is, before startup or after shutdown.
	 */
	public CDConnectionManager getConnectionManager() throws CDSAAvailabilityException {
		checkAdapterAvailability();
		return this.connectionManager;
	}

	public void notifyBPInvokerAgent(String sNodeSessionId, Object result)
			throws CDInteropException {

		String agentType = null;
		Node processData = (Node) result;

		try {
			// The agent type is read from the CDServerNodeData/BPInvokerAgentType text in the
			// process data. It is trimmed before being used in the key.
			agentType = XMLUtil.getXObject(
					"//CDServerNodeData/BPInvokerAgentType/text()",
					processData,
					null, 
					null).str();
		} catch (TransformerException te) {
			LOG.logException("CDServer.notifyBPInvokerAgent() - "
					+ te.getMessage(), te);
			throw new CDInteropException(te.getMessage(), te);
		}
		if (LOG.debug) {
			LOG.logDebug("CDServer.notifyBPInvokerAgent() - "
					+ "The agentType in ProcessData is : " + agentType);
		}
		if (agentType == null) {
			throw new CDInteropException(
					" There has to be an Agent Type in ProcessData !!! ");
		}
		agentType = agentType.trim();
		// Example: session "S1:5" with agent type "RUNTASK" gives "S1:5_RUNTASK".
		// getBPInvokerAgent rewrites that key to "S1_RUNTASK" before the map lookup.
		String key = sNodeSessionId.concat("_").concat(agentType);
		if (LOG.debug) {
			LOG.logDebug("CDServer.notifyBPInvokerAgent()"
					+ "- They Key to find BP Invoker Agent is :" + key);
		}

		IBPInvokerAgent waitingAgent = getBPInvokerAgent(key);
		if (waitingAgent == null) {
			throw new CDInteropException(
					" There has to be a Agent to notify. No Agent !!! ");
		}
		waitingAgent.notifyWaiter(result);
	}

	/**
	 * Registers an agent under the given key. A second registration with the same key replaces the
	 * first.
	 */
	public void registerBPInvokerAgent(String sessionId,
			IBPInvokerAgent waitingAgent) {
		if (LOG.debug) {
			LOG.logDebug("CDServer.registerBPInvokerAgent() - "
					+ "The key and Agent are : " + sessionId + ", "
					+ waitingAgent.getClass().toString());
		}

		synchronized (this.agentsMap) {
			this.agentsMap.put(sessionId, waitingAgent);
		}

	}

	/**
	 * Removes the agent under the key. An unknown key leaves the map unchanged.
	 */
	public void unRegisterBPInvokerAgent(String sessionId) {
		if (LOG.debug) {
			LOG.logDebug("CDServer.unRegisterBPInvokerAgent() - "
					+ "The key is : " + sessionId);
		}
		IBPInvokerAgent waitingAgent = null;
		synchronized (this.agentsMap) {
			waitingAgent = (IBPInvokerAgent) this.agentsMap.remove(sessionId);
		}
	}

	/**
	 * Drops the text between the last ':' and the last '_'. For example, "S1:5_RUNTASK" becomes
	 * "S1_RUNTASK". A key without ':' or '_' makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public IBPInvokerAgent getBPInvokerAgent(String sessionId) {
		String tempSessionIdA = null;
		String tempSessionIdB = null;

		// Drop the part between the last ':' and the last '_' from the key.
		int k = sessionId.lastIndexOf(":");
		tempSessionIdA = sessionId.substring(0, k);
		k = sessionId.lastIndexOf("_");

		tempSessionIdB = sessionId.substring(k, sessionId.length());
		sessionId = tempSessionIdA + tempSessionIdB;

		IBPInvokerAgent waitingAgent = null;
		synchronized (this.agentsMap) {
			waitingAgent = (IBPInvokerAgent) this.agentsMap.get(sessionId);
		}
		return waitingAgent;
	}

	/**
	 * Asks the configured exception handler whether a message id allows a restart. Without a
	 * handler the answer is false.
	 */
	public boolean shouldRestart(String messageId) {
		boolean restartable = false;
		if (null != getHandleException()) {
			restartable = getHandleException().shouldRestart(messageId);
		} else {
			if (LOG.debug) {
				LOG.logDebug(logPrefix + "shouldRestart(" + messageId + ") "
						+ "found null handleException object ");
			}
		}
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "shouldRestart(" + messageId + ") "+
					"returns "+restartable);
		}
		return restartable;
	}

	/**
	 * Same pattern as shouldRestart: the configured handler decides, and the answer is false when
	 * there is none.
	 */
	public boolean isSessionFailure(String messageId) {
		boolean sessionFailure = false;

		if (null != getHandleException()) {
			sessionFailure = getHandleException().isSessionFailure(messageId);
		} else {
			if (LOG.debug) {
				LOG.logDebug(logPrefix + "isSessionFailure(" + messageId + ") "
						+ "found null handleException object ");
			}
		}
		if (LOG.debug) {
			LOG.logDebug(logPrefix + "isSessionFailure(" + messageId + ") "+
					"returns "+sessionFailure);
		}
		return sessionFailure;
	}

	public String getPnodeNameDescriptor() {
		// Example: node "NODEA" on adapter "NODEA_CDSERVER_ADAPTER" gives "NODEA
		// (NODEA_CDSERVER_ADAPTER)".
		String pnodeDescriptor = getNodeName() + " ("
				+ getAdapterInstanceName() + ")";

		return pnodeDescriptor;
	}

	public String getAdapterInstanceName() {
		return getConfigState().getAdapterInstanceName();
	}

	public NetmapNodeRecord lookupNetmapRecord(String nodeName) {
		// Assumes a netmap is configured. Returns null for an unknown node name, which callers
		// treat as a netmap check failure.
		return getNetmap().getSnodeRecord(nodeName);
	}

	
	/**
	 * This and the getters below read the current state on every call, so they return new values
	 * as soon as a refresh replaces it.
	 */
	public int getLongTermMaxRetries() {
		return getConfigState().getLongTermMaxRetries();
	}

	public int getLongTermRetryInterval() {
		return getConfigState().getLongTermRetryInterval();
	}

	public ICDHandleException getHandleException() {
		return getConfigState().getHandleException();
	}

	public int getCopyBuffersize() {
		return getConfigState().getCopyBuffersize();
	}

	public String getRunTaskBPName() {
		return getConfigState().getRunTaskBPName();
	}

	public String getRunJobBPName() {
		return getConfigState().getRunJobBPName();
	}

	public int getRunTaskForwardingTimeoutValue() {
		return getConfigState().getRunTaskForwardingTimeoutValue();
	}

	public int getRunJobForwardingTimeoutValue() {
		return getConfigState().getRunJobForwardingTimeoutValue();
	}

	public int getSessionEstablishmentTimeoutValue() {
		return getConfigState().getSessionEstablishmentTimeoutValue();
	}

	public boolean getNetmapChecked() {
		return getConfigState().getCheckNetmap();
	}

	public String getNetmapCheckingPolicy() {
		return getConfigState().getNetmapCheckingPolicy();
	}

	public boolean getCheckNodeNameOnly() {
		return getConfigState().getCheckNodeNameOnly();
	}

	public String getPsName() {
		return getConfigState().getPsName();
	}

	public int getListeningPort() {
		return getConfigState().getListeningPort();
	}

	public String getFirewallPortRange() {
		return getConfigState().getFirewallPortRange();
	}

	public NetmapInfo getNetmap() {
		return getConfigState().getNetmap();
	}

	public int getPnodeLimit() {
		return getConfigState().getPnodeLimit();
	}

	public int getSnodeLimit() {
		return getConfigState().getSnodeLimit();
	}

	public String getStartChoice() {
		return getConfigState().getStartChoice();
	}

	public int getShortTermMaxRetries() {
		return getConfigState().getShortTermMaxRetries();
	}

	public int getShortTermRetryInterval() {
		return getConfigState().getShortTermRetryInterval();
	}

	public int getProcessNumber() {
		return getConfigState().getProcessNumber();
	}

	public int getSocketReadTimeoutValue() {
		return getConfigState().getSocketReadTimeoutValue();
	}

	public boolean isFilesysPersist() {
		return getConfigState().getFilesysPersist();
	}

	public boolean isFarEnabled() {
		return getConfigState().getFarEnabled();
	}

	//
	// Listener Observer Callback
	// Status values: 0 starting, 1 started, 2 stopped, 3 failed to start,
	// 4 stopping, 5 refreshing.
	//
	@Override
	public void update(Observable o, Object arg) {

		// The cast assumes the only observed object is the CDServerListener registered in
		// initListener().
		CDServerListener observable = (CDServerListener) o;
		int newListenerStatus = observable.getStatus();

		// Transitions from listener status: started (1) moves a starting or refreshing server to
		// started. Stopped (2) moves a stopping server to stopped. Failed (3) shuts down a
		// starting server and marks it failed. Any other status only logs an error.
		switch (newListenerStatus) {

		case 0:

			if (this.status == 0) {
				if (LOG.debug) {
					LOG.logDebug(logPrefix + " received listener starting notification");
				}
			}
			break;
		case 1:

			if (this.status == 0) {
				setStatus(1);
			}

			if (this.status == 5) {
				if (LOG.debug) {
					LOG.logDebug(logPrefix + "update() received listener "
							+ "refreshed (restarted) notification");
				}
				setStatus(1);
			}

			break;

		case 2:

			if (this.status == 4) {
				setStatus(2);
			}
			break;

		case 3:

			if (this.status == 0) {
				try {
					// shutdown() first moves the status to 4 (stopping). Status 3 is set
					// afterwards whether or not the shutdown succeeds.
					shutdown();
					setStatus(3);
				} catch (CDInteropException ce) {
					setStatus(3);
					LOG.logException(logPrefix + "update() <"
							+ getAdapterInstanceName()
							+ "> exception during shutdown", ce);
				}
			}
			break;

		default:
			LOG.logError(logPrefix
					+ "update() <"
					+ getAdapterInstanceName()
					+ "> illegal state transition for cdserver: "
					+ lookupStatus(this.status)
					+ " and CDListener changing to: "
					+ lookupStatus(newListenerStatus));
		}
	}

	public int getStatus() {
		return this.status;
	}

	/**
	 * java.util.Observable delivers to observers only when the changed flag is set. Setting the
	 * same status again therefore logs the change but notifies nobody.
	 */
	public void setStatus(int newStatus) {

		if (LOG.debug) {
			LOG.logDebug(CLASS_NAME + " (" + getAdapterInstanceName()
					+ ") changing from " + lookupStatus(this.status) + " to "
					+ lookupStatus(newStatus));
		}

		if (newStatus != this.status) {
			this.status = newStatus;
			setChanged();
		}
		notifyObservers();
	}

	/**
	 * Status codes: 0 starting, 1 started, 2 stopped, 3 failed to start, 4 stopping, 5 refreshing.
	 * Any other value is shown as "Unknown(n)".
	 */
	private String lookupStatus(int stat) {
		if (stat == 0) {
			return "Starting";
		}
		if (stat == 1) {
			return "Started";
		}
		if (stat == 4) {
			return "Stopping";
		}
		if (stat == 2) {
			return "Stopped";
		}
		if (stat == 3) {
			return "Failed_to_Start";
		}
		if (stat == 5) {
			return "Refreshing";
		}
		return "Unknown("+stat+")";
	}

	public SNodeRunResponse sNodeRunJob(String currentUserId,
			String currentPasswd, String remoteNodeName, String localNodeName,
			String processName, int processNum, String Sysopts, String pgm)
			throws CDInteropException {

		SNodeConnection sNodeConn = null;
		IRunjobStatus runJobStatus = null;
		try {
			// Each call creates its own Snode connection. Any failure, including one from the
			// run-job call, is wrapped in a CDInteropException.
			sNodeConn = getConnectionManager().createSNodeConnection();

			runJobStatus = sNodeConn.runjob(currentUserId, currentPasswd,
					remoteNodeName, localNodeName, processName, processNum,
					Sysopts, pgm);

		} catch (Exception e) {
			LOG.logException(e.getMessage(), e);
			throw new CDInteropException(e.getMessage(), e);
		}

		return new SNodeRunResponse(runJobStatus.getMessageId(), runJobStatus
				.getRc());

	}

	public SNodeRunResponse sNodeRunTask(String currentUserId,
			String currentPasswd, String remoteNodeName, String localNodeName,
			String processName, int processNum, String Sysopts, byte[][] parms,
			String pgm) throws CDInteropException {

		SNodeConnection sNodeConn = null;
		try {
			// Only the connection creation is inside the try. The run-task call below propagates
			// its own exceptions unchanged.
			sNodeConn = getConnectionManager().createSNodeConnection();

		} catch (Exception e) {
			LOG.logException(e.getMessage(), e);
			throw new CDInteropException(e.getMessage(), e);
		}
		IRuntaskStatus runTaskStatus = sNodeConn.runtask(currentUserId,
				currentPasswd, remoteNodeName, localNodeName, processName,
				processNum, Sysopts, parms, pgm);

		return new SNodeRunResponse(runTaskStatus.getMessageId(),
				runTaskStatus.getRc());
	}
	
	private void fireFileTransferFailedEventSequence_FileExists(String errorMsg, CDServerCopyRequest copyRequest, PNodeConnection pNodeConnection) {
		// Reports a failed transfer of a document that already exists. The third argument is false
		// here, while the no-transfer branch of the NoFileExists variant passes true.
		DmiVisEventFactory.fireCommFileXferEventsForFailedTransfer_DocumentExists(
				5,
				pNodeConnection.getSessionId(),
				false,
				copyRequest.getLocalDocumentName(),
				copyRequest.getLocalDocumentId(),
				copyRequest.getWfid(),
				copyRequest.getWfStepId(),
				System.currentTimeMillis(),

				copyRequest.getRemoteFileName(),
				"null",
				-1L,
				"null",
				errorMsg /* reason */,
				copyRequest.isBinary(),
				pNodeConnection.isSecurePlusEnabled(),
				pNodeConnection.isRestart(),
				true
		);
		
	}

	private void fireFileTransferFailedEventSequence_NoFileExists(String errorMsg, CDServerCopyRequest copyRequest, PNodeConnection pNodeConnection) {
		
		// We might have a transfer ID to fire the full event sequence on:
		
		String   transferId = pNodeConnection.getCopyHandler() == null ? null : pNodeConnection.getCopyHandler().getTransferId();
	
		if ( transferId == null ) { // We do NOT.
			DmiVisEventFactory.fireCommFileXferEventsForFailedTransfer_DocumentExists(
					5,
					pNodeConnection.getSessionId(),
					true,
					copyRequest.getLocalDocumentName(),
					copyRequest.getLocalDocumentId(),
					copyRequest.getWfid(),
					copyRequest.getWfStepId(),
					System.currentTimeMillis(),
	
					copyRequest.getRemoteFileName(),
					"null",
					-1L,
					"null",
					errorMsg /* reason */,
					copyRequest.isBinary(),
					pNodeConnection.isSecurePlusEnabled(),
					pNodeConnection.isRestart(),
					true
			);
		  } else { // We DO: report the opened transfer as failed.
			  
				try {
					DmiVisEventFactory.fireCommFileXferCompleteEvent(
							5,
							ExceptionLevel.ABNORMAL,
							transferId,
							pNodeConnection.getSessionId(),
							0L,
							System.currentTimeMillis(),
							false,
							errorMsg,
							true,
							true);
				} catch (InvalidEventException e) {
					String errMsg = " encountered InvalidEventException while trying to fire CommFileXferCompleteEvent event:";
					LOG.logException("CDServer.fireFileTransferFailedEventSequence_FileExists()" + errMsg, e);
				}
		 
			  }
	}
	
	/**
	 * Time before which ageCheckpointInfo does nothing. It starts at 0, so the first call always
	 * ages.
	 */
	private long nextCkptAgeCheckTime = 0;
	/**
	 * Ages this node's checkpoints at most once every 24 hours, for example at startup and before
	 * each copy. A failure is only logged and does not advance the schedule, so the next call
	 * tries again.
	 */
	private void ageCheckpointInfo(String nodeName) {
		try {			
			long currTime = System.currentTimeMillis();
			LOG.logDebug("CDServer.ageCheckpointInfo("+nodeName+")"+
							" - entry (now:" +currTime+
							", next:"+nextCkptAgeCheckTime+")");
			// 86400000 is 24 hours; ie full day
			if (nextCkptAgeCheckTime > 0 && currTime < nextCkptAgeCheckTime ) {
				return;
			}
			
			LOG.logDebug("CDServer.ageCheckpointInfo("+nodeName+")"+
							" - time to age existing checkpoints...");
			
			// The aging pass consists of reading this node's restart vector from the shared
			// repository. The next run is scheduled only after that read succeeds.
			repositoryDB.readRestartVector(nodeName);
			this.nextCkptAgeCheckTime = currTime + 86400000;
		} catch (Exception e) {
			LOG.logError("CDServer.ageCheckpointInfo("+nodeName+")"+
							" - caught exception: "
							+e.getClass().getName()+": "
							+e.getMessage());
		} finally {
			LOG.logDebug("CDServer.ageCheckpointInfo("+nodeName+")"+
					" - exit");
		}
	}
	
    public boolean isAvailable() throws RemoteException {

    	// Ready means both the manager and the step factory exist. When Perimeter Services reports
    	// client info, its status decides the final answer.
    	boolean online = ((this.connectionManager != null) && (this.cdjava != null));
    	if (!online) {
    		LOG.logWarn(logPrefix+"isAvailable() - CDSA: "+online);
    	}
    	if (online && this.psObject != null && this.psObject.getClientInfo() != null) {
    		online = this.psObject.getClientInfo().getStatus();
    	}
    	if (!online) {
    		LOG.logWarn(logPrefix+"isAvailable() - PS: "+online);
    	}
    	return online;
    }
    
	/**
	 * The same check that getConnectionManager() runs before handing out the manager.
	 */
	private void checkAdapterAvailability() throws CDSAAvailabilityException {
    	if ( this.connectionManager == null ) {
    		throw new CDSAAvailabilityException("Adapter: "+getAdapterInstanceName()
    				+" is unavailable for service ("+lookupStatus(getStatus())+")");
    	}
	}

    /**
     * Stops only the inbound listener. Open Pnode and Snode sessions and the connection manager
     * stay in place. The listener reference is dropped even when its shutdown throws.
     */
    public void stopAcceptingConnections() throws RemoteException {
    	if ( this.listener != null ) {
	    	if (LOG.debug) {
	    		LOG.logDebug(logPrefix+"stopAcceptingConnections()"
	    				+" - Adapter: "+getAdapterInstanceName()
	    				+" is no longer accepting connections");
	    	}
	    	try {
				if (this.listener.getStatus() == 1
							|| this.listener.getStatus() != 0) {
					this.listener.shutdown();
					this.listener.deleteObserver(this);
				}
			} catch (Exception e) {
				LOG.logException(logPrefix
						+"stopAcceptingConnections() - Adapter: "+getAdapterInstanceName()
						+" listener shutdown exception: ", e);
			}			
			this.listener = null;
    	} else {
    		if (LOG.debug) {
	    		LOG.logDebug(
	    				logPrefix
	    				+"stopAcceptingConnections() - Adapter: "
	    				+getAdapterInstanceName()
	    				+" listener is already stopped.");
    		}
    	}
    }
    
    // Default BP response time limit, in seconds.
	private final int DefaultBpResponseTimeLimit = 60;
	/**
	 * Timeout manager created with a 60 second default. getBpResponseTimeLimit returns its per-BP
	 * wait in milliseconds.
	 */
	private CDBPResponseTimeoutManager bpTimeoutMgr = new CDBPResponseTimeoutManager(DefaultBpResponseTimeLimit);
	
	public int getBpResponseTimeLimit(String bpname) {
		return this.bpTimeoutMgr.getMillisToWait(bpname);
	}
	
	/**
     * Fires a comm connect event for a pnode connection attempt.
     * 
     * @param pNodeConnection the connection
     * @param workflowId the workflow id, or -1 if unknown
     * @param startTime the time the connection attempt started
     * @param endPort1 the remote port
     * @param endPort2 the local outbound port
     * @param processNum the process number of the connection
     * @param principle the user of the connection
     * @param status whether the connection succeeded
     * @param msg the error message, or null
    */    
	private void fireCommConnectEvent(PNodeConnection pNodeConnection, int workflowId, long startTime, int endPort1, int endPort2, Integer processNum, String principle, boolean status, String msg) {
		
		// The event level is always NORMAL. Success or failure is carried by the status flag and
		// the message, and the security field reads "SSL" only for Secure+ connections.
		try {
			
			if (LOG.debug) {
				LOG.logDebug("CDServer.fireCommConnectEvent() - SID: " + pNodeConnection.getSessionId() + " PNUM: " + processNum.toString() + " Status: " + ((status) ? "SUCCESS" : "ERROR") + " - '" + ((msg == null) ? "none" : msg) + "'");
			}
			DmiVisEventFactory.fireCommConnectEvent(
					5, 
					ExceptionLevel.NORMAL,
					pNodeConnection.getSessionId(),
					workflowId,
					-1,
					startTime,
					System.currentTimeMillis(),
					pNodeConnection.getRemoteCDName(),
					(endPort1 != -1) ? endPort1 : -1,
					pNodeConnection.getLocalCDName(),
					endPort2,
					status,
					msg,
					"Connect:DirectServerAdapter", 
					 pNodeConnection.getLocalCDName(),
					getPsName(),
					"Connect:Direct",
					pNodeConnection.isSecurePlusEnabled()?"SSL":"none",
					true,
					null,
					"PENDING",
					processNum.toString(),
					principle);
		} catch (InvalidEventException iee) {
			LOG.logException("CDServer.fireCommConnectEvent() - exception: " + iee.getMessage(), iee);
		}
	}
	
	/**
	 * Lookup local xlate table.
	 *
	 * @param name name of table to retrieve
	 *
	 * @return translate table in byte array form
	 *	 null if no table found or CD server unable to locate translation tables.
	 */
	public byte[] getXlateTable(String name) {
		 
		byte table[] = null;
		// Returns null when there is no manager or the name is unknown. Refresh replaces the
		// manager, so lookups after a refresh use the reloaded tables.
		if ( this.xlateMgr != null ) {
			table = this.xlateMgr.getXlateTable(name);
		}
		return table;
	}
	

}
