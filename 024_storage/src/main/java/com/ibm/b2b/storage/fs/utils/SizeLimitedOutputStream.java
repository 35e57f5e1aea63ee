package com.ibm.b2b.storage.fs.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that doesn't allow writing more data than the limit defined by {@link #sizeLimit}.
 * 
 * Upon writing more data than the limit an {@link IOException} is thrown.
 * 
 *
 */

public class SizeLimitedOutputStream extends FilterOutputStream {
	
	/**
	 * The limit applies to the total of all writes over the life of the stream, not to each write
	 * on its own.
	 */
	private final long sizeLimit;
	private long size;
	
	/**
	 * Constructs a limit {@link OutputStream} with the specified limit that writes to the specified stream.
	 * 
	 * @param out
	 * @param sizeLimit
	 */
	public SizeLimitedOutputStream(final OutputStream out, final long sizeLimit) {
		super(out);
		this.sizeLimit = sizeLimit;
	}

	@Override
	public void write(final int b) throws IOException {
		// The count is raised and checked before anything is passed on, so a write that would
		// cross the limit sends nothing on. The count stays raised after the throw, so every later
		// write also fails.
		++size;
		verifySizeLimit();
		out.write(b);
	}
	
	@Override
	public void write(final byte[] b) throws IOException {
		size += b.length;
		verifySizeLimit();
		out.write(b);
	}
	
	@Override
	public void write(final byte[] b, final int off, final int len) throws IOException {
		// Only len is counted, not the length of the array. With a limit of 10, a write of 8
		// followed by a write of 3 fails on the second write.
		size += len;
		verifySizeLimit();
		out.write(b, off, len);
	}
	
	/**
	 * Checks if {@link #size} of written data is over {@link #sizeLimit}.
	 * 
	 * @throws IOException
	 */
	private void verifySizeLimit() throws IOException {
		if (size > sizeLimit) {
			throw new IOException("size " + size + " over limit " + sizeLimit);
		}
	}

}
