/*
 * Shared base for end-points: it builds its identity, options, filters and message conversion
 * service from the creator context, creates channels through subclass factory methods, and tracks
 * each channel it creates until that channel is released. Channels are created with a release
 * callback that removes them from the tracking set, so the open-channel count drops as they are
 * released. Closing the end-point closes each tracked channel, runs the doClose hook, notifies the
 * end-point release callback, and only then marks the end-point closed. Transactions are
 * unsupported unless a subclass overrides the two transaction methods.
 */
package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.MessageFabricDestination;
import com.ibm.b2b.messagefabric.MessageHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.TransactionContext;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.DaemonProcessException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.message.MessageTypeConversionService;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for concrete {@link EndPoint} implementations.
 */
public abstract class AbstractEndPoint implements EndPoint {

	// Separator between the parts of an end-point id.
	private static final String ID_SEPARATOR = "_";
	private static Logger LOG = Logger.getLogger(AbstractEndPoint.class
			.getName(),
			"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

	/**
	 * Taken as it is from the creator context; callers only ever see it through an unmodifiable
	 * view.
	 */
	private final Map<ConfigurationOption, Object> endPointOptions;
	private final String name;
	/**
	 * A concurrent set, so channels can be added from several threads and removed by the release
	 * callback while close is iterating over it.
	 */
	private final Set<Channel> channels = Collections
			.newSetFromMap(new ConcurrentHashMap<Channel, Boolean>());

	private final Set<ChannelFilter> channelFilters;
	private volatile boolean open = true;
	/**
	 * One instance serves all channels of this end-point; as an inner class it can reach the
	 * channels set.
	 */
	private final ChannelReleaseCallback channelReleaseCallback = new DefaultChannelReleaseCallback();
	private final String endPointContextId;
	private final String endPointFactoryId;
	private final EndPointReleaseCallback endPointReleaseCallback;
	private final MessageTypeConversionService messageTypeConversionService;
	private final ConfigurationOptionsUtil configurationOptionsUtil;
	private final MessageFabricDestination messageFabricDestination;

	private final EndPointDomain endPointDomain;

	public AbstractEndPoint(String name,
			MessageFabricDestination messageFabricDestination,
			EndPointCreatorContext creatorContext,
			EndPointReleaseCallback endPointReleaseCallback,
			ConfigurationOptionsUtil configurationOptionsUtil,
			EndPointDomain endPointDomain) {
		if (name == null) {
			throw new IllegalArgumentException(
					"The name argument cannot be null");
		}
		this.name = name;
		if (messageFabricDestination == null) {
			throw new IllegalArgumentException(
					"The messageFabricDestination argument cannot be null");
		}
		this.messageFabricDestination = messageFabricDestination;
		if (creatorContext == null) {
			throw new IllegalArgumentException(
					"The creatorContext argument cannot be null");
		}
		// The context id and factory id read here become the second and third parts of getId.
		this.endPointContextId = creatorContext.getEndPointContextId();
		this.endPointFactoryId = creatorContext.getEndPointFactoryId();
		this.endPointOptions = creatorContext.getEndPointOptions();
		if (configurationOptionsUtil == null) {
			throw new IllegalArgumentException(
					"The configurationOptionsUtil argument cannot be null");
		}
		this.configurationOptionsUtil = configurationOptionsUtil;
		// The MESSAGE_PROVIDER option is read as a Set and given to a composite conversion
		// service, which subclasses reach through getMessageTypeConversionService.
		this.messageTypeConversionService = new CompositeMessageConversionService(
				configurationOptionsUtil.getGenericValue(
						EndPointOptions.MESSAGE_PROVIDER, endPointOptions,
						Set.class));
		if (endPointReleaseCallback == null) {
			throw new IllegalArgumentException(
					"The endPointReleaseCallback argument cannot be null");
		}
		this.endPointReleaseCallback = endPointReleaseCallback;
		this.endPointDomain = endPointDomain;
		// The filters come from the same option map, and every channel this end-point creates is
		// given them.
		this.channelFilters = configurationOptionsUtil
				.getChannelFilters(creatorContext.getEndPointOptions());

	}

	@Override
	public final void close() throws EndPointException {
		this.close(null);
	}

	@Override
	public final void close(String reason) throws EndPointException {
		// Returns at once on a closed end-point, so a second close does nothing.
		if (!open) {
			return;
		}
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, "Closing EndPoint {0}", this.getId());
		}
		// close down any open channels associated with this endpoint
		for (Channel channel : channels) {
			// If a channel close fails, it is wrapped in EndPointException and the method ends at
			// once: the remaining channels, doClose and the release callback are skipped, and the
			// end-point stays open.
			try {
				// With no reason, the channel's own no-argument close is used.
				if (reason != null) {
					channel.close(reason);
				} else {
					channel.close();
				}
			} catch (final ChannelException e) {
				throw new EndPointException(this, e);
			}

		}

