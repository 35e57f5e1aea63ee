/*
 * Holds the options used to create an endpoint, keyed by ConfigurationOption in a concurrent map,
 * together with a fixed context id and factory id. Typed setters funnel into addOption, which
 * converts each value with the option's valueOf before ConfigurationOptionsUtil stores it, and
 * most typed getters ask that same util to read the map back. A context can be built as a copy of
 * another, and getEndPointOptions hands out a snapshot rather than the live map.
 */
package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointOption;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.msgintfmk.core.ConfigurationOptionsUtil;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EndPointCreatorContextImpl implements EndPointCreatorContext {
	
	/**
	 * ConcurrentHashMap allows concurrent reads and writes without locking the context, but
	 * rejects null keys and null values.
	 */
	private final Map<ConfigurationOption, Object> configurationOptions = new ConcurrentHashMap<ConfigurationOption, Object>();
	private final String endPointContextId;
	private final String endPointFactoryId;
	private final ConfigurationOptionsUtil configurationOptionsUtil = new ConfigurationOptionsUtil();

	/**
	 * Uses the id of the default endpoint context, so only the factory id must be given.
	 */
	public EndPointCreatorContextImpl(final String endPointFactoryId) {
		this(EndPointCreatorContext.ContextIdentifier.DEFAULT_ENDPOINT_CONTEXT.id(), endPointFactoryId);
	}
	
	/**
	 * Both ids are required and fixed for the context's life; options start empty.
	 */
	public EndPointCreatorContextImpl(final String endPointContextId, final String endPointFactoryId) {
		if (endPointContextId == null)
			throw new IllegalArgumentException("The endPointContextId cannot be null");
		this.endPointContextId = endPointContextId;
		if (endPointFactoryId == null)
			throw new IllegalArgumentException("The endPointFactoryId cannot be null");
		this.endPointFactoryId = endPointFactoryId;
	}
	
	public EndPointCreatorContextImpl(final EndPointCreatorContext context) {
		if (context == null)
			throw new IllegalArgumentException("The context cannot be null");
		// Options are copied before the ids are checked, so a source missing either id fails with
		// IllegalStateException, not IllegalArgumentException.
		for (Map.Entry<ConfigurationOption, Object> entry : context.getEndPointOptions().entrySet()) {
			Object value = entry.getValue();
			// Collection values are passed through cloneCollection with their option key; any
			// other value is shared with the source context as the same object.
			if (value instanceof Collection) {
				value = new ConfigurationOptionCloneUtil().cloneCollection((Collection) value, entry.getKey());
			}
			configurationOptions.put(entry.getKey(), value);
		}
		if (context.getEndPointFactoryId() != null) {
			endPointFactoryId = context.getEndPointFactoryId();
		} else {
			throw new IllegalStateException("The supplied context does not contain an endPointFactoryId");
		}
		if (context.getEndPointContextId() != null) {
			endPointContextId = context.getEndPointContextId();
		} else {
			throw new IllegalStateException("The supplied context does not contain an endPointContextId");
		}
	}	
	
	@Override
	public String getTransactionContextId() {
		return configurationOptionsUtil.getTransactionContextId(configurationOptions);
	}

	@Override
	public void setTransactionContextId(String transactionContextId) {
		addOption(EndPointOptions.TRANSACTION_CONTEXT_ID, transactionContextId);
	}

	@Override
	public boolean isAutoStart() {
		return configurationOptionsUtil.isAutoStart(configurationOptions);
	}

	@Override
	public void setAutoStart(boolean autoStart) {
		addOption(EndPointOptions.AUTO_START,autoStart);
	}

	@Override
	public void setTemporaryDestination(boolean isTemporaryDestination) {
		addOption(EndPointOptions.TEMPORARY_DESTINATION,isTemporaryDestination);
	}

	@Override
	public boolean isTemporaryDestination() {
		return configurationOptionsUtil.isTemporaryDestination(configurationOptions);
	}

	@Override
	public void setTransactional(boolean isTransactional) {
		addOption(EndPointOptions.TRANSACTIONAL,isTransactional);
	}

	@Override
	public boolean isTransactional(){
		return configurationOptionsUtil.isTransactional(configurationOptions);
	}

	/**
	 * Null is rejected before conversion, as in setErrorHandler.
	 */
	@Override
	public void setDestinationType(DestinationType destinationType) {
		if (destinationType == null)
			throw new IllegalArgumentException("The destinationType cannot be null");
		addOption(EndPointOptions.DESTINATION_TYPE,destinationType);
	}

	@Override
	public DestinationType getDestinationType() {
		return configurationOptionsUtil.getDestinationType(configurationOptions);
	}

	@Override
	public void setSubscriberId(final String subscriberId) {
		addOption(EndPointOptions.SUBSCRIBER_ID, subscriberId);
	}

	@Override
	public String getSubscriberId() {
		return configurationOptionsUtil.getSubscriberId(configurationOptions);
	}

	@Override
	public void setErrorHandler(final MessageErrorHandler errorHandler) {
		if (errorHandler == null)
			throw new IllegalArgumentException("The errorHandler cannot be null");
		addOption(EndPointOptions.MESSAGE_ERROR_HANDLER, errorHandler);
	}

	@Override
	public MessageErrorHandler getErrorHandler() {
		return configurationOptionsUtil.getMessageErrorHandler(configurationOptions);
	}
	@Override
	public void setDestination(final String destination) {
		addOption(EndPointOptions.DESTINATION, destination);
	}
	
	/**
	 * Unlike the other getters this reads the map directly and casts, so a non-String value stored
	 * under DESTINATION would throw ClassCastException.
	 */
	@Override
	public String getDestination() {
		return (String) configurationOptions.get(EndPointOptions.DESTINATION);
	}	

	@Override
	public EndPointCreatorContext addOptions(final Map<EndPointOption, Object> options) {
		if (options == null)
			throw new IllegalArgumentException("The options cannot be null");
		// Entries go through addOption one at a time, so a null key throws after earlier entries
		// have already been stored.
		for (Map.Entry<EndPointOption,Object> entry : options.entrySet()) {
			addOption(entry.getKey(), entry.getValue());
		}
		return this;
	}

	@Override
	public EndPointCreatorContext addOption(final EndPointOption option, final Object value) {
		if (option == null)
			throw new IllegalArgumentException("The option cannot be null");
		// The value is converted by the option itself first; for example setAutoStart(true) stores
		// AUTO_START.valueOf(true) rather than the raw argument.
		configurationOptionsUtil.addOption(option, option.valueOf(value), configurationOptions);
		return this;
	}
	
	@Override
	public EndPointCreatorContext removeOption(final ConfigurationOption option) {
		if (option == null)
			throw new IllegalArgumentException("The option cannot be null");
		// Removing an option that is not present does nothing.
		this.configurationOptions.remove(option);
		return this;
	}

	@Override
	public Map<ConfigurationOption, Object> getEndPointOptions() {
		// Shallow copy: callers may change the returned map without touching this context, but
		// mutable values inside are shared.
		Map<ConfigurationOption, Object> copy = new ConcurrentHashMap<ConfigurationOption, Object>();
		for (Map.Entry<ConfigurationOption, Object> entry : configurationOptions.entrySet()) {
			copy.put(entry.getKey(), entry.getValue());
		}
		return copy;
	}
	
	@Override
	public String getEndPointContextId() {
		return endPointContextId;
	}	
	
	@Override
	public String getEndPointFactoryId() {
		return endPointFactoryId;
	}	
}
