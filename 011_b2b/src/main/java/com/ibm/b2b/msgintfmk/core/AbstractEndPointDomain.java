package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.ConfigurationOption;
import com.ibm.b2b.messagefabric.ConfigurationOptionProcessor;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointConfigurationStrategy;
import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointDomain;
import com.ibm.b2b.messagefabric.EndPointOption;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.LogicalToPhysicalMappingStrategy;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.ReplaceableSet;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.impl.ConfigurationOptionCloneUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Defines the abstract class an EndPointDomain.  An actual implementation for an EndPointDomain
 * should be based on this abstract class.
 */
public abstract class AbstractEndPointDomain implements EndPointDomain
{

	/** Trace */
	private static final Logger LOG = Logger.getLogger(AbstractEndPointDomain.class.getName(),
                                                       "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

	private final String id;
	private final LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy;
	private final MessageTypeConverterRegistry typeConverterRegistry;
	private final MessageErrorHandler defaultErrorHandler;
	private final EndPointConfigurationStrategy endPointConfigurationStrategy;

	/**
	 * Holds each physical name already written to the logging file, so putIfAbsent lets only the
	 * first creation of a name write it.
	 */
	private final ConcurrentHashMap<String, Object> physicalNames = new ConcurrentHashMap<String, Object>();

	/**
	 * Synchronized list; callers copy it inside synchronized(endPoints) before iterating, because
	 * close and getEndPoints run while other threads add or remove endpoints.
	 */
	private final List<EndPoint> endPoints = Collections.synchronizedList(new ArrayList<EndPoint>());
	private final Map<ConfigurationOption, Object> domainConfigurationOptions;
	private final EndPointReleaseCallback endPointReleaseCallback;
	private volatile boolean closed;

	/**
	 * Set only in the constructor, before the domain is published; when true, physicalNameWriter
	 * is non-null.
	 */
	private boolean logPhysicalEndPointNames = false;
	private volatile BufferedWriter physicalNameWriter; // physical names logged to this file

	private final ConfigurationOptionProcessor endPointOptionProcessor;
	private final ConfigurationOptionsUtil configurationOptionsUtil;
	private final PropertyUtil propertyUtil = new PropertyUtil();

	public static final String PHYSICAL_NAME_LOGGING_PARAM = "messagefabric.physicalNamelogging";
	public static final String PHYSICAL_NAME_LOGGING_FILE_PARAM = "messagefabric.physicalNamelogging.file";
	public static final String PHYSICAL_NAME_LOGGING_FILE = "messagefabric.physicalNamelogging.txt";
	protected static final String DEFAULT_TRANSACTION_CONTEXT_ID = "_DEFAULT_TRANSACTION_CONTEXT";
	private static final String TEMP_DESTINATION_PREFIX = "FabricTemp";

	/**
	 * Creates a new domain.
	 *
	 * @param id The id of this domain.
	 * @param endPointConfigurationStrategy The strategy used to map EndPointOption instances to middleware specific options.
	 * @param logicalToPhysicalMappingStrategy The strategy used to map logical names to physical names.
	 * @param domainConfigurationOptions The set of options that are defined for the domain.  Any options that are defined
	 *                 at the domain level will be applied to every endPoint creation unless the endPoint overrides the
	 *                 value of the option in custom context (EndPointCreatorContext.addOption(ConfigurationOption key, Object
	 *                 value)).
	 * @param defaultErrorHandler The default error handler
	 *
	 * @throws IllegalArgumentException If id, logicalToPhysicalMappingStrategy, endPointConfigurationStrategy,
	 *                                  defaultErrorHandler, domainConfigurationOptions, endPointReleaseCallback,
	 *                                  endPointOptionProcessor or configurationOptionsUtil are null.
	 */
	public AbstractEndPointDomain(String id,
	                                 EndPointConfigurationStrategy endPointConfigurationStrategy,
	                                 LogicalToPhysicalMappingStrategy logicalToPhysicalMappingStrategy,
	                                 Map<ConfigurationOption, Object> domainConfigurationOptions,
	                                 MessageErrorHandler defaultErrorHandler,
	                                 final EndPointReleaseCallback endPointReleaseCallback,
	                                 ConfigurationOptionProcessor endPointOptionProcessor,
	                                 ConfigurationOptionsUtil configurationOptionsUtil)
	{
		if (id == null)
		{
			throw new IllegalArgumentException("The id cannot be null");
		}
		this.id = id;
		if (logicalToPhysicalMappingStrategy == null)
		{
			throw new IllegalArgumentException("The logicalToPhysicalMappingStrategy cannot be null");
		}
		this.logicalToPhysicalMappingStrategy = logicalToPhysicalMappingStrategy;
		if (endPointConfigurationStrategy == null)
		{
			throw new IllegalArgumentException("The endPointConfigurationStrategy cannot be null");
		}
		this.endPointConfigurationStrategy = endPointConfigurationStrategy;
		if (defaultErrorHandler == null)
		{
			throw new IllegalArgumentException("The defaultErrorHandler cannot be null");
		}
		this.defaultErrorHandler = defaultErrorHandler;
		if (domainConfigurationOptions == null)
		{
			throw new IllegalArgumentException("The domainConfigurationOptions cannot be null");
		}
		this.domainConfigurationOptions = domainConfigurationOptions;

		// register a callback with all the endpoints so they can notify us
		// when they are done.
		if (endPointReleaseCallback == null)
		{
			throw new IllegalArgumentException("The endPointReleaseCallback cannot be null");
		}
		// Wraps the caller's callback so a released endpoint is first dropped from endPoints; the
		// wrapper, not the argument, is what getEndPointReleaseCallback hands to subclasses.
		this.endPointReleaseCallback = new EndPointReleaseCallback()
		{
			public void releaseEndPoint(com.ibm.b2b.messagefabric.EndPoint endPoint)
			{
				// stop tracking the released endpoint so it is not closed again
				// when the domain is closed.
				endPoints.remove(endPoint);
				// in case our creator needs some more work done
				endPointReleaseCallback.releaseEndPoint(endPoint);
			}
		};

		if (endPointOptionProcessor == null)
		{
			throw new IllegalArgumentException("The endPointOptionProcessor cannot be null");
		}
		this.endPointOptionProcessor = endPointOptionProcessor;

		if (configurationOptionsUtil == null)
		{
			throw new IllegalArgumentException("The configurationOptionsUtil cannot be null");
		}
		this.configurationOptionsUtil = configurationOptionsUtil;

		typeConverterRegistry = new MessageTypeConverterRegistry();

		// Runs last so every field is set before a file can be opened; an unwritable file makes
		// the constructor fail with IllegalStateException.
		setupPhysicalNameLogging();
	}

	private void setupPhysicalNameLogging()
	{
		// setup properties for physical name logging
		String physicalNameLogging = propertyUtil.override(PHYSICAL_NAME_LOGGING_PARAM, PropertyUtil.OverrideType.SYSTEM_OVERRIDES_ENV);
		// Only the exact text "true", in any case, turns logging on; any other value or an absent
		// property leaves it off.
		if ((physicalNameLogging != null) && physicalNameLogging.equalsIgnoreCase("true"))
		{
			logPhysicalEndPointNames = true;
			String fileName = propertyUtil.override(PHYSICAL_NAME_LOGGING_FILE_PARAM, PropertyUtil.OverrideType.SYSTEM_OVERRIDES_ENV);
			if (fileName == null)
			{
				fileName = PHYSICAL_NAME_LOGGING_FILE;
			}
			FileWriter fstream;
			try
			{
				// Opens without append, so an existing file of this name is truncated each time a
				// domain is built.
				fstream = new FileWriter(fileName);
				physicalNameWriter = new BufferedWriter(fstream);
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.EndPointDomain#getId()
	 */
	public String getId()
	{
		return id;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.EndPointDomain#close()
	 */
	public final void close() throws EndPointException
	{
		close(null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.EndPointDomain#close(java.lang.String).
	 */
	public final void close(String status) throws EndPointException
	{
		// nothing to do if we are already closed
		if (closed)
		{
			return;
		}
		if (LOG.isLoggable(Level.FINE))
		{
			LOG.log(Level.FINE, "Closing domain {0}", id);
		}
		// Iterates a snapshot because each endPoint.close may call the release callback, which
		// removes from endPoints; looping the live list would then fail or skip entries.
		Collection<EndPoint> copy = new ArrayList<EndPoint>();
		synchronized (endPoints)
		{
			copy.addAll(endPoints);
		}
		for (EndPoint endPoint : copy)
		{
			if (status != null)
			{
				endPoint.close(status);
			}
			else
			{
				endPoint.close();
			}
		}
		// Subclass cleanup runs only after every tracked endpoint is closed.
		doClose();
		// Set only after all closes succeed; if an endpoint or doClose throws, closed stays false
		// and a later close retries the remaining endpoints.
		closed = true;
	}

	/**
	 * Concrete implementations should implement this method to perform any specific processing during close.
	 */
	protected void doClose() throws EndPointException
	{

	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Depends on id alone, matching equals, which compares only class and id.
		int serverSalt = 0;
		if (id != null)
		{
			serverSalt = id.hashCode();
		}
		result = prime * result + serverSalt;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so two subclasses with the same id are never equal.
		if (getClass() != obj.getClass())
			return false;
		EndPointDomain other = (EndPointDomain) obj;
		if (id == null)
		{
			if (other.getId() != null)
				return false;
		}
		else if (!id.equals(other.getId()))
			return false;
		return true;
	}

	/**
	 * Allows concrete implementations to register a type converter with this domain.
	 */
	protected void registerTypeConverter(TypeConverter<?, ?> converter)
	{
		typeConverterRegistry.register(converter);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.EndPointDomain#createEndPoint(java.lang.String, com.ibm.b2b.messagefabric.EndPointCreatorContext)
	 */
	public EndPoint createEndPoint(String endPointName, EndPointCreatorContext context) throws EndPointException
	{
		if (endPointName == null)
		{
			throw new IllegalArgumentException("The endPointName cannot be null");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("The context cannot be null");
		}
		EndPointDestination endPointDestination;
		String strDestination = context.getDestination();
		// Precedence: an explicit destination string wins, then a temporary destination, else a
		// name mapped from the logical name.
		if (strDestination == null)
		{
			boolean temporary = configurationOptionsUtil.isTemporaryDestination(context.getEndPointOptions());
			if (temporary)
			{
				// Create a temporary endpoint name here
				endPointDestination = BasicEndPointDestination.newTemporaryDestination(getDestinationCategory(), TEMP_DESTINATION_PREFIX + UUID.randomUUID().toString(), getId());
			}
			else
			{
				endPointDestination = BasicEndPointDestination.newInstance(getDestinationCategory(), getPhysicalNameForEndPoint(endPointName, context), getId());
			}
		}
		else
		{
			endPointDestination = BasicEndPointDestination.valueOf(strDestination);
		}
		// Update the end point options with all the domain options.
		updateContextWithDomainOptions(endPointName, context);
		if (logPhysicalEndPointNames)
		{
			// Passes a null context, so the logged name is mapped without endpoint options and may
			// differ from the name used at line 308.
			logEndPointCreation(endPointName, null);
		}
		// use the default error handler if none has been set
		if (!context.getEndPointOptions().containsKey(EndPointOptions.MESSAGE_ERROR_HANDLER))
		{
			context.addOption(EndPointOptions.MESSAGE_ERROR_HANDLER, getDefaultErrorHandler());
		}
		this.configurationOptionsUtil.applyOptions(context);
		EndPoint endPoint = doCreateEndPoint(endPointName, endPointDestination, context);
		// Tracked only after doCreateEndPoint returns; an endpoint whose creation throws is never
		// closed by this domain.
		endPoints.add(endPoint);
		return endPoint;
	}

	/**
	 * Returns the category for the destinations in this domain.
	 * @return The category for the queues in this domain.
	 */
	abstract protected String getDestinationCategory();

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.EndPointDomain#getDomainConfigurationOptions()
	 */
	public Map<ConfigurationOption, Object> getDomainConfigurationOptions()
	{
		// Read-only view; changes made to the map by whoever passed it in still show through.
		return Collections.unmodifiableMap(domainConfigurationOptions);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.EndPointDomain#getEndPointOptionProcessor()
	 */
	public ConfigurationOptionProcessor getEndPointOptionProcessor()
	{
		return endPointOptionProcessor;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.messagefabric.EndPointDomain#isClosed()
	 */
	public boolean isClosed()
	{
		return closed;
	}

	/**
	 * Performs additional creation operations.
	 *
	 * @param endPointName The name of the endpoint.
	 * @param endPointDestination The EndPointDestination.
	 * @param creatorContext The context used to create the endpoint.
	 *
	 * @return The endPoint that has been created.
	 * @throws EndPointException
	 */
	protected abstract EndPoint doCreateEndPoint(String endPointName,
	                                             EndPointDestination endPointDestination,
	                                             EndPointCreatorContext creatorContext) throws EndPointException;

	/**
	 * Logs the endpoint creation for tracing
	 */
	private void logEndPointCreation(String endPointName, EndPointCreatorContext creatorContext) throws EndPointException
	{
		// log end point creation.
		String physicalName = getPhysicalNameForEndPoint(endPointName, creatorContext);
		Object value = physicalNames.putIfAbsent(physicalName, physicalName);
		// if the physical name is not in the map then write the name and flush
		if (value == null)
		{
			// putIfAbsent already ensures one write per name; the lock keeps writes from different
			// threads from interleaving in the buffered writer.
			synchronized (this)
			{
				try
				{
					// Names are written one after another with no separator.
					physicalNameWriter.write(physicalName);
					physicalNameWriter.flush();
				}
				catch (IOException e)
				{
					if (LOG.isLoggable(Level.FINE))
					{
						LOG.log(Level.FINE, "Failed to log the physical name", e);
					}
				}
			}
		}
	}

	/**
	 * Update the set of options in the context with those from the domain.
	 * Options missing from the context are added, collection options are merged with the context values.
	 *
	 * @param logicalName The logical name.
	 * @param context The creator context
	 *
	 * @throws EndPointException
	 * @see com.ibm.b2b.msgintfmk.core.ConfigurationOptionsUtil
	 */
	private void updateContextWithDomainOptions(String logicalName,
	                                            EndPointCreatorContext context) throws EndPointException
	{
		Map<ConfigurationOption, Object> contextOptions = context.getEndPointOptions();

		// For each domain option: if the context lacks it, copy it in; if both have it and the
		// domain value is a collection, merge; a non-collection context value always overrides the
		// domain value.
		for (Map.Entry<ConfigurationOption, Object> entry : domainConfigurationOptions.entrySet())
		{
			final ConfigurationOption key = entry.getKey();
			Object domainValue = entry.getValue();
			if (key instanceof EndPointOption)
			{
				EndPointOption endPointKey = (EndPointOption) key;
				if (key != null && domainValue != null)
				{
					Object contextValue = contextOptions.get(entry.getKey());
					if (contextValue == null)
					{
						// Collections are cloned so a later merge into the endpoint's value cannot
						// change the shared domain map.
						if (domainValue instanceof Collection)
						{
							// in case the domain option is a unmodifiable collection then create a copy
							Collection clone = new ConfigurationOptionCloneUtil().cloneCollection((Collection) domainValue, endPointKey);
							context.addOption(endPointKey, clone);
						}
						else
						{
							context.addOption(endPointKey, domainValue);
						}
						continue;
					}
					else
					{
						// A ReplaceableSet clone is used so context entries replace matching
						// domain entries instead of sitting next to them.
						if (domainValue instanceof ReplaceableSet)
						{
							// Replace or add it
							ReplaceableSet clone = (ReplaceableSet) new ConfigurationOptionCloneUtil().cloneCollection((Collection) domainValue,
							                                                                                           key);
							if (contextValue instanceof Collection)
							{
								clone.replaceOrAddAll((Collection) contextValue);
							}
							else
							{
								clone.replaceOrAdd(contextValue);
							}
							context.addOption(endPointKey, clone);
							continue;
						}
						else if (domainValue instanceof Collection)
						{
							// Plain collections keep every domain entry and append the context
							// entries; e.g. domain [a,b] and context [c] give [a,b,c].
							Collection clone = new ConfigurationOptionCloneUtil().cloneCollection((Collection) domainValue, key);
							if (contextValue instanceof Collection)
							{
								clone.addAll((Collection) contextValue);
							}
							else
							{
								clone.add(contextValue);
							}
							context.addOption(endPointKey, clone);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the physical name that should be used by this domain for the passed in logical name.
	 *
	 * @param logicalName The logical name that needs to be mapped.
	 * @param creatorContext The options being used for creation
	 *
	 * @return The physical name
	 */
	protected String getPhysicalNameForEndPoint(String logicalName, EndPointCreatorContext creatorContext) throws EndPointException
	{
		if (logicalName == null)
		{
			throw new IllegalArgumentException("Logical name can not be null");
		}
		return getLogicalToPhysicalMappingStrategy().getPhysicalName(logicalName, creatorContext, this);
	}

	protected Collection<EndPoint> getEndPoints()
	{
		Collection<EndPoint> copy = new ArrayList<EndPoint>();
		synchronized (endPoints)
		{
			copy.addAll(endPoints);
		}
		return Collections.unmodifiableCollection(copy);
	}

	protected MessageErrorHandler getDefaultErrorHandler()
	{
		return defaultErrorHandler;
	}

	protected LogicalToPhysicalMappingStrategy getLogicalToPhysicalMappingStrategy()
	{
		return logicalToPhysicalMappingStrategy;
	}

	protected MessageTypeConverterRegistry getTypeConverterRegistry()
	{
		return typeConverterRegistry;
	}

	protected EndPointConfigurationStrategy getEndPointOptionMappingStrategy()
	{
		return endPointConfigurationStrategy;
	}

	/**
	 * @return the endPointReleaseCallback
	 */
	protected EndPointReleaseCallback getEndPointReleaseCallback()
	{
		return endPointReleaseCallback;
	}

	protected String getTransactionContextId(EndPointCreatorContext context)
	{
		String transactionContextId = context.getTransactionContextId();
		//If a user has requested a transaction but has not provided
		//an transactionContextId use the default.
		if (transactionContextId == null && context.isTransactional())
		{
			transactionContextId = DEFAULT_TRANSACTION_CONTEXT_ID;
		}
		return transactionContextId;
	}

}
