package com.obbenor.woodstock.services.soa.common;

import com.obbenor.woodstock.workflow.Document;

/** A document to send as a message part, with the content type and charset of that part. */
public class DocumentInfoImpl {
	private Document document;
	private String contentType;
	private String contentSubtype;
	private String charset;

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentSubtype() {
		return contentSubtype;
	}

	public void setContentSubtype(String contentSubtype) {
		this.contentSubtype = contentSubtype;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}
}
