// Stand-in for the host framework's user-exit lookup (com.pelmevel.ycp.core): the system property of a
// user exit's name gives the class to load; one instance per name is kept until the map is cleared.
package com.pelmevel.ycp.core;

import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.HashMap;
import java.util.Map;

public class YCPUserExitManager {
	private final Map<String, Object> userExits = new HashMap<String, Object>();

	public Object getUserExit(YCPContext ctx, String userExitPropName) {
		return getUserExit(ctx, userExitPropName, false);
	}

	public Object getUserExit(YCPContext ctx, String userExitPropName, boolean isRequired) {
		Object ue = userExits.get(userExitPropName);
		if (ue != null) {
			return ue;
		}
		String className = YFSSystem.getProperty(userExitPropName);
		if (className == null) {
			if (isRequired) {
				throw new YFCException("YFS10001", "No user exit configured for " + userExitPropName);
			}
			return null;
		}
		try {
			ue = Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new YFCException(e);
		}
		userExits.put(userExitPropName, ue);
		return ue;
	}

	public void clearUEMap() {
		userExits.clear();
	}
}
