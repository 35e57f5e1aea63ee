package com.ibm.b2b.component.dao.jpa.interfaces;

import com.ibm.b2b.component.dao.exception.B2BDAOException;
import com.ibm.b2b.component.dao.exception.B2BNotFoundException;
import com.ibm.b2b.component.dao.exception.ValidationException;

import java.util.List;

/**
 * Shared CRUD contract; validation failures arrive as ValidationException, persistence failures as
 * B2BDAOException.
 */
public interface ResourceDAO<Entity> {

	/**
	 * Creates a entity with the provided object
	 * 
	 * @param object
	 *            the entity representing the one to be created
	 * 
	 * @return the created entity.
	 * @throws ValidationException
	 *             if the entity provided is null.
	 */
	Entity create(Entity object) throws ValidationException,
			B2BDAOException;

	/**
	 * Retrieves the entity using the key provided
	 * 
	 * @param key
	 *            the key uniquely identifying the TP to be retrieved.
	 * 
	 * @return the entity if there exists one for the key provided
	 * @throws ValidationException
	 *             if the key provided is null
	 * @throws B2BDAOException
	 *             if no entity exists for the key or an error occurs in the
	 *             underlying persistence store
	 */
	Entity get(String key) throws ValidationException,
			B2BDAOException;

	/**
	 * Updates the a previously existent entity with the changes provided
	 * returning the result of the update
	 * 
	 * @param key
	 *            the key uniquely identifying the TP for which the updates will
	 *            be applied. This method has a precondition that this key is a
	 *            <code>non-empty</code> <code>non-null</code> String
	 * @param entity
	 *            the changes to apply
	 * 
	 * @return the entity once it has been updated, if one previously existed in
	 *         the system.
	 * @throws ValidationException
	 *            if key or object arguments are <code>null</code>, or if the
	 *            key is not a <code>non-empty</code> <code>non-null</code>
	 *            String.
	 * @throws B2BDAOException
	 *            if an error occurs while reading or writing from the
	 *            underlying persistence store
	 */
	Entity update(String key, Entity entity) throws ValidationException,
			B2BDAOException, B2BNotFoundException;

	/**
	 * Deletes the entity with the provided key.
	 * 
	 * @param key
	 *            identifies the entity to be deleted. This method has a
	 *            precondition that this key is a <code>non-empty</code>
	 *            <code>non-null</code> String
	 * @return the entity deleted
	 * @throws ValidationException
	 *             if the specified key is either <code>null</code> or an empty
	 *             String.
	 * @throws B2BNotFoundException
	 *             if there is no entity associated with such key
	 * @throws B2BDAOException
	 *             if an error is encountered in the underlying persistence store
	 */
	Entity delete(String key) throws ValidationException,
			B2BNotFoundException, B2BDAOException;

	
	/**
	 * Returns every entity of the type, unpaged.
	 */
	List<Entity> getAll() throws B2BDAOException;
	
	/**
	 * start is the zero-based first row and count the maximum number of rows; 0 and 0 together
	 * mean no paging.
	 */
	List<Entity> getAll(int start, int count) throws B2BDAOException;

	/**
	 * query is a JPA query-language string run as given; its result type has to match Entity.
	 */
	List<Entity> getAll(int start, int count, String query) throws B2BDAOException;
}
