package com.ibm.b2b.component.dao.jpa.interfaces;

import com.ibm.b2b.component.dao.exception.ValidationException;

/**
 * Each check runs before the DAO opens an EntityManager, so rejected input never touches the
 * persistence store.
 */
public interface ResourceDAOValidator<Entity> {
	/**
	 * Ensures that the entity provided is not null
	 * 
	 * @param entity
	 *            the TP to be validated. This method has a precondition that
	 *            the entity object is not not null. If the entity if null a
	 *            {@link ValidationException} is thrown
	 * @throws ValidationException
	 */
	public void validateCreate(Entity entity) throws ValidationException;

	/**
	 * Ensures that the TP object and the key provided are not null. Throws
	 * exceptions if either of the above conditions fail.
	 * 
	 * @param key
	 *            of the entity to be validated. This method has a precondition
	 *            that the key provided is a <code>non-empty</code>,
	 *            <code>non-null</code> String
	 * @param entity
	 *            the entity to be validated. This method has a precondition
	 *            that the entity provided is not not null
	 * @throws ValidationException
	 *             if the entity and the key provided are null; if the key or
	 *             the entity provided are <code>null</code> or if the key is an empty String.
	 */
	public void validateUpdate(String key, Entity entity)
			throws ValidationException;

	/**
	 * Ensures that the key provided is not null or empty. In case it is either
	 * null or empty a {@link ValidationException} is thrown
	 * 
	 * @param key
	 *            the key to be validated. This method has a precondition that
	 *            the key provided is a <code>non-empty</code>,
	 *            <code>non-null</code> String
	 * @throws ValidationException
	 *             <code>if the key is null or empty</code> 
	 */
	public void validateDelete(String key) throws ValidationException;
	
	/**
	 * Validates if the key provided is not null and not empty
	 * @param key
	 *            the key to be validated. This method has a precondition that
	 *            the key provided is a <code>non-empty</code>,
	 *            <code>non-null</code> String
	 * @throws ValidationException
	 *             <code>if the key is <code>null</code> or empty</code> 
	 */
	 public void validateFetch(String key) throws ValidationException;
}
