// Stand-in for the host framework's generated table access of perimeter server definitions
// (com.pelmevel.shared.dbclasses): the PS_SERVER table in the dbNoTransPool pool.
package com.pelmevel.shared.dbclasses;

import com.pelmevel.yfc.entityapi.YFCDBHome;

public class SCI_PerimeterServerDBHome extends YFCDBHome {
	private static final SCI_PerimeterServerDBHome instance = new SCI_PerimeterServerDBHome();

	public static SCI_PerimeterServerDBHome getInstance() {
		return instance;
	}

	public String getTableName() {
		return "PS_SERVER";
	}

	public String getPrimaryKey() {
		return "PS_SVR_NAME";
	}

	public String getPoolName() {
		return "dbNoTransPool";
	}
}
