package com.obbenor.woodstock.ui;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jndi.JNDIService;

/**
 * What the admin UI knows of the cluster's nodes.
 */
public class ASIUIGlobals {

	/** True when the node's RMI registry (its "jndiService" host and port) answers. */
	public static boolean isNodeAvailable(String node) {
		String host = Manager.getProperty(JNDIService.PROPERTIES, node + ".host");
		String port = Manager.getProperty(JNDIService.PROPERTIES, node + ".port");
		try {
			LocateRegistry.getRegistry(host == null ? "127.0.0.1" : host, port == null ? 1099 : Integer.parseInt(port.trim())).list();
			return true;
		} catch (RemoteException e) {
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
