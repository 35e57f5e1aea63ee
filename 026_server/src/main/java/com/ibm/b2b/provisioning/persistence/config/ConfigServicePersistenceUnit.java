package com.ibm.b2b.provisioning.persistence.config;

import com.ibm.b2b.cache.spi.GenericCache;
import com.ibm.b2b.cache.spi.GenericSession;
import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.provisioning.entities.Persistable;
import com.ibm.b2b.provisioning.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Configurations kept in the grid: map CONFIG_MAP holds each Persistable by id, map TYPE_MAP the
 * ids of each type.
 */
public class ConfigServicePersistenceUnit implements ConfigServicePersistence {

	public static final String CONFIG_MAP = "ConfigServicePersistable";

	public static final String TYPE_MAP = "ConfigServicePersistableType";

	private final SessionManager sessionManager;

	public ConfigServicePersistenceUnit(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	public Persistable getConfig(String id) throws PersistenceException {
		try {
			GenericSession session = sessionManager.getSession();
			try {
				return (Persistable) sessionManager.getCache(CONFIG_MAP, session).get(id);
			} finally {
				session.close();
			}
		} catch (GenericSessionException e) {
			throw new PersistenceException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public Persistable[] getAllConfig(String type) throws PersistenceException {
		try {
			GenericSession session = sessionManager.getSession();
			try {
				List<String> ids = (List<String>) sessionManager.getCache(TYPE_MAP, session).get(type);
				List<Persistable> result = new ArrayList<Persistable>();
				if (ids != null) {
					GenericCache configs = sessionManager.getCache(CONFIG_MAP, session);
					for (String id : ids) {
						Persistable persistable = (Persistable) configs.get(id);
						if (persistable != null) {
							result.add(persistable);
						}
					}
				}
				return result.toArray(new Persistable[0]);
			} finally {
				session.close();
			}
		} catch (GenericSessionException e) {
			throw new PersistenceException(e);
		}
	}
}
