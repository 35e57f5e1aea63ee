package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.b2b.msgintfmk.core.ResourceManagementException;
import com.ibm.b2b.msgintfmk.core.ResourceManager;
import com.ibm.b2b.msgintfmk.core.transaction.ResourceConcurrencyValidator;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

/**
 * Hands out sessions outside any transaction context, each on its own connection from the
 * connection creator; closing the session closes that connection too. With autocommit the
 * sessions are transacted and the channels commit each send or receive themselves; otherwise
 * they acknowledge automatically. A session that a channel keeps between calls (input or output
 * caching) is checked against use by a second thread at once.
 */
public class NonTransactionalSessionManager implements ResourceManager<Session> {

	private final ConnectionCreator connectionCreator;

	private final ResourceConcurrencyValidator.ResourceConcurrencyValidatorFactory validatorFactory;

	private final boolean checkConcurrency;

	private final boolean autocommit;

	public NonTransactionalSessionManager(ConnectionCreator connectionCreator,
			ResourceConcurrencyValidator.ResourceConcurrencyValidatorFactory validatorFactory,
			boolean cacheResourcesInInputChannel, boolean cacheResourcesInOutputChannel, boolean autocommit) {
		if (connectionCreator == null) {
			throw new IllegalArgumentException("The connectionCreator cannot be null");
		}
		this.connectionCreator = connectionCreator;
		if (validatorFactory == null) {
			throw new IllegalArgumentException("The validatorFactory cannot be null");
		}
		this.validatorFactory = validatorFactory;
		this.checkConcurrency = cacheResourcesInInputChannel || cacheResourcesInOutputChannel;
		this.autocommit = autocommit;
	}

	@Override
	public Session acquireResource() throws ResourceManagementException {
		Connection connection = null;
		try {
			connection = this.connectionCreator.createConnection();
			Session session = this.autocommit ? connection.createSession(true, Session.SESSION_TRANSACTED)
					: connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			return new ConnectionClosingSession(session, connection,
					this.checkConcurrency ? this.validatorFactory.create() : null);
		} catch (JMSException e) {
			closeQuietly(connection);
			throw new ResourceManagementException(e);
		} catch (MessageFabricConfigurationException e) {
			closeQuietly(connection);
			throw new ResourceManagementException(e);
		}
	}

	@Override
	public void close() throws ResourceManagementException {
		// The sessions handed out close themselves and their connections.
	}

	private static void closeQuietly(Connection connection) {
		ResourceUtil.closeQuietly(connection, java.util.logging.Level.FINE, "Failure closing the connection {0}", connection);
	}

	private static class ConnectionClosingSession extends SessionDelegator {

		private final Connection connection;

		private final ResourceConcurrencyValidator validator;

		private volatile boolean closed;

		ConnectionClosingSession(Session session, Connection connection, ResourceConcurrencyValidator validator) {
			super(session);
			this.connection = connection;
			this.validator = validator;
		}

		@Override
		protected void checkClosed() throws JMSException {
			if (this.closed) {
				throw new javax.jms.IllegalStateException("The Session is closed: " + this.session);
			}
			if (this.validator != null) {
				this.validator.validate();
			}
		}

		@Override
		public void close() throws JMSException {
			if (this.closed) {
				return;
			}
			this.closed = true;
			try {
				this.session.close();
			} finally {
				if (this.validator != null) {
					this.validator.clear();
				}
				this.connection.close();
			}
		}
	}
}
