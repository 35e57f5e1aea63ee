package com.obbenor.woodstock.workflow;

/**
 * One staged document of a nursery.
 */
public class DocumentNurseryRecord {
	private final String documentId;

	public DocumentNurseryRecord(String documentId) {
		this.documentId = documentId;
	}

	public String getDocumentId() {
		return documentId;
	}
}
