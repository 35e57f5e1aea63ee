package com.obbenor.woodstock.profile;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A trading partner profile (table SCI_PROFILE, sql/profile.sql): its identity, the address its
 * messages go to and its delivery channel. Read on the connection given, else on the default pool.
 */
public class ProfileProxy {
	private final Connection conn;
	private String objectID;
	private String profileName;
	private String transportMailID;
	private EntityProxy entity;
	private DeliveryChannelProxy deliveryChannel;

	public ProfileProxy() {
		this(null);
	}

	public ProfileProxy(Connection conn) {
		this.conn = conn;
	}

	public void findByProfileID(String id) throws ProfileException {
		findByObjectID(id);
	}

	/** Reads the profile of that id with its identity; ProfileException when there is none. */
	public void findByObjectID(String id) throws ProfileException {
		Connection con = conn;
		try {
			if (con == null)
				con = JDBCService.getConnection();
			String entityID;
			try (PreparedStatement ps = con.prepareStatement("SELECT PROFILE_NAME, ENTITY_ID, TRANSPORT_MAIL_ID, RECEIPT_TYPE, RECEIPT_DELIVERY_MODE, RECEIPT_TIMEOUT"
					+ " FROM SCI_PROFILE WHERE OBJECT_ID = ?")) {
				ps.setString(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next())
						throw new ProfileException("No profile " + id, null);
					profileName = rs.getString(1);
					entityID = rs.getString(2);
					transportMailID = rs.getString(3);
					deliveryChannel = new DeliveryChannelProxy(rs.getString(4), rs.getString(5), rs.getString(6));
				}
			}
			entity = new EntityProxy();
			if (entity.read(con, entityID) == null)
				throw new ProfileException("No identity " + entityID + " for profile " + id, null);
			objectID = id;
		} catch (SQLException e) {
			throw new ProfileException("Cannot read the profile " + id, e);
		} finally {
			if (conn == null)
				JDBCService.freeConnection(con);
		}
	}

	public String getObjectID() {
		return objectID;
	}

	public String getProfileID() {
		return objectID;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getTransportMailID() {
		return transportMailID;
	}

	public EntityProxy getEntity() {
		return entity;
	}

	public EntityProxy getEntityProxy() {
		return entity;
	}

	public String getEntityID() {
		return entity == null ? null : entity.getObjectID();
	}

	public String getEntityName() {
		return entity == null ? null : entity.getEntityName();
	}

	public String getEntityIdentifier() {
		return entity == null ? null : entity.getIdentifier();
	}

	public DeliveryChannelProxy getDeliveryChannelProxy() {
		return deliveryChannel;
	}
}
