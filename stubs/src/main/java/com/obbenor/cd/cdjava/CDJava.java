// Stand-in for the C:D Java protocol engine of the larger program (cdjava), not part of this project.
package com.obbenor.cd.cdjava;

import com.obbenor.cd.oemglue.ICDJava;
import com.obbenor.cd.oemglue.ICopy;
import com.obbenor.cd.oemglue.IPNodeSession;
import com.obbenor.cd.oemglue.IRunjob;
import com.obbenor.cd.oemglue.IRuntask;
import com.obbenor.cd.oemglue.IStep;
import com.obbenor.cd.oemglue.ISubmit;

import java.io.InputStream;
import java.io.OutputStream;

/** The engine's factory: new steps, and PNode sessions over open streams. */
public class CDJava implements ICDJava {
	public ICopy getCopyStep() { return new Steps.Copy(); }
	public ISubmit getSubmitStep() { return new Steps.Submit(); }
	public IRuntask getRuntaskStep() { return new Steps.Runtask(); }
	public IRunjob getRunjobStep() { return new Steps.Runjob(); }
	public IStep getDisconnect() { return new Steps.Disconnect(); }

	public IPNodeSession newPNodeSession(InputStream in, OutputStream out, int bufferSize) {
		return new PNodeSession(new CDWire(in, out, bufferSize));
	}
}
