// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

/** The local side of an SNode session: signs the PNode's user on, besides holding the files. */
public interface ISNodeHost extends IConnectionHost {
	String getLocalCDName();

	boolean signOn(String remoteNode, String userId, String password, String processName, int processNumber);

	/** A process the PNode submits here; userId is empty when it runs as the signed-on user. */
	SubmitStatus submit(String processFile, String processParms, String userId, String password);

	/** A job the PNode runs here in its process, as the user it signed on with; the job runs on by itself. */
	IRunjobStatus runJob(String userId, String password, int processNumber, String sysopts);

	/** A program the PNode runs here in its process, as the user it signed on with; answered once it ends. */
	IRuntaskStatus runTask(String userId, String password, int processNumber, String program, String sysopts);

	/** The session is over, however it ended. */
	void sessionEnded();
}
