/*
 * Connects the OFTP protocol engine to a PerimeterServices server over plain or TLS conduits.
 * start builds the scheduler and services, binds a server conduit on the listen port, then waits
 * until notifyBinding wakes it or the timeout ends, and judges success by the connector status.
 * Inbound connections enter through handleConnectIND and outbound ones through handleConnectRQ and
 * handleConnectCNF; each builds a PerimeterChannel, records it in fSessionToChannel and passes an
 * event up to the engine with transformEvent. The engine sends requests back down through
 * transferEvent, whose handlers find the session's channel in that shared table. Disconnect,
 * release and shutdown remove entries, and per-session FIFO semaphores let callers serialize work
 * on one session.
 */
package com.obbenor.woodstock.services.oftp.comm.ip.driver;

import EDU.oswego.cs.dl.util.concurrent.FIFOSemaphore;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.PerimeterServicesFactory;
import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.SchedulerManager;
import com.obbenor.perimeter.api.ServerConduit;
import com.obbenor.perimeter.api.conduit.SSLByteDataConduit;
import com.obbenor.perimeter.muxrat.message.PeerInfo;
import com.obbenor.perimeter.ssl.TLSParms;
import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.kcapi.PrivateKeyInfo;
import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.common.GenericException;
import com.obbenor.woodstock.common.ServiceFrameworkException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.cert.utils.KeyManager;
import com.obbenor.woodstock.services.oftp.comm.ip.AppParameter;
import com.obbenor.woodstock.services.oftp.comm.ip.IPErrorReason;
import com.obbenor.woodstock.services.oftp.comm.ip.IPMessages;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_ConnectCONF;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_ConnectIND;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_ConnectRQ;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_ConnectRS;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DataIND;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DataPickUp;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DataRQ;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DisconnectIND;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_DisconnectRQ;
import com.obbenor.woodstock.services.oftp.comm.ip.event.EventIP_HandshakeCMPL;
import com.obbenor.woodstock.services.oftp.comm.ip.states.StateIDLE;
import com.obbenor.woodstock.services.oftp.fsm.FsmTools;
import com.obbenor.woodstock.services.oftp.fsm.OFTPReasonMessages;
import com.obbenor.woodstock.services.oftp.fsm.event.Event;
import com.obbenor.woodstock.services.oftp.fsm.usermon.DataAccessException;
import com.obbenor.woodstock.services.oftp.fsm.usermon.IAppAccessControler;
import com.obbenor.woodstock.services.oftp.fsm.usermon.SessionEndStatus;
import com.obbenor.woodstock.services.oftp.partner.PhysicalIPPartnerParameter;
import com.obbenor.woodstock.services.oftp.partner.PhysicalPartner;
import com.obbenor.woodstock.services.oftp.protocolEngine.IProtocolTransferDriver;
import com.obbenor.woodstock.services.oftp.protocolEngine.IProtocolTransformDriver;
import com.obbenor.woodstock.services.oftp.protocolEngine.ProtocolEngine;
import com.obbenor.woodstock.services.oftp.protocolEngine.TransferException;
import com.obbenor.woodstock.services.oftp.rtm.Session;
import com.obbenor.woodstock.services.oftp.rtm.SessionCommunicationTypes;
import com.obbenor.woodstock.services.oftp.security.GenericCertificate;
import com.obbenor.woodstock.services.oftp.security.OftpCertificateType;
import com.obbenor.woodstock.util.frame.Manager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Properties;

public class PerimeterConnector implements IProtocolTransformDriver, IProtocolTransferDriver {
	/**
	 * Status values are distinct powers of two. The shown code sets IDLE in the constructor and
	 * BINDING just before bind; other values arrive only through setConnectorStatus.
	 */
	public static final int IPConnStatus_IDLE = 1;
	public static final int IPConnStatus_BINDING = 2;
	public static final int IPConnStatus_BOUND = 4;
	public static final int IPConnStatus_CONN_CLOSED = 8;
	/**
	 * SynchronizedInt lets the thread blocked in start read a status written by a different thread
	 * while the bind confirmation is handled.
	 */
	private SynchronizedInt fConnectorStatus;
	private IAudit fAuditLogger;
	private ProtocolEngine fIPProtocolEngine;
	private IAppAccessControler fAppAccessControler;
	private IPMachineProfile fMachineProfile;
	private PerimeterServices fPerimeterServices;
	private ServerConduit fServerConduit;
	private String fName;
	/**
	 * Shared by every handler: a session has an entry from the moment its channel is created until
	 * a disconnect, release or shutdown path removes it. Hashtable synchronizes each single call,
	 * not a get followed by a remove.
	 */
	private Hashtable<Session, PerimeterChannel> fSessionToChannel;
	/**
	 * Guarded by synchronizing on the table itself in lockSession, unlockSession and
	 * removeSessionLock.
	 */
	private Hashtable<Session, FIFOSemaphore> fSessionLockTable;
	private boolean fDebug;
	private AppParameter fApplicationParameter;
	private boolean fUseTLS;
	private SSLInfo fServerSSLInfo;
	/**
	 * Static, so one value serves every connector; initTls overwrites it for all connectors once
	 * NIST strict mode is on.
	 */
	private static String HelloProtocol = "TLS1-TLS1.2";

	static {
		Properties odetteFTPProperties = Manager.getProperties("OdetteFTP");
		// Read once at class load. A configured value is trimmed; when the property is absent the
		// default above is kept.
		HelloProtocol = (odetteFTPProperties.getProperty("OFTP.Global.HelloProtocol") != null) ? odetteFTPProperties.getProperty("OFTP.Global.HelloProtocol").trim() : PerimeterConnector.HelloProtocol;
	}

