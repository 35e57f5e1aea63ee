/*
 * Wraps a JMS ConnectionFactory so that callers share one lazily started physical connection, and
 * sessions and message producers are reused instead of closed. Each createConnection returns a
 * CachingConnection proxy over that shared connection. Its createSession borrows a SessionWrapper
 * from the session pool, and the CachingSessionProxy hands the wrapper back on close, after
 * closing the consumers, browsers and producer proxies created through it. Each SessionWrapper
 * keeps a size-bounded, use-counted cache of producers keyed by destination name and kind. One
 * ConnectionExceptionListener per physical connection passes provider errors on to the proxies'
 * listeners, and on the first error it does not ignore it drops the shared connection and pool so
 * the next createConnection builds new ones.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.util.concurrent.BlockingQueueObjectPool;
import com.ibm.b2b.util.concurrent.ObjectPool;
import com.ibm.b2b.util.concurrent.ObjectPoolException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

/**
 * Holds at most one physical connection at a time; the proxies it returns never close that
 * connection, only close() on this factory or the exception listener does.
 */
public class ResourceCachingConnectionFactory implements ConnectionFactory {

	/**
	 * Used by the one-argument constructor; passed as the size of each acknowledgement-mode
	 * session pool, while 0 or less selects the unpooled path in getConnectionContext.
	 */
	public static final int DEFAULT_CACHED_SESSIONS = 1;
	/**
	 * Number of distinct destinations each session's producer cache holds before its eldest entry
	 * is evicted.
	 */
	public static final int DEFAULT_CACHED_PRODUCERS_PER_SESSION = 100;

	/**
	 * Message keys resolved through the resource bundle the logger below is created with.
	 */
	private static final String ELDEST_CACHED_PRODUCER_CLOSE_FAILURE_MSG = "B2BI.MessageFabric.JMS.ResourceCachingConnectionFactory.EldestCachedProducerCloseFailure";

	private static final String EXCEPTION_LISTENER_FAILURE_MSG = "B2BI.MessageFabric.JMS.ResourceCachingConnectionFactory.ExceptionListenerFailure";

	private static final Logger LOG = Logger.getLogger(ResourceCachingConnectionFactory.class.getName(), "com.ibm.b2b.msgintfmk.jms.resources.MessageFabricJMSMessages");

	private final ConnectionFactory connectionFactory;

	private final int producerCacheSize;

	private final int sessionPoolSize;

	/**
	 * Replaced and nulled under the factory's monitor, both in getConnectionContext and in the
	 * exception listener.
	 */
	private volatile SessionPool sessionPool;

	/**
	 * Shared physical connection: null until the first createConnection, and null again after a
	 * connection failure has reset it.
	 */
	private Connection _connection;

	private ConnectionExceptionListener _exceptionListener;

	/**
	 * Set only by close(); once true, getConnectionContext refuses to hand out connections.
	 */
	private boolean _closed;

	public ResourceCachingConnectionFactory(final ConnectionFactory connectionFactory, final int sessionCacheSize) {
		this(connectionFactory, sessionCacheSize, DEFAULT_CACHED_PRODUCERS_PER_SESSION);
	}

	public ResourceCachingConnectionFactory(final ConnectionFactory connectionFactory) {
		this(connectionFactory, DEFAULT_CACHED_SESSIONS, DEFAULT_CACHED_PRODUCERS_PER_SESSION);
	}

	/**
	 * A sessionCacheSize of 0 or less turns off session pooling; producerCacheSize bounds each
	 * session's producer cache. Neither size is validated here.
	 */
	public ResourceCachingConnectionFactory(final ConnectionFactory connectionFactory, final int sessionCacheSize, final int producerCacheSize) {
		if (connectionFactory == null) {
			throw new IllegalArgumentException("The connectionFactory cannot be null");
		}
		this.connectionFactory = connectionFactory;
		this.sessionPoolSize = sessionCacheSize;
		this.producerCacheSize = producerCacheSize;
	}

	@Override
	public Connection createConnection() throws JMSException {
		// The context is read under the factory lock, so this proxy's connection, listener and
		// pool belong together even if a failure resets the fields right afterwards.
		final ConnectionContext context = getConnectionContext();
		return new CachingConnection(context.getConnection(), context.getExceptionListener(), context.getSessionPools(), this.producerCacheSize);
	}

	@Override
	public Connection createConnection(final String username, final String password) throws JMSException {
		final ConnectionContext context = getConnectionContext(username, password);
		return new CachingConnection(context.getConnection(), context.getExceptionListener(), context.getSessionPools(), this.producerCacheSize);
	}

