package com.ibm.b2b.messagefabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.b2b.messagefabric.util.MappedRoutingStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Job: a pull-channel router moves each message from its input to all of its outputs.
 */
class PullChannelRouterTest {

	@Test
	void routesFromInputToOutputs() throws Exception {
		EndPointFactory factory = FabricTestSupport.factory("router", FabricTestSupport.activeMQ("router"));
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			Map<PullInputChannel, List<OutputChannel>> routes = new HashMap<PullInputChannel, List<OutputChannel>>();
			routes.put(factory.createEndPoint("Q.ROUTE.IN", factory.createEndPointCreatorContext()).createPullInputChannel("in"),
					Arrays.asList(factory.createEndPoint("Q.ROUTE.A", factory.createEndPointCreatorContext()).createOutputChannel("a"),
							factory.createEndPoint("Q.ROUTE.B", factory.createEndPointCreatorContext()).createOutputChannel("b")));
			DefaultErrorHandler errorHandler = new DefaultErrorHandler();
			PullChannelRouter router = factory.createPullChannelRouter("router",
					new MappedRoutingStrategy(routes, errorHandler, 200, 10, 5000), executor, errorHandler);
			router.start();

			factory.createEndPoint("Q.ROUTE.IN", factory.createEndPointCreatorContext()).createOutputChannel("send").send(new StringMessage("routed"));

			assertEquals("routed", factory.createEndPoint("Q.ROUTE.A", factory.createEndPointCreatorContext()).createPullInputChannel("a").receive(5000).getBodyAsString());
			assertEquals("routed", factory.createEndPoint("Q.ROUTE.B", factory.createEndPointCreatorContext()).createPullInputChannel("b").receive(5000).getBodyAsString());
			router.stop();
			// The router ends its loop after its current receive; interrupting it inside a broker call
			// instead would break the connection that the whole factory shares.
			executor.shutdown();
			assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
		} finally {
			executor.shutdownNow();
			factory.close();
		}
	}
}
