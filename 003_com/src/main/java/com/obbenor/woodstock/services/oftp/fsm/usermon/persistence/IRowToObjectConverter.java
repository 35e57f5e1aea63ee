package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns the current row of a result set of the OFTP object table into the caller's object (see
 * OFTPObjectTableProxy.getObserveEntries). It must not move the result set.
 */
public interface IRowToObjectConverter {

    Object rowToObject(ResultSet row, String groupID) throws SQLException;
}