	private ConnectionContext getConnectionContext() throws JMSException {
		// A null username selects the provider's no-argument createConnection.
		return getConnectionContext(null, null);
	}

	/**
	 * Synchronized so that concurrent first calls create only one physical connection. Credentials
	 * are read only while _connection is null, so later calls reuse the existing connection
	 * whatever username they pass.
	 */
	private synchronized ConnectionContext getConnectionContext(final String username, final String password) throws JMSException {
		if (isClosed()) {
			throw new JMSException("The connection factory has been closed");
		}

		if (this._connection == null) {
			Connection conn = null;
			SessionPool pool = null;
			try {
				if (username != null) {
					conn = this.connectionFactory.createConnection(username, password);
				} else {
					conn = this.connectionFactory.createConnection();
				} 
				final ConnectionExceptionListener exceptionListener = new ConnectionExceptionListener();
				// Installed on the physical connection so provider errors reach the forwarding and
				// reset logic in ConnectionExceptionListener.
				conn.setExceptionListener(exceptionListener);

				// The connection is started before any session is created from it.
				conn.start();

				// A positive size pools sessions per acknowledgement mode. Otherwise the anonymous
				// pool below creates a new session for every borrow and closes it on return, so
				// producers are cached only for the lifetime of one borrowed session.
				if (this.sessionPoolSize > 0) {
					pool = new ConcurrentSessionPool(conn, this.sessionPoolSize, this.producerCacheSize);
				} else {
					// Effectively final copy of the connection that the anonymous pool can
					// capture.
					final Connection fConn = conn;
					pool = new SessionPool() {

						@Override
						public void returnSession(final SessionWrapper sessionWrapper) throws Exception {
							sessionWrapper.getTarget().close();
						}

						@Override
						public void close() throws Exception {
							// Nothing to do at this point since the session does not need to be pooled
						}

						@Override
						public SessionWrapper borrowSession(final boolean transacted, final int acknowledgementMode) throws JMSException, InterruptedException {
							return new SessionWrapper(fConn.createSession(transacted, acknowledgementMode), ResourceCachingConnectionFactory.this.producerCacheSize);
						}
					};
				}
				// The fields are assigned only after every step has succeeded, so a failure leaves
				// them null and the next call retries from the start.
				this.sessionPool = pool;
				this._connection = conn;
				this._exceptionListener = exceptionListener;
			} catch (final JMSException e) {
				ResourceUtil.close(conn);
				this._connection = null;
				closeQuietly(pool);
				this.sessionPool = null;
				this._exceptionListener = null;
				throw e;
			}

		}

		// A new context for each call; its constructor rejects nulls, which the branch above never
		// leaves behind.
		return new ConnectionContext(this._connection, this._exceptionListener, this.sessionPool);
	}

	/**
	 * Closes the session pool before the shared connection; any Exception from the pool is
	 * rethrown as a JMSException linking the cause.
	 */
	public synchronized void close() throws JMSException {
		if (this.sessionPool != null) {
			try {
				this.sessionPool.close();
			} catch (final Exception e) {
				final JMSException je = new JMSException(e.getMessage());
				je.setLinkedException(e);
				throw je;
			}
		}
		if (this._connection != null) {
			this._connection.close();
		}
		this._closed = true;
	}

	public synchronized boolean isClosed() {
		return this._closed;
	}

	/**
	 * Immutable snapshot of the connection, listener and pool, so a proxy is built from values
	 * read together under the factory lock.
	 */
	private static class ConnectionContext {
		private final Connection connection;
		private final SessionPool sessionPool;
		private final ConnectionExceptionListener exceptionListener;

		private ConnectionContext(final Connection connection, final ConnectionExceptionListener exceptionListener, final SessionPool sessionPool) {
			if (connection == null) {
				throw new IllegalArgumentException("The connection cannot be null");
			}
			this.connection = connection;

			if (exceptionListener == null) {
				throw new IllegalArgumentException("The exceptionListener cannot be null");
			}
			this.exceptionListener = exceptionListener;

			if (sessionPool == null) {
				throw new IllegalArgumentException("The sessionPool cannot be null");
			}
			this.sessionPool = sessionPool;
		}

		public Connection getConnection() {
			return this.connection;
		}

		public ConnectionExceptionListener getExceptionListener() {
			return this.exceptionListener;
		}

		public SessionPool getSessionPools() {
			return this.sessionPool;
		}
	}

	/**
	 * Per-caller view of the shared connection. Closing it only marks it closed and unregisters
	 * its exception listener; the physical connection stays open for the other proxies.
	 */
	private static class CachingConnection extends ConnectionDelegator {

