// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

public interface ISubmit extends IStep {
	void setParms(String processFile, String processParms, boolean local, IConnectionHost host,
			String userId, String password, String newPassword);
}
