// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

/** What the SNode answered to a sign-on. */
public interface IConnectStatus {
	int getRc();

	String getMsgId();
}