		/**
		 * One callback per proxy, reused by every session the proxy creates, which routes returns
		 * to this proxy's pool.
		 */
		private final PoolReturnCallback<SessionWrapper> sessionReturnCallback;

		private final int producerCacheSize;

		private final ConnectionExceptionListener connectionExceptionListener;

		private final SessionPool sessionPool;

		private volatile boolean closed = false;

		private CachingConnection(final Connection connection, final ConnectionExceptionListener connectionExceptionListener, final SessionPool sessionPool, final int producerCacheSize) {
			super(connection);

			if (sessionPool == null) {
				throw new IllegalArgumentException("The sessionPool cannot be null");
			}
			this.sessionPool = sessionPool;

			if (connectionExceptionListener == null) {
				throw new IllegalArgumentException("The connectionExceptionListener cannot be null");
			}
			this.connectionExceptionListener = connectionExceptionListener;

			this.producerCacheSize = producerCacheSize;

			this.sessionReturnCallback = new SessionReturnCallback();
		}

		@Override
		protected void checkClosed() throws JMSException {
			if (this.closed) {
				throw new JMSException("The Connection is closed: " + this.connection);
			}
		}

		@Override
		public void close() throws JMSException {
			// The listener is removed first, so a failure reported after close is not forwarded to
			// this proxy's listener.
			this.connectionExceptionListener.removeExceptionListener(this);
			this.closed = true;
		}

		@Override
		public Session createSession(final boolean transacted, final int acknowledgementMode) throws JMSException {
			checkClosed();

			SessionWrapper wrapper = null;
			try {
				// The unpooled variant always creates a new session; the concurrent variant takes
				// one from the pool for the requested mode.
				wrapper = this.sessionPool.borrowSession(transacted, acknowledgementMode);
			} catch (final IllegalStateException e) {
				final JMSException je = new JMSException("The session pool has been closed due to a connection failure");
				je.setLinkedException(e);
				throw je;
			} catch (final InterruptedException e) {
				final JMSException je = new JMSException("The attempt to retrive the session was interrupted.");
				je.setLinkedException(e);
				Thread.currentThread().interrupt();
				throw je;
			}
			return new CachingSessionProxy(wrapper, this.sessionReturnCallback, this.connectionExceptionListener, this.producerCacheSize);
		}

		@Override
		public void setExceptionListener(final ExceptionListener listener) throws JMSException {

			checkClosed();
			// Listeners are keyed by this proxy, so each proxy has at most one; passing null
			// unregisters it.
			if (listener != null) {
				this.connectionExceptionListener.putExceptionListener(this, listener);
			} else {
				this.connectionExceptionListener.removeExceptionListener(this);
			}
		}

		private class SessionReturnCallback implements PoolReturnCallback<SessionWrapper> {

			@Override
			public void returnObject(final SessionWrapper sessionWrapper) throws Exception {

				CachingConnection.this.sessionPool.returnSession(sessionWrapper);
			}
		}

		@Override
		public String toString() {
			return "Proxy for " + this.connection + " Closed: " + this.closed;
		}

	}

	/**
	 * Session handed to callers. Every browser, consumer, subscriber and producer created through
	 * it is recorded, so close() closes them before the underlying session goes back to the pool
	 * and the next borrower gets no leftover consumers.
	 */
	private static class CachingSessionProxy extends SessionDelegator {

		private final SessionWrapper sessionWrapper;

		private final PoolReturnCallback<SessionWrapper> connectionReturnCallback;

		private final Collection<OnClose> onCloses;

		private final ExceptionListener connectionExceptionListener;

		private volatile boolean closed = false;

		public CachingSessionProxy(final SessionWrapper sessionWrapper, final PoolReturnCallback<SessionWrapper> connectionReturnCallback, final ConnectionExceptionListener connectionExceptionListener,
				final int producerCacheSize) {

			super(sessionWrapper.getTarget());

			this.sessionWrapper = sessionWrapper;

			if (connectionReturnCallback == null) {
				throw new IllegalArgumentException("The connectionReturnCallback cannot be null");
			}
			this.connectionReturnCallback = connectionReturnCallback;

			if (connectionExceptionListener == null) {
				throw new IllegalArgumentException("The connectionExceptionListener cannot be null");
			}
			this.connectionExceptionListener = connectionExceptionListener;

			// Synchronized because children may be created on one thread while close() iterates on
			// another, and close() holds this collection's lock while it iterates.
			this.onCloses = Collections.synchronizedCollection(new ArrayList<OnClose>());
		}

