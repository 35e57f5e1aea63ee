package com.ibm.b2b.component.dao.jpa.interfaces;

import com.ibm.b2b.component.dao.exception.B2BDAOException;
import com.ibm.b2b.component.dao.exception.B2BNotFoundException;
import com.ibm.b2b.component.dao.exception.ValidationException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Query;

/**
 * Every operation opens its own EntityManager and transaction and closes both in end, so returned
 * entities are detached from any persistence context.
 */
public abstract class EntityManagedResourceDAO<Entity> implements
		ResourceDAO<Entity> {
	
	private static Logger log = Logger.getLogger(EntityManagedResourceDAO.class
			.getName(), "com.ibm.b2b.meg.base.resources.BaseMessages");

	private static final String WITH_ID_STRING = " with id ";
	private static final String SUCCESSFULLY_STRING = " successfully";
	private static final String EXCEPTION = "Exception occured in EntityManagedBasicCrudDAOJPA --method-- ";
	private ResourceDAOValidator<Entity> validator;
	private EntityManagerFactory emf;
	
	/**
	 * Copies changes from the first argument onto the managed second one; they reach the database
	 * when end commits.
	 */
	protected abstract void updateEntityData(Entity entityWithChanges, 
			Entity existingEntity);

	/**
	 * Runs before em.remove inside the same transaction, so a failure here rolls the removal back
	 * too.
	 */
	protected abstract void deleteForeignRelations(Entity entity)
			throws B2BDAOException, B2BNotFoundException, ValidationException;

	protected abstract String retrieveEntityId(Entity entity);

	/**
	 * Get the entity class type defined
	 * 
	 * @return Class type
	 */
	protected abstract Class<?> getEntityClass();

	/**
	 * Get the QL query to return all entities
	 * 
	 * @return the query string
	 */
	protected abstract String getGetAllQuery();

	/**
	 * @param validator
	 * @param emf
	 * @throws IllegalArgumentException if emf or validator is null
	 */
	public EntityManagedResourceDAO(ResourceDAOValidator<Entity> validator, EntityManagerFactory emf) {
		// emf is checked before validator, so when both are null the emf message is the one
		// reported.
		if (emf == null) {
			throw new IllegalArgumentException(
					"Entity Manager Factory cannot be null");
		} else {
			this.emf = emf;
		}
		if (validator == null) {
			throw new IllegalArgumentException("validator cannot be null");
		} else {
			this.validator = validator;
		}
	}

	/**
	 * @param validator
	 */
	public EntityManagedResourceDAO(ResourceDAOValidator<Entity> validator) {
		// emf stays null with this constructor until setEmf is called; every operation needs it.
		if (validator == null) {
			throw new IllegalArgumentException("validator cannot be null");
		} else {
			this.validator = validator;
		}
	}

	/**
	 * Persists the entity and returns it. In case of an exception, the
	 * exception is logged and rethrown as {@link B2BDAOException}
	 **/
	public Entity create(Entity entity) throws ValidationException,
			B2BDAOException {
		// Validation runs before any EntityManager is opened, so a ValidationException passes
		// through unwrapped.
		validator.validateCreate(entity);
		EntityManager em = null;
		EntityTransaction entityTransaction = null;
		try {
			em = emf.createEntityManager();
			entityTransaction = em.getTransaction();
			entityTransaction.begin();
			// persist only schedules the insert; constraint errors may surface at commit inside
			// end, after this catch block, so they are not wrapped here.
			em.persist(entity);
		} catch (Exception e) {
			if(entityTransaction != null) {
				// Marks the transaction so end rolls back instead of committing.
				entityTransaction.setRollbackOnly();
			}
			if (log.isLoggable(Level.FINE)) {
				log
						.log(Level.FINE,
								"Failed to create entity of type " + getEntityClass().getName() + WITH_ID_STRING
										+ retrieveEntityId(entity));
				log.log(Level.FINE, EXCEPTION + "create", e);
			}
			throw new B2BDAOException(e);
		} finally {
			// Runs on both paths: commits on success, rolls back after a failure.
			end(em, entityTransaction);
		}
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "Created entity with key " + retrieveEntityId(entity) 
					+ SUCCESSFULLY_STRING);
		}
		return entity;
	}

	/**
	 * Retrieve the entity based on Id. Throws
	 * {@link B2BDAOException} in case of any exceptions, including when
	 * no entity is found
	 **/
	@SuppressWarnings("unchecked")
	public Entity get(String id) throws ValidationException,
			B2BDAOException {
		validator.validateFetch(id);
		Entity entity = null;
		EntityManager em = null;
		EntityTransaction entityTransaction = null;
		try {
			em = emf.createEntityManager();
			entityTransaction = em.getTransaction();
			entityTransaction.begin();
			Object obj = em.find(getEntityClass(), id);
			if (obj == null)  {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Failed to get TP with id " + id);
				}
				// This is caught by the catch below and wrapped again, so callers see an outer
				// code of "Generic" with this exception as the cause.
				throw new B2BDAOException("B2BGDAO0002E");
			} else {
				entity = (Entity) obj;
			}

		} catch (Exception e) {
			if(entityTransaction != null) {
				entityTransaction.setRollbackOnly();
			}	
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Failed to get entity of type " + getEntityClass().getName() + WITH_ID_STRING
						+ id);
				log.log(Level.FINE, EXCEPTION + "get", e);
			}
			throw new B2BDAOException(e);
		} finally {
			end(em, entityTransaction);
		}
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "Fetched enity with id " + id + SUCCESSFULLY_STRING);
		}
		return entity;
	}

	/**
	 * Update the entity based on the fields identified to be
	 * updated and returns the updated entity. Throws {@link B2BDAOException} in
	 * case of any exception
	 **/
	@SuppressWarnings("unchecked")
	public Entity update(String id, Entity entityWithChanges) throws ValidationException,
			B2BDAOException, B2BNotFoundException {
		validator.validateUpdate(id, entityWithChanges);
		Entity entityFetchedFromDB = null;
		Object entityFetchedFromResultSet = null;
		EntityManager em = null;
		EntityTransaction entityTransaction = null;
		
		try {
			em = emf.createEntityManager();
			entityTransaction = em.getTransaction();
			entityTransaction.begin();
			// A missing row is not an error inside the transaction; it is reported after end, as
			// B2BNotFoundException.
			entityFetchedFromResultSet = em.find(getEntityClass(), id);
			if (entityFetchedFromResultSet != null) {
				entityFetchedFromDB = (Entity) entityFetchedFromResultSet;
				updateEntityData(entityWithChanges, entityFetchedFromDB);
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE,
							"Updated entity with key " + retrieveEntityId(entityWithChanges)
									+ SUCCESSFULLY_STRING);
				}
			}
		} catch (Exception e) {
			if(entityTransaction != null) {
				entityTransaction.setRollbackOnly();
			}	
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Failed to update entity with id " + getEntityClass().getName() + " of type "
						+ retrieveEntityId(entityWithChanges));
				log.log(Level.FINE, EXCEPTION + "update", e);
			}
			throw new B2BDAOException(e);
		} finally {
			end(em, entityTransaction);
		}
		// Reached only after end has committed, so the not-found check never causes a rollback.
		if (entityFetchedFromDB == null) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Unable to fetch entity of type " + getEntityClass().getName() + WITH_ID_STRING
						+ retrieveEntityId(entityWithChanges) + " to update");
			}
			// The id in the message comes from the changes object, not from the id argument used
			// for the lookup.
			throw new B2BNotFoundException("No trading partner was found with id " + retrieveEntityId(entityWithChanges));
		}
		if (log.isLoggable(Level.FINE)) {
			log
					.log(Level.FINE, "Updated TP with id " + retrieveEntityId(entityWithChanges)
							+ SUCCESSFULLY_STRING);
		}
		return entityFetchedFromDB;
	}

	/**
	 * Delete the entity identified by the key. Returns the
	 * entity that was deleted. If there is no entity identified by the key, a
	 * {@link B2BNotFoundException} is thrown
	 **/
	@SuppressWarnings("unchecked")
	public Entity delete(String id) throws ValidationException,
			B2BNotFoundException, B2BDAOException {
		validator.validateDelete(id);
		Entity entityFetchedFromDB = null;
		Object entityFetchedFromResultSet = null;
		EntityManager em = null;
		EntityTransaction entityTransaction = null;
		try {
			em = emf.createEntityManager();
			entityTransaction = em.getTransaction();
			entityTransaction.begin();
			entityFetchedFromResultSet = em.find(getEntityClass(), id);
			if (entityFetchedFromResultSet != null) {
				entityFetchedFromDB = (Entity) entityFetchedFromResultSet;
				// Foreign relations must go first, or removing the entity could break references
				// still pointing at it.
				deleteForeignRelations(entityFetchedFromDB);
				em.remove(entityFetchedFromDB);
			}
		} catch (Exception e) {
			if(entityTransaction != null) {
				entityTransaction.setRollbackOnly();
			}	
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE,
						"Exception deleting entity of type " + getEntityClass().getName()
								+ WITH_ID_STRING + id);
				log.log(Level.FINE, EXCEPTION + "delete", e);
			}
			throw new B2BDAOException(e);
		} finally {
			end(em, entityTransaction);
		}
		// Tested on the raw find result, so any failure inside the try has already been thrown as
		// B2BDAOException.
		if (entityFetchedFromResultSet == null) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "No entity of type " + getEntityClass().getName() + 
						WITH_ID_STRING + id + " found for deletion");
			}
			throw new B2BNotFoundException("No entity was found with id " + id);
		}
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, "Deleted entity with id " + id + SUCCESSFULLY_STRING);
		}
		return entityFetchedFromDB;
	}

	/**
	 * Returns a list of entities from start to counts, using the given query.
	 * If both start and count are 0, all results are returned
	 * */
	@SuppressWarnings("unchecked")
	public List<Entity> getAll(int start, int count, String query)
			throws B2BDAOException {
		List<Entity> entities;
		EntityManager em = null;
		EntityTransaction entityTransaction = null;
		try {
			em = emf.createEntityManager();
			entityTransaction = em.getTransaction();
			entityTransaction.begin();
			Query getAllEntityQuery = em.createQuery(query);
			// 0 and 0 means no paging at all. Other values are passed to JPA, so start 10 with
			// count 0 asks for at most zero rows.
			if (start == 0 && count == 0) {
				entities = getAllEntityQuery.getResultList();
			} else {
				entities = getAllEntityQuery.setFirstResult(start).setMaxResults(
						count).getResultList();
			}
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Fetched entity list of size " + entities.size()
						+ SUCCESSFULLY_STRING);
			}
			if (log.isLoggable(Level.FINE)){
				for (Entity entity : entities){
					// Logging each ID walks the whole list, so it runs only at FINE level.
					log.log(Level.FINE, "Entity in list has ID " + retrieveEntityId(entity));
				}
			}
		} catch (Exception e) {
			if(entityTransaction != null) {
				entityTransaction.setRollbackOnly();
			}
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, EXCEPTION + "getAll", e);
			}
			throw new B2BDAOException(e);
		} finally {
			end(em, entityTransaction);
		}
		return entities;
	}

	/**
	 * Returns all entities
	 * 
	 * @return all entities
	 */
	public List<Entity> getAll() throws B2BDAOException {
		return getAll(0, 0);
	}

	/**
	 * Returns a list of entities from start to counts
	 * 
	 * @param start
	 * @param count
	 * @return a list of entities from start to counts
	 */
	public List<Entity> getAll(int start, int count) throws B2BDAOException {
		return getAll(start, count, getGetAllQuery());
	}

	/**
	 * @return the validator
	 */
	public ResourceDAOValidator<Entity> getValidator() {
		return validator;
	}

	/**
	 * Sets the validator that will be used to perform validations as
	 * prescribed by the business rules that this DAO must enforce.  It 
	 * cannot be null.
	 * @param validator the validator to set
	 * @throws IllegalArgumentException if the validator is null.
	 */
	public void setValidator(ResourceDAOValidator<Entity> validator) {
		if (validator == null) {
			throw new IllegalArgumentException("The validator cannot be null");
		}
		this.validator = validator;
	}
	
	/**
	 * Commits or rolls back only an active transaction, then always closes the EntityManager.
	 * Exceptions from commit propagate to the caller unwrapped.
	 */
	protected void end (EntityManager em, 
			EntityTransaction tx){
		try {
			if(tx != null){
				if (tx.isActive()) {
					if (tx.getRollbackOnly())
						tx.rollback();
					else
						tx.commit();
				}
			}
		} finally {
			if (em != null) {
				em.close();
			}
		}
	}
	/**
	 * @return the emf
	 */
	public EntityManagerFactory getEmf() {
		return emf;
	}

	/**
	 * @param emf the emf to set
	 */
	public void setEmf(EntityManagerFactory emf) {
		// No null check here, unlike the constructor; a null emf fails on the next operation.
		this.emf = emf;
	}
}
