package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ChannelFilterException;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.TimeInUnit;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.messagefabric.message.MessageTypeConversionService;
import com.ibm.b2b.messagefabric.message.exception.RuntimeMessageException;
import com.ibm.b2b.msgintfmk.core.statistics.OutputChannelStatisticsSampler;

import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The implementation of {@link OutputChannel} that runs the filter chain around
 * sending a message. The message itself is produced through the configured
 * {@link ChannelProductionStrategy} in
 * {@link FilteredOutputChannel#doSend(Message, long)}.
 * 
 */
public class FilteredOutputChannel extends AbstractChannel implements
		OutputChannel {

	/** logger instance */
	private static Logger LOG = Logger.getLogger(
			FilteredOutputChannel.class.getName(),
			"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

	/** Indicates that the message id will be retained */
	public static final  String RETAIN_MESSAGE_ID = "RETAIN_MESSAGE_ID";

	/** The strategy of productions for output channel */
	private final ChannelProductionStrategy productionStrategy;

	/** Indicates whether errors that occur on type conversion are fatal */
	private final boolean conversionFailureIsFatal;

	/** Access to configuration options */
	private final ConfigurationOptionsUtil configurationOptionsUtil;

	/** The statistics sampler */
	private final OutputChannelStatisticsSampler statisticsSampler;

	/**
	 * The constructor
	 * 
	 * @param channelId
	 *            the channel id
	 * @param endPoint
	 *            the end point this channel is associated with. Cannot be
	 *            <code>null</code>
	 * @param channelFilters
	 *            the filters to be executed in the filter chain. Filters are
	 *            executed in the order defined by the <code>Iterator</code> of
	 *            the passed in set. If you want to control the filter ordering
	 *            then a set ordered by the filters order is required.
	 * @param configurationOptionsUtil
	 *            access to configuration options
	 * @param messageTypeConversionService
	 *            the service used to convert the message
	 * @param channelReleaseCallback
	 *            a call back used to release/tidy up the channel. Cannot be
	 *            <code>null</code>
	 * @param productionStrategy
	 *            the strategy used to produce the messages. Cannot be
	 *            <code>null</code>
	 * @param statisticsSampler
	 *            the statistics sampler. Cannot be <code>null</code>
	 * @throws EndPointException
	 *             thrown if the end point cannot be created
	 */
	public FilteredOutputChannel(final String channelId,
			final EndPoint endPoint, final Set<ChannelFilter> channelFilters,
			final ConfigurationOptionsUtil configurationOptionsUtil,
			final MessageTypeConversionService messageTypeConversionService,
			final ChannelReleaseCallback channelReleaseCallback,
			final ChannelProductionStrategy productionStrategy,
			final OutputChannelStatisticsSampler statisticsSampler)
			throws EndPointException {
		super(channelId, endPoint, channelFilters, configurationOptionsUtil,
				messageTypeConversionService, channelReleaseCallback);

		if (productionStrategy == null) {
			throw new IllegalArgumentException(
					"The  productionStrategy cannot be null");
		}

		this.productionStrategy = productionStrategy;

		if (statisticsSampler == null) {
			throw new IllegalArgumentException(
					"The  statisticsSampler cannot be null");
		}

		this.statisticsSampler = statisticsSampler;
		// The value is cast from Boolean to boolean, so the option must always resolve to a
		// non-null value or this throws.
		this.conversionFailureIsFatal = (Boolean) configurationOptionsUtil
				.getGenericValue(EndPointOptions.CONVERSION_FAILURE_IS_FATAL,
						endPoint.getEndPointOptions(), Boolean.class);

		this.configurationOptionsUtil = configurationOptionsUtil;

	}

	/**
	 * Applies default values to the header of the message. The default values are:
	 * 1) a new message id unless the original one is to be retained
	 * <br>
	 * 2) the senttimestamp to now <br>
	 * 3) the sent from id to the end point name if not set <br>
	 * 4) the expiration time from the configured time to live if not set.
	 * 
	 * @param msg
	 *            the message to default
	 * @throws ChannelException
	 *             thrown if the expiration timestamp is not after the sent timestamp
	 */
	private void applyDefaultHeaders(final Message<?> msg)
			throws ChannelException {

		// .. if there is no message id yet then a new message id needs to be
		// applied
		// unless it is explicitly set not to
		if (msg.getHeaders().getMessageID() == null
				|| msg.getHeaders().getMessageID() != null
				&& !"true".equalsIgnoreCase((String) msg.getHeaders().get(
						RETAIN_MESSAGE_ID))) {
			msg.getHeaders().put("messageID",
					this.getIdGenerator().generateId());
		}

		// .. setup the default sent time stamp
		Calendar now = Calendar.getInstance();
		msg.getHeaders().setSentTimeStamp(now);

		if (msg.getHeaders().getSentFrom() == null) {
			msg.getHeaders().setSentFrom(this.getEndPoint().getName());
		}

		if (msg.getHeaders().getExpirationTimeStamp() == null) {
			// .. now setup the expiration time stamp if a positive
			// EndPointOptions.TIME_TO_LIVE is configured
			TimeInUnit unit = (TimeInUnit) this.configurationOptionsUtil
					.getGenericValue(EndPointOptions.TIME_TO_LIVE,
							this.getEndPoint().getEndPointOptions(),
							TimeInUnit.class);

			// For example a time to live of 5 SECONDS sent at 1000 ms gives an expiration of 6000
			// ms; a zero or negative value leaves no expiration at all.
			if (unit != null && unit.getTime() > 0) {
				long expirationTime = now.getTimeInMillis()
						+ TimeUnit.MILLISECONDS.convert(unit.getTime(),
								unit.getUnit());

				Calendar expirationCalendar = Calendar.getInstance();
				expirationCalendar.setTimeInMillis(expirationTime);

				msg.getHeaders().setExpirationTimeStamp(expirationCalendar);
			}
		}

		// .. verify that the difference between the expiration and the sent
		// timestamps is positive
		if (msg.getHeaders().getExpirationTimeStamp() != null
				&& (msg.getHeaders().getExpirationTimeStamp()
						.getTimeInMillis() - msg.getHeaders()
						.getSentTimeStamp().getTimeInMillis()) <= 0) {
			throw new ChannelException(
					this.getChannelId(),
					"The difference between the expiration timestamp "
							+ msg.getHeaders().getExpirationTimeStamp()
									.getTimeInMillis()
							+ " and the sent timestamp "
							+ msg.getHeaders().getSentTimeStamp()
									.getTimeInMillis() + " must be greater than 0");
		}

	}

	/**
	 * Sends a message to the target with an indefinite timeout i.e. this
	 * call will block indefinitely until the message is sent.
	 * 
	 * @param msg
	 *            the message to send
	 * @exception ChannelException
	 *                thrown when the message cannot be delivered to the target
	 * @exception InterruptedException
	 *                thrown when the underlying channel is terminated while
	 *                blocking and the thread is interrupted
	 * @exception IllegalArgumentException
	 *                is thrown if the message is <code>null</code>
	 */
	public void send(final Message<?> msg) throws ChannelException,
			InterruptedException {

		if (msg == null) {
			throw new IllegalArgumentException("msg argument can not be null");
		}

		// A negative timeout selects the blocking put in doSend.
		send(msg, -1);
	}

	/**
	 * This operation provides the hooks for any decorators and is not
	 * responsible for handling the message. The message handling is done within
	 * the {@link #doSend(Message,long)} call.
	 * 
	 * @see FilteredOutputChannel#send(Message) for
	 *      methods doc.
	 */
	public boolean send(final Message<?> message, final long timeout)
			throws ChannelException, ChannelTimeoutException,
			InterruptedException {

		if (message == null) {
			throw new IllegalArgumentException("Message can not be null");
		}

		boolean rc = true;

		// Conversion may return a different message, so the later filter stages and the send use
		// the converted one.
		Message<?> msg = message;

		// .. apply default headers
		applyDefaultHeaders(msg);

		FilterChain chain = this.getFilterChain();

		boolean sendIt = true;
		try {
			sendIt = chain.preSend(msg);
		} catch (ChannelFilterException e) {
			throw new ChannelException(this.getChannelId(), e);
		}

		if (sendIt) {
			// .. convert the message
			try {
				msg = this.convertOutput(msg);
			} catch (TypeConversionException e) {
				// A fatal conversion failure escapes as an unchecked exception instead of a
				// ChannelException, and no postSend hook runs in either case.
				if (conversionFailureIsFatal) {
					throw new RuntimeMessageException(e, msg);
				}

				throw new ChannelException(this.getChannelId(), e);
			}

			try {
				sendIt = chain.preSendAfterConversion(msg);
			} catch (ChannelFilterException e) {
				throw new ChannelException(this.getChannelId(), e);
			}

			if (sendIt) {

				try {

					if (LOG.isLoggable(Level.FINER)) {
						LOG.log(Level.FINER,
								"Sending message {0} with timeout {1}",
								new Object[] { msg, timeout });
					}

					// Only a successful send calls postSend without a cause; a false result from
					// doSend runs no post hook at all.
					rc = doSend(msg, timeout);

					if (rc) {
						chain.postSend(msg);
					}

				} catch (ChannelFilterException e) {
					chain.postSend(msg, e);

					throw new ChannelException(this.getChannelId(), e);
				} catch (ChannelException e) {
					// If postSend with a cause itself fails, its RuntimeMessageException replaces
					// the original exception.
					chain.postSend(msg, e);
					throw e;
				} catch (RuntimeException e) {
					chain.postSend(msg, e);
					throw e;
				}
			} else if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE,
						"Filter returned false on preSendAfterConversion causing output channel {0} on endpoint {1} to skip a send",
						new Object[] { this.getChannelId(),
								this.getEndPoint().getName() });
			}
		} else if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE,
					"Filter returned false on preSend causing output channel {0} on endpoint {1} to skip a send",
					new Object[] { this.getChannelId(),
							this.getEndPoint().getName() });
		}

		// A send skipped by a filter still returns true, so callers cannot tell it from a
		// successful send.
		return rc;
	}

	/**
	 * This uses the {@link #productionStrategy} to produce the message. A positive
	 * timeout offers with that timeout in milliseconds, zero offers without waiting
	 * and a negative timeout blocks until the message is produced.
	 */
	protected boolean doSend(Message<?> msg, final long timeout)
			throws ChannelException, ChannelTimeoutException,
			InterruptedException {

		if (msg == null) {
			throw new IllegalArgumentException("Message can not be null");
		}

		if (!isOpen()) {
			// .. indicates a program error
			throw new IllegalStateException(
					"Channel is not open can not send");
		}

		boolean rc = true;
		long startTime = System.nanoTime();

		// A positive timeout that runs out is reported as ChannelTimeoutException, never as false;
		// only the zero-timeout offer can return false.
		if (timeout > 0) {
			rc = this.productionStrategy.offer(msg, timeout,
					TimeUnit.MILLISECONDS, this);

			if (!rc) {
				throw new ChannelTimeoutException(
						this.getChannelId(),
						"Time out occured sending message with body:"
								+ msg.getBodyAsString()
								+ " time out set to:" + timeout
								+ " milliseconds", msg);
			}
		} else if (timeout == 0) {
			rc = this.productionStrategy.offer(msg, this);
		} else {
			// .. is blocking send
			this.productionStrategy.put(msg, this);
		}

		// Statistics count only produced messages; the send time covers the production call alone,
		// measured in nanoseconds.
		if (rc) {
			this.statisticsSampler.incrementMessageExecution();
			this.statisticsSampler.incrementSendTime(
					(System.nanoTime() - startTime),
					TimeUnit.NANOSECONDS);
		}

		return rc;
	}

	
	/**
	 * Closes the output channel if it is open
	 */
	public void close() throws ChannelException {
		// Closing an already closed channel does nothing, and the production strategy is closed
		// before the base class releases the channel.
		if (isOpen()) {
			this.productionStrategy.close(this);
			super.close();
		}
	}
}
