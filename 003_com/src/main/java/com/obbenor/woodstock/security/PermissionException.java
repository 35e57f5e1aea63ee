package com.obbenor.woodstock.security;

/**
 * The user lacks a permission that the action needs, or a user or permission cannot be set up.
 */
public class PermissionException extends Exception {
	public PermissionException(String message) {
		super(message);
	}
}
