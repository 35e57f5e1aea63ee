package com.ibm.b2b.component.dao.validators;

import com.ibm.b2b.component.dao.exception.ValidationException;
import com.ibm.b2b.component.dao.jpa.interfaces.ResourceDAOValidator;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base validations to be performed on any entity
 *
 * @param <Entity> The persistent entity type to validate
 */
public abstract class BasicResourceValidator<Entity> implements ResourceDAOValidator<Entity>{
	
	/**
	 * Messages are resolved through the named resource bundle; the FINE checks below skip string
	 * building when that level is off.
	 */
	private static Logger log = Logger.getLogger(BasicResourceValidator.class.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");
	
	/**
	 * Retrieves the entity Class this validator was initialized with.
	 * 
	 * @return the entity Class this validator was initialized with.
	 */
	protected abstract Class<Entity> getEntityClass();

	/**
	 * Retrieves the unique ID of the specified entity.
	 * 
	 * @param entity The entity from which to retrieve an id
	 * 
	 * @return the unique id of the specified entity or null/empty if one could not be obtained.
	 */
	protected abstract String retrieveEntityId(Entity entity);
	
	/**
	 * @see com.ibm.b2b.component.dao.jpa.interfaces.ResourceDAOValidator#validateCreate(java.lang.Object)
	 */
	@Override
	public void validateCreate(Entity entity) throws ValidationException {
		// A null entity is rejected before any other create checks that subclasses may add after
		// calling this method.
		if (entity == null) {
			if(log.isLoggable(Level.FINE)){ 
				log.log(Level.FINE, "validateCreate: entity == null " + getEntityClass());
			}
			throw new ValidationException("entity == null" + getEntityClass());
		}
		
	}

	/**
	 * @see com.ibm.b2b.component.dao.jpa.interfaces.ResourceDAOValidator#validateUpdate(java.lang.String, java.lang.Object)
	 */
	@Override
	public void validateUpdate(String id, Entity entity) throws ValidationException {
		// The id is checked before the entity so that the equals call below never runs on a null
		// id.
		if(id == null || id.isEmpty()){
			if(log.isLoggable(Level.FINE)){ 
				log.log(Level.FINE, "validateUpdate: id == null  or empty " + getEntityClass());
			}
			throw new ValidationException(getEntityClass() + "id cannot be null or empty");
		}
		
		if(entity == null) {
			if(log.isLoggable(Level.FINE)){
				log.log(Level.FINE, "validateUpdate: entity == null " + getEntityClass());
			}
			throw new ValidationException("validateUpdate: entity == null " + getEntityClass());
		}
		
		// The id argument must equal the entity's own id, so an update cannot move an entity to a
		// different key; a null or empty id from retrieveEntityId always fails here.
		if(!id.equals(retrieveEntityId(entity))) {
			if(log.isLoggable(Level.FINE)){ 
				log.log(Level.FINE, "validateUpdate: Entity id == defaultId " + getEntityClass());
			}
			final String errorDesc = 
					new StringBuilder().
					append("ID mismatch.  The specified id argument of ").
					append(id).
					append(" does not match the trading partner id of ").
					append(retrieveEntityId(entity)).
					toString();
			throw new ValidationException(errorDesc);				
		}
	}

	/**
	 * @see com.ibm.b2b.component.dao.jpa.interfaces.ResourceDAOValidator#validateDelete(java.lang.String)
	 */
	@Override
	public void validateDelete(String id) throws ValidationException {
		// Null and empty ids are treated the same and rejected before any delete is attempted.
		if(id == null || id.isEmpty()){
			if(log.isLoggable(Level.FINE)){ 
				log.log(Level.FINE, "validateDelete: id == null  or empty " + getEntityClass());
			}
			throw new ValidationException("validateDelete: id == null  or empty " + getEntityClass());
		}
	}

	/**
	 * @see com.ibm.b2b.component.dao.jpa.interfaces.ResourceDAOValidator#validateFetch(java.lang.String)
	 */
	@Override
	public void validateFetch(String id) throws ValidationException {
		// Same rule as delete: a fetch needs a non-empty id.
		if(id == null || id.isEmpty()){
			if(log.isLoggable(Level.FINE)){ 
				log.log(Level.FINE, "validateFetch: id == null  or empty " + getEntityClass());
			}
			throw new ValidationException("validateFetch: id == null  or empty " + getEntityClass());
		}
	}

}
