package com.obbenor.woodstock.noapp;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

/** Settings of the node when it runs without an application server. */
public class NoAppServer {

	/** The SSL/TLS protocol that the node's JSSE sockets ask for: "JSSEProtocol" in the "security" properties, else TLSv1.2. */
	public static String getJSSEProtocol() {
		Properties props = Manager.getProperties("security");
		String protocol = props == null ? null : props.getProperty("JSSEProtocol");
		return protocol == null ? "TLSv1.2" : protocol.trim();
	}
}
