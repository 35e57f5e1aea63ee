package com.obbenor.woodstock.services.psclientcommon.ftp;

/** Where and how an FTP client session connects. */
public interface IFtpConfiguration {
	String getServerName();

	int getFtpListenPort();

	int getConnectionRetries();

	int getRetryDelayMsecs();

	String getSiiName();

	boolean isSSLRequired();

	boolean isSSLImplicit();

	boolean isCCCRequired();
}