	public PerimeterConnector(final IAudit audit, final IPMachineProfile machineProfile, final ProtocolEngine ipProtocolEngine, final IAppAccessControler accessControler) {
		fAuditLogger = audit;
		fMachineProfile = machineProfile;
		fName = fMachineProfile.getServiceName();
		fAppAccessControler = accessControler;
		fIPProtocolEngine = ipProtocolEngine;
		fSessionToChannel = new Hashtable<Session, PerimeterChannel>();
		fSessionLockTable = new Hashtable<Session, FIFOSemaphore>();
		try {
			// If the framework cannot report the debug level, debug logging is switched on rather
			// than silently lost.
			fDebug = ServiceFrameworkManager.isDebugLevel("OdetteFTP", this.getClass());
		} catch (ServiceFrameworkException ifwe) {
			fDebug = true;
		}
		fConnectorStatus = new SynchronizedInt(IPConnStatus_IDLE);
		fUseTLS = machineProfile.isUseTLS();
		// Only the SSL settings are kept here; the private key and certificates are loaded later,
		// in initServerConduit.
		if (fUseTLS) {
			fServerSSLInfo = new SSLInfo(machineProfile.getCipherStrength(), machineProfile.getCACertNames(), machineProfile.getSysCertName());
		} else {
			fServerSSLInfo = null;
		}
	}

	/**
	 * The new SSLInfo loads its key and certificates before it replaces fServerSSLInfo, so a load
	 * failure throws and leaves the old settings in place. Connections accepted afterwards by
	 * handleConnectIND use the new settings.
	 */
	public void changeSSLInfo(final IPMachineProfile machineProfile) throws IPConnectException {
		final SSLInfo sslInfo = new SSLInfo(machineProfile.getCipherStrength(), machineProfile.getCACertNames(), machineProfile.getSysCertName());
		sslInfo.setPrivateKeyAndCertificates();
		fServerSSLInfo = sslInfo;
	}

