package com.obbenor.woodstock.util.frame.jdbc;

/**
 * The tables that hold serialized objects by id (columns DATA_ID, DATA_OBJECT).
 */
public class JDBCBlobTable {
	public static final String TRANSACTIONAL_DATA = "TRANS_DATA";
}
