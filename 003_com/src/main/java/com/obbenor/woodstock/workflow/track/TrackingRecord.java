package com.obbenor.woodstock.workflow.track;

import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.crl.CorrelManager;

/** The tracking of one document: its tracking id, and the parent it is linked to. */
public class TrackingRecord implements BaseTrackingConstant {
	private final Document document;

	public TrackingRecord(Document document) {
		this.document = document;
	}

	public String getDocumentID() {
		return document.getDocumentId();
	}

	public String getTrackingID() {
		return document.getTrackingID();
	}

	/** Links the tracked document to its parent (a document or process id), as a tracking correlation. */
	public void setParentID(String parentId) throws CorrelationException {
		document.track("ParentID", parentId, CorrelManager.TRACKING);
	}
}
