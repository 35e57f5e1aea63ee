/*
 * Declares storage operations for perimeter server records: listing by node or name pattern,
 * lookups by name, address or local port, a name uniqueness check, and add, delete and update.
 * PsServerInfoDbSQL implements it over a SQL table, and only the three list methods declare no
 * checked exception.
 */
package com.obbenor.perimeter.api;

public interface PsServerInfoDbStrategy {

    PsServerInfo[] listAll();

    PsServerInfo[] listAll(String gisNode);

    PsServerInfo[] listAllNamesLike(String filter);

    PsServerInfo lookup(String psName) throws PsDbException;

    PsServerInfo lookup(String host, int port) throws PsDbException;

    PsServerInfo lookupByLocalPort(int port) throws PsDbException;

    boolean isNameUnique(String psName) throws PsDbException;

    void add(String psname, String hostname, int port, String local, int localPort, String gisnode) throws PsDbException;

    void add(String psname, String hostname, int port, String local, int localPort, String gisnode, boolean flag)
            throws PsDbException;

    void add(PsServerInfo server) throws PsDbException;

    void delete(String psname) throws PsDbException;

    void update(PsServerInfo server) throws PsDbException;

}
