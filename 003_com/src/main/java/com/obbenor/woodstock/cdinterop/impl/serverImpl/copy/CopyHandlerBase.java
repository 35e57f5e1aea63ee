package com.obbenor.woodstock.cdinterop.impl.serverImpl.copy;

import com.obbenor.woodstock.cdinterop.CDInteropImplFactory;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.CDConnection;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.Document;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What both copy handlers do: report the transfer begun when the local stream opens and complete
 * when it closes, with the bytes that went through it.
 */
abstract class CopyHandlerBase implements ICopyHandler {
	protected static final Logger LOG = CDInteropImplFactory.getLogger();

	protected final CDConnection connection;
	protected Document document;
	private String transferId;
	private long bytes;
	private java.io.Closeable open;
	private boolean aborted;

	CopyHandlerBase(CDConnection connection) {
		this.connection = connection;
	}

	public Document getDocument() {
		return document;
	}

	public String getTransferId() {
		return transferId;
	}

	public void close() {
		java.io.Closeable stream = open;
		if (stream != null) {
			aborted = true;
			try {
				stream.close();
			} catch (IOException e) {
				LOG.logException("CopyHandler.close() - " + e.getMessage(), e);
			}
		}
	}

	/** Reports the transfer begun; inbound when the remote node sends. */
	protected void begin(boolean inbound, String localName, String remoteName) {
		transferId = Util.createGUID();
		try {
			DmiVisEventFactory.fireCommFileXferBeginEvent(5, ExceptionLevel.NORMAL, transferId,
					connection.getSessionId(), inbound, document == null ? null : document.getDocumentId(), localName,
					-1L, -1L, System.currentTimeMillis(), -1L, localName, remoteName, -1L, null, null, true, false,
					false, false);
		} catch (InvalidEventException e) {
			LOG.logException("CopyHandler.begin() - " + e.getMessage(), e);
		}
	}

	private void complete(boolean success, String message, boolean inbound) {
		open = null;
		try {
			DmiVisEventFactory.fireCommFileXferCompleteEvent(5, success ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL,
					transferId, connection.getSessionId(), bytes, System.currentTimeMillis(), success, message, false,
					inbound);
		} catch (InvalidEventException e) {
			LOG.logException("CopyHandler.complete() - " + e.getMessage(), e);
		}
	}

	/** Called once the output is written in full, before the transfer counts as complete. */
	protected void written() throws IOException {
	}

	protected InputStream counted(InputStream in, final boolean inbound) {
		InputStream counting = new FilterInputStream(in) {
			private boolean closed;

			public int read() throws IOException {
				int b = super.read();
				if (b >= 0) bytes++;
				return b;
			}

			public int read(byte[] buffer, int offset, int length) throws IOException {
				int n = super.read(buffer, offset, length);
				if (n > 0) bytes += n;
				return n;
			}

			public void close() throws IOException {
				if (!closed) {
					closed = true;
					super.close();
					complete(!aborted, aborted ? "Transfer aborted" : null, inbound);
				}
			}
		};
		open = counting;
		return counting;
	}

	protected OutputStream counted(OutputStream out, final boolean inbound) {
		OutputStream counting = new FilterOutputStream(out) {
			private boolean closed;

			public void write(int b) throws IOException {
				out.write(b);
				bytes++;
			}

			public void write(byte[] buffer, int offset, int length) throws IOException {
				out.write(buffer, offset, length);
				bytes += length;
			}

			public void close() throws IOException {
				if (closed) {
					return;
				}
				closed = true;
				try {
					super.close();
					if (aborted) {
						complete(false, "Transfer aborted", inbound);
						return;
					}
					written();
					complete(true, null, inbound);
				} catch (IOException e) {
					complete(false, e.getMessage(), inbound);
					throw e;
				} catch (RuntimeException e) {
					complete(false, e.getMessage(), inbound);
					throw new IOException(e.getMessage(), e);
				}
			}
		};
		open = counting;
		return counting;
	}
}
