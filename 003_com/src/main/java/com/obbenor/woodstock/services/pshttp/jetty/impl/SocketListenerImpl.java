package com.obbenor.woodstock.services.pshttp.jetty.impl;

import org.mortbay.jetty.bio.SocketConnector;

/** The adapter's direct listener: a plain socket on this node, beside the perimeter conduit. */
public class SocketListenerImpl extends SocketConnector {
	public SocketListenerImpl(int port) {
		setPort(port);
	}
}
