package com.obbenor.woodstock.services.psftpclient.client;

/** The security of an FTP session's connections; this client negotiates no TLS, so it is never secure. */
public class ClientSecurityContext {
	public boolean isSecure() {
		return false;
	}
}