		@Override
		protected void checkClosed() throws JMSException {
			if (this.closed) {
				throw new JMSException("The Session is closed: " + this);
			}
		}

		@Override
		public void close() throws JMSException {
			if (LOG.isLoggable(Level.FINER)) {
				LOG.log(Level.FINER, "Closing session proxy {0}", this);
			}
			// Runs every registered close action on each call, including repeated calls; producer
			// proxies ignore a second close through their own flag.
			synchronized (this.onCloses) {
				for (final OnClose onClose : this.onCloses) {
					// A JMSException from one close action stops the loop before the session is
					// returned, and closed stays false.
					onClose.onClose();
				}
			}
			try {
				// The session is returned to the pool at most once; later calls skip this step.
				if (!this.closed) {
					try {
						this.connectionReturnCallback.returnObject(this.sessionWrapper);
					} catch (final javax.jms.IllegalStateException e) {
						if (LOG.isLoggable(Level.FINE)) {
							LOG.log(Level.FINE, "Attempted to return a session to the pool closed by the server", e);
						}
					} catch (final Exception e) {
						if (e instanceof JMSException) {
							throw (JMSException) e;
						} else {
							final JMSException je = new JMSException(e.getMessage());
							je.setLinkedException(e);
							throw je;
						}
					}
				}
			} finally {
				// Marked closed even when the return failed, so a repeated close never returns the
				// same wrapper twice.
				this.closed = true;
			}
		}

		@Override
		public QueueBrowser createBrowser(final Queue queue) throws JMSException {
			// Browsers and consumers are not cached: they are the provider's objects and are
			// closed outright when this proxy closes.
			final QueueBrowser result = this.session.createBrowser(queue);
			checkClosed();
			this.onCloses.add(new OnClose() {

				@Override
				public void onClose() throws JMSException {
					result.close();
				}
			});

			return result;
		}

		@Override
		public QueueBrowser createBrowser(final Queue queue, final String messageSelector) throws JMSException {
			final QueueBrowser result = super.createBrowser(queue, messageSelector);
			checkClosed();
			this.onCloses.add(new OnClose() {

				@Override
				public void onClose() throws JMSException {
					result.close();
				}
			});
			return result;
		}

		@Override
		public MessageConsumer createConsumer(final Destination destination) throws JMSException {
			final MessageConsumer result = this.session.createConsumer(destination);
			checkClosed();

			this.onCloses.add(new OnClose() {

				@Override
				public void onClose() throws JMSException {
					result.close();
				}
			});
			return result;
		}

		@Override
		public MessageConsumer createConsumer(final Destination destination, final String messageSelector) throws JMSException {
			final MessageConsumer result = this.session.createConsumer(destination, messageSelector);
			checkClosed();

			this.onCloses.add(new OnClose() {

				@Override
				public void onClose() throws JMSException {
					result.close();
				}
			});
			return result;
		}

		@Override
		public MessageConsumer createConsumer(final Destination destination, final String messageSelector, final boolean noLocal) throws JMSException {
			checkClosed();

			final MessageConsumer result = this.session.createConsumer(destination, messageSelector, noLocal);
			this.onCloses.add(new OnClose() {

				@Override
				public void onClose() throws JMSException {
					result.close();
				}
			});
			return result;
		}

		@Override
		public TopicSubscriber createDurableSubscriber(final Topic topic, final String name) throws JMSException {
			checkClosed();

			// Closing the subscriber when the proxy closes does not unsubscribe it, so the durable
			// subscription itself remains.
			final TopicSubscriber result = this.session.createDurableSubscriber(topic, name);
			this.onCloses.add(new OnClose() {

				@Override
				public void onClose() throws JMSException {
					result.close();
				}
			});
			return result;
		}

		@Override
		public TopicSubscriber createDurableSubscriber(final Topic topic, final String name, final String messageSelector, final boolean noLocal) throws JMSException {
			checkClosed();

			final TopicSubscriber result = this.session.createDurableSubscriber(topic, name, messageSelector, noLocal);
			this.onCloses.add(new OnClose() {

				@Override
				public void onClose() throws JMSException {
					result.close();
				}
			});
			return result;
		}

		@Override
		public MessageProducer createProducer(final Destination destination) throws JMSException {
			// Producers come from the wrapper's cache. The registered close action closes the
			// proxy, which returns the producer to the cache instead of closing it.
			checkClosed();

			final MessageProducer result = this.sessionWrapper.getCachedMessageProducer(destination);

			this.onCloses.add(new OnClose() {
				@Override
				public void onClose() throws JMSException {
					result.close();
				}

			});
			return result;
		}

