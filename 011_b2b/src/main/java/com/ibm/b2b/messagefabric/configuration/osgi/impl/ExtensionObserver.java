package com.ibm.b2b.messagefabric.configuration.osgi.impl;

import org.osgi.framework.Bundle;

/**
 * Callback for extension factories that appear or disappear with their bundles. A tracker calls
 * it, and the order follows bundle events.
 */
public interface ExtensionObserver<ExtensionFactory> {

	/**
	 * Actions to take place when a factory is removed.
	 * 
	 * @param factory
	 *            the factory that was removed
	 * @param bundle
	 *            the bundle responsible for the removed factory
	 */
	void onFactoryRemove(ExtensionFactory factory, Bundle bundle);

	/**
	 * Actions to take place when a factory is added.
	 * 
	 * @param factory
	 *            the factory that was added
	 * @param bundle
	 *            the bundle responsible for the added factory
	 */
	void onFactoryAdd(ExtensionFactory factory, Bundle bundle);


}
