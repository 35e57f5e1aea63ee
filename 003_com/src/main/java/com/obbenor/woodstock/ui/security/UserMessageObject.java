package com.obbenor.woodstock.ui.security;

import com.obbenor.woodstock.ui.UserMessage;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The home of the messages to the admin UI's users (table SCI_USER_MESSAGE). The lists are ordered
 * by the time a message was created, ascending or descending as asked.
 */
public class UserMessageObject {

	public Enumeration findAllMessages(boolean asc) throws SQLException {
		return find("1 = 1", asc);
	}

	public Enumeration findAllMessagesByDate(Timestamp start, Timestamp end, boolean asc) throws SQLException {
		return find("CREATED >= ? AND CREATED <= ?", asc, start, end);
	}

	/** The messages created at or after the time when it is the start, else at or before it. */
	public Enumeration findAllMessagesByOneDate(Timestamp theDate, boolean isStart, boolean asc) throws SQLException {
		return find(isStart ? "CREATED >= ?" : "CREATED <= ?", asc, theDate);
	}

	public Enumeration findAllUserMessagesByDate(Timestamp end, String userId, boolean asc) throws SQLException {
		return find("CREATED <= ? AND USER_ID = ?", asc, end, userId);
	}

	public Enumeration findAllUserMessagesByDate(Timestamp end, String userId, String msgType, boolean asc) throws SQLException {
		return find("CREATED <= ? AND USER_ID = ? AND MSG_TYPE = ?", asc, end, userId, Integer.valueOf(msgType));
	}

	public Enumeration findAllMessagesByStartEndDateAndUserID(Timestamp start, Timestamp end, String userId, boolean asc)
			throws SQLException {
		return find("CREATED >= ? AND CREATED <= ? AND USER_ID = ?", asc, start, end, userId);
	}

	public Enumeration findAllMessagesBySubject(String subject, boolean asc) throws SQLException {
		return find("SUBJECT = ?", asc, subject);
	}

	public Enumeration findAllMessagesByType(int type, boolean asc) throws SQLException {
		return find("MSG_TYPE = ?", asc, Integer.valueOf(type));
	}

	public Enumeration findAllUserMessages(String userId, boolean asc) throws SQLException {
		return find("USER_ID = ?", asc, userId);
	}

	/** The message of that id; null when there is none. */
	public UserMessage findByPrimaryKey(String msgId) throws SQLException {
		Enumeration e = find("MSG_ID = ?", true, msgId);
		return e.hasMoreElements() ? (UserMessage) e.nextElement() : null;
	}

	private Enumeration find(String where, boolean asc, Object... values) throws SQLException {
		Vector<UserMessage> msgs = new Vector<UserMessage>();
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement("SELECT MSG_ID, USER_ID, MSG_TYPE, SUBJECT, MESSAGE, CREATED FROM "
				+ "SCI_USER_MESSAGE WHERE " + where + " ORDER BY CREATED " + (asc ? "ASC" : "DESC"))) {
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					UserMessage m = new UserMessage();
					m.msgId = rs.getString(1);
					m.userId = rs.getString(2);
					m.msgType = rs.getInt(3);
					m.subject = rs.getString(4);
					m.message = rs.getString(5);
					m.created = rs.getTimestamp(6);
					msgs.addElement(m);
				}
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
		return msgs.elements();
	}
}
