package com.ibm.b2b.identity.service;

/**
 * An authenticated user, as the HTTP front leaves it in the connection state.
 */
public interface IdentitySubject {

	String getSubjectId();
}
