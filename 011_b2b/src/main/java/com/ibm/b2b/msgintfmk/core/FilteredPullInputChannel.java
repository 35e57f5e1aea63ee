package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.ChannelFilterException;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.TypeConversionException;
import com.ibm.b2b.messagefabric.message.MessageTypeConversionService;
import com.ibm.b2b.messagefabric.message.exception.RuntimeMessageException;
import com.ibm.b2b.msgintfmk.core.statistics.PullInputChannelStatisticsSampler;

import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Implements a filtered input channel that is able to perform synchronous receives.
 */
public class FilteredPullInputChannel extends AbstractChannel implements
		PullInputChannel {
	
	private static Logger LOG = Logger.getLogger(FilteredPullInputChannel.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
	
	private final ChannelConsumptionStrategy consumptionStrategy;
	private final boolean conversionFailureIsFatal;
	private final PullInputChannelStatisticsSampler statisticsSampler;

	/**
	 * Construct a new input channel
	 * @param channelId The id of the channel
	 * @param endPoint The end point to which the channel belongs
	 * @param channelFilters The set of channel filters to be applied on the channel
	 * @param configurationOptionsUtil The configuration options utility
	 * @param messageTypeConversionService The message type conversion service
	 * @param channelReleaseCallback A callback to be called when the channel is released
	 * @param consumptionStrategy The strategy to be used to retrieve messages from the underlying channel implementation
	 * @param statisticsSampler The statistics sampler used to monitor the IO activity
	 * @throws EndPointException Thrown if the channel construction fails due to some error in the end point
	 */
	public FilteredPullInputChannel(String channelId, EndPoint endPoint,
			Set<ChannelFilter> channelFilters,
			ConfigurationOptionsUtil configurationOptionsUtil,
			MessageTypeConversionService messageTypeConversionService,
			ChannelReleaseCallback channelReleaseCallback,
			ChannelConsumptionStrategy consumptionStrategy,
			PullInputChannelStatisticsSampler statisticsSampler) throws EndPointException {
		super(channelId, endPoint, channelFilters, configurationOptionsUtil,
				messageTypeConversionService, channelReleaseCallback);

		if(consumptionStrategy == null){
			throw new IllegalArgumentException("The  consumptionStrategy cannot be null");
		}
		
		this.consumptionStrategy = consumptionStrategy;
		
		if(statisticsSampler == null){
			throw new IllegalArgumentException("The  statisticsSampler cannot be null");
		}
		this.statisticsSampler = statisticsSampler;
		
		this.conversionFailureIsFatal = (Boolean) configurationOptionsUtil
		.getGenericValue(
				EndPointOptions.CONVERSION_FAILURE_IS_FATAL,
				endPoint.getEndPointOptions(),
				Boolean.class);
		
	}
	
	
	@Override
	public Message<?> receive() throws ChannelException, InterruptedException {
		// A negative timeout makes doReceive block on take with no time limit.
		return receive(-1); //set timeout to -1 - i.e. infinite
	}

	@Override
	public Message<?> receive(long timeout) throws ChannelException, ChannelTimeoutException,InterruptedException {

		Message<?> msg = null;
		
		FilterChain chain = getFilterChain();

		boolean receiveIt = false;

		try {
			// A false result from preReceive skips the underlying receive entirely and the method
			// returns null.
			receiveIt = chain.preReceive();
		} catch (ChannelFilterException e) {
			throw new ChannelException(getChannelId(), e);
		}

		if (receiveIt) {
			try {

				if(LOG.isLoggable(Level.FINER)){
					LOG.log(Level.FINER, "Performing synchronous receive on channel {2} for endpoint {3} with timeout", new Object[]{getChannelId(),getEndPoint(),timeout});
				}
				
				// With a positive timeout this throws ChannelTimeoutException when nothing
				// arrives; it is not caught below, so postReceive is not called for a timeout.
				Message<?>  receivedMessage = doReceive(timeout);

				if (receivedMessage != null) {

					if(LOG.isLoggable(Level.FINER)){
						LOG.log(Level.FINER, "Received synchronous message {0} on channel {1} for endpoint {2}", new Object[]{receivedMessage,getChannelId(),getEndPoint()});
					}
					
					// Stamped before any filter runs, so every filter stage sees the receive time.
					receivedMessage.getHeaders().setReceivedTimestamp(Calendar.getInstance());

					// before conversion
					boolean deliverIt = chain
							.preDeliveryBeforeConversion(receivedMessage);

					if (deliverIt) {

						// convert to the MessageClass defined on the end point.
						try {
							// Conversion happens only after preDeliveryBeforeConversion allows it;
							// a TypeConversionException becomes a RuntimeMessageException carrying
							// the message when conversion failures are configured fatal, otherwise
							// a ChannelException.
							receivedMessage = convertInput(receivedMessage);
						} catch (TypeConversionException e) {
							if(conversionFailureIsFatal){
								throw new RuntimeMessageException(e, receivedMessage);	
							}else{
								throw new ChannelException(getChannelId(), e);	
							}
						}

						// after conversion
						boolean deliverIt2 = chain.preDelivery(receivedMessage);

						if (deliverIt2) {
							// msg is only set once preDelivery accepts, so a filtered-out message
							// still yields null to the caller.
							msg = receivedMessage;
							chain.postDelivery(msg);

						} else {
		
							if(LOG.isLoggable(Level.FINE)){
								LOG.log(Level.FINE, "Filter returned false on preDelivery causing input channel {0} on endpoint {1} to skip a delivery", 
										new Object[]{getChannelId(), getEndPoint().getName()});
							}
							
						}

						// postReceive runs whether or not preDelivery accepted, but not when
						// preDeliveryBeforeConversion rejected.
						chain.postReceive(receivedMessage);

					} else {
       
						if(LOG.isLoggable(Level.FINE)){
							LOG.log(Level.FINE, "Filter returned false on preDeliveryBeforeConversion causing input channel {0} on endpoint {1} to skip a delivery", 
									new Object[]{getChannelId(), getEndPoint().getName()});
						}
						
					}
				}
			} catch (ChannelFilterException e) {
				// msg is still null unless the failure came from postDelivery, so filters may
				// receive null here.
				chain.postReceive(msg, e);
				throw new ChannelException(getChannelId(), e);
			} catch (ChannelException e) {
				chain.postReceive(msg, e);
				throw e;
			} catch (RuntimeException e) {
				chain.postReceive(msg, e);
				throw e;
			}
		} else {

			if(LOG.isLoggable(Level.FINE)){
				LOG.log(Level.FINE, "Filter returned false on preReceive causing input channel {0} on endpoint {1} to skip a receive", 
						new Object[]{getChannelId(), getEndPoint().getName()});
			}
			
		}

		return msg;
	}

	@Override
	public Message<?> receiveNoWait() throws ChannelException {
        Message<?> result = null;
        try {
			// A zero timeout polls once and returns null when nothing is available, never a
			// timeout exception.
			result = receive(0); //0 means no wait
		} catch (InterruptedException e) {
			// restore the interrupt status as this method cannot throw InterruptedException
			Thread.currentThread().interrupt();
		}
        return result;
	}

	/**
	 * Perform a receive without filter chain processing or type conversion
	 *
	 * @param timeout The time to wait in ms 0 means don't wait, -1 means forever
	 * @return The message object or null if no messages are available
	 * @throws ChannelException Thrown if an error occurs while receiving
	 * @throws InterruptedException Thrown if the method is interrupted
	 */
	@SuppressWarnings("unchecked")
	protected Message<?> doReceive(long timeout) throws ChannelException,
			ChannelTimeoutException, InterruptedException {

		long startTime = System.nanoTime();

		// Checked before polling so a closed channel fails fast, and no statistics are recorded
		// for it.
		if (!isOpen()) {
			throw new IllegalStateException("Session is not open can not send");
		}
		Message<?> msg;
		if (timeout > 0) {
			msg = consumptionStrategy.poll(timeout, TimeUnit.MILLISECONDS, this);
			
			// need to check for timeouts and throw an appropriate exception
			if(msg==null){
				// Receive time is recorded before the timeout is thrown, since the shared
				// recording below is never reached.
				statisticsSampler.incrementReceiveTime(System.nanoTime() - startTime, TimeUnit.NANOSECONDS);
				throw new ChannelTimeoutException(getChannelId(), "The receive timed out after "+timeout+"(ms).");
			}
			
		} else if (timeout == 0) {
			msg = consumptionStrategy.poll(this);
		} else {
			msg = consumptionStrategy.take(this);
		}

		if(msg!=null){
			// Counted only when a message arrived; zero-timeout polls and takes may return null.
			statisticsSampler.incrementMessageExecution();
		}
		
		statisticsSampler.incrementReceiveTime(System.nanoTime() - startTime, TimeUnit.NANOSECONDS);
		
		return msg;
	}

	@Override
	public void close() throws ChannelException {
		// The strategy is closed only once, while the channel is still open; super.close() then
		// runs on every call.
		if(isOpen()){
			consumptionStrategy.close(this);
		}
		super.close();
	}

}