	public void start(final String groupID) throws IPConnectException {
		// Milliseconds: the timeout log divides by 1000, so 30000 is reported as "30". A value of
		// 0 makes wait block until notified.
		final long timeout = fMachineProfile.getTimeoutValue();
		fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_StartMachine);
		// Services must exist first, since initServerConduit creates the server conduit from
		// fPerimeterServices.
		initPerimeterServices(groupID);
		initServerConduit(groupID);
		fAuditLogger.log(groupID, 32, IPMessages.IPCommMachine_WaitingForBindCnf, new Object[] { fMachineProfile.getPerimeterServerName(), Integer.toString(fMachineProfile.getOFtpListenPort()) });
		// Wait until notifyBinding() signals the bind confirmation or the timeout elapses
		synchronized (this) {
			try {
				wait(timeout);
			} catch (InterruptedException ex) {
				// An interrupt is only logged; control falls through to the same status check as a
				// normal wake or timeout.
				fAuditLogger.log(groupID, 2, IPMessages.IPCommMachine_AbortWaitingForBindCnf, new Object[] { fMachineProfile.getPerimeterServerName(), Integer.toString(fMachineProfile.getOFtpListenPort()) });
			}
		}
		// Success depends on the status alone, not on how the wait ended: still BINDING after
		// waking throws, while any other status, even after a full timeout, counts as bound.
		if (getConnectorStatus() == IPConnStatus_BINDING) {
			fAuditLogger.log(groupID, 2, IPMessages.IPCommMachine_WaitingForBindCnfTimeout, new Object[] { fMachineProfile.getPerimeterServerName(), Integer.toString(fMachineProfile.getOFtpListenPort()), Integer.toString((int) (timeout / 1000L)), getConnectorStatusAsString() });
			throw new IPConnectException(IPMessages.IPCommMachine_PerimeterFactoryErr);
		}
		fAuditLogger.log(groupID, 32, IPMessages.IPCommMachine_WaitingForBindCnfOK, new Object[] { fMachineProfile.getPerimeterServerName(), Integer.toString(fMachineProfile.getOFtpListenPort()), getConnectorStatusAsString() });
	}

	/**
	 * notifyAll runs on a new thread so the caller never has to take this connector's monitor. The
	 * status is left unchanged; start reads whatever status is set by the time it wakes.
	 */
	public void notifyBinding() {
		final PerimeterConnector thisConnector = this;
		new Thread(new Runnable() {
			public void run() {
				synchronized (thisConnector) {
					thisConnector.notifyAll();
				}
			}
		}).start();
	}

	/**
	 * Each open session is wound down in turn: its group is closed, it is flagged as shut down at
	 * the local end, end of session is reported with status 5, any transfer in progress is marked
	 * with code 5, and its channel is closed with code 5 and unmapped. The perimeter services are
	 * shut down last.
	 */
	public void shutdown(final String groupID) {
		if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_ShutdownConnector, new Object[] { this.fMachineProfile.getPerimeterServerName(), Integer.toString(this.fMachineProfile.getOFtpListenPort()) });
		}
		if (!this.fSessionToChannel.isEmpty()) {
			final Enumeration<Session> keys = this.fSessionToChannel.keys();
			while (keys.hasMoreElements()) {
				final Session session = keys.nextElement();
				session.closeGroupForFailedSession();
				session.setshutDown_LocalEnd(true);
				try {
					this.fAppAccessControler.endOfSession(session, new SessionEndStatus(5, OFTPReasonMessages.ESID_REASON_05, 0, 0, 0));
					session.setEOSDone(true);
					// The transfer object's status is updated only when both the source and the
					// object are set. A non-monitor role marks it failed; a monitor role marks it
					// sent.
					if (session.getTransferRegister().getTransferObjectSource() != null && session.getTransferRegister().getTransferObject() != null) {
						if (!session.getOftpRegister().getMonitorRole()) {
							this.fAppAccessControler.updateStatusForFailedObject(session, session.getTransferRegister().getTransferObjectSource().getEventID(), session.getTransferRegister().getTransferObject(), 5);
						} else {
							this.fAppAccessControler.updateStatusForSentObject(session, session.getTransferRegister().getTransferObjectSource().getEventID(), session.getTransferRegister().getTransferObject(), 5, true);
						}
					}
				} catch (DataAccessException de) {
					// A data access failure is logged and the loop goes on, so the channel below
					// is still closed and removed.
					this.fAuditLogger.log(session.getGroupID(), 2, de);
				}
				final PerimeterChannel channel = this.fSessionToChannel.get(session);
				channel.close(5);
				this.fSessionToChannel.remove(session);
			}
		}
		this.fPerimeterServices.shutdown();
	}

	/**
	 * Rejects any port below 1, such as 0 or a negative value. For TLS the key and certificates
	 * are loaded before bind, so a load failure stops start before anything listens.
	 */
	private void initServerConduit(final String groupID) throws IPConnectException {
		this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_InitServerCoduit);
		if (this.fMachineProfile.getOFtpListenPort() < 1) {
			throw new IPConnectException(IPMessages.IPCommMachine_InitServerWrongPort);
		}
		if (this.fUseTLS) {
			this.fAuditLogger.log(groupID, 32, IPMessages.IPCommMachine_ConfgTLSConnection);
			this.fServerSSLInfo.setPrivateKeyAndCertificates();
			if (this.fDebug && this.fAuditLogger.isDebug()) {
				this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_PrivateKeyFound, new Object[] { this.fServerSSLInfo.getIdentityPrivateKey().toString() });
			}
		}
		this.fAuditLogger.log(groupID, 32, IPMessages.IPCommMachine_BindRequest, new Object[] { Integer.toString(this.fMachineProfile.getOFtpListenPort()) });
		// The agent receives this connector as a reference along with the profile and logger.
		final IPCommServerAgent serverAgent = new IPCommServerAgent(this.fMachineProfile, this.fAuditLogger, this);
		this.fServerConduit = this.fPerimeterServices.newServerConduit(serverAgent);
		// BINDING is set before bind() so that a confirmation arriving during or right after bind
		// is not overwritten by this assignment.
		this.fConnectorStatus.set(IPConnStatus_BINDING);
		this.fServerConduit.bind(this.fMachineProfile.getOFtpListenPort());
	}

	private void initPerimeterServices(final String groupID) throws IPConnectException {
		final String perimeterName = this.fMachineProfile.getPerimeterServerName();
		// A null or empty perimeter name returns without creating services, and fPerimeterServices
		// stays unset.
		if (perimeterName == null || perimeterName.length() == 0) {
			return;
		}
		try {
			if (this.fDebug && this.fAuditLogger.isDebug()) {
				this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_PerimeterCreateScheduler, new Object[] { this.fMachineProfile.getServiceName(), Integer.toString(this.fMachineProfile.getMaxThreadPoolSize()), Integer.toString(this.fMachineProfile.getMinThreadPoolSize()) });
			}
			// Pool bounds come from the profile, and the scheduler is named after the service.
			final Scheduler scheduler = SchedulerManager.createPooledScheduler(this.fMachineProfile.getServiceName(), this.fMachineProfile.getMaxThreadPoolSize(), this.fMachineProfile.getMinThreadPoolSize());
			this.fPerimeterServices = PerimeterServicesFactory.getPerimeterServices(perimeterName, scheduler);
			// Ties the scheduler's lifetime to the services, so the shutdown of the services also
			// ends the pooled threads.
			this.fPerimeterServices.shutdownSchedulerWhenDone(true);
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_PerimeterStarted, new Object[] { this.fMachineProfile.getServiceName() });
		} catch (IOException e) {
			throw new IPConnectException(IPMessages.IPCommMachine_PerimeterFactoryErr, e);
		}
	}

	/**
	 * Accepts only partners of type PhysicalIPPartnerParameter; any other partner type throws
	 * WrongCommType naming the partner and its comm subtype. The outbound conduit is opened with
	 * the session name and an IPConnectAgent, and its return value is not kept; the channel is
	 * created later in handleConnectCNF from the conduit passed there.
	 */
	public void handleConnectRQ(final Session session) throws IPConnectException {
		final String METHOD = "handleConnectRQ";
		final String groupID = session.getGroupID();
		if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_HandleConnect, new Object[] { session.getName(), this.getClass().getName(), "handleConnectRQ", "request" });
		}
		final PhysicalPartner rpp = session.getRemotePhysicalPartner();
		if (rpp instanceof PhysicalIPPartnerParameter) {
			final PhysicalIPPartnerParameter rpIPp = (PhysicalIPPartnerParameter) rpp;
			final IPConnectAgent connectAgent = new IPConnectAgent(this, session);
			try {
				this.fAuditLogger.log(groupID, 32, IPMessages.IPConnMachine_TryToOutConnection, new Object[] { this.fMachineProfile.getPerimeterServerName(), Integer.toString(this.fMachineProfile.getOFtpListenPort()), rpIPp.getPhysicalPartnerName(), rpIPp.getHostname(), Integer.toString(rpIPp.getIPPort()) });
				this.fPerimeterServices.newOutboundConduit(session.getName(), connectAgent, rpIPp.getHostname(), rpIPp.getIPPort());
			} catch (UnknownHostException e) {
				String IPCommMachine_UknownIPAddress = null;
				try {
					// The message is formatted before endOfSession runs, so the thrown exception
					// carries the host text even when endOfSession fails and only the close
					// failure is logged.
					IPCommMachine_UknownIPAddress = MessageFormat.format(IPMessages.IPCommMachine_UknownIPAddress, rpIPp.getHostname());
					this.fAppAccessControler.endOfSession(session, new SessionEndStatus(8, IPCommMachine_UknownIPAddress, 0, 0, 0));
				} catch (DataAccessException e2) {
					this.fAuditLogger.log(groupID, 2, IPMessages.IPCommMachine_UknownIPAddress_SessionClose);
				}
				throw new IPConnectException(IPCommMachine_UknownIPAddress, e, rpIPp.getHostname());
			}
			return;
		}
		throw new IPConnectException(IPMessages.IPCommMachine_WrongCommType, new Object[] { rpp.getPhysicalPartnerName(), rpp.getPhysicalCommSubType() });
	}

	public void handleConnectCNF(final Session session, final DataConduit control) {
		final String METHOD = "handleConnectCNF";
		final String groupID = session.getGroupID();
		if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_HandleConnect, new Object[] { session.getName(), this.getClass().getName(), "handleConnectCNF", "confirmation" });
		}
		// The channel is mapped before ConnectCONF goes to the engine, so any handler reached from
		// that event can find it. On failure the mapping is removed and the group closed.
		final PerimeterChannel channel = new PerimeterChannel(this, control, session);
		this.fSessionToChannel.put(session, channel);
		try {
			this.transformEvent(session, new EventIP_ConnectCONF());
		} catch (TransferException e) {
			this.fAuditLogger.log(session.getGroupID(), 2, e);
			session.closeGroupForFailedSession();
			this.fSessionToChannel.remove(session);
		}
	}

	/**
	 * transferEvent routes EventIP_ConnectCONF here to start receiving on the outbound channel. A
	 * missing channel throws NoChannelFound, which transferEvent turns into a TransferException
	 * carrying a DisconnectIND.
	 */
	public void handleConnectPostCNF(final Session session) throws IPConnectException {
		final String METHOD = "handleConnectPostCNF";
		final String groupID = session.getGroupID();
		if (this.fDebug && this.fAuditLogger.isDebug()) {
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_HandleConnect, new Object[] { session.getName(), this.getClass().getName(), "handleConnectPostCNF", "confirmation" });
		}
		final PerimeterChannel channel = this.fSessionToChannel.get(session);
		if (channel != null) {
			channel.wantToReceive(true);
			return;
		}
		throw new IPConnectException(IPMessages.IPCommMachine_NoChannelFound, new Object[] { session.getName() });
	}

	/**
	 * Checks NIST rules, builds TLSParms and wraps the control conduit in an SSLByteDataConduit
	 * over the same services. Any exception inside, including the compliance failures, is logged
	 * and rethrown as SetUpTLSFailed.
	 */
	public DataConduit initTls(final Session session, final DataConduit control, final String groupID, final boolean serverMode, SSLInfo sslInfo) throws IPConnectException {
		final String METHOD = "initTls";
		DataConduit data = null;
		try {
			if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
				this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_SetUpTLS, new Object[] { Integer.toString(control.getPeerInfo().getPort()) });
				this.fAuditLogger.log(groupID, 64, "SSLInfo for TLSParams\n {0}", new Object[] { sslInfo.toString() });
			}
			// In strict mode a cipher strength other than STRONG fails at once, and the hello
			// protocol is replaced for every later connection as well.
			if (SCISecurityMode.isNistStrict()) {
				Exception exception;
				if (!sslInfo.getCipherStrength().equalsIgnoreCase("STRONG")) {
					exception = new Exception("The Cipher Strength is not NIST SP800-131a compliant for Cipher Strength = " + sslInfo.getCipherStrength());
					throw exception;
				}
				PerimeterConnector.HelloProtocol = SCISecurityMode.getSSLHelloProtocolForNISTStrict();
			}
			// The private key and CA compliance checks below run whether or not strict mode is on.
			PrivateKeyInfo privateCert = sslInfo.getPrivateKeyInfo();
			if (privateCert != null) {
				try {
					// The key is looked up again by name and then by object ID, and checked
					// through GenericCertificate.
					privateCert = PrivateKeyInfo.getInstanceByName(null, privateCert.getName());
					if (privateCert != null) {
						privateCert = PrivateKeyInfo.getInstance(privateCert.getObjectID());
						final GenericCertificate genCert = new GenericCertificate(privateCert);
						if (!genCert.isNISTCompliant()) {
							throw new GenericException("The Private Key is not NIST SP800-131a compliant for Cert name " + privateCert.getName());
						}
					}
				} catch (GenericException e2) {
					// An exception thrown inside a catch clause is not caught by the sibling catch
					// below, so a non-compliant key reaches the outer handler and fails the TLS
					// setup. Any other lookup error is only logged.
					throw new Exception(e2.getMessage());
				} catch (Exception e3) {
					this.fAuditLogger.log(groupID, 64, "Failed to get system certificate for " + privateCert.getName());
				}
			}
			final String[] caCertName = sslInfo.getCACertificateNameList();
			if (caCertName != null) {
				// For each CA name only the first match is checked. A name with no match is
				// skipped, and a failed lookup is only logged, while a non-compliant certificate
				// fails the setup in the same way as the key.
				for (final String caCert : caCertName) {
					CACertificateInfo cert = null;
					LinkedList certs = null;
					try {
						// Single quotes are doubled so the name stays a literal in the query
						certs = CACertificateInfo.listWhere("NAME='" + String.valueOf(caCert).replace("'", "''") + "'", null, "NAME");
						if (!certs.isEmpty()) {
							cert = (CACertificateInfo) certs.getFirst();
							cert = CACertificateInfo.getInstance(cert.getObjectID());
							if (cert.isNISTCompliant()) {
								continue;
							}
							throw new GenericException("The CA certtificate is not NIST SP800-131a compliant for Cert name " + caCert);
						}
					} catch (GenericException e2) {
						throw new Exception(e2.getMessage());
					} catch (Exception e5) {
						this.fAuditLogger.log(groupID, 64, "Failed to get CA certificate for " + caCert);
					}
				}
			}
			final TLSParms parms = new TLSParms();
			parms.setHelloProtocol(PerimeterConnector.HelloProtocol);
			parms.setServerMode(serverMode);
			// With no session, the listener is built from the logger and group alone; with one, it
			// also gets the session and this connector.
			final TLSHandshakeCompletedListener listener = (session == null) ? new TLSHandshakeCompletedListener(this.fAuditLogger, groupID) : new TLSHandshakeCompletedListener(this.fAuditLogger, groupID, session, this);
			parms.setTLSHandshakeCompletedListener(listener);
			if (sslInfo.hasIdentityPK()) {
				parms.setIdentityKeyAndCert(sslInfo.getIdentityPrivateKey(), sslInfo.getIdentityCertificates());
			}
			// Client authentication is turned on only when a trusted root is present, and that
			// root is loaded from its bytes.
			if (sslInfo.getTrustedRoot() != null) {
				parms.loadTrustedRoot(new ByteArrayInputStream(sslInfo.getTrustedRoot()));
				parms.setClientAuth(true);
				this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_EnableClientAuth);
			} else {
				parms.setClientAuth(false);
				this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_DisableClientAuth);
			}
			// Matched without regard to case. Any value other than STRONG, ALL or WEAK leaves the
			// TLSParms cipher defaults as they are.
			if (sslInfo.getCipherStrength().equalsIgnoreCase("STRONG")) {
				parms.setStrongCipherSuites();
			} else if (sslInfo.getCipherStrength().equalsIgnoreCase("ALL")) {
				parms.setAllCipherSuites();
			} else if (sslInfo.getCipherStrength().equalsIgnoreCase("WEAK")) {
				parms.setWeakCipherSuites();
			}
			return new SSLByteDataConduit(control, parms, this.fPerimeterServices);
		} catch (Exception e4) {
			this.fAuditLogger.log(groupID, 2, e4, this, "initTls");
			throw new IPConnectException(IPMessages.IPCommMachine_SetUpTLSFailed, this, "initTls", e4);
		}
	}

	/**
	 * Each accepted control conduit gets a generated session name with the "IP" prefix, its own
	 * inbound audit group and a new Session. That session holds the peer's port and address and
	 * the application parameters set through setApplicationParameter.
	 */
	public void handleConnectIND(DataConduit control) throws IPConnectException {
		final String METHOD = "handleConnectIND";
		final String sessionID = FsmTools.generateSessionName("IP");
		final String groupID = this.fAuditLogger.openGroup(this.fName, "inbound", sessionID);
		if (this.fDebug) {
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_HandleConnect, new Object[] { sessionID, this.getClass().getName(), "handleConnectIND", "indication" });
		}
		final Session session = new Session(sessionID, groupID, this.fAuditLogger, this.fAppAccessControler, SessionCommunicationTypes.TYPE_TCPIP, false);
		session.setCurrentCommunicationEngine(this.fIPProtocolEngine);
		session.contextGroupIsOpened();
		final PeerInfo perInfo = control.getPeerInfo();
		session.setIPRemotePort(perInfo.getPort());
		session.setIPRemoteAddress(perInfo.getInetAddress().getHostAddress());
		session.setInitialApplicationParameters(this.fApplicationParameter);
		// Certificate validity is checked before TLS is set up, but an invalid certificate is only
		// logged and never blocks the connection.
		if (this.fUseTLS) {
			final KeyManager keymanager = KeyManager.getInstance();
			final String[] cACertListName = this.fServerSSLInfo.getCACertificateNameList();
			final X509Certificate[] certificates = this.fServerSSLInfo.getCertificates();
			int index = 0;
			for (final X509Certificate cert : certificates) {
				// The index walks in step with the certificate array, so the CA name list needs at
				// least as many entries as there are certificates.
				String certName = cACertListName[index];
				try {
					cert.checkValidity();
				} catch (CertificateExpiredException cee) {
					this.fAuditLogger.log(session.getGroupID(), 2, IPMessages.CertifictaeExpired, new Object[] { certName });
					try {
						// For an expired certificate, an associated replacement is looked up. If
						// one is found, every CACertList.N property, with N from 1 to
						// CACertList.length, that names the old certificate is rewritten to the
						// new name.
						final GenericCertificate assocgenCert = keymanager.getNewAssociatedCertificate(this.fAuditLogger, groupID, certName, OftpCertificateType.CA, true);
						if (assocgenCert != null) {
							final String oldCert = certName;
							certName = assocgenCert.getCertificateName();
							final SII sii = SII.get(this.fName);
							final Properties p = sii.getParms();
							final String length = (String) p.get("CACertList.length");
							if (length != null) {
								final int elements = Integer.parseInt(length);
								// For example, with CACertList.length "3" and CACertList.2 equal
								// to the expired name, only entry 2 is replaced. save runs
								// whenever the length is present, even if nothing matched.
								for (int elem = 1; elem <= elements; ++elem) {
									final String certConfigured = (String) p.get("CACertList." + elem);
									if (certConfigured != null) {
										if (certConfigured.equals(oldCert)) {
											this.fAuditLogger.log(session.getGroupID(), 16, IPMessages.CertifictaeExpired_AssociationFound, new Object[] { oldCert, certName });
											sii.removeProperty("CACertList." + elem);
											sii.addProperty("CACertList." + elem, certName);
										}
									}
								}
								sii.save();
							}
						} else {
							this.fAuditLogger.log(session.getGroupID(), 16, IPMessages.CertifictaeExpired_AssociationNotFound, new Object[] { certName });
						}
					} catch (DataAccessException dae) {
						this.fAuditLogger.log(session.getGroupID(), 2, IPMessages.CertifictaeExpired_AssociationNotFound, new Object[] { certName });
					} catch (Exception e2) {
						this.fAuditLogger.log(session.getGroupID(), 2, IPMessages.Error_UpdateAdapterInstance, new Object[] { this.fName });
					}
				} catch (CertificateNotYetValidException cnye) {
					this.fAuditLogger.log(session.getGroupID(), 2, IPMessages.CertificateNotYetValid, new Object[] { certName });
				}
				++index;
			}
			// Only the saved configuration changed above; this connection still uses
			// fServerSSLInfo as it is. Reassigning control makes the channel below read and write
			// through TLS.
			final DataConduit sslConduite = this.initTls(session, control, groupID, true, this.fServerSSLInfo);
			control = sslConduite;
		}
		final PerimeterChannel channel = new PerimeterChannel(this, control, session);
		this.fSessionToChannel.put(session, channel);
		try {
			// The session's IDLE state is created before ConnectIND is passed up, and the event
			// carries whether TLS is in use.
			this.fIPProtocolEngine.createNewState(session, StateIDLE.state);
			this.transformEvent(session, new EventIP_ConnectIND(this.fUseTLS));
		} catch (TransferException e) {
			this.fAuditLogger.log(session.getGroupID(), 2, e);
			session.closeGroupForFailedSession();
			this.fSessionToChannel.remove(session);
		}
	}

	/**
	 * Passes the TLS handshake completion to the engine. On failure the channel is closed with
	 * 310, but its mapping is left in place here.
	 */
	public void handleHandshakeCompleted(final Session session) {
		final String METHOD = "handleHandshakeCompleted";
		final String groupID = session.getGroupID();
		if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_HandleHandshakeCMPL, new Object[] { session.getName(), this.getClass().getName(), "handleHandshakeCompleted" });
		}
		try {
			this.transformEvent(session, new EventIP_HandshakeCMPL());
		} catch (TransferException e) {
			this.fAuditLogger.log(session.getGroupID(), 2, e);
			final PerimeterChannel channel = this.fSessionToChannel.get(session);
			if (channel != null) {
				channel.close(310);
			} else {
				this.fAuditLogger.log(session.getGroupID(), 2, IPMessages.IPCommMachine_NoChannelFound, new Object[] { session.getName() });
			}
		}
	}

	/**
	 * The engine's response to an inbound connect starts receiving on the channel. As in
	 * handleConnectPostCNF, a missing channel throws NoChannelFound.
	 */
	public void handleConnectRS(final Session session) throws IPConnectException {
		final String METHOD = "handleConnectRS";
		final String sessionID = session.getName();
		final String groupID = session.getGroupID();
		if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_HandleConnect, new Object[] { sessionID, this.getClass().getName(), "handleConnectRS", "response" });
		}
		final PerimeterChannel channel = this.fSessionToChannel.get(session);
		if (channel != null) {
			channel.wantToReceive(true);
			return;
		}
		throw new IPConnectException(IPMessages.IPCommMachine_NoChannelFound, new Object[] { session.getName() });
	}

	/**
	 * The group is closed first, then the channel is closed with the caller's code. The mapping
	 * stays in place; handleDisconectIND and handleReleaseResource are the methods that remove it.
	 */
	public void handleDisconnectRQ(final Session session, final int code) throws IPConnectException {
		final String METHOD = "handleDisconnectRQ";
		final String sessionID = session.getName();
		final String groupID = session.getGroupID();
		if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
			Object[] args = { sessionID, this.getClass().getName(), "handleDisconnectRQ" };
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_HandleDisconnectRQ, args);
		}
		session.closeGroupForFailedSession();
		final PerimeterChannel channel = this.fSessionToChannel.get(session);
		if (channel != null) {
			channel.close(code);
			session.setChannelInfoNeeded(false);
		} else {
			throw new IPConnectException(IPMessages.IPCommMachine_NoChannelFound, new Object[] { session.getName() });
		}
	}

	public void handleDisconectIND(final Session session, final IPErrorReason reason) {
		final String METHOD = "handleDisconnectIND";
		final String sessionID = session.getName();
		final String groupID = session.getGroupID();
		Object[] args;
		if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
			args = new Object[] { sessionID, this.getClass().getName(), "handleDisconnectIND", reason.getDescription() };
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_HandleDisconnectIND, args);
		}
		// The mapping is removed only when present, but the DisconnectIND below is sent to the
		// engine even when no channel exists.
		final PerimeterChannel channel = this.fSessionToChannel.get(session);
		if (channel != null) {
			session.closeGroupForFailedSession();
			session.setChannelInfoNeeded(false);
			this.fSessionToChannel.remove(session);
		}
		try {
			// A non-error reason reports code 0, but the retry mode is still chosen from its raw
			// code.
			final int reasonCode = reason.isError() ? reason.getCode() : 0;
			// Map the disconnect reason to the retry mode passed on with the event
			int retryMode = 0;
			// Codes 2, 4, 8 and 100 select 131072; codes 7, 110, 120, 130, 300, 311 and 312 select
			// 65536; any other code selects 0. For example, an error reason with code 8 sends
			// DisconnectIND(8, 131072).
			switch (reason.getCode()) {
				case 2: {
					retryMode = 131072;
					break;
				}
				case 4: {
					retryMode = 131072;
					break;
				}
				case 7: {
					retryMode = 65536;
					break;
				}
				case 8: {
					retryMode = 131072;
					break;
				}
				case 100: {
					retryMode = 131072;
					break;
				}
				case 110: {
					retryMode = 65536;
					break;
				}
				case 120: {
					retryMode = 65536;
					break;
				}
				case 130: {
					retryMode = 65536;
					break;
				}
				case 300: {
					retryMode = 65536;
					break;
				}
				case 311: {
					retryMode = 65536;
					break;
				}
				case 312: {
					retryMode = 65536;
					break;
				}
				default: {
					retryMode = 0;
					break;
				}
			}
			this.transformEvent(session, new EventIP_DisconnectIND(reasonCode, retryMode));
		} catch (TransferException e) {
			this.fAuditLogger.log(session.getGroupID(), 2, e);
		}
	}

	public void handleReleaseResource(final Session session, final IPErrorReason reason) {
		// With the static flag off, this session's mapping is removed at once; the channel is not
		// closed here.
		if (!Session.propertyMarktoDeleteForFuture) {
			final PerimeterChannel channel = this.fSessionToChannel.get(session);
			if (channel != null) {
				session.closeGroupForFailedSession();
				this.fSessionToChannel.remove(session);
				this.fAuditLogger.log(session.getGroupID(), 64, IPMessages.IPChannel_RemoveSessiontoChannel, new Object[] { new Long(session.getSessionID()), session.getName() });
			}
		} else if (Session.propertyMarktoDeleteForFuture) {
			final PerimeterChannel channel = this.fSessionToChannel.get(session);
			// With the flag on, this session's mapping is removed only if channel information is
			// no longer needed and the session is not marked for a later sweep.
			if (channel != null && !session.getChannelInfoNeeded() && !session.getMarkedToSweepInFuture()) {
				session.closeGroupForFailedSession();
				this.fSessionToChannel.remove(session);
				this.fAuditLogger.log(session.getGroupID(), 64, IPMessages.IPChannel_RemoveSessiontoChannel, new Object[] { new Long(session.getSessionID()), session.getName() });
			}
			// Sweeps every other session marked for a later sweep that no longer needs channel
			// information: each one's group is closed, its channel closed with code 5 and its
			// entry removed. The log lines go to the calling session's group.
			if (!this.fSessionToChannel.isEmpty()) {
				Session sessionKey = null;
				PerimeterChannel channelToDelete = null;
				final Enumeration<Session> keys = this.fSessionToChannel.keys();
				while (keys.hasMoreElements()) {
					sessionKey = keys.nextElement();
					if (sessionKey.getMarkedToSweepInFuture() && !sessionKey.getChannelInfoNeeded()) {
						sessionKey.closeGroupForFailedSession();
						channelToDelete = this.fSessionToChannel.get(sessionKey);
						channelToDelete.close(5);
						this.fSessionToChannel.remove(sessionKey);
						this.fAuditLogger.log(session.getGroupID(), 64, IPMessages.IPChannel_RemoveSessiontoChannel, new Object[] { new Long(sessionKey.getSessionID()), sessionKey.getName() });
					}
				}
			}
		}
	}

	/**
	 * Drains the channel until getNextCommand returns null and passes each command to the engine
	 * as an EventIP_DataIND. If an event fails, the channel is closed with 310 and the loop still
	 * asks for the next command.
	 */
	public void handleDataPickUp(final Session session) throws IPConnectException {
		final String METHOD = "handleDataPickUp";
		final String groupID = session.getName();
		if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
			final Object[] args = { groupID, this.getClass().getName(), "handleDataPickUp" };
			this.fAuditLogger.log(groupID, 64, IPMessages.IPCommMachine_HandleDataRQ, args);
		}
		final PerimeterChannel channel = this.fSessionToChannel.get(session);
		if (channel != null) {
			byte[] data = null;
			while ((data = channel.getNextCommand()) != null) {
				if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
					this.fAuditLogger.log(groupID, 64, IPMessages.IPChannel_HandleCanDataPickUp, new Object[] { new String(data) });
				}
				final EventIP_DataIND dataEvent = new EventIP_DataIND(data);
				try {
					this.transformEvent(session, dataEvent);
				} catch (TransferException e) {
					this.fAuditLogger.log(session.getGroupID(), 2, e);
					channel.close(310);
				}
			}
		} else {
			// With the flag off and no channel information needed, PerimeterChannelInfo is logged
			// and thrown; in every other case NoChannelFound is thrown.
			if (!Session.propertyMarktoDeleteForFuture && !session.getChannelInfoNeeded()) {
				this.fAuditLogger.log(groupID, 4, IPMessages.IPReason_PerimeterChannelInfo, new Object[] { session.getName() });
				throw new IPConnectException(IPMessages.IPReason_PerimeterChannelInfo, new Object[] { session.getName() });
			}
			throw new IPConnectException(IPMessages.IPCommMachine_NoChannelFound, new Object[] { session.getName() });
		}
	}

	/**
	 * Sends the event's bytes on the session's channel, and handles a missing channel the same way
	 * as handleDataPickUp.
	 */
	public void handleDataRQ(final Session session, final EventIP_DataRQ data) throws IPConnectException {
		final String METHOD = "handleDataRQ";
		final String groupID = session.getName();
		if (this.fDebug && this.fAuditLogger.isDebug(groupID)) {
			final Object[] args = { groupID, this.getClass().getName(), "handleDataRQ" };
			this.fAuditLogger.log(session.getGroupID(), 64, IPMessages.IPCommMachine_HandleDataRQ, args);
		}
		final PerimeterChannel channel = this.fSessionToChannel.get(session);
		if (channel != null) {
			channel.send(data.getData());
		} else {
			if (!Session.propertyMarktoDeleteForFuture && !session.getChannelInfoNeeded()) {
				this.fAuditLogger.log(groupID, 4, IPMessages.IPReason_PerimeterChannelInfo, new Object[] { session.getName() });
				throw new IPConnectException(IPMessages.IPReason_PerimeterChannelInfo, new Object[] { session.getName() });
			}
			throw new IPConnectException(IPMessages.IPCommMachine_NoChannelFound, new Object[] { session.getName() });
		}
	}

	/**
	 * Upward path: connection and data events from the channels go to the protocol engine.
	 */
	public void transformEvent(final Session session, final Event event) throws TransferException {
		this.fIPProtocolEngine.transformEvent(session, event);
	}

	/**
	 * Downward path: the engine's requests are dispatched by event type, with DataPickUp checked
	 * last and any other type rejected. An IPConnectException from a handler becomes a
	 * TransferException whose result event is a DisconnectIND with the handler's reason code and
	 * retry mode 0.
	 */
	@Override
	public void transferEvent(final Session session, final Event event) throws TransferException {
		try {
			if (event instanceof EventIP_ConnectRQ) {
				this.handleConnectRQ(session);
			} else if (event instanceof EventIP_ConnectCONF) {
				this.handleConnectPostCNF(session);
			} else if (event instanceof EventIP_ConnectRS) {
				this.handleConnectRS(session);
			} else if (event instanceof EventIP_DisconnectRQ) {
				final EventIP_DisconnectRQ ipEvent = (EventIP_DisconnectRQ) event;
				this.handleDisconnectRQ(session, ipEvent.getCode());
			} else if (event instanceof EventIP_DataRQ) {
				final EventIP_DataRQ ipEvent2 = (EventIP_DataRQ) event;
				this.handleDataRQ(session, ipEvent2);
			} else {
				if (!(event instanceof EventIP_DataPickUp)) {
					throw new TransferException(IPMessages.IPConnMachine_InpossibleTransferCase, new Object[] { event.getName() });
				}
				this.handleDataPickUp(session);
			}
		} catch (IPConnectException e) {
			this.fAuditLogger.log(session.getGroupID(), 2, e);
			final TransferException ex = new TransferException(e);
			ex.setResultEvent(new EventIP_DisconnectIND(e.getReasonCode(), 0));
			throw ex;
		}
	}

	public ServerConduit getServerConduit() {
		return this.fServerConduit;
	}

	public IAudit getAuditLogger() {
		return this.fAuditLogger;
	}

	/**
	 * One FIFO semaphore with a single permit is created per session on first use. acquire() runs
	 * after the table monitor is released, so other lock and unlock calls are not held up by it.
	 */
	public void lockSession(final Session session) throws InterruptedException {
		FIFOSemaphore sem;
		synchronized (this.fSessionLockTable) {
			sem = this.fSessionLockTable.get(session);
			if (sem == null) {
				sem = new FIFOSemaphore(1L);
				this.fSessionLockTable.put(session, sem);
			}
		}
		sem.acquire();
	}

	/**
	 * Each call adds one permit, so it must pair with a lockSession. A session with no semaphore
	 * is ignored.
	 */
	public void unlockSession(final Session session) {
		synchronized (this.fSessionLockTable) {
			final FIFOSemaphore sem = this.fSessionLockTable.get(session);
			if (sem != null) {
				sem.release();
			}
		}
	}

	/**
	 * A thread already blocked in acquire keeps the old semaphore. The next lockSession creates a
	 * fresh one with a single permit.
	 */
	public void removeSessionLock(final Session session) {
		synchronized (this.fSessionLockTable) {
			this.fSessionLockTable.remove(session);
		}
	}

	public String getPerimeterName() {
		return this.fMachineProfile.getPerimeterServerName();
	}

	public String getListenPort() {
		return Integer.toString(this.fMachineProfile.getOFtpListenPort());
	}

	public void setConnectorStatus(final int status) {
		this.fConnectorStatus.set(status);
	}

	public int getConnectorStatus() {
		return this.fConnectorStatus.get();
	}

	public AppParameter getAppParameter() {
		return this.fApplicationParameter;
	}

	/**
	 * Any value outside the four constants yields "WrongStatus".
	 */
	public String getConnectorStatusAsString() {
		switch (this.fConnectorStatus.get()) {
			case IPConnStatus_IDLE: {
				return "IDLE";
			}
			case IPConnStatus_BINDING: {
				return "BINDING";
			}
			case IPConnStatus_BOUND: {
				return "BOUND";
			}
			case IPConnStatus_CONN_CLOSED: {
				return "CLOSED";
			}
			default: {
				return "WrongStatus";
			}
		}
	}

	/**
	 * The argument must be an instance of the ip package's AppParameter, or the cast throws
	 * ClassCastException.
	 */
	public void setApplicationParameter(final com.obbenor.woodstock.services.oftp.rtm.AppParameter parameter) {
		this.fApplicationParameter = (AppParameter) parameter;
	}

	/**
	 * The format is "(server:port) STATUS", for example "(perim:6619) BOUND".
	 */
	@Override
	public String toString() {
		final StringBuffer out = new StringBuffer(6);
		out.append("(");
		out.append(this.fMachineProfile.getPerimeterServerName());
		out.append(":");
		out.append(this.fMachineProfile.getOFtpListenPort());
		out.append(") ");
		out.append(this.getConnectorStatusAsString());
		return out.toString();
	}
}
