package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.ChannelException;

/**
 * An object through which messages can be sent and received by an endpoint. Typically, an endpoint
 * will have multiple channels created. Common use cases may be for maintaining channels based upon
 * message source or affinity.
 *
 */
public interface Channel {

  /**
   * The channel identifier.
   *
   * @return A String representing the channel identifier.
   */
  public String getChannelId();

  /**
   * Close the channel for message production and consumption.
   *
   * @throws ChannelException if the server encountered an error while attempted to close the
   *           channel.
   */
  public void close() throws ChannelException;

  /**
   * Close the channel for message production and consumption.
   *
   * @param expectedCloseReason This reason is provided to notify the client that the channel had a
   *          normal close and this is the reason. If another reason is provided, the client will be
   *          notified through the MessageErrorHandler#onException method that there was an
   *          unexpected close reason. If this parameter is null, the close is considered an
   *          unexpected and so the client MessageErrorHandler#onException method will be called.
   * @throws ChannelException if the server encountered an error while attempted to close the
   *           channel.
   */
  public void close(String expectedCloseReason) throws ChannelException;

  /**
   * Returns whether the channel is still open.
   *
   * @return True if the channel is open, otherwise false.
   * @throws ChannelException if the server encountered an error while checking the channel state.
   */
  public boolean isOpen() throws ChannelException;

  /**
   * Add a filter to the channel. Filters are useful for transforming or encrypting/decrypting
   * messages as well as performing other operations during the sending and receiving of messages.
   *
   * @param channelFilter The filter to be added to the channel.
   * @return True if the filter was added to the channel, false if it already is added. Two
   *         ChannelFilters are determined equal when they return the same String from the
   *         ChannelFilter#getId method.
   * @throws IllegalArgumentException if channelFilter is null.
   * @see ChannelFilter, ChannelFilter#getId()
   */
  public boolean addFilter(ChannelFilter channelFilter);

  /**
   * Remove a filter to the channel. Filters are useful for transforming or encrypting/decrypting
   * messages as well as performing other operations during the sending and receiving of messages.
   *
   * @param channelFilter The filter to be removed from the channel.
   * @return True if the filter was removed from the channel, false if the filter is not currently
   *         added to the channel. Two ChannelFilters are determined equal when they return the same
   *         String from the ChannelFilter#getId method.
   * @throws IllegalArgumentException if channelFilter is null.
   * @see ChannelFilter, ChannelFilter#getId()
   */
  public boolean removeFilter(ChannelFilter channelFilter);

  /**
   * The endpoint to which this channel is assigned.
   *
   * @return A non-null EndPoint.
   */
  public EndPoint getEndPoint();

  /**
   * Returns the size of messages in the channel which are waiting to be sent or delivered to an
   * interested receiver.
   *
   * @return The size of the queue of messages waiting to be sent or delivered to an interested
   *         receiver on the channel.
   */
  public int getSize();
}
