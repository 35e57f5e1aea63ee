/*
 * Builds a PasswordCredential from a user id and password by wrapping both arguments in an
 * anonymous class that returns them unchanged.
 */
package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.PasswordCredential;
import com.ibm.b2b.messagefabric.PasswordCredentialCreator;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;

/**
 * Default PasswordCredentialCreator
 *
 */
public class DefaultPasswordCredentialCreator implements PasswordCredentialCreator {

	@Override
	public PasswordCredential createPasswordCredential(final String userid, final String password) throws MessageFabricConfigurationException {
		PasswordCredential passwordCredential = null;
		// A null user id yields a null credential; a null password is still accepted.
		if (userid != null) {
			passwordCredential = new PasswordCredential() {
				
				@Override
				public String getUserId() {
					return userid;
				}

				@Override
				public String getClearTextPassword() {
					return password;
				}
			};
		}
		return passwordCredential;
	}
	
}
