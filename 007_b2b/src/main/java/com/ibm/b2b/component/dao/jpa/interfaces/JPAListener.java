package com.ibm.b2b.component.dao.jpa.interfaces;

import javax.persistence.PrePersist;

/**
 * Translates JPA's pre-persist callback into the invocation of a method
 * which can be implemented to generate the appropriate ID. The entity is
 * passed as a parameter so that all its attributes are available when the
 * ID is generated.
 */
public abstract class JPAListener<Entity> {
	
	@PrePersist
	public void prePersist(Entity entity) {
		// Runs inside persist, so an exception here reaches the catch in create and comes back
		// wrapped as B2BDAOException.
		generateID(entity);
	}
	
	/**
	 * Method is directed to generate the appropriate ID for a given entity.
	 * 
	 * @param entity
	 */
	protected abstract void generateID(Entity entity);
	
}
