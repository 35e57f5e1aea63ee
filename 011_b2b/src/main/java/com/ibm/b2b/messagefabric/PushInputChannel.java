package com.ibm.b2b.messagefabric;

/**
 * Base interface for a channel that delivers messages by calling an
 * appropriate message handler for the message which will be either dispatched
 * to an {@link MessageHandler} that is registered with the channel or 
 * to the {@link MessageErrorHandler} that the EndPointOptions specifies.
 *  
 * To receive a message, a PushInputChannel implementation can be started on a 
 * thread which processes messages by polling the underlying messaging protocol 
 * implementation such that as soon as a message 
 * is available, the MessageHandler is called to process the message.
 * The PushInputChannel implementation always performs these actions of receiving a message 
 * before a registered MessageHandlers onMessage method is called 
 * @see {@link MessageHandler}
 * 
 * A PushInputChannel implementation can also invoke a callback to the EndPointOptions
 * set MessageErrorHandler in the event of a failure occurring from the receive 
 * operation.
 * See {@link EndPointOptions#MESSAGE_ERROR_HANDLER}
 *
 */
public interface PushInputChannel extends InputChannel,DaemonProcess {

}
