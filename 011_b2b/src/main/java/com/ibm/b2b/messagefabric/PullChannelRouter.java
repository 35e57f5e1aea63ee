package com.ibm.b2b.messagefabric;

/** This is a router that provides one-way asynchronous messaging based on a pull model where the client chooses when
 * it gets notified of receiving a message.
 */
public interface PullChannelRouter extends ChannelRouter{

}
