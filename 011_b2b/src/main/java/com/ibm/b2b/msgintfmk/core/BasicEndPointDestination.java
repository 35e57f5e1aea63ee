package com.ibm.b2b.msgintfmk.core;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * The basic EndPointDestination implementation.
 */
public class BasicEndPointDestination implements EndPointDestination
{

	protected static final String PREFIX_SEPARATOR = ":";
	protected static final String PARAMETER_SEPARATOR = ",";
	protected static final String NAME_VALUE_SEPARATOR = "=";
	protected static final String DESTINATION_PREFIX = "MFDestination";
	protected final static String DOMAIN_ID = "DomainId";
	protected final static String DESTINATION_ID = "DestinationId";
	protected final static String TEMPORARY = "Temporary";

	private final Map<String, String> parameters;
	private final String category;

	/**
	 * Marks destinations built by this domain, as opposed to ones parsed back from a string.
	 */
	private static class NewDestination extends BasicEndPointDestination implements NewEndPointDestination {
		private NewDestination(BasicEndPointDestination messageFabricDestination) {
			super(messageFabricDestination);
		}
	}

	private BasicEndPointDestination(BasicEndPointDestination destination) {
		this.category = destination.category;
		// The parameter map is shared, not copied, so setParameter on the wrapper also changes the
		// wrapped instance.
		this.parameters = destination.parameters;
	}

	/**
	 * Creates a new EndPointDestination.
	 */
	public static NewEndPointDestination newInstance(String category, String destinationId, String domainId) {
		return new NewDestination(new BasicEndPointDestination(category, destinationId, domainId, false));
	}

	/**
	 * Creates a new EndPointDestination for a temporary destination.
	 */
	public static NewEndPointDestination newTemporaryDestination(String category, String destinationId, String domainId) {
		return new NewDestination(new BasicEndPointDestination(category, destinationId, domainId, true));
	}

	public static EndPointDestination valueOf(String destinationStr) {
		return new BasicEndPointDestination(destinationStr);
	}

	// Cannot be created externally
	protected BasicEndPointDestination(String category, String destinationId, String domainId, boolean temporary)
	{
		if (StringUtils.isBlank(category))
		{
			throw new IllegalArgumentException("The category cannot be blank");
		}
		this.category = category;

		if (StringUtils.isBlank(domainId))
		{
			throw new IllegalArgumentException("The domainId cannot be blank");
		}
		this.parameters = new ConcurrentHashMap<String, String>();
		parameters.put(DOMAIN_ID, domainId);

		if (StringUtils.isBlank(destinationId))
		{
			throw new IllegalArgumentException("The destinationId cannot be blank");
		}
		parameters.put(DESTINATION_ID, destinationId);
		// Always present, so isTemporary never reads a missing value for destinations built here.
		parameters.put(TEMPORARY, Boolean.toString(temporary));
	}

	// Cannot be created externally
	protected BasicEndPointDestination(String destinationStr)
	{
		if (destinationStr == null)
		{
			throw new IllegalArgumentException("The destinationStr cannot be null");
		}
		// Expected form is MFDestination:category:name=value,...; for example
		// MFDestination:Q:DomainId=d1,DestinationId=x,Temporary=false.
		if (!destinationStr.startsWith(DESTINATION_PREFIX + PREFIX_SEPARATOR))
		{
			throw new IllegalArgumentException("This is not a proper destinationStr " + destinationStr);
		}
		int prefixIndex = destinationStr.indexOf(PREFIX_SEPARATOR);
		if (prefixIndex <= 0)
		{
			throw new IllegalArgumentException("The prefix is missing");
		}
		// The category ends at the second ':'; everything after it is parameters, so a value may
		// itself contain ':'.
		int categoryIndex = destinationStr.indexOf(PREFIX_SEPARATOR, prefixIndex + 1);
		if (categoryIndex <= 0)
		{
			throw new IllegalArgumentException("The category is missing");
		}
		this.category = destinationStr.substring(prefixIndex + 1, categoryIndex);
		if (category == null)
		{
			throw new IllegalArgumentException("The category is missing");
		}
		this.parameters = new ConcurrentHashMap<String, String>();
		String parametersStr = destinationStr.substring(categoryIndex + 1);
		// Values cannot contain ',' or '='; each piece must split into exactly two parts, so an
		// empty value or an empty parameter list is rejected.
		String[] parametersArr = parametersStr.split(PARAMETER_SEPARATOR);
		for (String parameterStr : parametersArr)
		{
			String[] parameter = parameterStr.split(NAME_VALUE_SEPARATOR);
			if (parameter.length != 2)
			{
				throw new IllegalArgumentException("The parameters for this destination are invalid");
			}
			parameters.put(parameter[0], parameter[1]);
		}
		if (!parameters.containsKey(DOMAIN_ID))
		{
			throw new IllegalArgumentException("The destination domain id parameter is missing " + destinationStr);
		}
		if (!parameters.containsKey(DESTINATION_ID))
		{
			throw new IllegalArgumentException("The destination id parameter is missing " + destinationStr);
		}
		// The text is not checked further; isTemporary treats anything but "true" (any case) as
		// false.
		String temporaryStr = parameters.get(TEMPORARY);
		if (temporaryStr == null)
		{
			throw new IllegalArgumentException("The destination temporary parameter is missing " + destinationStr);
		}
	}

