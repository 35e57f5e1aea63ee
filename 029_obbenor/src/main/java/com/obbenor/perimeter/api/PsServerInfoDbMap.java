package com.obbenor.perimeter.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This is an in-memory strategy that keys records by psName. Records go in and come out as clones,
 * so callers cannot change stored state through their own references.
 */
public class PsServerInfoDbMap implements PsServerInfoDbStrategy {

  /**
   * The map is static, so every instance of this class shares one store. The HashMap has no
   * synchronization.
   */
  private static HashMap store = new HashMap();

  /**
   *
   * @param psname
   * @param hostname
   * @param port
   * @param local
   * @param localPort
   * @param gisnode
   * @throws PsDbException if the info is invalid or if ps name isn't unique
   */
  public void add(String psname, String hostname, int port, String local, int localPort, String gisnode) throws PsDbException {
    // When no flag is given, the record defaults to enabled.
    add(psname, hostname, port, local, localPort, gisnode, true);
  }

  /**
   *
   * @param psname
   * @param hostname
   * @param port
   * @param local
   * @param localPort
   * @param gisnode
   * @param flag
   * @throws PsDbException if the info is invalid or if ps name isn't unique
   */
  public void add(String psname, String hostname, int port, String local, int localPort, String gisnode, boolean flag) throws PsDbException {
    PsServerInfo server = new PsServerInfo();
    server.setPsName(psname);
    server.setPsHost(hostname);
    server.setPsPort(port);
    server.setLocalAddress(local);
    server.setLocalPort(localPort);
    server.setGisNode(gisnode);
    server.setEnabledFlag(flag);

    // Validation happens only on this path. add(PsServerInfo) skips checkOK.
    if ( ! server.checkOK() ) throw new PsDbException("Invalid info provided ");
    add(server);
  }

  /**
   *
   * @param server
   * @throws PsDbException if ps name isn't unique
   */
  public void add(PsServerInfo server) throws PsDbException{
    // A duplicate name is rejected instead of replacing the existing record. HashMap accepts a
    // null name as a key.
    if ( store.containsKey(server.getPsName()) ) throw new PsDbException("Duplicate PS name.");
    // A clone is stored so that later changes to the caller's object do not reach the store.
    store.put(server.getPsName(), server.clone());
  }

  /**
   *
   * @param psname
   * @throws PsDbException
   */
  public void delete(String psname) throws PsDbException {
    // Deleting a name that does not exist is silently ignored.
    store.remove(psname);
  }

  /**
   * Return whether or not the given psName is unique
   *
   * @param psName
   * @return boolean
   * @throws PsDbException
   */
  public boolean isNameUnique(String psName) throws PsDbException{
    return ! store.containsKey(psName);
  }

  public PsServerInfo[] listAll() {
    return listAll(null);
  }

  public PsServerInfo[] listAll(String gisNode) {
    PsServerInfo[] result = null;
    if ( gisNode == null ) {
      // As in the filtered branch, this branch returns clones of the stored instances.
      result = (PsServerInfo[])store.values().toArray(new PsServerInfo[0]);
      for ( int i = 0; i < result.length; i++ ) result[i] = result[i].clone();
    } else {
      LinkedList values = new LinkedList();
      Iterator iter = store.values().iterator();
      while ( iter.hasNext() ) {
        PsServerInfo element = (PsServerInfo)iter.next();
        // A stored record may have a null gisNode, which can happen for records added directly.
        if ( gisNode.equals(element.getGisNode()) ) {
          values.add(element.clone());
        }
      }
      result = (PsServerInfo[])values.toArray(new PsServerInfo[0]);
    }

    return result;
  }

  public PsServerInfo[] listAllNamesLike(String filter) {
    // A null filter returns an empty array, not every record.
    PsServerInfo[] result = new PsServerInfo[0];
    if ( filter != null ){
      LinkedList values = new LinkedList();
      Iterator iter = store.values().iterator();
      while ( iter.hasNext() ){
        PsServerInfo element = (PsServerInfo)iter.next();
        // The match is a case-sensitive substring test, so an empty filter matches every name.
        if ( element.getPsName().indexOf(filter) != -1 ) values.add(element.clone());
      }
      result = (PsServerInfo[])values.toArray(new PsServerInfo[0]);
    }

    return result;
  }


  public PsServerInfo lookup(String psname) throws PsDbException {
    PsServerInfo result = (PsServerInfo)store.get(psname);
    // An unknown name returns null rather than throwing an exception.
    if ( result == null ) return null;
    return result.clone();
  }

  public PsServerInfo lookup(String host, int port) throws PsDbException{
    // HashMap iteration order is unspecified, so when several records match, it is undefined which
    // one is returned.
    Iterator iter = store.values().iterator();
    while ( iter.hasNext() ){
      PsServerInfo element = (PsServerInfo)iter.next();
      // reverse connection servers may have no host
      if ( element.getPsHost() != null && element.getPsHost().equals(host)
          && element.getPsPort() == port ){
        return element.clone();
      }
    }
    return null;
  }

  /**
   * Several records may share a local port. Whichever one the iteration reaches first is returned.
   */
  public PsServerInfo lookupByLocalPort(int port) throws PsDbException{
    Iterator iter = store.values().iterator();
    while ( iter.hasNext() ){
      PsServerInfo element = (PsServerInfo)iter.next();
      if ( element.getLocalPort() == port ){
        return element.clone();
      }
    }
    return null;
  }

  /**
   *
   * @param server PsServerInfo
   * @throws PsDbException if the ps name is not defined
   */
  public void update(PsServerInfo server) throws PsDbException {
    // Update only replaces an existing name. A renamed record is rejected rather than added.
    if ( ! store.containsKey(server.getPsName()) ) throw new PsDbException("Update on undefined PS name.");
    store.put(server.getPsName(), server.clone());
  }
}
