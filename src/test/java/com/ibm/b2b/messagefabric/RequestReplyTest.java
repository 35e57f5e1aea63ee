package com.ibm.b2b.messagefabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.b2b.messagefabric.exception.MessageHandlingException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Job: a request goes out with a correlation id and the reply carrying that id comes back to the
 * requester; a request nobody answers times out.
 */
class RequestReplyTest {

	@Test
	void replyWithTheCorrelationIdComesBack() throws Exception {
		final EndPointFactory factory = FabricTestSupport.factory("requestReply", FabricTestSupport.activeMQ("requestReply"));
		try {
			factory.createEndPoint("Q.REQUEST", factory.createEndPointCreatorContext()).createPushInputChannel("responder",
					new FabricTestSupport.QueueingHandler() {
						@Override
						public void onMessage(Message<?> request) throws MessageHandlingException {
							try {
								EndPointCreatorContext context = factory.createEndPointCreatorContext();
								context.setDestination(request.getHeaders().getReplyTo());
								StringMessage reply = new StringMessage("re: " + request.getBodyAsString());
								reply.getHeaders().setCorrelationId(request.getHeaders().getCorrelationID());
								factory.createEndPoint("reply", context).createOutputChannel("reply").send(reply);
							} catch (Exception e) {
								throw new MessageHandlingException(request, e);
							}
						}
					});
			EndPointCreatorContext replyContext = factory.createEndPointCreatorContext();
			replyContext.setTemporaryDestination(true);
			RequestReplyMessageExchangeManager manager = factory.createRequestReplyMessageExchangeManager("rr",
					factory.createEndPoint("Q.REQUEST", factory.createEndPointCreatorContext()),
					factory.createEndPoint("Q.REPLY", replyContext), new DefaultErrorHandler());

			StringMessage request = new StringMessage("ping");
			Message<?> reply = manager.request(request, 10000);
			assertEquals("re: ping", reply.getBodyAsString());
			assertEquals(request.getHeaders().getCorrelationID(), reply.getHeaders().getCorrelationID());

			RequestReplyMessageExchangeManager unanswered = factory.createRequestReplyMessageExchangeManager("unanswered",
					factory.createEndPoint("Q.NOBODY", factory.createEndPointCreatorContext()),
					factory.createEndPoint("Q.NOBODY.REPLY", factory.createEndPointCreatorContext()), new DefaultErrorHandler());
			Assertions.assertThrows(RequestTimeOutException.class, () -> unanswered.request(new StringMessage("hello?"), 500));
		} finally {
			factory.close();
		}
	}
}
