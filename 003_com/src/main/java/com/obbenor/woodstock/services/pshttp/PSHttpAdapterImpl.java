/*
 * Runs an HTTP listener adapter. On startup it reads the adapter properties, creates a pooled
 * scheduler and perimeter services, and builds an embedded HTTP server. That server gets a
 * conduit-backed listener, one context per web application and a root servlet context, and then a
 * server conduit is bound on the configured port. Workflow responses reach waiting HTTP requests
 * through sendResponse, which passes them to the RequestRegistrar that the root context shares
 * with its servlets as an attribute. Adapter state lives in localState and reaches the inherited
 * status only through setLocalState. Startup waits on a latch until update reports whether binding
 * finished.
 */
package com.obbenor.woodstock.services.pshttp;

import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.SchedulerManager;
import com.obbenor.perimeter.api.ServerConduit;
import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.security.provider.SCICertificate;
import com.obbenor.woodstock.services.HandleDbDownUpEvents;
import com.obbenor.woodstock.services.b2biscomm.IB2BCommServerAdapter;
import com.obbenor.woodstock.services.pshttp.IComponents.IConstrainedHttpContext;
import com.obbenor.woodstock.services.pshttp.IComponents.IHttpContext;
import com.obbenor.woodstock.services.pshttp.IComponents.IHttpServer;
import com.obbenor.woodstock.services.pshttp.IComponents.IThreadPool;
import com.obbenor.woodstock.services.pshttp.IComponents.IWebAppContext;
import com.obbenor.woodstock.services.pshttp.jetty.ActivityMonitorFilter;
import com.obbenor.woodstock.services.pshttp.jetty.ActivityMonitorListener;
import com.obbenor.woodstock.services.pshttp.jetty.ConduitStreamListener;
import com.obbenor.woodstock.services.pshttp.jetty.impl.HttpContext;
import com.obbenor.woodstock.services.pshttp.jetty.impl.HttpServer;
import com.obbenor.woodstock.services.pshttp.jetty.impl.SocketListenerImpl;
import com.obbenor.woodstock.services.pshttp.jetty.impl.ThreadPool;
import com.obbenor.woodstock.services.pshttp.jetty.impl.WebAppContextImpl;
import com.obbenor.woodstock.services.pshttp.servlet.PSHttpServlet;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.DocumentNotFoundException;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.mortbay.util.IO;
import org.mortbay.util.MultiException;

/**
 * Receives bind notifications from its ConduitStreamListener as an Observer. getName,
 * getServiceName, getStatus and the one-argument status setter are inherited; the overrides below
 * route status changes so that only this class's own transitions take effect.
 */
public class PSHttpAdapterImpl extends HandleDbDownUpEvents implements Observer, IB2BCommServerAdapter {

	/**
	 * The "http" and "noapp" property groups are fetched once, when the instance is built; the
	 * final fields below are derived from them at that point, not on each start.
	 */
	private final Logger LOG = LogService.getLogger("httplogger");
	private final Properties httpProperties = Manager.getProperties("http");
	private final Properties noappProperties = Manager.getProperties("noapp");
	/**
	 * When true, startHttpServer adds a second plain socket listener on the main port plus an
	 * offset (see setupLocalListener).
	 */
	private final boolean enableLocalListen = Boolean.valueOf(httpProperties.getProperty("adapterdirectconnect", "false")).booleanValue();
	/**
	 * These three settings drive makeWebAppContext. Extraction only happens when extractWARs is
	 * true and extractWARDir is non-empty, and pre-extraction only applies inside that case.
	 */
	private final boolean extractWARs = Boolean.valueOf(httpProperties.getProperty("extractWarFiles", "false")).booleanValue();
	private final String extractWARDir = httpProperties.getProperty("extractWarTempDir", "");
	private final boolean preExtractWARs = Boolean.valueOf(httpProperties.getProperty("preExtractWars", "false")).booleanValue();
	private static final String dbUpEvenId = "ResourceMonitor.DBResourceMonitor.SUCCESS.1";
	private static final String dbUpSchemaKey = "ResourceMonitor.DBResourceMonitor.SUCCESS";
	private static final String dbDownEvenId = "ResourceMonitor.DBResourceMonitor.ExceptionSQLException.3";
	private static final String dbDownSchemaKey = "ResourceMonitor.DBResourceMonitor.ExceptionSQLException";
	private static final String CLASS_NAME = "PSHttpAdapterImpl";
	public static final String LISTEN_PORT_PROPERTY = "HttpListenPort";
	public static final String NAMES_PROPERTY = "PServerAndClusterNodeNames";
	public static final String INSTANCE_NAME = "PServerInstanceName";
	public static final String SERVICE_INSTANCE_NAME = "PServerServiceName";
	private static final String AUTHENTICATE_USER_PROPERTY = "AuthenticateUser";
	private static final String USE_SSL_PROPERTY = "UseSSL";
	private static final String SYS_CERT_NAME_PROPERTY = "SystemCertName";
	private static final String CIPHER_STRENGTH_PROPERTY = "CipherStrength";
	private static final String CA_CERT_NAME_LENGTH = "CACertName.length";
	private static final String CA_CERT_NAME_PREFIX = "CACertName.";
	private static final String DB_OR_FS_PROPERTY = "HttpDBOrFS";
	private static final String AM_FILTER_NAME = "ActivityMonitorFilter";
	private static final String LOG_DEBUG = "DEBUG";
	private static final String LOG_CLASSES = "LOG_CLASSES";
	private static final String LOG_FILE = "LOG_FILE";
	private static final String LOG_OPTIONS = "LOG_OPTIONS";
	private static final String FORBIDDEN_METHOD_PROPERTY = "forbiddenMethod.BP";
	private static final String FORBIDDEN_METHOD_PATH_PROPERTY = "path";
	private String instanceName;
	private int port;
	private String pServerName;
	private String clusterNodeName;
	private URIOptionsMap uriOptionsMap;
	private boolean useSSL;
	private boolean authenticateUser;
	private String systemCertName;
	private String cipherStrength;
	private String caCertName;
	private Boolean storeDocumentToFS;
	private String storageType;
	private String queuedepththreshold;
	/**
	 * Created by startHttpServer. shutdownAdapter (on its full path), handleServerShuttingdown and
	 * update all dereference it, so startHttpServer must have got at least as far as creating it.
	 */
	ConduitStreamListener listener;
	private IHttpServer httpServer;
	private PerimeterServices perimeterSvcs;
	/**
	 * A new instance is created on each start by addAttributes and stored in the root context as
	 * "requestRegistrar"; sendResponse uses this same instance to wake the waiting request.
	 */
	private RequestRegistrar requestRegistrar;
	private Properties adapterProperties = null;
	protected Scheduler scheduler;
	private String destroy;
	private String waitTimeForShutdown;
	private String webdefault_xml_path = null;
	private String setHttpOnlyFlag = "true";
	/**
	 * Holds WAR file names that must not get HttpOnly cookies. It is filled by
	 * addAllWebApplications and never cleared, so a restart appends the same names again; the
	 * contains check is unaffected by duplicates.
	 */
	private final List<String> excludeWars = new ArrayList();
	/**
	 * The latch is created once with a count of one. After update first counts it down, any later
	 * startupAdapter call on this instance returns from await at once.
	 */
	final CountDownLatch cdl = new CountDownLatch(1);