		// Reached only after every tracked channel has closed without error.
		this.doClose();

		this.endPointReleaseCallback.releaseEndPoint(this);

		// Set last, so isOpen still reports true while the channels and resources are being
		// released.
		open = false;
	}

	/**
	 * Empty by default; subclasses override it to free their own resources.
	 */
	protected void doClose() throws EndPointException {
	}

	@Override
	public boolean isOpen() {
		return this.open;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getId() {
		// With name orders, context id ctx and factory id f1, the id is orders_ctx_f1.
		return this.name + ID_SEPARATOR + this.endPointContextId
				+ ID_SEPARATOR + this.endPointFactoryId;
	}

	@Override
	public OutputChannel createOutputChannel(String channelId)
			throws EndPointException {
		// Checked before the subclass builds anything, so a closed end-point never creates a
		// channel.
		if (!open) {
			throw new IllegalStateException(
					"Can not create an output channel on a closed endpoint");
		}

		OutputChannel c = this.doCreateOutputChannel(channelId, channelFilters,
				channelReleaseCallback);
		// add returns false when an equal channel is already tracked; the new channel is then not
		// returned and the caller gets an exception.
		if (!channels.add(c)) {
			throw new IllegalStateException(
					"Could not add channel:"
							+ c.getChannelId()
							+ " to list of openchannels after it was created");
		}
		return c;
	}

	@Override
	public PullInputChannel createPullInputChannel(String channelId)
			throws EndPointException {
		if (!open) {
			throw new IllegalStateException(
					"Can not create an output channel on a closed endpoint");
		}

		PullInputChannel c = this.doCreatePullInputChannel(channelId,
				channelFilters, channelReleaseCallback);
		if (!this.channels.add(c)) {
			throw new IllegalStateException("Could not add Channel:"
					+ c.getChannelId() + " to open channel list after it was created");
		}
		return c;
	}

	@Override
	public PushInputChannel createPushInputChannel(String channelId,
			MessageHandler handler) throws EndPointException {
		if (!open) {
			throw new IllegalStateException(
					"Can not create an output channel on a closed endpoint");
		}

		PushInputChannel c = this.doCreatePushInputChannel(channelId,
				channelFilters, channelReleaseCallback, handler);
		if (!channels.add(c)) {
			throw new IllegalStateException(
					"Could not add channel:"
							+ c.getChannelId()
							+ " to list of openchannels after it was created");
		}
		// When the auto-start option is set, the push channel is started before it is returned; if
		// starting fails, the channel stays in the tracked set and the error is raised as
		// EndPointException.
		if (this.configurationOptionsUtil.isAutoStart(this.endPointOptions)) {
			try {
				c.start();
			} catch (DaemonProcessException e) {
				throw new EndPointException(this, e);
			}
		}
		return c;
	}

	@Override
	public int getOpenChannelSize() {
		// Counts channels created here and not yet released.
		return this.channels.size();
	}

	protected abstract PullInputChannel doCreatePullInputChannel(
			String channelId, Set<ChannelFilter> channelFilters,
			ChannelReleaseCallback channelReleaseCallback)
			throws EndPointException;

	protected abstract PushInputChannel doCreatePushInputChannel(
			String channelId, Set<ChannelFilter> channelFilters,
			ChannelReleaseCallback channelReleaseCallback, MessageHandler handler)
			throws EndPointException;

	protected abstract OutputChannel doCreateOutputChannel(String channelId,
			Set<ChannelFilter> channelFilters,
			ChannelReleaseCallback channelReleaseCallback)
			throws EndPointException;

	@Override
	public Map<ConfigurationOption, Object> getEndPointOptions() {
		// A read-only view: callers cannot change the options, but the view still reflects the
		// underlying map.
		return Collections.unmodifiableMap(this.endPointOptions);
	}

	@Override
	public boolean hasTransactionContext() {
		// Paired with getTransactionContext, which throws while this returns false.
		return false;
	}

	@Override
	public TransactionContext getTransactionContext() {
		throw new IllegalStateException(
				"A TransactionContext is not supported by this endpoint");
	}

	@Override
	public String getEndPointContextId() {
		return this.endPointContextId;
	}

	@Override
	public String getEndPointFactoryId() {
		return endPointFactoryId;
	}

	@Override
	public MessageFabricDestination getDestination() {
		return this.messageFabricDestination;
	}

	protected MessageTypeConversionService getMessageTypeConversionService() {
		return this.messageTypeConversionService;
	}

	private class DefaultChannelReleaseCallback implements
			ChannelReleaseCallback {

		@Override
		public void releaseChannel(Channel channel) {
			// Removing the channel takes it out of getOpenChannelSize and out of the set that
			// close walks over.
			channels.remove(channel);
		}

	}

	@Override
	public EndPointDomain getDomain() {
		return this.endPointDomain;
	}

}
