package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.msgintfmk.core.BasicEndPointDestination;
import com.ibm.b2b.msgintfmk.core.EndPointDestination;

/**
 * Implementation of the end point destination interface for destinations
 * associated with the WebSphere eXtreme Scale message provider.
 *
 */
public class ExtremeScaleEndPointDestination extends BasicEndPointDestination {
	
	/**
	 * Compared case-sensitively with the parsed category of each destination.
	 */
	static final String DESTINATION_CATEGORY = "extremescale"; //$NON-NLS-1$
	
	
	/**
	 * Constructor
     * @param endPointDestination will be of type {@link EndPointDestination} and 
     * having category {@link #DESTINATION_CATEGORY} and String id which denotes a 
     * valid Data Grid.
     * This parameter must not be null
	 * @throws IllegalArgumentException if the destination is not of an extreme scale
	 * category.
	 */
	public ExtremeScaleEndPointDestination(final EndPointDestination endPointDestination) {
		// The destination is rebuilt from its string form, so the category check below is on the
		// re-parsed value, not on the passed object.
		super(endPointDestination.getDestinationString());
		// Throws NullPointerException rather than the documented exception if the parsed category
		// is null.
		if (!getCategory().equals(DESTINATION_CATEGORY)) {
			throw new IllegalArgumentException("The destination is not of an eXtreme Scale category "+endPointDestination.getCategory());
		}
	}

}
