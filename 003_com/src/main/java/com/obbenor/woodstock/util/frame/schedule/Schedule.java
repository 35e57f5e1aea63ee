package com.obbenor.woodstock.util.frame.schedule;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The schedule that starts a service, by the service's name, and its status (ACTIVE or INACTIVE).
 * Schedules are rows of the table SCHEDULE of the default pool (schema: sql/schedule.sql).
 */
public class Schedule {
	private final String serviceName;
	private String status;

	public Schedule(String serviceName, String status) {
		this.serviceName = serviceName;
		this.status = status;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** The schedule of the named service; null when it has none. */
	public static Schedule getScheduleByServiceName(String serviceName) throws ScheduleException {
		try {
			Connection conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement("SELECT STATUS FROM SCHEDULE WHERE SERVICE_NAME = ?")) {
				ps.setString(1, serviceName);
				try (ResultSet rs = ps.executeQuery()) {
					return rs.next() ? new Schedule(serviceName, rs.getString(1)) : null;
				}
			} finally {
				JDBCService.freeConnection(conn);
			}
		} catch (SQLException e) {
			throw new ScheduleException("Cannot read the schedule of " + serviceName, e);
		}
	}

	/** Stores the schedule's status. */
	public static void updateSchedule(Schedule schedule) throws ScheduleException {
		try {
			Connection conn = JDBCService.getConnection();
			try (PreparedStatement ps = conn.prepareStatement("UPDATE SCHEDULE SET STATUS = ? WHERE SERVICE_NAME = ?")) {
				ps.setString(1, schedule.status);
				ps.setString(2, schedule.serviceName);
				if (ps.executeUpdate() == 0)
					throw new ScheduleException("No schedule for " + schedule.serviceName);
				if (!conn.getAutoCommit())
					conn.commit();
			} finally {
				JDBCService.freeConnection(conn);
			}
		} catch (SQLException e) {
			throw new ScheduleException("Cannot update the schedule of " + schedule.serviceName, e);
		}
	}
}
