package com.obbenor.woodstock.xapi;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.xml.xslt.DOMUtil;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Calls the asset XAPIs (the C:D netmaps, their nodes and the nodes' secure parameters), whose
 * assets are rows of tables of the default pool (schema: sql/cd_netmap.sql). An asset X is the
 * table of its name in capitals with words split by "_" (CDNetmapNodeXref: CD_NETMAP_NODE_XREF),
 * its attributes the columns named the same way (NetmapId: NETMAP_ID). "getX" answers the row of
 * X that matches every attribute of the input element X, as the output's root element; "listX"
 * answers all matching rows, each an X element under the root XList.
 */
public class AssetXAPIClient {

	private static String column(String name) {
		if (!name.matches("[A-Za-z]+"))
			throw new IllegalArgumentException("Not an asset name: " + name);
		return name.replaceAll("(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])", "_").toUpperCase();
	}

	private static String attribute(String column) {
		StringBuilder b = new StringBuilder();
		for (String word : column.toLowerCase().split("_"))
			b.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		return b.toString();
	}

	/** The environment of the call is not needed here; null is allowed. */
	public static Object invoke(YFSEnvironment env, String apiName, Document input) throws Exception {
		boolean list = apiName.startsWith("list");
		String asset = apiName.substring(list ? 4 : 3);
		Element in = input.getDocumentElement();
		if (!(list || apiName.startsWith("get")) || !asset.equals(in.getTagName()))
			throw new IllegalArgumentException("No asset XAPI " + apiName + " for a " + in.getTagName() + " element");
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(column(asset));
		NamedNodeMap attributes = in.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			sql.append(i == 0 ? " WHERE " : " AND ").append(column(attributes.item(i).getNodeName())).append(" = ?");
		Document out = DOMUtil.newDocument(list ? asset + "List" : asset);
		Connection conn = JDBCService.getConnection();
		try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
			for (int i = 0; i < attributes.getLength(); i++)
				ps.setString(i + 1, attributes.item(i).getNodeValue());
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				boolean found = false;
				while (rs.next() && (list || !found)) {
					Element row = list ? (Element) out.getDocumentElement().appendChild(out.createElement(asset)) : out.getDocumentElement();
					for (int c = 1; c <= md.getColumnCount(); c++)
						if (rs.getString(c) != null)
							row.setAttribute(attribute(md.getColumnLabel(c)), rs.getString(c));
					found = true;
				}
				if (!list && !found)
					throw new Exception(apiName + ": no such " + asset);
			}
		} finally {
			JDBCService.freeConnection(conn);
		}
		return out;
	}
}
