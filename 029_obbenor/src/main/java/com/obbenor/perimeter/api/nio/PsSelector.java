/*
 * Implements select on top of a one-token wakeup slot and a pending set that keys fill. Keys call
 * addSelected from channel callbacks or interest changes, which puts the key in pendingKeys and
 * offers a soft token to the slot. select first processes cancelled keys. It then repeatedly
 * drains pendingKeys into selectedKeys, blocking on the slot when nothing is pending, and drops
 * selected keys whose interest no longer overlaps live readiness. This continues until at least
 * one key is selected, the wait times out, or wakeup or close posts a hard token. channelToKeyMap
 * tracks registrations for keys(), and selectedKeys() exposes selectedKeys through a view that
 * allows removal but not addition.
 */
package com.obbenor.perimeter.api.nio;

import EDU.oswego.cs.dl.util.concurrent.Slot;

import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.AbstractSelectableChannel;
import java.nio.channels.spi.AbstractSelector;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * PsSelector is a java selector implementation for use with
 * PsSelectableChannel channels. 
 *
 */
public final class PsSelector extends AbstractSelector {

	private static final Logger LOG = PlatformFactory.getLogger();

	private static final String CLASS_NAME = "#### PsSelector";

	/**
	 * Tokens passed through wakeUpSlot and compared with equals. A soft token from addSelected
	 * only ends a wait. A hard token from wakeup also makes block report a timeout, so select
	 * returns even with no selected keys.
	 */
	private static final Object HARD_WAKEUP_TOKEN;
	private static final Object SOFT_WAKEUP_TOKEN;
	static {
		HARD_WAKEUP_TOKEN = "HARD_WAKEUP_TOKEN";
		SOFT_WAKEUP_TOKEN = "SOFT_WAKEUP_TOKEN";
	}

	/**
	 *  Internal data structures
	 */
	private final Map channelToKeyMap = Collections
	        .synchronizedMap(new HashMap());

	/**
	 * Keys enqueued by addSelected from any thread, guarded by this set's own monitor and drained
	 * whole by pendingSnapshot.
	 */
	private final HashSet pendingKeys = new HashSet();

	/**
	 * Keys reported by select. Each stays until it is removed through the selectedKeys() view, by
	 * notifySelectedKeys or by doCancel. The set has no lock of its own.
	 */
	private final Set selectedKeys = new HashSet();

	/**
	 * Holds at most one token. A take or poll empties it, and an offer with timeout 0 does not
	 * wait, so a token offered while another is waiting is dropped.
	 */
	private final Slot wakeUpSlot = new Slot();

