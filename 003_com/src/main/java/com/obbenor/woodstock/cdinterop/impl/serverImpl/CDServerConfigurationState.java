package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.cd.cdcommon.CDHandleException;
import com.obbenor.cd.cdcommon.ICDHandleException;
import com.obbenor.woodstock.cdinterop.NetmapInfo;
import com.obbenor.woodstock.cdinterop.server.CDServerSecurePlusPolicy;
import com.obbenor.woodstock.cdinterop.util.CDInteropMailboxExtractionPolicy;

/**
 * The configuration of a C:D server adapter, as one unit that a refresh replaces whole. The netmap
 * checking policy is "N" (no check), "NAME" (the node name only) or anything else (name and address).
 * Timeouts are given in seconds; -1 (or 0) takes the default of 60 seconds.
 */
public class CDServerConfigurationState {
	private static final int DEFAULT_TIMEOUT_SECONDS = 60;

	private final String adapterInstanceName;
	private final String nodeName;
	private final String localHostIPAddress;
	private final int listeningPort;
	private final String firewallPortRange;
	private final boolean filesysPersist;
	private final String netmapCheckingPolicy;
	private final NetmapInfo netmap;
	private final int pnodeLimit;
	private final int snodeLimit;
	private final int copyBuffersize;
	private final String psName;
	private final CDServerSecurePlusPolicy securityPolicy;
	private final int processNumber;
	private final int sessionEstablishmentTimeoutValue;
	private final int runTaskForwardingTimeoutValue;
	private final int runJobForwardingTimeoutValue;
	private final String runTaskBPName;
	private final String runJobBPName;
	private final String startChoice;
	private final int shortTermRetryInterval;
	private final int shortTermMaxRetries;
	private final int longTermRetryInterval;
	private final int longTermMaxRetries;
	private final int socketReadTimeoutValue;
	private final CDInteropMailboxExtractionPolicy mailboxExtractionPolicy;
	private final boolean farEnabled;
	private final ICDHandleException handleException = new CDHandleException();

	public CDServerConfigurationState(String adapterInstanceName, String nodeName, String localHostIPAddress,
			int listeningPort, String firewallPortRange, boolean filesysPersist, String netmapCheckingPolicy,
			NetmapInfo netmap, int pnodeLimit, int snodeLimit, int copyBuffersize, String psName,
			CDServerSecurePlusPolicy securityPolicy, int processNumber, int sessionEstablishmentTimeoutValue,
			int runTaskForwardingTimeoutValue, int runJobForwardingTimeoutValue, String runTaskBPName,
			String runJobBPName, String startChoice, int shortTermRetryInterval, int shortTermMaxRetries,
			int longTermRetryInterval, int longTermMaxRetries, int socketReadTimeoutValue,
			CDInteropMailboxExtractionPolicy mailboxExtractionPolicy, boolean farEnabled) {
		this.adapterInstanceName = adapterInstanceName;
		this.nodeName = nodeName;
		this.localHostIPAddress = localHostIPAddress;
		this.listeningPort = listeningPort;
		this.firewallPortRange = firewallPortRange;
		this.filesysPersist = filesysPersist;
		this.netmapCheckingPolicy = netmapCheckingPolicy;
		this.netmap = netmap;
		this.pnodeLimit = pnodeLimit;
		this.snodeLimit = snodeLimit;
		this.copyBuffersize = copyBuffersize;
		this.psName = psName;
		this.securityPolicy = securityPolicy;
		this.processNumber = processNumber;
		this.sessionEstablishmentTimeoutValue = sessionEstablishmentTimeoutValue;
		this.runTaskForwardingTimeoutValue = runTaskForwardingTimeoutValue;
		this.runJobForwardingTimeoutValue = runJobForwardingTimeoutValue;
		this.runTaskBPName = runTaskBPName;
		this.runJobBPName = runJobBPName;
		this.startChoice = startChoice;
		this.shortTermRetryInterval = shortTermRetryInterval;
		this.shortTermMaxRetries = shortTermMaxRetries;
		this.longTermRetryInterval = longTermRetryInterval;
		this.longTermMaxRetries = longTermMaxRetries;
		this.socketReadTimeoutValue = socketReadTimeoutValue;
		this.mailboxExtractionPolicy = mailboxExtractionPolicy;
		this.farEnabled = farEnabled;
	}

	/** A copy of another configuration. */
	public CDServerConfigurationState(CDServerConfigurationState s) {
		this(s.adapterInstanceName, s.nodeName, s.localHostIPAddress, s.listeningPort, s.firewallPortRange,
				s.filesysPersist, s.netmapCheckingPolicy, s.netmap, s.pnodeLimit, s.snodeLimit, s.copyBuffersize,
				s.psName, s.securityPolicy, s.processNumber, s.sessionEstablishmentTimeoutValue,
				s.runTaskForwardingTimeoutValue, s.runJobForwardingTimeoutValue, s.runTaskBPName, s.runJobBPName,
				s.startChoice, s.shortTermRetryInterval, s.shortTermMaxRetries, s.longTermRetryInterval,
				s.longTermMaxRetries, s.socketReadTimeoutValue, s.mailboxExtractionPolicy, s.farEnabled);
	}

	public String getAdapterInstanceName() { return adapterInstanceName; }
	public String getNodeName() { return nodeName; }
	public String getLocalHostIPAddress() { return localHostIPAddress; }
	public int getListeningPort() { return listeningPort; }
	public String getFirewallPortRange() { return firewallPortRange; }
	public boolean getFilesysPersist() { return filesysPersist; }
	public String getNetmapCheckingPolicy() { return netmapCheckingPolicy; }

	public boolean getCheckNetmap() {
		return netmapCheckingPolicy != null && !"N".equalsIgnoreCase(netmapCheckingPolicy.trim());
	}

	public boolean getCheckNodeNameOnly() {
		return netmapCheckingPolicy != null && "NAME".equalsIgnoreCase(netmapCheckingPolicy.trim());
	}

	public NetmapInfo getNetmap() { return netmap; }
	public int getPnodeLimit() { return pnodeLimit; }
	public int getSnodeLimit() { return snodeLimit; }
	public int getCopyBuffersize() { return copyBuffersize; }
	public String getPsName() { return psName; }
	public CDServerSecurePlusPolicy getSecurityPolicy() { return securityPolicy; }
	public int getProcessNumber() { return processNumber; }

	/** In milliseconds, as the wait for the connection callback takes it. */
	public int getSessionEstablishmentTimeoutValue() {
		return (sessionEstablishmentTimeoutValue > 0 ? sessionEstablishmentTimeoutValue : DEFAULT_TIMEOUT_SECONDS) * 1000;
	}

	public int getRunTaskForwardingTimeoutValue() { return runTaskForwardingTimeoutValue; }
	public int getRunJobForwardingTimeoutValue() { return runJobForwardingTimeoutValue; }
	public String getRunTaskBPName() { return runTaskBPName; }
	public String getRunJobBPName() { return runJobBPName; }
	public String getStartChoice() { return startChoice; }
	public int getShortTermRetryInterval() { return shortTermRetryInterval; }
	public int getShortTermMaxRetries() { return shortTermMaxRetries; }
	public int getLongTermRetryInterval() { return longTermRetryInterval; }
	public int getLongTermMaxRetries() { return longTermMaxRetries; }
	public int getSocketReadTimeoutValue() { return socketReadTimeoutValue; }
	public CDInteropMailboxExtractionPolicy getMailboxExtractionPolicy() { return mailboxExtractionPolicy; }
	public boolean getFarEnabled() { return farEnabled; }
	public ICDHandleException getHandleException() { return handleException; }
}
