/*
 * Shared base for channels: it checks and holds the channel id, the owning end-point, a filter
 * chain built from the given filters, a message conversion service and a release callback. Closing
 * notifies the release callback once and then marks the channel closed. Subclasses use
 * convertInput, convertOutput and getFilterChain to transform and filter messages as they pass.
 * The size it reports is the end-point's size, not a per-channel count.
 */
package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.messagefabric.message.MessageTypeConversionService;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for {@link Channel} implementations.
 */
public abstract class AbstractChannel implements Channel {
	private static Logger LOG = Logger.getLogger(AbstractChannel.class
			.getName(),
			"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

	private final String channelId;
	private final FilterChain filterChain;
	private final EndPoint endPoint;
	/**
	 * Volatile, so a close on one thread is seen by isOpen on others; it starts true because a
	 * channel is usable as soon as it is built.
	 */
	private volatile boolean open = true;
	private final ChannelReleaseCallback endPointResourceCallback;
	private final MessageTypeConversionService messageTypeConversionService;
	/**
	 * Starts as a UUIDGenerator and can be swapped through setIdGenerator after construction.
	 */
	private IdGenerator idGenerator = new UUIDGenerator();

	public AbstractChannel(final String channelId, final EndPoint endPoint,
			Set<ChannelFilter> channelFilters,
			ConfigurationOptionsUtil configurationOptionsUtil,
			MessageTypeConversionService messageTypeConversionService,
			ChannelReleaseCallback endPointResourceCallback) {
		// Every dependency is required, but configurationOptionsUtil is only checked here and is
		// not stored.
		if (channelId == null) {
			throw new IllegalArgumentException("channelId cannot be null");
		}
		if (endPoint == null) {
			throw new IllegalArgumentException("endPoint cannot be null");
		}
		if (channelFilters == null) {
			throw new IllegalArgumentException(
					"channelFilterschannelFilters cannot be null");
		}
		if (configurationOptionsUtil == null) {
			throw new IllegalArgumentException(
					"configurationOptionsUtil cannot be null");
		}
		if (messageTypeConversionService == null) {
			throw new IllegalArgumentException(
					"messageTypeConversionService cannot be null");
		}
		if (endPointResourceCallback == null) {
			throw new IllegalArgumentException(
					"endPointResourceCallback cannot be null");
		}
		this.channelId = channelId;
		this.endPoint = endPoint;
		this.messageTypeConversionService = messageTypeConversionService;
		this.endPointResourceCallback = endPointResourceCallback;
		// The filter set is wrapped in a FilterChain, and later addFilter and removeFilter calls
		// go through that chain.
		this.filterChain = new FilterChain(channelFilters);
	}

	@Override
	public String getChannelId() {
		return this.channelId;
	}

	@Override
	public void close() throws ChannelException {
		// Passes a null reason, so both overloads share one release path.
		this.close(null);
	}

	@Override
	public void close(String reason) throws ChannelException {
		// Only the first close reaches the release callback; later calls only set the flag again,
		// so repeated closes are harmless.
		if (this.open) {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE, "Closing channel {0} for end-point {1}",
						new Object[] { this.channelId, this.endPoint.getId() });
			}
			// Hands this channel to the owner's callback so it can drop it from its open-channel
			// bookkeeping; the reason argument is not passed on.
			this.endPointResourceCallback.releaseChannel(this);
		}
		this.open = false;
	}

	@Override
	public boolean isOpen() throws ChannelException {
		return this.open;
	}

	@Override
	public boolean addFilter(ChannelFilter filter) {
		if (filter == null) {
			throw new IllegalArgumentException("filter can not be null!");
		}
		// Null filters are rejected before the chain is touched, and the boolean comes straight
		// from FilterChain.
		return this.filterChain.addFilter(filter);
	}

	@Override
	public boolean removeFilter(ChannelFilter filter) {
		if (filter == null) {
			throw new IllegalArgumentException("filter can not be null!");
		}
		return this.filterChain.removeFilter(filter);
	}

	@Override
	public EndPoint getEndPoint() {
		return this.endPoint;
	}

	/**
	 * Converts with the service's default target when the service accepts the message; otherwise
	 * the same message object is returned unchanged.
	 */
	protected Message<?> convertInput(Message<?> message)
			throws TypeConversionException {
		Message<?> result = message;
		if (this.messageTypeConversionService.canConvert(message)) {
			result = this.messageTypeConversionService.convert(message);
		}

		return result;
	}

	/**
	 * Turns outgoing messages into StringMessage when the service can; messages it cannot convert
	 * pass through unchanged.
	 */
	protected Message<?> convertOutput(Message<?> message)
			throws TypeConversionException {
		Message<?> result = message;
		if (this.messageTypeConversionService.canConvert(message,
				StringMessage.class)) {
			result = this.messageTypeConversionService.convert(message,
					StringMessage.class);

		}
		return result;
	}

	protected FilterChain getFilterChain() {
		return filterChain;
	}

	public IdGenerator getIdGenerator() {
		return this.idGenerator;
	}

	public void setIdGenerator(IdGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}

	@Override
	public int getSize() {
		// Delegates to the end-point, so every channel of one end-point reports the same number.
		return this.getEndPoint().size();
	}

	@Override
	public String toString() {
		// Prints only the channel id, so two channels with equal ids look the same in logs.
		return this.channelId;
	}

}
