/*
 * Declares hooks run before and after a message is sent, received or delivered, including variants
 * before and after conversion and post-hooks that also take an exception. getId is the identity a
 * channel uses to tell two filters apart.
 */
package com.ibm.b2b.messagefabric;

public interface ChannelFilter {

  public boolean preSend(Message<?> message) throws ChannelFilterException;

  public boolean preSendAfterConversion(Message<?> message) throws ChannelFilterException;

  public boolean preReceive() throws ChannelFilterException;

  public boolean preDeliveryBeforeConversion(Message<?> message) throws ChannelFilterException;

  public boolean preDelivery(Message<?> message) throws ChannelFilterException;

  public void postReceive(Message<?> message) throws ChannelFilterException;

  public void postReceive(Message<?> message, Exception exception);

  public void postSend(Message<?> message) throws ChannelFilterException;

  public void postSend(Message<?> message, Exception exception);

  public void postDelivery(Message<?> message) throws ChannelFilterException;

  public String getId();

}
