/*
 * Declares the entry point that builds endpoints and the helpers around them: pull channel
 * routers, request-reply exchange managers over a requesting and a reply endpoint, request-reply
 * processors built from pairs sharing one creator context, and plain endpoints. Creator contexts
 * come from here, either fresh or given a transaction context id, and are then passed to
 * createEndPoint. It also supplies each endpoint's default error handler, removes a subscription
 * by endpoint and subscriber id, and closes the factory.
 */
package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.util.RequestReplyException;
import com.ibm.b2b.messagefabric.util.RequestReplyPair;
import com.ibm.b2b.messagefabric.util.RequestReplyProcessor;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Executor;

public interface EndPointFactory {

  public PullChannelRouter createPullChannelRouter(String id,
                                                   RoutingStrategy routingStrategy,
                                                   Executor executor,
                                                   MessageErrorHandler messageErrorHandler);

  public RequestReplyMessageExchangeManager createRequestReplyMessageExchangeManager(String id,
                                                                                     EndPoint requestingEndPoint,
                                                                                     EndPoint replyEndPoint,
                                                                                     MessageErrorHandler messageErrorHandler)
      throws EndPointException;

  /**
   * Same as the overload above, but also takes exchange options keyed by
   * RequestReplyExchangeOption.
   */
  public RequestReplyMessageExchangeManager createRequestReplyMessageExchangeManager(String id,
                                                                                     EndPoint requestingEndPoint,
                                                                                     EndPoint replyEndPoint,
                                                                                     MessageErrorHandler messageErrorHandler,
                                                                                     Map<RequestReplyExchangeOption, Object> options)
      throws EndPointException;

  public RequestReplyProcessor createRequestReplyProcessor(Collection<RequestReplyPair<String>> requestReplyPairs,
                                                           EndPointCreatorContext sharedContext) throws RequestReplyException;

  public EndPoint createEndPoint(String endPointId, EndPointCreatorContext context)
      throws EndPointException;

  public void close() throws EndPointException;

  public EndPointCreatorContext createEndPointCreatorContext();

  public EndPointCreatorContext createEndPointCreatorContext(String transactionContextId);

  public MessageErrorHandler getDefaultErrorHandler(String endPointId) throws EndPointException;

  public Subscription unsubscribe(String endPointId, String subscriberId) throws EndPointException;


}
