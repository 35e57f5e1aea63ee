package com.obbenor.perimeter.api;

import com.obbenor.perimeter.util.PlatformFactory;

import org.apache.log4j.Logger;

/**
 * Repository for PsServerInfo records
 *
 */
public class PsServerInfoDb {

  /**
   * The logger is shared by every caller of this static facade.
   */
  protected static final Logger LOG = PlatformFactory.getLogger();

  /**
   * The holder is loaded on the first getStrategy call, so the strategy comes from PlatformFactory
   * lazily and only once.
   */
  private static class StrategyHolder {
    public static PsServerInfoDbStrategy strategy = PlatformFactory.instance().getPsInfoDbStrategy();

  }

  /**
   * The body is empty, so calling this has no effect, and every call still goes to the
   * factory-supplied strategy.
   */
  public static void setStrategy(PsServerInfoDbStrategy strategy) {
  }

  private static PsServerInfoDbStrategy getStrategy() {
    return StrategyHolder.strategy;
  }

  /**
   * Returns an array of PsServerInfo records.
   *
   * @return PsServerInfo[]
   * @see com.obbenor.perimeter.api.PsServerInfo
   */
  public static PsServerInfo[] listAll() {
    // A null node is passed to the strategy, which treats null as meaning all nodes.
    return getStrategy().listAll(null);
  }

  /**
   * Get all the info about every protocol server where the protocol server is homed at the given GISNode.
   * Returns an array of PsServerInfo records.
   *
   * @return PsServerInfo[]
   * @see com.obbenor.perimeter.api.PsServerInfo
   */
  public static PsServerInfo[] listAll(String gisNode) {
    // Every query and change below delegates straight to the strategy, which does all validation
    // and copying.
    return getStrategy().listAll(gisNode);
  }

  /**
   * Works like listAll() except that this returns all PS records where the
   * psName contains the 'filter'
   *
   * @param filter
   * @return PsServerInfo[]
   * @see com.obbenor.perimeter.api.PsServerInfo
   */
  public static PsServerInfo[] listAllNamesLike(String filter) {
    return getStrategy().listAllNamesLike(filter);
  }

  /**
   * Returns a PsServerInfo for the given PS name
   *
   * @param psName
   * @return PsServerInfo
   * @throws PsDbException
   * @see com.obbenor.perimeter.api.PsServerInfo
   */
  public static PsServerInfo lookup(String psName) throws PsDbException {
    return getStrategy().lookup(psName);
  }

  /**
   * Returns a PsServerInfo for the given host and port
   *
   * @param host
   * @param port
   * @return PsServerInfo
   * @throws PsDbException
   * @see com.obbenor.perimeter.api.PsServerInfo
   */
  public static PsServerInfo lookup(String host, int port) throws PsDbException {
    return getStrategy().lookup(host, port);
  }

  /**
   * Returns a PsServerInfo where the local port for this PS matches the port identifier supplied.
   *
   * @param port specifies the port for which a match should be detected
   * @return PsServerInfo
   * @throws PsDbException
   * @see com.obbenor.perimeter.api.PsServerInfo
   */
  public static PsServerInfo lookupByLocalPort(int port) throws PsDbException {
    return getStrategy().lookupByLocalPort(port);
  }

  /**
   * Return whether or not the given psName is unique
   *
   * @param psName
   * @return boolean
   * @throws PsDbException
   */
  public static boolean isNameUnique(String psName) throws PsDbException {
    return getStrategy().isNameUnique(psName);
  }

  /**
   *
   * @param psname
   * @param hostname
   * @param port
   * @param local
   * @param localPort
   * @param gisnode
   * @throws PsDbException
   * @see PsServerInfo
   */
  public static void add(String psname, String hostname, int port, String local, int localPort, String gisnode) throws PsDbException {
    // This overload does not pass an enabled flag, so the strategy chooses the default.
    getStrategy().add(psname, hostname, port, local, localPort, gisnode);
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
   * @throws PsDbException
   * @see PsServerInfo
   */
  public static void add(String psname, String hostname, int port, String local, int localPort, String gisnode, boolean flag) throws PsDbException {
    getStrategy().add(psname, hostname, port, local, localPort, gisnode, flag);
  }

  /**
   * This record is passed to the strategy as it is, without calling checkOK first.
   */
  public static void add(PsServerInfo server) throws PsDbException {
    getStrategy().add(server);
  }

  /**
   *
   * @param psname
   * @throws PsDbException
   * @see PsServerInfo
   */
  public static void delete(String psname) throws PsDbException {
    getStrategy().delete(psname);
  }

  /**
   * @param server
   * @throws PsDbException
   * @see PsServerInfo
   */
  public static void update(PsServerInfo server) throws PsDbException {
    getStrategy().update(server);
  }

  public String toString(){
    return "PsServerInfoDb";
  }

}
