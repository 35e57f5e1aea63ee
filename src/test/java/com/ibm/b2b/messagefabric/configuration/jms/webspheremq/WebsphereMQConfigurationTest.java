package com.ibm.b2b.messagefabric.configuration.jms.webspheremq;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.configuration.MessageFabric;
import com.ibm.b2b.messagefabric.jms.webspheremq.WebsphereMQConfigurationConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;

/**
 * Job: the webspheremq configuration type sends and receives, through the MQ client stand-in
 * that hands its connections on to a broker listening on this machine.
 */
class WebsphereMQConfigurationTest {

	@Test
	void sendAndReceiveThroughTheMQStandIn() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		int port = broker.addConnector("tcp://127.0.0.1:0").getServer().getSocketAddress().getPort();
		broker.start();
		try {
			Map<Object, Object> properties = new HashMap<Object, Object>();
			properties.put("messagefabric.configuration.type", "webspheremq");
			properties.put(WebsphereMQConfigurationConstants.WMQ_HOST_NAME, "127.0.0.1");
			properties.put(WebsphereMQConfigurationConstants.WMQ_PORT, port);
			properties.put(WebsphereMQConfigurationConstants.WMQ_QUEUE_MANAGER, "QM1");
			EndPointFactory factory = MessageFabric.newConfiguredEndPointFactory(
					MessageFabric.newConfigurationBuilder().id("mq").configurationProperties(properties).buildConfiguration());
			try {
				factory.createEndPoint("Q.MQ", factory.createEndPointCreatorContext()).createOutputChannel("out").send(new StringMessage("via mq"));
				assertEquals("via mq", factory.createEndPoint("Q.MQ", factory.createEndPointCreatorContext()).createPullInputChannel("in").receive(5000).getBodyAsString());
			} finally {
				factory.close();
			}
		} finally {
			broker.stop();
		}
	}
}
