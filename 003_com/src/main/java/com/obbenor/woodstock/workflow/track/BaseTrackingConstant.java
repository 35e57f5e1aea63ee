package com.obbenor.woodstock.workflow.track;

/** Names shared by the tracking of documents. */
public interface BaseTrackingConstant {
	/** The process content element that carries the tracking id on to the next process. */
	String CORRELATION_TRACKID = "CORRELATION_TRACKID";
}
