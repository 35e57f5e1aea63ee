package com.ibm.b2b.messagefabric.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.b2b.messagefabric.EndPointCreatorContext;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.EndPointOptions;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;

/**
 * Rules the jobs rest on: how configuration properties pick the configuration type and the
 * broker, and how options set for the whole configuration reach an endpoint unless its own context
 * overrides them.
 */
class ConfigurationOverridesTest {

	@Test
	void anUnknownConfigurationTypeIsRefused() {
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put("messagefabric.configuration.type", "carrierpigeon");
		assertThrows(MessageFabricConfigurationException.class,
				() -> MessageFabric.newConfigurationBuilder().configurationProperties(properties).buildConfiguration());
	}

	@Test
	void theLegacyBrokerUrlIsUsedWhenNoUrlIsSet() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("legacy");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		try {
			Map<Object, Object> properties = new HashMap<Object, Object>();
			properties.put("activemq.broker.url", "vm://legacy?create=false");
			EndPointFactory factory = MessageFabric.newConfiguredEndPointFactory(
					MessageFabric.newConfigurationBuilder().id("legacy").configurationProperties(properties).buildConfiguration());
			factory.createEndPoint("Q.LEGACY", factory.createEndPointCreatorContext()).createOutputChannel("out").send(new StringMessage("legacy"));
			factory.close();

			Connection connection = new ActiveMQConnectionFactory("vm://legacy?create=false").createConnection();
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			assertEquals("legacy", ((TextMessage) session.createConsumer(session.createQueue("Q.LEGACY")).receive(5000)).getText());
			connection.close();
		} finally {
			broker.stop();
		}
	}

	@Test
	void anEndPointOptionOverridesTheConfigurationsOption() throws Exception {
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put("messagefabric.jms.activemq.url", "vm://overrides?broker.persistent=false&broker.useJmx=false");
		properties.put(EndPointOptions.TIME_TO_LIVE.getStringRepresentation(), "60000");
		EndPointFactory factory = MessageFabric.newConfiguredEndPointFactory(
				MessageFabric.newConfigurationBuilder().id("overrides").configurationProperties(properties).buildConfiguration());
		try {
			assertEquals(60000, timeToLive(factory, factory.createEndPointCreatorContext()));
			assertEquals(120000, timeToLive(factory, factory.createEndPointCreatorContext().addOption(EndPointOptions.TIME_TO_LIVE, 120000L)));
		} finally {
			factory.close();
		}
	}

	private static long timeToLive(EndPointFactory factory, EndPointCreatorContext context) throws Exception {
		factory.createEndPoint("Q.TTL", context).createOutputChannel("out").send(new StringMessage("ttl"));
		Message<?> received = factory.createEndPoint("Q.TTL", factory.createEndPointCreatorContext()).createPullInputChannel("in").receive(5000);
		return received.getHeaders().getExpirationTimeStamp().getTimeInMillis() - received.getHeaders().getSentTimeStamp().getTimeInMillis();
	}
}
