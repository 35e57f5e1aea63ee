package com.obbenor.woodstock.packager.EDIINT;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * An earlier message/MDN pair kept when the record of its Message-ID is taken over by a later one
 * (table EDIINT_MDN_DUP, the columns of EDIINT_MDN_CORREL).
 */
public class MessageMDNDupTable extends MessageMDNCorrelationTable {

	public MessageMDNDupTable(Connection conn) {
		super(conn);
	}

	/** A copy of the record as it stands. */
	public MessageMDNDupTable(MessageMDNCorrelationTable record, Connection conn) throws IllegalAccessException {
		super(conn);
		for (Field f : MessageMDNCorrelationTable.class.getDeclaredFields())
			if (f.getName().startsWith("m_"))
				f.set(this, f.get(record));
	}

	protected String table() {
		return "EDIINT_MDN_DUP";
	}

	/** Stores the copy under a new OBJECT_ID, which it returns. */
	public String add() throws SQLException {
		return insert();
	}
}