	/**
	 * Starts at 4, which lookupStatus names Shutdown. Values follow the lookupStatus table and
	 * change only through setLocalState.
	 */
	private int localState = 4;

	public PSHttpAdapterImpl()
		throws RemoteException
	{
		this.instanceName = null;
	}

	public void startupAdapter(Properties adapterProperties) {
		// The name is re-read on every start and shutdown, so log lines and the scheduler name
		// follow the current inherited name.
		this.instanceName = getName();

		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.startupAdapter() - Starting [" + this.instanceName + "]");
		}

		this.adapterProperties = adapterProperties;

		if (adapterProperties == null)
		{
			String errMsg = "PSHttpAdapterImpl.startupAdapter() - The adapter [" + this.instanceName + "] cannot be started up with null properties.";
			this.LOG.logError(errMsg);

			throw new IllegalArgumentException(errMsg);
		}

		// StartingUp (3) must be set before the listener can bind. update only turns a bind
		// notification into Running or NotAvailable while the state is StartingUp, and
		// shutdownAdapter also treats StartingUp as stoppable.
		setLocalState(3);
		try
		{
			// The order matters. extractParams sets pServerName, which startPerimeterServices
			// needs. startPerimeterServices sets perimeterSvcs, which startHttpServer uses to
			// create the server conduit.
			extractParams(adapterProperties);
			startPerimeterServices();

			startHttpServer(adapterProperties);

			registerDBDownUpEvent();

			// The await result is ignored. If no bind notification arrives within 5000 ms, startup
			// carries on and the state stays StartingUp until update runs. An interrupt here lands
			// in the catch below.
			this.cdl.await(5000L, TimeUnit.MILLISECONDS);

			if (this.LOG.debug)
				this.LOG.logDebug("PSHttpAdapterImpl.startupAdapter() - [" + this.instanceName + "] with configuration " + this + " was started up successfully and is now running.");
		}
		catch (Exception e) {
			this.LOG.logException("PSHttpAdapterImpl.startupAdapter() - Unable to start the adapter [" + this.instanceName + "] with configuration " + this + "] due to an exception:", e);
			// Any failure leaves the state NotAvailable (1), whatever was already created. Any
			// scheduler or perimeter services created so far stay in their fields, and a later
			// shutdownAdapter takes the full stop path for state 1 and shuts them down.
			setLocalState(1);
		}
	}

	public void refreshAdapter(Properties adapterProperties) {
		// A refresh is a full shutdown, then a fixed 5000 ms pause, then a fresh start with the
		// new properties. An interrupted pause is only logged and does not stop the restart.
		shutdownAdapter();

		try
		{
			Thread.sleep(5000L);
		}
		catch (InterruptedException ie) {
			this.LOG.logWarn("PSHttpAdapterImpl.refreshAdapter() - [" + this.instanceName + "] interrupted while waiting for shutdown to complete.");
		}

		startupAdapter(adapterProperties);
	}

	public void shutdownAdapter() {
		this.instanceName = getName();
		// destroyHTTPServer and waitTimeForShutdown are read on every shutdown and have no
		// defaults. Both must be present, and the wait time must be an integer, or the call throws
		// before any state change.
		this.destroy = this.httpProperties.getProperty("destroyHTTPServer").trim();
		this.waitTimeForShutdown = this.httpProperties.getProperty("waitTimeForShutdown").trim();
		int waittime = Integer.parseInt(this.waitTimeForShutdown.trim());
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.shutdownAdapter() - About to shutdown [" + this.instanceName + "]");
		}
		// Only a Running, StartingUp or NotAvailable adapter goes through the full stop. In any
		// other state, perimeter services and the scheduler are still shut down if they exist, but
		// the HTTP server is left alone and the state is unchanged.
		if ((getLocalState() != 0) && (getLocalState() != 3) && (getLocalState() != 1))
		{
			if (this.LOG.debug) {
				this.LOG.logDebug("PSHttpAdapterImplshutdownAdapter() - Adapter: " + getName() + " returning as I am not RUNNING, STARTINGUP or NOTAVAILABLE");
			}

			if (this.perimeterSvcs != null) {
				this.perimeterSvcs.shutdown();
			}
			if (this.scheduler != null) {
				this.scheduler.shutdown();
			}
			return;
		}

		// ShuttingDown (2) is set before anything is stopped. Any exception from here on ends in
		// CouldntStop (6) instead of Shutdown.
		setLocalState(2);
		try
		{
			if (this.LOG.debug) {
				this.LOG.logDebug("PSHttpAdapterImpl.shutdownAdapter() - Shutting down Jetty's HttpServer ...");
			}
			if (this.httpServer != null) {
				// Stopping happens whenever a server exists. Destroying it and detaching this
				// observer only happens when destroyHTTPServer equals "true" in any case; after
				// that, notifications from the old listener no longer reach update.
				this.httpServer.stopHttpServer();
			}
			if (this.httpServer != null)
			{
				if (this.destroy.equalsIgnoreCase("true")) {
					this.httpServer.destroy();
					this.listener.deleteObserver(this);
				}
				// The pause in milliseconds comes after the server stop, so it only applies when a
				// server existed. Zero or negative values skip it.
				if (waittime > 0) {
					Thread.sleep(waittime);
				}
			}
			if (this.LOG.debug) {
				this.LOG.logDebug("PSHttpAdapterImpl.shutdownAdapter() - Shutting down Perimeter Services ...");
			}
			// Perimeter services are shut down before the scheduler they were created with in
			// startPerimeterServices.
			if (this.perimeterSvcs != null) {
				this.perimeterSvcs.shutdown();
			}
			if (this.scheduler != null) {
				this.scheduler.shutdown();
			}
			setLocalState(4);

			if (this.LOG.debug)
				this.LOG.logDebug("PSHttpAdapterImpl.shutdownAdapter() - [" + this.instanceName + "] was shut down successfully.");
		}
		catch (Exception e) {
			this.LOG.logException("PSHttpAdapterImpl.shutdownAdapter() - [" + this.instanceName + "] failed to shutdown:", e);
			setLocalState(6);
		}
	}

	public void handleServerShuttingdown()
		throws RemoteException
	{
		this.LOG.logDebug("PSHttpAdapterImpl.handleServerShuttingdown() -  shutdown Handle recieved .");
		// Only the listener is told to stop accepting new requests. The server, perimeter services
		// and state are left as they are, and shutdownAdapter still has to run later.
		this.listener.stopAcceptingRequest();
	}

	public boolean sendResponse(WorkFlowContext wfc)
		throws RemoteException, IOException
	{
		WorkFlowContextParts wfcParts = null;

		// This id is the key under which requestRegistrar looks up the registration and the waiter
		// for the pending HTTP request.
		String transportSessionId = (String)wfc.getWFContent("transport-session-id");

		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.sendResponse() - About to send the response for transport session id [" + transportSessionId + "]");
		}
		try
		{
			// The parts are built first so that the finally block can clean up the primary
			// document even when a later step fails.
			wfcParts = new WorkFlowContextParts(wfc);

			// The connection check only runs when ErrorOutAfterConnectionClose is "Enable". A
			// missing registration becomes a RemoteException. A closed conduit makes the waiter
			// get the error path and the caller get an IOException, which none of the catches
			// below wrap. A null registration or conduit falls through to normal delivery.
			if (isErrorOutAfterConnectionClose(wfc)) {
				Registration registration = null;
				try {
					registration = this.requestRegistrar.getRegisteration(transportSessionId);
				}
				catch (NoSuchRegistrationException nsre) {
					this.LOG.logException("PSHttpAdapterImpl.sendResponse() - Caught exception; returning false.", nsre);
					throw new RemoteException("Caught a NoSuchRegistrationException.", nsre);
				}
				if ((registration != null) && (registration.getConnectionConduit() != null) && (!registration.getConnectionConduit().isOpen())) {
					if (this.LOG.debug) {
						this.LOG.logDebug("PSHttpAdapterImpl .sendResponse() - DataConduit is closed for wfid = " + wfc.getWorkFlowId());
					}
					this.requestRegistrar.notifyWaiterError(transportSessionId, wfcParts);
					throw new IOException("IOException: The connection was closed before response could be sent");
				}
				if (this.LOG.debug) {
					this.LOG.logDebug("PSHttpAdapterImpl [conctest] DataConduit is still open for wfid = " + wfc.getWorkFlowId());
				}
			}
			// On the normal path the parts go to the waiter and the method returns true. Every
			// failure leaves by an exception instead: registrar, timeout, interrupt, SQL and
			// document errors are each wrapped in a RemoteException.
			this.requestRegistrar.notifyWaiter(transportSessionId, wfcParts);
			if (this.LOG.debug) {
				this.LOG.logDebug("PSHttpAdapterImpl.sendResponse() - " + this.instanceName + " is done sending the response for transport session id [" + transportSessionId + "].");
			}

			return true; } catch (NoSuchRegistrationException e) { this.LOG.logException("PSHttpAdapterImpl.sendResponse() - Caught exception; returning false.", e);
			throw new RemoteException("Caught a NoSuchRegistrationException.", e); } catch (TimeoutException e) { this.LOG.logException("PSHttpAdapterImpl.sendResponse() - Caught exception; returning false.", e);
			throw new RemoteException("Caught a TimeoutException.", e); } catch (InterruptedException e) { this.LOG.logException("PSHttpAdapterImpl.sendResponse() - Caught exception; returning false.", e);
			throw new RemoteException("Caught an InterruptedException.", e); } catch (SQLException e) { this.LOG.logException("PSHttpAdapterImpl.sendResponse() - Caught exception; returning false.", e);
			throw new RemoteException("Caught an SQLException.", e); } catch (DocumentNotFoundException e) { this.LOG.logException("PSHttpAdapterImpl.sendResponse() - Caught exception; returning false.", e);
			throw new RemoteException("Caught an DocumentNotFoundException.", e);
		} finally {
			// When the workflow id is 0 and the parts were built, the primary document is deleted
			// from the file system once sending ends, whether it succeeded or failed.
			if ((wfcParts != null) && (wfc.getWorkFlowId() == 0L)) {
				this.LOG.logDebug("PSHttpAdapterImpl.sendResponse() - " + this.instanceName + "PSHttpAdapterImpl Attempting to clean temp docs. Thread ID: " + Thread.currentThread().getId());

				Document tmpDoc = wfcParts.getPrimaryDocument();
				tmpDoc.deleteFromFS();
			}
		}
	}

	public String toString()
	{
		// Used in many log and error messages, including during extractParams. Before extraction
		// finishes, the port and names show as their defaults (0 or null).
		return "HTTP Server Adapter with port [" + this.port + "], perimeterServer [" + this.pServerName + "], cluster [" + this.clusterNodeName + "]";
	}

	public String message(String s)
	{
		return s;
	}

	private void extractParams(Properties adapterProperties)
		throws PSHttpException
	{
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.extractParams() - Extracting adapter configuration properties");
		}
		// HttpListenPort must be present and numeric, or parseInt throws. Only the value 0 is
		// rejected explicitly.
		String portProp = adapterProperties.getProperty("HttpListenPort");
		this.port = Integer.parseInt(portProp);

		if (this.port == 0) {
			throw new PSHttpException("PSHttpAdapterImpl.startupAdapter() - HTTP adapter listen port must not be 0.");
		}
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.extractParams() - configured HTTP Server port [" + this.port + "]");
		}

		// The value has the form "clusterNode|perimeterServer"; splitCompositeName checks the form
		// and fills both name fields.
		String pServerAndClusterNodeNames = adapterProperties.getProperty("PServerAndClusterNodeNames");
		if (pServerAndClusterNodeNames == null)
		{
			String errMsg = "PSHttpAdapterImpl.extractParams() - PS Server and Cluster Node names cannot be null!";
			this.LOG.logError(errMsg);

			throw new PSHttpException(errMsg);
		}

		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.extractParams() - configured PS server and cluster node names [" + pServerAndClusterNodeNames + "]");
		}

		splitCompositeName(pServerAndClusterNodeNames);
		// AuthenticateUser, UseSSL and HttpDBOrFS must be present, because each is trimmed
		// directly. Boolean.valueOf yields true only for "true" in any case.
		this.authenticateUser = Boolean.valueOf(adapterProperties.getProperty("AuthenticateUser").trim()).booleanValue();

		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.extractParams() - configured user authentication [" + this.authenticateUser + "]");
		}
		// This may be null. It is passed as-is to the servlet init parameter in addHandlers.
		this.queuedepththreshold = adapterProperties.getProperty("QueueDepthThreshold");
		this.useSSL = Boolean.valueOf(adapterProperties.getProperty("UseSSL").trim()).booleanValue();

		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.extractParams() - configured use SSL [" + this.useSSL + "]");
		}

		if (this.useSSL) {
			this.systemCertName = adapterProperties.getProperty("SystemCertName");
			this.cipherStrength = adapterProperties.getProperty("CipherStrength");

			// CA names are read from CACertName.1 to CACertName.N, where N is CACertName.length,
			// and joined with commas. For example, a length of 2 with values A and B gives "A,B".
			// A missing numbered entry is appended as the text "null". A non-numeric length is
			// logged and leaves an empty string. When the length is absent or empty, caCertName
			// keeps whatever value it already had.
			String caCertNameLength = adapterProperties.getProperty(CA_CERT_NAME_LENGTH);
			if ((caCertNameLength != null) && (!caCertNameLength.equals("")))
			{
				StringBuffer certNames = new StringBuffer();
				try {
					int numCerts = Integer.parseInt(caCertNameLength);
					for (int i = 1; i <= numCerts; i++) {
						certNames.append(adapterProperties.getProperty(CA_CERT_NAME_PREFIX + i));
						// The comma is skipped after the last name, so there is no trailing
						// separator.
						if (i >= numCerts) continue;
						certNames.append(",");
					}

				}
				catch (Exception e) {
					String errorMsg = "PSHttpAdapterImpl.extractParams() - caught exception while extracting ca certificates";

					this.LOG.logException(errorMsg, e);
				}
				this.caCertName = certNames.toString();
			}

			if (this.LOG.debug) {
				this.LOG.logDebug("PSHttpAdapterImpl.extractParams() - configured system certificate [" + this.systemCertName + "]");

				this.LOG.logDebug("PSHttpAdapterImpl.extractParams() - configured cipher strenght [" + this.cipherStrength + "]");

				this.LOG.logDebug("PSHttpAdapterImpl.extractParams() - configured ca certificate [" + this.caCertName + "]");
			}

		}
		else
		{
			this.systemCertName = null;
			this.cipherStrength = null;
			this.caCertName = null;
		}

		// Only the exact lowercase value "fs" selects file-system storage. storageType keeps the
		// raw trimmed value, which makeWebAppContext compares with "sd" ignoring case.
		this.storeDocumentToFS = new Boolean(adapterProperties.getProperty("HttpDBOrFS").trim().equals("fs"));

		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.extractParams() - configured FileSystem document storage [" + this.storeDocumentToFS + "]");
		}

		this.storageType = adapterProperties.getProperty("HttpDBOrFS").trim();

		// The map is built from the same adapter properties. It provides the URIs served by
		// PSHttpServlet and the URIs mapped to web applications, together with their targets.
		this.uriOptionsMap = new URIOptionsMap(adapterProperties);
	}

	private void splitCompositeName(String compositeName)
		throws PSHttpException
	{
		// 124 is the character '|'. A missing pipe (-1), a leading pipe (0) or a trailing pipe is
		// rejected. Only the first pipe splits, so "a|b|c" gives cluster "a" and server "b|c",
		// while "node1|ps1" gives cluster "node1" and server "ps1".
		int pipePos = compositeName.indexOf(124);

		if ((pipePos <= 0) || (pipePos == compositeName.length() - 1))
		{
			String errMsg = "PSHttpAdapterImpl.startupAdapter() - The composite name [" + compositeName + "] is not composed of two non-empty parts, separated by '|' as expected while configuring " + this;

			this.LOG.logError(errMsg);

			throw new PSHttpException(errMsg);
		}

		this.clusterNodeName = compositeName.substring(0, pipePos);
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.splitCompositeName() - configured Cluster Node Name [" + this.clusterNodeName + "]");
		}
		this.pServerName = compositeName.substring(pipePos + 1);
		if (this.LOG.debug)
			this.LOG.logDebug("PSHttpAdapterImpl.splitCompositeName() - configured Perimeter Server Name [" + this.pServerName + "]");
	}

	private void startPerimeterServices()
		throws Exception
	{
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.startPerimeterServices() - Starting ...");
		}
		try
		{
			// Both thread counts must be present and numeric. Note that createPooledScheduler
			// receives the maximum before the minimum.
			int numOfminThread = Integer.parseInt(this.httpProperties.getProperty("numOfminThread"));
			int numOfmaxThread = Integer.parseInt(this.httpProperties.getProperty("numOfmaxThread"));

			this.scheduler = SchedulerManager.createPooledScheduler(this.instanceName, numOfmaxThread, numOfminThread);

			// The perimeter services are bound to the perimeter server name and run on the
			// scheduler just created; shutdownAdapter later stops them in that same pairing.
			this.perimeterSvcs = PerimeterServicesFactory.getPerimeterServices(this.pServerName, this.scheduler);

			if (this.LOG.debug)
				this.LOG.logDebug("PSHttpAdapterImpl.startPerimeterServices() - Started for " + this);
		}
		catch (IOException e) {
			String errMsg = "PSHttpAdapterImplstartPerimeterServices() - Failed to initialize Perimeter Services for " + this + ": ";

			this.LOG.logException(errMsg, e);
			throw new Exception(errMsg + e);
		} catch (Exception e) {
			String errMsg = "PSHttpAdapterImplstartPerimeterServices() - Failed to start Jetty thread pool for " + this + ": ";

			this.LOG.logException(errMsg, e);
			throw new Exception(errMsg + e);
		}
	}

	public IHttpServer getHttpServer() {
		return this.httpServer;
	}

	private void startHttpServer(Properties adapterProperties) throws Exception {
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.startHttpServer() - Starting ...");
		}

		// This sets the DEBUG system property to "true" for the whole JVM on every start.
		System.setProperty(LOG_DEBUG, String.valueOf("true"));

		this.httpServer = new HttpServer();

		if (LogService.out.debug == true) {
		}
		// The server's own thread pool is sized by separate properties from the scheduler's pool,
		// and here the minimum comes first.
		int numOfminThread = Integer.parseInt(this.httpProperties.getProperty("numOfminJettyThread"));
		int numOfmaxThread = Integer.parseInt(this.httpProperties.getProperty("numOfmaxJettyThread"));
		IThreadPool jettyThreadPool = new ThreadPool(numOfminThread, numOfmaxThread);
		jettyThreadPool.setServerTP(this.httpServer);
		// The listener is registered as observed before anything binds, so the bind notification
		// reaches update and releases the startup latch.
		this.listener = new ConduitStreamListener(this, this.port, jettyThreadPool, this.useSSL);
		this.listener.addObserver(this);
		if (this.useSSL) {
			// SSL identity, cipher strength and the CA bundle must be applied to the listener
			// before its connector is added to the server.
			setupForSSLConfig(this.listener);
		}
		this.httpServer.addListener(this.listener.getJettyConnector());

		if (this.enableLocalListen) {
			setupLocalListener();
		}
		// The defaults descriptor path has to be read before addAllWebApplications, because
		// makeWebAppContext applies it to each web application context.
		this.webdefault_xml_path = Manager.getProperty("web_default_xml");
		addAllWebApplications();

		IConstrainedHttpContext context = new HttpContext();
		// The realm is added in all cases. Basic authentication on the root context is only
		// switched on when AuthenticateUser is true; web application contexts get it separately in
		// addAllWebApplications.
		this.httpServer.addRealm();
		if (this.authenticateUser) {
			context.setBasicAuth();
		}
		// addAttributes creates the RequestRegistrar that sendResponse depends on, so this root
		// context must be set up on every start.
		addHandlers(context);
		addAttributes(context, adapterProperties);
		addConstraints(context);
		context.setContextPath("/");
		this.httpServer.addContext(context);

		// The server conduit is created around the listener, handed back to it, and bound on the
		// same port the listener was built with.
		ServerConduit serverConduit = this.perimeterSvcs.newServerConduit(this.listener);
		this.listener.setServerConduit(serverConduit);
		serverConduit.bind(this.port);
		try
		{
			// Each contained failure is logged on its own before the MultiException is rethrown,
			// and startupAdapter then marks the adapter NotAvailable.
			this.httpServer.startHttpServer();
		} catch (MultiException mE) {
			this.LOG.logError("PSHttpAdapterImpl.startHttpServer() - MultiException thrown with " + mE.size() + " exceptions");

			for (int i = 0; i < mE.size(); i++) {
				this.LOG.logException(mE.getThrowable(i));
			}
			throw mE;
		}

		if (this.LOG.debug)
			this.LOG.logDebug("PSHttpAdapterImpl.startHttpServer() - " + this + " started and listening on port [" + this.port + "]");
	}

	private void addConstraints(IConstrainedHttpContext context)
	{
		// Rules are read through getPropertiesFromDisk, not from the cached httpProperties field.
		// The loop visits forbiddenMethod.BP.1, .2 and so on, and stops at the first missing
		// index, so entries after a gap are never read. For example, TRACE at index 1 with path
		// "/x" forbids TRACE only on "/x", while OPTIONS at index 2 with no path forbids it
		// everywhere.
		Properties properties = Manager.getPropertiesFromDisk("http");
		String method = null;
		for (int i = 1; (method = properties.getProperty(FORBIDDEN_METHOD_PROPERTY + "." + i)) != null; i++) {
			String path = properties.getProperty(FORBIDDEN_METHOD_PROPERTY + "." + i + "." + FORBIDDEN_METHOD_PATH_PROPERTY);

			if (path != null) {
				if (this.LOG.debug) {
					this.LOG.logDebug("PSHttpAdapterImpl.addConstraints() - Forbidden HTTP method " + method + " at " + path + " to " + this);
				}

				context.forbidMethod(method, path);
			} else {
				if (this.LOG.debug) {
					this.LOG.logDebug("PSHttpAdapterImpl.addConstraints() - Forbidden HTTP method " + method + " to " + this);
				}

				context.forbidMethod(method);
			}
		}
	}

	private void setupForSSLConfig(ConduitStreamListener listener)
		throws Exception
	{
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.setupForSSLConfig() - Use SSL is required. Setting up the configuration ... ");
		}

		// Unless NIST mode is off, an empty strength defaults to "Strong" and any other value
		// fails startup. With NIST mode off, the configured value, possibly null, is passed
		// through unchanged.
		if (!SCISecurityMode.isNistOff()) {
			if ((this.cipherStrength == null) || (this.cipherStrength.isEmpty())) {
				this.cipherStrength = "Strong";
			}

			if ("Strong".equalsIgnoreCase(this.cipherStrength) == false) {
				String errMsg = "PSHttpAdapterImplsetupForSSLConfig() - Cipher strengh should be strong not " + this.cipherStrength;
				this.LOG.logError(errMsg);
				throw new Exception(errMsg);
			}

		}

		// The system certificate name must match a stored private key. A missing key, or one that
		// fails the compliance check below, aborts startup.
		PrivateKeyInfo pki = PrivateKeyInfo.getInstanceByName(null, this.systemCertName);
		if (pki == null)
		{
			String errMsg = "PSHttpAdapterImplsetupForSSLConfig() - Failed to find PrivateKeyInfo for SystemCert name [" + this.systemCertName + "]";

			this.LOG.logError(errMsg);
			throw new Exception(errMsg);
		}

		// This compliance check runs whatever the NIST mode setting is.
		if (pki.isNISTCompliant(this.LOG) == false) {
			String errMsg = "PSHttpAdapterImplsetupForSSLConfig() - The system certtificate is not NIST SP800-131a compliant for SystemCert name [" + this.systemCertName + "]";

			this.LOG.logError(errMsg);
			throw new Exception(errMsg);
		}

		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.setupForSSLConfig() - \n[" + pki.toString() + "]");
		}

		String caCert = null;
		// The CA bundle is only built when names were configured; otherwise the listener receives
		// a null CA value.
		if ((this.caCertName != null) && (!"".equals(this.caCertName))) {
			caCert = buildCACert(this.caCertName);
		}

		// The listener gets the private key together with the full certificate chain stored
		// alongside it.
		Certificate[] certs = pki.getCertificates();
		listener.setIdentityKeyAndCert(pki.getPrivateKey(), certs);
		listener.setCipherStrength(this.cipherStrength);
		listener.setCaCert(caCert);
	}

	private String buildCACert(String certNames)
		throws Exception
	{
		// StringTokenizer skips empty tokens, so "A,,B" is read as A and B. Tokens are not
		// trimmed, so "A, B" looks up " B". Names must match a stored CA name exactly, including
		// case.
		StringTokenizer st = new StringTokenizer(certNames, ",");
		StringBuffer certSB = new StringBuffer();

		try
		{
			while (st.hasMoreTokens()) {
				// The full list of CA certificates is fetched again for each token. The first
				// entry whose name matches is loaded by its object id and its encoding is
				// appended, so "A,B" yields A's encoding followed by B's.
				LinkedList certsInDB = CACertificateInfo.listIdAndName();
				Iterator certIter = certsInDB.iterator();
				String token = st.nextToken();
				boolean found = false;
				CACertificateInfo cert = null;
				while (certIter.hasNext()) {
					CACertificateInfo cci = (CACertificateInfo)certIter.next();
					String cciName = cci.getName();
					if (!(cciName.equals(token))) continue;
					String certID = cci.getObjectID();
					if (this.LOG.debug) this.LOG.logDebug("PSHttpAdapterImpl.buildCACert(): adding cert id:" + certID);
					cert = new CACertificateInfo(certID);
					X509Certificate x509Cert = (X509Certificate)cert.getRawCertificate();

					certSB.append(SCICertificate.saveCertificate(x509Cert));
					found = true;
					break;
				}
				// An unknown name or a non-compliant certificate stops the build. The catch below
				// turns every failure into an IOException that carries only the message.
				if (!(found)) throw new Exception("CA cert name: " + token + " not found.");
				if (cert.isNISTCompliant(this.LOG))
					continue;
				String errorMsg = "The CA certificate " + token + " is not NIST SP800-131a compliant";
				this.LOG.logError(errorMsg);
				throw new Exception(errorMsg);
			}

		}
		catch (Exception e)
		{
			throw new IOException("Error building CACertArray:" + e.getMessage());
		}

		return certSB.toString();
	}

	/**
	 * Only logs. Basic authentication itself is enabled through setBasicAuth on the root and web
	 * application contexts.
	 */
	private void setupForBasicAuth(IHttpContext context)
		throws IOException
	{
		if (this.LOG.debug)
			this.LOG.logDebug("PSHttpAdapterImpl.setupForBasicAuth() - User authentication is required. Setting up the context ... ");
	}

	private void setupLocalListener()
		throws Exception
	{
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.setupLocalListener() - HTTP local listener is set [true], setting jetty SocketListener ... ");
		}

		// The offset defaults to 1000, so port 8080 gives a local listener on 9080. Only the port
		// is passed to it, not any SSL settings.
		int offset = Integer.parseInt(this.httpProperties.getProperty("adapterdirectportmod", "1000"));
		int otherPort = this.port + offset;
		SocketListenerImpl impl = new SocketListenerImpl(otherPort);
		this.httpServer.addListener(impl);

		if (this.LOG.debug)
			this.LOG.logDebug("PSHttpAdapterImpl.setupLocalListener() - HTTP local listen is enabled, listening on port [" + otherPort + "]");
	}

	private void addHandlers(IHttpContext context)
		throws IOException
	{
		// Only the exact value "true" turns secure cookies on; makeWebAppContext applies the same
		// rule to each web application.
		if (this.httpProperties.getProperty("useSecureCookie", "false").equals("true")) {
			context.setSecureCookies(true);
		}

		String servletClassName = PSHttpServlet.class.getName();
		// Every URI mapped to the business process action is served by the same servlet class.
		// They all share the root context's attributes, including the RequestRegistrar.
		Iterator it = this.uriOptionsMap.getURIsForBPAction();
		while (it.hasNext()) {
			String uri = (String)it.next();
			if (this.LOG.debug) {
				this.LOG.logDebug("PSHttpAdapterImpl.addHandlers() - Associating the PSHttpServlet with the URI [" + uri + "].");
			}
			context.addServlet(servletClassName, uri);
		}
		context.setInitParameter("QueueDepthThreshold", this.queuedepththreshold);
	}

	private void addAllWebApplications() throws IOException {
		ClassLoader grandParentLoader = determineGrandParentLoader();
		// This overwrites the field's initial "true". If the noapp property is absent the flag
		// becomes null, and HttpOnly cookies are then not set for any web application.
		this.setHttpOnlyFlag = this.noappProperties.getProperty("setHttpOnlyFlag");

		Enumeration propEnum = this.noappProperties.propertyNames();
		while (propEnum.hasMoreElements()) {
			String propName = (String)propEnum.nextElement();

			// Property names are matched by lowercase prefix, so ExcludeWarsToEnableHttpOnly.1
			// also counts. A value of "admin, portal" adds "admin.war" and "portal.war".
			if (propName.toLowerCase().startsWith("excludewarstoenablehttponly")) {
				String value = this.noappProperties.getProperty(propName);
				if ((value != null) && (value.trim().length() > 0)) {
					StringTokenizer st = new StringTokenizer(value, ",");
					while (st.hasMoreTokens()) {
						this.excludeWars.add(st.nextToken().trim() + ".war");
					}
				}
			}

		}

		Iterator it = this.uriOptionsMap.getURIsForWebAppAction();
		while (it.hasNext()) {
			String uri = (String)it.next();
			// The target of a web application URI is the path to its WAR. If it does not exist,
			// only that URI is skipped, with an error log, and the rest are still added.
			String webAppPath = this.uriOptionsMap.getOptions(uri).getTarget();
			boolean isWarPresent = true;
			try {
				File warFile = new File(webAppPath);
				isWarPresent = warFile.exists();
			}
			catch (Exception ex) {
				this.LOG.logException("Exception while checking for the war file", ex);
				isWarPresent = false;
			}
			if (isWarPresent) {
				IWebAppContext context = makeWebAppContext(uri, webAppPath, grandParentLoader);

				// The WAR name is the text after the last platform file separator, compared with
				// the excludeWars entries, which already carry the ".war" suffix.
				String warFileName = webAppPath.substring(webAppPath.lastIndexOf(System.getProperty("file.separator", "/")) + 1);

				if (("true".equals(this.setHttpOnlyFlag)) && ((this.excludeWars == null) || (!(this.excludeWars.contains(warFileName))))) {
					context.setHttpOnlyCookies();
				}

				if (this.LOG.debug) {
					this.LOG.logDebug("PSHttpAdapterImpl.addAllWebApplications() - Adding new WebApplicationContext with base URI [" + uri + "] and web application location [" + webAppPath + "].");
				}

				if (this.authenticateUser) {
					context.setBasicAuth();
				}
				this.httpServer.addContext(context);
			} else {
				this.LOG.logError("The war file " + webAppPath + " doesn't exist." + " URI " + uri + " will not be available" + " in the HttpServer instance");
			}
		}
	}

	private IWebAppContext makeWebAppContext(String uri, String webAppPath, ClassLoader grandParentLoader)
		throws IOException
	{
		String contextPath = uri;
		boolean isDeleteSucc = true;
		File workingDir = null;
		// The working directory name is pServerName_clusterNodeName_port_hash under extractWARDir.
		// For example, ps1, node1 and 8080 give "ps1_node1_8080_" followed by the absolute hash
		// code of the context path. Each URI therefore gets its own directory.
		if ((this.extractWARs) && (!(this.extractWARDir.equals("")))) {
			String workingDirString = this.extractWARDir + System.getProperty("file.separator", "/") + this.pServerName + "_" + this.clusterNodeName + "_" + this.port + "_" + Math.abs(contextPath.hashCode());

			workingDir = new File(workingDirString);
			// Leftovers from an earlier run are removed: first the files, then the empty
			// directories. If the directory cannot be deleted, a new name with the current time in
			// milliseconds appended is used instead.
			if (workingDir.exists()) {
				cleanUpDir(workingDir);
				isDeleteSucc = deleteDirectoryHierarchy(workingDir);
				if (!(isDeleteSucc)) {
					workingDirString = workingDirString + "_" + System.currentTimeMillis();
					this.LOG.logWarn("not able to delete working dir: " + workingDir.getName() + " creating a new one with name " + workingDirString);
					workingDir = new File(workingDirString);
				}
			}

			// With pre-extraction, the WAR is unpacked into a "webapp" subdirectory and the
			// context is pointed at that directory instead of the WAR. As a result, the
			// warfileName filter parameter below becomes "webapp".
			if (this.preExtractWARs) {
				workingDirString = workingDirString + System.getProperty("file.separator", "/") + "webapp";
				workingDir = new File(workingDirString);
				if (this.LOG.debug) {
					this.LOG.logDebug("PSHttpAdapterImpl.makeWebAppContext() - context uri " + uri + " being re-sourced from " + webAppPath + " to " + workingDirString + " for pre-extraction");
				}

				FileInputStream jarFileInputStream = new FileInputStream(webAppPath);
				extract(jarFileInputStream, workingDir, false);
				webAppPath = workingDirString;
			}
		}
		IWebAppContext context = makeCustomWebAppContext(webAppPath, contextPath, grandParentLoader);

		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.makeWebAppContext() - context uri " + uri + " set with extractWar=" + this.extractWARs + ", preExtractWar=" + this.preExtractWARs + ", extractDir=" + this.extractWARDir + ", and the webapp is at=" + webAppPath);
		}

		if (this.httpProperties.getProperty("useSecureCookie", "false").equals("true")) {
			context.setSecureCookies(true);
		}

		// Without pre-extraction, the context is told whether to extract and where. workingDir is
		// null when extraction was not configured.
		if (!(this.preExtractWARs)) {
			context.setExtractWAR(this.extractWARs);
			context.setTempDirectory(workingDir);
		}

		if ((this.webdefault_xml_path != null) && (this.webdefault_xml_path.trim().length() > 0)) {
			File file = new File(this.webdefault_xml_path);
			// The descriptor is passed as a file URI string built from the configured path.
			context.setDefaultsDescriptor(file.toURI() + "");
		}

		// These parameters configure the activity monitor filter on each web application.
		// storeDocumentToFS is left out when the storage type is "sd", and is otherwise "FS" or
		// "DB".
		Map filterInitParams = new HashMap();
		filterInitParams.put("serviceName", getServiceName());
		filterInitParams.put("useSSL", this.useSSL ? "true" : "false");
		filterInitParams.put("ps-name", this.pServerName);
		filterInitParams.put("warfileName", webAppPath.substring(webAppPath.lastIndexOf(System.getProperty("file.separator", "/")) + 1));

		if (!(this.storageType.equalsIgnoreCase("sd"))) {
			filterInitParams.put("storeDocumentToFS", this.storeDocumentToFS.booleanValue() ? "FS" : "DB");
		}
		context.addFilterForAM(ActivityMonitorFilter.class, filterInitParams);

		context.addEventListener(new ActivityMonitorListener());
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.makeWebAppContext() - added filter 'ActivityMonitorFilter' for context path '" + context.getContextPath() + "'");
		}

		return context;
	}

	private void cleanUpDir(File file)
	{
		// Deletes the files throughout the tree but leaves every directory in place;
		// deleteDirectoryHierarchy removes those afterwards. A null value or a plain file returns
		// at once.
		if ((file == null) || (file.isFile())) return;
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				files[i].delete();
			} else {
				if (!(files[i].isDirectory())) continue;
				cleanUpDir(files[i]);
			}
		}
	}

	private boolean deleteDirectoryHierarchy(File file)
	{
		if ((file == null) || (file.isFile())) {
			throw new RuntimeException(file.getName() + " dir is not empty");
		}

		File[] files = file.listFiles();
		for (File dir : files) {
			// Non-empty subdirectories are emptied recursively before each entry is deleted.
			// Failed child deletions are not reported on their own and only show up as the final
			// result of deleting the root.
			if ((dir.list() != null) && (dir.list().length != 0))
			{
				deleteDirectoryHierarchy(dir);
			}
			dir.delete();
		}
		return file.delete();
	}

	private ClassLoader determineGrandParentLoader()
	{
		// The thread's context loader is preferred; the loader of this class is used only when the
		// thread has none.
		ClassLoader parent = Thread.currentThread().getContextClassLoader();
		if (parent != null) {
			return parent;
		}
		return getClass().getClassLoader();
	}

	private void addAttributes(IHttpContext context, Properties adapterProperties) throws IOException {
		// A fresh registrar is created on each start, replacing the one sendResponse used before.
		this.requestRegistrar = new RequestRegistrar();
		context.setAttribute("requestRegistrar", this.requestRegistrar);
		context.setAttribute("uriOptionsMap", this.uriOptionsMap);
		context.setAttribute("serviceName", getServiceName());
		context.setAttribute("transport-instance-id", getName());

		context.setAttribute("storeDocumentToFS", this.storeDocumentToFS);
		context.setAttribute("useSSL", new Boolean(this.useSSL));
		context.setAttribute("ps-name", this.pServerName);

		// Every adapter property is copied as a context attribute under its own key, after the
		// fixed attributes above.
		Set keys = adapterProperties.keySet();
		if (keys.size() > 0) {
			Object[] keyArray = keys.toArray();
			for (int ctr = 0; ctr < keyArray.length; ctr++) {
				String keyElement = (String)keyArray[ctr];
				Object valueElement = adapterProperties.getProperty((String)keyArray[ctr]);
				context.setAttribute(keyElement, valueElement);
			}
		}
		// These two entries are written into the caller's Properties after the copy loop. They are
		// therefore not context attributes on the first start, but they are when the same object
		// is passed in again, as refreshAdapter callers may do.
		adapterProperties.put("PServerInstanceName", this.instanceName);
		adapterProperties.put("PServerServiceName", getServiceName());
	}

	private IWebAppContext makeCustomWebAppContext(String webAppPath, String contextPath, ClassLoader grandParentLoader)
	{
		return new WebAppContextImpl(webAppPath, contextPath, grandParentLoader);
	}

	public static void extract(FileInputStream sourceWAR, File directory, boolean deleteOnExit)
		throws IOException
	{
		// Entries are created under the target directory, and files are written by copying the
		// stream up to the end of each entry.
		JarInputStream jin = new JarInputStream(sourceWAR);
		JarEntry entry = null;
		String targetDirPath = directory.getCanonicalPath() + File.separator;

		while ((entry = jin.getNextJarEntry()) != null) {
			File file = new File(directory, entry.getName());

			// skip entries that would resolve outside the target directory
			if (!file.getCanonicalPath().startsWith(targetDirPath)) {
				continue;
			}

			if (entry.isDirectory()) {
				if (!(file.exists()))
					file.mkdirs();
			}
			else {
				File dir = new File(file.getParent());
				if (!(dir.exists())) dir.mkdirs();

				FileOutputStream fout = new FileOutputStream(file);

				IO.copy(jin, fout);

				fout.close();

				// A negative time means the archive holds no timestamp for the entry, so the file
				// keeps the time it was written.
				if (entry.getTime() >= 0L) {
					file.setLastModified(entry.getTime());
				}
			}
			// When requested, every created entry is marked for deletion when the JVM exits, and
			// that includes directories.
			if (deleteOnExit)
				file.deleteOnExit();
		}
	}

	public URIOptionsMap getURIOptionsMap()
	{
		return this.uriOptionsMap;
	}

	/**
	 * Returns true only for "Enable" in any case. "Disable", an absent value or any other value
	 * gives false; only Enable and Disable are logged.
	 */
	public boolean isErrorOutAfterConnectionClose(WorkFlowContext wfc) {
		boolean isErrorOutAfterConnectionClose = false;

		String errorOutAfterConnectionClose = (String)wfc.getWFContent("ErrorOutAfterConnectionClose");

		if ((errorOutAfterConnectionClose != null) && (errorOutAfterConnectionClose.equalsIgnoreCase("Enable") || errorOutAfterConnectionClose.equalsIgnoreCase("Disable")) && this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.isErrorOutAfterConnectionClose() - ErrorOutAfterConnectionClose option is " + errorOutAfterConnectionClose + ".");
		}

		if ((errorOutAfterConnectionClose != null) && (errorOutAfterConnectionClose.equalsIgnoreCase("Enable")))
		{
			isErrorOutAfterConnectionClose = true;
		}
		else {
			isErrorOutAfterConnectionClose = false;
		}

		return isErrorOutAfterConnectionClose;
	}

	/**
	 * Runs on each listener notification; the argument is ignored. While StartingUp, a finished
	 * bind gives Running and an unfinished one gives NotAvailable, and in any other state the
	 * notification is only logged. The latch is counted down every time, which releases a waiting
	 * startupAdapter.
	 */
	public void update(Observable o, Object arg)
	{
		this.LOG.log("PSHttpAdapterImpl.update() - Adapter: " + getName() + " -  Status ");
		int status = getLocalState();

		if (this.listener.isFinishedBinding()) {
			if (status == 3) {
				setLocalState(0);
				this.LOG.log("PSHttpAdapterImpl.update() - Adapter: " + getName() + " -  running");
			} else {
				this.LOG.log("PSHttpAdapterImpl.update() - Adapter: " + getName() + " - received unexpected finished bind notification (true) " + " from my HTTP Server instance");
			}
		}
		else if (status == 3) {
			setLocalState(1);
		} else {
			this.LOG.log("PSHttpAdapterImpl.update() - Adapter: " + getName() + " - received unexpected finished bind notification (false) " + " from my HTTP Server instance");
		}

		this.cdl.countDown();
	}

	/**
	 * Maps state codes to names for log messages; any code outside 0 to 6 is shown as Unknown
	 * followed by the number.
	 */
	private String lookupStatus(int stat)
	{
		if (stat == 3)
			return "StartingUp";
		if (stat == 0)
			return "Running";
		if (stat == 5)
			return "CouldntStart";
		if (stat == 6)
			return "CouldntStop";
		if (stat == 4)
			return "Shutdown";
		if (stat == 2)
			return "ShuttingDown";
		if (stat == 1) {
			return "NotAvailable";
		}
		return "Unknown(" + stat + ")";
	}

	/**
	 * Outside callers reach this overload, which passes false, so the request is logged and
	 * ignored. Only setLocalState changes the inherited status.
	 */
	public void setStatus(int newStatus)
	{
		setStatus(newStatus, false);
	}

	public void setStatus(int newStatus, boolean isLocalSetter)
	{
		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.setStatus() " + (isLocalSetter ? " called locally " : " externally set ") + "  <" + getName() + "> changing from " + lookupStatus(getStatus()) + " to " + lookupStatus(newStatus));
		}

		if (isLocalSetter) {
			super.setStatus(newStatus);
		} else {
			this.LOG.logDebug("PSHttpAdapterImpl.setStatus()   <" + getName() + "> IGNORING externally requested change from " + lookupStatus(getStatus()) + " to " + lookupStatus(newStatus));
		}
	}

	public int getLocalState()
	{
		return this.localState;
	}

	/**
	 * A value equal to the current state does nothing. Otherwise the field is updated first and
	 * then pushed to the inherited status through the local path.
	 */
	public void setLocalState(int newStatus) {
		if (newStatus == this.localState) {
			return;
		}

		if (this.LOG.debug) {
			this.LOG.logDebug("PSHttpAdapterImpl.setLocalState() (" + getName() + ") changing from " + lookupStatus(this.localState) + " to " + lookupStatus(newStatus));
		}

		this.localState = newStatus;
		setStatus(newStatus, true);
	}
}
