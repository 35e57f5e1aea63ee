package com.obbenor.woodstock.cdinterop.impl.serverImpl.copy;

import com.obbenor.cd.oemglue.CopyException;
import com.obbenor.woodstock.cdinterop.impl.serverImpl.CDConnection;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The local end of a PNode copy: the document a copy to the remote node sends (by document id), or
 * the new document a copy from it fills (by document name), kept in the file system or the
 * database as the adapter's document storage says.
 */
public class DocumentCopyHandler extends CopyHandlerBase {
	private final boolean filesysPersist;
	private final WorkFlowContext wfc;

	public DocumentCopyHandler(CDConnection connection, boolean filesysPersist, WorkFlowContext wfc) {
		super(connection);
		this.filesysPersist = filesysPersist;
		this.wfc = wfc;
	}

	public InputStream openInput(String documentId) throws CopyException {
		try {
			document = new Document(documentId);
		} catch (Exception e) {
			throw new CopyException("No document " + documentId + ": " + e.getMessage());
		}
		begin(false, documentId, null);
		return counted(document.getInputStream(), false);
	}

	public OutputStream openOutput(String documentName, String disp) throws CopyException {
		document = filesysPersist ? new Document(Document.STORAGE_FILE) : new Document();
		document.setDocumentName(documentName);
		begin(true, documentName, null);
		return counted(document.getOutputStream(), true);
	}

	protected void written() throws IOException {
		document.persist(wfc == null ? -1L : wfc.getWorkFlowId());
	}

	public boolean isFilesysPersist() {
		return filesysPersist;
	}
}
