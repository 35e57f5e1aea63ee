package com.obbenor.woodstock.workflow;

/**
 * No document of that id is in the document store.
 */
public class DocumentNotFoundException extends Exception {
	public DocumentNotFoundException(String message) {
		super(message);
	}
}
