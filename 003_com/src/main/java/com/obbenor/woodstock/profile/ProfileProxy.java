package com.obbenor.woodstock.profile;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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

	/** Its AS2 transport (SCI_TRANSPORT through its SCI_DELIV_CHAN), or null when it has none. */
	public TransportProxy getTransportProxy() throws ProfileException {
		Map row = channelPart("SCI_TRANSPORT", "TRANSPORT_ID");
		return row == null ? null : new TransportProxy(row);
	}

	public DocExchangeProxy getDocExchangeProxy() throws ProfileException {
		Map row = channelPart("SCI_DOC_EXCHANGE", "DOC_EXCHANGE_ID");
		return row == null ? null : new DocExchangeProxy(row);
	}

	public PackagingProxy getPackagingProxy() throws ProfileException {
		Map row = channelPart("SCI_PACKAGING", "PACKAGING_ID");
		return row == null ? null : new PackagingProxy(row);
	}

	/** "Organization" or "Partner", as the AS2 side of the profile (AS2_PROFILE) says. */
	public String getProfileType() throws ProfileException {
		Map row = row("SELECT IS_ORG FROM AS2_PROFILE WHERE PROFILE_ID = ?");
		return row != null && "Y".equals(row.get("IS_ORG")) ? "Organization" : "Partner";
	}

	private Map channelPart(String table, String idColumn) throws ProfileException {
		return row("SELECT T.* FROM " + table + " T, SCI_DELIV_CHAN D, SCI_PROFILE P WHERE T.OBJECT_ID = D." + idColumn
				+ " AND D.OBJECT_ID = P.DELIV_CHANNEL_ID AND P.OBJECT_ID = ?");
	}

	/** The first row, by column name, that the query finds for this profile; null when none. */
	private Map row(String sql) throws ProfileException {
		Connection con = conn;
		try {
			if (con == null)
				con = JDBCService.getConnection();
			try (PreparedStatement ps = con.prepareStatement(sql)) {
				ps.setString(1, objectID);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next())
						return null;
					Map row = new HashMap();
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
						row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(Locale.ROOT), rs.getObject(i));
					return row;
				}
			}
		} catch (SQLException e) {
			throw new ProfileException("Cannot read the profile " + objectID, e);
		} finally {
			if (conn == null)
				JDBCService.freeConnection(con);
		}
	}
}
