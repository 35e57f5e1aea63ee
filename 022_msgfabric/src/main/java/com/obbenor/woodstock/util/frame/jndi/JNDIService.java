package com.obbenor.woodstock.util.frame.jndi;

import com.obbenor.woodstock.util.frame.Manager;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

/**
 * Finds the remote objects that the nodes of a cluster publish. The RMI registry of node "n" is
 * at "n.host" and "n.port" of the "jndiService" properties (default 127.0.0.1 and 1099).
 */
public class JNDIService {
	public static final String PROPERTIES = "jndiService";

	/** The object bound under the name in the node's registry, or null when nothing is bound there. */
	public static Object lookupRMI(String name, String node) throws RemoteException {
		String host = Manager.getProperty(PROPERTIES, node + ".host");
		String port = Manager.getProperty(PROPERTIES, node + ".port");
		try {
			return LocateRegistry.getRegistry(host == null ? "127.0.0.1" : host, port == null ? 1099 : Integer.parseInt(port.trim())).lookup(name);
		} catch (NotBoundException e) {
			return null;
		}
	}
}
