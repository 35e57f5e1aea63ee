package com.obbenor.woodstock.packager.MIME;

import com.obbenor.woodstock.workflow.Document;

import java.io.InputStream;

/** A MIME message held in a workflow document. */
public class DocumentDataSource implements MIMEDataSource {
	private final Document m_Document;

	public DocumentDataSource(Document doc) {
		m_Document = doc;
	}

	public InputStream getInputStream() {
		return m_Document.getInputStream();
	}
}