	private BasicEndPointDestination()
	{
		this.category = null;
		this.parameters = null;
	}

	protected final String setParameter(String key, String value)
	{
		return this.parameters.put(key, value);
	}

	protected final String getParameter(String key)
	{
		return this.parameters.get(key);
	}

	@Override
	public String getDestinationString()
	{
		// ConcurrentHashMap gives no order, so parameters may come out in any order; valueOf still
		// parses it back, and equals compares maps, not strings.
		String stringRepresentation = DESTINATION_PREFIX + PREFIX_SEPARATOR + category + PREFIX_SEPARATOR;
		Iterator<Map.Entry<String, String>> iter = parameters.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, String> parameter = iter.next();
			stringRepresentation += parameter.getKey() + NAME_VALUE_SEPARATOR + parameter.getValue();
			if (iter.hasNext())
			{
				stringRepresentation += PARAMETER_SEPARATOR;
			}
		}
		return stringRepresentation;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((category == null) ? 0 : category.hashCode());
		result = prime * result + ((parameters == null) ? 0 : parameters.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof BasicEndPointDestination))
			return false;
		BasicEndPointDestination other = (BasicEndPointDestination) obj;
		if (category == null)
		{
			if (other.category != null)
				return false;
		}
		else if (!category.equals(other.category))
			return false;
		if (parameters == null)
		{
			if (other.parameters != null)
				return false;
		}
		else if (!parameters.equals(other.parameters))
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return getDestinationString();
	}

	/**
	 * Returns true if the stringRepresentation represents a destination from a MessageFabricEndPointDomain.
	 * This does not mean that the underlying stringRepresentation is valid but just that it is of the
	 * MessageFabric specification.
	 * 
	 * @param stringRepresentation The stringRepresentation to check.
	 * 
	 * @return True if the representation is a representation of the MessageFabric destination.  False otherwise.
	 */
	public static boolean isDestinationIdentifier(String stringRepresentation)
	{
		if (stringRepresentation == null)
		{
			throw new IllegalArgumentException("The stringRepresentation cannot be null");
		}
		return stringRepresentation.startsWith(DESTINATION_PREFIX + PREFIX_SEPARATOR);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.msgintfmk.core.EndPointDestination#getDomainId()
	 */
	@Override
	public String getDomainId()
	{
		return parameters.get(DOMAIN_ID);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.msgintfmk.core.EndPointDestination#getDestinationId()
	 */
	@Override
	public String getDestinationId()
	{
		return parameters.get(DESTINATION_ID);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.msgintfmk.core.EndPointDestination#getCategory()
	 */
	@Override
	public String getCategory()
	{
		return category;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.b2b.msgintfmk.core.EndPointDestination#isTemporary()
	 */
	@Override
	public boolean isTemporary()
	{
		return Boolean.parseBoolean(parameters.get(TEMPORARY));
	}

	/**
	 * Returns true if the stringRepresentation represents a destination from a MessageFabricEndPointDomain.
	 * This does not mean that the underlying stringRepresentation is valid but just that it is of the
	 * MessageFabric specification.  The category will be checked to see if it is valid for the stringRepresentation.
	 * 
	 * @param category The category the stringRepresentation should contain.
	 * @param stringRepresentation The stringRepresentation to check.
	 * 
	 * @return True if the representation is a representation of the MessageFabric destination.  False otherwise.
	 */
	public static boolean isCategory(String category, String stringRepresentation)
	{
		if (category == null)
		{
			throw new IllegalArgumentException("The category cannot be null");
		}
		if (stringRepresentation == null)
		{
			throw new IllegalArgumentException("The stringRepresentation cannot be null");
		}
		// A plain prefix test with no trailing ':', so category "Q" also matches strings of
		// category "Queue".
		return stringRepresentation.startsWith(DESTINATION_PREFIX + PREFIX_SEPARATOR + category);
	}

}
