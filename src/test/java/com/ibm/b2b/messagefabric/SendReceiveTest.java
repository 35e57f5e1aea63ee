package com.ibm.b2b.messagefabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;
import com.ibm.b2b.messagefabric.statistics.jmx.Constants;

import java.lang.management.ManagementFactory;

import java.util.concurrent.TimeUnit;

import javax.management.openmbean.CompositeData;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job: a message sent on an output channel arrives on a pull input channel and on a push input
 * channel, headers included, and the output channel counts it in its MXBean.
 */
class SendReceiveTest {

	private static EndPointFactory factory;

	@BeforeAll
	static void start() throws Exception {
		factory = FabricTestSupport.factory("sendReceive", FabricTestSupport.activeMQ("sendReceive"));
	}

	@AfterAll
	static void stop() throws Exception {
		factory.close();
	}

	@Test
	void outputToPullInput() throws Exception {
		StringMessage message = new StringMessage("hello pull");
		message.getHeaders().put("orderId", 42);
		factory.createEndPoint("Q.PULL", factory.createEndPointCreatorContext()).createOutputChannel("out").send(message);

		PullInputChannel input = factory.createEndPoint("Q.PULL", factory.createEndPointCreatorContext()).createPullInputChannel("in");
		Message<?> received = input.receive(5000);
		assertEquals("hello pull", received.getBodyAsString());
		assertEquals(42, received.getHeaders().get("orderId"));
		assertEquals(message.getHeaders().getMessageID(), received.getHeaders().getMessageID());
		assertThrows(ChannelTimeoutException.class, () -> input.receive(100));

		CompositeData sent = (CompositeData) ManagementFactory.getPlatformMBeanServer().getAttribute(
				Constants.channelMXBeanName("sendReceive", "Q.PULL", OutputChannel.class, "out"), "MessageExecutions");
		assertEquals(1L, sent.get("sinceLastMark"));
	}

	@Test
	void bytesMessageTakenFromPullInput() throws Exception {
		factory.createEndPoint("Q.BYTES", factory.createEndPointCreatorContext()).createOutputChannel("out")
				.send(new BytesMessage("hello bytes".getBytes("UTF-8")));

		PullInputChannel input = factory.createEndPoint("Q.BYTES", factory.createEndPointCreatorContext()).createPullInputChannel("in");
		assertEquals("hello bytes", input.receive().getBodyAsString());
	}

	@Test
	void outputToPushInput() throws Exception {
		FabricTestSupport.QueueingHandler handler = new FabricTestSupport.QueueingHandler();
		PushInputChannel push = factory.createEndPoint("Q.PUSH", factory.createEndPointCreatorContext()).createPushInputChannel("push", handler);
		factory.createEndPoint("Q.PUSH", factory.createEndPointCreatorContext()).createOutputChannel("out").send(new StringMessage("hello push"));

		Message<?> received = handler.received.poll(5, TimeUnit.SECONDS);
		assertEquals("hello push", received.getBodyAsString());
		push.close();
	}
}
