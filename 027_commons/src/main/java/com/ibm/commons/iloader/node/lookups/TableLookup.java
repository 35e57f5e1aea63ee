package com.ibm.commons.iloader.node.lookups;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.LookupListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A lookup whose entries change over time; the subclass that holds them calls fireLookupChanged.
 */
public abstract class TableLookup implements ILookup {

	private final List<LookupListener> listeners = new ArrayList<LookupListener>();

	public void addLookupListener(LookupListener listener) {
		listeners.add(listener);
	}

	public void removeLookupListener(LookupListener listener) {
		listeners.remove(listener);
	}

	protected void fireLookupChanged() {
		for (LookupListener l : listeners.toArray(new LookupListener[listeners.size()])) {
			l.lookupChanged(this);
		}
	}
}