		@Override
		public String toString() {
			return "Proxy for " + this.sessionWrapper + " Closed: " + this.closed;
		}
	}

	/**
	 * Pairs a provider session with its producer cache. The pools store this pair, so cached
	 * producers stay with the session from one borrower to the next.
	 */
	private static class SessionWrapper implements InvocationHandlerTarget<Session> {

		private final MessageProducerCache messageProducerCache;

		private Session session;

		private MessageProducerReturnCallback messageProducerReturnCallback;

		public SessionWrapper(final Session session, final int producerCacheSize) {
			if (session == null) {
				throw new IllegalArgumentException("The session cannot be null");
			}
			this.session = session;

			this.messageProducerCache = new MessageProducerCache(session, producerCacheSize);
			this.messageProducerReturnCallback = new MessageProducerReturnCallback();
		}

		public MessageProducer getCachedMessageProducer(final Destination destination) throws JMSException {
			// Each call allocates, which raises the destination's use count, and wraps the
			// producer in a new proxy whose close lowers it. Example: two createProducer calls for
			// queue Q give two proxies sharing one producer with count 2, and closing one leaves
			// count 1.
			final CachingMessageProducerProxy result = new CachingMessageProducerProxy(this.messageProducerCache.allocate(destination), this.messageProducerReturnCallback);
			return result;
		}

		@Override
		public Session getTarget() {
			return this.session;
		}

		private class MessageProducerReturnCallback implements PoolReturnCallback<MessageProducer> {

			@Override
			public void returnObject(final MessageProducer messageProducer) throws Exception {

				SessionWrapper.this.messageProducerCache.free(messageProducer);
			}
		}
	}

	/**
	 * Close returns the underlying producer to the session's cache once and never closes it; after
	 * that the flag makes checkClosed reject further use.
	 */
	private static class CachingMessageProducerProxy extends MessageProducerDelegator {

		private volatile boolean closed = false;

		private final PoolReturnCallback<MessageProducer> messageProducerReturnCallback;

		public CachingMessageProducerProxy(final MessageProducer messageProducer, final PoolReturnCallback<MessageProducer> messageProducerReturnCallback) {
			super(messageProducer);

			if (messageProducerReturnCallback == null) {
				throw new IllegalArgumentException("The messageProducerReturnCallback cannot be null");
			}
			this.messageProducerReturnCallback = messageProducerReturnCallback;
		}

		@Override
		public void close() throws JMSException {
			if (LOG.isLoggable(Level.FINER)) {
				LOG.log(Level.FINER, "Closing MessageProducer proxy {0} ", this);
			}
			if (!this.closed) {
				try {
					this.messageProducerReturnCallback.returnObject(this.producer);
				} catch (final javax.jms.IllegalStateException e) {
					if (LOG.isLoggable(Level.FINE)) {
						LOG.log(Level.FINE, "Attempted to return a producer to the pool closed by the server", e);
					}
				} catch (final Exception e) {
					if (e instanceof JMSException) {
						throw (JMSException) e;
					} else {
						final JMSException je = new JMSException(e.getMessage());
						je.setLinkedException(e);
						throw je;
					}
				}

			}
			// Reached only when the return succeeded or the provider reported the pool closed;
			// other failures propagate first and leave the proxy open.
			this.closed = true;
		}

		@Override
		protected void checkClosed() throws JMSException {
			if (this.closed) {
				throw new JMSException("The MessageProducer is closed: " + this.producer);
			}
		}

		@Override
		public String toString() {
			return "Proxy for " + this.producer + " Closed: " + this.closed;
		}
	}

	/**
	 * Per-session producer cache keyed by destination identity, with a use count kept for each
	 * producer.
	 */
	private static class MessageProducerCache {

		/**
		 * Insertion-ordered map: putting an existing key again keeps its place, so the eldest
		 * entry is the first-added destination still present. After a put adds a new key and the
		 * size exceeds maxSize, the eldest entry is removed, and its producer is closed only if
		 * its count is 0. Example with maxSize 100: adding a 101st destination gives 101 > 100, so
		 * the first-added entry is dropped.
		 */
		private Map<MessageProducerKey, MessageProducerWrapper> cache = Collections.synchronizedMap(new LinkedHashMap<MessageProducerKey, MessageProducerWrapper>() {

			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(final Map.Entry<MessageProducerKey, MessageProducerWrapper> eldest) {
				// super.size() already includes the entry just inserted.
				final boolean remove = super.size() > MessageProducerCache.this.maxSize;
				if (remove && (eldest.getValue().getCount() == 0)) {
					if (LOG.isLoggable(Level.FINER)) {
						LOG.log(Level.FINER, "Closing the eldest message consumer entry {0}", eldest);
					}
					ResourceUtil.closeQuietly(eldest.getValue().get(), Level.WARNING, ELDEST_CACHED_PRODUCER_CLOSE_FAILURE_MSG, eldest.getValue().get());
				}
				return remove;
			}
		});

