package com.obbenor.woodstock.profile;

/**
 * A trading partner profile, or the contract between two, that cannot be found.
 */
public class ProfileFinderException extends Exception {
	private static final long serialVersionUID = 1L;

	public ProfileFinderException(String message) {
		super(message);
	}
}
