package com.ibm.b2b.messagefabric.util;

import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.RoutingStrategy;
import com.ibm.b2b.messagefabric.exception.ChannelException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Routes to all output channels equally 1 2 3 repeat 1 2 3
 * 
 * Copes with possible changes to the routes during run time.
 * 
 * The current index for each input channel is tracked in an IntegerHolder.
 * 
 * If our target index does not exist at run time, we fall back to traveling down the route table to find a destination
 *
 */
public class RoundRobinRoutingStrategy implements RoutingStrategy {
	/**
	 * Messages are resolved from the named resource bundle, so log text can be localised.
	 */
	private static Logger log = Logger.getLogger(RoundRobinRoutingStrategy.class.getName(),
			"com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
	
	private final Map<PullInputChannel, List<OutputChannel>> routingMap;
	// keeps track of our current index per PullInputChannel
	private final Map<PullInputChannel, IntegerHolder> currentIndexes = new ConcurrentHashMap<PullInputChannel, RoundRobinRoutingStrategy.IntegerHolder>();
	private final MessageErrorHandler errorHandler;
	
	/**
	 * @param routingMap the routing map which maps from a single input channel to a list of output channels.
	 * @param errorHandler to notify of errors during message processing
	 */
	public RoundRobinRoutingStrategy(Map<PullInputChannel, List<OutputChannel>> routingMap, MessageErrorHandler errorHandler) {
		assert routingMap != null;
		assert errorHandler != null;
		
		this.routingMap = routingMap;
		this.errorHandler = errorHandler;
	}

	@Override
	public boolean executeRoute() {
		boolean rc = true;

		// for each input, we check whether there is a message pending
		// if so, we pass it to the next output channnel in round robin sequence
		for (PullInputChannel inputChannel: routingMap.keySet()) {
			// look up our integer holder for this input channel
			IntegerHolder currentIndex = currentIndexes.get(inputChannel);
			// The index holder is created lazily the first time an input channel is polled, so
			// inputs added to the routing map at run time start at zero.
			if (currentIndex == null) {
				currentIndex = new IntegerHolder(0);
				currentIndexes.put(inputChannel, currentIndex);
			}

			// pull out our list
			List<OutputChannel> outputList = routingMap.get(inputChannel);

			// fail safe strategy
			// the map has been edited during successive polls
			// we start travelling down the routing route table, until we find a destination
			int entryIndex = outputList.isEmpty() ? 0 : currentIndex.getValue() % outputList.size();
			OutputChannel outputChannel = null;
			// If the list shrank since the last poll, the stored index may be past its end. Step
			// back one slot per failure until an entry is found. An empty list fails at slot 0 and
			// the loop breaks with no channel.
			while (outputChannel == null) {
				try {
					outputChannel = outputList.get(entryIndex);
				}
				catch (IndexOutOfBoundsException ex) {
					if (log.isLoggable(Level.FINE)) {
						log.log(Level.FINE, "Modification of the routing list has caused an incorrect index to be calculated compensating by subtracing from calculated index");
					}
					if (entryIndex > 0) {
						entryIndex--;
					}
					else {
						break;
					}
				}
			}

			if ( outputChannel != null) {
				// Advance and wrap against the current list size. With 3 outputs, index 2 becomes
				// 3 and then resets to 0, giving 0 1 2 0 1 2.
				currentIndex.incrementValue();
				if (currentIndex.getValue() >= outputList.size()) {
					currentIndex.setValue(0);
				}
				Message<?> msg = null;
				try {
					// The input is only polled once a destination exists, so a message is never
					// pulled off an input that has no route this cycle.
					msg = inputChannel.receiveNoWait();
				} catch (ChannelException ex) {
					 // rc keeps only the most recent handler result. A later success or failure on
					 // another input overwrites an earlier one.
					 rc = errorHandler.onChannelException(ex);
				}
				
				if (msg != null) {
					try {
						outputChannel.send(msg);
					} catch (ChannelException ex) {
						rc = errorHandler.onMessageProcessingError(msg, ex);
					} catch (InterruptedException ex) {
						// Restore the interrupt flag so callers further up still see the interrupt
						// after the handler runs.
						Thread.currentThread().interrupt();
						rc = errorHandler.onMessageProcessingError(msg, ex);
					}
				}
			}
			else {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Could not find an approprate route, as route table was exhaused for inputChannel: {0}  and no suiteable output channel could be found.  Aborting this specific route but continueing", inputChannel.getChannelId());
				}
				
			}
		}
		return rc;
	}

	/**
	 * This is a plain mutable int with no synchronisation. It is shared between polls only through
	 * the concurrent map of indexes.
	 */
	class IntegerHolder {
		int value;
		public IntegerHolder(int    initialValue) {
			this.value = initialValue;
		}
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
		public void incrementValue() {
			this.value++;
		}
		public int getAndIncrement() {
			int rc = value;
			value++;
			return rc;
		}
	}
	
}