		private final int maxSize;

		private final Session session;

		public MessageProducerCache(final Session session, final int maxSize) {
			super();
			if (session == null) {
				throw new IllegalArgumentException("The session cannot be null");
			}
			this.session = session;
			this.maxSize = maxSize;
		}

		/**
		 * Reuses the cached producer for the destination or creates one from the session; either
		 * way the count rises by one and the entry is put back.
		 */
		public MessageProducer allocate(final Destination destination) throws JMSException {
			if (destination == null) {
				throw new IllegalArgumentException("The destiantion cannot be null");
			}

			// A new key object equals any earlier key for the same name and kind, because
			// MessageProducerKey defines value equality.
			final MessageProducerKey key = new MessageProducerKey(destination);
			MessageProducerWrapper wrapper = this.cache.get(key);
			if (wrapper == null) {
				if (LOG.isLoggable(Level.FINER)) {
					LOG.log(Level.FINER, "Creating a new MessageProducer for session {0}", session);
				}
				wrapper = new MessageProducerWrapper(this.session.createProducer(destination));
			}
			wrapper.incrementCount();
			// Putting a new key here may evict the eldest entry through removeEldestEntry.
			this.cache.put(key, wrapper);

			return wrapper.get();
		}

		public void free(final MessageProducer messageProducer) throws JMSException {
			if (messageProducer == null) {
				throw new IllegalArgumentException("The messageProducer cannot be null");
			}
			// The key is rebuilt from the producer's own destination, so it matches the key
			// allocate used.
			final MessageProducerKey key = new MessageProducerKey(messageProducer.getDestination());
			MessageProducerWrapper wrapper = this.cache.get(key);
			// The entry may have been evicted in the meantime; the producer is then added again
			// with count 0, which can in turn evict another entry.
			if (wrapper == null) {
				wrapper = new MessageProducerWrapper(messageProducer);
			} else {
				wrapper.decrementCount();
			}
			this.cache.put(key, wrapper);
		}

	}

	/**
	 * Identifies a destination by name and queue-or-topic kind, so two Destination objects naming
	 * the same queue share one cached producer.
	 */
	private static class MessageProducerKey {

		private String name;

		private Type type;

		@Override
		public String toString() {
			return "MessageProducerKey [name=" + this.name + ", type=" + this.type + "]";
		}

		private enum Type {
			QUEUE, TOPIC
		}

		public MessageProducerKey(final Destination destination) throws JMSException {
			if (destination == null) {
				throw new IllegalArgumentException("The destination cannot be null");
			}
			if (destination instanceof Queue) {
				this.name = ((Queue) destination).getQueueName();
				this.type = Type.QUEUE;
			} else if (destination instanceof Topic) {
				this.name = ((Topic) destination).getTopicName();
				this.type = Type.TOPIC;
			} else {
				// Destinations that are neither Queue nor Topic are rejected, so allocate and free
				// throw for them.
				throw new IllegalStateException("The destination is not a Topic or Queue");
			}
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = (prime * result) + ((this.name == null) ? 0 : this.name.hashCode());
			result = (prime * result) + ((this.type == null) ? 0 : this.type.hashCode());
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final MessageProducerKey other = (MessageProducerKey) obj;
			if (this.name == null) {
				if (other.name != null) {
					return false;
				}
			} else if (!this.name.equals(other.name)) {
				return false;
			}
			if (this.type != other.type) {
				return false;
			}
			return true;
		}
	}

	private static class MessageProducerWrapper {
		private final AtomicInteger count = new AtomicInteger();

		private final MessageProducer producer;

		@Override
		public String toString() {
			return "MessageProducerWrapper [count=" + this.count + ", producer=" + this.producer + "]";
		}

		public MessageProducerWrapper(final MessageProducer producer) {
			super();
			if (producer == null) {
				throw new IllegalArgumentException("The producer cannot be null");
			}
			this.producer = producer;

		}

		public int getCount() {
			return this.count.get();
		}

