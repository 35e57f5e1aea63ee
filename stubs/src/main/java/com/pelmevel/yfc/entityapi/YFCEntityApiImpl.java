// Stand-in for the host framework's generic entity API (com.pelmevel.yfc.entityapi): create, get,
// list, modify and delete of one entity over its table. The input's root attributes are the
// entity's columns in mixed case (PS_SVR_NAME is PsSvrName); the output is the entity element, or a
// "<Entity>List" element holding them for list. get of a missing entity gives null.
package com.pelmevel.yfc.entityapi;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class YFCEntityApiImpl {
	private final YFCDBHome home;
	private final Constructor<?> rowClass;

	public YFCEntityApiImpl(YFCDBHome home, Class<?> implClass) throws NoSuchMethodException {
		this.home = home;
		this.rowClass = implClass.getConstructor();
	}

	public YFCDocument invoke(YFSContext ctx, String verb, String entity, YFCDocument inDoc) {
		try {
			Map<String, Object> in = toRow(inDoc.getDocument().getDocumentElement());
			Object key = in.get(home.getPrimaryKey());
			Timestamp now = new Timestamp(System.currentTimeMillis());
			switch (verb) {
			case "create":
				in.put("LOCKID", 0);
				in.put("CREATETS", now);
				in.put("MODIFYTS", now);
				in.put("CREATEPROGID", verb + entity);
				in.put("MODIFYPROGID", verb + entity);
				home.insert(in);
				return one(entity, key);
			case "get":
				return one(entity, key);
			case "list":
				YFCDocument out = YFCDocument.createDocument(entity + "List");
				for (Map<String, Object> row : home.listWhere(in, this::newRow))
					out.getDocument().getDocumentElement().appendChild(toElement(out.getDocument(), entity, row));
				return out;
			case "modify":
				in.put("MODIFYTS", now);
				in.put("MODIFYPROGID", verb + entity);
				if (home.update(in) == 0)
					return null;
				return one(entity, key);
			case "delete":
				return home.delete(key) == 0 ? null : inDoc;
			default:
				throw new YFCException("No entity operation " + verb);
			}
		} catch (SQLException e) {
			throw new YFCException(e);
		}
	}

	private YFCDocument one(String entity, Object key) throws SQLException {
		List<Map<String, Object>> rows = home.listWhere(Map.of(home.getPrimaryKey(), key), this::newRow);
		if (rows.isEmpty())
			return null;
		YFCDocument out = YFCDocument.createDocument(entity);
		Document d = out.getDocument();
		d.replaceChild(toElement(d, entity, rows.get(0)), d.getDocumentElement());
		return out;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> newRow() {
		try {
			return (Map<String, Object>) rowClass.newInstance();
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	private Map<String, Object> toRow(Element e) {
		Map<String, Object> row = newRow();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			row.put(a.getNodeName().replaceAll("(?<=[a-z0-9])(?=[A-Z])", "_").toUpperCase(), a.getNodeValue());
		}
		return row;
	}

	public static Element toElement(Document d, String entity, Map<String, Object> row) {
		Element e = d.createElement(entity);
		for (Map.Entry<String, Object> col : row.entrySet()) {
			if (col.getValue() == null)
				continue;
			StringBuilder name = new StringBuilder();
			for (String part : col.getKey().toLowerCase().split("_"))
				if (!part.isEmpty())
					name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			e.setAttribute(name.toString(), String.valueOf(col.getValue()));
		}
		return e;
	}
}
