// Stand-in for the host framework's perimeter server entity (com.pelmevel.perimeter.customdb): one
// PS_SERVER row, column name to value.
package com.pelmevel.perimeter.customdb;

import java.util.LinkedHashMap;

public class SCI_PerimeterServerImpl extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
