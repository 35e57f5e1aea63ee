package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.msgintfmk.core.BasicEndPointDestination;
import com.ibm.b2b.msgintfmk.core.EndPointDestination;

/**
 * The destination of a publish/subscribe endpoint: its subscription group in a domain.
 */
public class PublishSubscribeDestination implements EndPointDestination {

	public static final String CATEGORY = "PublishSubscribe";

	private final EndPointDestination destination;

	public PublishSubscribeDestination(String subscriptionGroupId, String domainId, boolean temporary) {
		this.destination = temporary ? BasicEndPointDestination.newTemporaryDestination(CATEGORY, subscriptionGroupId, domainId)
				: BasicEndPointDestination.newInstance(CATEGORY, subscriptionGroupId, domainId);
	}

	@Override
	public String getDestinationString() {
		return this.destination.getDestinationString();
	}

	@Override
	public String getDestinationId() {
		return this.destination.getDestinationId();
	}

	@Override
	public String getDomainId() {
		return this.destination.getDomainId();
	}

	@Override
	public String getCategory() {
		return this.destination.getCategory();
	}

	@Override
	public boolean isTemporary() {
		return this.destination.isTemporary();
	}

	@Override
	public String toString() {
		return getDestinationString();
	}
}
