/*
 * Declares one call from an environment and input DOM document to a result document, which can
 * throw RemoteException or YFSException.
 */
package com.obbenor.perimeter.xapi.api;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

public abstract interface getPerimeterServerList
{
	public abstract Document getPerimeterServerList(YFSEnvironment env, Document inDoc)
	throws RemoteException, YFSException;
}
