package com.obbenor.refactor.db;

/** A template whose stored data cannot be read. */
public class InvalidTemplateException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidTemplateException() {
		super("Invalid template");
	}
}
