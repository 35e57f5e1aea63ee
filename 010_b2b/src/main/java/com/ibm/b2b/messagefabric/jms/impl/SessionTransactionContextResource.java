package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.exception.TransactionContextException;
import com.ibm.b2b.msgintfmk.core.transaction.AbstractTransactionContextResource;
import com.ibm.b2b.msgintfmk.core.transaction.ResourceConcurrencyValidator;

import java.util.logging.Level;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

/**
 * The transacted JMS session of a transaction context. Committing or rolling back the context
 * commits or rolls back the session; the session and its connection are closed once the last
 * proxy has let go of it and no transaction is open.
 */
public class SessionTransactionContextResource extends AbstractTransactionContextResource<Session> {

	private static final String SESSION_CLOSE_FAILURE_MSG = "B2BI.MessageFabric.JMS.Transaction.SessionCloseFailure";

	private final Connection connection;

	public SessionTransactionContextResource(Session session, String transactionContextId, Connection connection,
			ResourceConcurrencyValidator validator) {
		super(session, transactionContextId, validator);
		if (connection == null) {
			throw new IllegalArgumentException("The connection cannot be null");
		}
		this.connection = connection;
	}

	@Override
	protected void doCommit() throws TransactionContextException {
		try {
			getResource().commit();
		} catch (JMSException e) {
			throw new TransactionContextException(e);
		}
	}

	@Override
	protected void doRollback() throws TransactionContextException {
		try {
			getResource().rollback();
		} catch (JMSException e) {
			throw new TransactionContextException(e);
		}
	}

	@Override
	protected void close() {
		ResourceUtil.closeQuietly(getResource(), Level.WARNING, SESSION_CLOSE_FAILURE_MSG, getTransactionContextId());
		ResourceUtil.closeQuietly(this.connection, Level.WARNING, SESSION_CLOSE_FAILURE_MSG, getTransactionContextId());
	}
}
