package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;

/**
 * Interface used to create a PasswordCredential
 */
public interface PasswordCredentialCreator {

	/**
	 * Create a PasswordCredential object using the identity and password provided.
	 *  
	 * @param userIdentifier The user identifier
	 * @param userPassword The user password
	 * @return The created credential
	 * @throws MessageFabricConfigurationException
	 */
	public PasswordCredential createPasswordCredential(String userIdentifier, String userPassword)
			throws MessageFabricConfigurationException;

}
