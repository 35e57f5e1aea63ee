package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.perimeter.util.PortCollection;
import com.obbenor.woodstock.services.psclientcommon.ftp.IFtpConfiguration;
import com.obbenor.woodstock.services.psftpclient.FtpRequest;

/**
 * The configuration of one FTP client session, from the parameters of its begin-session request,
 * each named as its getter: ServerName, FtpListenPort (21), UserId, UserPassword,
 * ConnectionRetries (0), RetryDelayMsecs (0), SSLRequired, SSLImplicit, CCCRequired,
 * IssueUSERBeforePBSZ (false), ControlPorts and DataPorts (local port ranges, any by default),
 * ConnectionType (passive, or active for data connections that the server opens: PORT/EPRT).
 */
public class FtpConfig implements IFtpConfiguration {
	private final FtpRequest request;
	private final String siiName;

	public FtpConfig(FtpRequest request, String siiName) {
		this.request = request;
		this.siiName = siiName;
	}

	private int getInt(String name, int defaultValue) {
		String value = request.getParm(name);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	private PortCollection getPorts(String name) {
		String value = request.getParm(name);
		return value == null ? null : new PortCollection(value);
	}

	public String getServerName() {
		return request.getParm("ServerName");
	}

	public int getFtpListenPort() {
		return getInt("FtpListenPort", 21);
	}

	public String getUserId() {
		return request.getParm("UserId");
	}

	public String getUserPassword() {
		return request.getParm("UserPassword");
	}

	public int getConnectionRetries() {
		return getInt("ConnectionRetries", 0);
	}

	public int getRetryDelayMsecs() {
		return getInt("RetryDelayMsecs", 0);
	}

	public String getSiiName() {
		return siiName;
	}

	public boolean isSSLRequired() {
		return "true".equalsIgnoreCase(request.getParm("SSLRequired"));
	}

	public boolean isSSLImplicit() {
		return "true".equalsIgnoreCase(request.getParm("SSLImplicit"));
	}

	public boolean isCCCRequired() {
		return "true".equalsIgnoreCase(request.getParm("CCCRequired"));
	}

	public boolean getIssueUSERBeforePBSZ() {
		return "true".equalsIgnoreCase(request.getParm("IssueUSERBeforePBSZ"));
	}

	public boolean isActive() {
		return "active".equalsIgnoreCase(request.getParm("ConnectionType"));
	}

	public PortCollection getControlPortCollection() {
		return getPorts("ControlPorts");
	}

	public PortCollection getDataPortCollection() {
		return getPorts("DataPorts");
	}
}
