/*
 * Hands out channel statistics samplers that are also exposed as MBeans. Each register method
 * builds a JMX object name from the endpoint's domain id, the endpoint name, the channel interface
 * class and the channel id. It then passes that name, with a provider that calls the factory, to
 * the registrar for that channel kind, which retrieves or registers the bean. Three registrars
 * share one MBean server, one per sampler type, and destroy tears all three down.
 */
package com.ibm.b2b.msgintfmk.core.statistics.jmx;

import com.ibm.b2b.messagefabric.Channel;
import com.ibm.b2b.messagefabric.EndPoint;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.PushInputChannel;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.statistics.jmx.Constants;
import com.ibm.b2b.msgintfmk.core.statistics.ChannelStatisticsRegistrar;
import com.ibm.b2b.msgintfmk.core.statistics.OutputChannelStatisticsSampler;
import com.ibm.b2b.msgintfmk.core.statistics.PullInputChannelStatisticsSampler;
import com.ibm.b2b.msgintfmk.core.statistics.PushInputChannelStatisticsSampler;

import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * A {@link ChannelStatisticsRegistrar} implement that registers and unregisters MX beans that expose a {@link ChannelStatistics} interface.
 */
public class JMXChannelStatisticsRegistrar implements ChannelStatisticsRegistrar {
	
	//
	//	Instance fields
	//

	private final JMXChannelStatisticsBeanFactory channelStatisticsSamplerFactory;
	/**
	 * One registrar per channel kind keeps the generic type exact, so each lookup returns the
	 * sampler interface its caller expects without a cast.
	 */
	private final JMXBeanRegistrar<PushInputChannelStatisticsSampler> pushRegistrar;
	private final JMXBeanRegistrar<PullInputChannelStatisticsSampler> pullRegistrar;
	private final JMXBeanRegistrar<OutputChannelStatisticsSampler> outputRegistrar;
	
	//
	//	Constructors
	//
	
	public JMXChannelStatisticsRegistrar(JMXChannelStatisticsBeanFactory channelStatisticsSamplerFactory, MBeanServer mbeanServer) {
		this.channelStatisticsSamplerFactory = channelStatisticsSamplerFactory;
		pushRegistrar = new JMXBeanRegistrar<PushInputChannelStatisticsSampler>(mbeanServer);
		pullRegistrar = new JMXBeanRegistrar<PullInputChannelStatisticsSampler>(mbeanServer);
		outputRegistrar = new JMXBeanRegistrar<OutputChannelStatisticsSampler>(mbeanServer);
	}
	
	//
	//	ChannelStatisticsRegistrar interface
	//
	
	@Override
	public PushInputChannelStatisticsSampler registerPushInputChannel(final String channelId, final EndPoint endPoint) throws EndPointException {
		try {
			// The anonymous provider defers bean creation: the factory runs only if the registrar
			// calls provide(), and it captures the final channelId and endPoint parameters for
			// that call.
			return pushRegistrar.retrieveOrRegister(createObjectName(endPoint, PushInputChannel.class, channelId), new JMXBeanRegistrar.JMXBeanProvider<PushInputChannelStatisticsSampler>() {
				@Override
				public PushInputChannelStatisticsSampler provide() {
					return channelStatisticsSamplerFactory.createPushInputChannelStatisticsBean(channelId, endPoint);
				}});
		} catch (final MBeanRegistrationException e) {
			// A JMX registration failure is wrapped together with the endpoint, so callers handle
			// only EndPointException.
			throw new EndPointException(endPoint, e);
		}
	}
	
	@Override
	public PullInputChannelStatisticsSampler registerPullInputChannel(final String channelId, final EndPoint endPoint) throws EndPointException {
		try {
			// Same pattern as the push case, with PullInputChannel as the class passed into the
			// object name and the pull registrar doing the lookup.
			return pullRegistrar.retrieveOrRegister(createObjectName(endPoint, PullInputChannel.class, channelId), new JMXBeanRegistrar.JMXBeanProvider<PullInputChannelStatisticsSampler>() {
				@Override
				public PullInputChannelStatisticsSampler provide() {
					return channelStatisticsSamplerFactory.createPullInputChannelStatisticsBean(channelId, endPoint);
				}});
		} catch (MBeanRegistrationException e) {
			throw new EndPointException(endPoint, e);
		}
	}

	@Override
	public OutputChannelStatisticsSampler registerOutputChannel(final String channelId, final EndPoint endPoint) throws EndPointException {
		try {
			// Same pattern again, with OutputChannel in the object name and the output registrar
			// doing the lookup.
			return outputRegistrar.retrieveOrRegister(createObjectName(endPoint, OutputChannel.class, channelId), new JMXBeanRegistrar.JMXBeanProvider<OutputChannelStatisticsSampler>() {
				@Override
				public OutputChannelStatisticsSampler provide() {
					return channelStatisticsSamplerFactory.createOutputChannelStatisticsBean(channelId, endPoint);
				}});
		} catch (MBeanRegistrationException e) {
			throw new EndPointException(endPoint, e);
		}
	}
	
	//
	//	Instance methods
	//
	
	private ObjectName createObjectName(final EndPoint endPoint, final Class<? extends Channel> clazz, final String channelId) {
		// The channel interface class, not the sampler type, goes into the name. Example: channel
		// orders as a push input on endpoint ep1 in domain d1 passes d1, ep1, PushInputChannel and
		// orders.
		return Constants.channelMXBeanName(endPoint.getDomain().getId(), endPoint.getName(), clazz, channelId);
	}

	/**
	 * Destroys the registrars in the order output, pull, push; an MBeanRegistrationException from
	 * any of them is not caught here and reaches the caller.
	 */
	public void destroy() throws MBeanRegistrationException {
		outputRegistrar.destroy();
		pullRegistrar.destroy();
		pushRegistrar.destroy();
	}

	//
	//	Object overrides
	//

	@Override
	public String toString() {
		return "JMXChannelStatisticsRegistrar [channelStatisticsSamplerFactory=" + channelStatisticsSamplerFactory + ", pushRegistrar=" + pushRegistrar + ", pullRegistrar=" + pullRegistrar + ", outputRegistrar="
				+ outputRegistrar + "]";
	}
}
