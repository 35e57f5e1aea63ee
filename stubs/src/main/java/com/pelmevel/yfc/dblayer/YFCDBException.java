// Stand-in for the host framework's database failure (com.pelmevel.yfc.dblayer): an unchecked failure
// that carries the SQL statement that failed.
package com.pelmevel.yfc.dblayer;

import com.pelmevel.yfc.util.YFCException;

import java.sql.SQLException;

public class YFCDBException extends YFCException {
	private static final long serialVersionUID = 1L;
	private String sqlStatement;

	public YFCDBException(SQLException cause) {
		super(cause);
	}

	public void setSqlStatement(String sqlStatement) {
		this.sqlStatement = sqlStatement;
	}

	public String getMessage() {
		return sqlStatement == null ? super.getMessage() : super.getMessage() + " [" + sqlStatement + "]";
	}
}