	/**
	 * PsSelector construction
	 * 
	 * @param provider - A selector provider instance for this service.
	 */
	public PsSelector(final PsSelectorProvider provider) {
		super(provider);
		final String METHOD_NAME = ".PsSelector(PSP)";
		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME
					+ METHOD_NAME + " constructed this=[" + this + "].");
		}
	}

	/**
	 * Adds a selected key into the pending keys.
	 * 
	 * @param selectedKey - A key to be enqueued as active
	 */
	public void addSelected(final PsSelectionKey selectedKey) {
		final String METHOD_NAME = ".addSelected(PSK)";

		synchronized (this.pendingKeys) {
			// Keys cancelled before they reach the selector are not queued.
			if (selectedKey.isValid()) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(CLASS_NAME
							+ METHOD_NAME + " adding key=[" + selectedKey + "].");
				}
				this.pendingKeys.add(selectedKey);
			} else if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS_NAME
						+ METHOD_NAME + " skipping invalid key=[" + selectedKey + "].");
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME + METHOD_NAME + " waking up.");
		}
		// Wakes the selecting thread even when the key was skipped. A select that then finds no
		// valid work loops and blocks again.
		softWakeup();
	}

	/**
	 * Copies valid keys from a pending snapshot into selectedKeys. A key already selected stays
	 * once because the target is a set, and keys cancelled since they were enqueued are dropped.
	 */
	private void addValidWorkKeysToSelected(final Set work) {
		final String METHOD_NAME = ".addValidWorkKeysToSelected(S)";
		for (final Iterator workKeyIterator = work.iterator(); workKeyIterator
		        .hasNext();) {
			final PsSelectionKey workKey = (PsSelectionKey) workKeyIterator
			        .next();
			if (workKey.isValid()) {
				this.selectedKeys.add(workKey);
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug(CLASS_NAME
							+ METHOD_NAME + " discarding invalid work key=[" + workKey + "].");
				}
			}
		}
	}

	/**
	 * A blocking operation. 
	 * 
	 * @param timeoutInMillis - A value for a timed blocking.
	 * @param timePreviouslyElapsed - A time to back the original timeout for accurate re-entry.
	 * @return - Whether we timed out.
	 * @throws InterruptedException - if the wait on the wakeup slot is interrupted.
	 */
	private boolean block(final long timeoutInMillis, final long timePreviouslyElapsed)
	        throws InterruptedException {
		final String METHOD_NAME = ".block(l,l)";

		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME
					+ METHOD_NAME + " called on hash=["
					+ Integer.toHexString(hashCode())
					+ "] with timeoutInMillis=" + timeoutInMillis
					+ ", timePreviouslyElapsed=" + timePreviouslyElapsed);
		}

		// Use the Slot to allow waiting and waking notifications.
		Object taken = null;
		// Set when the whole timeout has already passed. The slot is still polled for 1 ms to pick
		// up a pending token, but the call counts as a timeout whatever is taken.
		boolean timerAlreadyElapsed = false;
		// A negative timeout (selectNow passes -1) skips waiting entirely. taken stays null, so
		// block reports a timeout and select makes exactly one pass.
		if (timeoutInMillis >= 0) {
			try {
				// begin/end mark the wait as a blocking operation of AbstractSelector, so
				// interrupting the thread during it triggers wakeup.
				begin();
				// Zero means no limit: take waits until a soft or hard token arrives.
				if (timeoutInMillis == 0) {
					taken = this.wakeUpSlot.take();
				} else {
					// Subtracts time already spent in this select so repeated passes keep to the
					// original deadline. Example: timeout 100 after 40 ms elapsed polls 60 ms;
					// after 120 ms elapsed the result is -20, which is clamped to 1.
					long correctedTimeoutInMillis = timeoutInMillis
					        - timePreviouslyElapsed;
					if (correctedTimeoutInMillis < 1) {
						correctedTimeoutInMillis = 1;
						timerAlreadyElapsed = true;
					}
					if (LOG.isDebugEnabled()) {
						LOG.debug(CLASS_NAME
								+ METHOD_NAME
								+ " hash=["
								+ Integer.toHexString(hashCode())
								+ "], polling for "
								+ correctedTimeoutInMillis);
					}
					taken = this.wakeUpSlot.poll(correctedTimeoutInMillis);
				}
			} finally {
				end();
			}
		}
		// No token, a hard token or a spent deadline all end select's loop; only a soft token
		// received in time lets it loop again.
		final boolean timedOut = taken == null
		        || taken.equals(HARD_WAKEUP_TOKEN) || timerAlreadyElapsed;
		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME + METHOD_NAME + " returning " + timedOut
					+ ", taken=" + taken + ", timerAlreadyElapsed="
					+ timerAlreadyElapsed);
		}
		return timedOut;
	}

	private void doCancel() {
		final String METHOD_NAME = ".doCancel()";
		final Set cancelledKeys = cancelledKeys();
		
		// AbstractSelector's cancelled-key set must be locked while it is read and cleared,
		// because cancel adds to it from other threads.
		synchronized (cancelledKeys) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS_NAME
						+ METHOD_NAME
						+ " processing "
						+ cancelledKeys.size() + " keys.");
			}
			for (final Iterator cancelledKeyIterator = cancelledKeys
			        .iterator(); cancelledKeyIterator.hasNext();) {
				final PsSelectionKey cancelledKey = (PsSelectionKey) cancelledKeyIterator
				        .next();

				((PsSelectableChannel) cancelledKey.channel())
				        .signalDisconnect();
				// Removing the key from the selected set and the registration map before
				// deregister means this select cannot report a cancelled key.
				this.selectedKeys.remove(cancelledKey);
				this.channelToKeyMap.remove(cancelledKey.channel());
				deregister(cancelledKey);
				if (LOG.isDebugEnabled()) {
					LOG.debug(CLASS_NAME
							+ METHOD_NAME + " cancelled key [" + cancelledKey + "].");
				}
			}
			// Every key in the set was processed above, so clearing afterwards loses none of them.
			cancelledKeys.clear();
			if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS_NAME
						+ METHOD_NAME
						+ " finished processing, "
						+ cancelledKeys.size() + " keys left.");
			}
		}
	}

	/**
	 * @see java.nio.channels.spi.AbstractSelector#implCloseSelector()
	 */
	protected void implCloseSelector() throws IOException {
		final String METHOD_NAME = ".implCloseSelector()";

		// If we have anyone blocked reading the slot, wake them!
		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME + METHOD_NAME + " waking up.");
		}
		// A hard wakeup makes a thread blocked in select return.
		wakeup();
	}

	/**
	 * @see java.nio.channels.Selector#keys()
	 */
	public Set keys() {
		// Iterating a synchronizedMap view needs the map's lock. The copy is a snapshot, so later
		// registrations and cancels do not show in it.
		synchronized (this.channelToKeyMap) {

			// Just generate a new HashSet and readd all the objects.
			return Collections.unmodifiableSet(new HashSet(this.channelToKeyMap
			        .values()));
		}
	}

	private void notifySelectedKeys() {
		for (final Iterator selectedKeyIterator = this.selectedKeys.iterator(); selectedKeyIterator
		        .hasNext();) {
			final PsSelectionKey selectedKey = (PsSelectionKey) selectedKeyIterator
			        .next();
			if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS_NAME
						+ ".notifySelectedKeys() selecting [" + selectedKey + "].");
			}
			
			// Keys can be modified by other threads, so we must re-evaluate them here for queuing.
			if (!selectedKey.selected()) {
				if (LOG.isDebugEnabled()) {
					LOG
					        .debug(CLASS_NAME
					                + ".notifySelectedKeys() removing no longer interested selected key.");
				}
				// Removing through the iterator is the only structural change allowed while
				// iterating the HashSet.
				selectedKeyIterator.remove();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Set pendingSnapshot() {
		synchronized (this.pendingKeys) {
			// Clone and clear run under one lock, so a key added concurrently lands either in this
			// snapshot or in pendingKeys for the next one, and is never lost.
			final Set snapshot = (Set) this.pendingKeys.clone();
			this.pendingKeys.clear();
			return snapshot;
		}
	}

	/**
	 * @see java.nio.channels.spi.AbstractSelector#register(java.nio.channels.spi.AbstractSelectableChannel, int, java.lang.Object)
	 */
	protected SelectionKey register(final AbstractSelectableChannel ch,
	        final int ops, final Object att) {
		final PsSelectionKey newKey = new PsSelectionKey(ch, this, att);
		// interestOps may already enqueue the key when it is ready, before the key is in
		// channelToKeyMap.
		newKey.interestOps(ops);
		// One entry per channel: registering the same channel again replaces the mapped key.
		this.channelToKeyMap.put(ch, newKey);
		// A second add of the same key is harmless because pendingKeys is a set.
		if ((newKey.readyOps() & newKey.interestOps()) != 0) {
			this.addSelected(newKey);
		}
		return newKey;
	}

	/**
	 * @see java.nio.channels.Selector#select()
	 */
	public int select() throws IOException {
		return select(0);
	}

	/**
	 * @see java.nio.channels.Selector#select(long)
	 */
	public int select(final long timeout) {
		final String METHOD_NAME = ".select(l)";

		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME
					+ METHOD_NAME + " entering with timeout=" + timeout + ", this=["
					+ this + "].");
		}
		// Cancelled keys are purged before any waiting, so they are neither reported nor counted.
		doCancel();
		int selectedKeysSize;
		boolean timedOut = false;

		// The deadline is measured from this point across all loop passes.
		final long startTime = System.currentTimeMillis();
		do {
			Set work = pendingSnapshot();
			if (work.size() == 0) {
				try {
					if (LOG.isDebugEnabled()) {
						LOG.debug(CLASS_NAME + METHOD_NAME
								+ " no work, blocking.");
					}
					final long timePreviouslyElapsed = System
					        .currentTimeMillis()
					        - startTime;
					timedOut = block(timeout, timePreviouslyElapsed);
				} catch (final InterruptedException e) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(CLASS_NAME
								+ METHOD_NAME + " block interrupted " + e.getMessage());
					}
					// Restores the interrupt status that the caught exception cleared, and ends
					// the loop by treating the interruption as a timeout.
					Thread.currentThread().interrupt();
					timedOut = true;
				}
				// Picks up keys that addSelected queued while this thread was waiting.
				work = pendingSnapshot();
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS_NAME
						+ METHOD_NAME + " got work size " + work.size()
						+ " keys.");
			}
			addValidWorkKeysToSelected(work);
			notifySelectedKeys();
			// Counts every selected key, including ones from earlier selects that the caller has
			// not removed, so a nonzero count can end the loop even with no new work.
			selectedKeysSize = this.selectedKeys.size();
		} while (timedOut == false && selectedKeysSize == 0);
		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME + METHOD_NAME + " exiting, returning "
					+ selectedKeysSize + ", timedOut=" + timedOut + ", this=["
					+ this + "].");
		}
		return selectedKeysSize;
	}

	/**
	 * @see java.nio.channels.Selector#selectedKeys()
	 */
	public Set selectedKeys() {
		// Each call wraps the same live set, so removals through any returned view change what
		// select counts next time.
		return new NoAddSet(this.selectedKeys);
	}

	/**
	 * @see java.nio.channels.Selector#selectNow()
	 */
	public int selectNow() throws IOException {
		// The -1 timeout makes block return at once, so this never waits.
		return select(-1);
	}

	private void softWakeup() {
		try {
			// Gives up at once if the slot already holds a token; that waiting token already wakes
			// the selecting thread.
			this.wakeUpSlot.offer(SOFT_WAKEUP_TOKEN, 0);
		} catch (final InterruptedException e) {
			// Ignored
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		synchronized (this.channelToKeyMap) {
			sb.append("hash=[" + Integer.toHexString(hashCode()) + "],keyCount=["
			        + this.channelToKeyMap.size() + "]" + ", keys=[");
			final Iterator keyIterator = this.channelToKeyMap.values()
			        .iterator();
			for (; keyIterator.hasNext();) {
				final SelectionKey key = (SelectionKey) keyIterator.next();
				sb.append("[" + key + ']'
				        + (keyIterator.hasNext() ? "," : ""));
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * @see java.nio.channels.Selector#wakeup()
	 */
	public Selector wakeup() {
		final String METHOD_NAME = ".wakeup()";

		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME + METHOD_NAME + " this=[" + this + ']');
		}
		try {
			synchronized (this.wakeUpSlot) {
				// Swaps a waiting soft token for a hard one, so a wakeup ends the current or next
				// select instead of being absorbed as ordinary work. Locking the slot makes peek,
				// poll and offer run as one step against other wakeup calls.
				if (SOFT_WAKEUP_TOKEN.equals(this.wakeUpSlot.peek())) {
					this.wakeUpSlot.poll(0);
				}
				this.wakeUpSlot.offer(HARD_WAKEUP_TOKEN, 0);
			}
		} catch (final InterruptedException e) {
			// Ignored
		}
		return this;
	}

	/**
	 * Write-through view of the selected set. Remove, clear, retain and iterator removal change
	 * the backing set, while add and addAll throw, as the Selector selected-key contract requires.
	 */
	private static class NoAddSet implements Set {

		private final Set backingSet;
		
		NoAddSet(Set backingSet) {
			this.backingSet = backingSet;
		}

		public int size() {
			return backingSet.size();
		}

		public void clear() {
			backingSet.clear();
		}

		public boolean isEmpty() {
			return backingSet.isEmpty();
		}

		public Object[] toArray() {
			return backingSet.toArray();
		}

		public boolean add(Object o) {
			throw new UnsupportedOperationException("Add operation not supported.");
		}

		public boolean contains(Object o) {
			return backingSet.contains(o);
		}

		public boolean remove(Object o) {
			return backingSet.remove(o);
		}

		public boolean addAll(Collection c) {
			throw new UnsupportedOperationException("Add operation not supported.");
		}

		public boolean containsAll(Collection c) {
			return backingSet.containsAll(c);
		}

		public boolean removeAll(Collection c) {
			return backingSet.removeAll(c);
		}

		public boolean retainAll(Collection c) {
			return backingSet.retainAll(c);
		}

		public Iterator iterator() {
			return backingSet.iterator();
		}

		public Object[] toArray(Object[] a) {
			return backingSet.toArray(a);
		}
	}
}
