package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.ChannelException;
import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.RequestTimeOutException;

import java.util.List;

/**
 * RequestReplyMessageExchangeManager provides a high-level API for programmatic request/reply channel that can be used for both synchronous 
 * and asynchronous communications.
 * <br>RequestReplyMessageExchangeManager does not provide any storage. It only does multiplexing into existing channels.
 * It is typically a set of convenience methods on the output channel.
 * 
 * <br>The Message Fabric RequestReplyMessageExchangeManager has a method that has the functional signature of a blocking sending and receiving message calls with the most 
 * important difference of collecting possibly multiple replies to the same request.
 * <br>This interface 
 * <ul>
 * <li>Encapsulates a presentation of blocking and non-blocking calls to send/receive in request/reply style.</li>
 * <li>Encapsulates communication failures from caller and gives a standard way of engaging a failure processing.</li>
 * <li>does not provide any storage. It only does multiplexing into existing queues.</li>
 * </ul></p>
 * 
 * Special care must be taken in using request/reply and regular
 * receiving associated with the same endpoint.
 * </p>
 */

public interface RequestReplyMessageExchangeManager {
	
	/**
	 * Performs a synchronous request and waits for a reply.
	 * @param requestMessage used when exchanging a message for a reply
	 * @param timeoutInMillis time allowed to wait for a reply after sending the request
	 * @return the reply message.
	 * @throws RequestTimeOutException if reply is not received during the allowed time
	 * @throws InterruptedException if thread was interrupted
	 * @throws ChannelException if an internal program error occurs
	 */
	public Message<?> request(Message<?> requestMessage, long timeoutInMillis) throws RequestTimeOutException, InterruptedException, ChannelException;

	/**
	 * Performs a synchronous request and waits for multiple replies until the specified maximum number of replies has been received or the timeout expires.
	 * @param requestMessage used when creating a dynamic destination. Note if a non-temporary destination e.g. a cached or permanent queue or stream has been set in the message header 
	 * as the replyTo in the request message then this queue or stream or cache will be used by the channel for the reply
	 * @param timeoutInMillis time allowed to wait for a reply after sending the request
	 * @param maxReplies the number of replies that is allowed to be collected within the timeout period
	 * @return the list of reply messages
	 * @throws RequestTimeOutException see method synchronous above
	 * @throws InterruptedException see method synchronous above
	 * @throws ChannelException see method synchronous above
	 */
	public List<Message<?>> request(Message<?> requestMessage, long timeoutInMillis, int maxReplies) throws ChannelException, RequestTimeOutException, InterruptedException;

	/**
	 * Performs a synchronous request and waits for multiple replies.
	 * This call blocks until an an alternative completion strategy specified cancels it 
	 * @param requestMessage used when creating a dynamic destination. Note if a non-temporary destination e.g. a cached or permanent queue or stream has been set in the message header 
	 * as the replyTo in the request message then this queue or stream or cache will be used by the channel for the reply
	 * @param strategy custom completion strategy controlling the completion of the request/reply call.  If the strategy is null then the
	 *        default strategy is used.  All the methods of the strategy will be called in the same thread 
	 *        so no synchronization issues will arise. 
	 * @return the return list of reply messages. There can be many messages returned that match a single request.
	 * @throws RequestTimeOutException A call to the strategy getTimeout() determines if the timeout has elapsed 
	 * and will hence throw a RequestTimeOutException if it has.
	 * @throws InterruptedException if thread was interrupted
	 * @throws ChannelException if internal program error occurs
	 */
    public List<Message<?>> request(Message<?> requestMessage, RequestCompletionStrategy strategy) throws ChannelException, RequestTimeOutException, InterruptedException;

	/**
	 * Performs an asynchronous request. The handler is expected to be cancelled by the caller in the event of a RequesterTimedOutException being raised, otherwise it will hang around indefinitely or until
	 * a reply is received.
	 * @param requestMessage used when creating a dynamic destination. Note if a non-temporary destination e.g. a cached or permanent queue or stream has been set in the message header 
	 * as the replyTo in the request message then this queue or stream or cache will be used by the channel for the reply
	 * @param handler the handler expected to process the message
	 * @param timeoutInMillis time allowed to wait for reply message before raising a RequestTimeOutException
	 * @throws ChannelException 
	 * @throws InterruptedException 
	 */
	public void request(Message<?> requestMessage, MessageHandler handler, long timeoutInMillis) throws ChannelException, InterruptedException;

	/**
	 * Performs an asynchronous request. The handler asynchronously receives reply message(s).  The handler is expected 
	 * to be cancelled by the caller in the event of a RequestTimeOutException being raised, otherwise it will hang around 
	 * indefinitely.
	 * @param requestMessage used when creating a dynamic destination. Note if a non-temporary destination e.g. a cached or permanent queue or stream has been set in the message header 
	 * as the replyTo in the request message then this queue or stream or cache will be used by the channel for the reply
	 * @param handler the handler expected to process the messages
	 * @param timeoutInMillis time allowed to wait for reply message before raising a RequestTimeOutException
	 * @param maxReplies the number of replies that is allowed to be collected within the timeout period
	 */
    public void request(Message<?> requestMessage, MultiMessageHandler handler, int maxReplies, long timeoutInMillis);

	/**
	 * Performs an asynchronous request. The handler asynchronously receives reply message(s).  
	 * The handler is expected to be cancelled by the caller in the event of a RequestCancelledException being raised 
	 * in the handleError callback, otherwise it will hang around indefinitely.
	 * @param requestMessage used when creating a dynamic destination. Note if a non-temporary destination,i.e. a cached or permanent queue or stream has been set in the message header 
	 * as the replyTo in the request message then this queue or stream or cache will be used by the channel for the reply
	 * @param handler the handler expected to process the messages
	 * @param strategy custom completion strategy controlling the completion of the request/reply call.  If strategy is null then the
	 *        default strategy is used.
	 */
    public void request(Message<?> requestMessage, MultiMessageHandler handler, RequestCompletionStrategy strategy);
    	    
	/**
	 * Frees any resources held by this request/reply manager (for example, Connection, Session...).
	 * @exception EndPointException
	 * @exception ChannelException
	 */
	public void close() throws EndPointException, ChannelException;
	
}
