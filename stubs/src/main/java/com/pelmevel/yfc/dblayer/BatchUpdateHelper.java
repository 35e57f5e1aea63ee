// Stand-in for the host framework's batched update of one statement (com.pelmevel.yfc.dblayer).
package com.pelmevel.yfc.dblayer;

import java.sql.PreparedStatement;

public class BatchUpdateHelper {
	private final PreparedStatement preparedStatement;

	public BatchUpdateHelper(PreparedStatement preparedStatement) {
		this.preparedStatement = preparedStatement;
	}

	public PreparedStatement getPreparedStatement() {
		return preparedStatement;
	}
}
