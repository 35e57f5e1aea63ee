// Stand-in for the host framework's business-component data area (com.pelmevel.shared.ycp): data handed
// between the contexts of one call.
package com.pelmevel.shared.ycp;

import java.util.HashMap;

public class YCPBCDataArea extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
