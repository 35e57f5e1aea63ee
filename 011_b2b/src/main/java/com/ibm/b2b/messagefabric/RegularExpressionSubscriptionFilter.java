package com.ibm.b2b.messagefabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A subscription filter implementation that provides a "easy to use" mechanism to create a regular expression
 * for use by the JMS API to filter messages published to a Topic in a Publish/Subscribe destination.
 * 
 */
public class RegularExpressionSubscriptionFilter extends SubscriptionFilter<String> {
	
	/**
	 * Builds one regular expression that matches only if every added header is present, with names
	 * sorted.
	 */
	public static class MatchAll implements Matcher {
		private final List<Header> headers = new ArrayList<Header>();
	    
		/**
		 * Adds a header name and matching criteria to the message header filter.
		 * The header name and namespace are quoted as literals.  
		 * @param operandName header name
		 * @param regularExpression regular expression to match to header name
		 * @param namespace in which the header name resides
		 */
        
		public Matcher matchIt(String operandName, String regularExpression, String namespace) {
			headers.add(new Header(operandName, regularExpression, namespace));
			return this;
		}
		
		/**
		 * Adds a header name and matching criteria to the message header filter.
		 * These criteria are evaluated in a logical AND fashion.
		 * @param operandName to identify the header to match
		 * @param value operand to compare with the identified header
		 */
		public Matcher matchIt(String operandName, String value) {
			headers.add(new Header(operandName, value));
			return this;
		}
		
		/**
		 * Creates a RegularExpressionSubscriptionFilter which compares only the message headers.
		 */
		@Override
		public SubscriptionFilter<String> buildFilter() {
			// Headers are sorted by name because the built expression matches them in sequence, so
			// the serialized headers are expected in the same name order; adding order has no
			// effect.
			Collections.sort(headers, new HeaderNameComparator());
			String filterExpression = "";
			for(Header header : headers) {
				// Each header contributes its quoted literal name followed by its value
				// expression, which is inserted as a raw regex, e.g. name "a", value "x.*" gives
				// .*?"\Qa\E","x.*".
				filterExpression += ".*?\"" + literal(header.getName()) + "\",\"" + header.getValueExpression() + "\"";
				if(header.getNamespace() != null)
					filterExpression += ",\"" + literal(header.getNamespace())+ "\"";
			}
			// With no headers the expression stays empty rather than ending in ".*".
			if(!headers.isEmpty())
				filterExpression += ".*";
			
			return new RegularExpressionSubscriptionFilter(filterExpression);
		}
	}

	/**
	 * Builds one regular expression that matches if any one added header is present, joined as
	 * alternatives in the order added.
	 */
	public static class MatchAny implements Matcher {
		private final List<Header> headers = new CopyOnWriteArrayList<Header>();
	    
		/**
		 * Adds a header name and matching criteria to the message header filter.
		 * The header name and namespace are quoted as literals.  
		 * @param operandName header name
		 * @param regularExpression regular expression to match to header name
		 * @param namespace in which the header name resides
		 */
        
		public Matcher matchIt(String operandName, String regularExpression, String namespace) {
			headers.add(new Header(operandName, regularExpression, namespace));
			return this;
		}
		
		/**
		 * Adds a header name and matching criteria to the message header filter.
		 * These criteria are evaluated in a logical OR fashion.
		 * @param operandName to identify the header to match
		 * @param value operand to compare with the identified header
		 */
		public Matcher matchIt(String operandName, String value) {
			headers.add(new Header(operandName, value));
			return this;
		}
		
		/**
		 * Creates a RegularExpressionSubscriptionFilter which compares only the message headers.
		 */
		@Override
		public SubscriptionFilter<String> buildFilter() {
			String filterExpression = "";
			
			for(Iterator<Header> iter = headers.iterator(); iter.hasNext(); ) {
				Header header = iter.next();
				filterExpression += "\"" + literal(header.getName()) + "\",\"" + header.getValueExpression() + "\"";
				if(header.getNamespace() != null)
					filterExpression += ",\"" + literal(header.getNamespace()) + "\"";
				if(iter.hasNext())
					filterExpression += "|";
			}
			if(!headers.isEmpty())
				filterExpression = ".*?(" + filterExpression + ")" + ".*";
			return new RegularExpressionSubscriptionFilter(filterExpression);
		}
	}
	
	static public interface Matcher {
		/**
		 * Adds a header name and matching criteria to the message header filter.
		 * The header name and namespace are quoted as literals.  
		 * @param operandName header name
		 * @param regularExpression regular expression to match to header name
		 * @param namespace in which the header name resides
		 */
        
		public Matcher matchIt(String operandName, String regularExpression, String namespace);
		
		/**
		 * Adds a header name and matching criteria to the message header filter.
		 * @param operandName to identify the header to match
		 * @param value operand to compare with the identified header
		 */
		public Matcher matchIt(String operandName, String value);
		
		/**
		 * Creates a RegularExpressionSubscriptionFilter which compares only the message headers.
		 */
		public SubscriptionFilter<String> buildFilter();
	}

	/**
	 * The filter string is used as a REGEX-type subscription filter.
	 */
	public RegularExpressionSubscriptionFilter(String filter) {
		super(FilterType.REGEX, filter);
	}

	/**
	 * Wraps text in \Q...\E so regex characters in header names and namespaces are matched
	 * literally.
	 */
	private static String literal(String expression) {
		return "\\Q" + expression + "\\E";
	}

	/**
	 * Name and value expression are required; the namespace is always set, to the default
	 * namespace when not given.
	 */
	private static class Header {
		private final String name;
		private final String valueExpression;
		private final String namespace;
		
		public Header(String name, String valueExpression, String namespace) {
			if(name == null)
				throw new IllegalArgumentException("The name cannot be null");
			this.name = name;
			if(valueExpression == null)
				throw new IllegalArgumentException("The valueExpression cannot be null");
			this.valueExpression = valueExpression;
			// A null namespace is rejected here, so the null checks in buildFilter never skip the
			// namespace.
			if(namespace == null)
				throw new IllegalArgumentException("The namespace cannot be null");
			this.namespace = namespace;
		}

		public Header(String name, String valueExpression) {
			if(name == null)
				throw new IllegalArgumentException("The name cannot be null");
			this.name = name;
			if(valueExpression == null)
				throw new IllegalArgumentException("The valueExpression cannot be null");
			this.valueExpression = valueExpression;
			this.namespace = MessageHeaders.NAMESPACE_FMKDFLT;
		}
				
		public String getName() {
			return name;
		}

		public String getValueExpression() {
			return valueExpression;
		}
		
		public String getNamespace() {
			return namespace;
		}
	}
	
	/**
	 * Orders headers by name only; equal names keep their adding order because Collections.sort is
	 * stable.
	 */
	private static class HeaderNameComparator implements Comparator<Header> {
		@Override
		public int compare(Header object1, Header object2) {
			return object1.getName().compareTo(object2.getName());
		}
	}
}
