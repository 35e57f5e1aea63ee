// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

import java.io.InputStream;
import java.io.OutputStream;

/** The engine's factory of steps and PNode sessions. */
public interface ICDJava {
	ICopy getCopyStep();

	ISubmit getSubmitStep();

	IRuntask getRuntaskStep();

	IRunjob getRunjobStep();

	IStep getDisconnect();

	/** A PNode session speaking over the streams of a connection already open to the SNode. */
	IPNodeSession newPNodeSession(InputStream in, OutputStream out, int bufferSize);
}
