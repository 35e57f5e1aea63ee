package com.obbenor.woodstock.cdinterop.impl.serverImpl.copy;

import com.obbenor.cd.oemglue.CopyException;
import com.obbenor.woodstock.workflow.Document;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The local end of one copy of a session: opens the document or message the copy reads or
 * writes, reports the transfer, and afterwards gives the document it moved.
 */
public interface ICopyHandler {
	InputStream openInput(String name) throws CopyException;

	OutputStream openOutput(String name, String disp) throws CopyException;

	/** Ends the copy's local stream, if still open. */
	void close();

	Document getDocument();

	boolean isFilesysPersist();

	/** The id of the transfer reported as begun; null while none is. */
	String getTransferId();
}
