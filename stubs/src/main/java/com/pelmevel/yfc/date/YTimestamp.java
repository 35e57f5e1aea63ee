// Stand-in for the host framework's timestamp type (com.pelmevel.yfc.date): a JDBC timestamp of now.
package com.pelmevel.yfc.date;

import java.sql.Timestamp;

public class YTimestamp extends Timestamp {
	private static final long serialVersionUID = 1L;

	public YTimestamp(long time) {
		super(time);
	}

	public static YTimestamp newTimestamp() {
		return new YTimestamp(System.currentTimeMillis());
	}
}
