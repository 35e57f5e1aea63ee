package com.obbenor.woodstock.services.assocBP2Doc;

/** An orphan document found by the select: its id and the body it refers to. */
class DocInfo {
	String docId;
	String bodyRef;
}
