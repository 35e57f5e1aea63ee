package com.ibm.b2b.messagefabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.b2b.messagefabric.exception.ChannelTimeoutException;

import org.junit.jupiter.api.Test;

/**
 * Job: every subscriber of a publish/subscribe endpoint gets its own copy; a subscription filter
 * drops what does not match; an unsubscribed subscriber gets nothing more.
 */
class PublishSubscribeTest {

	@Test
	void twoSubscribersAndAFilter() throws Exception {
		EndPointFactory factory = FabricTestSupport.factory("pubsub", FabricTestSupport.activeMQ("pubsub"));
		try {
			PullInputChannel all = subscriber(factory, "all", null);
			PullInputChannel sport = subscriber(factory, "sport",
					new RegularExpressionSubscriptionFilter.MatchAll().matchIt("topic", "sport").buildFilter());
			OutputChannel output = publisher(factory);

			output.send(news("weather", "rain"));
			output.send(news("sport", "goal"));

			assertEquals("rain", all.receive(5000).getBodyAsString());
			assertEquals("goal", all.receive(5000).getBodyAsString());
			assertEquals("goal", sport.receive(5000).getBodyAsString());
			assertThrows(ChannelTimeoutException.class, () -> sport.receive(300));

			factory.unsubscribe("T.NEWS", "all");
			output.send(news("sport", "second goal"));
			assertEquals("second goal", sport.receive(5000).getBodyAsString());
			assertThrows(ChannelTimeoutException.class, () -> all.receive(300));
		} finally {
			factory.close();
		}
	}

	@Test
	void filterMatchingAnyHeader() throws Exception {
		EndPointFactory factory = FabricTestSupport.factory("pubsubAny", FabricTestSupport.activeMQ("pubsubAny"));
		try {
			PullInputChannel games = subscriber(factory, "games", new RegularExpressionSubscriptionFilter.MatchAny()
					.matchIt("topic", "sport").matchIt("topic", "chess").buildFilter());
			OutputChannel output = publisher(factory);

			output.send(news("weather", "rain"));
			output.send(news("chess", "mate"));

			assertEquals("mate", games.receive(5000).getBodyAsString());
			assertThrows(ChannelTimeoutException.class, () -> games.receive(300));
		} finally {
			factory.close();
		}
	}

	private static PullInputChannel subscriber(EndPointFactory factory, String id, SubscriptionFilter<?> filter) throws Exception {
		EndPointCreatorContext context = factory.createEndPointCreatorContext();
		context.setDestinationType(DestinationType.PUBLISH_SUBSCRIBE);
		context.setSubscriberId(id);
		if (filter != null) {
			context.addOption(EndPointOptions.SUBSCRIPTION_FILTER, filter);
		}
		return factory.createEndPoint("T.NEWS", context).createPullInputChannel(id);
	}

	private static OutputChannel publisher(EndPointFactory factory) throws Exception {
		EndPointCreatorContext publisher = factory.createEndPointCreatorContext();
		publisher.setDestinationType(DestinationType.PUBLISH_SUBSCRIBE);
		return factory.createEndPoint("T.NEWS", publisher).createOutputChannel("publish");
	}

	private static Message<?> news(String topic, String body) {
		StringMessage message = new StringMessage(body);
		message.getHeaders().put("topic", topic);
		return message;
	}
}
