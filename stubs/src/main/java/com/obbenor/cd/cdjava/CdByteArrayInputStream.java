// Stand-in for the C:D Java protocol engine of the larger program (cdjava), not part of this project.
package com.obbenor.cd.cdjava;

import java.io.ByteArrayInputStream;

/** The engine's byte stream of a parameter text. */
public class CdByteArrayInputStream extends ByteArrayInputStream {
	public CdByteArrayInputStream(byte[] bytes) {
		super(bytes);
	}
}
