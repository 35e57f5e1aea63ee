package com.ibm.b2b.identity.service;

import com.ibm.b2b.identity.exception.AuthorizationException;
import com.ibm.b2b.identity.info.PrivilegeInfo;

/**
 * Tells whether a subject holds a privilege.
 */
public interface AuthorizationService {

	boolean isPermitted(String subjectId, PrivilegeInfo privilege) throws AuthorizationException;
}
