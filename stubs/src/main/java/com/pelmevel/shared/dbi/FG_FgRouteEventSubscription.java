// Stand-in for the host framework's generated entity of a route event subscription
// (com.pelmevel.shared.dbi): one row of FG_EVENT_SUBSCR.
package com.pelmevel.shared.dbi;

public class FG_FgRouteEventSubscription {
	private final String subscriber;

	public FG_FgRouteEventSubscription(String subscriber) {
		this.subscriber = subscriber;
	}

	public String getSubscriber() {
		return subscriber;
	}
}
