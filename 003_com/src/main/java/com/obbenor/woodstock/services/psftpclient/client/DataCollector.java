package com.obbenor.woodstock.services.psftpclient.client;

import com.obbenor.woodstock.workflow.Document;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/** Takes what a get or list receives into a new document, named after the remote file of a get. */
public class DataCollector {
	private final Document document;
	private final boolean forList;
	private final OutputStream out;
	private boolean closed = false;

	public DataCollector(ServiceSession session, boolean forList) {
		this.forList = forList;
		this.document = new Document(session.getDocumentStorageType());
		if (!forList) {
			document.setDocumentName(session.getNextFilenameForGet());
		}
		this.out = document.getOutputStream();
	}

	public OutputStream getOutputStream() {
		return out;
	}

	/** Ends the data; a failed transfer keeps what arrived. */
	public synchronized void close(boolean successful) {
		if (closed) {
			return;
		}
		closed = true;
		try {
			out.close();
		} catch (IOException e) {
			FtpLogger.get().logException("DataCollector.close", e);
		}
	}

	public Document getDocument() {
		return document;
	}

	public boolean isForList() {
		return forList;
	}

	/** The data received, as text: the listing of a list. */
	public String getText() {
		try {
			byte[] body = document.getBody();
			return body == null ? "" : new String(body, StandardCharsets.UTF_8);
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the data received", e);
		}
	}
}
