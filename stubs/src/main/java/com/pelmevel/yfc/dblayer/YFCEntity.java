// Stand-in for the host framework's base of a generated table entity (com.pelmevel.yfc.dblayer): one
// row, column name to value, read and written through the call context's connection (so the context's
// commit or rollback covers it) with parameterised SQL. A new row gets its primary key on insert.
package com.pelmevel.yfc.dblayer;

import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public abstract class YFCEntity extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
	private static final AtomicInteger sequence = new AtomicInteger();
	private final transient YCPContext ctx;

	protected YFCEntity(YCPContext ctx) {
		this.ctx = ctx;
	}

	public abstract String getTableName();

	public abstract String getPrimaryKeyName();

	/** The element name of the entity's XML: the class name without its table prefix. */
	public String getEntityName() {
		return getClass().getSimpleName().substring(getClass().getSimpleName().indexOf('_') + 1);
	}

	public YCPContext getDBContext() {
		return ctx;
	}

	public String getPrimaryKey() {
		return getString(getPrimaryKeyName());
	}

	protected String getString(String column) {
		Object value = get(column);
		return value == null ? null : value.toString().trim();
	}

	/** The child rows that go into getXML and updateRecursive. */
	protected List<? extends YFCEntity> getChildren() {
		return Collections.emptyList();
	}

	public void insert() {
		if (getPrimaryKey() == null)
			put(getPrimaryKeyName(), new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + sequence.incrementAndGet());
		List<String> cols = new ArrayList<String>(keySet());
		execute("INSERT INTO " + getTableName() + " (" + String.join(",", cols) + ") VALUES ("
				+ String.join(",", Collections.nCopies(cols.size(), "?")) + ")", cols, null);
	}

	public void update() {
		List<String> cols = new ArrayList<String>(keySet());
		cols.remove(getPrimaryKeyName());
		execute("UPDATE " + getTableName() + " SET " + String.join(" = ?, ", cols) + " = ? WHERE " + getPrimaryKeyName() + " = ?",
				cols, getPrimaryKey());
	}

	/** Updates this row and the rows of its child lists. */
	public void updateRecursive() {
		update();
		for (YFCEntity child : getChildren())
			child.updateRecursive();
	}

	public YFCElement getXML(YFCDocument doc, YFCElement template) {
		YFCElement e = new YFCElement(YFCEntityApiImpl.toElement(doc.getDocument(), getEntityName(), this));
		for (YFCEntity child : getChildren())
			e.getDOMNode().appendChild(child.getXML(doc, null).getDOMNode());
		return e;
	}

	private void execute(String sql, List<String> cols, String key) {
		try (PreparedStatement ps = ctx.getConnectionForTable(getTableName()).prepareStatement(sql)) {
			for (int i = 0; i < cols.size(); i++)
				ps.setObject(i + 1, get(cols.get(i)));
			if (key != null)
				ps.setString(cols.size() + 1, key);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw YFCEntityDBHome.getYFCException(ctx, e, ctx.getDBType(), getTableName());
		}
	}

	/** The rows of the where clause (its values as parameters), each read into a new entity. */
	public static <T extends YFCEntity> List<T> select(YCPContext ctx, Supplier<T> entity, String where, Object... params) {
		List<T> list = new ArrayList<T>();
		T first = entity.get();
		try (PreparedStatement ps = ctx.getConnectionForTable(first.getTableName())
				.prepareStatement("SELECT * FROM " + first.getTableName() + " WHERE " + where)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					T row = list.isEmpty() ? first : entity.get();
					for (int i = 1; i <= md.getColumnCount(); i++)
						row.put(md.getColumnName(i).toUpperCase(), rs.getObject(i));
					list.add(row);
				}
			}
		} catch (SQLException e) {
			throw YFCEntityDBHome.getYFCException(ctx, e, ctx.getDBType(), first.getTableName());
		}
		return list;
	}
}
