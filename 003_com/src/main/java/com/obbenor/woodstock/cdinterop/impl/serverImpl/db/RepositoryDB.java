package com.obbenor.woodstock.cdinterop.impl.serverImpl.db;

import com.obbenor.woodstock.cdinterop.CDInteropImplFactory;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * The checkpoint and process number repository in the database (sql/cd_server.sql): table
 * CD_RESTART_CKPT (a checkpoint per node, process and file, with its creation time) and
 * CD_PROC_NUMBER (a node's last process number). Checkpoints older than the days of the
 * "cdinterop" property checkpointMaxAgeDays (7 by default) are dropped when read. A database
 * failure is logged and leaves the repository as it was.
 */
public class RepositoryDB implements IRepositoryDB {
	private static final Logger LOG = CDInteropImplFactory.getLogger();
	private static final long DAY = 86400000L;

	public void removeRestartCkPt(String nodeName) {
		update("DELETE FROM CD_RESTART_CKPT WHERE NODE_NAME = ?", nodeName, null);
	}

	public void removeProcNumberFromDB(String nodeName) {
		update("DELETE FROM CD_PROC_NUMBER WHERE NODE_NAME = ?", nodeName, null);
	}

	public Vector readRestartVector(String nodeName) {
		String days = Manager.getProperty("cdinterop", "checkpointMaxAgeDays");
		long maxAge = (days == null ? 7 : Integer.parseInt(days.trim())) * DAY;
		update("DELETE FROM CD_RESTART_CKPT WHERE NODE_NAME = ? AND CREATED < ?", nodeName,
				new Timestamp(System.currentTimeMillis() - maxAge));
		Vector checkpoints = new Vector();
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement(
					"SELECT CKPT_DATA FROM CD_RESTART_CKPT WHERE NODE_NAME = ? ORDER BY CREATED")) {
				ps.setString(1, nodeName);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						checkpoints.add(rs.getString(1));
					}
				}
			}
		} catch (SQLException e) {
			LOG.logException("cdinterop RepositoryDB.readRestartVector(" + nodeName + ")", e);
		} finally {
			JDBCService.freeConnection(con);
		}
		return checkpoints;
	}

	public int readProcNumber(String nodeName) {
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement("SELECT PROC_NUMBER FROM CD_PROC_NUMBER WHERE NODE_NAME = ?")) {
				ps.setString(1, nodeName);
				try (ResultSet rs = ps.executeQuery()) {
					return rs.next() ? rs.getInt(1) : -1;
				}
			}
		} catch (SQLException e) {
			LOG.logException("cdinterop RepositoryDB.readProcNumber(" + nodeName + ")", e);
			return -1;
		} finally {
			JDBCService.freeConnection(con);
		}
	}

	public void writeProcNumber(String nodeName, int processNumber) {
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			int rows;
			try (PreparedStatement ps = con.prepareStatement("UPDATE CD_PROC_NUMBER SET PROC_NUMBER = ? WHERE NODE_NAME = ?")) {
				ps.setInt(1, processNumber);
				ps.setString(2, nodeName);
				rows = ps.executeUpdate();
			}
			if (rows == 0) {
				try (PreparedStatement ps = con.prepareStatement("INSERT INTO CD_PROC_NUMBER (NODE_NAME, PROC_NUMBER) VALUES (?, ?)")) {
					ps.setString(1, nodeName);
					ps.setInt(2, processNumber);
					ps.executeUpdate();
				}
			}
			commit(con);
		} catch (SQLException e) {
			LOG.logException("cdinterop RepositoryDB.writeProcNumber(" + nodeName + ")", e);
		} finally {
			JDBCService.freeConnection(con);
		}
	}

	private void update(String sql, String nodeName, Timestamp before) {
		Connection con = null;
		try {
			con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement(sql)) {
				ps.setString(1, nodeName);
				if (before != null) {
					ps.setTimestamp(2, before);
				}
				ps.executeUpdate();
			}
			commit(con);
		} catch (SQLException e) {
			LOG.logException("cdinterop RepositoryDB: " + sql, e);
		} finally {
			JDBCService.freeConnection(con);
		}
	}

	private static void commit(Connection con) throws SQLException {
		if (!con.getAutoCommit()) {
			con.commit();
		}
	}
}