		public void decrementCount() {
			// Clamps at zero so an extra free cannot make the count negative: count 0, then free,
			// gives -1, which is reset to 0.
			if (this.count.decrementAndGet() < 0) {
				this.count.set(0);
			}
		}

		public void incrementCount() {
			this.count.incrementAndGet();
		}

		public MessageProducer get() {
			return this.producer;
		}
	}

	/**
	 * One instance per physical connection. It is an inner class so it can clear the factory's
	 * connection and pool fields.
	 */
	private class ConnectionExceptionListener implements ExceptionListener {

		/**
		 * A message is ignored only if it matches a pattern as a whole (String.matches); ignored
		 * errors are logged but neither reset the connection nor get forwarded.
		 */
		private final String[] IGNORE_EXCEPTION_REGEXS = { ".*Transaction.*has not been started.*" };

		/**
		 * Keyed by CachingConnection proxy; a concurrent map so proxies can register and
		 * unregister while onException iterates.
		 */
		private final Map<Object, ExceptionListener> listeners = new ConcurrentHashMap<Object, ExceptionListener>(100, 0.75f, 1000);

		/**
		 * Set after the first handled exception, so later exceptions on this connection are only
		 * logged and printed.
		 */
		private boolean _executed;

		@Override
		public synchronized void onException(final JMSException jmsException) {
			jmsException.printStackTrace();
			if (LOG.isLoggable(Level.WARNING)) {
				LOG.log(Level.WARNING, EXCEPTION_LISTENER_FAILURE_MSG);
			}
			if (this._executed) {
				return;
			}

			if (ignoreException(jmsException)) {
				return;
			}

			// Taken under the factory lock, so getConnectionContext sees either the old state or
			// both fields cleared. The next createConnection then builds a new connection with a
			// new listener, while proxies from this one keep their references to the failed
			// connection.
			synchronized (ResourceCachingConnectionFactory.this) {
				ResourceUtil.closeQuietly(ResourceCachingConnectionFactory.this._connection, Level.FINE, "Failure closing the connection on an exception", ResourceCachingConnectionFactory.this._connection);
				ResourceCachingConnectionFactory.this._connection = null;

				closeQuietly(ResourceCachingConnectionFactory.this.sessionPool);

				ResourceCachingConnectionFactory.this.sessionPool = null;
			}

			// Listeners are called after the reset, so a listener that calls createConnection
			// receives a new connection.
			for (final ExceptionListener listener : this.listeners.values()) {
				try {
					listener.onException(jmsException);
				} catch (final Throwable e) {
					if (LOG.isLoggable(Level.SEVERE)) {
						LOG.log(Level.SEVERE, EXCEPTION_LISTENER_FAILURE_MSG, e);
					}
				}
			}

			this._executed = true;
		}

		/**
		 * Example: the message "Transaction T1 has not been started" matches the pattern; a null
		 * message never matches.
		 */
		private boolean ignoreException(final JMSException jmsException) {
			boolean ignore = false;
			final String message = jmsException.getMessage();
			for (final String pattern : this.IGNORE_EXCEPTION_REGEXS) {
				if (message != null && message.matches(pattern)) {
					ignore = true;
				}
			}

			return ignore;
		}

		public void putExceptionListener(final Object key, final ExceptionListener listener) {
			if (listener == null) {
				this.listeners.remove(key);
			} else {
				this.listeners.put(key, listener);
			}
		}

		public void removeExceptionListener(final Object key) {
			this.listeners.remove(key);
		}
	}

	/**
	 * Keeps one growable pool per acknowledgement mode, indexed by that mode's JMS constant.
	 */
	private static class ConcurrentSessionPool implements SessionPool {
		/**
		 * The JMS constants are SESSION_TRANSACTED 0, AUTO_ACKNOWLEDGE 1, CLIENT_ACKNOWLEDGE 2 and
		 * DUPS_OK_ACKNOWLEDGE 3, so each value is also its index into sessionPools.
		 */
		private static final int[] ACK_TYPES = { javax.jms.Session.SESSION_TRANSACTED, javax.jms.Session.AUTO_ACKNOWLEDGE, javax.jms.Session.CLIENT_ACKNOWLEDGE,
				javax.jms.Session.DUPS_OK_ACKNOWLEDGE };

		private final ObjectPool<SessionWrapper>[] sessionPools = new ObjectPool[ACK_TYPES.length];

