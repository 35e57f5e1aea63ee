/*
 * Hands out JMS sessions that share one transaction context. acquireResource takes the session
 * resource bound to the current context from the TransactionContextManager; if none is bound, it
 * opens a transacted session on a connection from the ConnectionCreator and wraps it in a
 * SessionTransactionContextResource. Either way the caller gets a proxy that increments that
 * resource's reference count. Producers and consumers made through the proxy ask the manager to
 * associate the resource with the transaction before each send or receive. They then run the call
 * through TransactionalExecutor, which commits or rolls back the session itself only when the
 * manager reports no transaction.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.messagefabric.exception.TransactionContextException;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.ResourceManager;
import com.ibm.b2b.msgintfmk.core.transaction.ResourceConcurrencyValidator;
import com.ibm.b2b.msgintfmk.core.transaction.TransactionContextManager;
import com.ibm.b2b.msgintfmk.core.transaction.TransactionContextResource;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.commons.lang.StringUtils;

public final class TransactionalSessionManager implements ResourceManager<Session> {
	
	/**
	 * Logs through a named resource bundle, and is used only to record failed rollbacks at FINE
	 * level.
	 */
	private static final Logger LOG = Logger.getLogger(TransactionalSessionManager.class.getName(),
			"com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages");
	
	private final String transactionContextId;
	private final ConnectionCreator connectionCreator;
	private final ResourceConcurrencyValidator.ResourceConcurrencyValidatorFactory validatorFactory;
	/**
	 * Tells acquireResource which resource is already bound. Its status decides whether the
	 * proxies commit themselves or leave the outcome to the transaction.
	 */
	private final TransactionContextManager<Session> transactionContextManager;
	
	public TransactionalSessionManager(String transactionContextId, 
			ConnectionCreator connectionCreator,
			ResourceConcurrencyValidator.ResourceConcurrencyValidatorFactory validatorFactory,
			TransactionContextManager<Session> transactionContextManager) {
		// Each argument is checked before it is stored, so a bad argument fails construction at
		// once with IllegalArgumentException; the first failing check decides the message.
		if (StringUtils.isBlank(transactionContextId)) {
			throw new IllegalArgumentException("The transactionContextId cannot be blank");
		}
		this.transactionContextId = transactionContextId;
		if (connectionCreator == null) {
			throw new IllegalArgumentException("The connectionCreator cannot be null");
		}
		this.connectionCreator = connectionCreator;
		if (validatorFactory == null) {
			throw new IllegalArgumentException("The validatorFactory cannot be null");
		}
		this.validatorFactory = validatorFactory;
		if (transactionContextManager == null) {
			throw new IllegalArgumentException("The transactionContextManager cannot be null");
		}
		this.transactionContextManager = transactionContextManager;				
	}
		
	@Override
	public Session acquireResource() throws ResourceManagementException {
		// A null result means no session is bound to the current transaction context yet. A
		// non-null one is reused, so several callers share one session.
		TransactionContextResource<Session> resourceContext = transactionContextManager.getTransactionResourceContext();
		Session session = null;
		Connection connection = null;
		// No resource bound to the current transaction context yet: open a new transacted session
		if (resourceContext == null) {
			try {
				connection = connectionCreator.createConnection();
				// The session is transacted, so sends and receives take effect only on commit and
				// can be undone with rollback; JMS ignores the acknowledge mode for transacted
				// sessions.
				session = connection.createSession(true, Session.SESSION_TRANSACTED);
			} catch (JMSException e) {
				// Connection and configuration failures are both reported as
				// ResourceManagementException, the only checked exception this method declares.
				throw new ResourceManagementException(e);
			} catch (MessageFabricConfigurationException e) {
				throw new ResourceManagementException(e);
			}	
			// Each new resource gets its own validator from the factory, and the resource records
			// the connection together with the session.
			resourceContext = new SessionTransactionContextResource(session, transactionContextId,
					connection, 
					validatorFactory.create());
		}
		// A new proxy is made on every call, even for a shared resource. Each proxy adds one to
		// the resource's reference count, and its close removes one.
		return new TransactionalSessionProxy(resourceContext, transactionContextManager, transactionContextId);
	}
	
	
	

	/**
	 * Forwards to the shared session, but wraps producers and consumers so their work follows the
	 * transaction context. It blocks direct commit or rollback while a transaction is active, and
	 * it rejects message listeners.
	 */
	private static class TransactionalSessionProxy extends SessionDelegator {
		
		private final TransactionContextResource<Session> resourceContext;
		private final TransactionContextManager<Session> transactionContextManager;
		private final String transactionContextId;
		
		public TransactionalSessionProxy(TransactionContextResource<Session> resourceContext,			
				TransactionContextManager<Session> transactionContextManager,
				String transactionContextId) {
			super(resourceContext.getResource());
			this.resourceContext = resourceContext;			
			if (transactionContextManager == null) {
				throw new IllegalArgumentException("The transactionContextManager cannot be blank");
			}
			this.transactionContextManager = transactionContextManager;
			if (StringUtils.isBlank(transactionContextId)) {
				throw new IllegalArgumentException("The transactionContextId cannot be blank");
			}
			this.transactionContextId = transactionContextId;			
			// The count rises only after every check has passed, so a constructor that throws
			// leaves the count unchanged.
			resourceContext.incrementReferenceCount();
		}
		
		@Override
		public MessageConsumer createConsumer(Destination destination) throws JMSException {
			checkClosed();
			// Every consumer overload returns a wrapper, so receives made through it go through
			// the transactional executor instead of the raw session.
			return new TransactionalMessageConsumerProxy(session.createConsumer(destination), 
					resourceContext, 
					transactionContextManager);
		}

		@Override
		public MessageConsumer createConsumer(Destination destination, String messageSelector)
				throws JMSException {
			checkClosed();
			return new TransactionalMessageConsumerProxy( session.createConsumer(destination, messageSelector),
					resourceContext,
					transactionContextManager);
		}

		@Override
		public MessageConsumer createConsumer(Destination destination, 
				String messageSelector,
				boolean noLocal) throws JMSException {
			checkClosed();
			return new TransactionalMessageConsumerProxy(session.createConsumer(destination, messageSelector, noLocal),
					resourceContext,
					transactionContextManager);
		}

		
		@Override
		public MessageProducer createProducer(Destination destination) throws JMSException {
			checkClosed();
			return new TransactionalMessageProducerProxy(session.createProducer(destination),
					resourceContext,
					transactionContextManager);
		}

		@Override
		public void close() throws JMSException {
			// Only the reference count changes here; the underlying session is not closed by this
			// proxy.
			resourceContext.decrementReferenceCount();
		}

		@Override
		public void commit() throws JMSException {
			checkClosed();
			// While a transaction is active, the transaction context owns the outcome, so
			// committing the shared session here would end work that other callers also hold. The
			// same rule guards rollback.
			if (transactionContextManager.getStatus() != TransactionContext.TransactionContextStatus.NO_TRANSACTION) {
				throw new IllegalStateException("The session is part of the transaction context "
						+ transactionContextId + "'s transaction");
			}
			super.commit();
		}

		@Override
		public void rollback() throws JMSException {
			checkClosed();
			if (transactionContextManager.getStatus() != TransactionContext.TransactionContextStatus.NO_TRANSACTION) {
				throw new IllegalStateException("The session is part of the transaction context "
						+ transactionContextId + "'s transaction");
			}
			super.rollback();
		}		
		

		@Override
		public void setMessageListener(MessageListener listener) throws JMSException {
			// The closed check runs first, so a closed proxy reports that it is closed rather than
			// that listeners are unsupported.
			checkClosed();
			throw new UnsupportedOperationException("Setting the MessageListener is unsupported");
		}
		
	}
	
	private static class TransactionalMessageProducerProxy extends MessageProducerDelegator {
		
		private final TransactionContextResource<Session> resourceContext;
		private final TransactionContextManager<Session> transactionContextManager;
		private final TransactionalExecutor<Void> executor;
		
		public TransactionalMessageProducerProxy(MessageProducer producer,
				TransactionContextResource<Session> resourceContext, 				
				TransactionContextManager<Session> transactionContextManager) {
			super(producer);
			if (resourceContext == null) {
				throw new IllegalArgumentException("The resourceContext cannot be null");
			}
			this.resourceContext = resourceContext;
			if (transactionContextManager == null) {
				throw new IllegalArgumentException("The transactionContextManager cannot be blank");
			}
			this.transactionContextManager = transactionContextManager;
			executor = new TransactionalExecutor<Void>(transactionContextManager);
		}



		@Override
		public void send(final Message message) throws JMSException {
			checkClosed();
			// Association happens before the send, so that when a transaction has started the
			// resource is tied to it and the executor then skips its own commit.
			associateWithTransactionIfStarted();
			// Without a transaction, each send is committed at once. For example, a send that
			// succeeds is committed, and a send that throws is rolled back before the exception is
			// rethrown.
			executor.execute(new Callable<Void>() {
				@Override
				public Void call() throws Exception{
					producer.send(message);
					return null;
				}
			}, resourceContext);
		}

		@Override
		public void send(final Destination destination, final Message message) throws JMSException {
			checkClosed();
			associateWithTransactionIfStarted();
			executor.execute(new Callable<Void>() {
				@Override
				public Void call() throws Exception{
					producer.send(destination, message);
					return null;
				}
			}, resourceContext);
		}

		@Override
		public void send(final Message message, final int deliveryMode, final int priority, final long timeToLive)
				throws JMSException {
			checkClosed();
			associateWithTransactionIfStarted();
			executor.execute(new Callable<Void>() {
				@Override
				public Void call() throws Exception{
					producer.send(message, deliveryMode, priority, timeToLive);
					return null;
				}
			}, resourceContext);
		}

		@Override
		public void send(final Destination destination, final Message message, 
				final int deliveryMode, 
				final int priority,
				final long timeToLive) throws JMSException {
			checkClosed();
			associateWithTransactionIfStarted();
			executor.execute(new Callable<Void>() {
				@Override
				public Void call() throws Exception{
					producer.send(destination, message, deliveryMode, priority, timeToLive);
					return null;
				}
			}, resourceContext);
		}
		
		
		/**
		 * Every send overload calls this helper before it runs, and the consumer proxy has the
		 * same helper for its receives.
		 */
		private void associateWithTransactionIfStarted() {
			transactionContextManager.associateWithTransaction(resourceContext);
		}
	}
	
	private static class TransactionalMessageConsumerProxy extends MessageConsumerDelegator {

		private final TransactionContextResource<Session> resourceContext;
		private final TransactionContextManager<Session> transactionContextManager;
		private final TransactionalExecutor<Message> executor;
		
		public TransactionalMessageConsumerProxy(MessageConsumer consumer,
				TransactionContextResource<Session> resourceContext,
				TransactionContextManager<Session> transactionContextManager) {
			super(consumer);
			if (resourceContext == null) {
				throw new IllegalArgumentException("The resourceContext cannot be null");
			}
			this.resourceContext = resourceContext;
			if (transactionContextManager == null) {
				throw new IllegalArgumentException("The transactionContextManager cannot be null");
			}
			this.transactionContextManager = transactionContextManager;
			executor = new TransactionalExecutor<Message>(transactionContextManager);
		}

		@Override
		public Message receive() throws JMSException {
			checkClosed();
			associateWithTransactionIfStarted();
			// A null message from receive, as on a closed consumer, is still returned after the
			// same commit step, so no-transaction receives acknowledge at once.
			return executor.execute(new Callable<Message>() {
				@Override
				public Message call() throws Exception{
					return consumer.receive();
				}
			}, resourceContext);
		}

		
		@Override
		public Message receive(final long timeout) throws JMSException {
			checkClosed();
			associateWithTransactionIfStarted();
			return executor.execute(new Callable<Message>() {
				@Override
				public Message call() throws Exception{
					return consumer.receive(timeout);
				}
			}, resourceContext);
		}

		@Override
		public Message receiveNoWait() throws JMSException {
			checkClosed();
			associateWithTransactionIfStarted();
			return executor.execute(new Callable<Message>() {
				@Override
				public Message call() throws Exception{
					return consumer.receiveNoWait();
				}
			}, resourceContext);
		}
		
		

		private void associateWithTransactionIfStarted() {
			transactionContextManager.associateWithTransaction(resourceContext);
		}
		
	}
	
	/**
	 * Runs one producer or consumer call and, when the manager reports no transaction, ends the
	 * session's local transaction right after it.
	 */
	private static class TransactionalExecutor<Result> {
		private final TransactionContextManager<Session> transactionContextManager;
		
		public TransactionalExecutor(TransactionContextManager<Session> transactionContextManager) {			
			if (transactionContextManager == null) {
				throw new IllegalArgumentException("The transactionContextManager cannot be null");
			}
			this.transactionContextManager = transactionContextManager;			
		}
		
		public Result execute(Callable<Result> runIt, 
				TransactionContextResource<Session> resourceContext) throws JMSException {
			if (runIt == null) {
				throw new IllegalArgumentException("The runIt cannot be null");
			}
			if (resourceContext == null) {
				throw new IllegalArgumentException("The resourceContext cannot be null");
			}
			Result result = null;
			try {
				// The commit sits inside the try, so a JMSException from commitIfNotInTransaction
				// is caught below. A rollback is then attempted, and the commit failure is the
				// exception that propagates.
				result = runIt.call();
				commitIfNotInTransaction(resourceContext);
				return result;
			}
			catch (Exception e) {
				// A failed rollback is logged and swallowed, so the caller sees the exception that
				// caused the rollback, not the rollback's own error.
				try {
					rollbackIfNotInTransaction(resourceContext);
				}
				catch(JMSException je) {
					if (LOG.isLoggable(Level.FINE)) {
						LOG.log(Level.FINE, "Failure to rollback", je);
					}
				}
				// JMSException and unchecked exceptions pass through unchanged. Any other checked
				// exception from the callable is wrapped in a JMSException that keeps it as the
				// linked exception.
				if (e instanceof JMSException) {
					throw (JMSException)e;
				}
				if (e instanceof RuntimeException) {
					throw (RuntimeException)e;
				}
				JMSException je = new JMSException(e.getMessage());
				je.setLinkedException(e);
				throw je;
			}
		}
		
		private void commitIfNotInTransaction(TransactionContextResource<Session> resourceContext) throws JMSException {			
			// With an active transaction this does nothing, because the transaction context
			// commits the enlisted resource itself.
			if (transactionContextManager.getStatus() == TransactionContext.TransactionContextStatus.NO_TRANSACTION) {
				try {
					resourceContext.commit();
				} catch (TransactionContextException e) {
					// A TransactionContextException is converted to JMSException so that callers
					// of the JMS methods see only JMS exceptions, with the cause kept as the
					// linked exception.
					JMSException je = new JMSException("Failed to commit the session");
					je.setLinkedException(e);
					throw je;
				}
			}
		}
		private void rollbackIfNotInTransaction(TransactionContextResource<Session> resourceContext) throws JMSException {			
			// Like the commit step, this rolls back only outside a transaction, so an active
			// transaction is never undone from here.
			if (transactionContextManager.getStatus() == TransactionContext.TransactionContextStatus.NO_TRANSACTION) {
				try {
					resourceContext.rollback();
				} catch (TransactionContextException e) {
					JMSException je = new JMSException("Failed to rollback the session");
					je.setLinkedException(e);
					throw je;
				}
			}
		}		
	}


	@Override
	public void close() throws ResourceManagementException {
		try {
			// Only the connection creator is closed here. Sessions held by resource contexts are
			// not touched directly, and a JMS failure is reported as ResourceManagementException.
			connectionCreator.close();
		} catch (JMSException e) {
			throw new ResourceManagementException(e);
		}
	}
	
	
}
