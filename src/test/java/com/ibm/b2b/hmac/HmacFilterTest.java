package com.ibm.b2b.hmac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.b2b.hmac.impl.MEGHmacCFFactoryImpl;
import com.ibm.b2b.messagefabric.ChannelFilter;
import com.ibm.b2b.messagefabric.EndPointFactory;
import com.ibm.b2b.messagefabric.Message;
import com.ibm.b2b.messagefabric.OutputChannel;
import com.ibm.b2b.messagefabric.PullInputChannel;
import com.ibm.b2b.messagefabric.StringMessage;
import com.ibm.b2b.messagefabric.configuration.MessageFabric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job: the HMAC channel filter signs what is sent; a message with a good token arrives, one
 * signed with another key or too old does not, and goes to the failure queue.
 */
class HmacFilterTest {

	private static EndPointFactory factory;

	@BeforeAll
	static void start() throws Exception {
		Map<Object, Object> properties = new HashMap<Object, Object>();
		properties.put("messagefabric.jms.activemq.url", "vm://hmac?broker.persistent=false&broker.useJmx=false");
		factory = MessageFabric.newConfiguredEndPointFactory(
				MessageFabric.newConfigurationBuilder().id("hmac").configurationProperties(properties).buildConfiguration());
	}

	@AfterAll
	static void stop() throws Exception {
		factory.close();
	}

	@Test
	void goodTokenArrives() throws Exception {
		send("Q.HMAC.GOOD", "secret", "signed");
		Message<?> received = receiver("Q.HMAC.GOOD", "secret", 60000).receive(5000);
		assertEquals("signed", received.getBodyAsString());
	}

	@Test
	void wrongKeyOrTooOldDoesNotArrive() throws Exception {
		send("Q.HMAC.BAD", "another secret", "forged");
		assertNull(receiver("Q.HMAC.BAD", "secret", 60000).receive(5000));

		send("Q.HMAC.OLD", "secret", "stale");
		Thread.sleep(300);
		assertNull(receiver("Q.HMAC.OLD", "secret", 100).receive(5000));

		PullInputChannel failed = factory.createEndPoint("HMACValidationFailedMsgQueue", factory.createEndPointCreatorContext())
				.createPullInputChannel("failed");
		assertEquals("forged", failed.receive(5000).getBodyAsString());
		assertEquals("stale", failed.receive(5000).getBodyAsString());
	}

	private static void send(String queue, String passphrase, String body) throws Exception {
		OutputChannel output = factory.createEndPoint(queue, factory.createEndPointCreatorContext()).createOutputChannel("out");
		output.addFilter(filter(passphrase, 60000));
		output.send(new StringMessage(body));
	}

	private static PullInputChannel receiver(String queue, String passphrase, long timeOutMillis) throws Exception {
		PullInputChannel input = factory.createEndPoint(queue, factory.createEndPointCreatorContext()).createPullInputChannel("in");
		input.addFilter(filter(passphrase, timeOutMillis));
		return input;
	}

	private static ChannelFilter filter(String passphrase, long timeOutMillis) throws Exception {
		return new MEGHmacCFFactoryImpl(true).getDefaultMEGChanelFilter(passphrase, factory,
				new ValidationProperties(false, TimeUnit.MILLISECONDS, timeOutMillis));
	}
}
