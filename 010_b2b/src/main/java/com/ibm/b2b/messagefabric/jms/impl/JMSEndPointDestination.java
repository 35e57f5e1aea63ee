/*
 * Holds a destination in the "jms" category and makes sure it carries a JmsDestinationType
 * parameter. It also records whether it was built from a NewEndPointDestination, which marks a new
 * temporary destination.
 */
package com.ibm.b2b.messagefabric.jms.impl;

import com.ibm.b2b.messagefabric.DestinationType;
import com.ibm.b2b.msgintfmk.core.BasicEndPointDestination;
import com.ibm.b2b.msgintfmk.core.EndPointDestination;
import com.ibm.b2b.msgintfmk.core.NewEndPointDestination;

public class JMSEndPointDestination extends BasicEndPointDestination {
	static final String JMS_DESTINATION_TYPE_PARAMETER = "JmsDestinationType";
	static final String DESTINATION_CATEGORY = "jms";
	private final boolean newTemporaryDestination;
	
	/**
	 * Re-parses the given destination's string and throws IllegalStateException for a non-"jms"
	 * category. A missing type parameter is filled in from the default, so getJmsDestinationType
	 * always has a value.
	 */
	public JMSEndPointDestination(EndPointDestination messageFabricDestination, DestinationType defaultJmsDestinationType) {
		super(messageFabricDestination.getDestinationString());
		if (!this.getCategory().equals(DESTINATION_CATEGORY)) {
			throw new IllegalStateException("The destination is not of a JMS category");
		}
		
		if (this.getParameter(JMS_DESTINATION_TYPE_PARAMETER) == null) {
			this.setParameter(JMS_DESTINATION_TYPE_PARAMETER, defaultJmsDestinationType.getStringRepresentation());
		}
		
		// Only NewEndPointDestination inputs set the new-temporary flag. Any other
		// EndPointDestination leaves it false.
		if (messageFabricDestination instanceof NewEndPointDestination) {
			newTemporaryDestination = true;
		} else{
			newTemporaryDestination = false;
		}
	}
	
	/**
	 * Stricter than the other constructor: it fills in no default, and it throws
	 * IllegalArgumentException for a wrong category or a missing type parameter. The result is
	 * never new-temporary.
	 */
	public JMSEndPointDestination(String destinationStr) {
		super(destinationStr);
		if (!this.getCategory().equals(DESTINATION_CATEGORY)) {
			throw new IllegalArgumentException("The destination is not of a JMS category");
		}
		
		if (this.getParameter(JMSEndPointDestination.JMS_DESTINATION_TYPE_PARAMETER) == null) {
			throw new IllegalArgumentException("The JMS destination type parameter cannot be null");
		}
		newTemporaryDestination = false;
	}
	
	public DestinationType getJmsDestinationType() {
		return DestinationType.destinationType(this.getParameter(JMS_DESTINATION_TYPE_PARAMETER));
	}
	
	/**
	 * Checks the category of a raw string without building a destination.
	 */
	public static boolean isJMSDestination(String destinationStr) {
		return isCategory(DESTINATION_CATEGORY, destinationStr);
	}
	
	public boolean isNewTemporary() {
		return this.newTemporaryDestination;
	}
}
