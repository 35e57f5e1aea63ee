package com.obbenor.woodstock.services.b2bmailsvs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory of SMTP over TLS, named by B2BMailServiceA in mail.smtp.socketFactory.class:
 * JavaMail takes an instance from getDefault and makes its sockets with it. The sockets are those of
 * the JVM's default JSSE context, so the node's javax.net.ssl key and trust stores apply.
 */
public class JSSESSLSocketImpl extends SSLSocketFactory {
	private final SSLSocketFactory factory;

	protected JSSESSLSocketImpl(SSLSocketFactory factory) {
		this.factory = factory;
	}

	public static SocketFactory getDefault() {
		try {
			return new JSSESSLSocketImpl(SSLContext.getDefault().getSocketFactory());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("No default JSSE context", e);
		}
	}

	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

	/** An unconnected socket, which JavaMail connects itself. */
	public Socket createSocket() throws IOException {
		return factory.createSocket();
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return factory.createSocket(socket, host, port, autoClose);
	}

	public Socket createSocket(String host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return factory.createSocket(host, port, localHost, localPort);
	}

	public Socket createSocket(InetAddress host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return factory.createSocket(address, port, localAddress, localPort);
	}
}
