// Stand-in for the C:D Java protocol engine of the larger program (oemglue API), not part of this project.
package com.obbenor.cd.oemglue;

import java.io.InputStream;
import java.io.OutputStream;

/** The local side of a session: where the engine reads the files it sends and writes those it receives. */
public interface IConnectionHost {
	InputStream openLocalInput(String name) throws CopyException;

	OutputStream openLocalOutput(String name, String disp) throws CopyException;
}
