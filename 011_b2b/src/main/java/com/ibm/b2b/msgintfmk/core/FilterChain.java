package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ChannelFilterChainException;
import com.ibm.b2b.messagefabric.ChannelFilterException;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.ReplaceableSet;
import com.ibm.b2b.messagefabric.message.exception.RuntimeMessageException;
import com.ibm.b2b.messagefabric.util.ReplaceableCopyOnWriteArraySet;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This represents a filter chain in runtime execution. All of the configured filters
 * are linked up within this class.
 * 
 * Every filter in the chain is always executed. For pre* method calls the results are
 * combined with a logical AND, so the chain returns false if any filter returns false.
 * Failures thrown by filters are collected and, once all filters have run, rethrown
 * as a single {@link ChannelFilterChainException}.
 * 
 * If the <code>Set</code> passed into the class constructor does not implement <code>ReplaceableSet</code>
 * then all of the filters added to this chain must implement <code>Comparable&lt;ChannelFilter&gt;</code>
 * 
 *
 */
public class FilterChain
	implements ChannelFilter {

	/** logger instance */
	private static final Logger LOG = Logger.getLogger(FilterChain.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
		
	
	/** The channel filters to be executed  */
	private Set<ChannelFilter> channelFilters;
	

	
	/**
	 * Copies the given filters. A {@link ReplaceableSet} is copied into a replaceable set,
	 * any other set into a plain copy on write set.
	 * 
	 * @param channelFilters the filters of the chain
	 */
	public FilterChain(final Set<ChannelFilter> channelFilters) {

		// A ReplaceableSet input keeps replace-or-add semantics in the copy, and both copies are
		// copy-on-write, so filters can be added or removed while a chain is running.
		if (channelFilters instanceof ReplaceableSet) {
			this.channelFilters = new ReplaceableCopyOnWriteArraySet<ChannelFilter>(channelFilters); 
		} else {
			this.channelFilters = new CopyOnWriteArraySet<ChannelFilter>(channelFilters); 
		}
	}
	
	
	/**
	 * Adds a filter to the chain if the underlying set is not {@link ReplaceableSet} based
	 * otherwise the add operation will be based on {@link ReplaceableSet#replaceOrAdd(Object)}
	 * @param filter
	 * @return
	 */
	public boolean addFilter(final ChannelFilter filter) {
		if (this.channelFilters instanceof ReplaceableSet) {
			// With a ReplaceableSet an equal filter already in the chain is replaced instead of
			// the add being refused.
			return ((ReplaceableSet)this.channelFilters).replaceOrAdd(filter);
		} else {
			return this.channelFilters.add(filter);
		}
	}
	
	
	/**
	 * Removes a filter from the chain
	 * @param filter
	 * @return
	 */
	public boolean removeFilter(final ChannelFilter filter) {
		return this.channelFilters.remove(filter);
	}


	/**
	 * Calls {@link ChannelFilter#postReceive(Message)}
	 * on all filters in the chain same as {@link #postDelivery(Message)} 
	 * @exception ChannelFilterException thrown if any of the filters in the
	 * chain throw an exception. The filter chain will complete the execution even if
	 * a failure occurs
	 */
	public void postReceive(final Message<?> message)
			throws ChannelFilterException {

		//.. run all postReceive methods regardless of failures
		new ChainExecutionContainer(channelFilters).runIt(new VoidChainCallable() {

			public void call(ChannelFilter filter) throws ChannelFilterException {
				filter.postReceive(message);
			}
		}, message);

	}
	
	/**
	 * This is called on error conditions such as child filters failing etc. A 
	 * failure in a particular filters method call does not stop the execution 
	 * of other filters; the collected failures are rethrown as a {@link RuntimeMessageException}
	 */
	public void postReceive(final Message<?> message, final Exception failureCause) {
		// This variant declares no checked exception, so collected filter failures come back as an
		// unchecked RuntimeMessageException.
		try {
			//.. run all postReceive methods regardless of failures
			new ChainExecutionContainer(channelFilters).runIt(new VoidChainCallable() {

				public void call(ChannelFilter filter) throws ChannelFilterException {
					filter.postReceive(message, failureCause);
				}
			}, message);
		} catch (ChannelFilterException e) {
			throw new RuntimeMessageException("Failure during postReceive processing", e);
		}
	}
	
	/**
	 * Calls {@link ChannelFilter#postDelivery(Message)}
	 * on all filters in the chain same as postReceive()
	 * @exception ChannelFilterException thrown if any of the filters in the
	 * chain throw an exception. The filter chain will complete the execution even if
	 * a failure occurs
	 */
	public void postDelivery(final Message<?> message)
			throws ChannelFilterException {
		
		//.. run all postDelivery methods regardless of failures
		new ChainExecutionContainer(channelFilters).runIt(new VoidChainCallable() {

			public void call(ChannelFilter filter) throws ChannelFilterException {
				filter.postDelivery(message);
			}
		}, message);
		
	}

	/**
	 * This is called on error conditions such as child filters failing etc. A 
	 * failure in a particular filters method call does not stop the execution 
	 * of other filters; the collected failures are rethrown as a {@link RuntimeMessageException}
	 */
	public void postSend(final Message<?> message, final Exception failureCause) {

		try {
			//.. run all postSend methods regardless of failures
			new ChainExecutionContainer(channelFilters).runIt(new VoidChainCallable() {

				public void call(ChannelFilter filter) throws ChannelFilterException {
					filter.postSend(message, failureCause);
				}
			}, message);
		} catch (ChannelFilterException e) {
			throw new RuntimeMessageException("Failure during postReceive processing", e);
		}
	}
	
	
	public void postSend(final Message<?> message)
			throws ChannelFilterException {
		
		//.. run all postSend methods regardless of failures
		new ChainExecutionContainer(channelFilters).runIt(new VoidChainCallable() {

			public void call(ChannelFilter filter) throws ChannelFilterException {
				filter.postSend(message);
			}
		}, message);
		
	}


	
	public boolean preReceive() throws ChannelFilterException {

		// There is no message before a receive, so null is passed and any chained exception
		// carries no message.
		return new ChainExecutionContainer(channelFilters).runIt(new BooleanChainCallable() {

			public boolean call(ChannelFilter filter) throws ChannelFilterException {
				boolean result = filter.preReceive();
				if (!result && LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, "Filter: {0} returned false on preReceive on causing the execution to be skipped", filter.getId());
				}
				
				return result;
			}
		}, null);
	}

	
	public boolean preDelivery(final Message<?> message)
			throws ChannelFilterException {
		return new ChainExecutionContainer(channelFilters).runIt(new BooleanChainCallable() {

			public boolean call(ChannelFilter filter) throws ChannelFilterException {
				boolean result = filter.preDelivery(message);
				if (!result && LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, "Filter: {0} returned false on preDelivery on causing the execution to be skipped", filter.getId());
				}
				
				return result;
			}
		}, message);
	}
	
	
	public boolean preDeliveryBeforeConversion(final Message<?> message)
			throws ChannelFilterException {
		return new ChainExecutionContainer(channelFilters).runIt(new BooleanChainCallable() {

			public boolean call(ChannelFilter filter) throws ChannelFilterException {
				boolean result = filter.preDeliveryBeforeConversion(message);
				if (!result && LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, "Filter: {0} returned false on preDeliveryBeforConversion on causing the execution to be skipped", filter.getId());
				}
				
				return result;
			}
		}, message);
	}

	
	public boolean preSend(final Message<?> message)
			throws ChannelFilterException {
		return new ChainExecutionContainer(channelFilters).runIt(new BooleanChainCallable() {

			public boolean call(ChannelFilter filter) throws ChannelFilterException {
				boolean result = filter.preSend(message);
				if (!result && LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, "Filter: {0} returned false on preSend on causing the execution to be skipped", filter.getId());
				}
				
				return result;
			}
		}, message);
	}

	
	public boolean preSendAfterConversion(final Message<?> message)
			throws ChannelFilterException {
		return new ChainExecutionContainer(channelFilters).runIt(new BooleanChainCallable() {

			public boolean call(ChannelFilter filter) throws ChannelFilterException {
				boolean result = filter.preSendAfterConversion(message);
				if (!result && LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, "Filter: {0} returned false on preSend on causing the execution to be skipped", filter.getId());
				}
				
				return result;
			}
		}, message);
	}


	public String getId() {
		return "filterchain";
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((channelFilters == null) ? 0 : channelFilters.hashCode());
		return result;
	}


	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !(obj instanceof FilterChain))
			return false;
		FilterChain other = (FilterChain) obj;
		if (channelFilters == null) {
			if (other.channelFilters != null)
				return false;
		} else if (!channelFilters.equals(other.channelFilters))
			return false;
		return true;
	}

	static interface BooleanChainCallable {
		public boolean call(final ChannelFilter filter) throws ChannelFilterException;
	}
	
	/**
	 * Runs one callback against every filter in iteration order, never stopping at the first
	 * failure.
	 */
	static class ChainExecutionContainer {

		private final Set<ChannelFilter> channelFilters;

		public ChainExecutionContainer (final Set<ChannelFilter>  channelFilters) {
			if (channelFilters == null) {
				throw new IllegalArgumentException("The channelFilters cannot be null");
			}
			
			this.channelFilters = channelFilters;

		}

		public void runIt(final VoidChainCallable callable, final Message<?> msg) throws ChannelFilterException {

			if (callable == null) {
				throw new IllegalArgumentException("The callable cannot be null");
			}
			
			ChannelFilterChainException ex = null;
			// Any Exception, runtime ones included, is collected, so a failing filter never stops
			// the filters after it.
			for (ChannelFilter filter : this.channelFilters) {
				try {
					callable.call(filter);
				} catch (Exception e) {
					if (ex == null) {
						// The chained exception is only created on the first failure, so a run
						// with no failures allocates nothing.
						ex = new ChannelFilterChainException("Failure in filter chain", msg);
					}

					ex.addChainedException(filter, e);
				}
			}

			if (ex != null) {
				throw ex;
			}
		}

		public boolean runIt(final BooleanChainCallable callable, final Message<?> msg) throws ChannelFilterException {

			if (callable == null) {
				throw new IllegalArgumentException("The callable cannot be null");
			}
			
			boolean result = true;
			ChannelFilterChainException ex = null;
			for (ChannelFilter filter : this.channelFilters) {
				try {
					// The non-short-circuit AND still calls every filter after one has returned
					// false; for example true, false, true gives false after three calls.
					result &= callable.call(filter);
				} catch (ChannelFilterException e) {
					if (ex == null) {
						ex = new ChannelFilterChainException("Failure in filter chain ", msg);
					}

					ex.addChainedException(filter, e);
				}
			}

			// When filters fail the collected failures are thrown and the combined boolean is
			// lost.
			if (ex != null) {
				throw ex;
			}

			return result;
		}
	}


	interface VoidChainCallable {
		public void call(final ChannelFilter filter) throws ChannelFilterException;
	}
}
