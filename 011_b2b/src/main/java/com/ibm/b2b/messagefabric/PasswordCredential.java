package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;

/**
 * Represents a username and password pair
 */
public interface PasswordCredential {

	/** Identity of user using this credential */
	public String getUserId() throws MessageFabricConfigurationException;

	/** Password of user using this credential */
	public String getClearTextPassword() throws MessageFabricConfigurationException;

}
