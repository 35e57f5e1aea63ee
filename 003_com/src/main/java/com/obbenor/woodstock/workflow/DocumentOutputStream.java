package com.obbenor.woodstock.workflow;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a document's body: into memory for a document kept in memory, into its file for one kept
 * on disk. Closing it makes what was written the document's body.
 */
public class DocumentOutputStream extends OutputStream {
	private final Document document;
	private final OutputStream out;
	private boolean closed;
	private long bytesWritten;

	DocumentOutputStream(Document document) throws IOException {
		this.document = document;
		this.out = document.getStorageType() == Document.STORAGE_FILE ? new FileOutputStream(document.getFile()) : new ByteArrayOutputStream();
	}

	public void write(int b) throws IOException {
		out.write(b);
		bytesWritten++;
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		bytesWritten += len;
	}

	/** How many bytes were written so far. */
	public long getBytesWritten() {
		return bytesWritten;
	}

	/** What was written so far to a memory document; null for one kept on disk. */
	byte[] written() {
		return out instanceof ByteArrayOutputStream ? ((ByteArrayOutputStream) out).toByteArray() : null;
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		if (closed)
			return;
		closed = true;
		out.close();
		document.streamClosed(this, out instanceof ByteArrayOutputStream ? ((ByteArrayOutputStream) out).toByteArray() : null);
	}
}
