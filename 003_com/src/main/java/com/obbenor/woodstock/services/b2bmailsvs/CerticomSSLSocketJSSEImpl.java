package com.obbenor.woodstock.services.b2bmailsvs;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory of SMTP over TLS that B2BMailServiceA names when the security setting
 * UseWL7ClassLoader is on: the Certicom TLS library through its JSSE interface, which here is the
 * JDK's JSSE, as for JSSESSLSocketImpl.
 */
public class CerticomSSLSocketJSSEImpl extends JSSESSLSocketImpl {

	protected CerticomSSLSocketJSSEImpl(SSLSocketFactory factory) {
		super(factory);
	}

	public static SocketFactory getDefault() {
		return new CerticomSSLSocketJSSEImpl((SSLSocketFactory) JSSESSLSocketImpl.getDefault());
	}
}
