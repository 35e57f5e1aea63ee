/*
 * Ties one PsSelectableChannel to one PsSelector and decides, from the channel's live readiness
 * and the stored interest mask, when the key is handed to the selector. The channel calls back
 * through ChannelObserver when readiness changes or it closes, and interestOps(int) re-checks on
 * each interest change. When live ready bits overlap interest bits, or the channel closes on a
 * valid key, the key calls selector.addSelected. Readiness is not cached: readyOps and each
 * overlap check read getLiveReady from the channel at call time, so the selector re-validates keys
 * through selected() before reporting them.
 */
package com.obbenor.perimeter.api.nio;

import com.obbenor.perimeter.util.PlatformFactory;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.AbstractSelectionKey;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * A specific PsSelector selection key. 
 * 
 * Will be returned by the provider, and is present and around wherever a 
 * SelectionKey is needed. 
 */
public final class PsSelectionKey extends AbstractSelectionKey implements
        ChannelObserver {

	private static final Logger LOG = PlatformFactory.getLogger();

	private static final String CLASS_NAME = "#### PsSelectionKey";

	private final PsSelectableChannel channel;

	private final PsSelector selector;

	/**
	 * Interest mask written by interestOps(int) and read by the selecting thread; the atomic makes
	 * the latest write visible without a lock. It starts at 0, so readiness alone enqueues nothing
	 * until interest is set.
	 */
	private final AtomicInteger interestBits = new AtomicInteger(0);

	/**
	 * PsSelectionKey constructor.
	 * 
	 * @param theChannel - A channel that meets the PsSelectableChannel interface. 
	 * @param selector - The PsSelector this channel is associated with.
	 * @param att - A generic attachment object for this key.
	 */
	PsSelectionKey(final SelectableChannel theChannel, final PsSelector selector,
	        final Object att) {
		final String METHOD_NAME = ".PsSelectionKey(SC,PS,O)";

		// The attachment is stored before the checks below, so it is already set on a key whose
		// constructor then throws.
		attach(att);

		if (theChannel == null) {
			logError(CLASS_NAME
					+ METHOD_NAME + " Channel cannot be null.");
			throw new IllegalArgumentException("Channel cannot be null.");
		}
		if (selector == null) {
			logError(CLASS_NAME
					+ METHOD_NAME + " Selector cannot be null.");
			throw new IllegalArgumentException("Selector cannot be null.");
		}

		this.selector = selector;
		if (theChannel instanceof PsSelectableChannel) {
			this.channel = (PsSelectableChannel) theChannel;
			// From here on the channel can call channelReadyChange and channelClosed on this key.
			this.channel.addObserver(this);

			if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS_NAME
						+ METHOD_NAME + " finished construction this=["
						+ this + "].");
			}
		} else {
			logError(CLASS_NAME
					+ METHOD_NAME + " SelectableChannel must implement PsSelectableChannel.");
			throw new IllegalArgumentException(
					"Passed SelectableChannel must implement PsSelectableChannel.");
		}
	}

	@Override
	public SelectableChannel channel() {
		return (SelectableChannel) this.channel;
	}

	/**
	 * {@inheritDoc}
	 */
	public void channelClosed(final PsSelectableChannel chan) {
		final String METHOD_NAME = ".channelClosed(PSC)";

		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME
					+ METHOD_NAME + " this=[" + this + "].");
		}
		// On a valid key a close is passed to the selector whatever the interest bits are, so the
		// next select can report the key. On a cancelled key the close is only logged.
		if (this.isValid()) {
			// Identity comparison: only the exact channel instance this key was built with is
			// accepted.
			if (chan != this.channel) {
				throw new IllegalArgumentException(
						"Incorrect channel passed.");
			}
			final int stateValidOps = ((PsSelectableChannel) this
			        .channel()).stateValidOps();
			if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS_NAME
						+ METHOD_NAME
						+ " setting readyOps to "
						+ stateValidOps);
			}
			this.selector.addSelected(this);
		} else {
			LOG.warn(CLASS_NAME
					+ METHOD_NAME + " channel closed on invalid key, returning early.");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void channelReadyChange(final PsSelectableChannel chan, final int liveReady) {
		final String METHOD_NAME = ".channelReadyChange(PSC,i)";

		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME
					+ METHOD_NAME + " this=[" + this
					+ "], liveReady=" + liveReady);
		}
		if (!this.isValid()) {
			LOG.warn(CLASS_NAME
					+ METHOD_NAME + " throwing CancelledKeyException.");
			throw new CancelledKeyException();
		}
		if (!chan.equals(this.channel)) {
			throw new IllegalArgumentException("Incorrect channel passed.");
		}
		// Rejects bits outside validOps. Example: with validOps OP_READ|OP_WRITE (1|4 = 5),
		// liveReady OP_ACCEPT (16) gives 16 & ~5 = 16, not 0, so it throws.
		if ((liveReady & ~this.channel().validOps()) != 0) {
			throw new IllegalArgumentException("Invalid bit passed.");
		}

		// The decision reads the channel's current getLiveReady, not the liveReady argument, which
		// is only checked above. With interest OP_READ (1) and live ready 5, 5 & 1 = 1 and the key
		// is enqueued.
		if (this.isThereInterestInReadyOperations()) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS_NAME
						+ METHOD_NAME + " adding selected this=[" + this + "].");
			}
			this.selector.addSelected(this);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		PsSelectionKey other = (PsSelectionKey) obj;
		// Two keys are equal when they link the same channel to the same selector; the attachment
		// and the interest bits play no part.
		boolean match =
			this.channel.equals(other.channel) && 
			this.selector.equals(other.selector);

		return match;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal keys hash alike.
		return channel.hashCode() + selector.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	public int interestOps() {
		if (!this.isValid()) {
			throw new CancelledKeyException();
		}
		return getInterestBits();
	}

	/**
	 * {@inheritDoc}
	 */
	public SelectionKey interestOps(final int ops) {
		final String METHOD_NAME = ".interestOps(i)";

		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME
					+ METHOD_NAME + " called on [" + this + "] with ops="
					+ ops + ", old=" + getInterestBits() + ", ready="
					+ this.channel.getLiveReady());
		}
		if (!this.isValid()) {
			logError(CLASS_NAME + METHOD_NAME
					+ " throwing CancelledKeyException.");
			throw new CancelledKeyException();
		}
		if ((ops & ~this.channel().validOps()) != 0) {
			logError(CLASS_NAME + METHOD_NAME + " invalid bit passed.");
			throw new IllegalArgumentException("Invalid bit passed.");
		}
		// Stores the new mask, then reports whether it already overlaps live readiness. A key that
		// is ready for the new interest is enqueued now, without waiting for another channel
		// event.
		final boolean eventNeeded = changeInterest(ops);

		if (eventNeeded) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(CLASS_NAME + METHOD_NAME + " adding selected");

			}
			this.selector.addSelected(this);
		}
		return this;
	}

	/**
	 * Logs to this class's logger and to the provider's auxiliary logger. The cast requires the
	 * selector to come from a PsSelectorProvider.
	 */
	private void logError(String msg) {
		LOG.error(msg);
		
		((PsSelectorProvider) this.selector.provider()).logAuxError(msg);
	}

	/**
	 * {@inheritDoc}
	 */
	public int readyOps() {
		if (!this.isValid()) {
			throw new CancelledKeyException();
		}
		// Reads the channel's readiness at call time, so the value can differ from what it was
		// when select chose this key.
		return this.channel.getLiveReady();
	}

	/**
	 * Called by PsSelector when a select happens.
	 * 
	 * If the keys have been modified by other threads, the PsSelector
	 * re-evaluates them to see if they are appropriate for enqueuing.
	 * 
	 * @return true if the key matches the criteria for blocked operations.
	 */
	public boolean selected() {
		final String METHOD_NAME = ".selected()";
		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME + METHOD_NAME + " this=["
					+ this + ']');
		}
		// True only while live readiness and the current interest share a bit. PsSelector drops
		// the key from its selected set when this turns false.
		return isThereInterestInReadyOperations();
	}

	/**
	 * @see java.nio.channels.SelectionKey#selector()
	 */
	public Selector selector() {
		return this.selector;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	 public String toString() {
		return new StringBuilder().append("hash=[")
				.append(Integer.toHexString(hashCode()))
				.append("], valid=")
				.append(this.isValid())
				.append(", channel=[")
				.append(Integer.toHexString(this.channel.hashCode()))
				.append(",lrdy=")
				.append(this.channel.getLiveReady())
				.append("], selector=[")
				.append(Integer.toHexString(this.selector.hashCode()))
				.append("], ")
				.append("interestBits=")
				.append(getInterestBits())
				.toString();
	}

	private int getInterestBits() {
		return this.interestBits.get();
	}

	private boolean changeInterest(final int newInterest) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(CLASS_NAME
					+ ".changeInterest(): " + newInterest);
		}
		// The new mask replaces the old one rather than merging with it, so interestOps(0) clears
		// all interest and makes the overlap check false.
		this.interestBits.set(newInterest);
		return isThereInterestInReadyOperations();
	}

	private boolean isThereInterestInReadyOperations() {
		return ((this.channel.getLiveReady() & this.interestBits
		        .get()) != 0);
	}

	

}
