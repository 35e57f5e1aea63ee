package com.ibm.b2b.provisioning.persistence.config;

import com.ibm.b2b.provisioning.entities.Persistable;
import com.ibm.b2b.provisioning.persistence.PersistenceException;

/**
 * The persisted configurations of the provisioned services.
 */
public interface ConfigServicePersistence {

	/**
	 * @return the configuration of that provisioning id, or null
	 */
	Persistable getConfig(String id) throws PersistenceException;

	/**
	 * @return every configuration of that service type
	 */
	Persistable[] getAllConfig(String type) throws PersistenceException;
}