		public ConcurrentSessionPool(final Connection connection, final int sessionPoolSize, final int producerCacheSize) {
			if (connection == null) {
				throw new IllegalArgumentException("The connection cannot be null");
			}

			if (sessionPoolSize <= 0) {
				throw new IllegalArgumentException("The sessionPoolSize must be greater than 0");
			}

			for (final int ackType : ACK_TYPES) {

				// Each pool's factory creates sessions in that pool's mode, transacted only for
				// SESSION_TRANSACTED; the destroyer closes the provider session and wraps any
				// JMSException.
				this.sessionPools[ackType] = BlockingQueueObjectPool.newGrowablePool(sessionPoolSize, new ObjectPool.ObjectFactory<SessionWrapper>() {

					@Override
					public SessionWrapper create() throws ObjectPoolException {

						boolean transacted = false;
						if (ackType == javax.jms.Session.SESSION_TRANSACTED) {
							transacted = true;
						}
						try {
							return new SessionWrapper(connection.createSession(transacted, ackType), producerCacheSize);
						} catch (final JMSException e) {
							throw new ObjectPoolException(e);
						}
					}
				}).objectDestroyer(new ObjectPool.ObjectDestroyer<SessionWrapper>() {

					@Override
					public void destroy(final SessionWrapper wrapper) throws ObjectPoolException {

						if (wrapper != null) {
							try {
								wrapper.getTarget().close();
							} catch (final JMSException e) {
								throw new ObjectPoolException(e);
							}
						}
					}
				}).build();
			}
		}

		@Override
		public SessionWrapper borrowSession(final boolean transacted, final int acknowledgementMode) throws JMSException, InterruptedException {

			// A transacted request always uses the transacted pool whatever mode is passed, since
			// JMS ignores the acknowledgement mode of a transacted session.
			int ackMode = javax.jms.Session.AUTO_ACKNOWLEDGE;
			if (transacted) {
				ackMode = javax.jms.Session.SESSION_TRANSACTED;
			} else {
				ackMode = acknowledgementMode;
			}
			try {
				// Borrowing may create a session through the factory above; its JMSException comes
				// back wrapped in an ObjectPoolException, which is unwrapped below.
				return this.sessionPools[ackMode].borrowObject();
			} catch (final ObjectPoolException e) {
				if (e.getCause() instanceof JMSException) {
					throw (JMSException) e.getCause();
				} else {
					final JMSException je = new JMSException(e.getCause().getMessage());
					je.setLinkedException(e);
					throw je;
				}
			}
		}

		@Override
		public void returnSession(final SessionWrapper sessionWrapper) throws JMSException {
			try {
				// The session's own getAcknowledgeMode() picks the pool, so a transacted session,
				// which reports SESSION_TRANSACTED, goes back to the pool it came from.
				// Uncommitted work is rolled back so the next borrower starts clean.
				if (sessionWrapper.getTarget().getTransacted()) {
					sessionWrapper.getTarget().rollback();
				}
				this.sessionPools[sessionWrapper.getTarget().getAcknowledgeMode()].returnObject(sessionWrapper);
			} catch (final ObjectPoolException e) {
				if (e.getCause() instanceof JMSException) {
					throw (JMSException) e.getCause();
				} else {
					final JMSException je = new JMSException(e.getCause().getMessage());
					je.setLinkedException(e);
					throw je;
				}
			}
		}

		/**
		 * Closes all four mode pools in turn; an exception from one stops the loop.
		 */
		@Override
		public void close() throws Exception {
			for (final ObjectPool<SessionWrapper> pool : this.sessionPools) {
				pool.close();
			}
		}
	}

	/**
	 * Used on failure and reset paths where a close error must not hide the original problem;
	 * errors are only logged at FINE.
	 */
	private static void closeQuietly(final SessionPool pool) {
		if (pool != null) {
			try {
				pool.close();
			} catch (final Exception e) {
				if (LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, "Failed to close the pool " + pool, e);
				}
			}
		}
	}

	/**
	 * Implemented by ConcurrentSessionPool and by the unpooled anonymous class in
	 * getConnectionContext.
	 */
	private interface SessionPool {

		public SessionWrapper borrowSession(boolean transacted, int acknowledgementMode) throws InterruptedException, JMSException;

		public void returnSession(final SessionWrapper sessionWrapper) throws JMSException, Exception;

		public void close() throws Exception;
	}

	private interface InvocationHandlerTarget<T> {

		public T getTarget();
	}

	/**
	 * Deferred close action that CachingSessionProxy registers for each child it creates.
	 */
	private interface OnClose {

		public void onClose() throws JMSException;
	}

	/**
	 * Lets a proxy give an object back without knowing which pool or cache holds it.
	 */
	private interface PoolReturnCallback<PooledObject> {

		public void returnObject(PooledObject pooledObject) throws Exception;
	}
}
