package com.ibm.b2b.messagefabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.messagefabric.exception.MessageHandlingException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rules the jobs rest on: a message whose handler fails in a transactional push channel is rolled
 * back and delivered again, marked as redelivered; a send timeout shorter than the endpoint's
 * minimum is raised to it.
 */
class RedeliveryAndTimeoutTest {

	private static EndPointFactory factory;

	@BeforeAll
	static void start() throws Exception {
		factory = FabricTestSupport.factory("redelivery", FabricTestSupport.activeMQ("redelivery"));
	}

	@AfterAll
	static void stop() throws Exception {
		factory.close();
	}

	@Test
	void aFailedMessageIsRolledBackAndRedelivered() throws Exception {
		final AtomicInteger attempts = new AtomicInteger();
		FabricTestSupport.QueueingHandler handler = new FabricTestSupport.QueueingHandler() {
			@Override
			public void onMessage(Message<?> message) throws MessageHandlingException {
				if (attempts.incrementAndGet() == 1) {
					throw new MessageHandlingException(message, "first attempt fails");
				}
				super.onMessage(message);
			}
		};
		EndPointCreatorContext context = factory.createEndPointCreatorContext("redelivery");
		context.setTransactional(true);
		context.addOption(EndPointOptions.PUSH_INPUT_FAILURE_POLLING_INTERVAL, 50L);
		PushInputChannel push = factory.createEndPoint("Q.REDELIVER", context).createPushInputChannel("push", handler);
		factory.createEndPoint("Q.REDELIVER", factory.createEndPointCreatorContext()).createOutputChannel("out").send(new StringMessage("retry me"));

		Message<?> received = handler.received.poll(10, TimeUnit.SECONDS);
		push.close();
		assertEquals("retry me", received.getBodyAsString());
		assertEquals(2, attempts.get());
		assertTrue(received.getHeaders().getRedeliveryFlag());
	}

	@Test
	void aShortSendTimeoutIsRaisedToTheMinimum() throws Exception {
		OutputChannel output = factory.createEndPoint("Q.SHORT", factory.createEndPointCreatorContext()
				.addOption(com.ibm.b2b.messagefabric.jms.JMSEndPointOptions.MINIMUM_OUTPUTCHANNEL_SEND_TIMEOUT, 5000L)).createOutputChannel("out");
		for (int i = 0; i < 20; i++) {
			assertTrue(output.send(new StringMessage("quick " + i), 1));
		}
		PullInputChannel input = factory.createEndPoint("Q.SHORT", factory.createEndPointCreatorContext()).createPullInputChannel("in");
		for (int i = 0; i < 20; i++) {
			assertEquals("quick " + i, input.receive(5000).getBodyAsString());
		}
		assertFalse(Thread.currentThread().isInterrupted());
	}
}
