/*
 * Carries one stored document and its metadata map as a single Serializable value, which the
 * storage adapter's getData returns. Either part may be null; the no-argument constructor leaves
 * both unset and the setters fill them in later.
 */
package com.ibm.b2b.services.megstorage;

import com.obbenor.woodstock.workflow.Document;

import java.io.Serializable;
import java.util.Map;

public class MEGSIData  implements Serializable {

	private Map<String, Object> metaData;
	private Document document;

	public MEGSIData() {
		this.metaData = null;
		this.document = null;
	}
	
	public MEGSIData( Document doc, Map<String, Object> mData) {
		this.document = doc;
		this.metaData = mData;
	}
	
	public void setMetaData(Map<String, Object> mData) {
		this.metaData = mData;
	}

	public void setDocument(Document doc) {
		this.document = doc;
	}
	
	public Map<String, Object> getMetaData() {
		return this.metaData;
	}

	public Document getDocument() {
		return this.document;
	}

	/**
	 * Joins the two labelled parts with no separator between them, giving text such as
	 * "Document:...MetaData:{k=v}".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Document:" + document.toString());
		sb.append("MetaData:" + metaData.toString());
		return sb.toString();
	}

}
