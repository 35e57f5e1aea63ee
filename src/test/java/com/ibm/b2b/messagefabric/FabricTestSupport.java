package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.configuration.MessageFabric;
import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Builds endpoint factories the way the program joins them: a configuration from
 * MessageFabric.newConfigurationBuilder() and a factory from MessageFabric.newConfiguredEndPointFactory,
 * here on an ActiveMQ broker embedded in the test's VM.
 */
final class FabricTestSupport {

	private FabricTestSupport() {
	}

	static Map<Object, Object> activeMQ(String broker) {
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put("messagefabric.jms.activemq.url", "vm://" + broker + "?broker.persistent=false&broker.useJmx=false");
		return properties;
	}

	static EndPointFactory factory(String id, Map<Object, Object> properties) throws Exception {
		MessageFabricConfiguration configuration = MessageFabric.newConfigurationBuilder().id(id)
				.configurationProperties(properties).buildConfiguration();
		return MessageFabric.newConfiguredEndPointFactory(configuration);
	}

	/**
	 * A push handler that queues what it receives.
	 */
	static class QueueingHandler implements MessageHandler {

		final BlockingQueue<Message<?>> received = new LinkedBlockingQueue<Message<?>>();

		@Override
		public void onMessage(Message<?> message) throws com.ibm.b2b.messagefabric.exception.MessageHandlingException {
			received.add(message);
		}

		@Override
		public MessageErrorHandler getMessageErrorHandler() {
			return new DefaultErrorHandler();
		}

		@Override
		public String getId() {
			return "QueueingHandler";
		}
	}
}
