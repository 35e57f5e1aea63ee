package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.TransactionContextException;
import com.ibm.b2b.messagefabric.exception.TransactionContextRollbackException;

/**
 * <p>
 * The JTA Transaction context that the {@link EndPoint} services work within.
 * </p>
 */
public interface TransactionContext {

	/**
	 * Enumeration of possible Transaction context states
	 * 
	 */
	public enum TransactionContextStatus {
		/**
		 * No transaction active
		 */
		NO_TRANSACTION,
		/**
		 * Transaction active
		 */
		ACTIVE,
		/**
		 * The transaction has been marked rollback only
		 */
		MARKED_SET_ROLLBACKONLY
	}
	
	/**
	 * Get the Id of the transaction context.
	 * 
	 * @return the transaction context id
	 */
	public String getId();

	/**
	 * Begin the transaction on the transaction context
	 * 
	 * @throws TransactionContextException
	 *             if an error occurs in the begin
	 */
	void begin() throws TransactionContextException;

	/**
	 * 
	 * Commit the transaction on the transaction context
	 * 
	 * @throws TransactionContextException
	 *             if an error occurs in the commit
	 * @throws TransactionContextRollbackException
	 *             if an error occurs during rollback in the commit
	 */
	void commit() throws TransactionContextException, TransactionContextRollbackException;

	/**
	 * 
	 * Rollback the transaction on the transaction context
	 * 
	 * @throws TransactionContextException
	 *             if an error occurs in the rollback
	 */
	void rollback() throws TransactionContextException;
	
	/**
	 * 
	 * Mark the transaction on the transaction context as rollback only
	 * 
	 * @throws TransactionContextException
	 *             if an error occurs in the marking
	 */
	void setRollbackOnly() throws TransactionContextException;
	
	/**
	 * Gets the status of the transaction context
	 * @return the state of the transaction context
	 */
	TransactionContextStatus getStatus() throws TransactionContextException;
	

}
